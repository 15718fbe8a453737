/*
 * Builds the mall's home screen from activity_main: a banner carousel, a grid of category
 * shortcuts, a grid of recommended goods and a grid of recommended stores. Goods are first shown
 * from the local GoodsDao cache and then replaced by the server list; each goods result then
 * triggers a store request. The banner image URLs and the banner click URLs come from two separate
 * POST requests and are matched by index. Network results and carousel ticks reach the UI thread
 * through mHandler, where what 1 moves the carousel, 2 delivers goods and 3 delivers stores.
 * onStart starts a timer that advances the carousel every two seconds, and onStop ends it.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.AboutUsActitity;
import com.example.javamalls.activity.AdverActivity;
import com.example.javamalls.activity.BoundActivity;
import com.example.javamalls.activity.CaptureActivity;
import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.SearchActivity;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.activity.SearchConditionPigActivity;
import com.example.javamalls.activity.SearchConditionSemenActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.BoundAdapter;
import com.example.javamalls.adapt.GoodsRecommendAdapter;
import com.example.javamalls.adapt.PagerMainAdapter;
import com.example.javamalls.adapt.RecommendSortAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.dao.BoundDao;
import com.example.javamalls.dao.GoodsDao;
import com.example.javamalls.empty.AdvertBO;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.RecommendSort;
import com.example.javamalls.json.AdverJsonParser;
import com.example.javamalls.json.BrandJsonParser;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.NetworkUtils;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the carousel's page-change listener and as the click listener for the search box, the
 * three category panels, the all-brands panel and the scan icon.
 */
