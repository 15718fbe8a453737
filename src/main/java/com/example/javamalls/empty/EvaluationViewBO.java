/*
 * Read-only record; evaluateBuyerVal is a primitive int, so an unset value reads 0, the same as a
 * neutral rating.
 */
package com.example.javamalls.empty;

/**
 * Describe: 买家对订单中一件商品的评价
 * evaluateBuyerVal: 1好评 0中评 -1差评
 */
public class EvaluationViewBO {

    private String evaluateInfo;
    private int evaluateBuyerVal;

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public int getEvaluateBuyerVal() {
        return evaluateBuyerVal;
    }
}
