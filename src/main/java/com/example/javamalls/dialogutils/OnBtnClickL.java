/*
 * Single-method callback taking no arguments, for a button click.
 */
package com.example.javamalls.dialogutils;

public interface OnBtnClickL {
    void onBtnClick();
}
