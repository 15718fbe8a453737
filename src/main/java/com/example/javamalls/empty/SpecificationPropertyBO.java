/*
 * Read-only spec record. For example, specProperty "3,red;4,XL" holds two id-value pairs, (3, red)
 * and (4, XL).
 */
package com.example.javamalls.empty;

/**
 * Describe: 商品规格
 * specProperty 格式为 "属性id,属性值;属性id,属性值"
 */
public class SpecificationPropertyBO {

    private String specId;
    private String specName;
    private String specProperty;

    public String getSpecId() {
        return specId;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSpecProperty() {
        return specProperty;
    }
}
