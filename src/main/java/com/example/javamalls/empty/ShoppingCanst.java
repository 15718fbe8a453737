/*
 * Holds two static lists shared by every caller; both null until assigned.
 */
package com.example.javamalls.empty;

import java.util.List;

public class ShoppingCanst {
    public static List<AddressBO> addressList;

    public static List<shopBean> list;//全局存放购物车的数据

}
