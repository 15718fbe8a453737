/*
 * Binds a list of StoreSearchBO entries to list rows built from condition_search_item. Each row's
 * child views are looked up once and cached in a ViewHolder kept as the row's tag. Each later
 * getView call only loads the entry's bound image through ImageUtil and writes its name, price and
 * people text into the cached views.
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
import com.example.javamalls.empty.StoreSearchBO;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class SearchConditionStoreAdapter extends BaseAdapter {

	/**
	 * Held by reference. getCount treats null as empty, but getItem and getView index it directly,
	 * so they are only reached while getCount is above zero.
	 */
	private List<StoreSearchBO> categories;
	private LayoutInflater inflater;
	private Context mContext;

	public SearchConditionStoreAdapter(List<StoreSearchBO> categories,
			Context mContext) {
		this.categories = categories;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data has been
		// loaded.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int i) {
		return categories.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so the ids change whenever entries are inserted or
		// removed ahead of a row.
		return i;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 获取数据项
		final StoreSearchBO category = categories.get(position);
		ViewHolder holder;
		// A null view means there is no recycled row, so a new one is inflated and its children
		// are looked up once.
		if (view == null) {
			// 获取界面元素
			view = inflater.inflate(R.layout.condition_search_item, null);
			holder = new ViewHolder();
			// 绑定界面数据
			holder.img_condition_search_head = (ImageView) view
					.findViewById(R.id.img_condition_search_head);
			holder.text_condition_search_name = (TextView) view
					.findViewById(R.id.text_condition_search_name);
			holder.text_condition_search_price = (TextView) view
					.findViewById(R.id.text_condition_search_price);
			holder.text_condition_search_remarks = (TextView) view
					.findViewById(R.id.text_condition_search_remarks);
			holder.text_condition_search_people = (TextView) view
					.findViewById(R.id.text_condition_search_people);
			// The holder is stored on the view itself, so a recycled row hands back its cached
			// children without another findViewById.
			view.setTag(holder);
		} else {
			// Rows passed back here were all inflated above, so the tag is always a ViewHolder.
			holder = (ViewHolder) view.getTag();
		}
		// 给组件赋值
		ImageUtil.displayImage(category.getBound_img(),
				holder.img_condition_search_head,
				ImageUtil.getDisplayOptions());
		holder.text_condition_search_name.setText(category.getName());
		holder.text_condition_search_price.setText("1111111");
		holder.text_condition_search_people.setText("34151531人");
		return view;
	}

	private static class ViewHolder {
		public ImageView img_condition_search_head;
		public TextView text_condition_search_name;
		public TextView text_condition_search_price;
		public TextView text_condition_search_remarks;
		public TextView text_condition_search_people;
	}

}
