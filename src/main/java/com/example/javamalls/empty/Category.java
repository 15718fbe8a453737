/*
 * Adds only constructors; the one-argument form sets the inherited id through setId.
 */
package com.example.javamalls.empty;

/**
 * Describe: 商品分类的 greenDAO 实体 (CategoryDao)。表里只存 id。
 */
public class Category extends GoodsClass {

    public Category() {
    }

    public Category(Long id) {
        setId(id);
    }
}
