/*
 * Form screen for adding or editing a delivery address: it fills the fields from an AddressBO
 * extra, lets the user pick a region level by level in a dialog, validates the input and posts it
 * to the server. Region picking runs through loadAddress, which queries the children of the area
 * in AId on a worker thread, and mHandler, which puts the result into the shared data list or,
 * when the parser gives null, writes the chosen path and closes the dialog. AId, page_flag and the
 * province to town names are shared between the click handlers, the dialog and the requests, and
 * opening the picker resets them. Saving calls addAdreess or editAdreess depending on the edit
 * extra, sometimes followed by setAdreessSelect, and their success callbacks set a result and
 * finish the screen.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.AreaAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.empty.AreaViewBO;
import com.example.javamalls.json.AreaJsonParser;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.util.ValidateUtil;
import com.example.javamalls.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressmendActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView address_all;
	private Dialog dialog;
	private AreaAdapter addressAdapter;
	/**
	 * Set when the launcher passed a flag extra; it decides whether a save builds resultIntent,
	 * and it is cleared once that intent exists.
	 */
	private boolean flag = false;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	private PostStringRequest PostStringRequest;
	private PostStringRequest postStringRequest;// volley 联网框架
	/**
	 * Rows of the current region level; the dialog's adapter holds this same list, so the handler
	 * refills it in place rather than replacing it.
	 */
	private List<AreaViewBO> data = new ArrayList<AreaViewBO>();
	private TextView text_address_submit;// 保存按钮
	private TextView text_addressadd_cancel;// 取消按钮

	private ClearEditText address_phone;// 手机号
	private ClearEditText tv_other_phone;// 其他电话
	private ClearEditText address_postalcode;// 邮政编码
	private ClearEditText address_people;// 收货人
	private ClearEditText address_moreaddress;// 详细地址

	private LinearLayout personnal_select_address;

	private String userId;//用户id
	/**
	 * Area id that is both the parent for the next child query and the area_id sent on save;
	 * opening the picker sets it to null.
	 */
	private String AId = null;
	private String province = "";// 省
	private String city = "";// 市
	private String county = "";// 县
	private String town = "";// 乡

	/**
	 * Region level of the next pick: 1 province, 2 city, 3 county, 4 town; it stops at 4, so
	 * further picks overwrite town.
	 */
	private int page_flag = 1;
	Dialog alertDialog;

	/**
	 * Stays 0 unless initData copies it from an address extra.
	 */
	private long addressId;// 当前收货地址ID
	private boolean edit;// 判断是编辑还是添加收货地址
	private boolean defaultaddress_state;// 传地址过来的默认状态
	private boolean addressflag=false;// 修改默认地址是否设置成功的标识，不但用来传值，也用来识别地址设置默认用不用
	
	private Switch switch_deflautaddress;//选择默认地址开关的控件
	/**
	 * Null unless the screen was opened with a flag extra; when present, the success callbacks
	 * answer RESULT_OK with it instead of code 1.
	 */
	private Intent resultIntent;// 从购物车过来时，保存成功后回传的数据
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<AreaViewBO> addressList = new ArrayList<AreaViewBO>();
			switch (msg.what) {
			// A non-null list is the next region level to show.
			case 1:
				addressList = (List<AreaViewBO>) msg.obj;
				if (addressList != null) {
					data.clear();
					data.addAll(addressList);
					// 更新视图
					addressAdapter.notifyDataSetChanged();
				} else { // 记录省市县乡
					// A null list is treated as the end of the tree: the chosen names form the
					// full address and the picker closes.
					if (province != null) {
						address_all.setText(province + city + county + town);
					}
					dialog.dismiss();
				}
				break;
			case 2:
				// Queued from onClick before AId is cleared; the message is handled after onClick
				// returns, so the query already uses the cleared AId.
				loadAddress();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);

		// initView must run first, as initListener and initData use the views and fields it sets
		// up.
		initView(); // 初始化控件
		initListener();
		initData();
		initIntent();
	}

	private void initIntent() {
		String fg = getIntent().getStringExtra("flag");
		// flag is still false at this point, so a missing edit extra means adding.
		edit = getIntent().getBooleanExtra("edit", flag);//编辑或者添加，false是添加，true是编辑
		if (fg != null) {
			flag = true;
		}
		defaultaddress_state=getIntent().getBooleanExtra("defaultaddress_state", false);
		//从地址列表那里传过来的是否是默认地址的状态
		if (UrlUtil.TOAST_LOG_ON_Off) {
			ToastUtils.show(this, "默认地址状态:" + defaultaddress_state);
			Log.e("默认地址状态:", defaultaddress_state + "");
		}
		//判断传过来的默认地址的状态
		switch_deflautaddress=(Switch) this.findViewById(R.id.switch_deflautaddress);
		// The preset happens before the listener below is attached, so it leaves addressflag
		// false; only a user toggle changes it.
		if(defaultaddress_state){
			switch_deflautaddress.setChecked(true);
		}else{
			switch_deflautaddress.setChecked(false);
		}
		/**
		 * 开关切换时记录是否设为默认地址
		 */
		switch_deflautaddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Log.e("默认地址", "默认地址开启");
					addressflag=true;
				}else{
					Log.e("默认地址", "默认地址关闭");
					addressflag=false;
				}
			}
		});
	}
    /**
     * 给各控件添加监听事件
     */
	private void initListener() {
		text_addressadd_cancel.setOnClickListener(this);
		personnal_select_address.setOnClickListener(this);
		text_address_submit.setOnClickListener(this);
	}

	/**
	 * 通过id给变量赋值
	 */
	private void initView() {
		tv_other_phone = (ClearEditText) findViewById(R.id.tv_other_phone);//其他电话
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		text_addressadd_cancel = (TextView) findViewById(R.id.text_addressadd_cancel);
		personnal_select_address = (LinearLayout) findViewById(R.id.personnal_select_address);
		address_all = (TextView) findViewById(R.id.address_all);
		text_address_submit = (TextView) findViewById(R.id.text_address_submit);

		address_phone = (ClearEditText) findViewById(R.id.address_phone);
		address_people = (ClearEditText) findViewById(R.id.address_people);
		address_moreaddress = (ClearEditText) findViewById(R.id.address_moreaddress);
		address_postalcode = (ClearEditText) findViewById(R.id.address_postalcode);

		// The adapter wraps the data list itself, so later changes to that list show after
		// notifyDataSetChanged.
		addressAdapter = new AreaAdapter(data, this);

		userId = PreferencesUtils.getString(this, "userId");
		// 限制输入电话才能输入整形数字
		address_postalcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		address_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		tv_other_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

	}

	// 填充值，如果有address参数则表示编辑地址
	private void initData() {
		// Only launches with an address carry this extra; AId is taken from the stored area so
		// saving without re-picking keeps the old region.
		AddressBO address = (AddressBO) getIntent().getSerializableExtra("data");
		if (address != null) {
			address_people.setText(address.getTrueName());
			address_phone.setText(address.getMobile());
			address_all.setText(address.getProvinceCityCounty());
			address_postalcode.setText(address.getZip());
			address_moreaddress.setText(address.getArea_info());
			addressId = address.getId();
			AId=String.valueOf(address.getAreaId());
		}
	}

	@Override
	public void onClick(View v) {

		// Opening the picker restarts from the top: the path, level and AId are cleared, and a
		// query for the first level is queued.
		if (v.getId() == R.id.personnal_select_address) {
			mHandler.sendEmptyMessage(2);
			AId = null;
			page_flag = 1;
			province = "";
			city = "";
			county = "";
			town = "";
			showAddressDialog();
		}
		// A picker click also reaches this switch and falls to default.
		switch (v.getId()) {
		case R.id.text_addressadd_cancel:
			finish();
			break;
		case R.id.text_address_submit:
			// 点击后保存输入框中的信息
			if (TextUtils.isEmpty(address_people.getText().toString())) {
				DialogUtil.showDialog(this, "请填写收货人", false);
			} else if (!ValidateUtil.OnlyChina(address_people.getText().toString())) {
				DialogUtil.showDialog(this, "收货人只能是中文", false);
			} else if (TextUtils.isEmpty(address_phone.getText().toString())) {
				DialogUtil.showDialog(this, "请填写手机号", false);
			} else if (!ValidateUtil.isMobileNO(address_phone.getText().toString())) {
				DialogUtil.showDialog(this, "请输入正确的手机号", false);
			} else if (TextUtils.isEmpty(address_all.getText().toString())) {
				DialogUtil.showDialog(this, "请填写收货地址", false);
			} else if (TextUtils.isEmpty(address_moreaddress.getText()
					.toString())) {
				DialogUtil.showDialog(this, "请填写详细地址", false);
			}else {

				// Edit requests carry no isDefault, so a switch the user turned on is applied by
				// the separate setDefaultAddress call.
				if (edit) {
					editAdreess();//编辑，传入编辑地址的接口
					if(addressflag){
						setAdreessSelect();//把地址设置为默认地址的接口
					}
				} else {
					addAdreess();
				}
				// Only when the caller passed a "flag" extra: the answer of the save returns
				// RESULT_OK with index 0 and the switch state. A new address is made the default by
				// the save itself (isDefault), as it has no id yet.
				if (flag) {
					resultIntent = new Intent();
					resultIntent.putExtra("addressIndex",0);
					resultIntent.putExtra("addressflag", addressflag);
					flag = false;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把填好的新地址传给后台
	 */
	private void addAdreess() {
		Log.e("asad", "dada");
		// The request is built on a new thread and handed to the shared Volley queue, which
		// delivers its callbacks on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "address_save.htm";
				postStringRequest = new PostStringRequest(Request.Method.POST,
						request_url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Result code is 1 for plain launches, and RESULT_OK with
								// resultIntent when onClick built it.
								setResult(resultIntent == null ? 1 : RESULT_OK, resultIntent);
								finish();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(AddressmendActivity.this, "网络异常，保存失败");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						// 在这里设置需要post的参数
						Map<String, String> params = new HashMap<String, String>();
						// userName, time and sign are not declared in this class and come from
						// BaseActivity.
						params.put("userName", userName);
						params.put("user", userId);
						params.put("time", time);
						params.put("sign", sign);
						params.put("trueName", address_people.getText()
								.toString());// 收货人
						params.put("area_id", AId);// id
						// When no address extra was given this sends 0.
						params.put("addressId", addressId + "");// 地址id
						Log.e("addressId", addressId + "");
						// A new address becomes the default through this value; with the switch
						// off an empty string is sent.
						params.put("isDefault", addressflag ? "default" : "");// 设为默认地址
						params.put("area_info", address_moreaddress.getText()
								.toString());// 详细地址
						params.put("mobile", address_phone.getText()
								.toString());// 手机号
						params.put("telephone", tv_other_phone.getText()
								.toString());// 其他电话
						params.put("zip", address_postalcode.getText()
								.toString());// 邮政编码
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	/**
	 * Same endpoint as addAdreess with the passed addressId. On success it sets result 1 (RESULT_OK
	 * with the cart's data when opened with a flag) and closes the screen.
	 */
	private void editAdreess() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "address_save.htm";
				postStringRequest = new PostStringRequest(Request.Method.POST,
						request_url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								setResult(resultIntent == null ? 1 : RESULT_OK, resultIntent);
								finish();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(AddressmendActivity.this, "网络异常，保存失败");
							}
						}) {
					// Same fields as addAdreess except isDefault.
					@Override
					protected Map<String, String> getParams() {
						// 在这里设置需要post的参数
						Map<String, String> params = new HashMap<String, String>();
						params.put("userName", userName);
						params.put("user", userId);
						params.put("time", time);
						params.put("sign", sign);
						params.put("trueName", address_people.getText()
								.toString());// 收货人
						params.put("area_id", AId);// id
						params.put("addressId", addressId + "");// 地址id
						params.put("area_info", address_moreaddress.getText()
								.toString());// 详细地址
						params.put("mobile", address_phone.getText()
								.toString());// 手机号
						params.put("telephone", tv_other_phone.getText()
								.toString());// 其它电话
						params.put("zip", address_postalcode.getText()
								.toString());// 邮政编码
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	@SuppressLint("InflateParams")
	private void showAddressDialog() {
		// A new view and dialog are built on each open; only the adapter and its data list are
		// kept between opens.
		View view = LayoutInflater.from(this).inflate(R.layout.address, null);
		ListView lv_address = (ListView) view.findViewById(R.id.address);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		// The path line stays hidden until the first pick.
		tv_address.setVisibility(View.GONE);
		tv_address.setText("");
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);

		lv_address.setAdapter(addressAdapter);

		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each pick stores the name for the current level and moves on; for example,
				// picking a province at level 1 sets province and page_flag 2, so the next pick
				// sets city.
				switch (page_flag) {
				case 1:
					province = data.get(position).getAreaName();
					page_flag++;
					break;
				case 2:
					city = data.get(position).getAreaName();
					page_flag++;
					break;
				case 3:
					county = data.get(position).getAreaName();
					page_flag++;
					break;
				case 4:
					town = data.get(position).getAreaName();
					break;
				}

				// The picked id becomes the parent of the next query and, once the tree ends, the
				// area_id saved with the address.
				AId = "" + data.get(position).getId();

				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(province + city + county + town);
				// Loads the picked area's children; the handler then either shows them or, on
				// null, closes the dialog.
				loadAddress();
			}
		});
	}
	/**
	 * 请求地址的接口的解析
	 */
	private void loadAddress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "account_getAreaChilds.htm?" + "userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&parent_id="
						+ AId, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing happens in this callback; the list travels to mHandler as
						// message 1.
						List<AreaViewBO> list = AreaJsonParser
								.parserJSON(response);
						Message msg = mHandler.obtainMessage(1);
						msg.obj = list;
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(AddressmendActivity.this, "网络异常");
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
     /**
      * 设置默认地址的接口请求
      */
	private void setAdreessSelect() {
		Log.e("asad", "设置默认地址接口");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// addressId here is the one initData loaded, and this call is only made for edits.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "setDefaultAddress.htm?" + "userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&userId="
						+userId +"&&addressId="+addressId ,new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								ToastUtils.show(AddressmendActivity.this, "默认地址设置成功");
								// Reuses resultIntent when present so the cart still gets
								// addressIndex, and adds the flag to whichever intent is used.
								Intent intent=resultIntent == null ? new Intent() : resultIntent;
								intent.putExtra("addressflag", addressflag);//携带默认地址修改成功的状态
								setResult(resultIntent == null ? 1 : RESULT_OK, intent);
								finish();	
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

}
