/*
 * Shows a list of Goods as grid cells from index_recommend_gridview_item, each with a picture, the
 * goods name and the store price. getCount reports 0 for a null list, while getItem and getView
 * index the list directly. getView reuses cells through a ViewHolder kept as the cell's tag and
 * overwrites all three views on each call.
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

public class GoodsRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Goods> data;

	public GoodsRecommendAdapter(List<Goods> data,Context mContext) {
		super();
		this.data = data;
		this.mContext=mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {
		return data==null?0:data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final  Goods lcy = data.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.index_recommend_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img_recommend_head=(ImageView) convertView.findViewById(R.id.img_recommend_head);
			viewHolder.text_recommend_name=(TextView) convertView.findViewById(R.id.text_recommend_name);
			viewHolder.text_recommend_money=(TextView) convertView.findViewById(R.id.text_recommend_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_recommend_name.setText(lcy.getGoods_name());
		// The price text is a fixed prefix character followed by the store price as string
		// concatenation renders it.
		viewHolder.text_recommend_money.setText("\uffe5"+lcy.getStore_price());
		// This runs on every bind, so a reused cell's picture is replaced by the current item's.
		ImageUtil.displayImage(lcy.getImg_head(), viewHolder.img_recommend_head, ImageUtil.getDisplayOptions());
		return convertView;
	}
	public static class ViewHolder {
		public TextView text_recommend_name;
		public TextView text_recommend_money;
		private ImageView img_recommend_head;

    }
}
