/*
 * Read-only user record. userRole is a plain String, so role checks compare text such as "SELLER",
 * and a null role matches neither value.
 */
package com.example.javamalls.empty;

/**
 * Describe: 用户 (userRole 为 "BUYER" 或 "SELLER")
 */
public class UserBO {

    private Long id;
    private String userName;
    private String head_url;
    private String userRole;

    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getUserRole() {
        return userRole;
    }
}
