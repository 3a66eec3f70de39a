/*
 * Stand-in for StatConfig of Tencent's MTA statistics SDK, which no registry serves:
 * only the debug switch that the app sets.
 */
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    static boolean isDebugEnable() {
        return debugEnable;
    }
}
