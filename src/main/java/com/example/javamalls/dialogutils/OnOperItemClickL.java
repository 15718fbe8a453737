/*
 * Callback carrying AdapterView item-click arguments: parent, view, position and id.
 */
package com.example.javamalls.dialogutils;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
