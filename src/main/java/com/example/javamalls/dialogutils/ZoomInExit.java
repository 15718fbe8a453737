/*
 * Exit animation that scales the view to 1.25 and then to zero on both axes, while alpha reaches
 * zero by the halfway point, all run together.
 */
package com.example.javamalls.dialogutils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f, 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f, 0f),

                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 0f));
    }
}
