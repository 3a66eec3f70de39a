/*
 * Static string constants for the app id, merchant number and API key, inlined at compile time
 * wherever they are referenced.
 */
package com.dranevo.taxi.official.wxapi.model;

public class Constants {
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_APP_ID";
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
    // API 密钥
    public static final String API_KEY = "YOUR_API_KEY";
}
