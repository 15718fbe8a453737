package com.example.javamalls.json;

import android.util.Log;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.OrderBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单JSON解析器
 */


public class OrderJsonParser {
    /**
     * Unwraps the envelope and parses its jsonResult array into OrderBO items.
     */
    public static List<OrderBO> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        // Reads the raw payload text so it can be logged at error level before the second parse;
        // an absent or null payload is logged as "null" (Log refuses a null message).
        String result = api.getJsonResult();
        Log.e("OrderJsonParser",result+"");
        //解析API属性到要返回的T对象
        ArrayList<OrderBO> orders = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<OrderBO>>(){}.getType());
        //返回结果
        return orders;
    }
}
