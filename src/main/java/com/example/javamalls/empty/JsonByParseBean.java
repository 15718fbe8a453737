/*
 * Holds two string values taken from a parsed JSON response, success and result_status, with a
 * no-arg and a full constructor. Both stay strings, so callers compare text rather than booleans
 * or numbers.
 */
package com.example.javamalls.empty;

/**
 * Describe:封装json字符串解析获取资料的实体类
 */

public class JsonByParseBean {

    private String success;
    private String result_status;

    public String getSuccess() {
        return success;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public JsonByParseBean() {
    }

    public JsonByParseBean(String success, String result_status) {
        this.success = success;
        this.result_status = result_status;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "JsonByParseBean{" +
                "success='" + success + '\'' +
                ", result_status='" + result_status + '\'' +
                '}';
    }
}
