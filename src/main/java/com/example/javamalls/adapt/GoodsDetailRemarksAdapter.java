/*
 * Binds a list of EvaluationBO reviews to rows of the evaluated_idtem layout, setting only the
 * avatar, the name, the date and the review text. A ViewHolder kept as each row's tag means the
 * child views are looked up once per inflated row. getCount calls size on the list directly, so
 * the list must be non-null.
 */
package com.example.javamalls.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.EvaluationBO;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class GoodsDetailRemarksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EvaluationBO> categories;
	private Context mContext;
	public GoodsDetailRemarksAdapter(List<EvaluationBO> categories,Context mContext) {
		super();
		this.categories = categories;
		this.mContext=mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EvaluationBO category = categories.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evaluated_idtem, null);
			viewHolder = new ViewHolder();
			viewHolder.img_evaluated = (ImageView) convertView
					.findViewById(R.id.img_evaluated);
			viewHolder.tv_evaluated_name = (TextView) convertView
					.findViewById(R.id.tv_evaluated_name);
			viewHolder.tv_evaluated_time = (TextView) convertView
					.findViewById(R.id.tv_evaluated_time);
			viewHolder.tv_evaluated_info = (TextView) convertView
					.findViewById(R.id.tv_evaluated_info);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
			// The image reference goes to ImageUtil as it is, with no check for a missing avatar.
			ImageUtil.displayImage(category.getEvaluate_user_headimg(),
					viewHolder.img_evaluated, ImageUtil.getDisplayOptions());
		viewHolder.tv_evaluated_name.setText(category.getEvaluate_user_name());
		
		// The date is shown through string concatenation, so its text is whatever its toString
		// gives, and a null date reads as "null".
		viewHolder.tv_evaluated_time.setText("" + category.getEvaluate_date());

		// When the info view is present, its text is overwritten on each bind, so a reused row
		// does not keep the earlier review.
		if (viewHolder.tv_evaluated_info != null) {
			viewHolder.tv_evaluated_info.setText(category.getEvaluate_info());
		}

		return convertView;
	}
	private static class ViewHolder {
		public ImageView img_evaluated;
		public TextView tv_evaluated_name;
		public TextView tv_evaluated_time;
		public TextView tv_evaluated_info;

	}
}
