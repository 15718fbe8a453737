/*
 * Converts a server reply into EvaluationBO items by parsing the ApiJsonResult envelope and then
 * the JSON array carried as text in its payload.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.EvaluationBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价JSON解析器
 */


public class EvaluatedJsonParser {
    /**
     * The TypeToken subclass carries ArrayList<EvaluationBO> as a runtime Type so Gson builds real
     * EvaluationBO objects, not generic maps.
     */
    public static List<EvaluationBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<EvaluationBO> evaluations = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<EvaluationBO>>(){}.getType());
        //返回结果
        return evaluations;
    }
}
