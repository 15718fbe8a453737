/*
 * Shows short messages to the user as Android toasts through one call.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** A short toast; any Context will do, the application included. */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
