/*
 * Runnable that calls destroyAd on a held ad object by reflection, so no compile-time SDK type is
 * needed; any error from the lookup or the call is swallowed.
 */
package com.evvivan.u3d.plugins.leadbolt;

import java.lang.reflect.Method;

class AdDestroyer implements Runnable {

	final LeadBoltPlugin plugin ;
	private final Object adObject;

	AdDestroyer(LeadBoltPlugin plugin, Object adObject) {
		this.plugin = plugin ;
		this.adObject = adObject;
	}

	@Override
	public void run() {
		try {
			Method method = adObject.getClass().getMethod("destroyAd");
			if (method != null)
				method.invoke(adObject);
		} catch (Exception e) {
			// failures while destroying are ignored
		}
	}
}
