/*
 * Two fire-and-forget alert helpers built with AlertDialog.Builder. Neither returns its dialog, so
 * callers cannot dismiss it themselves; only the user's taps close it.
 */
package com.example.javamalls.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class DialogUtil {

    /**
     * A message with one "确定" button. With cancelable false, back and outside taps do not close
     * it.
     */
    public static void showDialog(Context context, String message, boolean cancelable) {
        // A null listener on 确定 means the tap just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .show();
    }

    /** Tells the user there is no network and offers the system network settings. */
    public static void showNetDialog(final Context context) {
        // Not marked uncancelable, so back or an outside tap closes it the same way 取消 does.
        new AlertDialog.Builder(context)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，请检查网络设置")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings screen; the dialog closes as the
                        // button is tapped.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
