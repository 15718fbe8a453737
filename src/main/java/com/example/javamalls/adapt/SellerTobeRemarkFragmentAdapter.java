/*
 * Shows the seller's orders awaiting evaluation as rows with an order code and a goods strip.
 * Tapping a row's evaluation layout opens a dialog listing that order's goods. Picking one passes
 * the order id, the goods item, its index, the row position and its remark status to the
 * fragment's jump. The dialog and item adapter are kept in fields, so the fragment can later close
 * the dialog with dialogDismiss or refresh its items with adapterupdate. Both may only be called
 * after gotoRemarks has opened a dialog.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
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
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.fragment.SellerTobeEvaluadedFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.Tools;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class SellerTobeRemarkFragmentAdapter extends BaseAdapter {

	private List<OrderBO> categories;
	private Context mContext;
	private LayoutInflater inflater;
	private TobeRemarksItemAdapter adapter;
	Dialog dialog;
	private SellerTobeEvaluadedFragment tobeEvaluadedFragment;
	/**
	 * Overwritten in every getView, so it holds the position of the row bound most recently, not
	 * necessarily one that is visible.
	 */
	private int flag;
	
	// sign验证
	public String time = Tools.null2String(System.currentTimeMillis()); 
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time + "SIGN_SALT_PLACEHOLDER");
	
	/**
	 * Leaves tobeEvaluadedFragment null, yet the look-order and goods-item handlers call it; only
	 * the three-argument constructor gives those clicks a target.
	 */
	public SellerTobeRemarkFragmentAdapter(List<OrderBO> categories,
			FragmentActivity context) {
		this.categories = categories;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	public SellerTobeRemarkFragmentAdapter(List<OrderBO> categories,
			FragmentActivity context,SellerTobeEvaluadedFragment tobeEvaluadedFragment2) {
		this.categories = categories;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.tobeEvaluadedFragment = tobeEvaluadedFragment2;
	}
	/**
	 * Needs gotoRemarks to have run, because dialog is only assigned there.
	 */
	public void dialogDismiss() {
		dialog.dismiss();
	}
	/**
	 * Refreshes the goods list of the dialog opened last; adapter is also only assigned in
	 * gotoRemarks.
	 */
	public void adapterupdate() {
		adapter.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int arg0) {
		return categories.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final OrderBO category = categories.get(position);
		flag = position;
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tobe_evaluation_item,
					null);
			holder = new ViewHolder();
			
			holder.tv_evaluation_order_code = (TextView) convertView.findViewById(R.id.tv_evaluation_order_code);
			holder.hlv_tobe_evaluation = (HorizontalListView) convertView.findViewById(R.id.hlv_tobe_evaluation);
			holder.layout_to_evaluation  = (LinearLayout) convertView.findViewById(R.id.layout_to_evaluation);
			holder.tv_look_order = (TextView) convertView.findViewById(R.id.tv_look_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set again on each bind so the listener captures this row's current position and order
		// rather than those of a recycled row.
		holder.tv_look_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tobeEvaluadedFragment.lookOrder(position,category);
			}
		});
		holder.tv_evaluation_order_code.setText(category.getOrderId());

		CommodityDetailAdapter commodityDetailAdapter = new CommodityDetailAdapter(
				category.getGoodsCart(), mContext);
		holder.hlv_tobe_evaluation.setAdapter(commodityDetailAdapter);
		
		holder.layout_to_evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the row position along so the item click inside the dialog can report
				// which order row it came from.
				gotoRemarks(String.valueOf(category.getId()),position,category.getGoodsCart());
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_evaluation_order_code,tv_look_order;
		public HorizontalListView hlv_tobe_evaluation;
		public LinearLayout layout_to_evaluation;		
	}
	
	@SuppressLint("InflateParams")
	private void gotoRemarks(final String orderId,final int position,final List<shopBean> list) {
		 View view = LayoutInflater. from(mContext).inflate(R.layout.activity_tobe_evaluation_adapter_item, null);
		 ListView lv_roberemarks_item = (ListView) view.findViewById(R.id.lv_roberemarks_item);
		 Button button = (Button) view.findViewById(R.id.btn_toberemarks_sure);
		 // show() comes before setContentView because the dialog installs its own layout when
		 // first shown; setting content afterwards replaces it with the goods list.
		 dialog = new AlertDialog.Builder(mContext).create();
		 dialog.show();
		 dialog.getWindow().setContentView(view);
		 // Built from the same goods list as the list parameter, looked up again by position.
		 adapter = new TobeRemarksItemAdapter(categories.get(position).getGoodsCart(), mContext);
		lv_roberemarks_item.setAdapter(adapter);

		lv_roberemarks_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				
				// position1 indexes the goods inside the dialog, while position is the outer order
				// row; for example, the third item of row 5 passes 2 and 5.
				tobeEvaluadedFragment.jump(orderId,list.get(position1),position1,position,list.get(position1).getIsRemarks());
				}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only closes the dialog; anything chosen in it has already gone to the fragment
				// through the item clicks.
				dialog.dismiss();
			}
		});
	}
	
}
