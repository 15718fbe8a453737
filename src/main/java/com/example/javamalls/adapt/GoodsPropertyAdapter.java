/*
 * Lists a product's specifications one row each, with the spec name and a single-select group of
 * its options, and records what the user picks. Each getView splits the spec's property string
 * into index-keyed option values and keys, then hands the values to the SingleSelectCheckBoxs
 * widget and installs a listener that captures both maps. On a pick, the option key goes into data
 * and the option value into s_data, both keyed by spec id, and the value is also written to shared
 * preferences. The caller reads the picks back through getData and getS_data.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.SpecificationPropertyBO;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.SingleSelectCheckBoxs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsPropertyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SpecificationPropertyBO> categories;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * These are static, so every instance shares one preferences object and editor, and each
     * constructor replaces them with ones for the "mychk" file of its context.
     */
    public static SharedPreferences sp;  
    public static SharedPreferences.Editor editor;
    private static HashMap<Integer,Boolean> isSelected;
    private CheckBox chk;
    /**
     * Maps spec id to the chosen option key; a later pick in the same spec replaces the earlier
     * one, so there is at most one entry per spec.
     */
    private Map<String,String> data;
    /**
     * Same keys as data, mapped to the option value handed to the row widget.
     */
    private Map<String,String> s_data;
    	public Map<String, String> getS_data() {
		return s_data;
	}

	public Map<String, String> getData() {
		return data;
	}

	public GoodsPropertyAdapter(List<SpecificationPropertyBO> categories,Context mContext) {
		super();
		this.categories = categories;
		this.mContext=mContext;
		this.inflater = LayoutInflater.from(this.mContext);
		data = new HashMap<String, String>();
		s_data=new HashMap<String, String>();
		sp=mContext.getSharedPreferences("mychk", Context.MODE_PRIVATE);
		editor=sp.edit();
		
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

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SpecificationPropertyBO category = categories.get(position);
		ViewHolder viewHolder = null;
		// Fresh maps are made on every bind, so the listener created below sees only this spec's
		// options even when the row is reused.
		final Map<Integer, String> map = new HashMap<Integer, String>();
		final Map<Integer, String> key_map = new HashMap<Integer, String>();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_details_property_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text_specifications = (TextView) convertView
					.findViewById(R.id.text_specifications);
			viewHolder.check_property = (SingleSelectCheckBoxs) convertView
					.findViewById(R.id.check_property);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// a reused row gets this spec's options and listener too
		// spec property format: "key,value;key,value;..."
		String str = category.getSpecProperty();
		final String chk_str[] = str.split(";");
		int i = 0;

		// For "a,b;c,d" this gives values {0: b, 1: d} and keys {0: a, 1: c}. Every entry needs a
		// comma or m[1] throws, any text after a second comma is ignored, and a null property
		// string makes split throw.
		for (i =0; i < chk_str.length; i++) {
                String m[]=chk_str[i].split(",");
			map.put(i, m[1]);
			key_map.put(i, m[0]);
		}
		viewHolder.check_property.setData(map);
		viewHolder.check_property.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			public void onSelect(int index) {
				if (UrlUtil.TOAST_LOG_ON_Off) {
					ToastUtils.show(mContext, map.get(index)+key_map.get(index));
				}
				data.put(category.getSpecId(),key_map.get(index) );
				
				s_data.put(category.getSpecId(), map.get(index));
				// Only the last picked value across all specs survives under chkstate; commit
				// writes it to storage before returning.
				editor.putString("chkstate", map.get(index));
				editor.commit();

			}
		});

		viewHolder.text_specifications.setText(category.getSpecName());

		return convertView;
	}

	private static class ViewHolder {
		public TextView text_specifications;
		private SingleSelectCheckBoxs check_property;
	}
}
