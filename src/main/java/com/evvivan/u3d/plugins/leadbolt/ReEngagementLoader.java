/*
 * Runnable that builds an SDK AdController for one zone id through its two-argument constructor,
 * with no listener, then calls loadReEngagement on it by reflection. A failure to find or build
 * the controller is reported through plugin.reportMissingSdk, while a failure of the load call is
 * ignored.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class ReEngagementLoader implements Runnable {

    final LeadBoltPlugin plugin ;
	private final String	zoneId;

	ReEngagementLoader(LeadBoltPlugin plugin, String zoneId) {
		this.plugin = plugin ;
		this.zoneId = zoneId;
	}

	@Override
	public void run() {
		Object controller;
		try {
			Class<?> lb_AdController =
				Class.forName(plugin.leadboltPackageName + ".AdController");
			if (lb_AdController == null) {
				plugin.reportMissingSdk();
				return;
			}
			Constructor<?> lb_AdController_ctor =
				lb_AdController.getConstructor(Context.class, String.class);
			// Unlike AdCacheLoader, this loader keeps the controller only in a local variable and
			// stores it nowhere.
			controller = null ;
			if (lb_AdController_ctor != null)
				controller = lb_AdController_ctor.newInstance(plugin.activity, zoneId);

			if (controller == null) {
				plugin.reportMissingSdk();
				return;
			}
		} catch (Exception e) {
			plugin.reportMissingSdk();
			return;
		}
		try {
			Method method = controller.getClass().getMethod("loadReEngagement");
			if (method != null)
				method.invoke(controller);
		} catch (Exception e) {
			// failures while loading are ignored
		}
	}
}
