/*
 * Lets the user pick one of four star grades and hands the pick back to the screen that opened it.
 * onCreate binds the views, wires the clicks, then reads the current grade from the "bsstar" extra
 * to tick its row. Tapping a row returns that row's label under the same "bsstar" key with
 * Constant.START_RESULT_CODE and closes the screen. The cancel image closes without setting a
 * result.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.Constant;

public class StartActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView img_cancle;
	/**
	 * The four tappable rows; each has a label in the matching tv_ field and a tick image in the
	 * matching img_ field.
	 */
	private LinearLayout layout_three_start,layout_four_start,layout_five_start,layout_flagship_start;
	private TextView tv_three_start,tv_four_start,
	tv_five_start,tv_flagship_start;
	private ImageView img_three_start,img_four_start,img_five_start,img_flagship_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		// initView must run first, because initListener and initIntent dereference the fields it
		// fills and would throw NullPointerException on any that were still null.
		initView();

		initListener();

		initIntent();
	}

	/**
	 * Shows exactly one tick, chosen from the caller's current value. Matching is exact string
	 * equality: "旗舰", "4星" and "5星" tick their own rows, and every other value, an empty string
	 * included, falls to the else branch and ticks the three-star row. The extra is required;
	 * without it getStringExtra returns null and equals throws.
	 */
	private void initIntent() {
		String varieties = getIntent().getStringExtra("bsstar");

		if(varieties.equals("旗舰")){
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.VISIBLE);
		}
		else if(varieties.equals("4星")){
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.VISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
		}else if(varieties.equals("5星")){
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.VISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
		}else{
			img_three_start.setVisibility(View.VISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {			
		img_cancle.setOnClickListener(this);
		layout_three_start.setOnClickListener(this);
		layout_four_start.setOnClickListener(this);
		layout_five_start.setOnClickListener(this);
		layout_flagship_start.setOnClickListener(this);
	}

	private void initView() {
		img_cancle = (ImageView) findViewById(R.id.img_cancle);

		layout_three_start = (LinearLayout) findViewById(R.id.layout_three_start);
		layout_four_start = (LinearLayout) findViewById(R.id.layout_four_start);
		layout_five_start = (LinearLayout) findViewById(R.id.layout_five_start);
		tv_three_start = (TextView) findViewById(R.id.tv_usa_department);
		img_three_start = (ImageView) findViewById(R.id.img_three_start);
		tv_four_start = (TextView) findViewById(R.id.tv_four_start);
		img_four_start = (ImageView) findViewById(R.id.img_four_start);
		tv_five_start = (TextView) findViewById(R.id.tv_five_start);
		img_five_start = (ImageView) findViewById(R.id.img_five_start);

		layout_flagship_start = (LinearLayout) findViewById(R.id.layout_flagship_start);
		tv_flagship_start = (TextView) findViewById(R.id.tv_flagship_start);
		img_flagship_start = (ImageView) findViewById(R.id.img_flagship_start);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent per click carries the chosen label back; on the cancel path it is never
		// attached, so the caller gets RESULT_CANCELED with no data.
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.img_cancle:
			finish();
			break;
		case R.id.layout_three_start:
			img_three_start.setVisibility(View.VISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
			// The value returned is the row's displayed label text, not a code, while initIntent
			// compares incoming values with fixed strings; a returned pick ticks its own row again
			// only if the label and that string are equal.
			data.putExtra("bsstar", tv_three_start.getText().toString());
			setResult(Constant.START_RESULT_CODE, data);
			finish();
			break;
			
		case R.id.layout_four_start:
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.VISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
			data.putExtra("bsstar", tv_four_start.getText().toString());
			setResult(Constant.START_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_five_start:
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.VISIBLE);
			img_flagship_start.setVisibility(View.INVISIBLE);
			data.putExtra("bsstar", tv_five_start.getText().toString());
			setResult(Constant.START_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_flagship_start:
			img_three_start.setVisibility(View.INVISIBLE);
			img_four_start.setVisibility(View.INVISIBLE);
			img_five_start.setVisibility(View.INVISIBLE);
			img_flagship_start.setVisibility(View.VISIBLE);
			data.putExtra("bsstar", tv_flagship_start.getText().toString());
			setResult(Constant.START_RESULT_CODE, data);
			finish();
			break;
		// Clicks from any other view change nothing and set no result.
		default:
			break;
		}
	}

}
