/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here).
 * It holds only what the plugins use: the activity Unity runs in, and UnitySendMessage,
 * which prints each message that the Android side sends to a Unity game object.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + arg + ")");
	}
}
