/*
 * Stand-in for StatService of Tencent's MTA statistics SDK, which no registry serves:
 * it logs each activity's resume and pause while debug is enabled, and sends nothing.
 */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class StatService {

    static final String TAG = "MtaSDK";

    /**
     * This stub only logs resume and pause to logcat while debug is on; the real SDK reports these
     * visits to its statistics service, which this stub never contacts.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                log("resume", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                log("pause", activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void log(String event, Activity activity) {
        if (StatConfig.isDebugEnable()) {
            Log.d(TAG, event + " " + activity.getClass().getName());
        }
    }
}
