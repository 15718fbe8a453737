/*
 * Lets a buyer rate one purchased item of an order and submit the review to the server. onCreate
 * first binds the views, then wires the listeners, then reads the launching intent, which must
 * carry a serialized shopBean. When the intent's "bol" extra is true, the stored review is fetched
 * and shown. Both network calls post their parsed replies to mHandler. Message what 1 finishes a
 * submit, returning position, flag and isCompleted to the caller and opening AllOrders; what 2
 * fills the form from an existing review. The praise radio group and the three rating bars hold
 * the state that the submit request reads at send time.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.EvaluationViewBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.EvaluationViewJsonParser;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.EditTextLengthIndicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品评价界面
 * 
 */
public class EvaluationOfSun extends BaseActivity implements View.OnClickListener{
	private TextView toevaluation;
	private TextView img_sun_orders_back; //返回
	private ImageView img_commodity_picture; // 商品图片
	private TextView tv_sorders_gname; // 商品名称
	private RatingBar rb_description, rb_service_attitude, rb_delivery_speed; // 描述相符度，服务态度，配送速度
	private RadioGroup gendergroup;
	private RadioButton rb_good_praise,rb_medium_praise,rb_bad_praise;
	/**
	 * Praise level sent as evaluateBuyerVal: 1 is good, 0 is medium and -1 is bad. It starts at 1,
	 * so a form where the group is never touched submits good praise.
	 */
	private int evaluateBuyerVal = 1;
	private EditText edit_remarks;
	private EditTextLengthIndicate text_remarks_length;
	private Button tv_remarks_submit;
	private MallApplication myApplication;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private String orderId,userId;
	/**
	 * Neither value is used here; both are only echoed back in the result intent.
	 */
	private int position,flag;//点击列表哪一项,进入评论
	/**
	 * Stays null unless a submit reply parses to a non-null list, in which case it becomes "true"
	 * and is returned to the caller.
	 */
	private String isCompleted=null;
	/**
	 * Sent as goodsCartId on submit, while goodsId keys the lookup of an existing review.
	 */
	private long goodsCartId;
	private long goodsId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_of_sun);
		// initView must run first, because initListener and initIntent use the views it looks up.
		initView();
		initListener();
		initIntent();
	}
	private void initIntent() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		position = intent.getIntExtra("position",0);
		flag = intent.getIntExtra("flag",0);
		boolean bol = intent.getBooleanExtra("bol",false);
		// The shopBean extra is required, since the following lines read it directly.
		shopBean bean = (shopBean) intent.getSerializableExtra("shopbean");
		ImageUtil.displayImage(bean.getShopPicture(),
				img_commodity_picture, ImageUtil.getDisplayOptions());
		tv_sorders_gname.setText(bean.getShopName());
		goodsCartId = bean.getGcId();
		goodsId = bean.getShopId();
		// 查看已有评价，需在 goodsId 赋值之后发起
		if(bol) {
			lookGoodsRemark();
		}
		// Debug switch: when it is on, the received orderId is shown as a toast.
		if (UrlUtil.TOAST_LOG_ON_Off) {
			ToastUtils.show(EvaluationOfSun.this, orderId);
		}
	}

	private void initView(){
		toevaluation = (TextView)findViewById(R.id.toevaluation);
		img_sun_orders_back = (TextView) findViewById(R.id.img_sun_orders_back);
		img_commodity_picture=(ImageView) findViewById(R.id.img_commodity_picture);
		tv_sorders_gname=(TextView) findViewById(R.id.tv_sorders_gname);
		rb_description=(RatingBar) findViewById(R.id.rb_description);
		rb_service_attitude=(RatingBar) findViewById(R.id.rb_service_attitude);
		rb_delivery_speed=(RatingBar) findViewById(R.id.rb_delivery_speed);
		gendergroup=(RadioGroup) findViewById(R.id.gendergroup);
		rb_good_praise=(RadioButton) findViewById(R.id.rb_good_praise);
		rb_medium_praise=(RadioButton) findViewById(R.id.rb_medium_praise);
		rb_bad_praise=(RadioButton) findViewById(R.id.rb_bad_praise);
		edit_remarks=(EditText) findViewById(R.id.edit_remarks);
		text_remarks_length=(EditTextLengthIndicate) findViewById(R.id.text_remarks_length);
		text_remarks_length.bindEditText(edit_remarks, 100);
		tv_remarks_submit=(Button) findViewById(R.id.tv_remarks_submit);
		myApplication=(MallApplication) getApplication();
		mRequestQueue =myApplication.getRequestQueue();
		// userId comes from preferences and is sent with both requests.
		userId=PreferencesUtils.getString(EvaluationOfSun.this, "userId");
		// Each rating bar only echoes its new value in a toast. The value itself is read from the
		// bar at submit time, so 4.5 stars is sent as "4.5".
		rb_description.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				Toast.makeText(EvaluationOfSun.this,"当前评价等级为:"+String.valueOf(rating)+"星",
						Toast.LENGTH_LONG).show();
			}
		});
		rb_service_attitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				Toast.makeText(EvaluationOfSun.this,"当前评价等级为:"+String.valueOf(rating)+"星",
						Toast.LENGTH_LONG).show();
			}
		});
		rb_delivery_speed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				Toast.makeText(EvaluationOfSun.this,"当前评价等级为:"+String.valueOf(rating)+"星",
						Toast.LENGTH_LONG).show();
			}
		});
	}
	private void initListener() {
		img_sun_orders_back.setOnClickListener(this);
		tv_remarks_submit.setOnClickListener(this);
		gendergroup.setOnCheckedChangeListener(radiogpchange);
	}
	/**
	 * Maps the checked praise button onto evaluateBuyerVal. It also fires when initDate checks a
	 * button, so a loaded review's praise level is what a later submit sends.
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final RadioGroup groupID, final int checkedId) {
			if (checkedId == rb_good_praise.getId()) {
				evaluateBuyerVal = 1;
			} else if (checkedId == rb_medium_praise.getId()) {
				evaluateBuyerVal = 0;
			} else if (checkedId == rb_bad_praise.getId()) {
				evaluateBuyerVal = -1;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sun_orders_back:
			finish();
			break;

		case R.id.tv_remarks_submit:
			// TextUtils.isEmpty checks only length, so a remark made of spaces still submits.
			if (!TextUtils.isEmpty(edit_remarks.getText())) {
				confirmRemarks();
			} else {
				ToastUtils.show(EvaluationOfSun.this, "请填写评价信息");
			}
			break;
		}
	}
	// 确认评价
	private void confirmRemarks() {
		// Builds a Volley POST and queues it. The reply is parsed in the listener and handed to
		// mHandler as what 1, while a network error only shows a toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStringRequest = new PostStringRequest(Method.POST,
						UrlUtil.BASIC_URL + "order_evaluate_save.htm",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
                                List<String> list = ListStringJsonParser.parserJSON(result);
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								ToastUtils.show(EvaluationOfSun.this, "网络异常,评价失败");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("userName", userName); // 用户名
						params.put("time", time); // 时间戳
						params.put("sign", sign); // 签名
						params.put("orderId", orderId); // 订单编号
						params.put("userId",userId);//用户ID
						params.put("descriptionEvaluate",rb_description.getRating()+""); //描述相符度
						params.put("serviceEvaluate",rb_service_attitude.getRating()+""); //服务态度
						params.put("shipEvaluate",rb_delivery_speed.getRating()+""); //配送速度
						// Sent as text; for example, bad praise gives "-1".
						params.put("evaluateBuyerVal",evaluateBuyerVal+"");
						params.put("evaluateInfo",edit_remarks.getText().toString());
						params.put("goodsCartId",goodsCartId+"");
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Submit finished: the result intent lets the caller locate the entry by position
				// and flag, then this screen closes and AllOrders opens with the buyer identity.
				List<String> list = new ArrayList<String>();
				list = (List<String>) msg.obj;
				if (null != list) {
					isCompleted = "true";
				}
				ToastUtils.show(EvaluationOfSun.this, "评价成功");
				Intent intent = new Intent();
				intent.putExtra("position",position);
				intent.putExtra("flag",flag);
				intent.putExtra("isCompleted",isCompleted);
				setResult(Constant.REMARK_RESULT_CODE,intent);
				finish();
				Intent i1 = new Intent(EvaluationOfSun.this,AllOrders.class);
				i1.putExtra("identity", "buyer");
				startActivity(i1);
				break;
			// Existing review loaded; a null parse result leaves the form as it is.
			case 2:
				EvaluationViewBO evaluationViewBO = new EvaluationViewBO();
				evaluationViewBO = (EvaluationViewBO) msg.obj;
				if (null != evaluationViewBO) {
					initDate(evaluationViewBO);
				}
				break;
			}
		}
	};
	private void lookGoodsRemark(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query carries the same credential fields as the submit plus goodsId, which
				// is why the call must follow the assignment of goodsId.
				postStringRequest=new PostStringRequest(UrlUtil.BASIC_URL
						+ "order_goods_evaluation.htm?userName="+userName+"&&time="+time+"&&sign="+sign+"&&userId="
						+userId+"&&orderId="+orderId+"&&goodsId="+goodsId,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								EvaluationViewBO evaluationViewBO = EvaluationViewJsonParser.parserJSON(result);
								Message msg=mHandler.obtainMessage();
								msg.what=2;
								msg.obj=evaluationViewBO;
								mHandler.sendMessage(msg);
							}
						},
						new Response.ErrorListener() {
							// Errors are ignored, leaving the form unfilled.
							@Override
							public void onErrorResponse(VolleyError arg0) {
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * Fills the remark and praise choice from a stored review. Any evaluateBuyerVal other than -1
	 * or 0 checks good praise.
	 */
	private void initDate(EvaluationViewBO bo) {
		rb_description.setRating(3.5f); // 描述相符度
		rb_service_attitude.setRating(3.5f); // 服务态度
		rb_delivery_speed.setRating(3.5f); // 配送速度
		edit_remarks.setText(bo.getEvaluateInfo()); // 评价信息
		if(bo.getEvaluateBuyerVal()==-1){
			rb_bad_praise.setChecked(true);
		}else if(bo.getEvaluateBuyerVal()==0){
			rb_medium_praise.setChecked(true);
		}else{
			rb_good_praise.setChecked(true);
		}
	}
}
