/*
 * Shows a bank registration web page inside a WebView with a loading overlay on top. onCreate
 * inflates the layout and lets initView attach the clients and settings. Only then does it load
 * UrlUtil.QSBANK_URL, so the first page already runs with JavaScript and the URL filter in place.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.javamalls.R;
import com.example.javamalls.util.UrlUtil;

/** 在 WebView 中打开银行电子账户注册页 */
public class RegisterQSBankActivity extends Activity {
	private View layout_qs_loading;
	private WebView wv_register_qs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_qs_ebank);
		initView();
		wv_register_qs
				.loadUrl(UrlUtil.QSBANK_URL);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		layout_qs_loading = findViewById(R.id.layout_qs_loading);
		wv_register_qs = (WebView) findViewById(R.id.wv_register_qs);
		wv_register_qs.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// 非 http/https 链接交给系统处理
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有应用能打开此链接，页面保持不变
					}
					ret = true;
				}
				return ret;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, including later navigations; hiding an overlay
				// that is already gone has no further effect.
				layout_qs_loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			
			
		});

		wv_register_qs.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = wv_register_qs.getSettings();
		// 设置文件的默认编码
		webSettings.setDefaultTextEncodingName("UTF-8");

		// 设置加载进来的页面自适应手机屏幕
		// web页面自适应分辨率是在于web界面是否支持分辨率变化
		webSettings.setUseWideViewPort(true);
		// 设置是否启用JS
		webSettings.setJavaScriptEnabled(true);

		// 是否使用内置的缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 是否支持缩放
		webSettings.setSupportZoom(true);
	}
}
