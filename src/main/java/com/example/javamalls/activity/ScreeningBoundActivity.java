/*
 * Lets the user pick brands from a server list grouped by letter and returns the picks to the
 * caller. onCreate builds the views, starts a fetch through initData and reads the earlier picks
 * from the s_data extra. The brand.htm reply is parsed in the request callback and passed to
 * mHandler, which fills data and builds a fresh CityAdapter. The side letter bar jumps the list
 * through that adapter, and Confirm sends the picks back under nickName with BOUND_RESULT_CODE;
 * tapping the no-network panel repeats the fetch.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.CityAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.json.BrandJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.SideLetterListBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreeningBoundActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView sure;
	private TextView img_brand_select_cancel;
	private ListView list_bound_screening;
	private TextView dialog;
	private View bound_screening_loading;
	/**
	 * Starts as an empty list in initView, is replaced by the s_data extra in onCreate, and is
	 * overwritten by the adapter's choice on Confirm.
	 */
	private List<Bound> selectedData;
	private List<Bound> data = new ArrayList<Bound>();
	/**
	 * Never changed in this class, so every fetch asks for page 1 of type all.
	 */
	private int page = 1;
	private RequestQueue mRequestQueue;
	private MallApplication mapplication;
	private PostStringRequest postStringRequest;
	private SideLetterListBar letterBar;
	private CityAdapter adapter;
	private RelativeLayout layout_no_net;
	private FrameLayout flayout_bound_screeing; 
	private NetManager netManager;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bound_screening_loading.setVisibility(View.GONE);
				flayout_bound_screeing.setVisibility(View.VISIBLE);
				List<Bound> bounds = new ArrayList<Bound>();
				@SuppressWarnings("unchecked")
				List<Bound> b = (List<Bound>) msg.obj;
				bounds = b;
				// A null parse result keeps the previous list and adapter, while the spinner is
				// still hidden.
				if (bounds != null) {
					data.clear();
					data.addAll(bounds);
					// A new adapter is built on each reply instead of notifying the old one, so
					// the letter listener and Confirm always read the latest instance.
					adapter = new CityAdapter(data,
							ScreeningBoundActivity.this);
					list_bound_screening.setAdapter(adapter);
				}
				break;
			case 2:
				initData();
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_screening);
		initView();
		initListener();
		initData();
		// Read after initView, so an intent without s_data leaves selectedData null rather than
		// the empty list initView created.
		selectedData = (List<Bound>) getIntent().getSerializableExtra("s_data");
		letterBar.setDialog(dialog);
		letterBar
				.setOnTouchingLetterChangedListener(new SideLetterListBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String selected) {
						// No list yet (not answered, or offline): nothing to jump to.
						if (adapter != null) {
							int position = adapter.getGroupFirstPosition(selected);
							list_bound_screening.setSelection(position);
						}
					}
				});
		// Posted to the handler, so a second initData runs on the main thread after onCreate
		// returns.
		mHandler.sendEmptyMessage(2);
		// Only toggles the panels by the current network state; it does not cancel the fetch
		// already queued.
		NetManager();
	}
	
	private void NetManager() {
		if (!netManager.isOpenNetwork()) { 
			layout_no_net.setVisibility(View.VISIBLE);
			flayout_bound_screeing.setVisibility(View.GONE);
		} else {
			layout_no_net.setVisibility(View.GONE);
			flayout_bound_screeing.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData() {
		// Shows the spinner and hides the retry panel before each attempt, so a retry tap gives
		// immediate feedback.
		bound_screening_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query carries the inherited userName, time and sign fields alongside type
				// and page. The thread only builds and queues the request; the listeners are
				// called back by the request queue.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "brand.htm?type=all&&page=" + page + "&&userName="
						+ userName + "&&time=" + time + "&&sign=" + sign,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								List<Bound> lbrand = BrandJsonParser
										.parserJSON(arg0);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = lbrand;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// A failed request shows the retry panel again and drops the
								// spinner; the list container keeps its last visibility.
								layout_no_net.setVisibility(View.VISIBLE);
								bound_screening_loading.setVisibility(View.GONE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	private void initView() {
		netManager=new NetManager(this);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		flayout_bound_screeing= (FrameLayout)findViewById(R.id.flayout_bound_screeing);
		bound_screening_loading = findViewById(R.id.bound_screening_loading);
		mapplication = (MallApplication) getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		selectedData = new ArrayList<Bound>();
		sure = (TextView) findViewById(R.id.sure);
		list_bound_screening = (ListView) findViewById(R.id.list_bound_screening);
		dialog = (TextView) findViewById(R.id.selected);
		letterBar = (SideLetterListBar) findViewById(R.id.sidrbar);
		img_brand_select_cancel = (TextView) findViewById(R.id.img_brand_select_cancel);
	}

	private void initListener() {
		sure.setOnClickListener(this);
		img_brand_select_cancel.setOnClickListener(this);
		layout_no_net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Without a brand list nothing could be checked: the earlier picks (s_data) go back.
			if (adapter != null) {
				selectedData = adapter.getSelectedData();
			}
			Intent data = new Intent();
			data.putExtra("nickName", (Serializable) selectedData);

			setResult(Constant.BOUND_RESULT_CODE, data);
			finish();
			break;
		case R.id.img_brand_select_cancel:
			finish();
			break;
		case R.id.layout_no_net:
			initData();
			break;
		}
	}

}
