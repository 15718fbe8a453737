/*
 * Shows goods categories as rows, each a title over a grid of its child categories, and turns taps
 * into searches. getView binds a fresh SubCategoryAdapter for the row's children each time.
 * Tapping a child, or the title, launches SearchConditionActivity with the tapped category's id as
 * gc_id.
 */
package com.example.javamalls.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.empty.GoodsClass;
import com.example.javamalls.widget.MyGridView;

import java.util.List;

public class ClassAdapter extends BaseAdapter {
    private List<GoodsClass> categories;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds only the grid adapter created by the most recent getView call.
     */
    private SubCategoryAdapter adapter;
    /**
     * Shared by both click handlers and replaced on every click.
     */
    private Intent intent;
    public ClassAdapter(List<GoodsClass> categories, Context mContext,int padding_left) {
        this.categories = categories;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list displays as empty rather than failing.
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
    	final GoodsClass category = categories.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_listview_class, null);
            holder = new ViewHolder();
            holder.gridView=((MyGridView)convertView.findViewById(R.id.gv_grand));
            holder.textView=((TextView)convertView.findViewById(R.id.tv_title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(category.getClassName());
        // A new adapter on each bind makes a recycled grid show this row's children instead of the
        // previous row's.
        adapter = new SubCategoryAdapter(category.getChildren(), mContext);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridParent, View view,int childPosition, long rowId) {
				intent=new Intent(mContext,SearchConditionActivity.class);
				// Children are looked up by the grid position tapped, so the grid's item order
				// must match getChildren.
				long id=category.getChildren().get(childPosition).getId();
				intent.putExtra("gc_id", category.getChildren().get(childPosition).getId());
				// The search_flag extra is added only for the parent category with this fixed id;
				// taps in other categories send gc_id alone.
				if (category.getId()==65939) {
					intent.putExtra("search_flag","true");
				}
                mContext.startActivity(intent);
			}
		});
        
        // A title tap searches the parent category by its own id rather than by a child's.
        holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent(mContext,SearchConditionActivity.class);
				intent.putExtra("gc_id", category.getId());
                mContext.startActivity(intent);
			}
		});
        return convertView;
    }  
    private static class ViewHolder {
        public MyGridView gridView;
        public TextView textView;
    }
    
}
