/*
 * Converts a server reply into AreaBo entries, reading the ApiJsonResult envelope and then the
 * JSON array stored as text in its payload.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.AreaBo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用地区JSON解析器
 */


public class ViewingAreaJsonParser {
    /**
     * Null or empty input gives a null envelope, so the getter call throws NullPointerException.
     */
    public static List<AreaBo> parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<AreaBo> areas = gson.fromJson(api.getJsonResult(), new TypeToken<ArrayList<AreaBo>>() {
        }.getType());
        //返回结果
        return areas;
    }
}
