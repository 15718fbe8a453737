/*
 * Immutable: all three fields are set once in the constructor and have no setters; gc_id ties the
 * entry to a goods category.
 */
package com.example.javamalls.empty;

/**
 * Describe: 首页推荐分类 (本地图片资源id、名称、分类id)
 */
public class RecommendSort {

    private int url;
    private String name;
    private long gc_id;

    public RecommendSort(int url, String name, long gc_id) {
        this.url = url;
        this.name = name;
        this.gc_id = gc_id;
    }

    public int getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getGc_id() {
        return gc_id;
    }
}
