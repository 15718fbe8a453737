/*
 * Binds to an EditText once: it caps the field's length and rewrites its own text after every edit
 * to show count and limit. It keeps no state of its own; maxLength lives in the closure.
 */
package com.example.javamalls.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Counter under a text field, e.g. "12/100": characters typed out of the most allowed.
 */
public class EditTextLengthIndicate extends TextView {

    public EditTextLengthIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Limits the field to maxLength characters and keeps the count up to date. */
    public void bindEditText(EditText editText, final int maxLength) {
        // setFilters replaces any filters the field already had with this one length filter.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // It runs after the filter has cut pasted text, so the count never passes
                // maxLength, e.g. 120 pasted characters with limit 100 show "100/100".
                setText(s.length() + "/" + maxLength);
            }
        });
        // Text already in the field before binding is counted at once, since no edit has happened
        // yet.
        setText(editText.length() + "/" + maxLength);
    }
}
