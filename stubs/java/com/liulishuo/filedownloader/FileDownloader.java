package com.liulishuo.filedownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Stand-in for FileDownloader's entry point (com.liulishuo.filedownloader, served by no registry
 * here): creates download tasks, which fetch with okhttp, and pauses a running one by its id.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    final OkHttpClient client = new OkHttpClient();
    final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(nextId.getAndIncrement(), url);
    }

    public void pause(int id) {
        BaseDownloadTask task = running.get(id);
        if (task != null) {
            task.pause();
        }
    }
}
