/*
 * Read-only record; areaId is a primitive long, so it reads 0 when never set.
 */
package com.example.javamalls.empty;

/**
 * Describe: 店铺的一个配送地区 (DeliveryAreaBO.areaBos 的元素)
 */
public class AreaBo {

    private long areaId;
    private String areaName;

    public long getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
