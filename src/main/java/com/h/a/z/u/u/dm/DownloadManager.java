/*
 * A process-wide singleton that starts a new thread for each added task, downloads the url into
 * the task's save path, retries once, and updates the task's status as it goes. Listener calls are
 * posted to the main thread in order: start, then retry if needed, then either an update with size
 * and speed followed by success, or a failure.
 */
package com.h.a.z.u.u.dm;

import android.os.Handler;
import android.os.Looper;

import com.h.a.z.u.u.HttpHelper;

import java.io.File;

/**
 * 下载管理: 每个任务在自己的线程里用 HttpHelper.download 下载到保存路径, 失败时重试一次
 */
public class DownloadManager {

    private static DownloadManager _instance = null;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (_instance == null) {
            _instance = new DownloadManager();
        }
        return _instance;
    }

    public void addDownloadTask(final DownloadTask task, final DownloadListener listener) {
        // There is no queue or limit: tasks added together download at the same time.
        new Thread() {

            @Override
            public void run() {
                File file = new File(task.getDownloadSavePath());
                String dir = file.getParent() + File.separator;
                long begin = System.currentTimeMillis();
                task.status = "downloading";
                post(listener, task, 0);
                boolean ok = HttpHelper.download(task.getUrl(), dir, file.getName(), true, null, 0);
                if (!ok) {
                    task.status = "retrying";
                    post(listener, task, 1);
                    ok = HttpHelper.download(task.getUrl(), dir, file.getName(), true, null, 0);
                }
                // Success also requires the file to exist as a regular file after the download
                // reports ok.
                if (ok && file.isFile()) {
                    task.status = "successed";
                    final long size = file.length();
                    // Average bytes per second: 2,000,000 bytes in 4,000 ms gives 500,000; the max
                    // keeps a zero elapsed time from dividing by zero.
                    final long speed = size * 1000 / Math.max(1, System.currentTimeMillis() - begin);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadUpdated(task, size, speed);
                            }
                        }
                    });
                    post(listener, task, 2);
                } else {
                    task.status = "failed";
                    post(listener, task, 3);
                }
            }
        }.start();
    }

    private void post(final DownloadListener listener, final DownloadTask task, final int event) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                switch (event) {
                    case 0: listener.onDownloadStart(task); break;
                    case 1: listener.onDownloadRetry(task); break;
                    case 2: listener.onDownloadSuccessed(task); break;
                    default: listener.onDownloadFailed(task); break;
                }
            }
        });
    }
}
