package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.exception.DownloadException;

/**
 * Stand-in for the ixuea downloader's listener (the library is not served by any package registry
 * here). Every call arrives on the main thread, after the DownloadInfo's status has been set.
 */
public interface DownloadListener {

    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
