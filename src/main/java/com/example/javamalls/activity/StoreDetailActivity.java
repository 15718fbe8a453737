/*
 * Shows one store's goods in a pull-to-refresh list and lets the user sort them, filter them by
 * price, brand or attributes, search them by keyword, and add the store to favorites. Every load
 * builds a Volley POST on a short-lived thread and adds it to the app-wide request queue. Each
 * response is parsed and posted to mHandler under a message code, and the handler updates the
 * lists and the header on the main thread. Message 2 starts a full reload. Message 4 carries the
 * store lookup, sets storeid and sends 6, which fetches the user's favorite stores and answers
 * with 7. Sort, filter and paging state (page, orderBy, orderType, type, the price bounds,
 * brand_ids) lives in fields that the request parameter maps read when they are built, so a caller
 * changes those fields first and then sends message 2.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.javamalls.empty.StoreBO;
import com.example.javamalls.empty.StoreSearchBO;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.json.StoreBOJsonParser;
import com.example.javamalls.json.StoreSearchBOJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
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
 * Every clickable view is routed to onClick, and OnRefreshListener2 gives pull-up paging of the
 * goods list.
 */
public class StoreDetailActivity extends BaseActivity implements
		OnClickListener,OnRefreshListener2<ListView> {
	
	/**
	 * Main goods list, loaded page by page; it and search_condition_list_visit swap visibility as
	 * the search box fills or empties.
	 */
	private PullToRefreshListView search_condition_list;
	/**
	 * Keyword hit list; it shares SearchConditionAdapter and comprehensive with the main list.
	 */
	private PullToRefreshListView search_condition_list_visit;
	private DrawerLayout screening_drawer_layout;
	private RequestQueue mRequestQueue;
	private RelativeLayout layout_no_condition;
	/**
	 * Backing list of SearchConditionAdapter for both lists; sort and filter actions clear it
	 * before message 2 refills it.
	 */
	private List<Goods> comprehensive;
	private List<StoreSearchBO> comprestorehensive;
	private MallApplication myApplication;
	private SearchConditionAdapter SearchConditionAdapter;
	private SearchConditionStoreAdapter SearchConditionStoreAdapter;
	private TextView text_price,text_salesvolume,text_comprehensive,tv_addr,tv_bsstar,tv_strain,tv_varieties;
	private LinearLayout layout_screening_bound,lo_search_head,layout_select_varieties,layout_select_strain,layout_select_bsstar;
	ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout layout_select_price,layout_select_addr;
	private long gc_id;
	private  TextView search_back,text_nickname_sure;
	private EditText search_edit;
	EditText pre_price_search;
	EditText end_price_search;
	private TextView pre_end_price;
	private ImageView search_btn;
	/**
	 * Set only when the activity is started with a "keyword" extra; it makes message 2 and paging
	 * use loadSearchData instead of loadData.
	 */
	private boolean HeadSearchFlag=false;
	private NetManager netManager;
	private RelativeLayout layout_no_net;
	private String userId;
	private PostStringRequest postStringRequest;
	/**
	 * Whether the heart currently shows the store as favorited; colection reads it to choose which
	 * way to flip the UI.
	 */
	private boolean flag=false;
	private List<Bound> selectedData=new ArrayList<Bound>();;
	private List<Bound> select;
	private TextView text_screening_bound;
	private TextView text_store_attention;
	private TextView pricename;
	private TextView text_condition_search_people;
	private ImageView img_condition_search_head;
	private Bound bound;
	private String brand_id;
	private String keyword,storeid;
	/**
	 * Page number sent as currentPage, starting at 1; pull-up adds one and every sort or filter
	 * change resets it to 1.
	 */
	private int page=1;
	private String orderType="asc";
	private String  Store_evaluate1,Favorite_count;
	private TextView text_comprestorehensive;
	private View line_varieties_top,line_varieties_bottom,line_bsstar_top,line_bsstar_bottom,line_strain_top,line_strain_bottom;
	private String request_url;
	/**
	 * Set by message 7 when storeid is found among the user's favorite stores.
	 */
	private boolean concernflag=false;
	private View line_addr_top,line_addr_bottom;
	/**
	 * Default price range 1 to 1000000, replaced by the values returned from SelectPriceActivity.
	 */
	private int pre_price=1;
	List<Goods> lista;
	private int end_price=1000000;
	/**
	 * True when started with a "brand" extra, which makes loadData put the query in the URL; the
	 * drawer's confirm button clears it.
	 */
	private boolean brand_flag=false;
	/**
	 * Brand filter as "|id,name" segments, e.g. id 4 named A gives "|4,A".
	 */
	private String brand_ids="";
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Stops the pull-up spinner now that a page has arrived.
				search_condition_list.onRefreshComplete();
				// 2\实例化集合并获得Message的obj即onResponse回调接口中返回的Message
				List<Goods> list = new ArrayList<Goods>();
				// The parser result may be null, in which case the list is left as it was.
				list = ((List<Goods>) msg.obj);
				if (list != null) {
					comprehensive.addAll(list);
					// goods is only appended to, never cleared, so its first item stays the first
					// goods ever loaded.
					goods.addAll(list);
					SearchConditionAdapter.notifyDataSetChanged();
				}
				// 列表有数据时隐藏无数据提示
				if (comprehensive.size() > 0) {
					layout_no_condition.setVisibility(View.GONE);
				} else {
					layout_no_condition.setVisibility(View.VISIBLE);
				}
				break;

			case 2:
				//HeadSearchFlag是否是头部搜索
				if (HeadSearchFlag) {
					// A head search loads with search.htm and the keyword, and skips the store
					// detail lookup.
					loadSearchData();
					loadStoreSearchData();
				} else {
					// A normal start loads the first goods page, looks the store up for storeid
					// and its rating, and loads the header image.
					loadData();
					loadStoreDetailData();
					loadStoreSearchData();
				}
				break;
			case 3:
				// Reply to loadStoreSearchData: only the first result's image is used, as the
				// header picture.
				List<StoreSearchBO> listStoreSearch=new ArrayList<StoreSearchBO>();
				listStoreSearch = (List<StoreSearchBO>) msg.obj;
				if ((listStoreSearch != null)) {
					ImageUtil.displayImage(listStoreSearch.get(0).getBound_img(), img_condition_search_head,ImageUtil.getDisplayOptions());
				}
				break;
			
	      case 4:
	    	  // Reply to loadStoreDetailData; it is the only place storeid is set, so the
	    	  // favorites request in 6 always has a store to match.
	    	  List<StoreSearchBO> listStoreSearchb=new ArrayList<StoreSearchBO>();
              listStoreSearchb = (List<StoreSearchBO>) msg.obj;
	    	      if ((listStoreSearchb != null)) {
	    	    	  ImageUtil.displayImage(listStoreSearchb.get(0).getBound_img(), img_condition_search_head,ImageUtil.getDisplayOptions());          //给imageview设置头像
	    			// getStore_evaluate1 is a decimal fraction; moving the point two places and
	    			// truncating gives a percentage, e.g. 0.956 becomes 95.6 and then "好评率:95%".
	    			text_condition_search_people.setText("好评率:"+listStoreSearchb.get(0).getStore_evaluate1().movePointRight(2).intValue()+"%");
	              storeid =listStoreSearchb.get(0).getId().toString();
	    	      if (storeid!=null&&!storeid.equals("")) {
	    	    	 mHandler.sendEmptyMessage(6);
	    	      }
	    	        }
	    	  break;
	    	  case 5:
	    		  // Reply to SearchMetho.
	    		  search_condition_list_visit.onRefreshComplete();
	  			// 2\实例化集合并获得Message的obj即onResponse回调接口中返回的Message
	  				SearchConditionAdapter.notifyDataSetChanged();
	  				// Held in a field so the text watcher can clear the previous hits when the box
	  				// is emptied.
	  				lista = new ArrayList<Goods>();
	  				lista = (List<Goods>) msg.obj;

	  				if (lista != null && search_edit.length() > 0) {
	  					// Keyword results replace the list because SearchMetho always asks for
	  					// page 1. An answer that comes after the box was emptied is dropped.
	  					comprehensive.clear();
	  					comprehensive.addAll(lista);
	  					SearchConditionAdapter.notifyDataSetChanged();
	  				}

	  				// 列表有数据时隐藏无数据提示
	  				if (comprehensive.size() > 0) {
	  					layout_no_condition.setVisibility(View.GONE);
	  					// Keyword hits are not paged by this class, so only the pull-from-end
	  					// gesture is left on.
	  					search_condition_list_visit.setMode(Mode.PULL_FROM_END);
	  					search_condition_list_visit.setAdapter(SearchConditionAdapter);
	  				} else {
	  					layout_no_condition.setVisibility(View.VISIBLE);
	  				}
	  			
	          break;
				case 6:
		    	// Runs only after message 4 has set storeid, so message 7 can compare ids.
		    	loadStoreData();
		    	break;
				case 7:
					// 2\实例化集合并获得Message的obj即onResponse回调接口中返回的Message
					List<StoreBO> stores=new ArrayList<StoreBO>();
					stores=(List<StoreBO>) msg.obj;
					if (stores!=null) {
						// store holds the latest response only. The loop stops at the first id match,
						// so concernflag ends true exactly when this store is among the favorites.
						store.clear();
						store.addAll(stores);
						Log.e("stores",stores.toString());
						for (int i = 0; i < store.size(); i++) {
							if (storeid.toString().equals(store.get(i).getId().toString())) {
								Drawable drawable = getResources().getDrawable(R.mipmap.img_xin_3);
				    			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界    
				    			text_store_attention.setCompoundDrawables(null,drawable, null, null);              //在上边绘制
				    			flag=true;
				    			text_store_attention.setText("已收藏店铺");
				    			concernflag=true;
				    			break;
							} else {
								concernflag=false;
							}
							
						}
					}
					break;
				default:
					break;
			}
		}
	
	};

	/**
	 * Colours the chosen sort tab red and the other two black, and resets the other tabs' labels
	 * so their arrows go away; e.g. choosing price sets the sales tab back to "销量".
	 */
	private void setTextBg(int id) {
		switch (id) {// 设置选中的按钮文字颜色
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
		}
	}
	/**
	 * Toggles the store favorite through one endpoint and then flips the UI from the local flag.
	 * userId is read from preferences and storeid is the store that message 4 looked up.
	 */
	private void colection(){
		userId=PreferencesUtils.getString(this, "userId");
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("userId", userId.toString());
		}
		
		// The request is built on a worker thread, but Volley calls the listeners on the main
		// thread, so the state methods can change views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// All parameters travel in the URL; this request does not override getParams.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL+"add_store_favorite.htm?userId="+userId+"&&storeId="+storeid+"&&userName="+userName+"&&time="+time+"&&sign="+sign,
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("arg0", response.toString());
								if (flag==true) {
									colectionStateFalse();
									ToastUtils.show(StoreDetailActivity.this, "取消收藏店铺");
								} else {
									colletionStateTrue();
									ToastUtils.show(StoreDetailActivity.this, "收藏店铺成功");
		                         }
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
						}
						});
				mRequestQueue.add(postStringRequest);
			}

		}).start();
	}
	private void colectionStateFalse(){
		// setCompoundDrawables draws only drawables whose bounds are set, so the bounds are taken
		// from the drawable's own minimum size.
		Drawable drawable = getResources().getDrawable(R.mipmap.img_xin2);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界    
		text_store_attention.setCompoundDrawables(null,drawable, null, null);              //在上边绘制
		flag=false;
		text_store_attention.setText("收藏店铺");
	}
	private void colletionStateTrue(){
		// Same as colectionStateFalse but with the filled heart and flag set to true.
		Drawable drawable = getResources().getDrawable(R.mipmap.img_xin_3);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界    
		text_store_attention.setCompoundDrawables(null,drawable, null, null);              //在上边绘制
		flag=true;
		text_store_attention.setText("已收藏店铺");
	}
	List<Goods> goods=new ArrayList<Goods>();
	private List<StoreBO> store=new ArrayList<StoreBO>();
	private String storename;
	/**
	 * Attribute filter string built by appending segments, e.g. an intent value, then "|19,X" from
	 * the varieties picker.
	 */
	private String kind_ids="";
	/**
	 * Sent as the type parameter by loadData and searchsure; every sort tab sets it to "goods".
	 */
	private  String type="goods";
	private String orderBy="createtime";	//排序字段
	/**
	 * Used by loadStoreDetailData.
	 */
	private PostStringRequest storePostStringRequest;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storedetail);
		initView();
		initListener();
		getIntentData();	
		SearchConditionAdapter = new SearchConditionAdapter(comprehensive,
				this); 
		search_condition_list.setMode(Mode.PULL_FROM_END);
		search_condition_list.setAdapter(SearchConditionAdapter);
		search_condition_list.setOnRefreshListener(this);
		search_condition_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent_content = new Intent(StoreDetailActivity.this,
						Good_DetailsMain.class);
				intent_content.putExtra("storename", storename);
				// PullToRefreshListView counts its header row as position 0, so row n maps to
				// comprehensive.get(n - 1).
				intent_content.putExtra("goods", (Serializable) comprehensive.get(position - 1));
				startActivity(intent_content);
			}
		});
		// Only queues the reload; it runs after onCreate returns, so the heart below starts as the
		// outline and message 7 fills it later if the store is a favorite.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
		if (concernflag==true) {
			colletionStateTrue();
		} else {
			Drawable drawable = getResources().getDrawable(R.mipmap.img_xin2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界    
			text_store_attention.setCompoundDrawables(null,drawable, null, null);              //在上边绘制
			flag=false;
			text_store_attention.setText("收藏店铺");
		}
		concernflag=false;
	}
	/**
	 * Reads the launch extras that decide which loads run. getIntentData runs after initView, so a
	 * "keyword" extra replaces the store name that initView put in keyword.
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		gc_id=intent.getLongExtra("gc_id", 65938);
		
		bound=(Bound) intent.getSerializableExtra("brand");
		
		// A brand extra turns on the brand URL in loadData and seeds brand_ids with that one
		// brand.
		if (bound != null) {
			brand_id=bound.getId().toString();
			brand_flag=true;
			 brand_ids="|"+bound.getId()+","+bound.getName();
				gc_id=65874;
		}
		//头部搜索时
		String k = intent.getStringExtra("keyword");
		String kind = intent.getStringExtra("kind_ids");
		 // A kind_ids extra becomes the first segment of the attribute filter.
		 if (kind!=null) {
			 kind_ids=kind_ids+kind;
		}
		// A keyword extra switches message 2 and paging to loadSearchData, starting again at page
		// 1.
		if (k !=null && k!="") { 
			HeadSearchFlag=true;
			page=1;
			keyword = k;
			gc_id=65938;
		}
		search_flag=intent.getStringExtra("search_flag");
		// Without a search_flag extra the varieties, strain, star and place selectors and their
		// divider lines are hidden.
		if (search_flag==""||search_flag==null) {
			layout_select_varieties.setVisibility(View.GONE);
			layout_select_strain.setVisibility(View.GONE);
			layout_select_bsstar.setVisibility(View.GONE);
			layout_select_addr.setVisibility(View.GONE);
			line_varieties_top.setVisibility(View.GONE);
			line_varieties_bottom.setVisibility(View.GONE);;
			line_strain_top.setVisibility(View.GONE);
			line_strain_bottom.setVisibility(View.GONE);
			line_bsstar_top.setVisibility(View.GONE);
			line_bsstar_bottom.setVisibility(View.GONE);
			line_addr_top.setVisibility(View.GONE);
			line_addr_bottom.setVisibility(View.GONE);
		}
	}
	/**
	 * 添加监听器
	 */
	private void initListener() {  
		text_store_attention.setOnClickListener(this);
		layout_select_price.setOnClickListener(this);
		layout_screening_bound.setOnClickListener(this);
		// DemoDrawerListener forwards drawer events to mDrawerToggle.
		screening_drawer_layout.setDrawerListener(new DemoDrawerListener());
		text_price.setOnClickListener(this);
		text_salesvolume.setOnClickListener(this);
		search_back.setOnClickListener(this);
		search_condition_list.setOnClickListener(this);
		text_comprehensive.setOnClickListener(this);
		text_nickname_sure.setOnClickListener(this);
		layout_select_varieties.setOnClickListener(this);
		layout_select_strain.setOnClickListener(this);
		layout_select_bsstar.setOnClickListener(this);
		layout_select_addr.setOnClickListener(this);
		search_condition_list_visit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent_content = new Intent(StoreDetailActivity.this,
						Good_DetailsMain.class);
				intent_content.putExtra("storename", storename);
				// The hits list shows comprehensive too, with its header row at position 0.
				intent_content.putExtra("goods", (Serializable) comprehensive.get(position - 1));
				startActivity(intent_content);
			}
		});
		// Fires on every edit, so each keystroke that leaves text in the box sends a new keyword
		// search.
		search_edit.addTextChangedListener(new TextWatcher() {
			int l=0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//输入关键字搜索到数据
				if (l <s.toString().length() ) {
					SearchMetho();
					search_condition_list_visit.setVisibility(View.VISIBLE);
					search_condition_list.setVisibility(View.GONE);
					Log.e("tianpig", "cgcgcg");
				}else {
					//关键字为0时发送消息
					page=1;
					// The reload only queues here; comprehensive is cleared below before its reply
					// can arrive, so the store list restarts from page 1 with no old hits in it.
					mHandler.sendEmptyMessage(2);
					search_condition_list_visit.setVisibility(View.GONE);
					search_condition_list.setVisibility(View.VISIBLE);
					//清空上次搜索内容
					if (lista!=null) {
						lista.clear();
					}
					comprehensive.clear();
					SearchConditionAdapter.notifyDataSetChanged();
					Log.e("babab", "哈哈哈");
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

	private void initView() {  
		text_store_attention=(TextView)findViewById(R.id.text_store_attention);
		netManager = new NetManager(this);
		// The "storename" extra is required: toString is called on it with no null check.
		storename = getIntent().getSerializableExtra("storename").toString();
		// The store lookups send keyword from their own threads, so it is set before they start.
		keyword = storename;
		search_btn=(ImageView)findViewById(R.id.search_btn);
		search_edit=(EditText)findViewById(R.id.search_edit);	
		search_condition_list_visit =(PullToRefreshListView)findViewById(R.id.search_condition_list_visit);
		search_condition_list_visit.setMode(Mode.BOTH);
		//默认进去隐藏搜索列表
		search_condition_list_visit.setVisibility(View.GONE);
		text_condition_search_people=(TextView)findViewById(R.id.text_condition_search_people);
		pricename=(TextView)findViewById(R.id.text_condition_search_price);
		pricename.setText(storename);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net); // 没有网络提示
		// Both lists are created here, before onCreate builds the adapter over comprehensive.
		comprehensive=new ArrayList<Goods>();
		comprestorehensive=new ArrayList<StoreSearchBO>();
		myApplication = (MallApplication) getApplication();
		// The request queue belongs to MallApplication and is shared with the rest of the app.
		mRequestQueue = myApplication.getRequestQueue();
		layout_select_price=(LinearLayout)findViewById(R.id.layout_select_price);
		layout_screening_bound=(LinearLayout)findViewById(R.id.layout_screening_bound);
		text_screening_bound=(TextView)findViewById(R.id.text_screening_bound);
		pre_end_price=(TextView)findViewById(R.id.pre_end_price);
		screening_drawer_layout=(DrawerLayout)findViewById(R.id.screening_drawer_layout);
		mDrawerToggle= new ActionBarDrawerToggle(this, screening_drawer_layout,R.string.drawer_open, R.string.drawer_close);	
		text_price=(TextView)findViewById(R.id.text_price);
		text_salesvolume=(TextView)findViewById(R.id.text_salesvolume);
		text_comprehensive=(TextView)findViewById(R.id.text_comprehensive);
		search_back=(TextView)findViewById(R.id.search_back);
		search_condition_list=(PullToRefreshListView)findViewById(R.id.search_condition_list);
		search_condition_list.setMode(Mode.BOTH);
		text_nickname_sure=(TextView)findViewById(R.id.text_nickname_sure);
		layout_no_condition=(RelativeLayout)findViewById(R.id.layout_no_condition);
		
		layout_select_varieties=(LinearLayout)findViewById(R.id.layout_select_varieties);
		tv_varieties=(TextView)findViewById(R.id.tv_varieties);
		layout_select_strain=(LinearLayout)findViewById(R.id.layout_select_strain);
		layout_select_bsstar=(LinearLayout)findViewById(R.id.layout_select_bsstar);
		tv_strain=(TextView)findViewById(R.id.tv_strain);
		tv_bsstar=(TextView)findViewById(R.id.tv_bsstar);
		layout_select_addr=(LinearLayout)findViewById(R.id.layout_select_addr);
		tv_addr=(TextView)findViewById(R.id.tv_addr);
		line_varieties_top=findViewById(R.id.line_varieties_top);
		line_varieties_bottom=findViewById(R.id.line_varieties_bottom);
		line_strain_top=findViewById(R.id.line_strain_top);
		line_strain_bottom=findViewById(R.id.line_strain_bottom);
		line_bsstar_top=findViewById(R.id.line_bsstar_top);
		line_bsstar_bottom=findViewById(R.id.line_bsstar_bottom);
		line_addr_top=findViewById(R.id.line_addr_top);
		line_addr_bottom=findViewById(R.id.line_addr_bottom);
		img_condition_search_head=(ImageView) findViewById(R.id.img_condition_search_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_nickname_sure:  
			// Drawer confirm: restarts from page 1 with an empty list, appends each attribute
			// segment that was picked, and reloads. brand_flag is cleared right after the message
			// is queued but before the handler runs, so this reload already uses the plain URL.
			page=1;
			comprehensive.clear();
			if (pz!="") {
				kind_ids=kind_ids+pz;
			}
			if (px!="") {
				kind_ids=kind_ids+px;
			}
			if (xj!="") {
				kind_ids=kind_ids+xj;
			}
			mHandler.sendEmptyMessage(2);
			brand_flag=false;
			screening_drawer_layout.closeDrawer(Gravity.END);
			break;
		case R.id.layout_screening_bound:
			Intent intent=new Intent(this,ScreeningBoundActivity.class);
			// Passes the current brand choice so the picker can show it as selected.
			intent.putExtra("s_data", (Serializable)selectedData);
			startActivityForResult(intent, Constant.BOUND_REQUEST_CODE);
			break;
		case R.id.layout_select_price:
			intent=new Intent(this,SelectPriceActivity.class);
			startActivityForResult(intent, Constant.PRICE_REQUEST_CODE);
			break;
		case R.id.layout_select_varieties:
			intent=new Intent(this,VarietiesActivity.class);
			intent.putExtra("varieties", tv_varieties.getText());
			startActivityForResult(intent, Constant.VARIETIES_REQUEST_CODE);
			break;
		case R.id.layout_select_strain:
			intent=new Intent(this,StrainActivity.class);
			intent.putExtra("strain", tv_strain.getText());
			startActivityForResult(intent, Constant.STRAIN_REQUEST_CODE);
			break;
		case R.id.layout_select_bsstar:
			intent=new Intent(this,StartActivity.class);
			intent.putExtra("bsstar", tv_bsstar.getText());
			startActivityForResult(intent, Constant.START_REQUEST_CODE);
			break;
		case R.id.layout_select_addr:
			intent=new Intent(this,SelectPlaceActivity.class);
			startActivityForResult(intent, Constant.PLACE_REQUEST_CODE);
			break;
		case R.id.search_back:
			finish();
			break;
		case R.id.text_comprehensive:
			setTextBg(R.id.text_comprehensive);         //字体颜色设置
			// Returns to the default order: newest first by createtime, from page 1.
			comprehensive.clear();
			page=1;
			comprehensive.clear();
			orderBy="createtime";  
			type="goods";
			mHandler.sendEmptyMessage(2);
			break;
		case R.id.text_salesvolume:
			setTextBg(R.id.text_salesvolume);         //字体颜色设置
			comprehensive.clear();
			page=1;
			orderBy="goods_salenum";
			comprehensive.clear();
			// Alternates direction, starting with descending: salenum_flag is false at first, so
			// the first tap sends desc and shows "销量↓", and the second tap sends asc.
			if (salenum_flag) {
				orderType="asc";
				salenum_flag=false;
				text_salesvolume.setText("销量↑");   //销量升序
				type="goods";
			}else {
				orderType="desc";
				salenum_flag=true;
			    text_salesvolume.setText("销量↓");
			    type="goods";
			}
			mHandler.sendEmptyMessage(2);
			break;
		case R.id.text_price:
			setTextBg(R.id.text_price);         //字体颜色设置
			comprehensive.clear();
			page=1;
			orderBy="store_price";
			// The reload only queues, so the orderType set below is already in place when the
			// request parameters are read; the first tap sorts by price descending.
			mHandler.sendEmptyMessage(2);
			if (price_flag) {
				orderType="asc";
				price_flag=false;
				text_price.setText("价格↑");
				type="goods";
			}else {
				type="goods";
				orderType="desc";
				price_flag=true;
				text_price.setText("价格↓");
			}
			break;
		case R.id.text_store_attention:
			// userId is filled only by loadStoreData or colection, so a tap before message 6 has
			// run opens the login screen.
			if (userId!=null) {
				colection();
				
			} else {
				IntentUtil.toNextActivity(this, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
	/**
	 *  使用popupWindow实现
	 */
	public void popwidows() {
		// 自定义一个显示的布局文件
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow_search, null);
		TextView sure = (TextView) view.findViewById(R.id.text_price_sure);
		TextView img_price_cancel = (TextView) view.findViewById(R.id.img_price_cancel);  //清空价格
		img_price_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clicked) {
				//清除指定价格
				pre_price_search.setText("");
				end_price_search.setText("");
			}
		});
		// searchsure reads these two fields, so the popup must have been shown before it runs.
		pre_price_search=(EditText)view.findViewById(R.id.pre_price);
	    end_price_search=(EditText)view.findViewById(R.id.end_price);
		PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 软键盘弹出时调整窗体大小
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable so the price boxes can take keyboard input and a tap outside closes the
		// window.
		window.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0BFFFFFF);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		// 在中间显示
		window.showAtLocation(
				(View) this.findViewById(R.id.text_select),
				Gravity.CENTER, 0, 0);
		// 窗体消失时输出日志
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});  
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pre_price_search.getText().toString()==null&&end_price_search.getText().toString()==null) {
					Toast.makeText(StoreDetailActivity.this, "请输入价格区间！", Toast.LENGTH_SHORT);
				}else{
				searchsure();
				window.dismiss();
				}
			}
		});
	}
	
	/**
	 * Sort direction toggles for price and sales; both start false, so the first tap on either tab
	 * sorts descending.
	 */
	private boolean price_flag;
	private boolean salenum_flag;
	//搜索确定按钮  赛选 
	public void searchsure()
	{
		 new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLEncoder.encode(kind_ids, "utf-8");
				} catch (UnsupportedEncodingException e) { 
					e.printStackTrace();
				}
				String request_url;
				if (brand_flag) {
					request_url= UrlUtil.BASIC_URL+"search2.htm?id="+brand_id+"&orderBy="+orderBy+"&currentPage="+page+"&store_price_begin="+pre_price+"&store_price_end="+end_price+"&orderType="+orderType+"&userName="+userName+
							"&time="+time+"&sign="+sign;
				} else {
					 request_url= UrlUtil.BASIC_URL+"search2.htm";
				}
					 // Resets keyword to the store name, replacing any intent keyword.
					 keyword=getIntent().getSerializableExtra("storename").toString();
					 postStringRequest = new PostStringRequest(Method.POST,request_url,
								new Listener<String>() {
									@Override
									public void onResponse(String response) {
										 Log.e("筛选", response.toString());
										List<Goods> goods = new ArrayList<Goods>();
										goods = GoodsJsonParser.parserJSON(response);
										// 2发送obitainMessage()消息
										android.os.Message msg = mHandler.obtainMessage(1);
										msg.obj = goods;
										// 3通过mHandler发送Message消息
										mHandler.sendMessage(msg);
									}
								}, new ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Log.e("response", error.getMessage(), error);
									}  
								}){
							@Override
							protected Map<String, String> getParams() {
								// 传递参数给服务器
								Map<String, String> map = new HashMap<String, String>();
								map.put("userName", userName);
								map.put("time", time);
								map.put("sign", sign);
								map.put("type", type);
								Log.e("type", type);
								// "%" with store_name asks for every item of this store rather
								// than a keyword match.
								map.put("keyword", "%");
								map.put("orderBy", orderBy);
								Log.e("typeoderby", orderBy);
								map.put("store_name", storename);
								Log.e("typestorename", storename);
								map.put("currentPage", "1");
								Log.e("typestorename", "1");
								map.put("store_price_begin",""+pre_price_search.getText().toString());
								map.put("store_price_end", ""+end_price_search.getText().toString());
								map.put("orderType", ""+orderType);
								Log.e("typestoreorderType",""+orderType);
								return map;
							}																										
						};
					mRequestQueue.add(postStringRequest);
				}
		}).start(); 
	}
	/**
	 * 通过关键字搜索数据时的方法
	 */
	public void SearchMetho() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (search_edit.getText().toString()!=null) {
					request_url = UrlUtil.BASIC_URL+"search2.htm";
					Log.e("我的内容1", request_url);
					postStringRequest = new PostStringRequest(Method.POST,request_url,
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									Log.e("我的内容2", response.toString());
									List<Goods> goods = new ArrayList<Goods>();
									goods = GoodsJsonParser.parserJSON(response);
									// 2发送obitainMessage()消息
									android.os.Message msg = mHandler.obtainMessage(5);
									msg.obj = goods;
									// 3通过mHandler发送Message消息
									mHandler.sendMessage(msg);
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("response", error.getMessage(), error);
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							// 传递参数给服务器
							Map<String, String> map = new HashMap<String, String>();
							map.put("userName", userName);
							map.put("time", time);
							map.put("sign", sign);
							map.put("keyword", search_edit.getText().toString());
							map.put("orderBy", "createtime");
							map.put("currentPage", "1");
							map.put("store_price_begin",1+"");
							map.put("store_price_end", 1000000+"");	
							map.put("store_name", storename);
							map.put("brand_ids", brand_ids);
							return map;
						}
					};
				}else {
					Toast.makeText(StoreDetailActivity.this, "请输入关键词！", Toast.LENGTH_SHORT).show();
				}
				// The request built above is added on this same worker thread.
				mRequestQueue.add(postStringRequest);
			}

		}).start();
	}
	
	/**
	 * Forwards every drawer callback to mDrawerToggle.
	 */
	private class DemoDrawerListener implements DrawerLayout.DrawerListener {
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
	 * Attribute segments from the varieties, strain and star pickers, e.g. "|19,X"; the drawer's
	 * confirm button appends whichever are set to kind_ids.
	 */
	private String pz="";
	private String px="";
	private String xj="";
	private String search_flag="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing; every other branch must match both the request code
		// and that picker's result code.
		if (resultCode!=RESULT_CANCELED) {
			if (Constant.BOUND_REQUEST_CODE==requestCode&&resultCode==Constant.BOUND_RESULT_CODE) {
				// The picker's choice replaces selectedData, so the next launch of the picker
				// shows it.
				select=(List<Bound>) data.getSerializableExtra("nickName");	
						selectedData.clear();
						selectedData.addAll(select);
						if (select.size()>0) {
							String bound_string="";
							// Names are joined with no separator, e.g. "A" and "B" give "AB".
							// brand_ids gets every selected brand, e.g. "|4,A|5,B".
							brand_ids="";
							for (int i = 0; i <select.size(); i++) {
								bound_string+=select.get(i).getName();
								 brand_ids+="|"+select.get(i).getId()+","+select.get(i).getName();
							}
							text_screening_bound.setText(bound_string);
						}else{
							text_screening_bound.setText("全部");
						}
			}
			if (Constant.PRICE_REQUEST_CODE==requestCode&&resultCode==Constant.PRICE_RESULT_CODE) {
				// Both extras must parse as integers or a NumberFormatException is thrown; e.g.
				// "50" and "200" give the label "50元~200元".
				pre_price=Integer.valueOf(data.getStringExtra("p").toString());
				end_price=Integer.valueOf(data.getStringExtra("e").toString());		
				pre_end_price.setText(pre_price+"元~"+end_price+"元");
			}
			if (Constant.VARIETIES_REQUEST_CODE==requestCode&&resultCode==Constant.VARIETIES_RESULT_CODE) {
				String varieties=data.getStringExtra("varieties");
				if (varieties!=null) {
					tv_varieties.setText(varieties);
					pz="|19,"+varieties;
				}
			}
			if (Constant.STRAIN_REQUEST_CODE==requestCode&&resultCode==Constant.STRAIN_RESULT_CODE) {
				String strain=data.getStringExtra("strain");
				if (strain!=null) {
					tv_strain.setText(strain);
					px="|20,"+strain;
				}
			}
			if (Constant.START_REQUEST_CODE==requestCode&&resultCode==Constant.START_RESULT_CODE) {
				String bsstar=data.getStringExtra("bsstar");
				if (bsstar!=null) {
					tv_bsstar.setText(bsstar);
					xj="|22,"+bsstar;
				}
			}
			if (Constant.PLACE_REQUEST_CODE==requestCode&&resultCode==Constant.PLACE_RESULT_CODE) {
				String place=data.getStringExtra("place");
				if (place!=null) {
					// AId and the place label are kept only when the picker returned a place.
					AId=data.getStringExtra("AId");
					tv_addr.setText(place);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private String AId="";
	/**
	 * Looks the store up by keyword (the store name, or the intent keyword) with page 0; the reply
	 * goes to message 4, which sets storeid, the rating and the header image.
	 */
	private void loadStoreDetailData() {
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url=UrlUtil.BASIC_URL+"storesearch.htm";
				storePostStringRequest = new PostStringRequest(Method.POST,
						request_url, new Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("storesearch", response);
								}
							
								List<StoreSearchBO> listStoreSearch=new ArrayList<StoreSearchBO>();
								
								listStoreSearch = StoreSearchBOJsonParser.parserJSON(response);
								
								
								// 2发送obitainMessage()消息
								android.os.Message msg = mHandler.obtainMessage(4);
								
								msg.obj = listStoreSearch;
								// 3通过mHandler发送Message消息
								mHandler.sendMessage(msg);
								
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the no-network notice is shown; tapping it only logs.
								layout_no_net.setVisibility(View.VISIBLE);
								layout_no_net.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.e("look", "look");
									}
								});
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						// 传递参数给服务器
						Map<String, String> map = new HashMap<String, String>();
						map.put("keyword", keyword);
						map.put("page", 0+"");
						map.put("userName", userName);
						map.put("time", time);
						map.put("sign", sign);
						return map;
					}
				};
				mRequestQueue.add(storePostStringRequest);
			}
		}).start();
	}
		// 加载店铺内商品列表数据，然后展示到界面上
		private void loadData() {
			// 设置刷新，进行网络请求
			search_condition_list.setRefreshing();
			layout_no_net.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URLEncoder.encode(kind_ids, "utf-8");
					} catch (UnsupportedEncodingException e) { 
						e.printStackTrace();
					}
					String request_url;
					if (brand_flag) {
						// The brand path puts the query in the URL and also sends the map below.
						request_url= UrlUtil.BASIC_URL+"search2.htm?id="+brand_id+"&orderBy="+orderBy+"&currentPage="+page+"&store_price_begin="+pre_price+"&store_price_end="+end_price+"&orderType="+orderType+"&userName="+userName+
								"&time="+time+"&sign="+sign;
					} else {
						 request_url= UrlUtil.BASIC_URL+"search2.htm";
					}
						 keyword=getIntent().getSerializableExtra("storename").toString();
						 // Its own request: other loads of this page set the shared field from their threads.
						 final PostStringRequest postStringRequest = new PostStringRequest(Method.POST,request_url,
									new Listener<String>() {
										@Override
										public void onResponse(String response) {
											if (UrlUtil.TOAST_LOG_ON_Off) {
												Log.e("店铺内商品列表", response.toString());
											}
											List<Goods> goods = new ArrayList<Goods>();
											goods = GoodsJsonParser.parserJSON(response);
											// 2发送obitainMessage()消息
											android.os.Message msg = mHandler.obtainMessage(1);
											msg.obj = goods;
											// 3通过mHandler发送Message消息
											mHandler.sendMessage(msg);
										}
									}, new ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											if (UrlUtil.TOAST_LOG_ON_Off) {
												Log.e("response", error.getMessage(), error);
											}
										}
									}){
								@Override
								protected Map<String, String> getParams() {
									// 传递参数给服务器
									Map<String, String> map = new HashMap<String, String>();
									map.put("userName", userName);
									map.put("time", time);
									map.put("sign", sign);
									map.put("type", type);
									map.put("keyword", "%");
									map.put("orderBy", orderBy);
									map.put("store_name", storename);
									// page is read when the body is built, so pull-up's increment
									// sends the next page, e.g. page 1 becomes 2.
									map.put("currentPage", page+"");
									map.put("store_price_begin",pre_price+"");
									map.put("store_price_end", end_price+"");
									map.put("orderType", orderType+"");
									map.put("brand_ids", brand_ids);
									return map;
								}																										
							};
						mRequestQueue.add(postStringRequest);
					}
			}).start();
		}
		/**
		 * Head-search load through search.htm with the intent keyword and type "store"; its reply
		 * appends through message 1, and on failure a tap on the no-network notice retries.
		 */
		private void loadSearchData() {
			// 设置刷新，进行网络请求
			search_condition_list.setRefreshing();
			layout_no_net.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String request_url=UrlUtil.BASIC_URL+"search.htm";
					Log.e("request_url", request_url);
					postStringRequest = new PostStringRequest(Method.POST,
							request_url, new Listener<String>() {
								@Override
								public void onResponse(String response) {
									
									List<Goods> goods = new ArrayList<Goods>();
									goods = GoodsJsonParser.parserJSON(response);
									// 2发送obitainMessage()消息
									android.os.Message msg = mHandler.obtainMessage(1);
									msg.obj = goods;
									// 3通过mHandler发送Message消息
									mHandler.sendMessage(msg);
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									layout_no_net.setVisibility(View.VISIBLE);
									layout_no_net.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadSearchData();
										}
									});
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							// 传递参数给服务器
							Map<String, String> map = new HashMap<String, String>();
							map.put("userName", userName);
							map.put("time", time);
							map.put("sign", sign);
							map.put("type", "store");
							map.put("keyword", keyword);
							map.put("orderBy", orderBy);
							map.put("currentPage", page+"");
							map.put("store_price_begin", pre_price+"");
							map.put("store_price_end", end_price+"");
							map.put("orderType", orderType+"");
							return map;
						}
					};
					mRequestQueue.add(postStringRequest);
				}
			}).start();
		}
		/**
		 * Store search with type "all" and the current page; the reply goes to message 3, which
		 * shows only the header image.
		 */
		private void loadStoreSearchData() {
			layout_no_net.setVisibility(View.GONE);

			new Thread(new Runnable() {
				@Override
				public void run() {
					String request_url=UrlUtil.BASIC_URL+"storesearch.htm";
					// Its own request: message 2 starts loadStoreDetailData on another thread at the same time.
					final PostStringRequest storePostStringRequest = new PostStringRequest(Method.POST,
							request_url, new Listener<String>() {
								@Override
								public void onResponse(String response) {
									
									List<StoreSearchBO> listStoreSearch=new ArrayList<StoreSearchBO>();
									listStoreSearch = StoreSearchBOJsonParser.parserJSON(response);
									
									// 2发送obitainMessage()消息
									android.os.Message msg = mHandler.obtainMessage(3);
									
									msg.obj = listStoreSearch;
									// 3通过mHandler发送Message消息
									mHandler.sendMessage(msg);
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									layout_no_net.setVisibility(View.VISIBLE);
									layout_no_net.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.e("look", "look");
										}
									});
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							// 传递参数给服务器
							Map<String, String> map = new HashMap<String, String>();
							map.put("type", "all");
							map.put("keyword", keyword);
							map.put("page", page+"");
							map.put("userName", userName);
							map.put("time", time);
							map.put("sign", sign);
							return map;
						}
						
					};
					mRequestQueue.add(storePostStringRequest);
				}
			}).start();
		}
		/**
		 * 加载收藏的店铺数据
		 */
		private void loadStoreData() {
			// Read here on the main thread before the worker starts, so getParams sends the
			// current user.
			userId=PreferencesUtils.getString(this, "userId");
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Log.e("开始请求数据", "开始请求数据");
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					postStringRequest = new PostStringRequest(Method.POST,
							UrlUtil.BASIC_URL+"favorite_stores.htm", new Listener<String>() {
								@Override
								public void onResponse(String response) {
									List<StoreBO> stores=StoreBOJsonParser.parserJSON(response);
									
									if (UrlUtil.TOAST_LOG_ON_Off) {
										Log.e("loadStoreData", response.toString());
									}
									// 2发送obitainMessage()消息
									android.os.Message msg = mHandler
											.obtainMessage(7);
										msg.obj = stores;
										// 3通过mHandler发送Message消息
										mHandler.sendMessage(msg);	
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("user", userId);
							map.put("orderBy", "createtime");
							map.put("orderType", "asc");
							map.put("currentPage", "1");
							map.put("userName", userName);
							map.put("time", time);
							map.put("sign", sign);
							return map;
						}
					};
					mRequestQueue.add(postStringRequest);
				}
			}).start();
		}
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Advance first so the load fetches the next page, which message 1 appends.
			page=page+1;
			new FinishRefresh().execute();
		}
		
		/**
		 * 加载更多数据
		 */
		private class FinishRefresh extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
			
				try {
					if (HeadSearchFlag) {
						loadSearchData();
					}else{
						loadData();
					}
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
