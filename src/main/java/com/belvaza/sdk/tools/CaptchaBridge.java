/*
 * Receives the captcha result from page script in a WebView, closes the dialog on the UI thread
 * and passes the outcome to a CaptchaListener.
 */
package com.belvaza.sdk.tools;

import android.app.Dialog;
import android.webkit.JavascriptInterface;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.model.TencentCaptchaResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaBridge {

	private Dialog dialog;
	private CaptchaListener callback;

	public CaptchaBridge(Dialog dialog, CaptchaListener callback) {
		super();
		this.dialog = dialog;
		this.callback = callback;
	}

	// 可被 JavaScript 调用的 API
	@JavascriptInterface
	public void getData(final String data) {
		// This runs on a WebView script thread, not the UI thread. That is why the dialog and the
		// callback are handled in the posted Runnable.
		System.out.println("webview 验证码回调结果:"+data+"  "+Thread.currentThread().getName());

		//接收js返回的值；回调函数
		BelvazaApi.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				//获取JavaScript的反馈结果
				//解析json数据
				TencentCaptchaResult res = GsonUtils.GsonToBean(data, TencentCaptchaResult.class);
				// A ret of 0 builds a JSON string with providerType, ticket and randstr for
				// onSuccess. Any other ret calls onErrorCode(1). The dialog is cancelled first in
				// both cases.
				if(res.getRet()==0){
					//验证成功
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("providerType","tencent");
						jsonObject.put("ticket", res.getTicket());
						jsonObject.put("randstr", res.getRandstr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callback.onSuccess(jsonObject.toString());
				} else{
					// 验证失败或关闭验证码
					callback.onErrorCode(1);
				}
			}
		});
	}
}
