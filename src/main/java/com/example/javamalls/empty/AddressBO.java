/*
 * Address record with getters only, except id, which also has a setter that the Address
 * constructor uses. It implements Serializable, so whole instances can be serialised.
 */
package com.example.javamalls.empty;

import java.io.Serializable;

/**
 * Describe: 收货地址
 */
public class AddressBO implements Serializable {

    /**
     * Nullable, unlike areaId and defaultAddress, whose primitives read 0 when never set; a
     * defaultAddress of 0 means not the default.
     */
    private Long id;
    private Long user_id;
    /** 收货人 */
    private String trueName;
    private String mobile;
    private String zip;
    /** 最末级地区的id */
    private long areaId;
    /** 省市区 */
    private String provinceCityCounty;
    /** 详细地址 */
    private String area_info;
    /** 1为默认地址 */
    private int defaultAddress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getZip() {
        return zip;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getProvinceCityCounty() {
        return provinceCityCounty;
    }

    public String getArea_info() {
        return area_info;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }
}
