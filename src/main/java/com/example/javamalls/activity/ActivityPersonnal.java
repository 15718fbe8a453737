/*
 * Shows the personal account screen of the mall app, switching between a logged-in and a
 * logged-out layout depending on whether a "userId" is stored in preferences. On create it finds
 * the views, attaches red count badges to the three order-status icons, registers a receiver for
 * the "DELDATA" broadcast, wires every clickable view to one click handler and picks the visible
 * layout. Each time the screen starts it reloads the head photo and posts message 2 to the
 * main-thread handler, which queues a Volley request for order counts. The response is parsed into
 * a list and posted back as message 1 to fill the badges. Pressing back twice within two seconds
 * ends the process.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;
import com.jauker.widget.BadgeView;

import java.io.File;
import java.util.List;

public class ActivityPersonnal extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_un_login,layout_user;
	private TextView text_register,text_login;
	/*已登录布局控件*/
	private TextView text_personnal_concern,text_goods_records;
	private ImageView img_user_photo;
	private LinearLayout layout_setting;
	private LinearLayout personnal_account;
	private LinearLayout layout_about_us;
	private LinearLayout ly_tobe_received;
	private LinearLayout ly_tobe_pay;
	private LinearLayout lv_tobe_evaluated;
	private TextView text_user_name;
	private LinearLayout lo_look_orderlist;
	private ImageView img_tobe_pay,img_tobe_received,img_tobe_evaluated;
	private BadgeView bv_tobe_pay,bv_tobe_received,bv_tobe_evaluated;
	/**
	 * Last count list delivered by the handler; entries 0, 1 and 2 fill the to-pay, to-receive and
	 * to-evaluate badges in that order.
	 */
	private List<String> list;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private MallApplication mapplication;
	/**
	 * Login marker: null means no user is stored, and onClick and SetLayoutVisible branch on it;
	 * it is read from preferences in initView and again in SetLayoutVisible.
	 */
	private String userId;
	private String root = Environment.getExternalStorageDirectory()
			.getPath();
	private String dir = "tianpig";
	private String fileName = "img";
	private String head_url;
	/**
	 * Joins the external storage root with "tianpig" and "img", so a root of /storage/emulated/0
	 * gives /storage/emulated/0/tianpig/img.
	 */
	String filePath = root + File.separator + dir + File.separator + fileName;// 文件路径
	private IntentFilter filter;
	/**
	 * Action string shared by the filter and the receiver's check; a sender must use this exact
	 * action for the to-pay badge to change.
	 */
	private String DELDATA = "DELDATA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal);
		// Views and badges are created first, because the receiver, the listeners and
		// SetLayoutVisible all touch fields that initView fills.
		initView();
		regsiterBroadCast();
		initListener();
		SetLayoutVisible();
	}
	
	private void regsiterBroadCast() {
    	filter = new IntentFilter(DELDATA);
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the to-pay badge changes, to the int extra "data"; an intent without that extra
			// shows "-1".
			if (intent.getAction().equals(DELDATA)) {
				int num = intent.getIntExtra("data", -1);
				bv_tobe_pay.setText(num+"");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate goes with the screen.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Android calls onStart after onRestart, so returning to this screen runs both methods,
		// showing the photo and requesting counts twice, the second time with the head_url freshly
		// read here.
		head_url = PreferencesUtils.getString(this, "head_url");
		setRoundPhoto();
		// The count request goes through the handler instead of a direct call, so it runs on the
		// main thread after this lifecycle method returns.
		mHandler.sendEmptyMessage(2);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		setRoundPhoto();
		mHandler.sendEmptyMessage(2);
		// Refreshes userId before the queued message 2 is handled, so the count request uses the
		// current login.
		SetLayoutVisible();
		super.onRestart();
	}

	private void initView() {
		mapplication = (MallApplication) getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		layout_un_login = (RelativeLayout) this.findViewById(R.id.layout_un_login);
		layout_user = (RelativeLayout) this.findViewById(R.id.layout_user);
		text_goods_records = (TextView) this.findViewById(R.id.text_goods_records);
		text_personnal_concern = (TextView) this.findViewById(R.id.text_personnal_concern);
		img_user_photo = (ImageView) this.findViewById(R.id.img_user_photo);
		layout_setting = (LinearLayout) this.findViewById(R.id.layout_setting);
		personnal_account = (LinearLayout) this.findViewById(R.id.personnal_account);
		layout_about_us = (LinearLayout) this.findViewById(R.id.layout_about_us);
		ly_tobe_received = (LinearLayout) this.findViewById(R.id.ly_tobe_received);
		ly_tobe_pay = (LinearLayout) this.findViewById(R.id.ly_tobe_pay);
		lv_tobe_evaluated = (LinearLayout) this.findViewById(R.id.lv_tobe_evaluated);
		text_register = (TextView) this.findViewById(R.id.text_register);
		text_login = (TextView) this.findViewById(R.id.text_login);
		text_user_name = (TextView) this.findViewById(R.id.text_user_name);
		lo_look_orderlist = (LinearLayout) this.findViewById(R.id.lo_look_orderlist);
		img_tobe_pay = (ImageView) this.findViewById(R.id.img_tobe_pay);
		img_tobe_received = (ImageView) this.findViewById(R.id.img_tobe_received);
		img_tobe_evaluated = (ImageView) this.findViewById(R.id.img_tobe_evaluated);
		userId = PreferencesUtils.getString(ActivityPersonnal.this, "userId");
		initBedgeView();
	}
	
	private void initBedgeView() {
		bv_tobe_pay = new BadgeView(this);//此处this是指Activity,所以必须在onCreate()中调用
		bv_tobe_pay.setTargetView(img_tobe_pay);
		bv_tobe_pay.setBackground(12, Color.RED);
		bv_tobe_pay.setTextSize(8);
		bv_tobe_received = new BadgeView(this);//此处this是指Activity,所以必须在onCreate()中调用
		bv_tobe_received.setTargetView(img_tobe_received);
		bv_tobe_received.setBackground(12, Color.RED);
		bv_tobe_received.setTextSize(8);
		bv_tobe_evaluated = new BadgeView(this);//此处this是指Activity,所以必须在onCreate()中调用
		bv_tobe_evaluated.setTargetView(img_tobe_evaluated);
		bv_tobe_evaluated.setBackground(12, Color.RED);
		bv_tobe_evaluated.setTextSize(8);
	}
	
	/**
	 * Needs a list of at least three strings; a shorter one throws IndexOutOfBoundsException on
	 * the main thread.
	 */
	private void AddBadgeView(List<String> list) {
		bv_tobe_pay.setText(list.get(0));
		bv_tobe_received.setText(list.get(1));
		bv_tobe_evaluated.setText(list.get(2));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries the parsed count list from SetBadgeView's response listener; a
			// null list leaves the badges unchanged.
			case 1:
				list = (List<String>) msg.obj;
				if (list != null) {
					AddBadgeView(list);
				}
				break;
			case 2:
				SetBadgeView();
				break;
			default:
				break;
			}

		};
	};
	
	/**
	 * Builds the status-count URL from userId, time, sign and userName and adds a POST request to
	 * the shared queue; the worker thread only enqueues, and Volley delivers the response on the
	 * main thread by default, where the listener still forwards it through message 1.
	 */
	private void SetBadgeView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Values are concatenated unescaped; a null userId becomes the literal text null
				// in the query.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "statusCount.htm?userId=" + userId+"&&time="+time
						+ "&&sign=" + sign+"&&userName="+userName, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<String> list = ListStringJsonParser.parserJSON(response);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
		
	}

	private void setRoundPhoto() {
		ImageUtil.displayImage(head_url, img_user_photo);
	}

	private void initListener() {
		text_personnal_concern.setOnClickListener(this);
		img_user_photo.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		text_goods_records.setOnClickListener(this);
		personnal_account.setOnClickListener(this);
		layout_about_us.setOnClickListener(this);
		ly_tobe_pay.setOnClickListener(this);
		ly_tobe_received.setOnClickListener(this);
		lv_tobe_evaluated.setOnClickListener(this);
		text_register.setOnClickListener(this);
		text_login.setOnClickListener(this);
		lo_look_orderlist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Logged-in users reach every destination below; both the photo and the account row open
		// ActivityAccount.
		if (userId != null) {
			switch (v.getId()) {
			case R.id.img_user_photo:
				IntentUtil.toNextActivity(ActivityPersonnal.this,ActivityAccount.class);
				break;
			case R.id.text_personnal_concern:
				IntentUtil.toNextActivity(ActivityPersonnal.this,GoodsCollectionActivity.class);
				break;
			case R.id.text_goods_records:
				IntentUtil.toNextActivity(ActivityPersonnal.this,GoodsRecordsActivity.class);
				break;
			case R.id.lo_look_orderlist://all_orders
				// The all-orders screen receives "identity" set to "buyer" as an extra.
				startActivity(new Intent(ActivityPersonnal.this, AllOrders.class).putExtra("identity", "buyer"));
				break;
			case R.id.ly_tobe_pay:
				IntentUtil.toNextActivity(ActivityPersonnal.this,TobePayActivity.class);
				break;
			case R.id.ly_tobe_received:
				IntentUtil.toNextActivity(ActivityPersonnal.this,TobeReceivedActivity.class);
				break;
			case R.id.lv_tobe_evaluated:
				IntentUtil.toNextActivity(ActivityPersonnal.this,TobeEvaluadedActivity.class);
				break;
			case R.id.personnal_account:
				IntentUtil.toNextActivity(ActivityPersonnal.this,ActivityAccount.class);
				break;
			case R.id.layout_about_us:
				IntentUtil.toNextActivity(ActivityPersonnal.this,AboutUsActitity.class);
				break;
			case R.id.layout_setting:
				IntentUtil.toNextActivity(ActivityPersonnal.this,SettingActivity.class);
				break;
			default:
				break;
			}
		} else {
			// Without a login only register and about-us open their own screens; any other tap,
			// including the photo or the order rows, leads to LoginActivity.
			if(v.getId()==R.id.text_register){
				Intent intent = new Intent(ActivityPersonnal.this, RegisterActivity.class);
				// The register screen is given "find_pwd" set to "other".
				intent.putExtra("find_pwd", "other");
				startActivity(intent);
			}else if(v.getId()==R.id.layout_about_us){
				IntentUtil.toNextActivity(ActivityPersonnal.this,AboutUsActitity.class);
			}else{
				IntentUtil.toNextActivity(ActivityPersonnal.this,LoginActivity.class);
			}
		}
	}
	private void SetLayoutVisible() {
		userId = PreferencesUtils.getString(ActivityPersonnal.this, "userId");
		if (userId != null) {
			layout_user.setVisibility(View.VISIBLE);
			layout_un_login.setVisibility(View.GONE);
			// The user name comes from the preferences key "userName"; in the logged-out branch
			// the old text stays but its layout is hidden.
			text_user_name.setText(PreferencesUtils.getString(ActivityPersonnal.this, "userName"));
		} else {
			layout_user.setVisibility(View.GONE);
			layout_un_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Time of the last back press that showed the hint; it starts at 0, so the first press always
	 * shows it.
	 */
	private long exitTime = 0;  
	  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if ((keyCode == KeyEvent.KEYCODE_BACK)  
	            && event.getAction() == KeyEvent.ACTION_DOWN  ) {  
	        // Example: a press at 10,000 ms sets exitTime; a second at 11,500 ms gives 1,500, not
	        // over 2000, so the screen finishes and System.exit(0) stops the process, while a
	        // second at 12,500 ms gives 2,500 and shows the hint again.
	        if ((System.currentTimeMillis() - exitTime) > 2000) {  
	            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
	                    Toast.LENGTH_SHORT).show();                                
	            exitTime = System.currentTimeMillis();  
	        } else {  
	            finish();  
	            System.exit(0);  
	        }  
	        return true;  
	    }  
	    // Other keys and key-up events fall through to the default handling.
	    return super.onKeyDown(keyCode, event);  
	}
}
