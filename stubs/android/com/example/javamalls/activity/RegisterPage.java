/*
 * Stand-in for the SMS verification page of the Mob SMSSDK GUI (cn.smssdk.gui.RegisterPage, as customised for
 * this app), an outside SMS service that can't be had here. No code is sent or checked: the page takes over
 * RegisterActivity's screen, lets the user type a phone number and hands it to RegisterActivity.registerUser, as
 * the SDK's callback does after a verified code (registerUser opens the next screen and finishes RegisterActivity).
 */
package com.example.javamalls.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.javamalls.R;

public class RegisterPage {
	private String find_pwd;

	public void setFind_pwd(String find_pwd) {
		this.find_pwd = find_pwd;
	}

	/** UID and flaglogin are already held by RegisterActivity, which passes them on in registerUser. */
	public void show(Context context, String UID, String flaglogin) {
		final RegisterActivity activity = (RegisterActivity) context;
		activity.setContentView(R.layout.register_page);
		((TextView) activity.findViewById(R.id.text_register_page_title)).setText("find_pwd".equals(find_pwd) ? "找回密码" : "注册");
		final EditText edit_register_phone = (EditText) activity.findViewById(R.id.edit_register_phone);
		final Button btn_register_next = (Button) activity.findViewById(R.id.btn_register_next);
		btn_register_next.setBackgroundResource(R.drawable.smssdk_btn_disenable);
		edit_register_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btn_register_next.setEnabled(s.length() > 0);
				btn_register_next.setBackgroundResource(s.length() > 0 ? R.drawable.smssdk_btn_enable : R.drawable.smssdk_btn_disenable);
			}
		});
		btn_register_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This stub fixes the country code at 86, whereas the SDK's page sends the country
				// the user picked along with the verified number.
				activity.registerUser("86", edit_register_phone.getText().toString());
			}
		});
	}
}
