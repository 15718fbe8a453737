/*
 * Holds one decoded server reply whose payload is a UrlBean, beside its success text, message and
 * status code, all kept as plain fields with getters and setters. Nothing here parses JSON; values
 * arrive through the constructor or the setters.
 */
package com.example.javamalls.json;

import com.example.javamalls.widget.UrlBean;

/**
 * 用于处理请求后返回的JSON数据
 */


public class UrlByJsonParser {

    /**
     * Stores all four values as given, with no checks, so any of them may be null.
     */
    public UrlByJsonParser(String success, String message, String result_status, UrlBean jsonResult) {
        this.success = success;
        this.message = message;
        this.result_status = result_status;
        this.jsonResult = jsonResult;
    }

    //返回成功还是失败
    private String success;
    //返回日志信息
    private String message;
    //返回代码
    private String result_status;
    //返回最终数据
    private UrlBean jsonResult;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public UrlBean getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(UrlBean jsonResult) {
        this.jsonResult = jsonResult;
    }

    @Override
    public String toString() {
        // Renders the three text fields in single quotes and the UrlBean through its own toString;
        // null fields print as null.
        return "UrlByJsonParser{" +
                "success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", result_status='" + result_status + '\'' +
                ", jsonResult=" + jsonResult +
                '}';
    }
}
