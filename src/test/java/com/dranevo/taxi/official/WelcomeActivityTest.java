package com.dranevo.taxi.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranevo.taxi.official.activity.WelcomeActivity;
import com.dranevo.taxi.official.wxapi.model.AndroidToJs;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs RecordingWebView as the shadow of every android.webkit.WebView created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WelcomeActivityTest.RecordingWebView.class)
public class WelcomeActivityTest {

    private static final String H5 = "https://app.example/h5app/";
    /**
     * JUnit makes a fresh instance per test, so this is null at the start of each test and is
     * created by the first launchWithVersion.
     */
    private HttpsServer server;
    /**
     * The handler reads this on every request, so a second launchWithVersion in the same test
     * changes the answer without restarting the server.
     */
    private String versionBody;

    /** Keeps every script that the app evaluates in its page, in order. */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric makes one shadow per WebView, and the list must gather
         * scripts across them and outlive each shadow.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @After
    public void tearDown() {
        // The static list outlives this test instance, so it is emptied here.
        RecordingWebView.scripts.clear();
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves body at https://app.example/socket/androidVersion (127.0.0.1:443 by the hosts file) with the
     * certificate that the pom has the test JVM trust, then starts.
     */
    private WelcomeActivity launchWithVersion(String body) throws Exception {
        versionBody = body;
        if (server == null) {
            // The file that the test JVM trusts is also loaded as the server's key store, so it
            // must hold app.example's private key. The client then accepts that same certificate.
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/socket/androidVersion", exchange -> {
                byte[] bytes = versionBody.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, which equals the character count only for
                // ASCII bodies such as the JSON used here.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        // The server is already up, so the version request, which Start.launch runs inline, is
        // answered before this returns.
        return Start.launch();
    }

    private static android.webkit.WebView page(WelcomeActivity activity) {
        // The tests rely on getView() giving the system WebView, whose shadow holds the clients
        // and the recorded scripts.
        return (android.webkit.WebView) Start.webView(activity).getView();
    }

    private static WebViewClient client(WelcomeActivity activity) {
        return shadowOf(page(activity)).getWebViewClient();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also null when the latest dialog has been dismissed, so a dialog that was shown and then
        // closed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String click(Dialog dialog, int button) {
        TextView view = dialog.findViewById(button);
        // performClick runs the button's listener at once. The returned label lets each test
        // assert which button it pressed.
        view.performClick();
        return view.getText().toString();
    }

    @Test
    public void withoutVersionServerLoadsH5App() {
        // No server is started here, so the version request gets no answer; the page still loads
        // and no dialog appears.
        assertEquals(H5, Start.webView(Start.launch()).getUrl());
        assertNull(shownDialog());
    }

    @Test
    public void installedVersionOrBadBodyLoadsH5App() throws Exception {
        assertEquals(H5, Start.webView(launchWithVersion("{\"version\":\"2.1\",\"flag\":0,\"url\":\"u\"}")).getUrl());
        assertEquals(H5, Start.webView(launchWithVersion("<html>busy</html>")).getUrl());
        assertNull(shownDialog());
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // With flag 0 the dialog has two buttons and no content line.
        WelcomeActivity activity = launchWithVersion("{\"version\":\"2.2\",\"flag\":0,\"url\":\"http://app.example/a.apk\"}");
        Dialog dialog = shownDialog();
        assertEquals("发现新版本，是否要马上更新？", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_single).getVisibility());
        assertEquals("更新", click(dialog, R.id.btn_right));
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked only once.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://app.example/a.apk", download.getDataString());
        // The dialog was still showing after the right button; the left one closes it, and only
        // then does the page load.
        assertEquals("取消", click(dialog, R.id.btn_left));
        assertFalse(dialog.isShowing());
        assertEquals(H5, Start.webView(activity).getUrl());

        // With flag 1 only the single button shows, and after it is pressed the page stays
        // unloaded.
        activity = launchWithVersion("{\"version\":\"3.0\",\"flag\":1,\"url\":\"http://app.example/b.apk\"}");
        dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_buttons).getVisibility());
        assertEquals("立即更新", click(dialog, R.id.btn_single));
        assertEquals("http://app.example/b.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(Start.webView(activity).getUrl());
    }

