/*
 * Lists shopBean items as a picture and the item's name. Child views are found once per inflated
 * row and kept as a ViewHolder in the view's tag, so scrolling only rebinds the image and text.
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

public class CommodityPictureAdapter extends BaseAdapter {
    private List<shopBean> categories;
    private LayoutInflater inflater;
    /**
     * The context only supplies the inflater and is not stored.
     */
    public CommodityPictureAdapter(List<shopBean> categories, Context mContext) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commodity_picture_item, null);
            holder = new ViewHolder();
            holder.img_commodity_picture=((ImageView)convertView.findViewById(R.id.img_commodity_picture));
            holder.img_commodity_name=((TextView)convertView.findViewById(R.id.img_commodity_name));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is requested from the item's picture URL with ImageUtil's shared options,
        // which replaces whatever a recycled row showed before.
        ImageUtil.displayImage(category.getShopPicture(),
				holder.img_commodity_picture,
				ImageUtil.getDisplayOptions());
        holder.img_commodity_name.setText(category.getShopName());
        return convertView;
    }  
    private static class ViewHolder {
        public ImageView img_commodity_picture;
        /**
         * Despite its name, this holds the name text view, not an image.
         */
        public TextView img_commodity_name;
    }
    
}
