/*
 * Stand-in for the camera QR/barcode scanner (a ZXing-style CaptureActivity), a device that can't be had here.
 * There is no camera and no decoder: the code to "scan" is typed in, and 确定 returns it as the String extra
 * "result" with RESULT_OK, as the scanner does with a decoded code; 取消 or back returns RESULT_CANCELED.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.javamalls.R;

public class CaptureActivity extends Activity implements View.OnClickListener {
	private EditText edit_capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		edit_capture = (EditText) findViewById(R.id.edit_capture);
		findViewById(R.id.btn_capture_ok).setOnClickListener(this);
		findViewById(R.id.btn_capture_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_capture_ok) {
			Intent data = new Intent();
			data.putExtra("result", edit_capture.getText().toString());
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
