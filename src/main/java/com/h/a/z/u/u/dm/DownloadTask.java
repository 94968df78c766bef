/*
 * Holds one download's url, save path and status, which DownloadManager reads and updates.
 */
package com.h.a.z.u.u.dm;

/**
 * 下载任务: 地址, 保存路径和状态
 */
public class DownloadTask {

    private String id;
    private String name;
    private String url;
    private String downloadSavePath;
    /**
     * Package-visible so DownloadManager can set it; it moves from "waiting" to "downloading",
     * possibly "retrying", then "successed" or "failed".
     */
    String status = "waiting";

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadSavePath(String path) {
        this.downloadSavePath = path;
    }

    String getDownloadSavePath() {
        return downloadSavePath;
    }

    public String getStatus() {
        return status;
    }
}
