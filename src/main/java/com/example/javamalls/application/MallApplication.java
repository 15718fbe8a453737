/*
 * Holds one Volley request queue and one greenDAO session for the application. Each is built on
 * its first request and then returned unchanged.
 */
package com.example.javamalls.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.javamalls.dao.DaoMaster;
import com.example.javamalls.dao.DaoSession;

/**
 * 全局 Application：共用一个 Volley 请求队列和一个 greenDAO 会话，都在第一次使用时创建。
 */
public class MallApplication extends Application {

    private static final String DB_NAME = "javamalls-db";

    private RequestQueue mRequestQueue;
    private DaoSession daoSession;

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
            // getWritableDatabase creates the database and its tables on first use, or rebuilds
            // them when the schema version has risen, so the first call may do disk work.
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
