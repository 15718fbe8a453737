/*
 * Lets the user pick one of five breed lines and hands the pick back to the screen that opened it.
 * onCreate binds the views, wires the clicks, then reads the current line from the "strain" extra
 * to tick one row. Tapping a row returns that row's label under the same "strain" key with
 * Constant.STRAIN_RESULT_CODE and closes the screen. The cancel image closes without a result.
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

public class StrainActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView img_cancle;
	/**
	 * The five tappable rows; each pairs with the tv_ label and img_ tick field of the same
	 * suffix.
	 */
	private LinearLayout layout_usa_department,layout_tai_department,layout_france_department,layout_denmark_department,
	layout_britain_department;
	private TextView tv_usa_department,tv_tai_department,
	tv_france_department,tv_denmark_department,tv_britain_department;
	/**
	 * Tick images; after initIntent exactly one of the five is visible.
	 */
	private ImageView img_usa_department,img_tai_department,img_france_department,img_denmark_department,img_britain_department;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strain_activity);

		// initView must come first, because both later calls dereference the fields it sets and
		// would throw NullPointerException on any that were null.
		initView();

		initListener();
		
		initIntent();
	}

	/**
	 * Chooses the ticked row by exact string equality on the caller's value. "英系", "台系", "法系" and
	 * "丹系" tick the britain, tai, france and denmark rows; anything else, an empty string
	 * included, reaches the else branch and ticks the usa row. The extra is required; if it is
	 * missing, getStringExtra returns null and equals throws NullPointerException.
	 */
	private void initIntent() {
		String varieties = getIntent().getStringExtra("strain");
		
		// Each branch sets all five images explicitly rather than clearing them first, so a new
		// row needs a line in every branch here and in every onClick case, or its tick can stay
		// visible beside another.
		if(varieties.equals("英系")){
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.VISIBLE);
		}
		else if(varieties.equals("台系")){
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.VISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
		}else if(varieties.equals("法系")){
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.VISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
		}else if(varieties.equals("丹系")){
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.VISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
		}else{
			img_usa_department.setVisibility(View.VISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
		}
	}

	private void initListener() {			
		img_cancle.setOnClickListener(this);
		layout_usa_department.setOnClickListener(this);
		layout_tai_department.setOnClickListener(this);
		layout_france_department.setOnClickListener(this);
		layout_denmark_department.setOnClickListener(this);
		layout_britain_department.setOnClickListener(this);
	}

	private void initView() {
		img_cancle = (ImageView) findViewById(R.id.img_cancle);

		layout_usa_department = (LinearLayout) findViewById(R.id.layout_usa_department);
		layout_tai_department = (LinearLayout) findViewById(R.id.layout_tai_department);
		layout_france_department = (LinearLayout) findViewById(R.id.layout_france_department);
		tv_usa_department = (TextView) findViewById(R.id.tv_usa_department);
		img_usa_department = (ImageView) findViewById(R.id.img_usa_department);
		tv_tai_department = (TextView) findViewById(R.id.tv_tai_department);
		img_tai_department = (ImageView) findViewById(R.id.img_tai_department);
		tv_france_department = (TextView) findViewById(R.id.tv_france_department);
		img_france_department = (ImageView) findViewById(R.id.img_france_department);

		layout_denmark_department = (LinearLayout) findViewById(R.id.layout_denmark_department);
		tv_denmark_department = (TextView) findViewById(R.id.tv_denmark_department);
		img_denmark_department = (ImageView) findViewById(R.id.img_denmark_department);
		
		layout_britain_department = (LinearLayout) findViewById(R.id.layout_britain_department);
		tv_britain_department = (TextView) findViewById(R.id.tv_britain_department);
		img_britain_department = (ImageView) findViewById(R.id.img_britain_department);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; the cancel case never attaches it, so the caller receives
		// RESULT_CANCELED with no data.
		Intent data = new Intent();
		switch (v.getId()) {
		// Closing here sets no result, which leaves the caller's current choice as it was.
		case R.id.img_cancle:
			finish();
			break;
		case R.id.layout_usa_department:
			img_usa_department.setVisibility(View.VISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
			// Returns the label text shown in the layout, not a code, so a returned pick ticks its
			// own row on a later open only if that text equals one of the literals in initIntent.
			data.putExtra("strain", tv_usa_department.getText().toString());
			setResult(Constant.STRAIN_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_tai_department:
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.VISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
			data.putExtra("strain", tv_tai_department.getText().toString());
			setResult(Constant.STRAIN_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_france_department:
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.VISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
			data.putExtra("strain", tv_france_department.getText().toString());
			setResult(Constant.STRAIN_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_denmark_department:
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.VISIBLE);
			img_britain_department.setVisibility(View.INVISIBLE);
			data.putExtra("strain", tv_denmark_department.getText().toString());
			setResult(Constant.STRAIN_RESULT_CODE, data);
			finish();
			break;
		case R.id.layout_britain_department:
			img_usa_department.setVisibility(View.INVISIBLE);
			img_tai_department.setVisibility(View.INVISIBLE);
			img_france_department.setVisibility(View.INVISIBLE);
			img_denmark_department.setVisibility(View.INVISIBLE);
			img_britain_department.setVisibility(View.VISIBLE);
			data.putExtra("strain", tv_britain_department.getText().toString());
			setResult(Constant.STRAIN_RESULT_CODE, data);
			finish();
			break;
		// Clicks from any other view set no result and leave the screen open.
		default:
			break;
		}
	}

}
