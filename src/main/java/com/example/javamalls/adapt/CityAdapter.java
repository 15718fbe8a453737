/*
 * Presents Bound entries as a checkable list grouped under pinyin initial headers and records
 * which entries the user ticks. The constructor builds the per-entry initials and the section
 * start tables once from the given list. getView draws each row's name, header and tick from those
 * tables. The check box listener adds or removes the row's entry in selectedData, which callers
 * read through getSelectedData. Tapping the row itself only shows a toast with the name, and only
 * while UrlUtil.TOAST_LOG_ON_Off is set.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.PinYinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	List<String> citiyFirstPinYins;
	private List<Bound> cities;
	/**
	 * Entries currently ticked, in the order they were ticked; contains and remove rely on Bound's
	 * equals.
	 */
	private List<Bound> selectedData;
	/**
	 * Row where each run of equal initials begins, parallel to sectionLabels; e.g. initials A, B,
	 * B give starts 0 and 1.
	 */
	private List<Integer> sectionIndexs;
	private List<String> sectionLabels;

	public List<Bound> getSelectedData() {
		return selectedData;
	}

	public CityAdapter(List<Bound> cities, Context mContext) {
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
					R.layout.store_screening_item, null);
			holder = new ViewHolder();
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.grouptitle);
			holder.groupContent = (TextView) convertView
					.findViewById(R.id.groupcontent);
			holder.chk = (CheckBox) convertView
					.findViewById(R.id.selectedContact);
			holder.layout_bound = (RelativeLayout) convertView
					.findViewById(R.id.layout_bound);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Bound bound = cities.get(position);
		holder.groupContent.setText(cities.get(position).getName());
		// Re-attached on every bind so that a recycled row reports its current entry.
		holder.layout_bound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UrlUtil.TOAST_LOG_ON_Off)
					ToastUtils.show(mContext, bound.getName());
			}
		});

		// A header shows only on a section's first row. Any other row misses the search, falls
		// back to section 0 starting at row 0, and so fails the comparison.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			holder.groupTitle.setVisibility(View.VISIBLE);
			holder.groupTitle.setText(citiyFirstPinYins.get(position));
		} else {
			holder.groupTitle.setVisibility(View.GONE);
		}

		// The tick is restored from selectedData on every bind, because a recycled row still
		// carries the previous entry's check state.
		if (selectedData.contains(bound)) {
			holder.chk.setChecked(true);
		} else {
			holder.chk.setChecked(false);
		}

		holder.chk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox chk = (CheckBox) v;
				// A CheckBox toggles before its click listener runs, so isChecked is already the
				// new state. The contains guards keep at most one copy of each entry.
				if (chk.isChecked()) {
					if (!selectedData.contains(bound)) {
						selectedData.add(bound);
					}
				} else {
					if (selectedData.contains(bound)) {
						selectedData.remove(bound);
					}
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView groupTitle;
		public TextView groupContent;
		public CheckBox chk;
		private RelativeLayout layout_bound;
	}

	@SuppressLint("DefaultLocale")
	private void initGroupData() {

		sectionIndexs = new ArrayList<Integer>();
		sectionLabels = new ArrayList<String>();
		citiyFirstPinYins = new ArrayList<String>();

		for (Bound s : cities) {
			citiyFirstPinYins.add(PinYinUtil.getFirstSpell(s.getName())
					.substring(0, 1).toUpperCase());
		}

		// Only adjacent equal initials merge, so the list must be ordered by initial to get one
		// header per letter.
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
		// Needs sectionLabels in ascending order for the binary search; an unknown letter yields
		// row 0.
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
		if (section >= 0 && section < sectionIndexs.size()) {
			return sectionIndexs.get(section);
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Accepts positions 0 through getCount() inclusive and returns -1 outside that range. A
		// position that starts no section yields section 0.
		if (position >= 0 && position <= getCount()) {
			int index = Arrays.binarySearch(sectionIndexs.toArray(), position);
			return index >= 0 ? index : 0;
		}
		return -1;
	}
}
