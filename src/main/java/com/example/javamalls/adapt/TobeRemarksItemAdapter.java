/*
 * Binds the goods of one order to rows that show each good's picture, its name and whether it has
 * been reviewed. The review adapters create it to fill their goods dialog. Because getView reads
 * getIsRemarks on every bind, calling notifyDataSetChanged after a good's flag changes updates its
 * state text.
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
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class TobeRemarksItemAdapter extends BaseAdapter	{
	private List<shopBean> categories;
	private LayoutInflater inflater;
	public TobeRemarksItemAdapter(List<shopBean> categories,Context mContext)	{
		this.categories = categories;
		inflater  = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()	{
		// A null goods list gives an empty list instead of failing.
		return categories==null?0:categories.size();
	}

	@Override
	public Object getItem(int position)	{
		return categories.get(position);
	}

	@Override
	public long getItemId(int position)	{
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)	{
		final shopBean category = categories.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.toberemarksitem_item,null);
			holder = new ViewHolder();
			holder.img_tobepay_item = (ImageView) convertView.findViewById(R.id.img_tobepay_item);
			holder.tv_tobepay_item_name = (TextView) convertView.findViewById(R.id.tv_tobepay_item_name);
			holder.tv_remarks_state = (TextView) convertView.findViewById(R.id.tv_remarks_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Picture and name are set on every bind because a recycled row still holds whatever the
		// previous good showed.
		ImageUtil.displayImage(category.getShopPicture(), holder.img_tobepay_item,ImageUtil.getDisplayOptions());
		holder.tv_tobepay_item_name.setText(category.getShopName());
		// Both branches set the text, so a recycled row's earlier state is always replaced: true
		// shows the reviewed label, false the not-reviewed label.
		if(category.getIsRemarks()){
			holder.tv_remarks_state.setText("已评价");
		}else{
			holder.tv_remarks_state.setText("未评价");
		}
		return convertView;
	}
	private static class ViewHolder	{
		public ImageView img_tobepay_item;
		public TextView tv_tobepay_item_name;
		public TextView tv_remarks_state;
	}
}
