/*
 * Reports and clears the Glide image cache through one shared instance. getCacheSize adds up file
 * lengths under Glide's photo cache directory recursively and formats the total in megabytes.
 * clearImageCache empties the memory cache on the calling thread and the disk cache on a worker
 * thread that it waits for.
 */
package com.belvodex.fqtsa.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Glide 图片缓存：大小以 M 为单位显示（空时正好是 "0M"），清除内存和磁盘缓存。
 */
public class ImageCacheUtil {

    private static final ImageCacheUtil INSTANCE = new ImageCacheUtil();

    public static ImageCacheUtil getInstance() {
        return INSTANCE;
    }

    /** 磁盘缓存大小，两位小数，如 "3.25M"；不足 0.01M 时为 "0M"。 */
    public String getCacheSize(Context context) {
        long bytes = sizeOf(Glide.getPhotoCacheDir(context));
        // Rounded half-up to two places: 3,407,872 bytes is exactly 3.25, while 5,000 bytes gives
        // 0.00.
        BigDecimal mb = new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP);
        // Tests signum rather than equals, because BigDecimal.equals treats 0.00 and 0 as
        // different when their scales differ.
        if (mb.signum() == 0) {
            return "0M";
        }
        return mb.toPlainString() + "M";
    }

    /**
     * 清除内存缓存和磁盘缓存。Glide 只许在后台线程清磁盘，这里等它清完再返回，
     * 调用方紧接着读到的大小就是清除后的。
     */
    public void clearImageCache(final Context context) {
        // clearMemory runs on the caller's thread, which Glide requires to be the main thread.
        Glide.get(context).clearMemory();
        Thread clear = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns without waiting, so the disk
            // may still be clearing.
            Thread.currentThread().interrupt();
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for an unreadable directory, and that case
        // counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
