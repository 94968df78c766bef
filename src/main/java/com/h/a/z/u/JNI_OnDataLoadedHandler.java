/*
 * Forwards cloud data results to the native callbacks, tagging each one with the request type
 * fixed at construction.
 */
package com.h.a.z.u;

class JNI_OnDataLoadedHandler implements IMyCloud.OnDataLoadedListener {

	private int type = 0;
	
	public JNI_OnDataLoadedHandler(int type) {
		this.type = type;
	}
	
	@Override
	public void onSuccess(String data) {
		JNIApi.onDataLoadedSuccess(type, data);
	}

	@Override
	public void onFailure(String msg) {
		JNIApi.onDataLoadedFailure(type, msg);
	}

}
