/*
 * Shows a web page in a WebView: the address comes from the weburl extra, only http or https
 * addresses are loaded, and anything else opens a fixed fallback page. Link taps stay inside the
 * same WebView through isWebUrl, and the back key walks the WebView history before closing the
 * screen.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

public class AdverActivity extends BaseActivity {
	private WebView adverwebView;
	private String weburl;// web_url
	private String result;// 传入的result参数
	/**
	 * Only read to decide whether the debug toast shows the result and userId extras.
	 */
	private boolean isForResult = false;
	private String userId = "";// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adver);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		weburl = intent.getStringExtra("weburl");
		result = intent.getStringExtra("result");
		userId = intent.getStringExtra("userId");
		isForResult = intent.getBooleanExtra("isForResult", false);
		if (UrlUtil.TOAST_LOG_ON_Off) {
			if (isForResult == true) {
				ToastUtils.show(AdverActivity.this, "我是传过来的result" + result
						+ "我是传过来的userId" + userId);
			}
		}

		adverwebView = (WebView) findViewById(R.id.adverwebView);
		// Null, empty or non-web addresses, such as one with a custom scheme, load the fallback
		// page.
		if (weburl == null || weburl.equals("") || !isWebUrl(weburl)) {
			adverwebView.loadUrl("http://baidu.com");
		} else {
			adverwebView.loadUrl(weburl);
		}
		adverwebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links load here; any other scheme is not loaded at all, since
				// true is returned either way.
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				/**
				 * 请求新的url时处理方式：如果返回true 在content中打开 如果返回false，以系统或者第三方浏览器打开
				 */
				return true;
			}

		});
		adverwebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		// Cached copies are used even when expired; the network is used only when nothing is
		// cached.
		adverwebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		WebSettings webSettings = adverwebView.getSettings();

		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		// getScheme is null for text without a scheme, which fails both comparisons; an upper-case
		// HTTPS passes.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	// WebView 设置返回键动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adverwebView.canGoBack()) {
				adverwebView.goBack();
				return true;
			} else {
				// With no history left the screen finishes and the key still goes on to the
				// default handling below.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
