/*
 * Turns a server reply into AddressBO objects: Gson first reads the ApiJsonResult envelope, then
 * parses the payload text it carries as a JSON array.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.empty.ApiJsonResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddressJsonParser {

    /**
     * Null or empty input yields a null envelope, so the getter call throws NullPointerException.
     */
    public static List<AddressBO> parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult<?> api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<AddressBO> address = gson.fromJson(api.getJsonResult(), new TypeToken<ArrayList<AddressBO>>() {
        }.getType());
        //返回结果
        return address;
    }
}
