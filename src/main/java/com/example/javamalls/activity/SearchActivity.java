/*
 * Shows a grid of hot search words fetched from the server and starts a keyword search from either
 * a grid tap or typed text. onCreate posts message 2, so loadData queues the hotsearch.htm request
 * after setup. The reply is parsed into strings and sent back as message 1, which appends them to
 * data and refreshes the adapter. Both search paths open SearchConditionActivity with the keyword
 * extra and close this screen.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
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

/** 热门搜索 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private TextView img_search_back;
	private TextView tv_search;
	private GridView hlv_popular_search;
	private MySearcheAdapter madapter;
	private EditText et_pupular_search;
	private PostStringRequest postStringRequest;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
    private MySearcheAdapter ps_adapter;
	/**
	 * Backing list shared by the grid adapter and the item click handler; grid positions index
	 * straight into it.
	 */
	private List<String> data = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<String> hotWord = (List<String>) msg.obj;
				// Words are appended without clearing, and an empty reply leaves the grid
				// untouched.
				if (hotWord.size() > 0) {
					data.addAll(hotWord);
					madapter.notifyDataSetChanged();
				}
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
		setContentView(R.layout.search);
		initView();
		initListener();
		// Loading goes through the handler, so the request starts on a later turn of the main
		// thread, after onCreate finishes.
		mHandler.sendEmptyMessage(2);
		hlv_popular_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The keyword is read from the data field before the local Intent below, also
				// named data, shadows the field for the rest of the method.
				String keyword=data.get(position);
				Intent data=new Intent(SearchActivity.this, SearchConditionActivity.class);
				data.putExtra("keyword", keyword);
				startActivity(data);
				finish();
			}
		}); 
	}

	private void initListener() {
		img_search_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The inherited userName, time and sign fields go into the query. Failures are
				// ignored, which leaves the grid empty.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "hotsearch.htm?userName=" + userName + "&&time="
						+ time + "&&sign=" + sign, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						List<String> hotWord = ListStringJsonParser
								.parserJSON(arg0);

						Message msg = mHandler.obtainMessage(1);
						msg.obj = hotWord;
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();// 获取队列
        
		img_search_back = (TextView) findViewById(R.id.img_search_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		hlv_popular_search = (GridView) findViewById(R.id.hlv_popular_search);
		madapter = new MySearcheAdapter();
        hlv_popular_search.setAdapter(madapter); 
		et_pupular_search = (EditText) findViewById(R.id.et_pupular_search);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sex_cancel:
			finish();
			break;
		case R.id.layout_secret:
			finish();
			break;

		case R.id.img_search_back:
			finish();
			break;
		case R.id.tv_search:
			// Typed text is used as is, including surrounding spaces; only an empty field is
			// ignored, so a single space still starts a search.
			String keyword=et_pupular_search.getText().toString();
			if(keyword.length()!=0){ 
				Intent data=new Intent(this, SearchConditionActivity.class);
				data.putExtra("keyword", keyword);
				startActivity(data);
				finish();
			} 
			break;
		}
	}

	/**
	 * Inner adapter that reads the activity's data list directly, so notifyDataSetChanged is
	 * enough after the handler changes that list.
	 */
	class MySearcheAdapter extends BaseAdapter {

		@Override
		public int getCount() { 
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v;
			// Inflates a row only when the grid has none to recycle. A recycled row brings its
			// ViewHolder in the tag, which saves the findViewById lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.searchhotword_item_, null);
				v = new ViewHolder();
				v.hotword = (TextView) convertView.findViewById(R.id.hotword);
				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}
			v.hotword.setText(data.get(position));

			return convertView;
		}

		class ViewHolder {
			TextView hotword;
		}
	}
}
