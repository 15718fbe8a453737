/*
 * Binds a list of EvaluationBO reviews to rows of the evaluated_idtem layout, showing the
 * reviewer's avatar, a partly masked name, the review date, the review text and a row of star
 * icons chosen by the reviewer's credit. A list widget calls getCount, then getView for each
 * visible position. getView finds the row's child views once, keeps them in a ViewHolder stored as
 * the row's tag, and on every call overwrites each field from the item at that position. getCount
 * reports 0 for a null list, but getItem and getView index the list directly, so they need a
 * non-null list and a position below getCount.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.EvaluationBO;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class EvaluatedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, not copied, so getCount and getView see whatever the
	 * list holds at the time of each call.
	 */
	private List<EvaluationBO> categories;
	private Context context;
	public EvaluatedAdapter(List<EvaluationBO> categories,Context mContext) {
		super();
		this.categories = categories;
		this.inflater = LayoutInflater.from(mContext);
		this.context=mContext;
	}
	
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot rather than to an item and
		// moves when the list changes.
		return position;
	}

	/**
	 * The holder is built only for a new row view. A reused row arrives with the previous item's
	 * texts, picture and icon visibility, so each of them is set again here.
	 */
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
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
			viewHolder.iv_start0=(ImageView) convertView.findViewById(R.id.iv_start0);
			viewHolder.iv_start1=(ImageView) convertView.findViewById(R.id.iv_start1);
			viewHolder.iv_start2=(ImageView) convertView.findViewById(R.id.iv_start2);
			viewHolder.iv_start3=(ImageView) convertView.findViewById(R.id.iv_start3);
			viewHolder.iv_start4=(ImageView) convertView.findViewById(R.id.iv_start4);
			viewHolder.iv_start5=(ImageView) convertView.findViewById(R.id.iv_start5);
			viewHolder.iv_start6=(ImageView) convertView.findViewById(R.id.iv_start6);
			viewHolder.iv_start7=(ImageView) convertView.findViewById(R.id.iv_start7);
			viewHolder.iv_start8=(ImageView) convertView.findViewById(R.id.iv_start8);
			viewHolder.iv_start9=(ImageView) convertView.findViewById(R.id.iv_start9);
			viewHolder.iv_start10=(ImageView) convertView.findViewById(R.id.iv_start10);
			viewHolder.iv_start11=(ImageView) convertView.findViewById(R.id.iv_start11);
			viewHolder.iv_start12=(ImageView) convertView.findViewById(R.id.iv_start12);
			viewHolder.iv_start13=(ImageView) convertView.findViewById(R.id.iv_start13);
			viewHolder.iv_start14=(ImageView) convertView.findViewById(R.id.iv_start14);
			viewHolder.iv_start15=(ImageView) convertView.findViewById(R.id.iv_start15);
		
			// The else branch depends on every reused row having been built here, so its tag
			// always holds this ViewHolder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// a head image url ending in "null" means the user has no avatar
		if (category.getEvaluate_user_headimg().substring(category.getEvaluate_user_headimg().length()-4,category.getEvaluate_user_headimg().length()).equals("null")) {
			// The default head drawable is set as the background, under any picture the image view
			// draws.
			viewHolder.img_evaluated.setBackgroundResource(R.drawable.head4);
			// no URL: clears a reused row's earlier picture and cancels its pending load
			ImageUtil.displayImage(null, viewHolder.img_evaluated, ImageUtil.getDisplayOptions());
		} else {
			ImageUtil.displayImage(category.getEvaluate_user_headimg(),
					viewHolder.img_evaluated, ImageUtil.getDisplayOptions());
		}
		// Logging happens only while the shared UrlUtil flag is set.
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("头像----", category.getEvaluate_user_headimg());
		}
		// Names longer than 6 characters keep the first 3 and everything from index 6, with "***"
		// in between: "abcdefgh" becomes "abc***gh". Shorter names are shown as they are, null as empty.
		if (category.getEvaluate_user_name()!=null&&category.getEvaluate_user_name().length()>6) {
			String user_name=category.getEvaluate_user_name().subSequence(0, 3)+"***"+category.getEvaluate_user_name().subSequence(6, category.getEvaluate_user_name().length());
			viewHolder.tv_evaluated_name.setText(user_name);
		} else {
			viewHolder.tv_evaluated_name.setText(category.getEvaluate_user_name());
		}
		// format accepts a Date or a Number of epoch milliseconds and throws
		// IllegalArgumentException for any other type.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		viewHolder.tv_evaluated_time.setText(format.format(category.getEvaluate_date()));
		// The info view may be missing from the layout, hence the null check; a null review text
		// becomes empty so a reused row drops the earlier text.
		if (viewHolder.tv_evaluated_info != null) {
			if (category.getEvaluate_info()!=null) {
				viewHolder.tv_evaluated_info.setText(category.getEvaluate_info());
			}else {
				viewHolder.tv_evaluated_info.setText("");
			}
		}
		// show one star icon per credit step, starting from all shown as in a new row
		ViewGroup stars = (ViewGroup) viewHolder.iv_start0.getParent();
		for (int i = 0; i < stars.getChildCount(); i++) {
			stars.getChildAt(i).setVisibility(View.VISIBLE);
		}
		// The thresholds run from high to low, and some later checks show again icons that an
		// earlier check hid, so their order matters. Credit 701 or more leaves every icon shown;
		// 501 to 700 leaves icons 11 to 14, adding one per 50 points; 251 to 500 leaves 6 to 10; 1
		// to 250 leaves 1 to 5; 0 or less leaves only icon 0. For example, credit 400 hits the
		// checks below 701, 651, 601, 551, 501 (which shows 6 to 10 again), 451 and 401, so icons
		// 6, 7 and 8 remain.
		if (category.getEvaluate_user_credit()<701) {
			viewHolder.iv_start15.setVisibility(View.GONE);
			viewHolder.iv_start10.setVisibility(View.GONE);
			viewHolder.iv_start9.setVisibility(View.GONE);
			viewHolder.iv_start8.setVisibility(View.GONE);
			viewHolder.iv_start7.setVisibility(View.GONE);
			viewHolder.iv_start6.setVisibility(View.GONE);
			viewHolder.iv_start5.setVisibility(View.GONE);
			viewHolder.iv_start4.setVisibility(View.GONE);
			viewHolder.iv_start3.setVisibility(View.GONE);
			viewHolder.iv_start2.setVisibility(View.GONE);
			viewHolder.iv_start1.setVisibility(View.GONE);
			viewHolder.iv_start0.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<651) {
			viewHolder.iv_start14.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<601) {
			viewHolder.iv_start13.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<551) {
			viewHolder.iv_start12.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<501) {
			viewHolder.iv_start11.setVisibility(View.GONE);
			viewHolder.iv_start10.setVisibility(View.VISIBLE);
			viewHolder.iv_start9.setVisibility(View.VISIBLE);
			viewHolder.iv_start8.setVisibility(View.VISIBLE);
			viewHolder.iv_start7.setVisibility(View.VISIBLE);
			viewHolder.iv_start6.setVisibility(View.VISIBLE);
		}
		if (category.getEvaluate_user_credit()<451) {
			viewHolder.iv_start10.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<401) {
			viewHolder.iv_start9.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<351) {
			viewHolder.iv_start8.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<301) {
			viewHolder.iv_start7.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<251) {
			viewHolder.iv_start6.setVisibility(View.GONE);
			viewHolder.iv_start5.setVisibility(View.VISIBLE);
			viewHolder.iv_start4.setVisibility(View.VISIBLE);
			viewHolder.iv_start3.setVisibility(View.VISIBLE);
			viewHolder.iv_start2.setVisibility(View.VISIBLE);
			viewHolder.iv_start1.setVisibility(View.VISIBLE);
		}
		if (category.getEvaluate_user_credit()<201) {
			viewHolder.iv_start5.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<151) {
			viewHolder.iv_start4.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<101) {
			viewHolder.iv_start3.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<51) {
			viewHolder.iv_start2.setVisibility(View.GONE);
		}
		if (category.getEvaluate_user_credit()<1) {
			viewHolder.iv_start1.setVisibility(View.GONE);
			// Icon 0, hidden by the first check, is shown again as the single icon for credit 0 or
			// less.
			viewHolder.iv_start0.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the avatar, the three text views and the sixteen star icons iv_start0 to iv_start15,
	 * all found once per inflated row.
	 */
	class ViewHolder {
		public ImageView img_evaluated,iv_start0,iv_start1,iv_start2,iv_start3,iv_start4,iv_start5,iv_start6,iv_start7,iv_start8,iv_start9,iv_start10,iv_start11,iv_start12,iv_start13,iv_start14,iv_start15;
		public TextView tv_evaluated_name;
		public TextView tv_evaluated_time;
		public TextView tv_evaluated_info;

	}

}
