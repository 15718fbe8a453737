/*
 * Single-method callback that passes a Bundle to whatever object implements it.
 */
package com.example.javamalls.activity;

import android.os.Bundle;

public interface FragmentCallBack {
	public void callbackFun1(Bundle bundle);
}
