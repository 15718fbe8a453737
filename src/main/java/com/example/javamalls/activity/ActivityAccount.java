/*
 * Shows the signed-in user's stored avatar, user name and sex from PreferencesUtils, and sends
 * taps on the other rows to their own screens. Sex is the only value handled here on return: the
 * current label text goes to EditSexActivity for a result, and onActivityResult writes the answer
 * to both the label and preferences. Because of that, the next onCreate shows the new value.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.PreferencesUtils;

/**
 * 账户管理: avatar and user name of the logged-in user, and the way to sex, password, addresses and
 * service/feedback. The chosen sex is kept in PreferencesUtils ("sex") and shown again on opening.
 */
public class ActivityAccount extends Activity implements View.OnClickListener {
	private TextView text_account_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		ImageUtil.displayImage(PreferencesUtils.getString(this, "head_url"), (ImageView) findViewById(R.id.img_account_head));
		((TextView) findViewById(R.id.text_account_name)).setText(PreferencesUtils.getString(this, "userName"));
		text_account_sex = (TextView) findViewById(R.id.text_account_sex);
		// With no "sex" key stored, the layout's default text stays, and that text is what
		// EditSexActivity later receives as the current value.
		if (PreferencesUtils.getString(this, "sex") != null) {
			text_account_sex.setText(PreferencesUtils.getString(this, "sex"));
		}
		findViewById(R.id.layout_account_sex).setOnClickListener(this);
		findViewById(R.id.text_account_pwd).setOnClickListener(this);
		findViewById(R.id.text_account_address).setOnClickListener(this);
		findViewById(R.id.text_account_service).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_account_sex:
			Intent intent = new Intent(this, EditSexActivity.class);
			// The label text is passed instead of the preference, so the editor starts from
			// whatever the screen shows.
			intent.putExtra("sex", text_account_sex.getText().toString());
			startActivityForResult(intent, Constant.SEX_REQUEST_CODE);
			break;
		case R.id.text_account_pwd:
			IntentUtil.toNextActivity(this, EditPasswordActivity.class);
			break;
		case R.id.text_account_address:
			IntentUtil.toNextActivity(this, AddressManageActivity.class);
			break;
		case R.id.text_account_service:
			IntentUtil.toNextActivity(this, ServiceAndFeedbackActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks are needed. data is null when the user backs out, and other request or
		// result codes carry no sex value.
		if (requestCode == Constant.SEX_REQUEST_CODE && resultCode == Constant.SEX_RESULT_CODE && data != null) {
			// The result extra is read under "Sex" with a capital S, while the request extra and
			// the preference key use "sex".
			text_account_sex.setText(data.getStringExtra("Sex"));
			PreferencesUtils.putString(this, "sex", data.getStringExtra("Sex"));
		}
	}
}
