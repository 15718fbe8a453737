/*
 * Adds only constructors; the one-argument form stores the key through the inherited setId.
 */
package com.example.javamalls.empty;

/**
 * Describe: 收货地址的 greenDAO 实体 (AddressDao)。表里只存 id。
 */
public class Address extends AddressBO {

    public Address() {
    }

    public Address(Long id) {
        setId(id);
    }
}
