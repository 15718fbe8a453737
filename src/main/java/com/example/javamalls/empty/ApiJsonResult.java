package com.example.javamalls.empty;

/**
 * Describe: 接口返回的JSON外层包装 (success, result_status, jsonResult)。
 * success 与 result_status 由 JsonByParseBean 提供。jsonResult 是一段JSON文本
 * (双重编码)，由各解析器再解析成 T；服务端返回 null 时它也为 null。
 */
public class ApiJsonResult<T> extends JsonByParseBean {

    private String jsonResult;

    /**
     * Returns the inner text unparsed; each caller must parse it again and handle null.
     */
    public String getJsonResult() {
        return jsonResult;
    }
}
