/*
 * Shows a paged list of goods found by keyword, by brand or by category filters, with sort labels
 * and a right-side filter drawer. onCreate reads the starting mode from the Intent and posts
 * message 2 to mHandler, which picks the request path. loadData, loadSearchData, loadscreenData
 * and loadStoreSearchData each build a Volley POST on a worker thread and send parsed results back
 * to mHandler, which appends them to the shared comprehensive list on the main thread. Sort clicks
 * and the filter confirm reset page and the list before reloading, while a pull-up increments page
 * and repeats the current path. The fields page, orderBy, orderType, kind_ids and the flags are
 * the shared state that each request's getParams reads when Volley sends it.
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
import com.android.volley.Response.ErrorListener;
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
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * Acts as its own click listener for the toolbar, sort labels and drawer buttons, and as the
 * pull-to-refresh listener whose pull-up loads the next page.
 */
public class SearchConditionSemenActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView> {

	/**
	 * 初始化控件
	 */
	private TextView  text_comprestorehensive, text_nickname_sure,
		text_clear_sure, text_screening_cancel,
		search_back, text_select ,    text_price, text_salesvolume
		, text_comprehensive , text_condition_search_name,
		text_condition_search_price,
		text_condition_search_remarks,
		text_condition_search_people,
		pre_end_price, text_screening_bound;
	/**
	 * Receives the drawer's events through DemoDrawerListener, so its open or closed state follows
	 * the drawer.
	 */
	ActionBarDrawerToggle mDrawerToggle;
	private PullToRefreshListView search_condition_list;
	private RadioGroup radio_screen_country,radio_screen_leel,radio_screen_type ;
	private RadioButton american, canada,
				varieties_short,varieties_long,
				varieties_bigone,varieties_longone,varieties_duone;
	private DrawerLayout screening_drawer_layout;
	private TextView tv_strain,tv_varieties,tv_addr,tv_bsstar;
	private ImageView img_condition_search_head;
	private PostStringRequest goodspostStringRequest,postStringRequest,storePostStringRequest;
	private RequestQueue mRequestQueue;
	private NetManager netManager;
	private RelativeLayout layout_no_condition, layout_no_net;
	private LinearLayout layout_select_varieties,
		layout_select_strain, layout_select_bsstar, layout_select_addr,
		layout_select_price, layout_screening_bound, lo_search_head;
	private View layout_shop, line_varieties_top, line_strain_top,line_varieties_bottom,line_strain_bottom,
	line_bsstar_top,line_bsstar_bottom,line_addr_top,line_addr_bottom;

