/*
 * Unwraps a server reply into Goods objects, first reading the ApiJsonResult envelope and then
 * parsing its payload text as a JSON array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.Goods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoodsJsonParser {
    /**
     * Fields missing from the payload JSON keep their initial values in each Goods, and unknown
     * JSON keys are ignored.
     */
    public static List<Goods> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<Goods> goods = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<Goods>>(){}.getType());
        //返回结果
        return goods;
    }
}
