/*
 * Turns a downward pull at the top of the scroll into a taller header image: overScrollBy catches
 * the pull and resizes the image, and onTouchEvent animates it back on release. The image's height
 * is the state shared between the two, kept in zoomHeight against the recorded baseHeight. Nothing
 * happens until setImageView has been called.
 */
package com.example.javamalls.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView with a stretchy header: pulling down while already at the top makes the header
 * image taller (up to twice its height), and it springs back when the finger lifts.
 */
public class CustomScrollViewNew extends ScrollView {
    private ImageView imageView;
    /**
     * The header's normal height, recorded on the first pull.
     */
    private int baseHeight;
    /**
     * The header's current height; 0 means no pull has happened yet.
     */
    private int zoomHeight;

    public CustomScrollViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header image to stretch; it is shown center-cropped so it grows rather than warps. */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // Only a drag by the finger at the very top counts; once stretched, an upward drag shrinks
        // the header before the content scrolls.
        if (imageView != null && isTouchEvent && scrollY == 0
                && (deltaY < 0 || zoomHeight > baseHeight)) {
            // The height is read here rather than in setImageView, since it is only known after
            // layout.
            if (zoomHeight == 0) {
                baseHeight = imageView.getHeight();
                zoomHeight = baseHeight;
            }
            // Half the finger's travel, between the normal and twice the normal height.
            setImageHeight(Math.max(baseHeight, Math.min(zoomHeight - deltaY / 2, baseHeight * 2)));
            // Returning without calling super keeps the content from scrolling while the header
            // stretches.
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only a stretched header needs to spring back; on a normal release nothing is animated.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && zoomHeight > baseHeight) {
            // Each animation step goes through setImageHeight, so zoomHeight ends equal to
            // baseHeight and the next pull starts from the normal size.
            ValueAnimator back = ValueAnimator.ofInt(zoomHeight, baseHeight);
            back.setDuration(200);
            back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageHeight((Integer) animation.getAnimatedValue());
                }
            });
            back.start();
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        // Tracking the height here keeps zoomHeight right for both dragging and animation.
        zoomHeight = height;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
    }
}
