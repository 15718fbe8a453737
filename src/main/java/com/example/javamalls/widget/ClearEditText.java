/*
 * Adds a clear button to a text field by swapping the right compound drawable in and out: text and
 * focus changes decide whether it shows, and a tap inside the right padding area empties the
 * field. Left, top and bottom drawables are always kept.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a clear (x) icon at its right end while it has focus and text; tapping the
 * icon empties the field. The icon is the drawableRight given in the layout, or the system's.
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of the compound drawables is the right one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // The system icon arrives without bounds, and setCompoundDrawables draws nothing
            // without them; a line height of 40 px gives a 40×40 icon.
            clearDrawable = getResources().getDrawable(
                    android.R.drawable.ic_menu_close_clear_cancel);
            int size = getLineHeight();
            clearDrawable.setBounds(0, 0, size, size);
        }
        // The icon starts hidden, even one given in the layout, until the field has both focus and
        // text.
        setClearIconVisible(false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Typing into an empty focused field shows the icon; deleting the last character hides it.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap only counts while the icon is shown and lands in the right padding area, which
        // includes the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying the text runs onTextChanged, which hides the icon again.
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling happen as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // The super constructor sets the text before clearDrawable exists.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null,
                drawables[3]);
    }
}
