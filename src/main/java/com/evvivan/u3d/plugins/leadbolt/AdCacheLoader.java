/*
 * Runnable that builds a fresh ad controller for one named section and asks it to cache an ad. It
 * looks up the section's AdSlot in the plugin, releases any controller already held there, then
 * finds the SDK's AdController and AdListener classes by name under plugin.leadboltPackageName.
 * SDK callbacks reach the plugin through an AdListenerProxy tagged with slotCode and section.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class AdCacheLoader implements Runnable {

	final LeadBoltPlugin plugin ;
	private final String		section;
	private final int			slotCode;
	private final boolean		showOnCache;

	AdCacheLoader(LeadBoltPlugin plugin, String section, int slotCode, boolean showOnCache) {
		this.plugin          = plugin ;
		this.section         = section;
		this.slotCode        = slotCode;
		this.showOnCache     = showOnCache;
	}

	@Override
	public void run() {
		// Sections with no slot or with a blank placement are skipped without reporting anything.
		AdSlot adSlot = plugin.sections.get(section);
		if (adSlot == null)
			return;
		String placement = adSlot.placement;
		if (StringUtils.isBlank(placement))
			return;
		Object adObject = adSlot.adObject;
		if (adObject != null)
		{
		    // The old controller is released before a new one replaces it on the slot.
		    plugin.releaseAd(adObject);
		}
		Object adController ;
		Class<?> lb_AdController, lb_AdListener ;
		Constructor<?> lb_AdController_ctor ;
		Method meth ;

		try
		{
		    lb_AdController = Class.forName(plugin.leadboltPackageName + ".AdController");
            if (lb_AdController == null)
            {
                plugin.reportMissingSdk();
                return ;
            }
            lb_AdListener = Class.forName(plugin.leadboltPackageName + ".AdListener");
            if (lb_AdListener == null)
            {
                plugin.reportMissingSdk();
                return ;
            }
            lb_AdController_ctor = lb_AdController.getConstructor(
                    Context.class, String.class, lb_AdListener);

            // The SDK's listener interface is only known at run time, so a dynamic proxy
            // implements it and routes each callback to AdListenerProxy.
            Object lb_AdListener_proxy = Proxy.newProxyInstance(lb_AdListener.getClassLoader(),
                    new Class[] {
                        lb_AdListener
                    }, new AdListenerProxy(this, slotCode, showOnCache, section));
            adController = null ;
            if (lb_AdController_ctor != null)
            {
                adController = lb_AdController_ctor.newInstance(
                        plugin.activity, placement, lb_AdListener_proxy);
            }
            if (adController == null)
            {
                plugin.reportMissingSdk();
                return;
            }
            // The slot keeps the new controller only after construction has succeeded.
            adSlot.adObject = adController;
		}
		catch (Exception e)
		{
		    // Any lookup or construction error is reported as a missing SDK.
		    plugin.reportMissingSdk();
		    return;
		}
		try
		{
		    meth = adController.getClass().getMethod("loadAdToCache");
		    if (meth != null)
		        meth.invoke(adController);
		}
		catch (Exception e)
		{
		    // failures while caching are ignored
		}

	}
}
