/*
 * On SDK init success, sends the text from Facade4Unity.GetXData() to Unity as SdkInitSuccess.
 */
package com.h.a.z.u;

import com.h.a.z.u.u.UnityMassager;

class SdkInitSuccessListener implements Facade.ICompleteListener
{

	public void success() 
	{
		UnityMassager.Send("SdkInitSuccess", Facade4Unity.GetXData());
	}
}
