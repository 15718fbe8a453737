/*
 * Shows goods search results as rows from condition_search_item: a picture, the goods name, the
 * store price, the store name and a recent sales count. getCount reports 0 for a null list, while
 * getItem and getView index it directly. getView finds the row's child views once per inflated row
 * and keeps them in a ViewHolder on the row's tag. It then sets the displayed fields again on each
 * call, so reused rows show the current item.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class SearchConditionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Goods> categories;
	private Context mContext;
	public SearchConditionAdapter(List<Goods> categories,Context mContext) {
		super();
		this.categories = categories;
		this.mContext=mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods category = categories.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.condition_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_condition_search_head = (ImageView) convertView
					.findViewById(R.id.img_condition_search_head);
			viewHolder.text_condition_search_name = (TextView) convertView
					.findViewById(R.id.text_condition_search_name);
			viewHolder.text_condition_search_storename = (TextView) convertView
					.findViewById(R.id.text_condition_search_storename);
			viewHolder.text_condition_search_price = (TextView) convertView
					.findViewById(R.id.text_condition_search_price);
			viewHolder.text_condition_search_remarks = (TextView) convertView
					.findViewById(R.id.text_condition_search_remarks);
			viewHolder.text_condition_search_people = (TextView) convertView
					.findViewById(R.id.text_condition_search_people);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each bind passes the current item's image, which replaces a reused row's earlier
		// picture.
		ImageUtil.displayImage(category.getImg_head(),
				viewHolder.img_condition_search_head, ImageUtil.getDisplayOptions());
		viewHolder.text_condition_search_name
				.setText(category.getGoods_name());
		// The price is a fixed prefix character followed by the store price.
		viewHolder.text_condition_search_price.setText("\uffe5"+category.getStore_price());
		viewHolder.text_condition_search_storename.setText(category.getGoods_store_name());
		// The sales count is placed between fixed leading and trailing text; for a count of 12,
		// the digits 12 appear between them.
		viewHolder.text_condition_search_people.setText("\u8fd1\u671f\u6210\u4ea4"+category.getGoods_salenum()+"\u6b21");

		return convertView;
	}

	private static class ViewHolder {
		public ImageView img_condition_search_head;
		public TextView text_condition_search_name;
		public TextView text_condition_search_price;
		public TextView text_condition_search_remarks;
		public TextView text_condition_search_people;
		private TextView  text_condition_search_storename;
	}

}
