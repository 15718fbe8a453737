/*
 * Shows the user's delivery addresses from the server in a list and lets the user add or edit one,
 * or pick one when opened with a "flag" extra. onCreate sends message 2 to mHandler, which calls
 * loadData. That queues a Volley request whose response is parsed into AddressBO objects and
 * posted back as message 1. Message 1 replaces data, refreshes the adapter and switches between
 * the list and empty layouts. Returning from the add or edit screens with result code 1 reloads
 * through message 2, and a failed request shows the no-net layout, which retries loadData when
 * tapped.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.AddressAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.json.AddressJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity implements
		View.OnClickListener {

	// 组件属性
	private TextView img_address_manager_back;
	private LinearLayout layout_address_add;
	private ListView lv_address;
	private LinearLayout layout_address_list;
	private RelativeLayout layout_address_empty;
	private TextView text_manage_address_add;
	private RelativeLayout layout_no_net;

	// 变量属性
	private MallApplication myApplication;

	// 数据
	private List<AddressBO> data = new ArrayList<AddressBO>();

	// 适配器
	private AddressAdapter adapter;

	// 请求队列
	private RequestQueue mRequestQueue;

	// 数据请求的属性
	private PostStringRequest postStringRequest;
	private NetManager netManager;
	/**
	 * Read from the "tempIndex" intent extra and handed unchanged to the adapter.
	 */
	private String tempIndex;
	private String userId;
	private boolean flag = false;
	private boolean addressflag;
	private int defaultaddress;
	private boolean defaultaddress_state = false;

	// 加载动画
	private View loading_address_manage;

	// 异步消息处理
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 1 carries the parsed list as obj, and message 2 starts a reload. If the parser
		// returns null the old rows stay in data, but hasRecords still runs, so an earlier list of
		// 3 addresses stays on screen.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loading_address_manage.setVisibility(View.GONE);
				layout_no_net.setVisibility(View.GONE);
				List<AddressBO> temp = new ArrayList<AddressBO>();
				temp = (List<AddressBO>) msg.obj;
				if (temp != null) {
					data.clear();
					data.addAll(temp);
					adapter.notifyDataSetChanged();
				}
				// 检测界面是有记录，用于显示空记录的布局
				hasRecords();
				break;
			case 2:// 刷新数据
				loadData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_manage);

		initView();
		initListener();
		// initView must run before the adapter is built, because it sets myApplication, which the
		// adapter receives.
		tempIndex = getIntent().getStringExtra("tempIndex");

		adapter = new AddressAdapter(data, this, myApplication, tempIndex);

		lv_address.setAdapter(adapter);
		/**
		 * 加个标志:如果是从结算中心的收货地址进来，就给个flag
		 */
		String fg = getIntent().getStringExtra("flag");
		String skip = getIntent().getStringExtra("skip");
		if (fg != null) {
			flag = true;
		}
		// The pick-on-tap listener is installed only when a "flag" extra exists and "skip" is not
		// exactly "skip". For example, flag="1" with no skip installs it, while flag="1" with
		// skip="skip" does not.
		if (flag && !(skip != null && skip.equals("skip"))) {
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// position indexes data directly, which works because the adapter was built
					// over this same list object.
					defaultaddress = data.get(position).getDefaultAddress();
					// 点击某个地址，返回下个界面
					Intent intent = new Intent();
					intent.putExtra("addressIndex", position);
					intent.putExtra("addressflag", addressflag);
					intent.putExtra("defaultaddress", defaultaddress);
					AddressManageActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
			// flag is cleared once the listener is set; no other shown code reads it.
			flag = false;
		}

		// The first load goes through the handler, the same route onActivityResult uses for
		// refreshes.
		mHandler.sendEmptyMessage(2);

		/**
		 * 无网显示
		 */
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}

	private void initView() {
		netManager = new NetManager(this);
		img_address_manager_back = (TextView) findViewById(R.id.img_address_manager_back);
		layout_address_add = (LinearLayout) findViewById(R.id.layout_address_add);
		text_manage_address_add = (TextView) findViewById(R.id.text_manage_address_add);
		lv_address = (ListView) findViewById(R.id.lv_address);
		layout_address_list = (LinearLayout) findViewById(R.id.layout_address_list);
		layout_address_empty = (RelativeLayout) findViewById(R.id.layout_address_empty);

		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);

		loading_address_manage = findViewById(R.id.loading_address_manage);
		// userId is sent as the "user" parameter by both requests below.
		userId = PreferencesUtils.getString(this, "userId");
	}

	/**
	 * Called after every successful load, so an empty result shows the empty-address layout
	 * instead of a blank list.
	 */
	public void hasRecords() {
		if (data.size() > 0) {
			layout_address_list.setVisibility(View.VISIBLE);
			layout_address_empty.setVisibility(View.GONE);
		} else {
			layout_address_list.setVisibility(View.GONE);
			layout_address_empty.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		text_manage_address_add.setOnClickListener(this);
		layout_address_add.setOnClickListener(this);
		img_address_manager_back.setOnClickListener(this);
		layout_no_net.setOnClickListener(this);
	}

	// 加载数据
	private void loadData() {
		// The thread only builds and queues the request; the RequestQueue performs the network
		// call, and the listeners pass results to mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Here the parameters are appended to the URL as a query string, unlike
				// loadDefaultAddressData, which sends them through getParams.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "deliverAddress.htm?" + "userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&user="
						+ userId, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						List<AddressBO> temp = new ArrayList<AddressBO>();
						temp = AddressJsonParser.parserJSON(arg0);
						// The parsed list travels to the handler as msg.obj, so data and the
						// adapter are changed only inside handleMessage.
						Message msg = mHandler.obtainMessage(1);
						msg.obj = temp;
						mHandler.sendMessage(msg);
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("dizhi", arg0.toString());
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Hides the spinner and shows the no-net layout, whose click handler
						// retries loadData.
						layout_no_net.setVisibility(View.VISIBLE);
						loading_address_manage.setVisibility(View.GONE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// 加载数据
	private void loadDefaultAddressData() {
		// This method shows the spinner itself before requesting; loadData leaves the spinner's
		// visibility as it is.
		layout_no_net.setVisibility(View.GONE);
		loading_address_manage.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {

				postStringRequest = new PostStringRequest(Request.Method.POST,
						UrlUtil.BASIC_URL + "defaultAddress.htm",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								List<AddressBO> temp = new ArrayList<AddressBO>();
								temp = AddressJsonParser.parserJSON(arg0);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = temp;
								mHandler.sendMessage(msg);
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("dizhi", arg0.toString());
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								layout_no_net.setVisibility(View.VISIBLE);
								loading_address_manage.setVisibility(View.GONE);
							}
						}) {
					// These form fields carry the same userName, user, time and sign values that
					// loadData puts in its URL.
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userName", userName);
						params.put("user", userId);
						params.put("time", time);
						params.put("sign", sign);
						return params;
					}
				};

				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Both add controls open the same screen with request code 1, so a result of 1 from it
		// reloads the list.
		Intent intent = new Intent(this, AddressAddActivity.class);

		switch (v.getId()) {
		case R.id.text_manage_address_add:
			startActivityForResult(intent, 1);

			break;
		case R.id.layout_address_add:
			startActivityForResult(intent, 1);

			break;
		case R.id.img_address_manager_back:
			finish();
			break;
		// Tapping the no-net layout retries the same request as the initial load.
		case R.id.layout_no_net:
			loadData();
			break;

		default:
			break;
		}

	}

	/**
	 * 启动活动对应的返回
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload needs both request code 1 and result code 1. A back press gives RESULT_CANCELED
		// (0), and RESULT_OK is -1, so neither of those reloads.
		if (1 == requestCode) {
			if (resultCode == 1) {
				mHandler.sendEmptyMessage(2);
			}
		}

	}

	/**
	 * 去到编辑地址界面
	 * 
	 * @param address
	 * @param defaultaddress_state
	 */
	public void toAddressActivity(AddressBO address, Boolean defaultaddress_state) {
		// Opens the editor with the address and edit=true under request code 1, so a save that
		// returns result code 1 refreshes this list. The toast and log only appear when
		// UrlUtil.TOAST_LOG_ON_Off is true.
		Intent intent = new Intent(this, AddressmendActivity.class);
		intent.putExtra("data", address);
		intent.putExtra("edit", true);
		intent.putExtra("defaultaddress_state", defaultaddress_state);
		if (UrlUtil.TOAST_LOG_ON_Off) {
			ToastUtils.show(this, "默认地址状态:" + defaultaddress_state);
			Log.e("默认地址状态:", "" + defaultaddress_state);
		}
		startActivityForResult(intent, 1);
	}
}
