/*
 * Builds a list of GoodsClass from a server reply by unwrapping the ApiJsonResult envelope and
 * parsing the payload text it contains as a JSON array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.GoodsClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类JSON解析器
 */


public class ClassJsonParser {
    /**
     * Returns null when the payload is null; malformed payload or envelope text raises
     * JsonSyntaxException out of this method.
     */
    public static List<GoodsClass> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<GoodsClass> clazz = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<GoodsClass>>(){}.getType());
        //返回结果
        return clazz;
    }
}