	/**
	 * 初始化视图数据
	 */
	private List<Goods> comprehensive ;
	private List<StoreSearchBO> comprestorehensive ;
	private SearchConditionAdapter SearchConditionAdapter;
	private SearchConditionStoreAdapter SearchConditionStoreAdapter;
	private String brand_id;
	private MallApplication myApplication;
	private List<Bound> select ;
	private List<Bound> selectedData = new ArrayList<Bound>();
	private String Favorite_count,Store_evaluate1;
	/**
	 * Price bounds: only the brand request sends pre_price as its lower bound; the product and
	 * keyword requests send 0 instead, and all of them use end_price as the upper bound.
	 */
	private int pre_price = 1,end_price = 1000000;
	/**
	 * Each flag flips on every click of its sales or price label. Each sort keeps its own flag, so
	 * the first click on either label gives descending order.
	 */
	private boolean salenum_flag,price_flag;
	/**
	 * Server sort field: "createtime" for the default sort, "goods_salenum" for sales and
	 * "store_price" for price.
	 */
	private String orderBy = "createtime";//排序方式
	/**
	 * Starts at 1, goes up by one on each pull-up, and goes back to 1 on a sort change or a
	 * confirmed filter.
	 */
	private int page =1;//请求的页数
	/**
	 * Set by the sales and price toggles; choosing the default sort leaves it as it was.
	 */
	private String orderType = "asc";
	private String keyword ;//搜索名称
	private boolean brand_flag = false;
	/**
	 * Category id sent as gc_id by the product search; getIntentData takes it from the Intent or
	 * sets fixed values for the brand and keyword cases.
	 */
	private long gc_id;
	/**
	 * AId is sent as area_id and stays empty in this class. kind_ids is the filter string sent to
	 * the product search; it starts from the Intent and is rebuilt when the filter is confirmed.
	 */
	private String AId = "" ,kind_ids ="",pz = "",px="",xj = "";
	/**
	 * Set when the Intent carries a non-empty keyword. It sends message 2 and pull-up loads to the
	 * keyword search instead of loadData.
	 */
	private boolean HeadSearchFlag;
	private String search_flag = "";
	private String kind = "";
	/**
	 * Labels of the chosen country, level and type radio buttons; each stays empty while its group
	 * has no choice.
	 */
	private String con = "",leel = "",typest = "";
	/**
	 * Brand filter in the form "|id,name" when the screen is opened from a brand; the request
	 * threads turn null into "" before it goes into the params map.
	 */
	private String brand_ids;
	/**
	 * Created on the main thread, so every message below is handled there; this is where results
	 * from worker threads and Volley callbacks reach the list and views. Codes: 1 appends a page
	 * of goods, 2 starts a load for the current mode, 3 fills the store header, 4 runs the
	 * filtered load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Stops the spinner and appends rather than replaces, so pages build up until a
				// sort or filter clears the list. The empty-state layout shows only when nothing
				// has been collected.
				case 1:
					search_condition_list.onRefreshComplete();
					List<Goods> list = new ArrayList<Goods>();
					list = (List<Goods>) msg.obj;
					if (list != null) {
						comprehensive.addAll(list);
						SearchConditionAdapter.notifyDataSetChanged();
					}
					if (comprehensive.size() > 0) {
						layout_no_condition.setVisibility(View.GONE);
					} else {
						layout_no_condition.setVisibility(View.VISIBLE);
					}
				break;
			case 2:

				// Keyword mode also asks for a matching store to show above the list; other modes
				// hide that store header.
				if (HeadSearchFlag) {
					loadSearchData();
					loadStoreSearchData();
				} else {

					loadData();
					layout_shop.setVisibility(View.GONE);
				}
				break;
			case 3:
				List<StoreSearchBO> listStoreSearch = new ArrayList<StoreSearchBO>();
				listStoreSearch = (List<StoreSearchBO>) msg.obj;
				// Only the first store fills the header. The rating is moved two decimal places
				// right and truncated, so 0.956 shows as 95%.
				if (listStoreSearch != null) {

					ImageUtil.displayImage(listStoreSearch.get(0).getBound_img(), img_condition_search_head);
					text_condition_search_name.setText(listStoreSearch.get(0).getName());

					Favorite_count = "收藏数:"+ listStoreSearch.get(0).getFavorite_count();

					Store_evaluate1 = "好评率:"+(listStoreSearch.get(0).getStore_evaluate1().movePointRight(2).intValue())+"%";



					text_condition_search_price.setText("创建日期:"+listStoreSearch.get(0).getCreatetime());
					text_condition_search_remarks.setText("收藏数:"+listStoreSearch.get(0).getFavorite_count());
					text_condition_search_people.setText("好评率:"+(listStoreSearch.get(0).getStore_evaluate1().movePointRight(2).intValue()) +"%");

				} else {
					// A null parse result hides the store header instead of filling it.
					layout_shop.setVisibility(View.GONE);
				}
				break;
			case 4:
				/**
				 * 筛选参数
				 */
				loadscreenData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * initView must run first, because initListener and the adapter use the views and the
	 * comprehensive list it creates. The adapter gets that same list, so later addAll calls
	 * followed by notifyDataSetChanged are what update the screen.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_condition_semen);
		initView();
		initListener();
		getIntentData();
		SearchConditionAdapter = new SearchConditionAdapter(comprehensive,this);
		// Replaces the BOTH mode set in initView, so only pull-up (load more) is offered.
		search_condition_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载更多
		search_condition_list.setAdapter(SearchConditionAdapter);
		search_condition_list.setOnRefreshListener(this);
		search_condition_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchConditionSemenActivity.this,Good_DetailsMain.class);
				// The pull-to-refresh list puts its header row at position 0, so each item's
				// position is one higher than its index in comprehensive.
				intent.putExtra("goods", (Serializable)comprehensive.get(position -1));
				startActivity(intent);

			}
		});

		// The first load goes through the handler like later reloads, so it starts after onCreate
		// returns and uses the mode that getIntentData chose.
		mHandler.sendEmptyMessage(2);

		// 检测网络
		NetUtil.setNoNetLayout(netManager, layout_no_net);

	}

	/**
	 * @param id
	 * 设置排序方式字体颜色
	 *
	 */
	private void setTextBg(int id) {
		// Marks the chosen sort in red and resets the other labels' text, so an arrow shows only
		// on the active sort; onClick then sets the arrow text on the clicked label.
		switch (id) {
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
	 * 获得分类区域的id,由分类区域提供
	 *
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Falls back to a fixed category when none is passed. A brand or a keyword replaces it
		// below, and the keyword is checked last, so it wins when both are present.
		gc_id = intent.getLongExtra("gc_id", 65938);

		Bound bound = (Bound) intent.getSerializableExtra("brand");
		if (bound != null) {
			brand_id = bound.getId().toString();
			brand_flag = true;
			// For example, a brand with id 7 and name "X" gives "|7,X".
			brand_ids = "|" + bound.getId() + "," + bound.getName();
			gc_id = 65874;
		}


		String k = intent.getStringExtra("keyword");
		String kind = intent.getStringExtra("kind_ids");
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("kinds_id", "" + kind);
		}

		if (kind != null) {
			// Appended to the empty starting value, so kind_ids equals the passed string until a
			// radio selection clears it.
			kind_ids += kind;
		}
		if ((k != null)&& !k.equals("")) {
			// Only a non-empty keyword switches to keyword mode; brand_flag stays as it was set
			// above.
			HeadSearchFlag = true;
			keyword = k;
			gc_id = 65938;
		}
		search_flag = intent.getStringExtra("search_flag");
		if (search_flag != ""&&search_flag == null) {
		}
	}

	private void initListener() {
		// 关联用户，使抽屉感应用户事件
		screening_drawer_layout.setDrawerListener(new DemoDrawerListener());

		// Every listener goes to onClick in this class, which switches on the view id.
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



	private void initView() {
		// Creates the data lists and takes the app-wide Volley queue, then looks up the views. The
		// radio listeners at the end only record choices; nothing is requested until the filter is
		// confirmed.
		netManager = new NetManager(this);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		comprehensive = new ArrayList<Goods>();
		comprestorehensive = new ArrayList<StoreSearchBO>();
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		screening_drawer_layout= (DrawerLayout) findViewById(R.id.screening_drawer_layout);
		// Used only as the target of the calls that DemoDrawerListener forwards.
		mDrawerToggle = new ActionBarDrawerToggle(this, screening_drawer_layout, R.string.drawer_open,
                R.string.drawer_close);
		text_clear_sure = (TextView) findViewById(R.id.text_clear_sure);
		text_select = (TextView) findViewById(R.id.text_select);
		text_price = (TextView) findViewById(R.id.text_price);
		text_salesvolume = (TextView) findViewById(R.id.text_salesvolume);
		text_comprehensive = (TextView) findViewById(R.id.text_comprehensive);
		search_back = (TextView) findViewById(R.id.search_back);
		search_condition_list = (PullToRefreshListView) findViewById(R.id.search_condition_list);
		// onCreate later replaces this mode with PULL_FROM_END.
		search_condition_list.setMode(PullToRefreshBase.Mode.BOTH);
		text_nickname_sure = (TextView) findViewById(R.id.text_nickname_sure);
		layout_no_condition = (RelativeLayout) findViewById(R.id.layout_no_condition);
		lo_search_head = (LinearLayout) findViewById(R.id.lo_search_head);
		layout_select_varieties = (LinearLayout) findViewById(R.id.layout_select_varieties);
		line_varieties_top = findViewById(R.id.line_varieties_top);
		line_varieties_bottom = findViewById(R.id.line_varieties_bottom);
		line_strain_top = findViewById(R.id.line_strain_top);
		
		text_screening_cancel= (TextView) findViewById(R.id.text_screening_cancel_b);
		img_condition_search_head = (ImageView) findViewById(R.id.img_condition_search_head);
		text_condition_search_name = (TextView) findViewById(R.id.text_condition_search_name);
		text_condition_search_price= (TextView) findViewById(R.id.text_condition_search_price);
		text_condition_search_remarks=  (TextView) findViewById(R.id.text_condition_search_remarks);
		text_condition_search_people = (TextView) findViewById(R.id.text_condition_search_people);
		layout_shop =  findViewById(R.id.layout_shop);

		//抽屉布局控件
		radio_screen_country = (RadioGroup) findViewById(R.id.radio_screen_country);
		radio_screen_leel = (RadioGroup) findViewById(R.id.radio_screen_leel);
		radio_screen_type = (RadioGroup) findViewById(R.id.radio_screen_type);
		american = (RadioButton) findViewById(R.id.american);
		canada = (RadioButton) findViewById(R.id.canada);
		varieties_short = (RadioButton) findViewById(R.id.varieties_short);
		varieties_long = (RadioButton) findViewById(R.id.varieties_long);
		varieties_bigone = (RadioButton) findViewById(R.id.varieties_bigone);
		varieties_longone = (RadioButton) findViewById(R.id.varieties_longone);
		varieties_duone = (RadioButton) findViewById(R.id.varieties_duone);
		


		// Each choice empties kind_ids, so a string passed in the Intent is dropped once the user
		// picks a filter, and stores the button's label in con. When clearCheck empties the group,
		// neither branch runs, and the clear action has already reset con.
		radio_screen_country.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (american.isChecked()) {
					american.setChecked(true);
					canada.setChecked(false);
					kind_ids  = "";
					con = american.getText().toString();

					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("a", american.getId() + "内容" + american.getText());
					}
				} else if (canada.isChecked()) {
					canada.setChecked(true);
					american.setChecked(false);
					kind_ids  = "";
					con = canada.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("b", canada.getId() + "内容" + canada.getText());
					}
				}

			}
		});


		// Same pattern for the level group, with the label stored in leel.
		radio_screen_leel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (varieties_short.isChecked()) {
					kind_ids  = "";
					leel = varieties_short.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("c", varieties_short.getId() + "内容" + varieties_short.getText());
					}
				} else if (varieties_long.isChecked()) {
					kind_ids  = "";
					leel = varieties_long.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("d", varieties_long.getId() + "内容" + varieties_long.getText());
					}
				}

			}
		});

		// Same pattern for the type group with three choices, with the label stored in typest.
		radio_screen_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (varieties_bigone.isChecked()) {
					kind_ids  = "";
					typest = varieties_bigone.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("e", varieties_bigone.getId() + "内容" + varieties_bigone.getText());
					}
				} else if (varieties_longone.isChecked()) {
					kind_ids  = "";
					typest = varieties_longone.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("f", varieties_longone.getId() + "内容" + varieties_longone.getText());
					}
				}else if (varieties_duone.isChecked()) {
					kind_ids  = "";
					typest = varieties_duone.getText().toString();
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("g", varieties_duone.getId() + "内容" + varieties_duone.getText());
					}
				}

			}
		});


	}

	/**
	 * 将抽屉事件转交给 mDrawerToggle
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
	
	/**
	 * Handles every view registered in initListener. The three sort cases share the same steps:
	 * clear the list, return to page 1 and post message 2, which reloads with the new orderBy and
	 * orderType.
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.text_comprehensive:
			setTextBg(R.id.text_comprehensive);
			comprehensive.clear();
			page =1;
			orderBy = "createtime";
			mHandler.sendEmptyMessage(2);

			break;
		case R.id.text_salesvolume:
			setTextBg(R.id.text_salesvolume);
			comprehensive.clear();
			page =1;
			orderBy = "goods_salenum";
			// With salenum_flag false at the start, the first click sets desc and shows ↓; the
			// next click sets asc and shows ↑.
			if (salenum_flag) {
				orderType = "asc";
				salenum_flag = false;
				text_salesvolume.setText("销量↑");
			} else{
				orderType = "desc";
				salenum_flag = true;
				text_salesvolume.setText("销量↓");
			}

			mHandler.sendEmptyMessage(2);
			break;
		case R.id.text_price:
			setTextBg(R.id.text_price);
			comprehensive.clear();
			page =1;
			orderBy = "store_price";
			// Same toggle for price with its own flag, so switching between sales and price leaves
			// the other sort's direction as it was.
			if (price_flag) {
				orderType = "asc";
				price_flag = false;
				text_price.setText("价格↑");
			} else {
				orderType = "desc";
				price_flag = true;
				text_price.setText("价格↓");
			}

			mHandler.sendEmptyMessage(2);
			break;
		case R.id.text_select:

			screening_drawer_layout.openDrawer(Gravity.END);
			break;
		case R.id.text_screening_cancel_b:
			screening_drawer_layout.closeDrawer(Gravity.END);
			break;
		case R.id.lo_search_head:
			Intent intent = new Intent(SearchConditionSemenActivity.this,SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.text_nickname_sure:
			// Confirming the filter rebuilds kind_ids from the three radio choices, each followed
			// by "|" except the last. For example, country "A" and level "B" with no type give
			// "A|B|", and all three give "A|B|C". The filtered list starts again at page 1, so the
			// next pull-up asks for page 2.
			comprehensive.clear();
			kind_ids = "";
			page = 1;
			// These checks compare references. The fields start as the "" literal and are reset to
			// it, while the labels from the radio listeners are new strings, so any recorded
			// choice counts.
			if (con != "") {
				kind_ids += con+"|";
			}
			if (leel != "") {
				kind_ids +=leel+"|";
			}
			if (typest != "") {
				kind_ids +=typest;
			}
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Log.e("kinds_id", ""+kind_ids);
			}
			// Message 4 is handled only after this click returns, so brand_flag is already false
			// when loadscreenData reads it, and a confirmed filter always queries the product
			// search.
			mHandler.sendEmptyMessage(4);
			
			brand_flag = false;
			screening_drawer_layout.closeDrawer(Gravity.END);

			
			break;
		case R.id.layout_shop:
			Intent intent_store = new Intent(SearchConditionSemenActivity.this,StoreDetailActivity.class);
			// The store name shown in the header tells the store screen which store to open; the
			// result comes back under request code 12.
			intent_store.putExtra("storename", text_condition_search_name.getText());
			startActivityForResult(intent_store, 12);
			break;
		/**
		 * 筛选条件
		 */
		case R.id.layout_select_varieties:
			Intent varieties_intent = new Intent(SearchConditionSemenActivity.this,VarietiesActivity.class);
			varieties_intent.putExtra("varieties", tv_varieties.getText());
			startActivityForResult(varieties_intent, Constant.VARIETIES_REQUEST_CODE);
			break;

		// Resets the filter choices and radio groups without reloading; the shown list changes
		// only on the next confirm or sort.
		case R.id.text_clear_sure:
			kind_ids  = "";
			con="";
			leel = "";
			typest = "";
			radio_screen_country.clearCheck();
			radio_screen_leel.clearCheck();
			radio_screen_type.clearCheck();
			break;
		default:
			break;
		}
	}



	/**
	 * 正常出现界面
	 */
	private void loadData() {
		// Shows the spinner and hides the no-network layout, then builds the request on a new
		// thread, with brand_flag choosing the branch at that moment. Volley calls getParams when
		// it sends the request, so page, orderBy and orderType are read then, not when the request
		// object is built.
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
					@Override
					public void run() {
						
						
						
						// A missing brand filter becomes an empty string, so no null value goes
						// into the params map.
						if (brand_ids==null) {
							brand_ids ="";
						}	
						try {
							if (UrlUtil.TOAST_LOG_ON_Off) {
								Log.e("kinds_idabc", ""+kind_ids);
							}
							
							kind = URLEncoder.encode(kind_ids,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						/**
						 * 前台显示整群
						 */
						if (brand_flag) {
							String url = UrlUtil.BASIC_URL+ "brand_goods.htm";
							// The brand listing sends currentPage and the full pre_price to
							// end_price range.
							postStringRequest = new PostStringRequest(Method.POST ,url,
									new Listener<String>() {
										@Override
										public void onResponse(String arg0) {
											List<Goods> list = new ArrayList<Goods>();
											list = GoodsJsonParser.parserJSON(arg0);
											// The parsed goods go to mHandler as message 1, which
											// appends them on the main thread.
											Message msg = mHandler.obtainMessage(1);
											msg.obj = list;
											mHandler.sendMessage(msg);
										}
									}, new ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
											// On failure the no-network layout becomes the retry
											// button; tapping it repeats loadData with the current
											// page.
											layout_no_net.setVisibility(View.VISIBLE);
											layout_no_net.setOnClickListener(new OnClickListener() {
												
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
									params.put("id", brand_id);
									params.put("orderBy", orderBy);
									params.put("currentPage", ""+page);
									params.put("store_price_begin", ""+pre_price);
									params.put("store_price_end", ""+end_price);
									params.put("orderType", ""+orderType);
									params.put("userName", userName);
									params.put("time", time);
									params.put("sign", sign);
									
									return params;
								}
							};
							mRequestQueue.add(postStringRequest);
						} else {
							/**
							 * 前台显示商品，筛选条件
							 */
							String url = UrlUtil.BASIC_URL
									+ "searchProducts.htm";
							// The product search sends gc_id, the sort, page, a price range from 0
							// to end_price, and the brand, kind and area filters.
							goodspostStringRequest = new PostStringRequest(
									Method.POST,
									url,
									new Listener<String>() {
										@Override
										public void onResponse(
												String arg0) {
											if (UrlUtil.TOAST_LOG_ON_Off) {
												Log.e("abc", arg0.toString());
											}
											List<Goods> list = new ArrayList<Goods>();
											list = GoodsJsonParser
													.parserJSON(arg0);
											Message msg = mHandler
													.obtainMessage(1);
											msg.obj = list;
											mHandler.sendMessage(msg);
										}
									},
									new ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError arg0) {
											layout_no_net
											.setVisibility(View.VISIBLE);
											layout_no_net
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(
														View v) {
													loadData();

												}


											});
										}
									}) {

								@Override
								protected Map<String, String> getParams() {
								    Map<String, String> params = new HashMap<String, String>();
								    params.put("gc_id", "" + gc_id);
								    params.put("orderBy", orderBy); // 排序方式
								    params.put("page", "" + page);

								    /**
								     * 筛选条件 价格
								     */
								    params.put("store_price_begin", "0");
								    params.put("store_price_end", "" + end_price);
								    
								    params.put("orderType", ""+orderType);
								    params.put("userName", userName);
								    params.put("time", time);
								    params.put("sign", sign);
								    
								    /************ 筛选条件 ********/
								    params.put("brand_ids", brand_ids);
								    params.put("kind_ids", kind_ids);
								    params.put("area_id", AId);
								    if (UrlUtil.TOAST_LOG_ON_Off) {
								    	Log.e("筛选acv", "" + kind_ids);
								    	Log.e("筛选参数", "&gc_id=" + gc_id
								    	        + "orderBy" + orderBy + "&page="
								    	        + page
								    	        + "&store_price_begin="
								    	        + pre_price
								    	        + "&store_price_end="
								    	        + end_price + "&orderType="
								    	        + orderType + "&userName="
								    	        + userName + "&time="
								    	        + time
								    	
								    	        + "&brand_ids=" + brand_ids
								    	        + "&area_id=" + AId);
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
	 * 第一次头搜索
	 */
	private void loadSearchData() {
		// Keyword search against search.htm, paged by currentPage. Its results also come back as
		// message 1, and its retry button repeats this keyword search.
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String request_url = UrlUtil.BASIC_URL
						+ "search.htm";
				if (UrlUtil.TOAST_LOG_ON_Off) {
					Log.e("request_url", request_url);
				}
				postStringRequest = new PostStringRequest(
						Method.POST,
						request_url,
						new Listener<String>() {
							@Override
							public void onResponse(String arg0) {
								List<Goods> list = new ArrayList<Goods>();
								list = GoodsJsonParser.parserJSON(arg0);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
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
						params.put("orderBy", orderBy); // 排序方式
						params.put("currentPage", "" + page);
						/**
						 * 筛选条件 价格
						 */
						 params.put("store_price_begin", "0");
						    params.put("store_price_end", "" + end_price);
						    
						    params.put("orderType", ""+orderType);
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
	 * 筛选响应
	 * 
	 */
	private void loadscreenData() {
		// Works like loadData but always asks for page 1, because a confirmed filter restarts the
		// list. A failure's retry goes through loadData, which then uses the page field.
		search_condition_list.setRefreshing();
		layout_no_net.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				
				if (brand_ids==null) {
					brand_ids ="";
				}
				
				try {
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("kinds_idabc", ""+kind_ids);
					}
					
					kind = URLEncoder.encode(kind_ids,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				/**
				 * 前台显示整群
				 */
				if (brand_flag) {
					String url = UrlUtil.BASIC_URL+ "brand_goods.htm";
					postStringRequest = new PostStringRequest(Method.POST ,url,
							new Listener<String>() {
								@Override
								public void onResponse(String arg0) {
									LogUtils.zw("bbbcccc"+arg0);
									List<Goods> list = new ArrayList<Goods>();
									list = GoodsJsonParser.parserJSON(arg0);
									Message msg = mHandler.obtainMessage(1);
									msg.obj = list;
									mHandler.sendMessage(msg);
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									layout_no_net.setVisibility(View.VISIBLE);
									layout_no_net.setOnClickListener(new OnClickListener() {
										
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
							params.put("id", brand_id);
							params.put("orderBy", orderBy);
							params.put("currentPage", ""+1);
							params.put("store_price_begin", ""+pre_price);
							params.put("store_price_end", ""+end_price);
							params.put("orderType", ""+orderType);
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							
							return params;
						}
					};
					mRequestQueue.add(postStringRequest);
				} else {
					/**
					 * 前台显示商品，筛选条件
					 */
					String url = UrlUtil.BASIC_URL
							+ "searchProducts.htm";
					goodspostStringRequest = new PostStringRequest(
							Method.POST,
							url,
							new Listener<String>() {
								@Override
								public void onResponse(
										String arg0) {
									if (UrlUtil.TOAST_LOG_ON_Off) {
										Log.e("abc", arg0.toString());
									}
									List<Goods> list = new ArrayList<Goods>();
									list = GoodsJsonParser
											.parserJSON(arg0);
									Message msg = mHandler
											.obtainMessage(1);
									msg.obj = list;
									mHandler.sendMessage(msg);
								}
							},
							new ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError arg0) {
									layout_no_net
									.setVisibility(View.VISIBLE);
									layout_no_net
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(
												View v) {
											loadData();

										}


									});
								}
							}) {

						@Override
						protected Map<String, String> getParams() {
						    Map<String, String> params = new HashMap<String, String>();
						    params.put("gc_id", "" + gc_id);
						    params.put("orderBy", orderBy); // 排序方式
						    params.put("page", "" + 1);

						    /**
						     * 筛选条件 价格
						     */
						    params.put("store_price_begin", "0");
						    params.put("store_price_end", "" + end_price);
						    
						    params.put("orderType", ""+orderType);
						    params.put("userName", userName);
						    params.put("time", time);
						    params.put("sign", sign);
						    
						    /************ 筛选条件 ********/
						    params.put("brand_ids", brand_ids);
						    params.put("kind_ids", kind_ids);
						    params.put("area_id", AId);
						    if (UrlUtil.TOAST_LOG_ON_Off) {
						    	Log.e("筛选acv", "" + kind_ids);
						    	Log.e("筛选参数", "&gc_id=" + gc_id
						    	        + "orderBy" + orderBy + "&page="
						    	        + page
						    	        + "&store_price_begin="
						    	        + pre_price
						    	        + "&store_price_end="
						    	        + end_price + "&orderType="
						    	        + orderType + "&userName="
						    	        + userName + "&time="
						    	        + time
						    	
						    	        + "&brand_ids=" + brand_ids
						    	        + "&area_id=" + AId);
						    }
						    
						    return params;
						}
					};
					mRequestQueue.add(goodspostStringRequest);
				}
			}

		}).start();
	}

	private void loadStoreSearchData() {

		// Asks storesearch.htm for stores that match the keyword and returns them as message 3 for
		// the header; it leaves the list spinner alone.
		layout_no_net.setVisibility(View.GONE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				String request_url = UrlUtil.BASIC_URL + "storesearch.htm";


				storePostStringRequest = new PostStringRequest(Method.POST, request_url,
						new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						List<StoreSearchBO> list = new ArrayList<StoreSearchBO>();
						list = StoreSearchBOJsonParser.parserJSON(arg0);
						Message msg = mHandler.obtainMessage(3);
						msg.obj = list;
						mHandler.sendMessage(msg);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_no_net.setVisibility(View.VISIBLE);
						layout_no_net.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("look", "look");
								}									}
						});
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyword", keyword);
						// This runs only from message 2, which is always posted while page is 1,
						// so the store search asks for page 1.
						params.put("page", ""+page);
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
	 * The list mode is PULL_FROM_END, so pull-down is not offered and nothing is done here.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before the load reads it; loadData or loadSearchData then appends
		// that page to the list.
		page++;
		new FinishRefresh().execute();
	}

	/**
	 * Keeps the pull-up indicator showing for about a second: it posts the load to the UI thread,
	 * sleeps, then ends the refresh in onPostExecute. The handler's message 1 also ends it when
	 * data arrives.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
        protected Void doInBackground(Void... params) {
			try {
				// The mode chosen at start decides which endpoint pages are fetched from. The
				// brand and filter paths both go through loadData. The loads touch views, so they
				// run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (HeadSearchFlag) {
							loadSearchData();	
						} else {
							loadData();
						}
					}
				});
				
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

}
