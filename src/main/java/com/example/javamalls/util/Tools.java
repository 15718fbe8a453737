/*
 * Small helpers used by screens: turning any value into request text and starting a phone call.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tools {

    /**
     * The value as text, or "" for null. Callers pass System.currentTimeMillis() for the
     * request "time" field.
     */
    public static String null2String(Object value) {
        // Any object goes through toString(), so a Long such as the current millis becomes its
        // plain decimal digits.
        return value == null ? "" : value.toString();
    }

    /**
     * Calls the number straight away (needs the CALL_PHONE permission).
     */
    public static void makeCall(Context context, String phone) {
        // The number is appended as given, so spaces or dashes in it go into the tel: uri
        // unchanged.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
