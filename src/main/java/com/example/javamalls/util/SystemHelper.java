/*
 * Measures how many bytes a file or directory tree takes and turns a byte count into short
 * readable text in B, KB, MB or GB.
 */
package com.example.javamalls.util;

import java.io.File;
import java.text.DecimalFormat;

public class SystemHelper {

    /** Bytes in the file, or in everything below it for a directory; 0 if it is missing. */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            // A plain file answers with File.length(), which is 0 for a file that does not exist.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the directory cannot be read; such a directory then counts as
        // 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** For example 512 → "512B", 1536 → "1.50KB", 3145728 → "3.00MB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Rounding happens after the unit is chosen, so 1048575 bytes gives 1023.999… →
            // "1024.00KB" rather than "1.00MB".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
