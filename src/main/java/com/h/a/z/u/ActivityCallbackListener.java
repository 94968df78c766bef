/*
 * Relays each activity callback string to Unity unchanged, under the ActivityCallback message.
 */
package com.h.a.z.u;

import com.h.a.z.u.u.UnityMassager;

class ActivityCallbackListener implements Facade.ICallbackListener
{

	public void callback(final String data) {
		UnityMassager.Send("ActivityCallback", data);
	}

};
