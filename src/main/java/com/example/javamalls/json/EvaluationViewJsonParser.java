/*
 * Reads one EvaluationViewBO from a server reply: unlike the list parsers, the payload text is
 * parsed as a single JSON object, not an array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.EvaluationViewBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A null payload makes the parse return null instead of an object.
 */
public class EvaluationViewJsonParser {
    /**
     * 订单评价页面JSON解析器
     */
    public static EvaluationViewBO parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult<?> api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        EvaluationViewBO evaluation = gson.fromJson(api.getJsonResult(), new TypeToken<EvaluationViewBO>() {
        }.getType());
        //返回结果
        return evaluation;
    }
}
