/*
 * Maps a path's extension to an image MIME type using a fixed table filled once in the static
 * block; lookups ignore case.
 */
package com.belvodex.fqtsa.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名得到图片的 MIME 类型。
 */
public class MediaFile {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("jpe", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("webp", "image/webp");
        TYPES.put("heic", "image/heic");
    }

    /** 如 "image/jpeg"；扩展名未知或没有扩展名时为 null。 */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, so "a.b/photo" has no extension
        // and yields null.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // "IMG.JPG" lowercases to jpg and gives image/jpeg; a trailing dot looks up the empty key
        // and gives null.
        return TYPES.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
