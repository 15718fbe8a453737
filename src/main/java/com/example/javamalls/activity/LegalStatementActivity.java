/*
 * Fetches legal-statement article 32774 from the server and renders it in a WebView; tapping the
 * title text closes the activity. Control runs from onCreate to message 2 on mHandler, then to
 * loadData's worker thread, which only enqueues a Volley POST. The response listener parses the
 * body with ListStringJsonParser and posts the list as message 1, which loads its first string as
 * HTML. All network work goes through the RequestQueue held by MallApplication.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class LegalStatementActivity extends BaseActivity implements View.OnClickListener{
	private WebView web_legal_statement;
	private TextView img_legal_statement;
	private RequestQueue mRequestQueue;//请求队列
	private MallApplication myApplication;//全局变量
	/** 用于网络请求的 {@link PostStringRequest} Post提交方式的Stringrequest*/
	private PostStringRequest postStringRequest;

	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				List<String> list = new ArrayList<String>();
				list = (List<String>) msg.obj;
				// Only the first parsed string is shown, and an empty list throws
				// IndexOutOfBoundsException here. With a null base URL the page counts as
				// about:blank.
				web_legal_statement.loadDataWithBaseURL(null, list.get(0), "text/html", "utf-8",null);
				break;
			case 2:
				loadData();
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_statement);
		initView();
		initListener();
		// Posting message 2, rather than calling loadData, defers the fetch until the current
		// main-thread work, including the rest of onCreate, has finished.
		mHandler.sendEmptyMessage(2);
	}
	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		web_legal_statement=(WebView) findViewById(R.id.web_legal_statement);
		img_legal_statement=(TextView) findViewById(R.id.img_legal_statement);
		// Loads every followed link in this same WebView and returns true, so no external browser
		// is launched.
		web_legal_statement .setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//在自己的webview中打开链接
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initListener() {
		img_legal_statement.setOnClickListener(this);
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The article id 32774 selects the content, and userName, time and sign come from
				// BaseActivity. The request is stored in a field, so each call replaces the
				// previous reference.
				postStringRequest=new PostStringRequest(
						UrlUtil.BASIC_URL+"articleView.htm?param=32774&&userName="+userName+"&&time="+time+"&&sign="+sign ,
						new Response.Listener<String>(){
							@Override
							public void onResponse(String arg0) {
								// Logs the request URL at error level on each successful response.
								Log.e("about", UrlUtil.BASIC_URL+"articleView.htm?param=32774&&userName="+userName+"&&time="+time+"&&sign="+sign);
								List<String> list =ListStringJsonParser.parserJSON(arg0);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = list;
								mHandler.sendMessage(msg);
							}

						}
						, new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
				// Only the enqueue happens on this worker thread; Volley runs the request on its
				// own network threads.
				mRequestQueue.add(postStringRequest);

			}
		}).start();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_legal_statement:
			finish();
			break;
		}
	}
}
