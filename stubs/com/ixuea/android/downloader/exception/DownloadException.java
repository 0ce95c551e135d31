package com.ixuea.android.downloader.exception;

/**
 * Stand-in for the ixuea downloader's failure type (the library is not served by any package
 * registry here). Handed to DownloadListener.onDownloadFailed.
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
