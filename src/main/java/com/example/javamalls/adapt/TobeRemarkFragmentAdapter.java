/*
 * Lists orders waiting for a buyer's review, one row per OrderBO. Each row shows the order code, a
 * horizontal strip of the order's goods and two actions. Tapping the look-order text hands the row
 * position and order to the owning TobeEvaluadedFragment. Tapping the review area opens a dialog
 * that lists that order's goods through a TobeRemarksItemAdapter, and choosing a good there calls
 * the fragment's jump. The dialog and that inner adapter are kept in fields, so the fragment can
 * later close the dialog with dialogDismiss or redraw the goods list with adapterupdate.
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
import com.example.javamalls.fragment.TobeEvaluadedFragment;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.Tools;
import com.example.javamalls.widget.HorizontalListView;

import java.util.List;

public class TobeRemarkFragmentAdapter extends BaseAdapter	{
	private List<OrderBO> categories;
	private LayoutInflater inflater;
	private Context mContext;
	private TobeRemarksItemAdapter adapter;
	/**
	 * Computed once when the adapter is constructed, so time and the sign derived from userName,
	 * time and a fixed string stay the same for the adapter's whole life.
	 */
	public String time = Tools.null2String(System.currentTimeMillis());
	public String userName = "root";
	public String sign = Md5.getMd5String(userName + time + "SIGN_SECRET_PLACEHOLDER");
	/**
	 * Holds the dialog most recently opened by gotoRemarks; dialogDismiss and the dialog's own
	 * confirm button both act on this field.
	 */
	Dialog dialog;
	private int flag;
	private TobeEvaluadedFragment tobeEvaluadedFragment;
	/**
	 * Leaves tobeEvaluadedFragment unset, while the click handlers built in getView and
	 * gotoRemarks call through that field.
	 */
	public TobeRemarkFragmentAdapter(List<OrderBO> categories,FragmentActivity mContext)	{
		this.categories = categories;
		this.mContext = mContext;
		inflater  = LayoutInflater.from(mContext);
	}
	public TobeRemarkFragmentAdapter(List<OrderBO> categories,FragmentActivity mContext,TobeEvaluadedFragment tobeEvaluadedFragment)	{
		this.categories = categories;
		this.mContext = mContext;
		inflater  = LayoutInflater.from(mContext);
		this.tobeEvaluadedFragment = tobeEvaluadedFragment;
	}
	/**
	 * Closes the dialog stored by the last gotoRemarks call, so a dialog has to have been opened
	 * through this adapter first.
	 */
	public void dialogDismiss(){
		dialog.dismiss();
	}
	/**
	 * Redraws the goods list inside the open dialog (the TobeRemarksItemAdapter created by
	 * gotoRemarks), not this order list.
	 */
	public void adapterupdate(){
		adapter.notifyDataSetChanged();
	}
	@Override
	public int getCount()	{
		// A null order list is treated as empty instead of failing.
		return categories==null?0:categories.size();
	}

	@Override
	public Object getItem(int position)	{
		return categories.get(position);
	}

	@Override
	public long getItemId(int position)	{
		// Ids are plain row positions, so they do not follow an order if the list is reordered.
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)	{
		final OrderBO category = categories.get(position);
		flag = position;
		ViewHolder holder = null;
		// Rows are inflated once and then recycled; the ViewHolder in the tag caches the child
		// views, so findViewById runs only on first inflation.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.buyer_activity_tobe_evaluation_item,null);
			holder = new ViewHolder();
			holder.tv_evaluation_order_code = (TextView) convertView.findViewById(R.id.tv_evaluation_order_code);
			holder.hlv_tobe_evaluation = (HorizontalListView) convertView.findViewById(R.id.hlv_tobe_evaluation);
			holder.layout_to_evaluation = (LinearLayout) convertView.findViewById(R.id.layout_to_evaluation);
			holder.tv_look_order = (TextView) convertView.findViewById(R.id.tv_look_order);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}		
		// Listeners are rebuilt on every bind so that a recycled row always acts on the order now
		// shown at this position, not the one it was first inflated for.
		View.OnClickListener lookOrder = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tobeEvaluadedFragment.lookOrder(position,category);
			}			
		};
		holder.tv_look_order.setOnClickListener(lookOrder);
		holder.tv_evaluation_order_code.setText(category.getOrderId());//订单编号
		// This local adapter shadows the adapter field; the field is set only in gotoRemarks.
		CommodityDetailAdapter adapter = new CommodityDetailAdapter(category.getGoodsCart(), mContext);
		holder.hlv_tobe_evaluation.setAdapter(adapter);//订单照片
		holder.layout_to_evaluation.setVisibility(View.VISIBLE);
		View.OnClickListener tevaluation = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes the order's numeric id as a string rather than the displayed order code;
				// for example, an id of 42 becomes "42".
				gotoRemarks(String.valueOf(category.getId()),position,category.getGoodsCart());
			}			
		};
		holder.layout_to_evaluation.setOnClickListener(tevaluation);
		return convertView;
	}
	private static class ViewHolder	{
		public TextView tv_evaluation_order_code;
		public TextView tv_look_order;
		public HorizontalListView hlv_tobe_evaluation;
		public LinearLayout  layout_to_evaluation;
	}
	@SuppressLint("InflateParams")
	private void gotoRemarks(final String orderId,final int index,final List<shopBean> list){
		// Inflated with no parent, which is why InflateParams is suppressed; the view is placed
		// into the dialog window below.
		View alter_dialog = LayoutInflater.from(mContext).inflate(R.layout.activity_tobe_evaluation_adapter_item, null);
		final ListView lv_roberemarks_item = (ListView) alter_dialog.findViewById(R.id.lv_roberemarks_item);
		final Button btn_toberemarks_sure = (Button) alter_dialog.findViewById(R.id.btn_toberemarks_sure);
		dialog = new AlertDialog.Builder(mContext).create(); 
		// show runs before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace content set earlier.
		dialog.show(); 
		dialog.getWindow().setContentView(alter_dialog);
		// Reads the goods from categories at index; getView passes that same order's goods as
		// list, so the dialog rows and the listener below refer to the same items.
		adapter = new TobeRemarksItemAdapter(categories.get(index).getGoodsCart(), mContext);
        lv_roberemarks_item.setAdapter(adapter);
        lv_roberemarks_item.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sends the order id, the tapped good, the good's position within the order, index
				// (the order's row in this list) and the good's current remark flag.
				tobeEvaluadedFragment.jump(orderId,list.get(position),position, index,list.get(position).getIsRemarks());
			}	
		});
        btn_toberemarks_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
	}
}
