/*
 * Dialog enter effect. Both animators run together for the duration playOn sets, and the view ends
 * flat and fully opaque.
 */
package com.example.javamalls.dialogutils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipVerticalEnter extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Turns about its horizontal axis from edge-on to flat while fading in.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f));
    }
}
