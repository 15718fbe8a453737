/*
 * A plain View that can be built from layout XML; it draws and handles touches only as the base
 * View does.
 */
package com.example.javamalls.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel view that OnWheelChangedListener and OnWheelScrollListener report about. Nothing in
 * the app shows a wheel, so it has no wheel behaviour of its own.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
