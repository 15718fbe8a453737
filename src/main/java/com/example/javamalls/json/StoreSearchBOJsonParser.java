/*
 * Extracts StoreSearchBO results from a server reply by reading the ApiJsonResult envelope and
 * then parsing the payload text it carries as an array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.StoreSearchBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺搜索JSON解析器
 */


public class StoreSearchBOJsonParser {
    /**
     * The anonymous TypeToken fixes the element type at runtime so each entry becomes a
     * StoreSearchBO; a null payload returns null.
     */
    public static List<StoreSearchBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<StoreSearchBO> stores = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<StoreSearchBO>>(){}.getType());
        //返回结果
        return stores;
    }
}
