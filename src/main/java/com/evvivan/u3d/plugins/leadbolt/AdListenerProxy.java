/*
 * Invocation handler behind the proxy that AdCacheLoader builds for the SDK's listener interface.
 * Each callback is matched by method name, ignoring case, and forwarded through
 * owner.plugin.sendUnityMessage as the matching LeadBoltPlugin event, with the slot code as text;
 * arguments are not read. Callbacks with other names send nothing.
 */
package com.evvivan.u3d.plugins.leadbolt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class AdListenerProxy implements InvocationHandler
{
    /**
     * The owning loader gives access to the plugin that receives the events.
     */
    final AdCacheLoader owner ;
    private final int slotCode;
    private final boolean showOnCache;
    private final String section;

    AdListenerProxy(AdCacheLoader owner, final int slotCode, final boolean showOnCache, final String section)
    {
        this.owner = owner ;
        this.slotCode        = slotCode;
        this.showOnCache     = showOnCache;
        this.section         = section;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object args [])
            throws Throwable
    {
        // The slot code is sent as decimal text, so slot 3 is sent as "3".
        String str_slot_code = String.valueOf(slotCode) ;
        if (method.getName().equalsIgnoreCase("onAdLoaded"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_LOADED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdClicked"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_CLICKED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdClosed"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_CLOSED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdCompleted"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_COMPLETED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdFailed"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_FAILED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdProgress"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_PROGRESS, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdAlreadyCompleted"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_ALREADY_COMPLETED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdPaused"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_PAUSED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdResumed"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_RESUMED, str_slot_code) ;
        }
        else if (method.getName().equalsIgnoreCase("onAdCached"))
        {
            owner.plugin.sendUnityMessage(LeadBoltPlugin.EVENT_CACHED, str_slot_code) ;
            // A cached ad is reported for every slot, but handleAdCached is called for the section
            // only when the loader was built with showOnCache false.
            if (!showOnCache)
                owner.plugin.handleAdCached(section) ;
        }
        // Every callback, matched or not, returns null to the SDK.
        return null ;
    }
}
