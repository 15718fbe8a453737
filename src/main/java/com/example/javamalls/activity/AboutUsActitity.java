/*
 * Shows an about-us screen where four rows and a back button share one click handler. Each row
 * first checks connectivity through NetManager. When the network is open, a row opens a detail
 * activity or a contact dialog; otherwise it shows a network dialog. The flip animators created in
 * initView, or replaced through the setters, are read each time the contact dialog is built.
 */
package com.example.javamalls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.javamalls.R;
import com.example.javamalls.dialogutils.BaseAnimatorSet;
import com.example.javamalls.dialogutils.FlipVerticalEnter;
import com.example.javamalls.dialogutils.FlipVerticalExit;
import com.example.javamalls.dialogutils.NormalDialog;
import com.example.javamalls.dialogutils.OnBtnClickL;
import com.example.javamalls.dialogutils.T;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.Tools;

/**
 * 关于我们
 * */
public class AboutUsActitity extends Activity implements View.OnClickListener {
	private LinearLayout layout_tianpig_introduction, layout_legal_statement,
			layout_privacy_statement, layout_privacy_canvass;
	private TextView img_abount_us_back;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private NetManager netManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must run before initlistener; otherwise the view fields are still null and
		// setOnClickListener throws a NullPointerException.
		initView();
		initlistener();
	}

	private void initView() {
		layout_tianpig_introduction = (LinearLayout) findViewById(R.id.layout_tianpig_introduction);
		img_abount_us_back = (TextView) findViewById(R.id.img_abount_us_back);
		layout_legal_statement = (LinearLayout) findViewById(R.id.layout_legal_statement);
		layout_privacy_statement = (LinearLayout) findViewById(R.id.layout_privacy_statement);
		layout_privacy_canvass = (LinearLayout) findViewById(R.id.layout_privacy_canvass);
		netManager = new NetManager(this);
		bas_in = new FlipVerticalEnter();
		bas_out = new FlipVerticalExit();
	}

	private void initlistener() {
		layout_tianpig_introduction.setOnClickListener(this);
		img_abount_us_back.setOnClickListener(this);
		layout_legal_statement.setOnClickListener(this);
		layout_privacy_statement.setOnClickListener(this);
		layout_privacy_canvass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves all five views by switching on the clicked view's resource id; an id
		// not listed falls through with no effect.
		switch (v.getId()) {
		case R.id.img_abount_us_back:
			finish();
			break;
		case R.id.layout_tianpig_introduction:
			// The introduction only opens when the network is available; offline, the user sees
			// the network dialog instead.
			if (netManager.isOpenNetwork()) {
				IntentUtil.toNextActivity(this, IntroductionActivity.class);
			} else {
				DialogUtil.showNetDialog(this);
			}

			break;
		case R.id.layout_legal_statement:
			if (netManager.isOpenNetwork()) {
				IntentUtil.toNextActivity(this, LegalStatementActivity.class);
			} else {
				DialogUtil.showNetDialog(this);
			}

			break;
		case R.id.layout_privacy_statement:
			if (netManager.isOpenNetwork()) {
				IntentUtil.toNextActivity(this, PrivacyStatementActivity.class);
			} else {
				DialogUtil.showNetDialog(this);
			}

			break;
		case R.id.layout_privacy_canvass:
			if (netManager.isOpenNetwork()) {
				showDialog();
			} else {
				DialogUtil.showNetDialog(this);
			}
			break;
		}
	}

	/**
	 * A new animator takes effect at the next showDialog call, which reads bas_in when building
	 * the dialog; a dialog already on screen keeps its animation.
	 */
	public void setBasIn(BaseAnimatorSet bas_in) {
		this.bas_in = bas_in;
	}

	public void setBasOut(BaseAnimatorSet bas_out) {
		this.bas_out = bas_out;
	}

	private void showDialog() {
		// The dialog is final so both anonymous listeners can capture it and dismiss it.
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("请联系我们（400-123-4567）打电话").style(1)
				.titleTextSize(23).showAnim(bas_in).dismissAnim(bas_out).show();

		// The first listener only shows a cancelled toast and dismisses. The second shows a toast,
		// places the call through Tools.makeCall, then dismisses.
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				T.showShort(AboutUsActitity.this, "已取消");
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				T.showShort(AboutUsActitity.this, "我们的客服正在赶到~请保持通话");
				Tools.makeCall(AboutUsActitity.this, "400-1234-567");
				dialog.dismiss();
			}
		});
	}
}
