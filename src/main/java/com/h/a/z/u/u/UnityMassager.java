/*
 * Forwards string messages to Unity by calling UnityPlayer.UnitySendMessage through reflection, so
 * no compile-time Unity dependency is needed. A lazily created singleton looks the method up once;
 * if that fails, every later send is silently dropped.
 */
package com.h.a.z.u.u;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Unity 消息发送工具类
 */
public final class UnityMassager {
    private static final String DEFAULT_UNITY_LISTENER = "FacadeListener";
    private static UnityMassager _instance = null;

    private Class<?> unityPlayer = null;
    private Method send = null;

    private UnityMassager() {
        try {
            unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            if(unityPlayer != null) {
                send = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            }
        } catch(Exception e) {
            // Clearing unityPlayer turns _send into a no-op.
            unityPlayer = null;
            Log.e("[UnityMassager]", e.getLocalizedMessage());
        }
    }

    /**
     * Errors from the Unity call are logged and not rethrown.
     */
    private void _send(String unityListener, String method, String arg) {
        if (unityPlayer != null) {
            try {
                Log.i("[UnityMessage : " + unityListener + "]", method + " :: " + arg);
                send.invoke(unityPlayer, unityListener, method, arg);
            } catch (Exception e) {
                Log.i("[UnityMessage : " + unityListener + "]", e.getLocalizedMessage());
            }
        }
    }

    private static UnityMassager _GetInstance() {
        if(_instance == null) {
            _instance = new UnityMassager();
        }
        return _instance;
    }

    /**
     * 通过默认的 Unity 监听器名称发送
     */
    public static void Send(String method, String arg) {
        Send(DEFAULT_UNITY_LISTENER, method, arg);
    }

    /**
     * 发送 Unity 消息
     */
    public static void Send(String unityListener, String method, String arg) {
        // A null method is dropped; the two-argument Send targets the "FacadeListener" object.
        if (method != null) {
            _GetInstance()._send(unityListener, method, arg);
        }
    }

}
