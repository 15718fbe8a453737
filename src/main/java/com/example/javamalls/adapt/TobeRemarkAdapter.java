/*
 * Lists orders awaiting evaluation inside TobeEvaluadedActivity, with the order code and a strip
 * of goods details. Tapping the evaluation area opens a dialog listing that order's goods through
 * a TobeRemarksItemAdapter. Tapping a good calls the activity's jump with the order id, the good,
 * its index, the order's row and its isRemarks value. The dialog and item adapter of the latest
 * tap are kept in fields so the activity can later close the dialog or refresh its list. That
 * makes gotoRemarks a prerequisite for dialogDismiss and adapterupdate.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.TobeEvaluadedActivity;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.Tools;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeRemarkAdapter extends BaseAdapter {
	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private TobeEvaluadedActivity mContext;
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time
			+ "YOUR_SIGN_SALT");
	/**
	 * The most recently opened remarks dialog; every gotoRemarks call replaces it.
	 */
	Dialog dialog;
	private TobeEvaluadedActivity tobeEvaluadedActivity;
	/**
	 * The item adapter of the latest dialog; the local adapter in getView is a different object.
	 */
	private TobeRemarksItemAdapter adapter;
	private int flag;
	
	public TobeRemarkAdapter(List<OrderBO> categories,TobeEvaluadedActivity context) {
		this.categories = categories;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.tobeEvaluadedActivity = tobeEvaluadedActivity;
	}
	/**
	 * Needs gotoRemarks to have run first; before that, dialog is null.
	 */
	public void dialogDismiss(){
		dialog.dismiss();
	}
	/**
	 * Refreshes the goods list in the latest dialog; like dialogDismiss, it needs gotoRemarks to
	 * have run.
	 */
	public void adapterupdate(){
		adapter.notifyDataSetChanged();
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
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderBO category = categories.get(position);
		flag = position;
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.buyer_activity_tobe_evaluation_item,
					null);
			holder = new ViewHolder();
			holder.toevaluation = (TextView) convertView
					.findViewById(R.id.toevaluation);
			holder.tv_evaluation_order_code = (TextView) convertView
					.findViewById(R.id.tv_evaluation_order_code);
			holder.hlv_tobe_evaluation = (HorizontalListView) convertView
					.findViewById(R.id.hlv_tobe_evaluation);
			holder.layout_to_evaluation = (LinearLayout) convertView
					.findViewById(R.id.layout_to_evaluation);
			holder.tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_look_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//查看订单
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is the activity itself, so lookOrder is called on it directly.
				mContext.lookOrder(position, category);
			}
		});
		// Set visible on every bind so a recycled row never keeps a hidden state.
		holder.toevaluation.setVisibility(View.VISIBLE);
		holder.tv_evaluation_order_code.setText(category.getOrderId());
		CommodityDetailAdapter adapter = new CommodityDetailAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_tobe_evaluation.setAdapter(adapter);
		holder.layout_to_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order's getId value as text, the row position and the goods list.
				gotoRemarks(String.valueOf(category.getId()), position,
						category.getGoodsCart());
			}
		});
		return convertView;
	}

	@SuppressLint("InflateParams")
	private void gotoRemarks(final String orderId, final int p,
			final List<shopBean> list) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_tobe_evaluation_adapter_item, null);
		ListView lv_roberemarks_item = (ListView) view
				.findViewById(R.id.lv_roberemarks_item);
		Button button = (Button) view.findViewById(R.id.btn_toberemarks_sure);
		// The content view is set after show, so the dialog's own setup on first show does not
		// replace it.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		// Built from the same goods list passed in as list, so positions line up: item 2 in the
		// dialog maps to list.get(2).
		adapter = new TobeRemarksItemAdapter(
				categories.get(p).getGoodsCart(), mContext);
		lv_roberemarks_item.setAdapter(adapter);
		lv_roberemarks_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// p is the order row from getView, and position is the good's index inside that
				// order.
				mContext.jump(orderId,
							list.get(position), position,p,list.get(position).getIsRemarks());
				}
		});
		// The sure button only closes the dialog; the remarks themselves go through jump.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private static class ViewHolder {
		public TextView toevaluation;
		public TextView tv_evaluation_order_code;
		public HorizontalListView hlv_tobe_evaluation;
		public LinearLayout layout_to_evaluation;
		public TextView tv_look_order;
	}
}
