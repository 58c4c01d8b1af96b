package com.liulishuo.filedownloader;

/**
 * Stand-in for FileDownloader's FileDownloadLargeFileListener (served by no registry here): the
 * callbacks of one download, with long byte counts, always called on the main thread.
 */
public abstract class FileDownloadLargeFileListener {

    protected abstract void pending(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void progress(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void paused(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
