/*
 * Shows a paged list of goods that match either a typed keyword or a set of category, brand, price
 * and attribute filters. onCreate reads the filters from the launching intent and sends message 2
 * to mHandler, which picks the loaders: search.htm and storesearch.htm when a keyword was given,
 * otherwise brand_goods.htm or searchProduct.htm. Each loader builds a Volley POST whose getParams
 * reads the shared filter and paging fields, and its response is parsed and handed back to
 * mHandler as message 1 (goods) or 3 (shop header). Sort tabs and the filter confirm button clear
 * the list and reload page 1. Pulling up adds the next page.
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
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tapped views are handled by onClick, which switches on the view id; OnRefreshListener2 gives
 * separate callbacks for pull-down and pull-up.
 */
public class SearchConditionActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private NetManager netManager;
	private RelativeLayout layout_no_net;
	private MallApplication myApplication;

	private TextView text_price;
	private TextView text_comprehensive;
	private TextView text_salesvolume;
	private TextView search_back;

	/**
	 * When true, the last sort on that tab was descending, so the next tap on it sorts ascending;
	 * the two tabs toggle independently.
	 */
	private boolean salenum_flag;
	private boolean price_flag;
	/**
	 * Set only when the intent carries a non-empty keyword; it sends both the first load and
	 * paging to the keyword loaders instead of loadData.
	 */
	private boolean HeadSearchFlag;

	private PullToRefreshListView search_condition_list;

	private SearchConditionAdapter SearchConditionAdapter;
	private SearchConditionStoreAdapter SearchConditionStoreAdapter;
	/**
	 * Backs SearchConditionAdapter and grows one page at a time in message 1; every new sort or
	 * filter clears it first.
	 */
	private List<Goods> comprehensive;
	private List<StoreSearchBO> comprestorehensive;
	private List<Bound> select;

	private RelativeLayout layout_no_condition;
	/**
	 * Holds a copy of the last brand picker result; select is replaced on each result, while this
	 * list is cleared and refilled.
	 */
	private List<Bound> selectedData = new ArrayList<Bound>();

	ActionBarDrawerToggle mDrawerToggle;

	private TextView pre_end_price;

	private LinearLayout lo_search_head;
	private ImageView img_condition_search_head;
	private TextView text_condition_search_name;
	private TextView text_condition_search_price;
	private TextView text_condition_search_remarks;
	private TextView text_condition_search_people;

	private TextView text_screening_bound;
	private TextView tv_varieties;
	private TextView tv_strain;
	private TextView tv_bsstar;
	/**
	 * Category id sent to searchProduct.htm; getIntentData sets it from the intent or from fixed
	 * values.
	 */
	private long gc_id;
	private String keyword;
	private String brand_id;
	private String Favorite_count;
	private String Store_evaluate1;

	/**
	 * Stays null until a brand is chosen; loadData turns null into "" before it is sent.
	 */
	private String brand_ids;
	/**
	 * Price range sent with every goods request; the price picker overwrites both ends.
	 */
	private int pre_price = 0;
	private int end_price = 1000000;
	private String orderBy = "createtime";
	/**
	 * One-based page number; pull-up raises it, and a sort or filter change sets it back to 1.
	 */
	private int page = 1;
	private String orderType = "asc";
	/**
	 * When true, loadData calls brand_goods.htm instead of searchProduct.htm.
	 */
	private boolean brand_flag = false;
	private String AId = "";
	/**
	 * Concatenated "|code,value" attribute entries; loadData puts its URL-encoded form into kind.
	 */
	private String kind_ids = "";
	/**
	 * Latest picker values for codes 19, 20 and 22, merged into kind_ids only when the filter is
	 * confirmed.
	 */
	private String pz = "";
	private String px = "";
	private String xj = "";
	private String search_flag = "";
	private String kind = "";

	private RequestQueue mRequestQueue;
	/**
	 * The brand branch of loadData and loadSearchData both store their request here, so it refers
	 * to whichever was built last.
	 */
	private PostStringRequest postStringRequest;
	private PostStringRequest goodspostStringRequest;
	private PostStringRequest storePostStringRequest;

	private View layout_shop;

	/**
	 * initView must run first because initListener and the adapter use the views and lists it
	 * creates. getIntentData must run before the first load because it sets the flags that
	 * mHandler checks.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_condition);
		initView();
		initListener();
		getIntentData();
		SearchConditionAdapter = new SearchConditionAdapter(comprehensive, this);
		
		// Replaces the BOTH mode set in initView, so only pull-up (paging) is active.
		search_condition_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		search_condition_list.setAdapter(SearchConditionAdapter);
		search_condition_list.setOnRefreshListener(this);
		search_condition_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SearchConditionActivity.this,
								Good_DetailsMain.class);
						// Subtracts one from the list position, so a tap on position 1 opens
						// comprehensive item 0.
						intent.putExtra("goods", (Serializable) comprehensive.get(position - 1));
						intent.putExtra("storename",
								comprehensive.get(position - 1)
										.getGoods_store_name().toString());
						startActivity(intent);
					}
				});
		// The first load goes through mHandler, the same path a later sort or filter change takes.
		mHandler.sendEmptyMessage(2);
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}

	/**
	 * Colours the tapped tab red and the other two black, and resets the labels of the tabs not
	 * tapped so that only the active one can show an arrow. onClick then sets the tapped tab's
	 * arrow text.
	 */
	private void setTextBg(int id) {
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
	 * The defaults and overrides are applied in order, so a keyword wins over a brand. With no
	 * extras gc_id is 65938. A brand sets it to 65874 and switches on brand_flag, and a non-empty
	 * keyword sets it back to 65938.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		gc_id = intent.getLongExtra("gc_id", 65938);
		Bound bound = (Bound) intent.getSerializableExtra("brand");
		if (bound != null) {
			this.brand_id = bound.getId().toString();
			this.brand_flag = true;
			// For a brand with id 7 and name "A" this gives "|7,A", the same form the brand picker
			// builds.
			brand_ids = "|" + bound.getId() + "," + bound.getName();
			this.gc_id = 65874;
		}
		String k = intent.getStringExtra("keyword");
		String kind = intent.getStringExtra("kind_ids");
		// Kept until the picker values are confirmed in onClick, which rebuilds kind_ids from them.
		if (kind != null) {
			kind_ids = kind_ids + kind;
		}
		// An empty keyword is treated like a missing one and leaves the filter search in place.
		if (k != null && !"".equals(k)) {
			HeadSearchFlag = true;
			keyword = k;
			gc_id = 65938;
		}
		search_flag = intent.getStringExtra("search_flag");
	}

	/**
	 * Every registered view goes to onClick, which switches on the view id.
	 */
	private void initListener() {
		
		text_price.setOnClickListener(this);
		text_salesvolume.setOnClickListener(this);
		search_back.setOnClickListener(this);
		search_condition_list.setOnClickListener(this);
		text_comprehensive.setOnClickListener(this);
		lo_search_head.setOnClickListener(this);
		layout_shop.setOnClickListener(this); 
		
		
		
	}

	/**
	 * Builds the goods and store lists and takes the request queue from the application object;
	 * every loader and the adapter rely on these.
	 */
	private void initView() {
		netManager = new NetManager(this);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		comprehensive = new ArrayList<Goods>();
		comprestorehensive = new ArrayList<StoreSearchBO>();
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		text_price = (TextView) findViewById(R.id.text_price);
		text_salesvolume = (TextView) findViewById(R.id.text_salesvolume);
		text_comprehensive = (TextView) findViewById(R.id.text_comprehensive);
		search_back = (TextView) findViewById(R.id.search_back);
		search_condition_list = (PullToRefreshListView) findViewById(R.id.search_condition_list);
		search_condition_list.setMode(PullToRefreshBase.Mode.BOTH);
		layout_no_condition = (RelativeLayout) findViewById(R.id.layout_no_condition);


		lo_search_head = (LinearLayout) findViewById(R.id.lo_search_head);
		pre_end_price = (TextView) findViewById(R.id.pre_end_price);

		text_screening_bound = (TextView) findViewById(R.id.text_screening_bound);
		tv_varieties = (TextView) findViewById(R.id.tv_varieties);
		tv_strain = (TextView) findViewById(R.id.tv_strain);
		tv_bsstar = (TextView) findViewById(R.id.tv_bsstar);

		img_condition_search_head = (ImageView) findViewById(R.id.img_condition_search_head);
		text_condition_search_name = (TextView) findViewById(R.id.text_condition_search_name);
		text_condition_search_price = (TextView) findViewById(R.id.text_condition_search_price);
		text_condition_search_remarks = (TextView) findViewById(R.id.text_condition_search_remarks);
		text_condition_search_people = (TextView) findViewById(R.id.text_condition_search_people);

		layout_shop = findViewById(R.id.layout_shop);

	}

	/**
	 * Each picker is started for a result and passes its current label so the picker can show it.
	 * The results are handled in onActivityResult, which updates only fields and labels; a reload
	 * happens on text_nickname_sure.
	 */
	@SuppressLint({"ResourceAsColor", "InlinedApi"})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_screening_bound:
			Intent intent = new Intent(this, StoreActivity.class);
			
			startActivityForResult(intent, Constant.BOUND_REQUEST_CODE);
			break;
		case R.id.layout_select_price:
			Intent intent2 = new Intent(this, SelectPriceActivity.class);
			
			startActivityForResult(intent2, Constant.PRICE_REQUEST_CODE);
			break;
		case R.id.layout_select_varieties:
			Intent intent3 = new Intent(this, VarietiesActivity.class);
			intent3.putExtra("varieties", tv_varieties.getText());
			
			startActivityForResult(intent3, Constant.VARIETIES_REQUEST_CODE);
			break;
		case R.id.layout_select_strain:
			Intent intent4 = new Intent(this, StrainActivity.class);
			intent4.putExtra("strain", tv_strain.getText());
			
			startActivityForResult(intent4, Constant.STRAIN_REQUEST_CODE);
			break;
			
		case R.id.layout_select_bsstar:
			Intent intent5 = new Intent(this, StartActivity.class);
			intent5.putExtra("bsstar", tv_bsstar.getText());
		
			startActivityForResult(intent5, Constant.START_REQUEST_CODE);
			break;
			
		case R.id.layout_select_addr:
			Intent intent6 = new Intent(this, SelectPlaceActivity.class);
			
			startActivityForResult(intent6, Constant.PLACE_REQUEST_CODE);
			break;
			
		// Opens the store detail for the name shown in the shop header filled by message 3.
		case R.id.layout_shop:
			Intent intent7 = new Intent(this, StoreDetailActivity.class);
			intent7.putExtra("storename", text_condition_search_name.getText());
			
			startActivityForResult(intent7, 12);
			break;
		case R.id.lo_search_head:


			// Reuses the intent variable declared in the first case, since all cases share one
			// scope. On this path it has no value yet, so it is assigned here.
			intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;

		case R.id.text_nickname_sure:
			comprehensive.clear();
			// Rebuilds kind_ids from the picker values ("|19,…", "|20,…", "|22,…"), so a new
			// pick replaces the old one, and starts again at page 1. Clearing brand_flag makes
			// this and later loads go to searchProduct.htm instead of brand_goods.htm.
			kind_ids = "";
			page = 1;
			if (pz != "") {
				kind_ids = kind_ids + pz;
			}
			if (px != "") {
				kind_ids = kind_ids + px;
			}
			if (xj != "") {
				kind_ids = kind_ids + xj;
			}
			// The message is handled after onClick returns, so the brand_flag reset below already
			// applies when mHandler chooses the endpoint.
			mHandler.sendEmptyMessage(2);
			brand_flag = false;
			break;
		case R.id.search_back:
			finish();
			break;
		// Only orderBy changes here; orderType keeps its last value, so after a descending sales
		// sort this tab also loads in descending order.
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
			// The first tap (flag false) sorts in descending order and shows ↓; the next tap sorts
			// in ascending order and shows ↑.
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
			orderBy = "store_price";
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
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A dismissed picker (RESULT_CANCELED) changes nothing. Each picker answers with a
		// result code equal to its request code.
		if (RESULT_CANCELED != resultCode) {
			if (Constant.BOUND_REQUEST_CODE == requestCode && resultCode == Constant.BOUND_RESULT_CODE) {
				// Assumes data is present with a "nickName" list. An empty list resets the label
				// to 全部 but leaves brand_ids as it was.
				select = (List<Bound>) data.getSerializableExtra("nickName");
				selectedData.clear();
				selectedData.addAll(select);
				// The label joins all selected names with no separator. brand_ids holds every
				// entry, each in "|id,name" form.
				if (select.size() > 0) {
					String bound_string = "";
					brand_ids = "";
					for (int i = 0; i < select.size(); i++) {
						bound_string = bound_string + select.get(i).getName();
						brand_ids = brand_ids + "|" + select.get(i).getId() + ","
								+ select.get(i).getName();
					}
					text_screening_bound.setText(bound_string);
				} else {
					text_screening_bound.setText("全部");
				}
			}
			if (Constant.PRICE_REQUEST_CODE == requestCode && resultCode == Constant.PRICE_RESULT_CODE) {
				// Both extras are parsed as integers, so a non-numeric value throws
				// NumberFormatException. For "100" and "500" the label reads 100元~500元.
				pre_price = Integer.valueOf(data.getStringExtra("p").toString());
				end_price = Integer.valueOf(data.getStringExtra("e").toString());
				pre_end_price.setText(pre_price + "元~" + end_price + "元");
			}

			if (Constant.VARIETIES_REQUEST_CODE == requestCode && resultCode == Constant.VARIETIES_RESULT_CODE) {
				String varieties = data.getStringExtra("varieties");
				if (varieties != null) {
					tv_varieties.setText(varieties);
					// For a picked value "A" this gives "|19,A"; kind_ids takes it only when the
					// filter is confirmed.
					pz = "|19," + varieties;
				}
			}

			if (Constant.STRAIN_REQUEST_CODE == requestCode && resultCode == Constant.STRAIN_RESULT_CODE) {
				String strain = data.getStringExtra("strain");
				if (strain != null) {
					tv_strain.setText(strain);
					px = "|20," + strain;
				}
			}

			if (Constant.START_REQUEST_CODE == requestCode && resultCode == Constant.START_RESULT_CODE) {
				String bsstar = data.getStringExtra("bsstar");
				if (bsstar != null) {
					tv_bsstar.setText(bsstar);
					xj = "|22," + bsstar;
				}
			}
			
			if (Constant.PLACE_REQUEST_CODE == requestCode && resultCode == Constant.PLACE_RESULT_CODE) {
				String place = data.getStringExtra("place");
				if (place != null) {
					// The area id is updated only when the result also carries a place.
					AId = data.getStringExtra("AId");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the no-network view, then builds and queues the request on a new thread. brand_flag
	 * picks the endpoint, and the brand call sends only brand id, sort, page and price range.
	 */
	private void loadData() {
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(brand_ids == null){
					brand_ids = "";
				}
				try {
					// URL-encodes the attribute list, so "|19,A" becomes "%7C19%2CA". If encoding
					// fails, kind keeps its previous value.
					kind = URLEncoder.encode(kind_ids,"utf-8"); 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace(); 
				}
				if (brand_flag) {
					String url = UrlUtil.BASIC_URL + "brand_goods.htm";
					postStringRequest = new PostStringRequest(
							Request.Method.POST, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The parsed page goes to mHandler as message 1, which appends
									// it to the list.
									List<Goods> listgoods = new ArrayList<Goods>();
									listgoods = GoodsJsonParser.parserJSON(response);
									Message msg = mHandler.obtainMessage(1); 
									msg.obj = listgoods;
									mHandler.sendMessage(msg);
									if (UrlUtil.TOAST_LOG_ON_Off) {
										Log.e("11111111111", response.toString());
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Shows the no-network view, and a tap on it repeats loadData
									// with the same page and filters.
									layout_no_net.setVisibility(View.VISIBLE);
									layout_no_net
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													loadData();
												}
											});
								}
							}) {
						// Reads the fields at the time it is called, so a change made before the
						// request is sent is included.
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", brand_id);
							params.put("orderBy", orderBy);
							params.put("currentPage", page + "");
							params.put("store_price_begin", pre_price + "");
							// The unary plus leaves the int unchanged; it is sent as decimal text.
							params.put("store_price_end", +end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							return params;
						}
					};
					mRequestQueue.add(postStringRequest);
				} else {
					// Unlike brand_goods.htm, this call sends the page under "page" and also sends
					// category, brand list, encoded attributes and area.
					String url = UrlUtil.BASIC_URL + "searchProduct.htm";
					goodspostStringRequest = new PostStringRequest(
							Request.Method.POST, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									List<Goods> listgoods = new ArrayList<Goods>();
									listgoods = GoodsJsonParser
											.parserJSON(response);
									Message msg = mHandler.obtainMessage(1);
									msg.obj = listgoods;
									mHandler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									layout_no_net.setVisibility(View.VISIBLE);
									layout_no_net
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													loadData();
												}
											});
								}
							}) {
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("gc_id", gc_id + "");
							params.put("orderBy", orderBy);
							params.put("page", page + "");
							params.put("store_price_begin", pre_price + "");
							params.put("store_price_end", +end_price + "");
							params.put("orderType", orderType + "");
							params.put("userName", userName);
							params.put("time", time);
							params.put("sign", sign);
							params.put("brand_ids", brand_ids);
							params.put("kind_ids", kind);
							params.put("area_id", AId);
							return params;
						}
					};
					mRequestQueue.add(goodspostStringRequest);
				}
			}
		}).start();
	}

	/**
	 * Keyword search over goods with the same sort, page and price fields; a failure makes the
	 * no-network view retry this method.
	 */
	private void loadSearchData() {
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "search.htm";
				Log.e("request_url", request_url);
				postStringRequest = new PostStringRequest(Request.Method.POST,
						request_url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<Goods> listgoods = new ArrayList<Goods>();
								listgoods = GoodsJsonParser.parserJSON(response);
								Message msg = mHandler.obtainMessage(1);
								msg.obj = listgoods;
								mHandler.sendMessage(msg);
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("==============", response.toString());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								layout_no_net.setVisibility(View.VISIBLE);
								layout_no_net
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												loadSearchData();
											}
										});
							}
						}) {
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyword", keyword);
						params.put("orderBy", orderBy);
						params.put("currentPage", page + "");
						params.put("store_price_begin", pre_price + "");
						params.put("store_price_end", +end_price + "");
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
	 * Fetches shops that match the keyword and passes them to mHandler as message 3 for the
	 * header.
	 */
	private void loadStoreSearchData() {
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String request_url = UrlUtil.BASIC_URL + "storesearch.htm";
				storePostStringRequest = new PostStringRequest(
						Request.Method.POST, request_url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								List<StoreSearchBO> liststore = new ArrayList<StoreSearchBO>();
								liststore = StoreSearchBOJsonParser
										.parserJSON(response);
								Message msg = mHandler.obtainMessage(3);
								msg.obj = liststore;
								mHandler.sendMessage(msg);
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// The tap listener set here does not start a new load.
								layout_no_net.setVisibility(View.VISIBLE);
								layout_no_net
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										});
							}
						}) {
					// Only keyword, page and the userName, time and sign values are sent; no sort
					// or price.
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("keyword", keyword);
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
	 * Created on the main thread when the activity is built, so every message is handled there. 1
	 * appends a goods page, 2 starts a load, and 3 fills the shop header.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<Goods> temp = new ArrayList<Goods>();
			switch (msg.what) {
			case 1:
				// Ends the pull-up spinner when a page arrives. A null parse result adds nothing
				// but still updates the empty view.
				search_condition_list.onRefreshComplete();
				temp = (List<Goods>) msg.obj;
				if (temp != null) {
					comprehensive.addAll(temp);
					SearchConditionAdapter.notifyDataSetChanged();
				}
				// The empty-result view depends on the total across pages, so a later empty page
				// keeps earlier goods visible.
				if (comprehensive.size() > 0) {
					layout_no_condition.setVisibility(View.GONE);
				} else {
					layout_no_condition.setVisibility(View.VISIBLE);
				}
				break;
			// A keyword search loads goods and the shop header together. A filter search loads
			// only goods and hides the header.
			case 2:
				if(HeadSearchFlag){
					loadSearchData();
					loadStoreSearchData();
				}else{
					loadData();
					layout_shop.setVisibility(View.GONE);
				}
				break;
			case 3:
				List<StoreSearchBO> liststore = new ArrayList<StoreSearchBO>();
				liststore = (List<StoreSearchBO>) msg.obj;
				// Only the first shop is shown. Created date goes in the price view, favourite
				// count in the remarks view and rating in the people view.
				if (liststore != null && liststore.size() > 0) {
					ImageUtil.displayImage(liststore.get(0).getBound_img(),
							img_condition_search_head);
					text_condition_search_name.setText(liststore.get(0)
							.getName());

					Favorite_count = "收藏数:"
							+ liststore.get(0).getFavorite_count();
					Store_evaluate1 = "好评率:"
							+ liststore.get(0).getStore_evaluate1().movePointRight(2).intValue() + "%";
					text_condition_search_price.setText("创建日期:"
							+ liststore.get(0).getCreatetime());
					text_condition_search_remarks.setText("收藏数:"
							+ liststore.get(0).getFavorite_count());
					text_condition_search_people.setText("好评率:"
							+ liststore.get(0).getStore_evaluate1().movePointRight(2).intValue() + "%");
				}else{
					layout_shop.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes each drawer event straight on to mDrawerToggle.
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
	 * Starts the next page's load on the UI thread, then sleeps one second on the background
	 * thread. After that onPostExecute stops the spinner, whether or not the response has arrived.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Paging reloads only the goods list. The shop header from loadStoreSearchData is
				// not fetched again. The loads touch views, so they run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(HeadSearchFlag){
							loadSearchData();
						}else{
							loadData();
						}
					}
				});
				 
				
				// Keeps the spinner visible for about a second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			search_condition_list.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Not reached while the mode set in onCreate is PULL_FROM_END.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the reload so that getParams sends the next page: the first pull after
		// page 1 asks for page 2, and message 1 appends the result.
		page++;
		new FinishRefresh().execute();
	}

}
