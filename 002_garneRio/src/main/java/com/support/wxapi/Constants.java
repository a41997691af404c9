/*
 * Static string constants for the app id, merchant id, app secret and API key, read directly as
 * class fields.
 */
package com.support.wxapi;

/**
 * 常量
 */
public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	public static final String API_KEY = "YOUR_API_KEY";//微信商户平台支付密码
}
