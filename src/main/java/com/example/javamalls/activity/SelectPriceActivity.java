/*
 * Asks for a price range in two fields and returns both values as strings under p and e with
 * PRICE_RESULT_CODE. Cancel closes the screen without a result.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.application.Constant;

/** 选择价格 */
public class SelectPriceActivity extends Activity implements View.OnClickListener {

	private ImageView img_price_cancel;
	private TextView text_price_sure;
	private EditText pre_price,end_price;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.price_select);
  	initView();
  	initListener();
  }

	private void initListener() {
		img_price_cancel.setOnClickListener(this);
		text_price_sure.setOnClickListener(this);
	}

	private void initView() {
		img_price_cancel = (ImageView) findViewById(R.id.img_price_cancel);
		text_price_sure = (TextView) findViewById(R.id.text_price_sure);
		pre_price = (EditText) findViewById(R.id.pre_price);
		end_price = (EditText) findViewById(R.id.end_price);
		// Only the lower bound is limited to plain digits, with no sign or decimal point; the
		// upper field keeps the layout's input settings.
		pre_price.setKeyListener(new DigitsKeyListener(false,false));  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.text_price_sure:
			String p=pre_price.getText().toString();
			String e=end_price.getText().toString();
			// Blank fields fall back to 1 and 500, so leaving both empty returns the range 1 to
			// 500. The two values are passed on without being compared.
			if(p.equals("")){
				p="1";
			}
			if(e.equals("")){
				e="500";
			}
			Intent intent =new Intent();
			intent.putExtra("p", p);
			intent.putExtra("e", e);
			setResult(Constant.PRICE_RESULT_CODE,intent);
			finish();
			break;
		case R.id.img_price_cancel:
			finish();
			break;
		}
	}
}
