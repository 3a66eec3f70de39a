/*
 * Singleton bridge that keeps the last JSON string page JavaScript passed to putInfo, so native
 * code can read it back as a JSONObject or as a WXPayInfo parsed by Gson. Until putInfo runs, info
 * stays empty.
 */
package com.dranevo.taxi.official.wxapi.model;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidToJs {

    private WXPayInfo wxPayInfo = null;
    private String info = "";

    private AndroidToJs() {
    }

    //获取单例
    public static AndroidToJs getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built once, during class initialization triggered by the first
     * getInstance call.
     */
    private static class SingletonInstance {
        private static final AndroidToJs INSTANCE = new AndroidToJs();
    }
    /**
     * 在Android的代码中添加JS需要的方法,JS传递的数据是json字符串
     * @param info
     */
    @JavascriptInterface
    public void putInfo(String info){
        Log.d("js_to_android", "JS调用了Android的hello方法");
        this.info = info;
    }

    public JSONObject getJson() throws JSONException {
        // Empty or malformed info makes the constructor throw JSONException.
        return new JSONObject(info.trim());
    }

    public WXPayInfo getWxPayInfo() {
        if (!info.equals("")) {
            Gson gson = new Gson();
            wxPayInfo = gson.fromJson(info, WXPayInfo.class);
            return wxPayInfo;
        } else {
            return null;
        }
    }
}
