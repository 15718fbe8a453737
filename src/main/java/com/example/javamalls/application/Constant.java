/*
 * Holds app-wide constants: paired request and result codes, a user name, and an image cache path
 * built once at class load under external storage. getAppPathImg creates that directory on demand
 * before returning it, and getTime gives the current time as a millisecond string.
 */
package com.example.javamalls.application;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public class Constant {
    public static final String KEY = "PLACEHOLDER_KEY_24_CHARS";
    //用户名
    public static final String userName = "admin";


    /**
     * Each request code shares its value with its result code, numbered 1 through 13 with no gaps
     * or repeats.
     */
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 1;
    public static final int BOUND_REQUEST_CODE = 2;
    public static final int BOUND_RESULT_CODE = 2;
    public static final int ORDER_REQUEST_CODE = 3;
    public static final int ORDER_RESULT_CODE = 3;
    public static final int SEX_REQUEST_CODE = 4;
    public static final int SEX_RESULT_CODE = 4;
    public static final int PRICE_REQUEST_CODE = 5;
    public static final int PRICE_RESULT_CODE = 5;
    public static final int ACCOUNT_REQUEST_CODE = 6;
    public static final int ACCOUNT_RESULT_CODE = 6;
    public static final int SEARCH_REQUEST_CODE = 7;
    public static final int SEARCH_RESULT_CODE = 7;

    public static final int REMARK_REQUEST_CODE = 8;
    public static final int REMARK_RESULT_CODE = 8;

    public static final int PAY_REQUEST_CODE = 9;
    public static final int PAY_RESULT_CODE = 9;

    public static final int VARIETIES_REQUEST_CODE = 10;
    public static final int VARIETIES_RESULT_CODE = 10;

    public static final int STRAIN_REQUEST_CODE = 11;
    public static final int STRAIN_RESULT_CODE = 11;

    public static final int START_REQUEST_CODE = 12;
    public static final int START_RESULT_CODE = 12;

    public static final int PLACE_REQUEST_CODE = 13;
    public static final int PLACE_RESULT_CODE = 13;


    public static final String root;
    public static final String appimgpath;
    public static final String dir = "img";
    public static final String dir2 = "cache";
    static {
        root = Environment.getExternalStorageDirectory().getPath();
        appimgpath = root + File.separator + dir + File.separator + dir2;

    }

    public static final String getAppPathImg(){
        return mkdirs(appimgpath);
    }

    /**
     * Creates every missing parent as well, skips the call when the path is already a directory,
     * and returns the absolute form of the path.
     */
    private static String mkdirs(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Milliseconds since the Unix epoch, as a decimal string.
     */
    public static String getTime(){
        Date nowTime = new Date();
        return String.valueOf(nowTime.getTime());
    }



}
