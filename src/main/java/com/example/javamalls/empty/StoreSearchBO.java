/*
 * Carries one store search result: id, creation time, disabled flag, name, image, first word,
 * category id, favorite count, a BigDecimal evaluation and a favorite flag. The two constructors
 * differ only in the trailing isConcern argument, and the nine-argument one leaves it false.
 */
package com.example.javamalls.empty;

import java.math.BigDecimal;

/**
 * Describe: 商铺查询bo
 *
 */
public class StoreSearchBO {
    private Long id;
    private String createtime;
    private String disabled;
    private String name;
    private String bound_img;
    private String first_word;
    private String categoty_id;
    /**
     * A primitive int, so it reads 0 rather than null when unset, unlike the Long id.
     */
    private int favorite_count;
    /**
     * BigDecimal is immutable, so sharing the caller's reference cannot change the value stored
     * here; it is still null until set.
     */
    private BigDecimal store_evaluate1;
    private  boolean isConcern; // 是否收藏

    public StoreSearchBO() {
    }

    /**
     * isConcern keeps its default false with this constructor; use the ten-argument form to set
     * it.
     */
    public StoreSearchBO(Long id, String createtime, String disabled, String name, String bound_img, String first_word, String categoty_id, int favorite_count, BigDecimal store_evaluate1) {
        this.id = id;
        this.createtime = createtime;
        this.disabled = disabled;
        this.name = name;
        this.bound_img = bound_img;
        this.first_word = first_word;
        this.categoty_id = categoty_id;
        this.favorite_count = favorite_count;
        this.store_evaluate1 = store_evaluate1;
    }

    /**
     * Identical to the nine-argument constructor except that it also assigns isConcern.
     */
    public StoreSearchBO(Long id, String createtime, String disabled, String name, String bound_img, String first_word, String categoty_id, int favorite_count, BigDecimal store_evaluate1,boolean isConcern) {
        this.id = id;
        this.createtime = createtime;
        this.disabled = disabled;
        this.name = name;
        this.bound_img = bound_img;
        this.first_word = first_word;
        this.categoty_id = categoty_id;
        this.favorite_count = favorite_count;
        this.store_evaluate1 = store_evaluate1;
        this.isConcern=isConcern;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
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

    public String getFirst_word() {
        return first_word;
    }

    public void setFirst_word(String first_word) {
        this.first_word = first_word;
    }

    /**
     * Unlike id, the category id is a String, so matching it against a numeric id needs a
     * conversion.
     */
    public String getCategoty_id() {
        return categoty_id;
    }

    public void setCategoty_id(String categoty_id) {
        this.categoty_id = categoty_id;
    }

    /**
     * Stored as a primitive, so there is no unset state: a store never marked reads as not
     * favorited.
     */
    public boolean isConcern() {
        return isConcern;
    }

    public void setIsConcern(boolean isConcern) {
        this.isConcern = isConcern;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public BigDecimal getStore_evaluate1() {
        return store_evaluate1;
    }

    public void setStore_evaluate1(BigDecimal store_evaluate1) {
        this.store_evaluate1 = store_evaluate1;
    }

    /**
     * Prints favorite_count and store_evaluate1 without quotes and the string fields inside single
     * quotes; a null BigDecimal prints as null.
     */
    @Override
    public String toString() {
        return "StoreSearchBO{" +
                "id=" + id +
                ", createtime='" + createtime + '\'' +
                ", disabled='" + disabled + '\'' +
                ", name='" + name + '\'' +
                ", bound_img='" + bound_img + '\'' +
                ", first_word='" + first_word + '\'' +
                ", categoty_id='" + categoty_id + '\'' +
                ", favorite_count=" + favorite_count +
                ", store_evaluate1=" + store_evaluate1 +
                ", isConcern=" + isConcern +
                '}';
    }
}
