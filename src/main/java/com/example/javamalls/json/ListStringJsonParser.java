/*
 * Pulls a list of strings from a server reply: the envelope is parsed first, then its payload text
 * is read as a JSON array of strings.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * String列表JSON解析器
 */


public class ListStringJsonParser {
    /**
     * The runtime Type is ArrayList<String>, so the returned List is an ArrayList; a null payload
     * returns null.
     */
    public static List<String> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        List<String> strings = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<String>>(){}.getType());
        //返回结果
        return strings;
    }
}
