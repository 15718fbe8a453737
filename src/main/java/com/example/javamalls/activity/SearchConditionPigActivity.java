/*
 * Shows a pull-up-to-load list of goods for a category, a brand or a typed keyword, with sort tabs
 * and a right-side drawer of radio filters. Taps and pull-ups change shared fields (page, orderBy,
 * orderType, kind_ids, brand_flag) and then either post a message to mHandler or call a loader
 * directly. Each loader queues a Volley POST from a worker thread, and that request's getParams
 * reads those fields. Every goods response is parsed and posted back as message 1, which appends
 * to the list the adapter shows, so any action that starts over must clear the list and reset page
 * to 1 first. In keyword mode a second request fills the store header through message 3.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.SearchConditionAdapter;
import com.example.javamalls.adapt.SearchConditionStoreAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.StoreSearchBO;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.json.StoreSearchBOJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every tap registered in initListener through onClick, and the list's pull gestures
 * through OnRefreshListener2.
 */
public class SearchConditionPigActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {
	private DrawerLayout screening_drawer_layout;
	/**
	 * Receives every drawer event through DemoDrawerListener. It is built in initView, before
	 * initListener attaches that listener.
	 */
	ActionBarDrawerToggle mDrawerToggle;
	private TextView text_select;
	private TextView text_price;
	private TextView text_salesvolume;
	private TextView text_comprehensive;
	private TextView text_comprestorehensive;
	private TextView search_back;
	private PullToRefreshListView search_condition_list;
	/**
	 * Backing list shared with SearchConditionAdapter. Message 1 appends to it, and the sort tabs
	 * and the drawer confirm clear it, so the adapter keeps seeing the same instance.
	 */
	private List<Goods> comprehensive;
	private List<StoreSearchBO> comprestorehensive;
	private SearchConditionAdapter SearchConditionAdapter;
	private SearchConditionStoreAdapter SearchConditionStoreAdapter;
	private LinearLayout layout_select_price; // 价格
	private LinearLayout layout_select_bsstar; // 标准
	private LinearLayout layout_select_strain; // 品系
	private LinearLayout layout_select_varieties; // 品种
	private LinearLayout layout_select_addr; // 地区
	private LinearLayout layout_screening_bound;
	private TextView text_screening_bound;
	private TextView text_screening_cancel;
	private View line_varieties_top;
	private View line_varieties_bottom;
	private View line_bsstar_top;
	private View line_bsstar_bottom;
	private View line_strain_top;
	private View line_strain_bottom;
	private View line_addr_bottom;
	private View line_addr_top;

	private TextView tv_varieties;
	private TextView tv_bsstar;
	private TextView tv_strain;
	private TextView tv_addr;

	private RelativeLayout layout_no_net;
	private RelativeLayout layout_no_condition;// 无该品种的品牌
	private TextView text_clear_sure;
	private TextView text_nickname_sure;
	// 筛选数据
	private List<Bound> selectedData = new ArrayList<Bound>();
	/**
	 * Category id sent as gc_id to searchProducts.htm. getIntentData takes it from the intent or
	 * overrides it for brand and keyword launches.
	 */
	private long gc_id;
	private LinearLayout lo_search_head;
	private ImageView img_condition_search_head;
	private TextView text_condition_search_name;
	private String Favorite_count; // 收藏数
	private String Store_evaluate1; // 好评率
	private TextView text_condition_search_price;
	private TextView text_condition_search_remarks;
	private TextView text_condition_search_people;
	/**
	 * True when a non-empty keyword came with the intent. Then message 2 and pull-ups use the
	 * keyword search instead of loadData.
	 */
	private boolean HeadSearchFlag;
	private String brand_id;
	private String keyword;
	private View layout_shop;
	private NetManager netManager;
	/**
	 * Price bounds. The brand and keyword requests send both, while searchProducts.htm sends a
	 * fixed begin of 0 together with end_price.
	 */
	private int pre_price = 1;
	private int end_price = 1000000;
	/**
	 * Sort field sent with each goods request. The three sort tabs set it to createtime,
	 * goods_salenum or store_price.
	 */
	private String orderBy = "createtime";
	/**
	 * This is the 1-based page number. It is reset to 1 by every sort tap and by the drawer's
	 * confirm, and raised by each pull-up.
	 */
	private int page = 1;
	/**
	 * Either asc or desc. It starts as asc, and the sales and price tabs flip it through their own
	 * flags.
	 */
	private String orderType = "asc";
	private TextView pre_end_price;
	private RequestQueue mRequestQueue;
	private PostStringRequest postStringRequest;
	private PostStringRequest goodspostStringRequest;
	private MallApplication myApplication;
	/**
	 * Direction memory for the sales tab; false means the next tap sorts desc. It is kept when
	 * another tab is chosen, so returning to a tab continues that tab's own alternation.
	 */
	private boolean salenum_flag;
	private boolean price_flag;
	private PostStringRequest storePostStringRequest;
	/**
	 * Selects brand_goods.htm over searchProducts.htm in loadData and loadscreenData. Only a brand
	 * launch sets it, and the drawer confirm clears it.
	 */
	private boolean brand_flag = false;

