/*
 * Turns raw HTTP replies into OnDataLoadedListener calls: a reply body becomes trimmed text, and
 * any failure reaches the listener only as the network-error code.
 */
package com.h.a.z.u;

import com.h.a.z.u.u.HttpHelper;
import com.h.a.z.u.u.PluginUtils;

class IvyHttpReceiveHandler implements HttpHelper.IReceiveListener {

	private IMyCloud.OnDataLoadedListener listener;
	
	public IvyHttpReceiveHandler(IMyCloud.OnDataLoadedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(byte[] buffer) throws Exception {
		// A null or empty buffer still reaches onSuccess, as "".
		String data = "";
		if (buffer != null && buffer.length > 0) {
			data = new String(buffer).trim();
			PluginUtils.println("[OnDataLoaded:success] : " + data);
		}
		if (listener != null) {
			listener.onSuccess(data);
		}
	}

	@Override
	public void onFailure(String msg) {
		PluginUtils.println("[OnDataLoaded:failure] : " + msg);
		if (listener != null) {
			// The listener gets "10002"; the original message only goes to the log.
			listener.onFailure("" + IMyCloud.ERROR_NETWORK_ERROR);
		}
	}

}
