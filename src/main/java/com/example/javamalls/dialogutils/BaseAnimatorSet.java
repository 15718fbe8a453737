/*
 * Base for dialog animations. Subclasses only fill animatorSet, and playOn supplies the duration,
 * the listener and the start, so every animation follows that sequence.
 */
package com.example.javamalls.dialogutils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * An enter or exit animation for a dialog. Subclasses add their animators to animatorSet in
 * setAnimation; playOn runs them on a view for duration milliseconds.
 */
public abstract class BaseAnimatorSet {
    /**
     * Replaced on every playOn, so a subclass must add its animators only inside setAnimation.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();
    /** In milliseconds. */
    protected long duration = 500;

    public abstract void setAnimation(View view);

    /**
     * Runs the animation on the view and tells the listener (may be null) when it ends. Each run
     * starts from a fresh set, so one instance can serve many dialogs.
     */
    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        // Set after setAnimation so it applies to every child animator the subclass added: 500 ms
        // unless duration is changed.
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
