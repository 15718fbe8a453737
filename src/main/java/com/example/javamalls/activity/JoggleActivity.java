/*
 * Shows the activity_demos layout inside BaseActivity's lifecycle and does nothing more, with no
 * listeners or data.
 */
package com.example.javamalls.activity;

import android.os.Bundle;

import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;

public class JoggleActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demos);
	}
}
