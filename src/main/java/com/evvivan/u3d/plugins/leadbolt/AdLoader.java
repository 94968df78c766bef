/*
 * Runnable that calls loadAd on a held ad object by reflection, so no compile-time SDK type is
 * needed; errors from the lookup or the call are dropped.
 */
package com.evvivan.u3d.plugins.leadbolt;

import java.lang.reflect.Method;

class AdLoader implements Runnable
{
    final LeadBoltPlugin plugin ;

	private final Object adObject;

	AdLoader(LeadBoltPlugin plugin, Object adObject) {
	    this.plugin = plugin ;
		this.adObject = adObject;
	}

	@Override
	public void run() {
		try {
			Method method = adObject.getClass().getMethod("loadAd");
			if (method != null)
				method.invoke(adObject);
		} catch (Exception e) {
			// failures while loading are ignored
		}
	}
}
