/*
 * Feeds GoodsClass rows to a list view, showing each row's class name and painting only the row at
 * selectedPosition with the highlight colours. Row views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.GoodsClass;

import java.util.List;

/**
 * 分类页左侧的一级分类列表，选中的一行白底红字，其余灰底。
 */
public class RootListViewAdapter extends BaseAdapter {
	private List<GoodsClass> data;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set; the value is not
	 * range-checked.
	 */
	private int selectedPosition = 0;

	public RootListViewAdapter(Context mContext, List<GoodsClass> data) {
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置选中的行，调用后需 notifyDataSetChanged()
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list simply shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.root_list_item, null);
			holder = new ViewHolder();
			holder.tv_root_name = (TextView) convertView.findViewById(R.id.tv_root_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_root_name.setText(data.get(position).getClassName());
		// Both branches set the background and the text colour because a recycled row may still
		// carry the previous selection's colours; with selectedPosition 2, row 2 is highlighted
		// and rows 0, 1 and 3 are reset to the defaults.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.tv_root_name.setTextColor(Color.parseColor("#E83828"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
			holder.tv_root_name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_root_name;
	}
}
