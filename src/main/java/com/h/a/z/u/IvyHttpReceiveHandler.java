package com.h.a.z.u;

import com.h.a.z.u.u.HttpHelper;
import com.h.a.z.u.u.PluginUtils;

class IvyHttpReceiveHandler implements HttpHelper.IReceiveListener {

	private IMyCloud.OnDataLoadedListener listener;
	
	public IvyHttpReceiveHandler(IMyCloud.OnDataLoadedListener l) {
		this.listener = l;
	}
	
	@Override
	public void onSuccess(byte[] b) throws Exception {
		String data = "";
		if (b != null && b.length > 0) {
			data = new String(b).trim();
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
			listener.onFailure("" + IMyCloud.ERROR_NETWORK_ERROR);
		}
	}

}
