/*
 * Turns the build flavor into a VersionType; valueOf throws IllegalArgumentException when the
 * flavor matches no constant exactly.
 */
package com.dranevo.taxi.official.util;

import android.content.Context;

import com.dranevo.taxi.official.BuildConfig;

public class VersionUtils {

    /** 渠道版本，名称与 BuildConfig.FLAVOR 相同 */
    public enum VersionType {
        official_qz, gwcbbx
    }

    public static VersionType getVersionType(Context context) {
        return VersionType.valueOf(BuildConfig.FLAVOR);
    }
}
