/*
 * Runs a bank payment page for one order inside a WebView and lets the page call back into the
 * app. The order id from the launching intent is appended to the payment URL. Links with http or
 * https load in place, while other schemes are handed to the system. A loading overlay stays
 * visible until a page finishes, and page script can call jump to open the buyer's order list.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.javamalls.R;
import com.example.javamalls.application.ExitApplication;
import com.example.javamalls.util.UrlUtil;

public class QiShangPayActivity  extends Activity{

    private WebView webview_qs;
	private String orderId;
	private View layout_qs_loading;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qs);
		ExitApplication.getInstance().addActivity(this);
		initIntent();
		initView();
		initListener();
		// Runs after initIntent and initListener, so orderId is set and the clients and settings
		// are in place before the first load. If the extra is missing, string concatenation puts
		// the text "null" into order_id.
		webview_qs.loadUrl(UrlUtil.BASIC_URL+"moborderpaynew.htm?payType=qsbank&order_id="+orderId);
	}
	private void initView() {
		layout_qs_loading=findViewById(R.id.layout_qs_loading);
		webview_qs=(WebView) findViewById(R.id.webview_qs);
	}
	private void initIntent() {
		orderId = getIntent().getStringExtra("orderId");
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initListener() {
		webview_qs.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bool = false;
				// 非http链接交给系统处理
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app handles the link; the page stays as it is
					}
					bool = true;
				} 
				return bool;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for every finished page, so the overlay is hidden after the first load and
				// stays hidden.
				layout_qs_loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webview_qs.setWebChromeClient(new WebChromeClient() {
		});

		webview_qs.setInitialScale(75);
		WebSettings webSettings = webview_qs.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Exposes this activity to page scripts as window.android. Only methods annotated
		// @JavascriptInterface, here jump, are callable from the page.
		webview_qs.addJavascriptInterface(this, "android");
		webSettings.setUseWideViewPort(true);  
		webSettings.setBuiltInZoomControls(true);  
		webSettings.setSupportZoom(true);  
	}
	@JavascriptInterface
	public void jump() {
		Intent intent = new Intent(this, AllOrders.class);
		intent.putExtra("identity", "buyer");
		startActivity(intent);
	}
}
