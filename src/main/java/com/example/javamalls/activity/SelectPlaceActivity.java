/*
 * Walks the user down an area hierarchy (province, city, county, town), one list at a time, and
 * returns the chosen path. Each tap records the name for the current level given by page_flag,
 * keeps the item's id in AId and reloads the children of that id. mHandler swaps the list when
 * children come back. When the parser yields null, it returns the joined names and AId with
 * PLACE_RESULT_CODE and finishes.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.AreaAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AreaViewBO;
import com.example.javamalls.json.AreaJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/** 地址选择 */

public class SelectPlaceActivity extends BaseActivity implements
		View.OnClickListener {

	private AreaAdapter addressAdapter;
	private ImageView img_cancle;
	private ListView lv_place;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	private PostStringRequest postStringRequest;
	private String province = "";
	private String city = "";
	private String county = "";
	private String town = "";
	/**
	 * Level of the list on screen, from 1 for province to 4 for town. It stops rising at 4, so
	 * later taps keep overwriting town.
	 */
	private int page_flag = 1;
	private List<AreaViewBO> data = new ArrayList<AreaViewBO>();
	/**
	 * Id of the last tapped area, sent as parent_id; it is null before the first tap.
	 */
	private String AId = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<AreaViewBO> data_list = new ArrayList<AreaViewBO>();
				@SuppressWarnings("unchecked")
				List<AreaViewBO> m_data = (List<AreaViewBO>) msg.obj;
				data_list = m_data;
				// A non-null list, even an empty one, replaces the rows; only null ends the
				// selection.
				if (data_list != null) {
					data.clear();
					data.addAll(data_list);
					addressAdapter.notifyDataSetChanged();
				} else if (province != null) {
					// 没有下级地区时返回已选地址
					Intent intent = new Intent();
					// Names are joined with no separator, and levels never reached stay empty.
					// Example: if the chosen city has no children, the result is the province name
					// followed directly by the city name.
					intent.putExtra("place", "" + province + city + county
							+ town);
					intent.putExtra("AId", AId);
					SelectPlaceActivity.this.setResult(Constant.PLACE_RESULT_CODE, intent);
					SelectPlaceActivity.this.finish();
				}

				break;
			case 2:
				loadAddress();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_place_activity);
		initView();
		initListener();
		mHandler.sendEmptyMessage(2);
	}

	private void initListener() {
		img_cancle.setOnClickListener(this);
	}

	private void initView() {
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();// 获取队列
		img_cancle = (ImageView) findViewById(R.id.img_cancle);
		addressAdapter = new AreaAdapter(data, this);
		lv_place = (ListView) findViewById(R.id.lv_place);
		lv_place.setAdapter(addressAdapter);
		lv_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped name is stored for the current level before page_flag moves on, so
				// the next reply is read as the level below.
				switch (page_flag) {
				case 1:
					province = data.get(position).getAreaName();
					page_flag = page_flag + 1;
					break;
				case 2:
					city = data.get(position).getAreaName();
					page_flag = page_flag + 1;
					break;
				case 3:
					county = data.get(position).getAreaName();
					page_flag = page_flag + 1;
					break;
				case 4:
					town = data.get(position).getAreaName();
					break;
				}
				// Concatenating with an empty string turns the id into text for the URL.
				AId = data.get(position).getId() + "";
				loadAddress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancle:
			finish();
			break;
		}
	}

	private void loadAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Before any tap AId is still null, and string concatenation writes it into the
				// query as the text null.
				String m_url = UrlUtil.BASIC_URL
						+ "account_getAreaChilds.htm?userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&parent_id="
						+ AId;
				postStringRequest = new PostStringRequest(m_url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								List<AreaViewBO> data_list = AreaJsonParser
										.parserJSON(arg0);

								Message msg = mHandler.obtainMessage(1);
								msg.obj = data_list;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On failure only a toast appears; the list and the current level
								// stay as they were.
								ToastUtils.show(SelectPlaceActivity.this, "网络异常");
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

}
