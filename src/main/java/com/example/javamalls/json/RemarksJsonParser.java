/*
 * Converts a server reply into Remarks objects by parsing the ApiJsonResult envelope and then the
 * JSON array held as text in its payload.
 */
package com.example.javamalls.json;

import com.example.javamalls.empty.ApiJsonResult;
import com.example.javamalls.empty.Remarks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Input that is null or empty leaves the envelope null, and the getter call then throws
 * NullPointerException.
 */
public class RemarksJsonParser {
    /**
     * 评价JSON解析器
     */
    public static List<Remarks> parserJSON(String jsonstr) {
        //创建Gson对象实例
        Gson gson = new Gson();
        //解析JSON到要返回的Result对象
        ApiJsonResult api = gson.fromJson(jsonstr, ApiJsonResult.class);
        //解析API属性到要返回的T对象
        ArrayList<Remarks> remarks = gson.fromJson(api.getJsonResult(), new TypeToken<ArrayList<Remarks>>() {
        }.getType());
        //返回结果
        return remarks;
    }
}
