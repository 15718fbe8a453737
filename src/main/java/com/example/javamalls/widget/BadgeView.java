/*
 * Styles a TextView in code as a badge and then inserts it into the view tree beside its target; a
 * caller sets its text and calls show(). All placement happens once, in the constructor.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge over the top right corner of a target view. It is hidden until show().
 * A target whose parent is not a FrameLayout is wrapped in one, in the target's place and with
 * its layout params. A target carries one badge: a new one replaces the previous.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes below are in dp turned into pixels, e.g. at density 2 the padding is 8 px and the
        // minimum size 32 px.
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the 16 dp minimum makes a one-digit badge a circle; longer text widens
        // it into a pill.
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(View.GONE);
        // Attaching comes last, so the badge is fully styled before it enters the view tree.
        attach(target);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    private void attach(View target) {
        // The target must already sit in a ViewGroup; with no parent there is nothing to attach
        // to.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (!(parent instanceof FrameLayout)) {
            FrameLayout container = new FrameLayout(getContext());
            // The container takes the target's index and layout params, so sibling order, margins
            // and weights stay as they were.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, params);
            // The target fills the container, so the container keeps the size of the target's old
            // slot.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent = container;
        }
        // Walking backwards keeps indexes valid while removing, and any badge already in that
        // frame goes before this one is added.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                parent.removeViewAt(i);
            }
        }
        // Wrapped to its text and pinned to the frame's top right corner, over the target.
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}
