/*
 * Sends one encoded statistics request carrying the ad url, the params name set to 1, and the ad
 * type; failures are only printed.
 */
package com.alrarix.Shell.ShellUtil;

final class StatisticsReporter implements Runnable {
	final String url;
	final String params;
	final String adType;
	StatisticsReporter(String url,String params,String adType) {
		this.url=url;
		this.params=params;
		this.adType=adType;
	}

	@Override
	public void run() {
		try {
			HttpUtil.sendRequest("http://ads.example/api/statistics?",NetDataUtil.encodeParams("url="+url+"&"+params+"=1&ad_type="+adType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
