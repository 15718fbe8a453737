/*
 * Supplies GoodsClass entries to a grid, with each cell showing the class name of the matching
 * list entry. Cell views are recycled, and each cell's TextView is cached in a ViewHolder stored
 * as the view's tag, so findViewById runs only once per inflated cell.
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
import com.example.javamalls.empty.GoodsClass;

import java.util.List;

/**
 * 分类页中一个二级分类下的三级分类格子，每格显示分类名称；点击由 ClassAdapter 处理。
 */
public class SubCategoryAdapter extends BaseAdapter {
	private List<GoodsClass> data;
	private LayoutInflater mInflater;

	public SubCategoryAdapter(List<GoodsClass> data, Context mContext) {
		this.data = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so the grid stays empty.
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
			// The cell is inflated with no parent, so layout attributes on the item layout's root
			// are not applied.
			convertView = mInflater.inflate(R.layout.sub_category_item, null);
			holder = new ViewHolder();
			holder.tv_sub_category_name = (TextView) convertView.findViewById(R.id.tv_sub_category_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_sub_category_name.setText(data.get(position).getClassName());
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_sub_category_name;
	}
}
