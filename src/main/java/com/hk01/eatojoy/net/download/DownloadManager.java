/*
 * A caller passes a url, file name and listener to download(), which stores them in fields and
 * starts a new DownloadThread. The thread reads those fields, streams the GET body into the file
 * in 1 KB chunks, and posts what codes to the main-looper handler. The handler forwards progress,
 * success or failure to the stored listener. The request fields and progress are shared between
 * the calling thread, the worker and the main thread, so start another download only after the
 * previous result has arrived.
 */
package com.hk01.eatojoy.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file under the app's "downloads" directory on a background thread.
 * Results reach the listener on the main thread.
 */
public class DownloadManager {

    /**
     * All three callbacks run on the main thread. downLoading can repeat the same percentage many
     * times, and exactly one of the other two ends each download.
     */
    public interface DownLoadStatusListener {
        void downLoading(int progress);// 正在下载进度
        void downLoadSucc(String savePath);// 下载完毕成功
        void downLoadFail(String msg);// 下载失败
    }
    /**
     * The worker reads url, fileName and listener from these fields when it runs, so changing them
     * mid-download changes what that download uses.
     */
    private String url = "";
    /**
     * Written by the worker and read by the handler when the message is handled. A callback may
     * therefore report a later percentage than the one current when its message was posted.
     */
    private int progress = 0;
    private String downloadDir;
    private String fileName;
    private DownLoadStatusListener listener;

    /**
     * The directory is resolved once here, so every download from this instance lands in the same
     * place.
     */
    public DownloadManager() {
        downloadDir= StorageUtils.getDirPath(App.getInstance(), "downloads");
    }

    /**
     * Bound to the main looper so listener callbacks run on the UI thread. The what codes are 0
     * for progress, 1 for success and 2 for error.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        // Reads the shared field rather than a value in the message.
                        listener.downLoading(progress);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        // The message carries the path that was written.
                        listener.downLoadSucc((String) msg.obj);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.downLoadFail("下载失败");
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * The fields are set before the URL check, so even an empty URL replaces the listener and file
     * name of an earlier call. Only an empty URL throws here; every later failure arrives as
     * downLoadFail.
     */
    public void download(String url, String fileName, DownLoadStatusListener listener) throws Exception {
        this.listener = listener;
        this.url = url;
        this.fileName = fileName;
        if (TextUtils.isEmpty(url)) {
            throw new Exception("down url is null");
        }
        // Each call starts its own thread; there is no pool or queue.
        new DownloadThread().start();
    }

    /**
     * An inner class, so the thread holds the manager and reads its current field values.
     */
    private class DownloadThread extends Thread {
        @Override
        public void  run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // A malformed url throws here and becomes a downLoadFail callback.
                URL url = new URL(DownloadManager.this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

            // 不使用压缩传输
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();

// 获取下载内容长度
                int fileLength = conn.getContentLength();

                is = conn.getInputStream();
                File file = new File(downloadDir);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, and its result is not checked.
                    // A failure shows up at FileOutputStream and is reported through downLoadFail.
                    file.mkdir();
                }
                // A null fileName makes this File constructor throw NullPointerException, which is
                // also reported through downLoadFail.
                File downloadFile = new File(downloadDir, fileName);
                // Overwrites any existing file with the same name.
                fos = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[1024];
                int len;
                int downloadLength = 0;

                // Each pass reads up to 1024 bytes. When the server sends no length,
                // getContentLength returns -1 and progress stays 0 until success.
                while (true) {
                    len = is.read(buffer);
                    // read returns -1 at end of stream. Clamping with Math.max keeps the final
                    // total from dropping by one.
                    downloadLength += Math.max(len, 0);
                    // The float division keeps the fraction before scaling, so 512 of 2048 bytes
                    // gives 25.
                    progress = fileLength > 0 ? (int) (((float) downloadLength / fileLength) * 100) : 0;
                    // One progress message is posted per read, so at most one per 1 KB buffer.
                    handler.sendEmptyMessage(0);
                    // With a non-empty buffer, read blocks until it gets at least one byte, so a
                    // result of 0 or less means end of stream.
                    if (len <= 0) {
                        // Messages on one handler arrive in order, so success always follows the
                        // last progress update.
                        handler.obtainMessage(1, downloadFile.toString()).sendToTarget();
                        // The streams are closed here and again in finally. A second close on
                        // these streams does nothing.
                        fos.close();
                        is.close();
                        return;
                    }
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure is reported with the same generic message.
                handler.sendEmptyMessage(2);
            } finally {
                // Runs after both success and failure. Close errors are swallowed, so they never
                // add a second callback after a result was posted.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                // Releases the connection whether or not the body was fully read.
                if (conn != null) conn.disconnect();
            }
        }
    }
}
