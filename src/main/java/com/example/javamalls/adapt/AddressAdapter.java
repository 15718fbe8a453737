/*
 * List adapter for the shipping-address screen of AddressManageActivity. Each row shows the
 * recipient, a masked phone number, the region and a default-address marker. Row controls open the
 * edit screen through the activity, delete after a confirm dialog, or mark the address as default.
 * Delete and set-default requests go through the application's Volley queue; on success, loadData
 * refetches the list, and mHandler message 1 replaces the contents of categories in place. Click
 * handlers write userId and addressId before the request methods read them, so these fields carry
 * state from a click to its request.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.AddressManageActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.json.AddressJsonParser;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
	/**
	 * The same list object the caller passed in; clear, addAll and remove here change the caller's
	 * list too.
	 */
	private List<AddressBO> categories;
	private AddressManageActivity mContext;
	private LayoutInflater inflater;
	private PostStringRequest postStringRequest;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	/**
	 * Set by the delete, default and select clicks; loadData later sends it as the user parameter.
	 */
	private Long userId;
	private Long addressId;
	private String tempIndex;
	/**
	 * Computed once at adapter construction, so every request this adapter sends reuses the same
	 * time and sign.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time
			+ "SIGN_SALT_PLACEHOLDER");
	private List<AddressBO> data = new ArrayList<AddressBO>();
	/**
	 * True only during the edit click, and only for the default row. It is reset right after the
	 * activity call, so it never leaks into the next click.
	 */
	private Boolean defaultaddress_state=false;

	public AddressAdapter(List<AddressBO> categories,
		AddressManageActivity mContext, MallApplication myApplication,
		String index) {
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		tempIndex = index;
		this.myApplication = myApplication;
		this.mRequestQueue = this.myApplication.getRequestQueue();
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list reloads.
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final AddressBO category = categories.get(position);
		// Inflates and caches child views only for a fresh row; recycled rows reuse the ViewHolder
		// kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.personnal_manage_address_item, null);
			holder = new ViewHolder();
			holder.text_address_manage_name = (TextView) convertView
					.findViewById(R.id.text_address_manage_name);
			holder.text_address_manage_tel = (TextView) convertView
					.findViewById(R.id.text_address_manage_tel);
			holder.text_address_manage_more = (TextView) convertView
					.findViewById(R.id.text_address_manage_more);
			holder.text_address_manage_time = (TextView) convertView
					.findViewById(R.id.text_address_manage_time);
			holder.text_address_delete = (TextView) convertView
					.findViewById(R.id.text_address_delete);
			holder.default_dizhi = (TextView) convertView
					.findViewById(R.id.default_dizhi);
			holder.ll_address_edit = (LinearLayout) convertView
					.findViewById(R.id.ll_address_edit);
			holder.ll_address_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_address_delete);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.setdefaultaddress = (TextView)convertView.findViewById(R.id.setdefaultaddress);
			holder.text_address_edit =(TextView)convertView.findViewById(R.id.text_address_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are re-attached on every bind because a recycled view still holds closures
		// over the previous row's category.
		holder.ll_address_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(category.getId());
				// Assigned after showDialog returns, but the dialog is non-blocking, so it is set
				// before the user can confirm and trigger loadData.
				userId = category.getUser_id();
			}
		});
		
		// A value of 1 marks the default address; any other value shows the "set as default" text
		// and the unselected icon.
		if(category.getDefaultAddress() == 1){
			holder.setdefaultaddress.setText("默认地址");
			holder.setdefaultaddress.setTextColor(Color.RED);
			holder.iv_select.setBackgroundResource(R.drawable.select5);
		}else{
			holder.setdefaultaddress.setText("设为默认");
			holder.setdefaultaddress.setTextColor(Color.BLACK);
			holder.iv_select.setBackgroundResource(R.drawable.select6);
		}
		
		holder.ll_address_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(category.getDefaultAddress() == 1){
					defaultaddress_state=true;
				}
				// Passes true only when this row is the default, e.g. a row with
				// getDefaultAddress() == 1 sends (category, true), all others send false.
				mContext.toAddressActivity(category,defaultaddress_state);
				defaultaddress_state=false;
			}
		});
		
		holder.setdefaultaddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text and the icon set the same two fields and fire the same request, so
				// either tap marks this row as default.
				addressId=category.getId();
		        userId=category.getUser_id();
			setAdreessSelect();

			}
		});
		holder.iv_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                addressId=category.getId();
                userId=category.getUser_id();
			setAdreessSelect();
			}
		});

		// Mask the middle digits of the phone number
		if(category.getMobile()!=null &&category.getMobile().length()>6){
			String mobile = category.getMobile().subSequence(0, 3) + "****"
					+ category.getMobile().subSequence(7, category.getMobile().length());
			holder.text_address_manage_tel.setText(mobile);
	    }
		holder.text_address_manage_name.setText(category.getTrueName());
		// Region and street detail are joined with no separator.
		holder.text_address_manage_more.setText(category.getProvinceCityCounty()
				+ category.getArea_info());
		return convertView;
	}
	private static class ViewHolder {
		public TextView text_address_manage_name;
		public TextView text_address_manage_tel;
		public TextView text_address_manage_more;
		public TextView text_address_manage_time;
		public TextView text_address_delete;
		public TextView default_dizhi;
		public LinearLayout ll_address_edit;
		public LinearLayout ll_address_delete;
		public ImageView iv_select;
		public TextView  setdefaultaddress;
		public TextView  text_address_edit;
	}

	/**
	 * The address id is captured as a parameter, so the dialog deletes the row it was opened for
	 * even if the fields change meanwhile. The neutral button has an empty handler and just
	 * dismisses.
	 */
	private void showDialog(final long addressId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认删除此收货地址？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delAddress(addressId);
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	private void delAddress(final long addressId) {
		// A worker thread only builds and enqueues the request; the query string uses "&&" between
		// parameters.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "address_del.htm?userName=" + userName + "&&time="
						+ time + "&&sign=" + sign + "&&addressId=" + addressId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The list may have been reloaded since the dialog was shown, so the
								// address is looked up by its id; the reload shows a new default.
								for (AddressBO address : categories) {
									if (address.getId() == addressId) {
										// Breaking immediately after remove is required:
										// continuing the for-each over a modified list would throw
										// ConcurrentModificationException.
										categories.remove(address);
										break;
									}
								}
								notifyDataSetChanged();
								ToastUtils.show(mContext, "删除收货地址成功");
								mContext.hasRecords();
								// After the local removal, a reload fetches the server's view of
								// the list so the default marker reflects the deletion.
								loadData();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(mContext, "删除收货地址失败");
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 carries the parsed address list. A null list leaves the current rows
				// untouched.
				List<AddressBO> data = (List<AddressBO>) msg.obj;
				if (data != null) {
					// Clearing and refilling the existing list, rather than swapping the
					// reference, keeps the caller's list object in sync.
					categories.clear();
					categories.addAll(data);
					notifyDataSetChanged();
				}
				break;
			case 2:
				// Message 2 is sent after a successful set-default and triggers a refetch.
				loadData();
				break;
			}
		}
	};
	private void setAdreessSelect(){
		if(UrlUtil.TOAST_LOG_ON_Off){
			Log.e("asad", "设置默认地址接口");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				// Uses the userId and addressId last written by the default click.
				postStringRequest=new PostStringRequest(UrlUtil.BASIC_URL
						+ "setDefaultAddress.htm?userName=" + userName +
						 "&&time=" + time 
						+ "&&sign=" + sign +
						 "&&userId=" + userId +                                                                                               
						"&&addressId="+addressId,
						new Response.Listener<String>() {
							
							@Override
							public void onResponse(String response) {
								if(UrlUtil.TOAST_LOG_ON_Off){
									Log.e("默认地址设置成功", "默认地址设置成功" + response.toString());
								}
								ToastUtils.show(mContext,"默认地址设置成功");
								// The refresh goes through the handler instead of calling loadData
								// directly.
								Message msg=mHandler.obtainMessage(2);
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								if(UrlUtil.TOAST_LOG_ON_Off){
									Log.e("response", error.getMessage(), error);
								}
							}
						});
				mRequestQueue.add(postStringRequest);
				
			}
		}).start();
		
	}
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only reached after a delete or set-default, both of which assign userId first.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "deliverAddress.htm?userName=" + userName +
						 "&&time=" + time 
						+ "&&sign=" + sign  + 
						 "&&user=" +userId,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The parsed list is handed to the handler as msg.obj rather than
							// applied here.
							List<AddressBO> data = AddressJsonParser.parserJSON(response);
							Message msg = mHandler.obtainMessage(1);
							msg.obj = data;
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
	
}
