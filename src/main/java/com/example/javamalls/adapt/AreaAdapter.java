/*
 * Adapts a list of AreaViewBO items into one-line rows showing each area's name. Row views are
 * reused through a ViewHolder kept as the view's tag.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.AreaViewBO;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private List<AreaViewBO> data;
	private Context mContext;
	private LayoutInflater mInflater;

	public AreaAdapter(List<AreaViewBO> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AreaViewBO goods = data.get(position);

		// Inflation and the findViewById lookup happen only for fresh rows; recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_add_item, null);
			holder = new ViewHolder();
			holder.tv_address_item = (TextView) convertView
					.findViewById(R.id.tv_address_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled row always shows the current item's name rather than a
		// stale one.
		holder.tv_address_item.setText(goods.getAreaName());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_address_item;
	}

}
