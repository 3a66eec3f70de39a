/*
 * Static helpers that read device state through a Context: whether the network is connected, and
 * the installed app's version name.
 */
package com.dranevo.taxi.official.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

    /**
     * 网络是否已连接
     */
    public static boolean getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // disconnected.
        return info != null && info.isConnected();
    }

    /**
     * 获取当前安装的版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get an empty string, not null, when the package lookup fails.
            return "";
        }
    }
}
