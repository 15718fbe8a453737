/*
 * Adds only constructors; the one-argument form sets the id through the inherited setId.
 */
package com.example.javamalls.empty;

/**
 * Describe: 商品评价的 greenDAO 实体 (RemarksDao)。表里只存 id。
 */
public class Remarks extends EvaluationBO {

    public Remarks() {
    }

    public Remarks(Long id) {
        setId(id);
    }
}
