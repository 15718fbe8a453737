/*
 * Reads advert data from a server reply: the envelope is parsed first, and its payload text is
 * parsed a second time into AdvertBO items.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.AdvertBO;
import com.example.javamalls.empty.ApiJsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告JSON解析器
 */


public class AdverJsonParser {
    /**
     * The anonymous TypeToken keeps the element type AdvertBO at runtime, which erasure would
     * otherwise lose; malformed payload text makes Gson throw JsonSyntaxException.
     */
    public static List<AdvertBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult<?> api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<AdvertBO> adverts = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<AdvertBO>>(){}.getType());
        //返回结果
        return adverts;
    }
}
