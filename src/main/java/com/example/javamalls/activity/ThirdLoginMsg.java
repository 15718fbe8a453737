/*
 * Holds a ShareSDK platform, a string-keyed map and an int action together.
 */
package com.example.javamalls.activity;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

class ThirdLoginMsg {
	public Platform platform;
	public HashMap<String, Object> arg2;
	public int action;
}
