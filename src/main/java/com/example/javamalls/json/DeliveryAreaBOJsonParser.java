/*
 * Reads DeliveryAreaBO entries out of a server reply: the envelope is parsed first, then the
 * payload text it holds is parsed as an array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.DeliveryAreaBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAreaBOJsonParser {

    /**
     * The envelope must not be null: null or empty input makes Gson return null and the getter
     * call then fails.
     */
    public static List<DeliveryAreaBO> parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult<?> api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<DeliveryAreaBO> deliveryAreas = gson.fromJson(api.getJsonResult(), new TypeToken<ArrayList<DeliveryAreaBO>>() {
        }.getType());
        return deliveryAreas;
    }
}
