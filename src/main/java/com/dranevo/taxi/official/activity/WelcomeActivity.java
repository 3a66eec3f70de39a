package com.dranevo.taxi.official.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dranevo.taxi.official.R;
import com.dranevo.taxi.official.util.MyAlertDailog;
import com.dranevo.taxi.official.util.SystemUtil;
import com.dranevo.taxi.official.util.ToastUtil;
import com.dranevo.taxi.official.util.VersionUtils;
import com.dranevo.taxi.official.wxapi.WXPayUtils;
import com.dranevo.taxi.official.wxapi.model.AndroidToJs;
import com.dranevo.taxi.official.wxapi.model.WXPayInfo;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;

import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Shared instance that the page can reach as "test"; doPay reads the payment fields from it,
     * so the page must fill them before it asks for paymode 0.
     */
    private AndroidToJs androidToJs = AndroidToJs.getInstance();
    private WebView webView;
    protected Context context;

    private View statusBar;

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms exits.
     */
    private long exitTime = 0;

    private ImageView imageView;
    /**
     * Static and assigned in onCreate before UpdateTask starts; the task and the geolocation
     * prompt both read these values.
     */
    private static String version_url;
    private static String gwch5_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_welcome);

        // The translucent status bar lets content draw beneath it; statusBarView, sized to the bar
        // height in initWebview, fills that space.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Only the official_qz version type uses the first pair of URLs; every other type uses the
        // second pair.
        if (VersionUtils.getVersionType(context) == VersionUtils.VersionType.official_qz) {
            version_url = "https://203.0.113.10/socket/androidVersion";
            gwch5_url = "https://203.0.113.10/h5app/";
        }else {
            version_url = "https://app.example/socket/androidVersion";
            gwch5_url = "https://app.example/h5app/";
        }

        // The task starts before initWebview, but onPostExecute runs on the main thread after
        // onCreate has returned, so webView is assigned by the time the task uses it.
        new UpdateTask().execute();


        StatConfig.setDebugEnable(true);
        StatService.registerActivityLifecycleCallbacks(this.getApplication());
        StatHybridHandler.init(this);

        initWebview();
    }

    public void initWebview() {

        webView = findViewById(R.id.webView);
        imageView = findViewById(R.id.iv_splash);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);
        // A private app directory is given as the geolocation database path used by the web view.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        statusBar = findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        // The params object is changed in place before the first layout; a height of 0 from
        // getStatusBarHeight collapses the view.
        params.height = getStatusBarHeight();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                System.out.println("url" + url);
                System.out.println("uri" + uri);
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("webview")) {
                        System.out.println("js调用了Android的方法");
                        Set<String> args = uri.getQueryParameterNames();
                        if (args.contains("tel")) {
                            String tel = uri.getQueryParameter("tel");
                            intentToCall(tel);
                        } else if (args.contains("contacts")) {
                            if (uri.getQueryParameter("contacts").equals("1")) {
                                intentToContact();
                            }
                        } else if (args.contains("paymode")){
                            // Only pay mode 0 starts a payment; other numbers do nothing, and a
                            // non-numeric value makes Integer.valueOf throw.
                            int payMode = Integer.valueOf(uri.getQueryParameter("paymode"));
                            switch (payMode){
                                case 0:
                                    doPay();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else
                    view.loadUrl(url);
                // Returning true after loadUrl keeps every other link inside this web view instead
                // of handing it to another app.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);

                webView.setVisibility(View.VISIBLE);
                // Pages whose URL ends in _whiteBar.html get a white status bar; every other page
                // gets the blue one.
                if (url.endsWith("_whiteBar.html")) {
                    statusBar.setBackgroundColor(Color.parseColor("#ffffff"));
                }else {
                    statusBar.setBackgroundColor(Color.parseColor("#4287FF"));
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // The splash image stays up until the first page finishes loading.
                imageView.setVisibility(View.GONE);
                statusBar.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissionsCallback geolocationPermissionsCallback) {
                Uri originUri = Uri.parse(origin), home = Uri.parse(gwch5_url);
                // Location is granted only to origins with the same scheme and authority as
                // gwch5_url; any other host is refused, and the third argument false means the
                // answer is not remembered.
                boolean own = home.getScheme().equals(originUri.getScheme()) && home.getAuthority().equals(originUri.getAuthority());
                geolocationPermissionsCallback.invoke(origin, own, false);
                if (own)
                    super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public boolean onJsAlert(
                    WebView webView, String url, String message, JsResult jsResult
            ) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

        });


        // Exposes the shared object to page JavaScript under the name "test".
        webView.addJavascriptInterface(androidToJs,"test");

    }

    @Override
    protected void onResume() {
        super.onResume();




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Uri uri = Uri.parse(webView.getUrl() == null ? "" : webView.getUrl());
        List<String> segments = uri.getPathSegments();
        Set<String> args = uri.getQueryParameterNames();
        // The last path segment of the current URL; a null URL is parsed as "", which has no
        // segments, giving "".
        String htmlname = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //按下的如果是BACK
            if (webView.canGoBack()) {
                // On index.html the back key never walks history: the first press shows the hint,
                // and a second press within 2 s finishes the activity.
                if (htmlname.equals("index.html")) {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        ToastUtil.showToast(context,"再按一次退出");
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                } else if (args.contains("single")) {
                    // single=N jumps back N history entries, e.g. single=2 calls
                    // goBackOrForward(-2).
                    String single = uri.getQueryParameter("single");
                    int value = Integer.valueOf(single);
                    webView.goBackOrForward(-value);
                } else
                    webView.goBack();  //后退
            } else if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showToast(context,"再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                super.onKeyDown(keyCode, event);
            }
            // The back key is always consumed here; other keys return false without reaching
            // super.onKeyDown.
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 48 matches the request code used by intentToContact.
        if (requestCode == 48) {
            if (data != null) {
                Uri uri = data.getData();
                JSONObject jsonObject = new JSONObject();
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = null;
                String contact = null;
                String phone = null;
                if (uri != null)
                    cursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                // If several rows come back, the values from the last row are the ones kept.
                while (cursor.moveToNext()) {
                    contact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();

                if (phone != null){
                    // Dashes and spaces are both removed, e.g. "138-0000 1111" becomes
                    // "13800001111".
                    phone = phone.replaceAll("-", " ");// 手机号码 replaceAll("-"," ")将-替换成空格
                    phone = phone.replaceAll(" ", "");// 手机号码 replaceAll(" ","")去掉空格
                }
                try {
                    // org.json's put with a null value leaves the key out, so a pick with no match
                    // sends an empty object.
                    jsonObject.put("name",contact);
                    jsonObject.put("tel",phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs the page's setUser with the object literal, e.g.
                // setUser({"name":"A","tel":"13800001111"}).
                webView.evaluateJavascript("javascript:setUser(" + jsonObject.toString() + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }
    }



    private void intentToCall(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }


    private void intentToContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // This MIME type limits the picker to phone entries, so the returned URI has the
        // DISPLAY_NAME and NUMBER columns read in onActivityResult.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent,48);

    }

    /**
     * Reports to the page through payRes: 0 once the builder call returns, -1 if anything throws,
     * then 3 from finally in every case, so the page always gets two calls. The return value is
     * always false.
     */
    private boolean doPay() {
        try {
            WXPayInfo wxPayInfo = androidToJs.getWxPayInfo();
            Log.d("api_info", wxPayInfo.getSign());
            WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
            builder.setAppId("YOUR_WECHAT_APP_ID")
                    .setPartnerId(wxPayInfo.getPartnerid())
                    .setPrepayId(wxPayInfo.getPrepayid())
                    .setPackageValue("Sign=WXPay")
                    .setNonceStr(wxPayInfo.getNoncestr())
                    .setTimeStamp(wxPayInfo.getTimestamp())
                    .setSign(wxPayInfo.getSign())
                    .build().toWXPayNotSign(WelcomeActivity.this);
            setJsStatus(webView,0);
        } catch (Exception e) {
            e.printStackTrace();
            setJsStatus(webView,-1);
            ToastUtil.showToast(context, "支付失败");
        } finally {
            setJsStatus(webView,3);
        }
        return false;
    }

    private void setJsStatus(WebView webView, int status) {
        // The status is written into the script as a number literal, e.g. payRes(-1).
        webView.evaluateJavascript("javascript:payRes(" + status + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }
    /**
     * Fetches the version JSON off the main thread; the result is the response body, or "" if the
     * request or read fails.
     */
    public class UpdateTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {

            String body = "";

            try {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(version_url)
                        .build();
                Response response = client.newCall(request).execute();
                body = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return body;
        }

        @Override
        public void onPostExecute(Object result) {
            String response = (String) result;

            String versionName = SystemUtil.getAppVersionName(context);


            // An empty body, bad JSON or a missing field all lead to loading the H5 page, so the
            // app opens even when the version check fails.
            if (!response.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String version = jsonObject.getString("version");
                    int flag = jsonObject.getInt("flag");
                    String downloadURL = jsonObject.getString("url");

                    // The local version also matches the remote one with "-debug" appended, e.g.
                    // remote "2.1" accepts "2.1" or "2.1-debug"; any other value, older or newer,
                    // shows the update dialog.
                    if (versionName.equals(version) || versionName.equals(version+"-debug")) {
                        webView.loadUrl(gwch5_url);
                        if(!isOpenGPS()){
                            setGPSDialog();
                        }
                    } else {
                        showNewDialog(downloadURL, flag);
                    }

                } catch (Exception e) {
                    webView.loadUrl(gwch5_url);
                    if(!isOpenGPS()){
                        setGPSDialog();
                    }
                    e.printStackTrace();
                }
            } else {
                webView.loadUrl(gwch5_url);
                if(!isOpenGPS()){
                    setGPSDialog();
                }
            }
        }

        private void showNewDialog(final String downloadURL, int flag) {
            final MyAlertDailog dialog = new MyAlertDailog(context);
            dialog.setTitle("发现新版本，是否要马上更新？");
            dialog.setContent1(null);
            dialog.setOnClickLeftListener(new MyAlertDailog.onClickLeftListener() {
                @Override
                public void onClickLeft() {
                    dialog.dismiss();
                    webView.loadUrl(gwch5_url);
                    if(!isOpenGPS()){
                        setGPSDialog();
                    }
                }
            });

            dialog.setOnClickRightListener(new MyAlertDailog.onClickRightListener() {
                @Override
                public void onClickRight() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(downloadURL);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });

            dialog.setOnClickSingleListener(new MyAlertDailog.onClickSingleListener() {
                @Override
                public void onClickSingle() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(downloadURL);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });

            // Flag 0 shows Cancel and Update, and Cancel continues into the H5 page; any other
            // flag shows only one update button, which opens the download URL without closing the
            // dialog, so the page is never loaded from here.
            if (flag == 0) {
                dialog.setLeftButtonText("取消");
                dialog.setRightButtonText("更新");
            } else {
                dialog.setSingle("立即更新");
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


}
