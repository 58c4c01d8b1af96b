/*
 * Never calls warn. Starting a task for a URL that is already running begins a second download
 * into the same file, where FileDownloader reports that duplicate through warn.
 */
package com.liulishuo.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for FileDownloader's BaseDownloadTask (served by no registry here): downloads its URL
 * with okhttp into the app's cache folder, in a file
 * named after the URL's last path part, and tells its listener on the main thread: pending, then
 * progress (at most every 200 ms and once at the end), then completed, error or paused.
 */
public class BaseDownloadTask {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int id;
    private final String url;
    private final String path;
    private FileDownloadLargeFileListener listener;
    private volatile Call call;
    private volatile boolean paused;
    private volatile long soFar;
    private volatile long total = -1;
    private volatile int speed;

    BaseDownloadTask(int id, String url) {
        this.id = id;
        this.url = url;
        String name = Uri.parse(url).getLastPathSegment();
        this.path = new File(android.app.ActivityThread.currentApplication().getCacheDir(), name == null || name.isEmpty() ? "download" : name).getPath();
    }

    public BaseDownloadTask setListener(FileDownloadLargeFileListener listener) {
        this.listener = listener;
        return this;
    }

    /** Download speed in KB/s. */
    public int getSpeed() {
        return speed;
    }

    public String getTargetFilePath() {
        return path;
    }

    public int start() {
        FileDownloader.getImpl().running.put(id, this);
        mainHandler.post(() -> listener.pending(this, 0, total));
        call = FileDownloader.getImpl().client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    download(response);
                    finish(null);
                } catch (IOException e) {
                    finish(e);
                } finally {
                    response.close();
                }
            }
        });
        return id;
    }

    void pause() {
        paused = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void download(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        total = response.body().contentLength();
        File file = new File(path);
        file.getParentFile().mkdirs();
        long startTime = System.currentTimeMillis(), lastReport = 0;
        byte[] buffer = new byte[8192];
        // The file is always rewritten from its first byte and no Range header is sent. A task
        // started again after pause therefore downloads from zero, where FileDownloader resumes
        // from the bytes already saved.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                soFar += n;
                long now = System.currentTimeMillis();
                speed = (int) (soFar * 1000 / 1024 / Math.max(1, now - startTime));
                if (now - lastReport >= 200) {
                    lastReport = now;
                    reportProgress();
                }
            }
        }
        reportProgress();
    }

    private void reportProgress() {
        long s = soFar, t = total;
        mainHandler.post(() -> listener.progress(this, s, t));
    }

    private void finish(IOException e) {
        FileDownloader.getImpl().running.remove(id);
        if (paused) {
            mainHandler.post(() -> listener.paused(this, soFar, total));
        } else if (e != null) {
            mainHandler.post(() -> listener.error(this, e));
        } else {
            mainHandler.post(() -> listener.completed(this));
        }
    }
}