    @Test
    public void gpsOffOffersLocationSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // The GPS setting belongs to the application, so both launches below see GPS off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WelcomeActivity activity = Start.launch();
        Dialog dialog = shownDialog();
        assertEquals("温馨提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        assertEquals("取消", click(dialog, R.id.btn_left));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = Start.launch();
        // A second launch shows the dialog again; its right button opens the location settings for
        // a result.
        assertEquals("设置", click(shownDialog(), R.id.btn_right));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void pageCallsDialPickContactOrLoad() {
        WelcomeActivity activity = Start.launch();
        android.webkit.WebView page = page(activity);
        assertTrue(client(activity).shouldOverrideUrlLoading(page, "js://webview?tel=10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        client(activity).shouldOverrideUrlLoading(page, "js://webview?contacts=1");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(48, pick.requestCode);
        Uri picked = Uri.parse("content://com.android.contacts/data/7");
        RoboCursor row = new RoboCursor(); // the contacts provider's answer
        row.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        row.setResults(new Object[][]{{"张三", "138-1234 5678"}});
        // Maps the picked URI to this cursor, so the app's query on that URI returns this row.
        shadowOf(activity.getContentResolver()).setCursor(picked, row);
        // Delivers the pick's result to the activity, as the system would after the user chooses a
        // contact.
        shadowOf(activity).receiveResult(pick.intent, WelcomeActivity.RESULT_OK, new Intent().setData(picked));
        // Worked example: the number 138-1234 5678 reaches the page as 13812345678, with its dash
        // and space removed, while the name stays unchanged, all in one setUser call.
        assertEquals(Arrays.asList("javascript:setUser({\"name\":\"张三\",\"tel\":\"13812345678\"})"), RecordingWebView.scripts);

        // For an ordinary page URL, the client loads it into the app's WebView itself.
        client(activity).shouldOverrideUrlLoading(page, H5 + "order.html");
        assertEquals(H5 + "order.html", Start.webView(activity).getUrl());
    }

    @Test
    public void weChatPayReportsToPage() {
        WelcomeActivity activity = Start.launch();
        // The app registers its AndroidToJs on the page's WebView under the name test.
        AndroidToJs toJs = (AndroidToJs) shadowOf(page(activity)).getJavascriptInterface("test");
        toJs.putInfo("{\"partnerid\":\"19001\",\"prepayid\":\"wx27\",\"noncestr\":\"5K8\",\"timestamp\":\"1412000000\",\"sign\":\"C38\"}");
        client(activity).shouldOverrideUrlLoading(page(activity), "js://webview?paymode=0");
        // With full payment info the page gets payRes(0) and then payRes(3), and no toast follows.
        assertEquals(Arrays.asList("javascript:payRes(0)", "javascript:payRes(3)"), RecordingWebView.scripts);
        // No WeChat app exists under Robolectric, so the SDK's log line is what shows the request
        // reached sendReq.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.contains("sendReq")));
        assertNull(ShadowToast.getLatestToast());

        // Cleared so that the list holds only the second attempt's scripts.
        RecordingWebView.scripts.clear();
        toJs.putInfo(""); // the page's state before it puts any payment info
        client(activity).shouldOverrideUrlLoading(page(activity), "js://webview?paymode=0");
        // With no payment info the page gets payRes(-1) and then payRes(3), and a failure toast is
        // shown.
        assertEquals(Arrays.asList("javascript:payRes(-1)", "javascript:payRes(3)"), RecordingWebView.scripts);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** The host's WebView loads the page and calls the page-load callbacks, as a device would. */
    private static void load(WelcomeActivity activity, String url) {
        // This must come before loadUrl, because it makes the shadow run the clients' page-load
        // callbacks on the loads that follow. idle then runs whatever those callbacks posted.
        shadowOf(page(activity)).performSuccessfulPageLoadClientCallbacks();
        Start.webView(activity).loadUrl(url);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void pageEventsPaintStatusBarAndGrantLocation() {
        WelcomeActivity activity = Start.launch();
        View statusBar = activity.findViewById(R.id.statusBarView);
        load(activity, H5 + "me_whiteBar.html");
        // The me_whiteBar.html page paints the bar white and index.html paints it 0xFF4287FF. The
        // first load also shows the WebView and hides the splash.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) statusBar.getBackground()).getColor());
        assertEquals(View.VISIBLE, Start.webView(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(View.VISIBLE, statusBar.getVisibility());
        load(activity, H5 + "index.html");
        assertEquals(0xFF4287FF, ((ColorDrawable) statusBar.getBackground()).getColor());

        Map<String, Boolean> granted = new HashMap<>(); // each origin's last answer
        for (String origin : new String[]{"https://app.example", "https://news.example/", "http://app.example/"}) {
            shadowOf(page(activity)).getWebChromeClient()
                    .onGeolocationPermissionsShowPrompt(origin, (asked, allow, retain) -> granted.put(asked, allow));
        }
        assertEquals(Map.of("https://app.example", true, "https://news.example/", false, "http://app.example/", false), granted);
    }

    private static void pressBack(WelcomeActivity activity) {
        // Both halves of a press are sent, since the activity may act on either.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesBackOrLeaves() throws Exception {
        WelcomeActivity activity = Start.launch();
        com.tencent.smtt.sdk.WebView webView = Start.webView(activity);
        ShadowWebView history = shadowOf(page(activity)); // the pages that the user has opened
        // From c.html?single=2 one press lands on a.html, skipping b.html, and the next press
        // lands on H5.
        for (String page : new String[]{H5, H5 + "a.html", H5 + "b.html", H5 + "c.html?single=2"}) {
            history.pushEntryToHistory(page);
        }
        pressBack(activity);
        assertEquals(H5 + "a.html", webView.getUrl());
        pressBack(activity);
        assertEquals(H5, webView.getUrl());
        history.pushEntryToHistory("https://news.example"); // a link out to a site's root
        pressBack(activity);
        assertEquals(H5, webView.getUrl());

        history.pushEntryToHistory(H5 + "index.html");
        pressBack(activity);
        // From index.html the first press only shows an exit hint.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock
        // After 2.1 s the earlier press no longer counts, so this press only hints again; the next
        // one, made at once, finishes the activity.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());

        activity = Start.launch();
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());

        ShadowPausedAsyncTask.overrideExecutor(versionCheck -> { }); // still asking: the splash shows, no page yet
        // This executor drops the version check entirely, and it stays set until the next
        // Start.launch replaces it.
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(Start.webView(activity).getUrl());
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostNetworkToasts() {
        WelcomeActivity activity = Start.launch();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, this connectivity broadcast makes the app show its network-lost
        // toast once idle delivers it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void androidToJsReadsBackWhatPagePut() throws Exception {
        AndroidToJs toJs = AndroidToJs.getInstance();
        toJs.putInfo(""); // the page's state before it puts anything
        assertNull(toJs.getWxPayInfo());
        // Surrounding spaces are tolerated, and order_id can still be read from the raw JSON
        // alongside the parsed prepayid.
        toJs.putInfo(" {\"prepayid\":\"wx42\",\"order_id\":\"o7\"} ");
        assertEquals("o7", toJs.getJson().getString("order_id"));
        assertEquals("wx42", toJs.getWxPayInfo().getPrepayid());
    }
}
