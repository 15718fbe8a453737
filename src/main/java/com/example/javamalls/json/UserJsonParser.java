/*
 * Reads one UserBO from a server reply: the envelope is parsed first, then its payload text is
 * parsed as a single JSON object.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.UserBO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 用户JSON解析器
 */


public class UserJsonParser {
    /**
     * A null payload returns null, not an empty user.
     */
    public static UserBO parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        UserBO user = gson.fromJson(api.getJsonResult(), new TypeToken<UserBO>() {
        }.getType());
        //返回结果
        return user;
    }
}
