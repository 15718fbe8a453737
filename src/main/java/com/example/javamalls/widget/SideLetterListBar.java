/*
 * Splits its height into 27 equal rows, one per letter, draws them centred, and maps a touch's y
 * to a row. The touched row is kept in chosen so the listener and the dialog hear only about
 * changes, and the finger lifting clears it.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar A–Z and '#'. Touching or sliding over a letter reports it to the listener
 * and shows it in the dialog TextView until the finger lifts.
 */
public class SideLetterListBar extends View {
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * The touched letter's index, or -1 when nothing is touched.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideLetterListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp turned into pixels for this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /** The overlay that shows the letter being touched. */
    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // With 540 px of inner height each letter gets 540 / 27 = 20 px.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // The touched letter is drawn in blue, the rest dark grey.
            paint.setColor(i == chosen ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
            // The baseline sits roughly in the middle of the letter's row, using the text size and
            // descent.
            float y = getPaddingTop() + itemHeight * i + (itemHeight + paint.getTextSize()) / 2f
                    - paint.descent() / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the choice makes the next touch on the same letter report again.
            chosen = -1;
            if (dialog != null) {
                // INVISIBLE keeps the dialog's place in its layout, so nothing around it moves.
                dialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Down and move both land here; with 20 px rows, y = 205 gives index 10, "K".
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
        // A finger above or below the bar still reports "A" or "#".
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        // Moving inside one letter's row reports nothing new.
        if (index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (dialog != null) {
                dialog.setText(LETTERS[index]);
                dialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming every event keeps the whole gesture coming to this bar.
        return true;
    }
}
