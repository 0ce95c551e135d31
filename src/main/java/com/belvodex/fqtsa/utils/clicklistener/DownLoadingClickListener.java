/*
 * Declares one callback taking a file path and two integers.
 */
package com.belvodex.fqtsa.utils.clicklistener;

public interface DownLoadingClickListener {
    public void onDownLoadClick(String filepath,int from, int doing);
}
