/*
 * Starts Facade's quit flow and tells Unity OnQuitCanceled when the quit callback fires.
 */
package com.h.a.z.u;

import com.h.a.z.u.u.UnityMassager;

class QuitRunnable implements Runnable 
	{
		@Override
		public void run() {
			Facade.Instance().onQuit(new Facade.ICallbackListener(){
				@Override
				public void callback(String data) {
					UnityMassager.Send("OnQuitCanceled", "");
				}});
		}
	}
