/*
 * Lists orders a seller still has to ship and lets the seller confirm shipment. Each row shows the
 * order code, the amount paid and the goods' pictures. Tapping the confirm text opens a
 * confirm/cancel dialog. Confirming builds a POST request to seller_deliver_goods, carrying the
 * user name, time, sign, the stored user id and the order id, and adds it to the application's
 * shared Volley queue. On success the owning TobeSendActivity's pull-down refresh handler is
 * called and a success toast shown; on error only a failure toast appears.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.TobeSendActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeSendAdapter extends BaseAdapter	{
	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private String userId;
	private PostStringRequest postStringRequest;
	private TobeSendActivity mContext;
	/**
	 * Computed once at construction, so every shipment request from this adapter carries the same
	 * time and sign.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time + "SIGN_SECRET_PLACEHOLDER");
	public TobeSendAdapter(List<OrderBO> categories,MallApplication mapplication,TobeSendActivity mContext)	{
		this.categories = categories;
		this.mContext = mContext;
		inflater  = LayoutInflater.from(mContext);
		this.myApplication = mapplication;
		mRequestQueue = myApplication.getRequestQueue();
		// Read once from preferences under the key userId; a later change to that value is not
		// seen by this adapter.
		userId = PreferencesUtils.getString(mContext, "userId");
	}

	@Override
	public int getCount()	{
		return categories==null?0:categories.size();
	}

	@Override
	public Object getItem(int position)	{
		return categories.get(position);
	}

	@Override
	public long getItemId(int position)	{
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)	{
		final OrderBO category = categories.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_tobe_send_item,null);
			holder = new ViewHolder();
			holder.tv_send_oder_code = (TextView) convertView.findViewById(R.id.tv_send_oder_code);//订单编号
			holder.tv_send_real_payment = (TextView)convertView.findViewById(R.id.tv_send_real_payment);//实付款金额
			holder.hlv_send_gphotos = (HorizontalListView) convertView.findViewById(R.id.hlv_send_gphotos);//照片
			holder.tv_send_look_order = (TextView)convertView.findViewById(R.id.tv_send_look_order);//查看订单明细
			holder.tv_send_look_sure = (TextView) convertView.findViewById(R.id.tv_send_look_sure);//确认发货
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}		
		holder.tv_send_oder_code.setText(category.getOrderId());//订单编号
		// Prefixes the yuan sign to the total price; for example, a total of 99.5 is shown as
		// ￥99.5.
		holder.tv_send_real_payment.setText("￥"+category.getTotalPrice());//实付款金额
		// A new picture adapter is made on each bind so that a recycled row shows this order's
		// goods rather than the previous order's.
		CommodityPictureAdapter adapter = new CommodityPictureAdapter(category.getGoodsCart(), mContext);
		holder.hlv_send_gphotos.setAdapter(adapter);//订单照片
		holder.tv_send_look_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends the order's numeric id, not the displayed order code, to the confirmation
				// step.
				showDialog(String.valueOf(category.getId()));
			}}
			);
		holder.tv_send_look_order.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mContext.lookOrder(position,category);
			}});
		return convertView;
	}
	private static class ViewHolder	{
		public TextView tv_send_oder_code;
		public TextView tv_send_real_payment;
		public TextView tv_send_look_order;
		public TextView tv_send_look_sure;
		public HorizontalListView hlv_send_gphotos;
	}
	/**
	 * Cancel is a neutral button with an empty handler; the dialog closes by itself and no request
	 * is made.
	 */
	private void showDialog(final String orderId){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
		builder.setMessage("确认发货？")
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	               public void onClick(DialogInterface dialog, int id) {  
	            	   confirmDeliver(orderId);
	               }  
	           }).setNeutralButton("取消", new DialogInterface.OnClickListener() {  
	               public void onClick(DialogInterface dialog, int id) {
	            	   
	               }  
	           });  
	    // 创建AlertDialog对象  
	    builder.show();  
	}
	private void confirmDeliver(final String orderId){
		// The thread only builds the request and enqueues it; Volley does the network work and
		// calls the listeners back on the main thread, which is why they can touch the activity
		// and show toasts.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The URL is built from the base address plus the user name, time, sign, the user
				// id read at construction and the order id.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"seller_deliver_goods.htm" +
						"?userName="+userName+"&&time="+time+"&&sign="+sign+"&&userId="+userId+"&&orderId="+orderId,
	            		new Response.Listener<String>() {
			                @Override
			                public void onResponse(String response) {
			                	// Calls the activity's pull-down refresh handler directly, passing
			                	// null in place of a refresh view.
			                	mContext.onPullDownToRefresh(null);
			                	ToastUtils.show(mContext, "发货成功");
			                }
	            		}, new Response.ErrorListener() {
			                @Override
			                public void onErrorResponse(VolleyError error) {
			                	// On failure the list is left unchanged and only a toast is shown.
			                	ToastUtils.show(mContext, "确认发货失败");
			                }
	            		});
				mRequestQueue.add(postStringRequest);
			}}).start();
	}
}
