/*
 * Shows a list of Bound entries downloaded from the server, with a side letter bar for jumping
 * through the list and a search box that swaps in a second list of matches. initData and
 * initSearchData build Volley requests on a worker thread and add them to the application's shared
 * queue. Each response is parsed by BrandJsonParser and posted to mHandler, which fills the shared
 * data list and attaches a new adapter to the matching ListView. initView must run before
 * initListener and initData, because both use the views and the request queue it looks up.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.BoundAllAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.dialogutils.BaseAnimatorSet;
import com.example.javamalls.dialogutils.FlipVerticalEnter;
import com.example.javamalls.dialogutils.FlipVerticalExit;
import com.example.javamalls.dialogutils.NormalDialog;
import com.example.javamalls.dialogutils.OnBtnClickL;
import com.example.javamalls.dialogutils.T;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.json.BrandJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.SideLetterListBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加了对品牌列表的筛选，和快速查找 addTextChangedListener
 * 添加了网络判断。
 */

public class BoundActivity extends BaseActivity implements View.OnClickListener {
	private TextView serarch_bond,img_brand_select_cancel;
	private EditText search_edit;
	private View bound_screening_loading;										
	private ImageView search_btn;
	private ListView serarch_context;
	private TextView dialog;
	private RelativeLayout layout_no_net;
	private SideLetterListBar letterBar;
	private BoundAllAdapter adapter;
	private FrameLayout flayout_bound_screeing;
	private NetManager netManager;
	private MallApplication mapplication;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;

	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	/**
	 * Rows shown by whichever list loaded last; handler cases 1 and 3 clear and refill it.
	 */
	private List<Bound> data = new ArrayList<Bound>();
	private ListView list_bound_screening;
	private List<Bound> selectedData;
	private int page = 0;							//分页时标记当前页数
	private String request_url;
	private List<Bound> List_Bound = new ArrayList<Bound>();
	/**
	 * Runs on the main thread, so it is the one place where parsed results reach the views. The
	 * message codes are: 1 for a full-list reply, 2 for a reload request, and 3 for a search
	 * reply.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:														
				bound_screening_loading.setVisibility(View.GONE);
				flayout_bound_screeing.setVisibility(View.VISIBLE);
				List<Bound> bounds = new ArrayList<Bound>();
				bounds = (List<Bound>) msg.obj;

				// Both lists share the data list, so each load replaces whatever the other list
				// showed. A reply the parser makes nothing of keeps the rows there are.
				if (bounds != null) {
					data.clear();
					data.addAll(bounds);
				}

				// A new adapter is made on each reply, so the letter-bar listener always reads
				// group positions from the latest rows.
				adapter = new BoundAllAdapter(data, BoundActivity.this);
				list_bound_screening.setAdapter(adapter);
				break;

			// onCreate sends this after already calling initData, so the full list is requested
			// once more when the looper reaches it.
			case 2:
				initData();
				break;
			case 3:
				// A null parse result hides the search list and shows the no-network layout
				// instead of keeping old matches.
				List_Bound = (List<Bound>) msg.obj;
				if (List_Bound != null) {
					data.clear();
					data.addAll(List_Bound);

					adapter = new BoundAllAdapter(data, BoundActivity.this);
					serarch_context.setAdapter(adapter);
				}else {
					serarch_context.setVisibility(View.GONE);
					
					layout_no_net.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_screening);
		initView();

		initListener();
		initData();
		letterBar.setDialog(dialog);
		letterBar
				.setOnTouchingLetterChangedListener(new SideLetterListBar.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {
						// No list yet (not answered, or offline): nothing to jump to.
						if (adapter != null) {
							//该字母首次出现的位置
							int position = adapter.getGroupFirstPosition(s);	
							
							list_bound_screening.setSelection(position);
						}
					}
				});
		mHandler.sendEmptyMessage(2);
		// Runs after initData has hidden the no-network layout, so when offline it shows that
		// layout again and hides the list frame.
		NetManager();
	}

	/**
	 * 识别网络
	 */
	private void NetManager() {
		// Only switches visibility; it starts no request.
		if (netManager.isOpenNetwork()) {
			layout_no_net.setVisibility(View.GONE);
			flayout_bound_screeing.setVisibility(View.VISIBLE);
		} else {
			layout_no_net.setVisibility(View.VISIBLE);
			flayout_bound_screeing.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取网络数据
	 */
	private void initData() {

		// The loading view stays visible until mHandler case 1 or the error listener hides it.
		bound_screening_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		// The thread only builds the request and queues it; Volley does the network work and calls
		// the listeners back on the main thread.
		new Thread(new Runnable() {
			public void run() {
				// page, userName, time and sign are not declared in this class, so they come from
				// BaseActivity. Here they are sent as query parameters joined with "&&".
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+
						"store.htm?type=all&&page=" + page+"&&userName="+userName+"&&time="+time+"&&sign="+sign,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String json1) {										
								List<Bound> lbrand = new ArrayList<Bound>();
								lbrand =BrandJsonParser.parserJSON(json1);
								Message msg  =mHandler.obtainMessage(1);
								msg.obj =  lbrand;
							    mHandler.sendMessage(msg);
							}
						}, new Response.ErrorListener() {
							//获取失败时，显示RelativeLayout布局界面
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// On failure the list frame is left as it was; tapping the
								// no-network layout calls initData again.
								layout_no_net.setVisibility(View.VISIBLE);
								bound_screening_loading.setVisibility(View.GONE);							
							}
						});
				// The logged string is built separately from the request URL, with different
				// separators, so it is not the exact address that is sent.
				Log.e("request_url",UrlUtil.BASIC_URL+
						"store.htm?type=all&&page=" + page+"&userName="+userName+"&time="+time+"&sign="+sign);
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	
	
	 /**
     * 通过搜索加载网络数据
     */
    public void initSearchData()
    { 
	new Thread(new Runnable() {
		public void run() {
					request_url = UrlUtil.BASIC_URL + "storesearch.htm";
					if(UrlUtil.TOAST_LOG_ON_Off){
					Log.e("我的内容1",request_url);
					}
				// Unlike initData, this is a POST whose parameters travel in the body through
				// getParams.
				postStringRequest = new PostStringRequest(Request.Method.POST,request_url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<Bound> lbrand = new ArrayList<Bound>();
								lbrand =BrandJsonParser.parserJSON(response);
								if(UrlUtil.TOAST_LOG_ON_Off){
								Log.e("asd", UrlUtil.BASIC_URL +
										"storesearch.htm?type=all&page="
										+ page + "&userName=" + userName+ "&time=" + time +
										 "&sign=" + sign + "&keyword=" + search_edit.getText().toString());
								}
								Message msg  =mHandler.obtainMessage(3);
								msg.obj =  lbrand;
							    mHandler.sendMessage(msg); 

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Only logs; the search list keeps whatever rows it already had.
								Log.e("response", error.getMessage(), error);
							}
						}) {
					// Volley calls this when it builds the body, so the keyword is read from the
					// search box at that moment. The page is always "0", so only the first page of
					// matches is fetched.
					protected Map<String, String> getParams()
					{
						Map<String, String> params = new HashMap<String, String>();
						params.put("userName", userName);
						params.put("time", time);
						params.put("sign", sign);
						params.put("keyword", search_edit.getText().toString());
						params.put("page", "0");
						params.put("type", "all");
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
				Log.e("我的内容3",request_url);
		
		}
	}).start();
    }

	/**
	 * Replace the animations used when the dialog opened from serarch_bond is shown and dismissed.
	 */
	public void setBasIn(BaseAnimatorSet bas_in) {
		this.bas_in = bas_in;
	}
	public void setBasOut(BaseAnimatorSet bas_out) {
		this.bas_out = bas_out;
	}

	private void initView() {
		netManager = new NetManager(this);
		mapplication = (MallApplication) getApplication();
	    mRequestQueue = mapplication.getRequestQueue();
		selectedData = new ArrayList<Bound>();
		serarch_bond = (TextView) findViewById(R.id.serarch_bond);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		serarch_context = (ListView) findViewById(R.id.serarch_context);
		list_bound_screening = (ListView)findViewById(R.id.list_bound_screening);
		dialog = (TextView) findViewById(R.id.selected);
		letterBar = (SideLetterListBar) findViewById(R.id.sidrbar);
		img_brand_select_cancel = (TextView) findViewById(R.id.img_brand_select_cancel);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		flayout_bound_screeing = (FrameLayout) findViewById(R.id.flayout_bound_screeing);
		// bas_in and bas_out default to vertical flip animations; the setters above can replace
		// them.
		bound_screening_loading =findViewById(R.id.bound_screening_loading);
		bas_in = new FlipVerticalEnter();
		bas_out = new FlipVerticalExit();
	}

	/**
	 * 注册监听器
	 */
	private void initListener() {
		Log.e("abd", "ada");
		serarch_bond.setOnClickListener(this);

		img_brand_select_cancel.setOnClickListener(this);
		layout_no_net.setOnClickListener(this);
		// 实时提取关键字  搜索监听
		
		search_edit.addTextChangedListener(new TextWatcher() {
			// Nothing assigns length, so it stays 0. Any non-empty text therefore runs a search,
			// and clearing the box to "" reloads the full list.
			int length = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (length < s.toString().length()) {
			
					// The search list replaces the full-list frame; the loading view is hidden
					// because search shows no progress.
					serarch_context.setVisibility(View.VISIBLE);
					layout_no_net.setVisibility(View.GONE);
					bound_screening_loading.setVisibility(View.GONE);
					flayout_bound_screeing.setVisibility(View.GONE);
					initSearchData();
					Log.e("tianpig", "cgcgcg");
				} else {
					// initData shows the loading view, which sits inside the frame made visible on
					// the next line.
					initData();
					flayout_bound_screeing.setVisibility(View.VISIBLE);
					serarch_context.setVisibility(View.GONE);
					Log.e("babab", "cgcgcg");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { 
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 点击serarch_bond时弹出Dialog
	 */
	private void NormalDialogStyleTwo() {
		// This local dialog hides the field of the same name, which belongs to the letter bar.
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("~~~天猪~~~~").style(1).titleTextSize(23).showAnim(bas_in)
				.dismissAnim(bas_out).show();

		// Both buttons only show a short toast ("left" or "right") and then close the dialog.
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				T.showShort(BoundActivity.this, "left");
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				T.showShort(BoundActivity.this, "right");
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_brand_select_cancel:
			finish();
			break;
		case R.id.serarch_bond:
			if(UrlUtil.TOAST_LOG_ON_Off){
				Log.e("aaaaaaaa", "xaxaxaxaxax");
				Toast.makeText(BoundActivity.this, "abc", Toast.LENGTH_SHORT).show();
			}
			NormalDialogStyleTwo();
			break;
		// The no-network layout doubles as a retry button for the full list.
		case R.id.layout_no_net:
			initData();
			break;
		default:
			break;
		}

	}

}
