/*
 * Keeps the signed-in user's state in one private SharedPreferences file. Each accessor gets that
 * file through the application from BaseApplication and reads or writes one key. Absent strings
 * read as "" and an absent isLogin reads as false. Writes go through apply, so later reads in the
 * same process see them at once while the disk write finishes in the background. userClear resets
 * every key the class writes in a single editor batch.
 */
package com.belvodex.fqtsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvodex.fqtsa.basic.BaseApplication;

/**
 * 用户信息(登录状态、账号、资料)保存在 SharedPreferences "PrefUtilsData"
 */
public class PrefUtilsData {

    private static final String FILE = "PrefUtilsData";
    private static final String IS_LOGIN = "isLogin";
    private static final String USER = "user";
    private static final String USER_ID = "userId";
    private static final String MOBILE = "mobile";
    private static final String NICK_NAME = "nickName";
    private static final String PHOTO_MIDDLE = "photoMiddle";
    private static final String GENDER = "gender";
    private static final String BIRTH_DATE = "birthDate";
    private static final String ADDRESS = "address";
    private static final String THIRD_ID = "thirdId";
    private static final String THIRD_SOURCE = "thirdSource";
    private static final String TOKEN = "token";
    private static final String IS_THIRD_LOGIN = "isThirdLogin";

    /**
     * Called on each access rather than cached in a field; the platform returns the same instance
     * for the same file name.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Missing keys read as "", so callers test for emptiness rather than null; storing null
        // through put counts as removing the key and also reads back as "".
        return sp().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply returns before the disk write finishes, unlike commit, which blocks and reports
        // success.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getIsLogin() {
        return sp().getBoolean(IS_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        sp().edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public static String getUser() {
        return get(USER);
    }

    public static void setUser(String user) {
        put(USER, user);
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public static String getMobile() {
        return get(MOBILE);
    }

    public static void setMobile(String mobile) {
        put(MOBILE, mobile);
    }

    public static String getNickName() {
        return get(NICK_NAME);
    }

    public static void setNickName(String nickName) {
        put(NICK_NAME, nickName);
    }

    public static String getPhotoMiddle() {
        return get(PHOTO_MIDDLE);
    }

    public static void setPhotoMiddle(String photoMiddle) {
        put(PHOTO_MIDDLE, photoMiddle);
    }

    public static String getGender() {
        return get(GENDER);
    }

    public static void setGender(String gender) {
        put(GENDER, gender);
    }

    public static String getBirthDate() {
        return get(BIRTH_DATE);
    }

    public static void setBirthDate(String birthDate) {
        put(BIRTH_DATE, birthDate);
    }

    public static String getAddress() {
        return get(ADDRESS);
    }

    public static void setAddress(String address) {
        put(ADDRESS, address);
    }

    public static String getThirdId() {
        return get(THIRD_ID);
    }

    public static void setThirdId(String thirdId) {
        put(THIRD_ID, thirdId);
    }

    public static void setThirdSource(String thirdSource) {
        put(THIRD_SOURCE, thirdSource);
    }

    public static void setToken(String token) {
        put(TOKEN, token);
    }

    public static void putIsThirdLogin(boolean isThirdLogin) {
        sp().edit().putBoolean(IS_THIRD_LOGIN, isThirdLogin).apply();
    }

    //退出登录：登录状态false，用户信息清空
    public static void userClear() {
        // Writes empty strings instead of removing keys; because get also returns "" for absent
        // keys, readers cannot tell the two cases apart.
        sp().edit()
                .putBoolean(IS_LOGIN, false)
                .putBoolean(IS_THIRD_LOGIN, false)
                .putString(USER, "")
                .putString(USER_ID, "")
                .putString(MOBILE, "")
                .putString(NICK_NAME, "")
                .putString(PHOTO_MIDDLE, "")
                .putString(GENDER, "")
                .putString(BIRTH_DATE, "")
                .putString(ADDRESS, "")
                .putString(THIRD_ID, "")
                .putString(THIRD_SOURCE, "")
                .putString(TOKEN, "")
                .apply();
    }
}
