package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.domain.DownloadInfo;

import java.util.List;

/**
 * Stand-in for the ixuea downloader's manager (the library is not served by any package registry
 * here). Got from DownloadService.getDownloadManager(Context).
 */
public interface DownloadManager {

    /** Queues the download of info's URL to info's path. */
    void download(DownloadInfo downloadInfo);

    /** Stops the download if it runs, forgets it and deletes its file. Matches by id. */
    void remove(DownloadInfo downloadInfo);

    /** Stops a running or waiting download and keeps what it has fetched (status paused). */
    void pause(DownloadInfo downloadInfo);

    /** Goes on with a paused or failed download from the bytes it already has. */
    void resume(DownloadInfo downloadInfo);

    /** Finished downloads, kept across restarts. */
    List<DownloadInfo> findAllDownloaded();

    /** Every download not finished: waiting, running, paused and failed ones. */
    List<DownloadInfo> findAllDownloading();
}
