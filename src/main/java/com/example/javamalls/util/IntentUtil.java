/*
 * Builds an explicit Intent for the given class and starts it from the given context.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /** Opens the given screen with no extras. */
    public static void toNextActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
