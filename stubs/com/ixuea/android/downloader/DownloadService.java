package com.ixuea.android.downloader;

import android.content.Context;

import com.ixuea.android.downloader.callback.DownloadManager;

/**
 * Stand-in for the ixuea downloader's entry point (the library is not served by any package registry
 * here). Hands out the one download manager of the application.
 */
public class DownloadService {

    private static DefaultDownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (manager == null || manager.context != app) {
            manager = new DefaultDownloadManager(app);
        }
        return manager;
    }
}
