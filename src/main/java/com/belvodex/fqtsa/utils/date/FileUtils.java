/*
 * Returns the cover cache directory fqtsa/cover under external storage and creates it when it is
 * missing.
 */
package com.belvodex.fqtsa.utils.date;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录。
 */
public class FileUtils {

    /** 书籍封面缓存目录（文件名为书的 id），不存在时创建。 */
    public static File getPhotoCacheDir2() {
        File dir = new File(Environment.getExternalStorageDirectory(), "fqtsa/cover");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
