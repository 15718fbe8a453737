/*
 * Read-only area record; unlike AreaBo, its id is a nullable Long.
 */
package com.example.javamalls.empty;

/**
 * Describe: 省、市、区等一级地区
 */
public class AreaViewBO {

    private Long id;
    private String areaName;

    public Long getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }
}
