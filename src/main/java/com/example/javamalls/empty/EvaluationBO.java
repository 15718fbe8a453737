/*
 * Carries one goods evaluation as plain fields with getters and setters: the review text, a
 * seller's reply and its time, the related goods, seller and user ids, the buyer's name, avatar
 * and credit, and the purchased spec. No method reads another field or checks a value, so each
 * field stays null until its setter runs.
 */
package com.example.javamalls.empty;

import java.util.Date;

/**
 * Describe: 商品评价
 */

public class EvaluationBO {
   /**
    * The ids are Long wrappers and may be null; unboxing one into a long, for example by passing
    * getEvaluate_goods_id() to a method that takes long, throws NullPointerException.
    */
   private Long id;
    private String evaluate_info;
    private String evaluate_seller_info;
    /**
     * Both Date setters keep the caller's object itself, and java.util.Date is mutable, so a later
     * setTime call on that Date also changes the value held here.
     */
    private Date evaluate_seller_time;
    private Long evaluate_goods_id;
    private Long evaluate_seller_user_id;
    private String evaluate_user_name;
    private Long evaluate_user_id;
    private Long of_id;
    /**
     * core and evaluate_user_credit are Integer wrappers, so an unset value is null rather than 0,
     * and comparing two of them with == compares references for values outside the cached
     * small-integer range.
     */
    private Integer core;
    private String goods_spec;//购买的商品类型
    private  String evaluate_user_headimg;
    private Date evaluate_date;
    private Integer evaluate_user_credit;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEvaluate_info() {
        return evaluate_info;
    }

    public void setEvaluate_info(String evaluate_info) {
        this.evaluate_info = evaluate_info;
    }

    /**
     * Only the id and evaluate_info values appear in the output; none of the other fields are
     * printed.
     */
    @Override
    public String toString() {
        return "EvaluationBO{" +
                "id=" + id +
                ", evaluate_info='" + evaluate_info + '\'' +
                ", evaluate_seller_info='" +
                '}';
    }

    public String getEvaluate_seller_info() {
        return evaluate_seller_info;
    }

    public void setEvaluate_seller_info(String evaluate_seller_info) {
        this.evaluate_seller_info = evaluate_seller_info;
    }

    public Date getEvaluate_seller_time() {
        return evaluate_seller_time;
    }

    public void setEvaluate_seller_time(Date evaluate_seller_time) {
        this.evaluate_seller_time = evaluate_seller_time;
    }

    public Long getEvaluate_goods_id() {
        return evaluate_goods_id;
    }

    public void setEvaluate_goods_id(Long evaluate_goods_id) {
        this.evaluate_goods_id = evaluate_goods_id;
    }

    public Long getEvaluate_seller_user_id() {
        return evaluate_seller_user_id;
    }

    public void setEvaluate_seller_user_id(Long evaluate_seller_user_id) {
        this.evaluate_seller_user_id = evaluate_seller_user_id;
    }

    public String getEvaluate_user_name() {
        return evaluate_user_name;
    }

    public void setEvaluate_user_name(String evaluate_user_name) {
        this.evaluate_user_name = evaluate_user_name;
    }

    public Long getEvaluate_user_id() {
        return evaluate_user_id;
    }

    public void setEvaluate_user_id(Long evaluate_user_id) {
        this.evaluate_user_id = evaluate_user_id;
    }

    public Long getOf_id() {
        return of_id;
    }

    public void setOf_id(Long of_id) {
        this.of_id = of_id;
    }

    public Integer getCore() {
        return core;
    }

    public void setCore(Integer core) {
        this.core = core;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getEvaluate_user_headimg() {
        return evaluate_user_headimg;
    }

    public void setEvaluate_user_headimg(String evaluate_user_headimg) {
        this.evaluate_user_headimg = evaluate_user_headimg;
    }

    public Date getEvaluate_date() {
        return evaluate_date;
    }

    public void setEvaluate_date(Date evaluate_date) {
        this.evaluate_date = evaluate_date;
    }

    public Integer getEvaluate_user_credit() {
        return evaluate_user_credit;
    }

    public void setEvaluate_user_credit(Integer evaluate_user_credit) {
        this.evaluate_user_credit = evaluate_user_credit;
    }
}
