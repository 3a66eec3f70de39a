/*
 * Drives WelcomeActivity to a resumed state under Robolectric with its version check already done,
 * and lends that launch and the app's WebView to the other tests. The start test prints the URL
 * the WebView loads and the text of each visible view in any dialog that is showing.
 */
package com.dranevo.taxi.official;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dranevo.taxi.official.activity.WelcomeActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app's start under Robolectric: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** WelcomeActivity through create, start and resume, its version check finished. */
    public static WelcomeActivity launch() {
        // Runs each AsyncTask's background work on the calling thread, so the version check
        // finishes inside setup. The override is static and stays in effect for later tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs what the task posted back to the main looper.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    public static WebView webView(WelcomeActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void start() {
        WelcomeActivity activity = launch();
        System.out.println("WebView loads: " + webView(activity).getUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder shown = new StringBuilder("Dialog:");
            for (int id : new int[]{R.id.tv_title, R.id.tv_content, R.id.btn_left, R.id.btn_right, R.id.btn_single}) {
                TextView view = dialog.findViewById(id);
                // Button extends TextView, so all five ids can be read as TextView. isShown is
                // false when the view or any ancestor is hidden.
                if (view.isShown()) {
                    shown.append(" [").append(view.getText()).append(']');
                }
            }
            System.out.println(shown);
        }
    }
}
