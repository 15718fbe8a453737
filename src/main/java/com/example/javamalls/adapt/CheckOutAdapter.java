/*
 * Binds a list of shopBean rows into a layout chosen by the caller through resourceId, and that
 * layout has to contain all six view ids looked up in getView. Rows are recycled through a
 * ViewHolder kept as the row's tag, so every bind sets every field again. orderTime is one value
 * for the whole list, not one per item.
 */
package com.example.javamalls.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

/**
 * 确认订单和订单详情中的商品列表：图片、名称、规格、单价、数量，
 * 有下单时间时 (订单详情) 每行也显示下单时间。
 */
public class CheckOutAdapter extends BaseAdapter {
	private List<shopBean> list;
	private LayoutInflater inflater;
	private String orderTime;
	private int resourceId;

	public CheckOutAdapter(Context context, String orderTime, List<shopBean> list, int resourceId) {
		this.orderTime = orderTime;
		this.list = list;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows and never calls getView or
		// getItem with it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		shopBean bean = list.get(position);
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the row's layout params
			// while leaving the ListView to add the row itself.
			convertView = inflater.inflate(resourceId, parent, false);
			holder = new ViewHolder();
			holder.img_checkout_goods = (ImageView) convertView.findViewById(R.id.img_checkout_goods);
			holder.tv_checkout_name = (TextView) convertView.findViewById(R.id.tv_checkout_name);
			holder.tv_checkout_spec = (TextView) convertView.findViewById(R.id.tv_checkout_spec);
			holder.tv_checkout_price = (TextView) convertView.findViewById(R.id.tv_checkout_price);
			holder.tv_checkout_number = (TextView) convertView.findViewById(R.id.tv_checkout_number);
			holder.tv_checkout_time = (TextView) convertView.findViewById(R.id.tv_checkout_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtil.displayImage(bean.getShopPicture(), holder.img_checkout_goods, ImageUtil.getDisplayOptions());
		holder.tv_checkout_name.setText(bean.getShopName());
		holder.tv_checkout_spec.setText("规格 ：" + bean.getSpec_info());
		holder.tv_checkout_price.setText("￥" + bean.getStore_price());
		holder.tv_checkout_number.setText("x" + bean.getShopNumber());
		// Both branches set visibility because a recycled row may have been hidden or shown by an
		// earlier bind. An empty string hides the time just as null does.
		if (orderTime == null || orderTime.length() == 0) {
			holder.tv_checkout_time.setVisibility(View.GONE);
		} else {
			holder.tv_checkout_time.setVisibility(View.VISIBLE);
			holder.tv_checkout_time.setText("下单时间：" + orderTime);
		}
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter; they cache the lookups made when a row
	 * is first inflated.
	 */
	private static class ViewHolder {
		public ImageView img_checkout_goods;
		public TextView tv_checkout_name;
		public TextView tv_checkout_spec;
		public TextView tv_checkout_price;
		public TextView tv_checkout_number;
		public TextView tv_checkout_time;
	}
}
