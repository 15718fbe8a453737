/*
 * Dialog exit effect. Run together for the duration playOn sets, it leaves the view edge-on at
 * quarter opacity, so the dialog should close when it ends.
 */
package com.example.javamalls.dialogutils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipVerticalExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // The reverse of FlipVerticalEnter: turns from flat to edge-on while fading out.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0.25f));
    }
}
