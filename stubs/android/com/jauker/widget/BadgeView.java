/*
 * Stand-in for the badge widget com.jauker.widget.BadgeView, which no registry serves: a small working badge,
 * written from the app's calls (new BadgeView(Context), setTargetView, setBackground, setTextSize, setText).
 * It sits over the top right corner of its target and shows only while its text is a count above zero.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(0xFFFFFFFF);
		setGravity(Gravity.CENTER);
		int padding = dip(4);
		setPadding(padding, 0, padding, 0);
		setBackground(8, 0xFFFF0000);
		setVisibility(GONE);
	}

	/**
	 * Wraps the target in a FrameLayout (in the target's place) unless its parent is one already, and adds
	 * the badge there.
	 */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame;
		if (parent instanceof FrameLayout) {
			frame = (FrameLayout) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			frame = new FrameLayout(getContext());
			parent.addView(frame, index, params);
			frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
		}
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setBackground(int dipRadius, int badgeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(dip(dipRadius));
		shape.setColor(badgeColor);
		setBackground(shape);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		String count = text == null ? "" : text.toString().trim();
		setVisibility(count.length() == 0 || count.equals("0") ? GONE : VISIBLE);
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
