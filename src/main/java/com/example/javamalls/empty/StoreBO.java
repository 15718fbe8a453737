package com.example.javamalls.empty;

/**
 * Describe: 收藏的店铺 (favorite_stores.htm)，与店铺查询bo字段相同
 */
public class StoreBO extends StoreSearchBO {
}
