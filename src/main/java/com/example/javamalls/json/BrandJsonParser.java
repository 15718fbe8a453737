/*
 * Maps a server reply onto Bound objects: the outer JSON becomes an ApiJsonResult, whose payload
 * text is parsed again as an array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.Bound;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌JSON解析器
 */


public class BrandJsonParser {
    /**
     * Each call builds its own Gson instance, so no state is shared between calls.
     */
    public static List<Bound> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<Bound> brand = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<Bound>>(){}.getType());
        //返回结果
        return brand;
    }
}
