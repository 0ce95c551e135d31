/*
 * Event object built from a DownloadInfo; it keeps no fields of its own.
 */
package com.belvodex.fqtsa.simple.event;

import com.ixuea.android.downloader.domain.DownloadInfo;

public class DownloadStatusChanged {

    public DownloadStatusChanged(DownloadInfo downloadInfo){
    }

}
