/*
 * Shows delivery areas, each row a label ending in a colon above a grid of that area's sub-areas
 * drawn by ViewingAreaAdapter. Row views are cached through a ViewHolder tag, and each bind gives
 * the grid a new adapter over the row's own sub-area list.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.empty.DeliveryAreaBO;
import com.example.javamalls.widget.MyGridView;

import java.util.List;

public class DeliveryAreaAdapter extends BaseAdapter {

    private List<DeliveryAreaBO> data;
    private Context mContext;
    private LayoutInflater mInflater;

    public DeliveryAreaAdapter(List<DeliveryAreaBO> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
    	// A null list displays as empty.
    	return data==null ? 0 : data.size();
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
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.viewing_area_dialog_item, null);
            holder = new ViewHolder();
            holder.tv_viewing_area = (TextView)convertView.findViewById(R.id.tv_viewing_area);
            holder.gv_view_area = (MyGridView)convertView.findViewById(R.id.gv_view_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The colon is appended to the area text; e.g. area info "North" shows "North:".
        holder.tv_viewing_area.setText(data.get(position).getAreaInfo()+":");
        // A new adapter on each bind keeps a recycled grid from showing another row's sub-areas.
        ViewingAreaAdapter adapter = new ViewingAreaAdapter(data.get(position).getAreaBos(), mContext);
        holder.gv_view_area.setAdapter(adapter);
		return convertView;
    }

	public static class ViewHolder {
		private TextView tv_viewing_area;	//地区名称
		private MyGridView gv_view_area;	//地区
	}

}
