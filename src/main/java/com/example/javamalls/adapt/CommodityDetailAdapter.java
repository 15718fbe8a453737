/*
 * Lists shopBean items; each row shows the item's picture, name, and a price-times-quantity line.
 * Child views are looked up once per inflated row and cached as a ViewHolder in the view's tag, so
 * recycled rows are only rebound.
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
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.util.ImageUtil;

import java.util.List;

public class CommodityDetailAdapter extends BaseAdapter {
    private List<shopBean> categories;
    private LayoutInflater inflater;
    /**
     * The context is used only to obtain the inflater and is not kept.
     */
    public CommodityDetailAdapter(List<shopBean> categories, Context mContext) {
        this.categories = categories;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list displays as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ResourceAsColor" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final shopBean category = categories.get(position);
        ViewHolder holder;
        // Inflated only when the list has no recycled row to offer; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commodity_detail_item, null);
            holder = new ViewHolder();
            holder.img_commodity_detail=((ImageView)convertView.findViewById(R.id.img_commodity_detail));
            holder.tv_commodity_detail_name=((TextView)convertView.findViewById(R.id.tv_commodity_detail_name));
            holder.tv_commodity_detail_price=((TextView)convertView.findViewById(R.id.tv_commodity_detail_price));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture is loaded by URL through ImageUtil with its shared display options, so a
        // recycled row's old image is replaced by this item's.
        ImageUtil.displayImage(category.getShopPicture(),
				holder.img_commodity_detail,
				ImageUtil.getDisplayOptions());
        holder.tv_commodity_detail_name.setText(category.getShopName());
        // The values are concatenated as returned, with no number formatting; e.g. price 12.5 and
        // number 2 give "￥12.5 x 数量2".
        holder.tv_commodity_detail_price.setText("￥"+category.getShopPrice()+" x 数量"+category.getShopNumber());
        return convertView;
    }  
    private static class ViewHolder {
    	public ImageView img_commodity_detail;
        public TextView tv_commodity_detail_name;
        public TextView tv_commodity_detail_price;
    }
    
}
