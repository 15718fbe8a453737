/*
 * Shows store search results as rows from condition_searchstore_item, each with the store's
 * picture and name. getCount reports 0 for a null list, but getItem and getView index it directly.
 * getView keeps the two views in a ViewHolder on the row's tag and sets both on each call.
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
import com.example.javamalls.empty.StoreBO;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class SearchConditionAdapterstore extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StoreBO> categories;
	private Context mContext;
	public SearchConditionAdapterstore(List<StoreBO> categories,Context mContext) {
		super();
		this.categories = categories;
		this.mContext=mContext;
		this.inflater = LayoutInflater.from(mContext);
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
		final StoreBO category = categories.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.condition_searchstore_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_condition_search_head = (ImageView) convertView
					.findViewById(R.id.img_condition_search_head);
			viewHolder.text_condition_search_price = (TextView) convertView
					.findViewById(R.id.text_condition_search_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The picture reference from getBound_img goes to ImageUtil on every bind, so a reused row
		// drops the earlier store's picture.
		ImageUtil.displayImage(category.getBound_img(),
				viewHolder.img_condition_search_head, ImageUtil.getDisplayOptions());
		// The store's name is written into text_condition_search_price, which is the row's only
		// text view.
		viewHolder.text_condition_search_price.setText(category.getName());
		
		return convertView;
	}

	private static class ViewHolder {
		public ImageView img_condition_search_head;
		public TextView text_condition_search_price;
	}

}
