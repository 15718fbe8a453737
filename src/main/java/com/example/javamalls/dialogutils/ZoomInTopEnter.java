/*
 * Entry animation that drops a view in from above, growing from a tenth of its size while fading
 * in.
 */
package com.example.javamalls.dialogutils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInTopEnter extends BaseAnimatorSet {

    public ZoomInTopEnter() {
        duration = 600;
    }

    @Override
    public void setAnimation(View view) {
        // Measuring with zero, unspecified specs gives a height before layout; the view starts
        // that far above, overshoots 60 pixels down, then settles.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", -height, 60, 0f));
    }
}