	private RadioGroup radio_screen_sex;
	private RadioGroup radio_screen_country;
	private RadioGroup radio_screen_grandparent;
	private RadioGroup radio_screen_type;
	private RadioButton boar;
	private RadioButton sow;
	private RadioButton american;
	private RadioButton canada;
	private RadioButton varieties_big;
	private RadioButton varieties_long;
	private RadioButton RadioButton;
	private RadioButton varieties_bigone;
	private RadioButton varieties_longone;
	private RadioButton varieties_duone;
	/**
	 * For a brand launch this holds "|" + id + "," + name; for example, id 7 with name X gives
	 * "|7,X". It stays null otherwise until a loader turns it into an empty string.
	 */
	private String brand_ids;
	/**
	 * Sent as area_id. Nothing in this class assigns it, so it stays empty.
	 */
	private String AId = "";
	/**
	 * Filter string sent as kind_ids. It is seeded from the intent, blanked when most radio
	 * choices change, and rebuilt by the drawer confirm.
	 */
	private String kind_ids = "";
	private String pz = "";
	private String px = "";
	private String xj = "";

	private String search_flag = "";

	private String kind = "";
	/**
	 * Each of these holds the text of the checked button in one drawer group: con for sex, par for
	 * grandparent, leel for country, typest for type. Each stays empty until a button is checked,
	 * and text_clear_sure resets it.
	 */
	private String con = "";
	private String par = "";
	private String leel = "";
	private String typest = "";

