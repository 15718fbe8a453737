/*
 * Feeds a list of Bound entries to a list view, one row per entry showing its name. A letter
 * header appears above the first row of each run of entries that share a first pinyin initial. The
 * constructor builds the initials and section tables once from the given list. getView,
 * getSections and the SectionIndexer lookups all read those tables, so they no longer match if the
 * list changes after construction. Tapping a row opens StoreDetailActivity for that entry's name.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.widget.PinYinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 具体地区adapter
 */
public class BoundAllAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Uppercase first pinyin letter of each entry, index-aligned with cities and used as the
	 * header text.
	 */
	List<String> citiyFirstPinYins;
	private List<Bound> cities;
	private List<Bound> selectedData;
	/**
	 * Row where each section starts, parallel to sectionLabels; e.g. initials A, A, B, C, C give
	 * labels A, B, C and starts 0, 2, 3.
	 */
	private List<Integer> sectionIndexs;
	private List<String> sectionLabels;

	public List<Bound> getSelectedData() {
		return selectedData;
	}

	public BoundAllAdapter(List<Bound> cities, Context mContext) {
		this.cities = cities;
		this.mContext = mContext;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bound_all_item, null);
			holder = new ViewHolder();
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.grouptitle);
			holder.groupContent = (TextView) convertView
					.findViewById(R.id.groupcontent);
			holder.layout_bound = (RelativeLayout) convertView
					.findViewById(R.id.layout_bound);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Bound bound = cities.get(position);
		holder.groupContent.setText(cities.get(position).getName());
		// The listener is set again on every bind so that a recycled row's listener captures this
		// row's entry, not an earlier one.
		holder.layout_bound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	            // Launched straight from mContext, so the adapter needs a context that can start
	            // activities.
	            Intent intent=new Intent(mContext,StoreDetailActivity.class);
	            intent.putExtra("brand_flag", true);
	            intent.putExtra("storename", bound.getName());
	            mContext.startActivity(intent);
			}
		});

		// A row that starts no section misses the binary search, and its section falls back to 0,
		// which starts at row 0. In the A, A, B example row 1 gets section 0 with start 0, not 1,
		// so its header is hidden. Row 2 finds section 1 starting at 2 and shows "B".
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
		public TextView groupTitle;
		public TextView groupContent;
	
		public RelativeLayout layout_bound;
	}

	@SuppressLint("DefaultLocale")
	private void initGroupData() {

		sectionIndexs = new ArrayList<Integer>();
		sectionLabels = new ArrayList<String>();
		citiyFirstPinYins = new ArrayList<String>();

		for (Bound s : cities) {
			// Only the first character of getFirstSpell's result is kept, so each name must give a
			// non-empty spelling.
			citiyFirstPinYins.add(PinYinUtil.getFirstSpell(s.getName())
					.substring(0, 1).toUpperCase());
		}

		// Only consecutive equal initials merge, so a letter that comes back after a different one
		// opens a new section; a list sorted by initial gives one section per letter.
		for (int i = 0; i < citiyFirstPinYins.size(); i++) {
			if (i == 0) {
				sectionLabels.add(citiyFirstPinYins.get(i));
				sectionIndexs.add(i);
			} else {
				if (citiyFirstPinYins.get(i - 1).equals(
						citiyFirstPinYins.get(i))) {

				} else {
					sectionLabels.add(citiyFirstPinYins.get(i));
					sectionIndexs.add(i);
				}
			}
		}
	}

	/**
	 * 根据字母获取当前页数
	 */
	public int getGroupFirstPosition(String name) {
		// The binary search needs sectionLabels in ascending order. A letter with no section maps
		// to row 0; e.g. "B" finds index 1 and returns row 2, while "Z" returns 0.
		int page = Arrays.binarySearch(sectionLabels.toArray(), name);
		if (page >= 0) {
			page = sectionIndexs.get(page);
		} else {
			page = 0;
		}
		return page;
	}

	@Override
	public Object[] getSections() {
		return sectionLabels.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Any section outside the table gives -1.
		if (section >= 0 && section < sectionIndexs.size()) {
			return sectionIndexs.get(section);
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= 0 && position <= getCount()) {
			int index = Arrays.binarySearch(sectionIndexs.toArray(), position);
			return index >= 0 ? index : 0;
		}
		return -1;
	}
}
