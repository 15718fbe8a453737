/*
 * Clips the image's drawing to a rounded rectangle whose corner radius is half the shorter side;
 * the path is rebuilt on every size change and applied in onDraw.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cut to a round shape: a circle when the view is square (head photos,
 * category icons), a pill otherwise.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 100×100 view gets radius 50, a circle; a 200×80 view gets radius 40, a pill.
        float radius = Math.min(w, h) / 2f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring limits the clip to this image's drawing; the background, drawn
        // before onDraw, is not clipped.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