	private List<Bound> select;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_condition_pig);
		// Views must be found before initListener attaches to them. getIntentData must run before
		// message 2, so the first load sees HeadSearchFlag, brand_flag and gc_id.
		initView();
		initListener();
		getIntentData();
		// The adapter wraps the same list that message 1 appends to, so notifyDataSetChanged is
		// enough to show new pages.
		SearchConditionAdapter = new SearchConditionAdapter(comprehensive, this);
		// Overrides the BOTH mode set in initView, so only pull-up gestures fire; this matches the
		// empty onPullDownToRefresh.
		search_condition_list.setMode(Mode.PULL_FROM_END);
		search_condition_list.setAdapter(SearchConditionAdapter);
		search_condition_list.setOnRefreshListener(this);
		search_condition_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SearchConditionPigActivity.this,
						Good_DetailsMain.class);
				// List positions run one ahead of indices in comprehensive, so position 1 opens
				// the first Goods. The element must be Serializable or the cast throws.
				intent.putExtra("goods", (Serializable) comprehensive.get(position - 1));
				startActivity(intent);
			}
		});
		// Queues the first load on the UI thread. Case 2 then picks either the keyword search or
		// loadData.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}

	/**
	 * Marks the chosen sort tab red and the other two black, and restores the plain label on tabs
	 * it was not given. The tapped sales or price tab gets its arrow label from onClick afterward.
	 * Ids other than the three tabs change nothing.
	 */
	private void setTextBg(int textViewId) {
		switch (textViewId) {
		case R.id.text_comprehensive:
			text_comprehensive.setTextColor(Color.RED);
			text_salesvolume.setTextColor(Color.BLACK);
			text_price.setTextColor(Color.BLACK);
			text_price.setText("价格");
			text_salesvolume.setText("销量");
			break;
		case R.id.text_salesvolume:
			text_comprehensive.setTextColor(Color.BLACK);
			text_salesvolume.setTextColor(Color.RED);
			text_price.setTextColor(Color.BLACK);
			text_price.setText("价格");
			break;
		case R.id.text_price:
			text_comprehensive.setTextColor(Color.BLACK);
			text_salesvolume.setTextColor(Color.BLACK);
			text_price.setTextColor(Color.RED);
			text_salesvolume.setText("销量");
			break;
		default:
			break;
		}
	}

	/**
	 * Reads launch extras in a fixed order so later checks win. gc_id defaults to 65938, a brand
	 * switches to brand mode with gc_id 65874, and a non-empty keyword then sets keyword mode and
	 * gc_id back to 65938. A launch with both a brand and a keyword therefore ends with both flags
	 * true and gc_id 65938, and message 2 runs the keyword search.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		gc_id = intent.getLongExtra("gc_id", 65938);
		Bound brand = (Bound) intent.getSerializableExtra("brand");
		if (null != brand) {
			brand_id = brand.getId().toString();
			brand_flag = true;
			brand_ids = "|" + brand.getId() + "," + brand.getName();
			gc_id = 65874;

		}
		String k = intent.getStringExtra("keyword");
		String kind = intent.getStringExtra("kind_ids");
		if (null != kind) {
			// Appends onto the initially empty value, so the intent's filter string is sent until
			// a drawer choice blanks it.
			kind_ids += kind;
		}
		if (null != k && !"".equals(k)) {
			HeadSearchFlag = true;
			keyword = k;
			gc_id = 65938;

		}
		search_flag = intent.getStringExtra("search_flag");
		if (search_flag != "" && search_flag == null) {

		}
	}

	/**
	 * Routes taps to onClick and drawer events to DemoDrawerListener. It depends on initView
	 * having assigned each view field first.
	 */
	private void initListener() {
		screening_drawer_layout
				.setDrawerListener(new DemoDrawerListener());
		text_select.setOnClickListener(this);
		text_price.setOnClickListener(this);
		text_salesvolume.setOnClickListener(this);
		search_back.setOnClickListener(this);
		search_condition_list.setOnClickListener(this);
		text_comprehensive.setOnClickListener(this);
		text_nickname_sure.setOnClickListener(this);
		lo_search_head.setOnClickListener(this);
		text_screening_cancel.setOnClickListener(this);
		layout_shop.setOnClickListener(this);
		text_clear_sure.setOnClickListener(this);
	}

	/**
	 * Besides finding views, creates both lists and takes the shared RequestQueue from
	 * MallApplication, which every loader adds its request to.
	 */
	private void initView() {
		// 实例化网络状态监听类
		netManager = new NetManager(this);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		comprehensive = new ArrayList<Goods>();
		comprestorehensive = new ArrayList<StoreSearchBO>();
		myApplication = (MallApplication) this.getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		screening_drawer_layout = (DrawerLayout) findViewById(R.id.screening_drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this,
				screening_drawer_layout, R.string.drawer_open,
				R.string.drawer_close);
		text_screening_cancel = (TextView) findViewById(R.id.text_screening_cancel);
		text_select = (TextView) findViewById(R.id.text_select);
		text_price = (TextView) findViewById(R.id.text_price);
		text_salesvolume = (TextView) findViewById(R.id.text_salesvolume);
		text_comprehensive = (TextView) findViewById(R.id.text_comprehensive);
		search_back = (TextView) findViewById(R.id.search_back);
		search_condition_list = (PullToRefreshListView) findViewById(R.id.search_condition_list);
		search_condition_list.setMode(Mode.BOTH);
		text_clear_sure = (TextView) findViewById(R.id.text_clear_sure);
		text_nickname_sure = (TextView) findViewById(R.id.text_nickname_sure);

		layout_no_condition = (RelativeLayout) findViewById(R.id.layout_no_condition);

		lo_search_head = (LinearLayout) findViewById(R.id.lo_search_head);
		// 品种
		layout_select_varieties = (LinearLayout) findViewById(R.id.layout_select_varieties);
		line_varieties_top = findViewById(R.id.line_varieties_top);
		line_varieties_bottom = findViewById(R.id.line_varieties_bottom);

		line_strain_top = findViewById(R.id.line_strain_top);

		img_condition_search_head = (ImageView) findViewById(R.id.img_condition_search_head);
		text_condition_search_name = (TextView) findViewById(R.id.text_condition_search_name);
		text_condition_search_price = (TextView) findViewById(R.id.text_condition_search_price);
		text_condition_search_remarks = (TextView) findViewById(R.id.text_condition_search_remarks);
		text_condition_search_people = (TextView) findViewById(R.id.text_condition_search_people);
		layout_shop = findViewById(R.id.layout_shop);
		// ------------------------------筛选--------------------------------------------------------------
		radio_screen_sex = (RadioGroup) findViewById(R.id.radio_screen_sex);
		radio_screen_country = (RadioGroup) findViewById(R.id.radio_screen_country);
		radio_screen_grandparent = (RadioGroup) findViewById(R.id.radio_screen_grandparent);
		radio_screen_type = (RadioGroup) findViewById(R.id.radio_screen_type);
		boar = (RadioButton) findViewById(R.id.boar);
		sow = (RadioButton) findViewById(R.id.sow);
		american = (RadioButton) findViewById(R.id.american);
		canada = (RadioButton) findViewById(R.id.canada);
		varieties_big = (RadioButton) findViewById(R.id.varieties_big);
		varieties_long = (RadioButton) findViewById(R.id.varieties_long);
		varieties_bigone = (RadioButton) findViewById(R.id.varieties_bigone);
		varieties_longone = (RadioButton) findViewById(R.id.varieties_longone);
		varieties_duone = (RadioButton) findViewById(R.id.varieties_duone);

		// Each group's listener records the text of its checked button. Clearing a group fires the
		// listener with no button checked, which matches no branch, so text_clear_sure resets the
		// field itself.
		radio_screen_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (boar.isChecked()) {
					kind_ids = "";
					con = boar.getText().toString();
				} else if (sow.isChecked()) {
					kind_ids = "";
					con = sow.getText().toString();
				}
			}
		});
		radio_screen_country.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (american.isChecked()) {
					kind_ids = "";
					leel = american.getText().toString();
				} else if (canada.isChecked()) {
					leel = canada.getText().toString();
				}
			}
		});
		radio_screen_grandparent.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (varieties_big.isChecked()) {
					kind_ids = "";
					par = varieties_big.getText().toString();
				} else if (varieties_long.isChecked()) {
					kind_ids = "";
					par = varieties_long.getText().toString();
				}
			}
		});
		radio_screen_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (varieties_bigone.isChecked()) {
					kind_ids = "";
					typest = varieties_bigone.getText().toString();
				} else if (varieties_longone.isChecked()) {
					kind_ids = "";
					typest = varieties_longone.getText().toString();
				} else if (varieties_duone.isChecked()) {
					kind_ids = "";
					typest = varieties_duone.getText().toString();

				}
			}
		});
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void onClick(View v) {

		// Dispatches by view id. Only the sort tabs and the drawer confirm reload, and each clears
		// the list and sets page to 1 first, because message 1 appends rather than replaces.
		switch (v.getId()) {

			// kind_ids is rebuilt in the order con, par, leel, typest, with "|" after each of the
			// first three. For example, con "A" plus typest "B" gives "A|B", and con alone gives
			// "A|". The filtered list starts again at page 1, so the next pull-up asks for page 2.
			case R.id.text_nickname_sure :
				comprehensive.clear();
				kind_ids = "";
				page = 1;
				if (con != "") {
					kind_ids += con + "|";
				}
				if (par != "") {
					kind_ids += par + "|";
				}
				if (leel != "") {
					kind_ids += leel + "|";
				}
				if (typest != "") {
					kind_ids += typest;
				}
				if (UrlUtil.TOAST_LOG_ON_Off) {
					Log.e("kinds_id", "" + kind_ids);
				}
				// Message 4 runs loadscreenData, which always requests page 1.
				mHandler.sendEmptyMessage(4);
				// This runs before message 4 is handled, because the handler processes the message
				// only after onClick returns on the same thread. So the filtered request goes to
				// searchProducts.htm, still carrying brand_ids.
				brand_flag = false;
				screening_drawer_layout.closeDrawer(Gravity.END);
				break;
			case R.id.text_screening_cancel:
				screening_drawer_layout.closeDrawer(Gravity.END);
				break;
			case R.id.layout_select_varieties:
				Intent intent = new Intent(SearchConditionPigActivity.this,
						VarietiesActivity.class);
				intent.putExtra("varieties", tv_varieties.getText());
				startActivityForResult(intent, Constant.VARIETIES_REQUEST_CODE);
				break;
			// Resets the filter fields and radios without reloading; the list changes only on the
			// next confirm.
			case R.id.text_clear_sure:
				kind_ids="";
				con="";
				par="";
				leel="";
				typest="";
				radio_screen_sex.clearCheck();
				radio_screen_country.clearCheck();
				radio_screen_grandparent.clearCheck();
				radio_screen_type.clearCheck();
				break;

			case R.id.layout_shop:
				Intent address = new Intent(this,
						StoreDetailActivity.class);
				address.putExtra("storename", text_condition_search_name
						.getText());
				startActivityForResult(address, 12);
				break;
			case R.id.lo_search_head:
				Intent search = new Intent(
						SearchConditionPigActivity.this, SearchActivity.class);
				startActivity(search);

				break;
			case R.id.search_back:
				this.finish();
				break;
			// Returns to createtime ordering but keeps whatever orderType the last sales or price
			// tap left.
			case R.id.text_comprehensive:
				setTextBg(R.id.text_comprehensive);
				comprehensive.clear();
				page = 1;
				orderBy = "createtime";
				mHandler.sendEmptyMessage(2);
				break;
			case R.id.text_salesvolume:
				setTextBg(R.id.text_salesvolume);
				comprehensive.clear();
				page = 1;
				orderBy = "goods_salenum";
				// salenum_flag starts false, so the first tap sorts desc and shows ↓, and the
				// second sorts asc and shows ↑. The price tab below alternates the same way with
				// price_flag.
				if (salenum_flag) {
					orderType = "asc";
					salenum_flag = false;
					text_salesvolume.setText("销量↑");
				} else {
					orderType = "desc";
					salenum_flag = true;
					text_salesvolume.setText("销量↓");
				}
				mHandler.sendEmptyMessage(2);
				break;
			case R.id.text_price:
				setTextBg(R.id.text_price);
				comprehensive.clear();
				page = 1;
				orderBy="store_price";
				if(price_flag){
					orderType="asc";
					price_flag=false;
					text_price.setText("价格↑");
				}else{
					orderType="desc";
					price_flag=true;
					text_price.setText("价格↓");
				}
				mHandler.sendEmptyMessage(2);
				break;
			case R.id.text_select:
				screening_drawer_layout.openDrawer(Gravity.END);
				break;
			default:
				break;
		}
	}

	/**
	 * Queues one page of goods. The spinner and no-net reset happen on the calling thread, which
	 * is the UI thread for every caller here. A worker thread then builds the Volley request and
	 * adds it to the queue, and the parsed response comes back as message 1.
	 */
	private void loadData() {
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Replaces a null brand_ids with an empty string so the params map holds a string
				// value.
				if (brand_ids == null) {
					brand_ids = "";
				}
				try {
					kind = URLEncoder.encode(kind_ids, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Brand mode posts the brand id with currentPage. Otherwise the category search
				// posts gc_id with page, plus the brand and filter strings.
				if (brand_flag) {
					String url = UrlUtil.BASIC_URL + "brand_goods.htm";
					postStringRequest = new PostStringRequest(Method.POST,
							url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The parser's result replaces the placeholder list. If it is null,
							// message 1 skips the append and only updates the empty state.
							List<Goods> jsonlist = null;
							jsonlist = new ArrayList<Goods>();
							jsonlist = GoodsJsonParser.parserJSON(response);
							Message msg = mHandler.obtainMessage(1);
							msg.obj = jsonlist;
							mHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the no-net layout becomes a retry button that reruns
							// loadData with the fields as they are at tap time.
							layout_no_net.setVisibility(View.VISIBLE);
							layout_no_net
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadData();
										}
									});
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							// Volley calls getParams when it builds the body, so page, orderBy and
							// orderType are read then, not when the request object was created.
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", brand_id);
							params.put("orderBy", orderBy);
							params.put("currentPage", page + "");
							params.put("store_price_begin", pre_price + "");
							params.put("store_price_end", end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							return params;
						}
					};
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("idpc", "id" + brand_id + "orderType" + orderType);
					}
					mRequestQueue.add(postStringRequest);
				} else {

					String url = UrlUtil.BASIC_URL + "searchProducts.htm";
					goodspostStringRequest = new PostStringRequest(Method.POST,
							url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (UrlUtil.TOAST_LOG_ON_Off) {
								Log.e("wodefan", response);
							}
							List<Goods> jsonlist = null;
							jsonlist = new ArrayList<Goods>();
							jsonlist = GoodsJsonParser.parserJSON(response);
							Message msg = mHandler.obtainMessage(1);
							msg.obj = jsonlist;
							mHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							layout_no_net.setVisibility(View.VISIBLE);
							layout_no_net
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadData();
										}
									});
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("gc_id", gc_id + "");
							params.put("orderBy", orderBy);
							params.put("page", page + "");
							// The begin price here is fixed at 0 rather than pre_price, although
							// the log line below prints pre_price.
							params.put("store_price_begin", 0 + "");
							params.put("store_price_end", end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							params.put("brand_ids", brand_ids);
							params.put("kind_ids", kind_ids);
							params.put("area_id", AId);
							if (UrlUtil.TOAST_LOG_ON_Off) {
								Log.e("筛选acv",kind_ids);
								Log.e("筛选参数", "&gc_id=" + gc_id + "orderBy"
										+ orderBy + "&page=" + page
										+ "&store_price_begin=" + pre_price
										+ "&store_price_end=" + end_price
										+ "&orderType=" + orderType
										+ "&userName=" + userName + "&time="
										+ time + "&brand_ids=" + brand_ids
										+ "&area_id=" + AId + "SIGN");
							}
							return params;
						}
					};
					mRequestQueue.add(goodspostStringRequest);
				}
			}
		}).start();
	}

	/**
	 * 点击筛选 获取数据并改变对应的界面内容
	 */
	private void loadscreenData() {
		// Sends the same two requests as loadData, except that the page sent is always 1. The
		// confirm has already set page to 1, so the next pull-up asks for page 2.
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (brand_ids == null) {
					brand_ids = "";
				}
				try {
					kind = URLEncoder.encode(kind_ids, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (brand_flag) {
					String url = UrlUtil.BASIC_URL + "brand_goods.htm";
					postStringRequest = new PostStringRequest(Method.POST,
							url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<Goods> jsonlist = null;
							jsonlist = new ArrayList<Goods>();
							jsonlist = GoodsJsonParser.parserJSON(response);
							Message msg = mHandler.obtainMessage(1);
							msg.obj = jsonlist;
							mHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							layout_no_net.setVisibility(View.VISIBLE);
							layout_no_net
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The retry reruns loadData, which sends the current
											// page field rather than a fixed 1.
											loadData();
										}
									});
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", brand_id);
							params.put("orderBy", orderBy);
							params.put("currentPage", 1 + "");
							params.put("store_price_begin", pre_price + "");
							params.put("store_price_end", end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							return params;
						}
					};
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("idpc", "id" + brand_id + "orderType" + orderType);
					}
					mRequestQueue.add(postStringRequest);
				} else {

					String url = UrlUtil.BASIC_URL + "searchProducts.htm";
					goodspostStringRequest = new PostStringRequest(Method.POST,
							url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (UrlUtil.TOAST_LOG_ON_Off) {
								Log.e("wodefan", response);
							}
							List<Goods> jsonlist = null;
							jsonlist = new ArrayList<Goods>();
							jsonlist = GoodsJsonParser.parserJSON(response);
							Message msg = mHandler.obtainMessage(1);
							msg.obj = jsonlist;
							mHandler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							layout_no_net.setVisibility(View.VISIBLE);
							layout_no_net
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadData();
										}
									});
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("gc_id", gc_id + "");
							params.put("orderBy", orderBy);
							params.put("page", 1 + "");
							params.put("store_price_begin", 0 + "");
							params.put("store_price_end", end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							params.put("brand_ids", brand_ids);
							params.put("kind_ids", kind_ids);
							params.put("area_id", AId);
							if (UrlUtil.TOAST_LOG_ON_Off) {
								Log.e("筛选acv",kind_ids);
								Log.e("筛选参数","&gc_id=" + gc_id + "orderBy"+ orderBy + "&page=" + page
												+ "&store_price_begin=" + pre_price
												+ "&store_price_end=" + end_price+ "&orderType=" + orderType
												+ "&userName=" + userName + "&time="
												+ time + "&brand_ids=" + brand_ids
												+ "&area_id=" + AId + "SIGN");
							}
							return params;
						}
					};
					mRequestQueue.add(goodspostStringRequest);
				}
			}
		}).start();
	}

	/**
	 * 从head中跳入另一个activity再进行搜索
	 */
	private void loadSearchData() {
		// Keyword goods search on search.htm using currentPage. Both callers check HeadSearchFlag
		// first, so keyword is set whenever this runs, and the retry reruns this same method.
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "search.htm";
				if (UrlUtil.TOAST_LOG_ON_Off) {
					Log.e("request_url", request_url);
				}
				postStringRequest = new PostStringRequest(Method.POST,
						request_url, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<Goods> jsonlist = null;
						jsonlist = new ArrayList<Goods>();
						jsonlist = GoodsJsonParser.parserJSON(response);
						Message msg = mHandler.obtainMessage(1);
						msg.obj = jsonlist;
						mHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_no_net.setVisibility(View.VISIBLE);
						layout_no_net
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										loadSearchData();
									}
								});
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyword", keyword);
						params.put("orderBy", orderBy);
						params.put("currentPage", page + "");
						params.put("store_price_begin", pre_price + "");
						params.put("store_price_end", end_price + "");
						params.put("orderType", orderType + "");
						params.put("userName", userName);
						params.put("time", time);
						params.put("sign", sign);
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	/**
	 * Fetches stores matching the keyword to fill the header row. It leaves the list's refreshing
	 * state alone and posts message 3 instead of 1.
	 */
	private void loadStoreSearchData() {
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "storesearch.htm";
				storePostStringRequest = new PostStringRequest(
						Method.POST, request_url, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<StoreSearchBO> jsonlist = null;
						jsonlist = new ArrayList<StoreSearchBO>();
						jsonlist = StoreSearchBOJsonParser.parserJSON(response);
						Message msg = mHandler.obtainMessage(3);
						msg.obj = jsonlist;
						mHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_no_net.setVisibility(View.VISIBLE);
						layout_no_net
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// This retry tap only logs; it does not send the request
										// again.
										if (UrlUtil.TOAST_LOG_ON_Off) {
											Log.e("look", "look");
										}
									}
								});
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyword", keyword);
						// Sends the shared page field. This runs only from message 2, when page is
						// still 1 after a launch or a sort tap.
						params.put("page", page + "");
						params.put("userName", userName);
						params.put("time", time);
						params.put("sign", sign);
						return params;
					}
				};
				mRequestQueue.add(storePostStringRequest);
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so it uses the main looper and
	 * every case may touch views. Message 1 appends goods, 2 starts the launch or sort load, 3
	 * fills the store header, and 4 starts the filtered load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Ends the spinner that the loader started with setRefreshing.
					search_condition_list.onRefreshComplete();
					List<Goods> comprehensive2 = new ArrayList<Goods>();
					comprehensive2 = (List<Goods>) msg.obj;
					if (comprehensive2 != null) {
						comprehensive.addAll(comprehensive2);
						SearchConditionAdapter.notifyDataSetChanged();
					}
					// The empty-state view depends on the whole accumulated list. For example, an
					// empty page-2 response leaves the earlier goods in place and keeps the view
					// hidden.
					if (comprehensive.size() > 0) {
						layout_no_condition.setVisibility(View.GONE);
					} else {
						layout_no_condition.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (HeadSearchFlag) {
						loadSearchData();
						loadStoreSearchData();
					} else {
						loadData();
						layout_shop.setVisibility(View.GONE);
					}
					break;
				case 3:
					List<StoreSearchBO> storeordinary = new ArrayList<StoreSearchBO>();
					storeordinary = (List<StoreSearchBO>) msg.obj;
					if (storeordinary != null) {
						// Only the first store in the parsed list fills the header.
						ImageUtil.displayImage(storeordinary.get(0).getBound_img(),
								img_condition_search_head);
						text_condition_search_name.setText(storeordinary.get(0)
								.getName());
						Favorite_count = "收藏数:"
								+ storeordinary.get(0).getFavorite_count();
						Store_evaluate1 = "好评率:"
								+ (storeordinary.get(0).getStore_evaluate1().movePointRight(2).intValue())
								+ "%";
						text_condition_search_price.setText("创建日期:"
								+ storeordinary.get(0).getCreatetime());
						text_condition_search_remarks.setText("收藏数:"
								+ storeordinary.get(0).getFavorite_count());
						text_condition_search_people.setText("好评率:"
								+ (storeordinary.get(0).getStore_evaluate1().movePointRight(2).intValue())
								+ "%");
					} else {
						// Without a parsed store list, the header row is hidden.
						layout_shop.setVisibility(View.GONE);
					}
					break;
				case 4:
					loadscreenData();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Left empty because the mode set in onCreate allows only pull-up.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raises the page before loading, so after the first page a pull-up asks for page 2, and
		// message 1 appends those goods below.
		page++;
		new FinishRefresh().execute();
	}

	/**
	 * Starts the next-page load, then closes the pull-up indicator after about a second regardless
	 * of when the response arrives. Message 1 also calls onRefreshComplete when the response does
	 * arrive.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The loads touch views, so they run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (HeadSearchFlag) {
							loadSearchData();
						} else {
							// Non-keyword pull-ups use loadData with the current page, so the
							// drawer filters and sort held in the fields carry over.
							loadData();
						}
					}
				});

				// The sleep runs on the background thread and only delays onPostExecute.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			search_condition_list.onRefreshComplete();
		}
	}

	/**
	 * Forwards each drawer event unchanged to mDrawerToggle.
	 */
	private class DemoDrawerListener implements DrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			mDrawerToggle.onDrawerOpened(drawerView);
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			mDrawerToggle.onDrawerClosed(drawerView);
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			mDrawerToggle.onDrawerStateChanged(newState);
		}
	}
}
