/*
 * Unwraps a server reply in two Gson passes: the outer text becomes an ApiJsonResult, then the
 * payload text inside it is parsed again and returned as a String.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 关于我们JSON解析器
 */

public class AboutUsJsonParser {
    /**
     * A null payload makes Gson return null, so null can come back.
     */
    public static <T> String parserJSON(String jsonstr)
    {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的字符串
        String aboutUs = gson.fromJson(api.getJsonResult(),new TypeToken<T>(){}.getType());

        //返回结果
        return aboutUs;
    }
}
