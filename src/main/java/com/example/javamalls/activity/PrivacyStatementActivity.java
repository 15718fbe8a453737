/*
 * Fetches privacy-statement article 32773 and renders its first parsed string as HTML in a
 * WebView; tapping the title text closes the activity. loadData enqueues a Volley POST from a
 * worker thread, and the response listener parses the body and posts the list to mHandler as
 * message 1, which fills the WebView on the main thread. The request queue is the one exposed by
 * MallApplication.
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

public class PrivacyStatementActivity extends BaseActivity implements View.OnClickListener{
	private WebView web_privacy_statement;
	private TextView img_privacy_statement;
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
				// Requires a non-empty list: an empty parse result throws
				// IndexOutOfBoundsException. A null base URL makes the document about:blank.
				web_privacy_statement.loadDataWithBaseURL(null, list.get(0), "text/html", "utf-8",null);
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
		setContentView(R.layout.activity_privacy_statement);
		initView();
		initListener();
		// Starts the fetch directly from onCreate; posting message 2 to mHandler leads to the same
		// loadData call.
		loadData();
	}
	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		web_privacy_statement=(WebView) findViewById(R.id.web_privacy_statement);
		img_privacy_statement=(TextView) findViewById(R.id.img_privacy_statement);
		// Keeps link navigation inside this WebView by loading the URL itself and returning true.
		web_privacy_statement .setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//在自己的webview中打开链接
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initListener() {
		img_privacy_statement.setOnClickListener(this);
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Article id 32773 picks the content, and userName, time and sign are inherited
				// from BaseActivity and read when this runnable executes.
				postStringRequest=new PostStringRequest(
						UrlUtil.BASIC_URL+"articleView.htm?param=32773&&userName="+userName+"&&time="+time+"&&sign="+sign ,
						new Response.Listener<String>(){
							@Override
							public void onResponse(String arg0) {
								// The URL is logged only when UrlUtil.TOAST_LOG_ON_Off is true.
								if(UrlUtil.TOAST_LOG_ON_Off){
									Log.e("aboutb", UrlUtil.BASIC_URL+"articleView.htm?param=32773&&userName="+userName+"&&time="+time+"&&sign="+sign);
								}
								List<String> list =ListStringJsonParser.parserJSON(arg0);
								// obtainMessage(1) takes a pooled Message whose what is 1 and
								// whose target is mHandler, so sendMessage delivers it to case 1.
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
				mRequestQueue.add(postStringRequest);

			}
		}).start();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_privacy_statement:
			finish();
			break;
		}
	}
}