public class SkyPigIndexFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	private PagerMainAdapter adapter;
	/**
	 * Index of the carousel page the timer last asked for. Only ScrollTask changes it;
	 * onPageSelected does not, so a manual swipe does not move where the next tick lands.
	 */
	private int item = 0; 
	/**
	 * Single-thread scheduler that drives ScrollTask. A new one is created in each onStart and
	 * shut down in each onStop.
	 */
	private ScheduledExecutorService scheduled;
	/**
	 * 顶部滚动指示点
	 */
	private ImageView[] tips;
	/**
	 * 要展现的滚动ImageView
	 */
	private ImageView[] mImageView;
	/**
	 * 品牌列表
	 */
	private MyGridView  grid_bround;
	/**
	 * The same list instance is handed to BoundAdapter, so message 3 refills it with clear and
	 * addAll rather than assigning a new list.
	 */
	private List<Bound>  mbound;
	private MyGridView grid_recommend;

	/**
	 * Volley queue shared through MallApplication; all four requests in this class go through it.
	 */
	private RequestQueue mRequestQueue;
	private BoundDao brandDao;
	private GoodsDao goodsDao;
	private PullToRefreshScrollView scrollview;
	private MallApplication myApplication;
	// 记录需要加载的行数页面
	private int page = 1;


	private GoodsRecommendAdapter goodsRecommendAdapter;
	// 推荐商品
	private List<Goods> recommend;
	private BoundAdapter bAdapt;
	private TextView search_edit;
	private LinearLayout layout_lb, layout_ta, layout_fa, search_a,layout_all_brand;
	private View view;
	private String userId;
	private MyGridView gv_recommend_sort;
	private RecommendSortAdapter readapter;
	private View scroll_main;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// 头部滚动图片列表
	List<String> top_img = new ArrayList<>();
	// 广告标题列表
	List<AdvertBO> adverweb_url = new ArrayList<>();
	// 广告加载url地址
	Map<Integer, String> adverweb_urls = new HashMap<>();

	private String key = "";
	/**
	 * Sent to AdverActivity on banner taps. onActivityResult sets it to true, and taps on banners
	 * 0 to 2 reset it to false.
	 */
	private boolean isForResult = false;

	List<String> imgId;
	// 操作成功的返回值
	public static final int RESULT_OK = -1;
	/**
	 * Scan text returned by CaptureActivity, forwarded as the "result" extra on banner taps; null
	 * until a scan succeeds.
	 */
	private String results;
	private long exitTime = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false lets the fragment framework attach the returned view itself.
		view = inflater.inflate(R.layout.activity_main, container, false);

		sp = getActivity().getSharedPreferences("storename", Context.MODE_PRIVATE);
		editor = sp.edit();

		myApplication = (MallApplication) getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		// The host activity must be a BaseActivity, because both DAOs come from its session and
		// the request parameters read its userName, time and sign fields.
		goodsDao = ((BaseActivity) getActivity()).getDaoSession().getGoodsDao();
		brandDao = ((BaseActivity) getActivity()).getDaoSession().getBoundDao();
		UmengUpdateAgent.update(getActivity());
		// 初始化控件
		initView();
		// 初始化监听
		initListener();

		// 初始化适配器
		initAdapter();

		// 加载商品数据
		loadGoodsData();
		InitItemClick();
		// 加载头部广告标题
		loadheadadverUrl();
		// 获取头部广告轮播图
		loadheadImage();

		// 推荐分类图标
		initRecommendSort();
		return view;
	}
	/**
	 * 加载头部广告标题*/
	private void loadheadadverUrl() {
		// The thread only builds and enqueues the request. Volley does the network work on its own
		// threads and calls onResponse on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PostStringRequest postStringRequest = new PostStringRequest(Request.Method.POST,
						UrlUtil.BASIC_URL + "advert_web_url.htm", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("加载头部adverweburl", arg0);
						}

						List<AdvertBO> list = AdverJsonParser.parserJSON(arg0);
						// Results are appended, so a repeated call would add entries after the
						// existing ones rather than replacing them.
						adverweb_url.addAll(list);
						Log.e("adverweb_url", adverweb_url.toString());
						if (adverweb_url != null) {
							for (int i = 0; i < adverweb_url.size(); i++) {
								adverweb_url.get(i).getImage();
								String weburl = adverweb_url.get(i).getUrl();
								adverweb_url.get(i).getAid();
								adverweb_url.get(i).getText();
								adverweb_url.get(i).getTitle();
								// Only the URL of each entry is stored, keyed by its index i.
								// Banner view i therefore opens the i-th advert URL, provided the
								// two server lists are in the same order.
								adverweb_urls.put(i, weburl);

							}
						}

					}
				}, new Response.ErrorListener() {

					// Errors are ignored. adverweb_urls then stays empty, and banner taps send a
					// null weburl extra.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						// getParams is called when Volley builds the request body, so the host
						// activity's current credential fields are read at that moment.
						params.put("userName", ((BaseActivity) getActivity()).userName);
						params.put("time", ((BaseActivity) getActivity()).time);
						params.put("sign", ((BaseActivity) getActivity()).sign);
						params.put("id", "262152");
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}
	// 推荐商品和品牌的条目点击事件
	private void InitItemClick(){
		// GridView条目点击事件，跳转至商品详细页面
		grid_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				if (NetworkUtils.isNetworkAvailable(getActivity())) {

					Intent intent = new Intent(getActivity(), Good_DetailsMain.class);

					// position indexes recommend, which holds only the goods flagged "true" in the
					// order the adapter shows them.
					Goods goods = recommend.get(position);
					intent.putExtra("goods", goods);
					intent.putExtra("storename",recommend.get(position).getGoods_store_name());
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("recommend-1111",recommend.get(position).getGoods_store_name());
					}
					startActivity(intent);

				} else {
					Toast.makeText(getActivity().getApplicationContext(), "亲，当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
		grid_bround.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				if (NetworkUtils.isNetworkAvailable(getActivity())) {

					Intent intent = new Intent(getActivity(), StoreDetailActivity.class);

					// Only the store name is passed; StoreDetailActivity receives nothing else
					// about the tapped entry.
					intent.putExtra("storename", mbound.get(position).getName());
					if (UrlUtil.TOAST_LOG_ON_Off) {
						Log.e("goods-1111", mbound.get(position).getName() );
						Log.e("goods-1111", mbound.toString() );
					}
					startActivity(intent);

				} else {
					Toast.makeText(getActivity().getApplicationContext(), "亲，当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 推荐分类图标*/
	private void initRecommendSort()
	{
		// Eight fixed entries, each with an icon, a label and a gc_id. The click listener below
		// depends on their order.
		final List<RecommendSort> data = new ArrayList<RecommendSort>();

		data.add(new RecommendSort(R.mipmap.dianpu,"店铺", 65876l));
		data.add(new RecommendSort(R.mipmap.jingye,"精液", 65938l));

		data.add(new RecommendSort(R.mipmap.zhu,"种猪", 65880l));

		data.add(new RecommendSort(R.mipmap.dongbao,"动保", 65878l));

		data.add(new RecommendSort(R.mipmap.haocai, "AI耗材", 66002l));
		data.add(new RecommendSort(R.mipmap.aqixie, "AI器械", 66003l));
		data.add(new RecommendSort(R.mipmap.qixie, "设备", 65881l));

		// The last entry's gc_id of 0 is never sent anywhere; its tap is handled by the id 7
		// branch, which opens AboutUsActitity.
		data.add(new RecommendSort(R.mipmap.jiameng3, "招商加盟", 0l));
		readapter = new RecommendSortAdapter(data, getActivity());
		gv_recommend_sort.setAdapter(readapter);

		gv_recommend_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

				if (NetworkUtils.isNetworkAvailable(getActivity())) {

					Intent intent;

					// The branch uses the row id reported by RecommendSortAdapter, while the
					// extras read data by position. If ids follow positions, id 0 opens
					// BoundActivity with no extras, 1 opens the semen search, 2 the pig search,
					// and 7 opens AboutUsActitity. Any other id opens SearchConditionActivity; for
					// example, id 4 sends gc_id 66002.
					if (id == 0) {
		                intent = new Intent(getActivity(), BoundActivity.class);
						startActivity(intent);

					} else if (id == 1)
					{
						intent = new Intent(getActivity(), SearchConditionSemenActivity.class);
						intent.putExtra("gc_id",	data.get(position).getGc_id());
						if(UrlUtil.TOAST_LOG_ON_Off){
							ToastUtils.show(getActivity(),"myid"+	data.get(position).getGc_id());
						}
						startActivity(intent);

					} else if (id == 2) {
						intent = new Intent(getActivity(), SearchConditionPigActivity.class);
						intent.putExtra("gc_id",	data.get(position).getGc_id());
						startActivity(intent);

					}
					else if(id == 7){
						IntentUtil.toNextActivity(getActivity(),AboutUsActitity.class);
					}else{
						 intent = new Intent(getActivity(), SearchConditionActivity.class);
						 intent.putExtra("gc_id",	data.get(position).getGc_id());
					     startActivity(intent);
					}

				} else {
					Toast.makeText(getActivity().getApplicationContext(), "亲，当前没有可用网络！", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	/**
	 * 获取头部轮播图*/
	private void loadheadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PostStringRequest postStringRequest = new PostStringRequest(Request.Method.POST,
						UrlUtil.BASIC_URL + "advert_invoke_json.htm", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("加载头部图片了abcImg", arg0);
						}
						// The list is appended to top_img, and TopViewPager is then given the
						// whole accumulated list.
						List<String> list = ListStringJsonParser.parserJSON(arg0);
						top_img.addAll(list);
						Log.e("top_img", top_img.toString());
						// the screen may have been left before the answer came
						if (top_img != null && isAdded()) {
							TopViewPager(top_img);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<>();
						params.put("id", "262152");
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * 加载品牌商品数据
	 */
	private void loadBrandData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PostStringRequest postStringRequest = new PostStringRequest(Request.Method.POST, UrlUtil.BASIC_URL + "store.htm",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								//json解析
								List<Bound> lbrand = BrandJsonParser.parserJSON(arg0);
								// The parsed list is posted even when it is empty; message 3 skips
								// empty lists, so the store grid keeps its previous contents.
								Message msg = mHandler.obtainMessage(3);
								msg.obj = lbrand;
								mHandler.sendMessage(msg);
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("商品推荐11111111111", lbrand.toString() + "");
								}


							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userName", ((BaseActivity) getActivity()).userName);
						params.put("time", ((BaseActivity) getActivity()).time );
						params.put("sign", ((BaseActivity) getActivity()).sign);

						params.put("page", page + "");
						// The store request always asks for the "recommend" type, using the page
						// counter and the host activity's credentials.
						params.put("type",  "recommend");

						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * 加载主页商品推荐信息
	 */
	private void loadGoodsData() {
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("下拉刷新执行", "下拉刷新执行loadGoodsData()");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				/**
				 * 查询本地数据库，如果有数据则显示
				 */
				final List<Goods> storedGoods = goodsDao.queryBuilder()
						.whereOr(GoodsDao.Properties.Flag.eq("true"), GoodsDao.Properties.Flag.eq("false")).list();
				Message msg = mHandler.obtainMessage(2);
				msg.obj = storedGoods;
				// The cached goods are shown at once through message 2, before the server answers.
				// Each message 2 also starts a store request.
				mHandler.sendMessage(msg);
				//  默认推荐是否推荐 从后台取值
				// Each load of this screen has its own request: they run on their threads at the same time.
				final PostStringRequest postStringRequest = new PostStringRequest(Request.Method.POST, UrlUtil.BASIC_URL + "productRecomment.htm",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								// 解析JSON
								List<Goods> l = GoodsJsonParser.parserJSON(arg0);
								// An empty server list leaves the database untouched. Message 2 is
								// still sent, though, and since it holds no "true" goods, the grid
								// is cleared even though the cache is kept.
								if (l.size() > 0) {
									if (storedGoods.size() > 0) {
										// Only the rows read at the start of this load are
										// deleted, then the fresh list is inserted in one
										// transaction.
										goodsDao.deleteInTx(storedGoods);
									}
									// 将新数据插入到数据库中
									goodsDao.insertInTx(l);
								}
								Message msg = mHandler.obtainMessage(2);
								msg.obj = l;
								mHandler.sendMessage(msg);

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userName", ((BaseActivity) getActivity()).userName);
						params.put("time", ((BaseActivity) getActivity()).time );
						params.put("sign", ((BaseActivity) getActivity()).sign);
						return params;
					}
				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// The adapters wrap the same list objects that the handler later refills, so
		// notifyDataSetChanged is enough to redraw them.
		goodsRecommendAdapter = new GoodsRecommendAdapter(recommend, getActivity());
		grid_recommend.setAdapter(goodsRecommendAdapter);

		bAdapt = new BoundAdapter(mbound, getActivity());
		grid_bround.setAdapter(bAdapt);
	}
	/***
	 * 初始化控件
	 */
	private void initView() {
		// The stored user id is read here for the first banner taps and read again in onResume.
		userId = PreferencesUtils.getString(getActivity(), "userId");
		gv_recommend_sort = (MyGridView) view.findViewById(R.id.gv_recommend_sort);
		layout_all_brand = (LinearLayout) view.findViewById(R.id.layout_all_brand);
		//品牌推荐
		grid_bround = (MyGridView) view.findViewById(R.id.grid_bround);

		grid_recommend = (MyGridView) view.findViewById(R.id.grid_recommend);
		recommend = new ArrayList<Goods>();
		mbound = new ArrayList<Bound>();

		scroll_main =view.findViewById(R.id.scroll_main);
		search_edit = (TextView) view.findViewById(R.id.search_edit);
		search_a = (LinearLayout) view.findViewById(R.id.search_a);

		// 获取当前的时间
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		scrollview = (PullToRefreshScrollView) view.findViewById(R.id.scroll_main);
		// 设置上次更新的时间
		scrollview.getLoadingLayoutProxy().setLastUpdatedLabel(hour + ":" + minute + ":" + second);
		// 设置下拉刷新的文本
		scrollview.getLoadingLayoutProxy().setPullLabel("刷新成功");
		// 设置正在刷新的文本
		scrollview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新..");
		// 设置手指快要松开是刷新的文本
		scrollview.getLoadingLayoutProxy().setReleaseLabel("下拉刷新");
		// 设置下拉刷新的模式为从顶部下拉
		scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置下拉刷新的监听器
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The search bar is hidden while a refresh runs and shown again in
				// GetDataTask.onPostExecute.
				search_a.setVisibility(View.GONE);
				new GetDataTask().execute();
			}
		});
		//分类选项
		layout_ta = (LinearLayout) view.findViewById(R.id.layout_ta);
		layout_fa = (LinearLayout) view.findViewById(R.id.layout_fa);
		layout_lb = (LinearLayout) view.findViewById(R.id.layout_lb);
		//加载头部图片
		mViewPager  = (ViewPager) view.findViewById(R.id.viewpager);
		/**
		 * 获取头部viewpage的高度
		 * 对头部滑动进行控制
		 */
		scrollview.setOnScrollChangedListener(new PullToRefreshScrollView.OnScrollChangedListener() {
			// Only when the scroll offset t is below minus the pager height is the search bar's
			// background alpha scaled by t divided by that height times 200; otherwise it is held
			// at 200.
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				int lHeight = mViewPager.getHeight();
				if (t < -lHeight) {
					int progress = (int) ((new Float(t) / new Float(lHeight)) * 200);
					search_a.getBackground().setAlpha(progress);
				} else {
					search_a.getBackground().setAlpha(200);
				}
			}
		});
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		// Every one of these views is dispatched by id in onClick, which first checks that a
		// network is available.
		layout_all_brand.setOnClickListener(this);
		search_edit.setOnClickListener(this);
		layout_ta.setOnClickListener(this);
		layout_fa.setOnClickListener(this);
		layout_lb.setOnClickListener(this);
		view.findViewById(R.id.img_main_icon).setOnClickListener(this);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. This is what moves Volley
	 * results and timer ticks onto that thread before views are touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
		     // Fresh lists are created for each message, so no results are carried over from one
		     // message to the next.
		     List<Goods> goods = new ArrayList<>();
		     List<Bound> bound = new ArrayList<>();
		     List<Goods> list = new ArrayList<>();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Sent by ScrollTask with the next page index as an Integer.
				int i = (Integer) msg.obj;
				mViewPager.setCurrentItem(i);
				break;
			case 2:
				list = (List<Goods>) msg.obj;
				if (list != null) {
					for (int i1 = 0; i1 < list.size(); i1++) {
						// Only goods whose flag is "true" are shown; "false" rows stay in the
						// cache but are left out of the grid.
						if(list.get(i1).getFlag().equals("true")){
							goods.add(list.get(i1));
						}
					}
					recommend.clear();
					recommend.addAll(goods);
					goodsRecommendAdapter.notifyDataSetChanged();
					// The scroll content becomes visible once the first goods message arrives,
					// whether it came from the cache or the server.
					scroll_main.setVisibility(View.VISIBLE);
					// A load that finds cached goods sends two goods messages, one for the cache
					// and one for the server, so it starts two store requests.
					loadBrandData();
				}
				break;
				case 3:
					bound = (List<Bound>) msg.obj;
					// An empty store list is ignored, so a failed or empty answer does not blank
					// the brand grid.
					if (bound.size() > 0) {
						mbound.clear();
						mbound.addAll(bound);
						bAdapt.notifyDataSetChanged();
					}
					break;
			}
		}
	};

	/**
	 * Runs the pull-to-refresh. It returns no data and only times when the refresh indicator is
	 * dismissed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {

		@Override
		protected LinearLayout doInBackground(Void... params) {
			try {
				// loadGoodsData starts its own thread and returns at once. The 500 ms sleep only
				// delays onPostExecute, so results may arrive after the indicator closes.
				loadGoodsData();
				Thread.sleep(500);
			} catch (InterruptedException e) {

				if (UrlUtil.TOAST_LOG_ON_Off)
					Log.e("msg", "GetDataTask:" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			search_a.setVisibility(View.VISIBLE);

			// Closes the pull-to-refresh header; without this the list would stay in the
			// refreshing state.
			scrollview.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * ViewPager的监听器
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int arg0) {
		// tips and mImageView are both sized from the same URL list, so the modulo keeps the dot
		// index in range; for example, page 4 of 3 images lights dot 1.
		setImageBackground(arg0 % mImageView.length);
	}

	/**
	 * Runs on the scheduler thread, so it only computes the next index and leaves the ViewPager
	 * change to mHandler on the UI thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (mViewPager) {
				// 轮播图尚未加载时跳过
				if (mImageView == null || mImageView.length == 0) {
					return;
				}
				// Wraps around after the last image: with 3 images, item goes 1, 2, 0, 1 and so
				// on.
				item = (item + 1) % mImageView.length;
				Message msg = mHandler.obtainMessage(1);
				msg.obj = item;
				mHandler.sendMessage(msg);
			}
		}
	}
	/***************************** 顶部滚动图片及布局 ********************************/
	private void TopViewPager(List<String> pics) {
		// The dot container is looked up in the activity's view hierarchy, not in this fragment's
		// inflated view.
		ViewGroup mGroup = (ViewGroup) getActivity().findViewById(R.id.viewGroup);
		imgId = pics;

		// One dot per image URL. Dot 0 starts highlighted, matching the pager's initial page.
		tips = new ImageView[imgId.size()];
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("tips长度:", "" + tips.length + imgId.size());
		}

		for (int i = 0; i < tips.length; i++) {
			final ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.mipmap.feature_point_cur);
			} else {
				tips[i].setBackgroundResource(R.mipmap.feature_point);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			mGroup.addView(imageView, lp);

		}

		// One full-size page per URL. Each view's id is set to its index so the click listener can
		// find the matching advert URL.
		mImageView = new ImageView[imgId.size()];
		for (int i = 0; i < mImageView.length; i++) {
			final ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			mImageView[i] = imageView;

			ImageUtil.displayImage(imgId.get(i), imageView, ImageUtil.getDisplayOptions());
			key = imgId.get(i);
			imageView.setId(i);

			imageView.setOnClickListener(new View.OnClickListener() {
				 // The intent is created once per listener and reused, and its extras are
				 // overwritten on each tap.
				 Intent intent = new Intent(getActivity(), AdverActivity.class);
				@Override
				public void onClick(View v) {

					// Banners 0, 1 and 2 only log and reset isForResult; banners at position 3 or
					// above keep whatever value isForResult has.
					switch (v.getId()) {
					case 0:
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("点击了第一张图片", "11111111");
						}

						isForResult = false;
						break;
					case 1:
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("点击了第二张图片", "2222222");
						}

						isForResult = false;
						break;
					case 2:
						if (UrlUtil.TOAST_LOG_ON_Off) {
							Log.e("点击了第三张图片", "333333");
						}
						isForResult = false;
						break;


					default:
						break;
					}
					// weburl is null when adverweb_urls has no entry for this index, for example
					// if the advert request failed or returned fewer entries than there are
					// images.
					intent.putExtra("weburl", adverweb_urls.get(v.getId())).putExtra("result", results)
							.putExtra("userId", userId).putExtra("isForResult", isForResult);
					startActivity(intent);
				}
			});
		}

		adapter = new PagerMainAdapter(mImageView);

		mViewPager.setAdapter(adapter);

		// The fragment itself receives page changes, and onPageSelected moves the highlighted dot.
		mViewPager.setOnPageChangeListener(this);

	}
	@Override
	public void onStart() {

		// A shut-down executor cannot be restarted, so each start creates a new one. The first
		// tick comes after 2 seconds, then one every 2 seconds.
		scheduled = Executors.newScheduledThreadPool(1);
		scheduled.scheduleAtFixedRate(new ScrollTask(), 2, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops further ticks once the screen is no longer visible; a tick already running may
		// still post its message.
		scheduled.shutdown();
		super.onStop();
	}
	/**
	 * 设置选中的tip的背景
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot, the one at selectItems, gets the highlighted image; all others get the
		// plain one.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.mipmap.feature_point_cur);
			} else {
				tips[i].setBackgroundResource(R.mipmap.feature_point);
			}
		}
	}

	/**
	 * 控件的点击监听
	 */
	@Override
	public void onClick(View v) {

		// Without a network, no target is opened and only the toast is shown.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (v.getId()) {

			case R.id.img_main_icon:
				open();
				break;

			case R.id.layout_ta:
				Intent it = new Intent(getActivity(), SearchConditionActivity.class);
				// The three category panels each open SearchConditionActivity with a fixed gc_id
				// and search_flag "true"; the layout_lb panel also passes a keyword.
				it.putExtra("gc_id", 65953l);
				it.putExtra("search_flag","true");
				startActivity(it);
				break;
			case R.id.layout_fa:
				it = new Intent(getActivity(), SearchConditionActivity.class);
				it.putExtra("gc_id", 65954l);
				it.putExtra("search_flag","true");
				startActivity(it);
				break;
			case R.id.layout_lb:
				it = new Intent(getActivity(), SearchConditionActivity.class);
				it.putExtra("keyword","稀释粉");
				it.putExtra("gc_id", 65955l);
				it.putExtra("search_flag","true");
				startActivity(it);
				break;
			// 品牌
			case R.id.layout_all_brand:
				startActivity(new Intent(getActivity(), BoundActivity.class));
				break;

			case R.id.search_edit:

				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			}
		} else {
			Toast.makeText(getActivity().getApplicationContext(), "亲，当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	/**
	 * Sets full brightness before starting the scanner, then waits for its answer in
	 * onActivityResult under request code 0.
	 */
	private void open() {
		config();
		Intent it = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(it, 0);
	}

	private void config() {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// The brightness override stays on the host window after the scanner closes; nothing here
		// restores it.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success, the scan text is read from the result's extras.
		if (resultCode == RESULT_OK) {
			results = data.getExtras().getString("result");
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Log.e("http://www.mall.example", "fragment............" + results);
				ToastUtils.show(getActivity(),results + "fragment");
			}
		}
		// Set whatever the result code was, so after any return from the scanner, banner taps at
		// position 3 or above send true.
		isForResult = true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The stored user id is read again on each resume, so banner taps send the value saved at
		// that time.
		userId = PreferencesUtils.getString(getActivity(), "userId");
	}
}
