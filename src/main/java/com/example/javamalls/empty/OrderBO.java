/*
 * Read-only order record holding the total, the delivery contact and the items as shopBean
 * entries.
 */
package com.example.javamalls.empty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Describe: 订单
 * orderStatus: 0已取消 10待付款 20待发货 30待收货 40待评价 50已完成 60卖家已评价
 */
public class OrderBO implements Serializable {

    private Long id;
    /** 订单号 */
    private String orderId;
    /**
     * Primitive int, so an unset status reads 0, which the listed codes treat as cancelled.
     */
    private int orderStatus;
    /**
     * BigDecimal keeps the decimal total exact, unlike the float shopPrice on each item.
     */
    private BigDecimal totalPrice;
    /**
     * Kept as text exactly as received; nothing here parses it.
     */
    private String orderTime;
    /** 收货人 */
    private String userName;
    private String mobileNo;
    private String addrInfo;
    /** 订单中的商品 */
    private List<shopBean> goodsCart;

    public Long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAddrInfo() {
        return addrInfo;
    }

    public List<shopBean> getGoodsCart() {
        return goodsCart;
    }
}
