/*
 * Maps a server reply onto shopBean objects: Gson reads the outer ApiJsonResult, then parses the
 * payload text inside it as an array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.shopBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品JSON解析器
 */


public class ShopBeanJsonParser {
    /**
     * No state is kept between calls; each call creates and drops its own Gson instance.
     */
    public static List<shopBean> parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<shopBean> shopBeans = gson.fromJson(api.getJsonResult(),new TypeToken<ArrayList<shopBean>>(){}.getType());
        //返回结果
        return shopBeans;
    }
}
