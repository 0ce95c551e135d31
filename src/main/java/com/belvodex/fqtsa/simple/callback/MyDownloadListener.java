/*
 * Routes the seven DownloadListener callbacks overridden here to the subclass's onRefresh(),
 * dropping their arguments such as progress and the failure exception. A subclass only implements
 * onRefresh(), and the UI object it serves travels as a SoftReference.
 */
package com.belvodex.fqtsa.simple.callback;

import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

/**
 * 下载监听：每个下载回调都转到 onRefresh()，由界面读取 DownloadInfo 的状态自行刷新。
 * 界面只通过 SoftReference 被持有，调用方在 getUserTag() 为空时不再处理。
 */
public abstract class MyDownloadListener implements DownloadListener {

    private final SoftReference<Object> userTag;

    public MyDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    /**
     * Returns the reference itself; its get() gives null once the object has been collected.
     */
    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
