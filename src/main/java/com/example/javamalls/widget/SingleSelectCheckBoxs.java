/*
 * Builds a LinearLayout of check boxes from an integer-keyed map and keeps at most one of them
 * checked. Each box carries its key as its view tag. A click walks every child, checks only the
 * clicked box and then reports that box's key to the listener. setData must run before any
 * selection can happen, and calling it again discards the earlier boxes and their checked state.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.TreeMap;

/**
 * A row of check boxes of which at most one is checked, one per map entry (key = index reported
 * to the listener, value = label). Tapping a box checks it alone.
 */
public class SingleSelectCheckBoxs extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int index);
    }

    private OnSelectListener listener;

    public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Replaces the boxes with one per entry, in key order, none checked. */
    public void setData(Map<Integer, String> data) {
        removeAllViews();
        // Copying into a TreeMap orders the boxes by ascending key whatever map is passed, so keys
        // 3, 1, 2 appear as 1, 2, 3.
        for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(data).entrySet()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(entry.getValue());
            box.setTag(entry.getKey());
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < getChildCount(); i++) {
                        ((CheckBox) getChildAt(i)).setChecked(getChildAt(i) == v);
                    }
                    if (listener != null) {
                        listener.onSelect((Integer) v.getTag());
                    }
                }
            });
            addView(box);
        }
    }
}
