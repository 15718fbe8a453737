/*
 * Shows a picker with three rows and marks the current choice from the incoming "sex" extra.
 * Tapping a row returns that row's label text under "Sex" with Constant.SEX_RESULT_CODE, then
 * closes. Cancel closes without setting a result.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;

//设置性别
public class EditSexActivity extends Activity implements View.OnClickListener {
	/**
	 * The text of these labels is what is returned, so changing the layout text changes the value
	 * the caller receives.
	 */
	private TextView text_secret;
	private TextView text_women;
	private TextView text_man;
	private LinearLayout layout_man;
	private LinearLayout layout_women;
	private LinearLayout layout_secret;
	/**
	 * These are the check marks, and every code path leaves exactly one of them visible.
	 */
	private ImageView img_secret;
	private ImageView img_women;
	private ImageView img_man;
	private TextView img_sex_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_sex);
		initView();
		initListener();
		// This runs after initView because it needs the image views.
		initIntent();
	}
	private void initIntent() {
		// The caller must pass a non-null "sex" extra, because equals is called on it directly.
		// Any value other than "男" or "女" marks the third row.
		String sex = getIntent().getStringExtra("sex");
		if (sex.equals("男")) {
			img_man.setVisibility(View.VISIBLE);
			img_women.setVisibility(View.INVISIBLE);
			img_secret.setVisibility(View.INVISIBLE);
		} else if (sex.equals("女")) {
			img_man.setVisibility(View.INVISIBLE);
			img_women.setVisibility(View.VISIBLE);
			img_secret.setVisibility(View.INVISIBLE);
		} else {
			img_man.setVisibility(View.INVISIBLE);
			img_women.setVisibility(View.INVISIBLE);
			img_secret.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		layout_man.setOnClickListener(this);
		layout_women.setOnClickListener(this);
		layout_secret.setOnClickListener(this);
		img_sex_cancel.setOnClickListener(this);
	}

	private void initView() {
		text_secret = (TextView) findViewById(R.id.text_secret);
		text_women = (TextView) findViewById(R.id.text_women);
		text_man = (TextView) findViewById(R.id.text_man);
		layout_man = (LinearLayout) findViewById(R.id.layout_man);
		layout_women = (LinearLayout) findViewById(R.id.layout_women);
		layout_secret = (LinearLayout) findViewById(R.id.layout_secret);
		img_man = (ImageView) findViewById(R.id.img_man);
		img_women = (ImageView) findViewById(R.id.img_women);
		img_secret = (ImageView) findViewById(R.id.img_secret);
		img_sex_cancel = (TextView) findViewById(R.id.img_sex_cancel);
	}

	@Override
	public void onClick(View view) {
		// Only the three row cases fill and return this intent.
		Intent sex_intent = new Intent();
		switch (view.getId()) {
		// No setResult happens here, so the caller gets RESULT_CANCELED with no data.
		case R.id.img_sex_cancel:
			finish();
			break;
		case R.id.layout_man:
			img_man.setVisibility(View.VISIBLE);
			img_women.setVisibility(View.INVISIBLE);
			img_secret.setVisibility(View.INVISIBLE);
			// The result key is "Sex" with a capital S, which differs from the lowercase "sex" key
			// read on entry.
			sex_intent.putExtra("Sex", text_man.getText().toString());
			setResult(Constant.SEX_RESULT_CODE, sex_intent);
			finish();
			break;
		case R.id.layout_women:
			img_man.setVisibility(View.INVISIBLE);
			img_women.setVisibility(View.VISIBLE);
			img_secret.setVisibility(View.INVISIBLE);
			sex_intent.putExtra("Sex", text_women.getText().toString());
			setResult(Constant.SEX_RESULT_CODE, sex_intent);
			finish();
			break;
		case R.id.layout_secret:
			img_man.setVisibility(View.INVISIBLE);
			img_women.setVisibility(View.INVISIBLE);
			img_secret.setVisibility(View.VISIBLE);
			sex_intent.putExtra("Sex", text_secret.getText().toString());
			setResult(Constant.SEX_RESULT_CODE, sex_intent);
			finish();
			break;
		default:
			break;
		}
	}

}
