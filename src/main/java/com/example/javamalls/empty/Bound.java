/*
 * Brand or store record with a full set of accessors.
 */
package com.example.javamalls.empty;

import java.io.Serializable;

/**
 * Describe: 品牌或店铺 (greenDAO 实体，见 BoundDao)。
 * 两个 Bound 的 id 相同即相等，反序列化得到的副本也能在列表中 contains/remove。
 */
public class Bound implements Serializable {

    private Long id;
    private String name;
    private String bound_img;

    public Bound() {
    }

    public Bound(Long id, String name, String bound_img) {
        this.id = id;
        this.name = name;
        this.bound_img = bound_img;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBound_img() {
        return bound_img;
    }

    public void setBound_img(String bound_img) {
        this.bound_img = bound_img;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain Bound.
        if (o == null || getClass() != o.getClass()) return false;
        Bound bound = (Bound) o;
        // name and bound_img play no part, and two Bounds with null ids are equal.
        return id != null ? id.equals(bound.id) : bound.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids hash alike and a null id hashes to 0. Changing id while an
        // instance sits in a HashSet or map breaks lookups.
        return id != null ? id.hashCode() : 0;
    }
}
