package com.alrarix.Shell.ShellUtil;

/**
 * One promoted app: its picture, its click (store) URL and its package. picFrom "0" means the
 * picture is an asset path; any other value, a URL whose file is downloaded to download/Pic/.
 */
public class AdItem {
	private String picUrl;
	private String packageName;
	private String clickUrl;
	private String picFrom;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getPicFrom() {
		return picFrom;
	}

	public void setPicFrom(String picFrom) {
		this.picFrom = picFrom;
	}

	/** The same ad: getShowAdList adds none twice, though init parses the local ads at each launch. */
	@Override
	public boolean equals(Object o) {
		return o instanceof AdItem && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return picFrom + " " + picUrl + " " + clickUrl + " " + packageName;
	}

	/** The name the downloaded picture is kept under: the last part of its URL. */
	public String getPicName() {
		return picUrl.substring(picUrl.lastIndexOf("/") + 1);
	}
}
