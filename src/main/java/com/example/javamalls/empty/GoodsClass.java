/*
 * One node of the category tree. Walk it by recursing into getChildren, which returns the stored
 * list itself, not a copy.
 */
package com.example.javamalls.empty;

import java.util.List;

/**
 * Describe: 商品分类 (树形，children 为下一级分类)
 */
public class GoodsClass {

    private Long id;
    private String className;
    private List<GoodsClass> children;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public List<GoodsClass> getChildren() {
        return children;
    }
}
