/*
 * Progress events for a DownloadTask; DownloadManager posts its calls through a main-looper
 * Handler.
 */
package com.h.a.z.u.u.dm;

/**
 * 下载任务回调, 由 DownloadManager 在主线程调用
 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask task);

    /**
     * From DownloadManager, size is the file's byte length and speed its average bytes per second.
     */
    void onDownloadUpdated(DownloadTask task, long size, long speed);

    void onDownloadPaused(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadRetry(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);
}
