/*
 * Adapts a list of Bound items into rows that show an image loaded from getBound_img() and the
 * item's name. Row views are recycled through a ViewHolder stored in the view tag.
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
import com.example.javamalls.empty.Bound;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class BoundAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<Bound> categories;
	
	public BoundAdapter(List<Bound> categories,Context mContext){
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions and change if the list is reordered.
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
				
		final ViewHolder holder;		
		final Bound category = categories.get(position);
		// Only a new row inflates listitem_layout and looks up its two child views; reused rows
		// skip that work.
		if (convertView == null) {			
			convertView = inflater.inflate(R.layout.listitem_layout, null);
			holder = new ViewHolder();
			holder.img_h_lv = (ImageView) convertView.findViewById(R.id.img_h_lv);
			holder.text_brand_name = (TextView) convertView.findViewById(R.id.text_brand_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}		
		// The image and the name are both reassigned on every bind so that a recycled row never
		// keeps the previous item's content.
		ImageUtil.displayImage(category.getBound_img(), holder.img_h_lv);
		holder.text_brand_name.setText(category.getName());
		
		return convertView;
	}
	
	private static class ViewHolder{
		public ImageView img_h_lv;
		public TextView text_brand_name;
	}
	

}
