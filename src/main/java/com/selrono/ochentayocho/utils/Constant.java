/*
 * Holds app-wide static settings: a version code, two remote image URLs, a voice folder path and a
 * version name cached across calls. The folder path is built once, when the class is first loaded,
 * by appending a fixed subpath to the external storage root.
 */
package com.selrono.ochentayocho.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 常量参数
 */
public class Constant {
    public static int versionCode = 1;
    public static String PROXY_SERVER_URL1 = "https://assets1.example/icon/1580955792026-100-88-1.jpg";
    public static String PROXY_SERVER_URL2 = "https://assets2.example/icon/1580955792422-100-88-1.jpg";

    public final static String USER_VOICE_LOCAL = Environment.getExternalStorageDirectory()
            + "/SugarLover/Downloader/voice/";
    private static String appVersion = "";

    /**
     * @return 应用的版本名，读取失败时返回上次的值
     */
    public static String getAppVersion(Context context) {
        try {
            appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
}
