/*
 * Extracts AreaViewBO entries from a server reply by parsing the ApiJsonResult envelope and then
 * the JSON array held in its payload.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.AreaViewBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AreaJsonParser {
    /**
     * A payload of "[]" gives an empty list, while a null payload gives null rather than a list.
     */
    public static List<AreaViewBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult<?> api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<AreaViewBO> areas = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<AreaViewBO>>(){}.getType());
        //返回结果
        return areas;
    }
}
