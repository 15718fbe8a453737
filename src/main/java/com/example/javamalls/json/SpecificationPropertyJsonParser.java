/*
 * Reads SpecificationPropertyBO entries from a server reply in two passes, the outer envelope
 * first and then the JSON array held as text in its payload.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.SpecificationPropertyBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性JSON解析器
 */


public class SpecificationPropertyJsonParser {
    /**
     * An empty array in the payload yields an empty list, while a null payload yields null, so
     * callers need both checks.
     */
    public static List<SpecificationPropertyBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<SpecificationPropertyBO> specs = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<SpecificationPropertyBO>>(){}.getType());
        //返回结果
        return specs;
    }
}
