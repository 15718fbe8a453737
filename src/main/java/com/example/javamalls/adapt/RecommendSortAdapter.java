/*
 * Shows a list of RecommendSort entries as panels from recommend_sort_pannel, each with a name and
 * a rounded picture. getCount reports 0 for a null list, but getItem and getView index it directly
 * and need a position below that count. getView keeps the panel's two views in a ViewHolder on its
 * tag and sets both again on every call.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.RecommendSort;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.RoundedImageView;

import java.util.List;

public class RecommendSortAdapter extends BaseAdapter{

	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecommendSort> data;

	public RecommendSortAdapter(List<RecommendSort> data,Context mContext) {
		super();
		this.data = data;
		this.mContext=mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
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
		
		final  RecommendSort lcy = data.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_sort_pannel, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_recommend_sort_name=(TextView) convertView.findViewById(R.id.tv_recommend_sort_name);
			viewHolder.img_recommend_sort_head=(RoundedImageView) convertView.findViewById(R.id.img_recommend_sort_head);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_recommend_sort_name.setText(lcy.getName());
		// Each bound name is logged only while the shared UrlUtil debug flag is set.
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("TianpigLog", lcy.getName());
		}
	   // setImageResource takes an int, so getUrl yields a drawable resource id here, and the
	   // picture comes from app resources rather than being loaded.
	   viewHolder.img_recommend_sort_head.setImageResource(lcy.getUrl());
		
		
		return convertView;
	}
	
	
	public static class ViewHolder {
		public TextView tv_recommend_sort_name;
		public RoundedImageView img_recommend_sort_head;

    }
}
