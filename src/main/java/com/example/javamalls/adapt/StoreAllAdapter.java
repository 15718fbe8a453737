/*
 * Lists brands (Bound) grouped by the upper-cased first pinyin letter of each name, showing a
 * letter header on the first row of each group and opening StoreDetailActivity when a row is
 * tapped. initGroupData builds parallel lists of section labels and their starting positions once,
 * in the constructor. The SectionIndexer methods and getGroupFirstPosition binary-search those
 * lists, which assumes the input is already sorted by that letter.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.widget.PinYinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreAllAdapter extends BaseAdapter implements SectionIndexer {
	private List<Bound> cities;
	/**
	 * One upper-case initial per row, in the same order as cities.
	 */
	List<String> citiyFirstPinYins;
	/**
	 * Start position of each section; sectionLabels holds the matching letter at the same index.
	 */
	private List<Integer> sectionIndexs;
	private List<String> sectionLabels;
	private Context mContext;
	private List<Bound> selectedData;
	public List<Bound> getSelectedData() {
		return selectedData;
	}

	public StoreAllAdapter(List<Bound> cities_str, Context context_param) {
		super();
		cities = cities_str;
		mContext = context_param;
		selectedData = new ArrayList<Bound>();
		initGroupData();
	}

	

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.store_all_item, null);
			holder = new ViewHolder();
			holder.groupTitle = (TextView) convertView.findViewById(R.id.grouptitle);
			holder.groupContent = (TextView) convertView.findViewById(R.id.groupcontent);
			holder.layout_bound=(RelativeLayout) convertView.findViewById(R.id.layout_bound);
			holder.img_bound=(ImageView) convertView.findViewById(R.id.img_bound);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Bound bound =cities.get(position);
		ImageUtil.displayImage(bound.getBound_img(), holder.img_bound,
				ImageUtil.getDisplayOptions());
		holder.groupContent.setText(cities.get(position).getName());
		holder.layout_bound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,StoreDetailActivity.class);
				intent.putExtra("brand_flag", true);
				intent.putExtra("storename", bound.getName());
				mContext.startActivity(intent);
			}
		});

		// A header shows only where this row starts a section. With initials A, A, B, row 2 maps
		// to section 1, whose start is 2, so its header shows. Row 1 is not a start, so its
		// section falls back to 0, whose start 0 differs from 1, and the header is hidden.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			holder.groupTitle.setVisibility(View.VISIBLE);
			holder.groupTitle.setText(citiyFirstPinYins.get(position));
		} else {
			holder.groupTitle.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		// 首字母分组
		public TextView groupTitle;
		// 实体内容
		public TextView groupContent;
		public RelativeLayout layout_bound;
		public ImageView img_bound;
	}

	/**
	 * 初始化分组信息
	 */
	@SuppressLint("DefaultLocale")
	private void initGroupData() {
		sectionIndexs = new ArrayList<Integer>();
		sectionLabels = new ArrayList<String>();
		citiyFirstPinYins = new ArrayList<String>();
		for (Bound s : cities) {
			// Only the first character of the first-spell string is used.
			citiyFirstPinYins.add(PinYinUtil.getFirstSpell(s.getName())
					.substring(0, 1).toUpperCase());
		}
		// A new section starts wherever the initial differs from the previous row's, so rows with
		// the same initial must be adjacent to form one group.
		for (int i = 0; i < citiyFirstPinYins.size(); i++) {
			if (i == 0) {// 第一项的首字符，直接添加进去
				sectionLabels.add(citiyFirstPinYins.get(i));
				sectionIndexs.add(i);
			} else {// 从第二项开始，与它前一次的首字符比较，不相等则添加
				if (!citiyFirstPinYins.get(i - 1).equals(citiyFirstPinYins.get(i))) {
					sectionLabels.add(citiyFirstPinYins.get(i));
					sectionIndexs.add(i);
				}
			}
		}
	}

	/**
	 * 返回首字母所在的数据位置（点击字符时，让List滚动到达指定位置）
	 */
	public int getGroupFirstPosition(String str) {
		// The binary search needs sectionLabels in ascending order; a letter that is not found
		// scrolls to position 0.
		int index = Arrays.binarySearch(sectionLabels.toArray(), str);
		return index >= 0 ? sectionIndexs.get(index) : 0;
	}

	@Override
	public Object[] getSections() {
		return sectionLabels.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return sectionIndex >= 0 && sectionIndex <= sectionIndexs.size() ? sectionIndexs
				.get(sectionIndex) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position > getCount()) {
			return -1;
		}
		// Searches the section starts for position, so a position inside a section returns 0
		// instead of its own section.
		int index = Arrays.binarySearch(sectionIndexs.toArray(), position);
		return index >= 0 ? index : 0;
	}
}
