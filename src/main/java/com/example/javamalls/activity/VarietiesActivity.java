/*
 * Lets the user choose one of three varieties and hands the choice back to the calling activity.
 * onCreate binds the views, attaches this activity as the click listener, and then marks the
 * current choice from the "varieties" extra by showing that row's check image. Tapping a row
 * returns that row's label text under the same "varieties" key with Constant.VARIETIES_RESULT_CODE
 * and closes the screen. The cancel image closes it without setting a result.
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

public class VarietiesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Fields are filled by initView; everything else reads them, so initView must run first.
	 */
	private ImageView img_cancle;
	private LinearLayout layout_big_white;
	private LinearLayout layout_long_white;
	private LinearLayout layout_duroc;
	private TextView tv_big_white;
	/**
	 * Only one of img_big_white, img_long_white and img_duroc is VISIBLE at a time. INVISIBLE
	 * rather than GONE keeps each row's layout space, so rows don't shift when the mark moves.
	 */
	private ImageView img_big_white;
	private TextView tv_long_white;
	private ImageView img_long_white;
	private TextView tv_duroc;
	private ImageView img_duroc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.varieties_activity);
		// The order matters: initListener and initIntent both dereference fields that only
		// initView assigns.
		initView();
		initListener();
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		String str = intent.getStringExtra("varieties");		
		// Only the exact strings "杜洛克" and "长白" select the duroc or long-white rows. Any other
		// value falls through to the big-white row, which serves as the default mark.
		if (str.equals("杜洛克")) {
			img_big_white.setVisibility(View.INVISIBLE);
			img_long_white.setVisibility(View.INVISIBLE);
			img_duroc.setVisibility(View.VISIBLE);
		} else if(str.equals("长白")) {
			img_big_white.setVisibility(View.INVISIBLE);
			img_long_white.setVisibility(View.VISIBLE);
			img_duroc.setVisibility(View.INVISIBLE);
		} else {
			img_big_white.setVisibility(View.VISIBLE);
			img_long_white.setVisibility(View.INVISIBLE);
			img_duroc.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {
		img_cancle.setOnClickListener(this);
		layout_big_white.setOnClickListener(this);
		layout_long_white.setOnClickListener(this);
		layout_duroc.setOnClickListener(this);
	}

	private void initView() {
		img_cancle = (ImageView) findViewById(R.id.img_cancle);
		layout_big_white = (LinearLayout) findViewById(R.id.layout_big_white);
		layout_long_white = (LinearLayout) findViewById(R.id.layout_long_white);
		layout_duroc = (LinearLayout) findViewById(R.id.layout_duroc);
		
		tv_big_white = (TextView) findViewById(R.id.tv_big_white);
		img_big_white = (ImageView) findViewById(R.id.img_big_white);
		tv_long_white = (TextView) findViewById(R.id.tv_long_white);
		img_long_white = (ImageView) findViewById(R.id.img_long_white);
		tv_duroc = (TextView) findViewById(R.id.tv_duroc);
		img_duroc = (ImageView) findViewById(R.id.img_duroc);
		
	}

	@Override
	public void onClick(View v) {
		// A single Intent is built up front; only the three row cases fill and return it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The cancel button finishes without calling setResult, so the caller receives Android's
		// default RESULT_CANCELED and no data.
		case R.id.img_cancle:
			finish();
			break;
		case R.id.layout_big_white:
			img_big_white.setVisibility(View.VISIBLE);
			img_long_white.setVisibility(View.INVISIBLE);
			img_duroc.setVisibility(View.INVISIBLE);
			// The returned value is the row label's displayed text, not a constant. Changing the
			// layout text changes what the caller receives and what initIntent must match next
			// time.
			intent.putExtra("varieties", tv_big_white.getText().toString());
			setResult(Constant.VARIETIES_RESULT_CODE, intent);
			finish();
			break;
		case R.id.layout_long_white:
			img_big_white.setVisibility(View.INVISIBLE);
			img_long_white.setVisibility(View.VISIBLE);
			img_duroc.setVisibility(View.INVISIBLE);
			intent.putExtra("varieties", tv_long_white.getText().toString());
			setResult(Constant.VARIETIES_RESULT_CODE, intent);
			finish();
			break;
		case R.id.layout_duroc:
			img_big_white.setVisibility(View.INVISIBLE);
			img_long_white.setVisibility(View.INVISIBLE);
			img_duroc.setVisibility(View.VISIBLE);
			intent.putExtra("varieties", tv_duroc.getText().toString());
			setResult(Constant.VARIETIES_RESULT_CODE, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
