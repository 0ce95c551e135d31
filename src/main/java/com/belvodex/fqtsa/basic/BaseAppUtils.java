/*
 * Reads the device's ANDROID_ID from the system secure settings through the context's content
 * resolver.
 */
package com.belvodex.fqtsa.basic;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备相关工具
 */
public class BaseAppUtils {

    //设备标识(ANDROID_ID)
    public static String appID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
