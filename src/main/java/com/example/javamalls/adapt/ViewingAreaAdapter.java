/*
 * Supplies AreaBo entries to a grid, one cell per entry, each showing its area name. A new cell is
 * inflated only when no recycled view is offered. Its TextView is cached in a ViewHolder tag, so
 * later binds only replace the text.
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
import com.example.javamalls.empty.AreaBo;

import java.util.List;

/**
 * 配送区域弹窗中一个大区下的地区格子，每格显示地区名称。
 */
public class ViewingAreaAdapter extends BaseAdapter {
	private List<AreaBo> data;
	private LayoutInflater mInflater;

	public ViewingAreaAdapter(List<AreaBo> data, Context mContext) {
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is only meaningful while the list stays
		// unchanged.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewing_area_item, null);
			holder = new ViewHolder();
			holder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_area_name.setText(data.get(position).getAreaName());
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_area_name;
	}
}
