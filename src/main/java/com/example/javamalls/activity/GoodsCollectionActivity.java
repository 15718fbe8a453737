/*
 * Shows the user's favorited goods and favorited stores as two swipeable pages, each a
 * pull-to-refresh list, with a sliding cursor under two tab labels. Loading and deleting both go
 * through mHandler: codes 2 and 4 start the goods and store loads, and the Volley listeners post
 * the parsed lists back as codes 1 and 5. A long press records the row position in flag and the
 * item id in goods_id or store_id, then opens a context menu whose choice sends a delete request.
 * Codes 3 and 6 then remove that row locally. The data and data1 lists are owned here and shared
 * by reference with the two adapters, so they are cleared and refilled in place, never reassigned.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.javamalls.adapt.SearchConditionAdapterstore;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.StoreBO;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.json.StoreBOJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * 类描述：商品收藏类(商品和店铺的收藏)
 */
public class GoodsCollectionActivity extends BaseActivity implements
		OnClickListener ,OnRefreshListener2<ListView>{

	// 收藏商品listview
	private PullToRefreshListView lv_goodsconcert;
	// 收藏店铺listview
	private PullToRefreshListView lv_storeconcert;

	// 文本选择滑动时所用到的imageview
	private ImageView imageView;
	// 滑动移动位置(单位:px),图片宽度(单位:px)
	private int offset, bmpW;
	// 当前滑动到当前索引位置
	private int currIndex = 0;

	// 网络缓冲正在加载过程中
	private View goods_concert_loading;
	// 退出当前界面
	private TextView text_concert_cancel;
	// 收藏商品为空
	private RelativeLayout layout_no_goodcollection;
	// 收藏店铺为空
	private RelativeLayout layout_no_storecollection;
	// 无网络提示时的界面
	private RelativeLayout layout_no_net;

	// 商品请求
	private PostStringRequest postStringRequest;
	// 请求队列
	private RequestQueue mRequestQueue;
	// application
	private MallApplication mapplication;

	// 检测网络的状态
	private NetManager netManager;

	/**
	 * Holds the two inflated page layouts in pager order: index 0 is the goods page (view1) and
	 * index 1 is the store page (view2).
	 */
	private ViewPager viewPager; // 商品和店铺详情
	private List<View> views; // Tab页面列表
	private View view1, view2; // 各个页面

	/**
	 * adapter1 renders data1 (stores) and adapter renders data (goods); both keep the same list
	 * instances that mHandler clears and refills.
	 */
	private SearchConditionAdapterstore adapter1;
	private SearchConditionAdapter adapter;

	// 收藏商品列表数据
	private List<Goods> data = new ArrayList<Goods>();
	// 收藏店铺列表数据
	private List<StoreBO> data1 = new ArrayList<StoreBO>();
	//请求服务器的数据的当前的页数
	private int page = 1;

	// 记录删除哪个条目
	private int flag;

	// 记录当前删除的是个条目
	private long goods_id, store_id;

	private String userId;

	private TextView textView1, textView2;

	/**
	 * Runs on the main thread, so list updates and view changes happen here, while the request
	 * setup runs on worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lv_goodsconcert.onRefreshComplete();
				goods_concert_loading.setVisibility(View.GONE);
				List<Goods> data1 = new ArrayList<Goods>();
				data1 = (List<Goods>) msg.obj;
				// The parsed list replaces the contents of data rather than the field itself, so
				// the adapter keeps seeing the same list; a null parse result just empties it and
				// lets hasRecords show the empty layout.
				if (data1 != null) {
					data.clear();
					data.addAll(data1);
					adapter.notifyDataSetChanged();
				} else {
					data.clear(); //空数据clear
				}
				hasRecords();
				break;
			case 2:
				loadData();
				break;
			case 3:
				// flag is the raw ListView position saved on long press; minus one gives the data
				// index, e.g. a long press on the first goods row stores 1 and removes index 0.
				goods_concert_loading.setVisibility(View.GONE);
				// 更新修改的内容
				data.remove(flag - 1);
				adapter.notifyDataSetChanged();
				hasRecords();
				break;
			case 4:
				loadStoreData();
				break;
			case 5:
				// Store results follow the same clear-and-refill path as case 1, but into data1,
				// which the inner local name data2 keeps apart from the field.
				lv_storeconcert.onRefreshComplete();
				List<StoreBO> data2 = new ArrayList<StoreBO>();
				data2 = (List<StoreBO>) msg.obj;
				if (data2 != null) {
					GoodsCollectionActivity.this.data1.clear();
					GoodsCollectionActivity.this.data1.addAll(data2);
					adapter1.notifyDataSetChanged();
				} else {
					GoodsCollectionActivity.this.data1.clear();
				}
				hasRecords();
				break;
			case 6:
				goods_concert_loading.setVisibility(View.GONE);
				// 更新修改的内容
				GoodsCollectionActivity.this.data1.remove(flag - 1);
				adapter1.notifyDataSetChanged();
				hasRecords();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_concert);
		// Order matters: MyOnPageChangeListener reads offset and bmpW when it is constructed, so
		// InitImageView must run before InitViewPager. initView finds the lists inside view1 and
		// view2, so it needs InitViewPager first, and the adapter and listener setup need the
		// lists from initView.
		InitImageView();
		InitViewPager();
		initView();
		initListener();
		initAdapter();
		initItemClick();
		lv_goodsconcert
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(GoodsCollectionActivity.this,
								Good_DetailsMain.class);
						// Row positions here run one ahead of the data index, so position - 1
						// picks the tapped goods item; the same offset is used for stores, long
						// presses and deletions.
						intent.putExtra("goods", data.get(position - 1));
						intent.putExtra("storename",
								data.get(position - 1).getGoods_store_name());
						startActivity(intent);
					}
				});

		lv_storeconcert
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(GoodsCollectionActivity.this,
								StoreDetailActivity.class);
						intent.putExtra("storename",
								data1.get(position - 1).getName());
						startActivity(intent);
					}
				});

		// The first loads are queued on mHandler rather than called directly, so they start after
		// onCreate has finished wiring the views.
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(4);
		NetUtil.setNoNetLayout(netManager, layout_no_net);

	}

	// 对viewPager进行配置
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.goods_concern, null);
		view2 = inflater.inflate(R.layout.store_concern, null);

		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 对滚动条及移动偏移量进行初始化
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor bitmap inside a third of the screen; e.g. a 720 px screen with a 60
		// px bitmap gives (240 - 60) / 2 = 90 px.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	// viewpager的ViewPager.OnPageChangeListener实现类
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Distance between cursor slots, captured once at construction; with the numbers above,
		 * (90 * 2 + 60) * 2 = 480 px, which is two thirds of the screen width.
		 */
		int one = (offset * 2 + bmpW) * 2;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			switch (arg0) {
			case 0:
				textView1.setTextColor(Color.RED);
				textView2.setTextColor(Color.BLACK);
				break;
			case 1:
				textView1.setTextColor(Color.BLACK);
				textView2.setTextColor(Color.RED);

				break;
			default:
				break;
			}
			// Animates from the old slot to the new one, e.g. 0 to 480 px when moving to the
			// stores page. currIndex is updated afterwards so the next animation starts where this
			// one stopped, and fill-after keeps the cursor there.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			if (UrlUtil.TOAST_LOG_ON_Off) {
				Toast.makeText(GoodsCollectionActivity.this,
						"您选择了" + viewPager.getCurrentItem() + "页卡",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 定义ViewPager适配器
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		/**
		 * Each page view is inserted at child index 0 and is itself the key object, which
		 * isViewFromObject matches by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡

			return mListViews.get(position);
		}

		@Override
		public int getCount() {

			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// 进行网络请求获取收藏商品的数据
	private void loadData() {

		// Both lists enter their refreshing state and the loading overlay is shown; case 1 ends
		// the goods refresh and hides the overlay.
		lv_goodsconcert.setRefreshing();
	    lv_storeconcert.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		goods_concert_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The goods request carries all of its fields in the URL. Only the Volley add runs
				// on this thread, and the listeners hand results back through mHandler. It is its
				// own request: the store load runs on another thread at the same time.
				final PostStringRequest postStringRequest = new PostStringRequest(
						UrlUtil.BASIC_URL + ("favorite_goods.htm"
								+ "?currentPage="
								+ page
								+  "&&user=" + userId 
								        + "&&userName="
										+ userName + "&&time=" + time + "&&sign="
										+ sign), new Listener<String>() {

							// Volley delivers this callback on the main thread; the parsed list,
							// possibly null, is still handed to mHandler as message 1. page is
							// never changed here, so the first page is always requested.
							@Override
							public void onResponse(String arg0) {
								
								List<Goods> data = GoodsJsonParser
										.parserJSON(arg0);
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("arg0", arg0.toString());
								}

								Message message = mHandler.obtainMessage(1);
								message.obj = data;
								mHandler.sendMessage(message);
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
                     
								// Shows the no-network layout; tapping it calls onClick, which
								// retries both loads.
								layout_no_net.setVisibility(View.VISIBLE);
								goods_concert_loading.setVisibility(View.GONE);
							}
						});
				mRequestQueue.add(postStringRequest);

			}
		}).start();
	}

	private void loadStoreData() {

		
		lv_goodsconcert.setRefreshing();
	    lv_storeconcert.setRefreshing();
		layout_no_net.setVisibility(View.GONE);
		goods_concert_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Unlike the goods load, this is a POST whose fields go in the form body built by
				// getParams.
				final PostStringRequest postStringRequest = new PostStringRequest(Method.POST,
						UrlUtil.BASIC_URL + "favorite_stores.htm",
						new Listener<String>() {

							@Override
							public void onResponse(String arg0) {
                            
								List<StoreBO> data = StoreBOJsonParser
										.parserJSON(arg0);
								if (UrlUtil.TOAST_LOG_ON_Off) {
									Log.e("loadStoreData", arg0.toString());
								}

								Message message = mHandler.obtainMessage(5);
								message.obj = data;
								mHandler.sendMessage(message);
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								layout_no_net.setVisibility(View.VISIBLE);
								goods_concert_loading.setVisibility(View.GONE);
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						// Fixed query: first page, sorted by creation time in ascending order,
						// plus the user id and the userName, time and sign values.
						Map<String, String> parma = new HashMap<String, String>();
						parma.put("user", userId);
						parma.put("orderBy", "createtime");
						parma.put("orderType", "asc");
						parma.put("currentPage", ""+1);
						parma.put("userName", userName);
						parma.put("time", time);
						parma.put("sign", sign);
						return parma;
					};

				};
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	// 条目点击出现删除选项
	private void initItemClick() {

		// 对收藏商品条目进行事件处理
		lv_goodsconcert.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {

								// flag and goods_id are saved here, before the menu opens, because
								// delItem and case 3 read them later.
								flag = position;
								goods_id = data.get(position - 1).getId();

								// The menu listener is set again on each long press. Its group id
								// 0 marks the item as a goods deletion for onContextItemSelected.
								lv_goodsconcert
										.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
											public void onCreateContextMenu(
													ContextMenu menu, View v,
													ContextMenuInfo menuInfo) {
												menu.add(0, 0, 0, "取消收藏？");
											}
										});
								// Returning false lets the list go on to open the context menu
								// instead of treating the long press as consumed.
								return false;
							}
						});

		// 对收藏店铺条目进行事件处理
		lv_storeconcert.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {

								// flag is shared with the goods list, so only the most recent long
								// press, on either page, decides which row a later deletion
								// removes.
								flag = position;
								store_id = data1.get(position - 1).getId();
								lv_storeconcert
										.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
											public void onCreateContextMenu(
													ContextMenu menu, View v,
													ContextMenuInfo menuInfo) {
												// Group id 1 marks this menu item as a store
												// deletion.
												menu.add(1, 0, 0, "取消收藏店铺？");
											}
										});
								return false;
							}
						});

	}

	// 对不同的条目进行相应内容的删除操作.对选项卡一添加item删除事件
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both menu items use id 0, so the group id alone decides whether goods or a store is
		// deleted.
		switch (item.getItemId()) {
		case 0:
			if (item.getGroupId() == 0) {
				delItem();
			}
			if (item.getGroupId() == 1) {
				delStoreItem();
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	// 对item进行条目删除
	private void delItem() {
		// The overlay stays visible until case 3 or the error listener hides it.
		goods_concert_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The postStringRequest field is shared with delStoreItem. goods_id is sent as id,
				// and any successful response, whatever its body, triggers message 3, which drops
				// the row locally.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ ("add_goods_favorite.htm" + "?user=" + userId
								+ "&&id=" + goods_id + "&&userName=" + userName
								+ "&&time=" + time + "&&sign=" + sign),

						new Listener<String>() {

							@Override
							public void onResponse(String arg0) {

								mHandler.sendEmptyMessage(3);
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								goods_concert_loading.setVisibility(View.GONE);
								layout_no_net.setVisibility(View.VISIBLE);
							}
						});
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}

	// 对item进行店铺条目删除
	private void delStoreItem() {
		goods_concert_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		if (UrlUtil.TOAST_LOG_ON_Off) {

			// Debug logging of the user id, only when the logging switch is on.
			Log.e("userId", userId.toString());
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The store delete sends its fields as userId and storeId, not the user and id
				// names used by the goods delete; any response triggers message 6.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ ("add_store_favorite.htm" + "?userId=" + userId
								+ "&&storeId=" + store_id + "&&userName="
								+ userName + "&&time=" + time + "&&sign=" + sign),

						new Listener<String>() {

							@Override
							public void onResponse(String arg0) {

								mHandler.sendEmptyMessage(6);
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								goods_concert_loading.setVisibility(View.GONE);
								layout_no_net.setVisibility(View.VISIBLE);

							}
						});
				mRequestQueue.add(postStringRequest);

			}
		}).start();
	}

	// 初始化Adapter
	private void initAdapter() {
		// Each adapter gets the field list itself, so clearing and refilling it in mHandler plus
		// notifyDataSetChanged refreshes the rows.
		adapter = new SearchConditionAdapter(data, this);
		lv_goodsconcert.setAdapter(adapter);
		adapter1 = new SearchConditionAdapterstore(data1, this);
		lv_storeconcert.setAdapter(adapter1);
	}

	// 初始化控件
	private void initView() {
		netManager = new NetManager(this);
		mapplication = (MallApplication) getApplication();
		mRequestQueue = mapplication.getRequestQueue();
		lv_goodsconcert =  (PullToRefreshListView) view1.findViewById(R.id.lv_goodsconcert);
		lv_storeconcert =  (PullToRefreshListView) view2.findViewById(R.id.lv_storeconcert);
		// Both lists accept only a pull from the bottom edge.
		lv_goodsconcert.setMode(Mode.PULL_FROM_END);
		lv_storeconcert.setMode(Mode.PULL_FROM_END);
		text_concert_cancel = (TextView) findViewById(R.id.text_concert_cancel);
		layout_no_goodcollection = (RelativeLayout) view1
				.findViewById(R.id.layout_no_goodcollection);
		layout_no_storecollection = (RelativeLayout) view2
				.findViewById(R.id.layout_no_storecollection);
		goods_concert_loading = findViewById(R.id.goods_concert_loading);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);
		// The user id comes from preferences under the key "userId" and goes into every request
		// built here.
		userId = PreferencesUtils.getString(this, "userId");

		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		// The goods tab starts red to match the pager's initial page 0; later colors are set in
		// onPageSelected.
		textView1.setTextColor(Color.RED);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
	}

	// 初始化监听事件
	private void initListener() {
		// Both clicks go to this activity's onClick: cancel closes the screen and the no-network
		// layout retries.
		text_concert_cancel.setOnClickListener(this);
		layout_no_net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_concert_cancel:
			finish();
			break;

		case R.id.layout_no_net:
			// Tapping the no-network layout retries both lists (each load shows both as refreshing).
			loadData();
			loadStoreData();
			break;
		}
	}

	// 对画面进行判断，看是否有内容进行显示
	private void hasRecords() {
		// Both pages are re-evaluated on every call, whichever list changed, each switching
		// between its list and its empty layout.
		if (data.size() > 0) {
			layout_no_goodcollection.setVisibility(View.GONE);
			lv_goodsconcert.setVisibility(View.VISIBLE);

		} else {
			layout_no_goodcollection.setVisibility(View.VISIBLE);
			lv_goodsconcert.setVisibility(View.GONE);
		}

		if (data1.size() > 0) {
			layout_no_storecollection.setVisibility(View.GONE);
			lv_storeconcert.setVisibility(View.VISIBLE);

		} else {
			layout_no_storecollection.setVisibility(View.VISIBLE);
			lv_storeconcert.setVisibility(View.GONE);
		}
	}

	/**
	 * The pull callbacks are empty, so a pull gesture alone issues no request.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * 返回此页面的时候，重新加载收藏的商品和店铺
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are reloaded each time the screen comes back to the foreground, e.g. after
		// returning from a detail screen opened from a row.
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(4);
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("TAG", "start onResume~~~");
		}
	}

	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping a tab label only moves the pager; the recoloring and cursor animation happen
			// in onPageSelected.
			viewPager.setCurrentItem(index);
		}

	}

}
