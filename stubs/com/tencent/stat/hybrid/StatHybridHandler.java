/*
 * Stand-in for StatHybridHandler of Tencent's MTA statistics SDK, which no registry serves:
 * it logs that H5 statistics start, and sends nothing.
 */
package com.tencent.stat.hybrid;

import android.content.Context;
import android.util.Log;

public class StatHybridHandler {

    public static void init(Context context) {
        Log.d("MtaSDK", "hybrid init " + context.getPackageName());
    }
}
