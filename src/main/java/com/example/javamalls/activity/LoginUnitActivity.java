/*
 * Lets a user who arrived from a third-party sign-in either link that identity to an account or
 * register a new one. The launching intent supplies the display name, avatar URL, UID and
 * flaglogin. The name and avatar are shown, and UID and flaglogin are forwarded unchanged to
 * LoginActivity or RegisterActivity, depending on which control is tapped.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.widget.RoundedImageView;

public class LoginUnitActivity extends Activity implements View.OnClickListener{
	private TextView img_login_unit;
	private RoundedImageView img_thrid_photo;
	private TextView tv_third_name;
	private Button btn_quick_register;
	private Button btn_immediate_association;
	private String UID;//用户id
	private String flaglogin;
	private String userName;//昵称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_unit);
		initView();
		initListener();
		// initIntent must follow initView because it writes into tv_third_name and
		// img_thrid_photo.
		initIntent();
	}
	private void initIntent() {
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		String userIcon = intent.getStringExtra("userIcon");
		UID = intent.getStringExtra("UID");
		flaglogin = intent.getStringExtra("flaglogin");
		tv_third_name.setText(userName);
		ImageUtil.displayImage(userIcon, img_thrid_photo);
	}

	private void initListener() {
		img_login_unit.setOnClickListener(this);
		btn_quick_register.setOnClickListener(this);
		btn_immediate_association.setOnClickListener(this);

	}

	private void initView() {
		img_login_unit=(TextView) findViewById(R.id.img_login_unit);
		img_thrid_photo=(RoundedImageView) findViewById(R.id.img_thrid_photo);
		tv_third_name=(TextView) findViewById(R.id.tv_third_name);
		btn_quick_register=(Button) findViewById(R.id.btn_quick_register);
		btn_immediate_association=(Button) findViewById(R.id.btn_immediate_association);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The back text and the association button both open LoginActivity with UID and flaglogin
		// and finish this screen, so pressing Back from the login screen does not return here.
		case R.id.img_login_unit:
			Intent intent=new Intent(this,LoginActivity.class);
			intent.putExtra("UID", UID);
			LogUtils.zw("............"+UID);
			intent.putExtra("flaglogin", flaglogin);
			LogUtils.zw("flagloginbb"+flaglogin);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_quick_register:
			Intent intent1=new Intent(this,RegisterActivity.class);
			intent1.putExtra("UID", UID);
			intent1.putExtra("flaglogin", flaglogin);
			// find_pwd "other" makes RegisterActivity.registerUser take its RegisterPwdActivity
			// branch. This screen is not finished, so pressing Back returns to it.
			intent1.putExtra("find_pwd", "other");
			startActivity(intent1);
			break;

		case R.id.btn_immediate_association:
			Intent intentb=new Intent(this,LoginActivity.class);
			intentb.putExtra("UID", UID);
			LogUtils.zw("............"+UID);			
			intentb.putExtra("flaglogin", flaglogin);
			LogUtils.zw("flagloginbb"+flaglogin);
			startActivity(intentb);
			finish();
			break;

		}
	}
}
