/*
 * Turns a server reply into StoreBO objects: the ApiJsonResult envelope is parsed first, and its
 * payload text is parsed again as a JSON array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.StoreBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺JSON解析器
 */


public class StoreBOJsonParser {
    /**
     * Malformed JSON at either stage throws JsonSyntaxException, which this method does not catch.
     */
    public static List<StoreBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<StoreBO> stores = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<StoreBO>>(){}.getType());
        //返回结果
        return stores;
    }
}
