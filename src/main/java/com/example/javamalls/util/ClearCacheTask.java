/*
 * AsyncTask that empties the image cache and reports back. doInBackground deletes and measures,
 * and onPostExecute updates the label on the main thread.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.example.javamalls.application.Constant;

import java.io.File;

/**
 * Empties the image cache directory off the main thread, then shows what is left in the size
 * label ("" when nothing is left, as SettingActivity does) and toasts.
 */
public class ClearCacheTask extends AsyncTask<String, Void, Long> {
    private Context context;
    private TextView sizeLabel;

    public ClearCacheTask(Context context, TextView sizeLabel) {
        this.context = context;
        this.sizeLabel = sizeLabel;
    }

    @Override
    protected Long doInBackground(String... params) {
        // params are ignored; the directory always comes from Constant.
        File dir = new File(Constant.getAppPathImg());
        deleteContents(dir);
        // Measured after deleting, so a non-zero size means some files could not be removed.
        return SystemHelper.getFileSize(dir);
    }

    @Override
    protected void onPostExecute(Long size) {
        sizeLabel.setText(size > 0 ? SystemHelper.FormetFileSize(size) : "");
        ToastUtils.show(context, "缓存已清除");
    }

    /** Deletes everything inside the directory but keeps the directory. */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        // null when the directory does not exist or cannot be listed, in which case nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
