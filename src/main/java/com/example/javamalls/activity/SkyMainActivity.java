/*
 * Hosts four tab fragments (SkyPigIndexFragment, SortFragment, CartFragment and PersonalFragment)
 * inside content_layout and keeps exactly one of them visible by hiding the previous one and
 * adding or showing the next. Each fragment is created on its first selection and reused after
 * that. currentFragment tracks the visible fragment; initTab must set it before any tab click,
 * because addOrShowFragment hides it. Network replies are queued through Volley and passed to
 * mHandler by message code: code 5 carries the cart count, which is drawn as a badge on the cart
 * icon. The evaluation codes (1, 2) and the specification codes (3, 4) are served by
 * loadEluationData and SpecificationProperty.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.EvaluatedAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.EvaluationBO;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.SpecificationPropertyBO;
import com.example.javamalls.fragment.CartFragment;
import com.example.javamalls.fragment.PersonalFragment;
import com.example.javamalls.fragment.SkyPigIndexFragment;
import com.example.javamalls.fragment.SortFragment;
import com.example.javamalls.json.EvaluatedJsonParser;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.json.SpecificationPropertyJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SkyMainActivity extends BaseActivity implements View.OnClickListener,FragmentCallBack{
	private ImageView knowImg,meImg;
	private LinearLayout knowLayout;
	private ImageView iWantKnowImg,iv_my;
	private LinearLayout perasonallayout;
	private LinearLayout iWantKnowLayout;
	private TextView iWantKnowTv;
	private LinearLayout meLayout;//我的购物车布局
	/**
	 * Each tab fragment is created once and kept for the activity's lifetime; currentFragment must
	 * be non-null before addOrShowFragment runs, since it is the one hidden.
	 */
	private Fragment knowFragment,iWantKnowFragment,meFragment,currentFragment;
	/**
	 * Fragment for the rl_my tab, built by clickTab4Layout with the login extras from the
	 * launching intent.
	 */
	private Fragment perasonal;
	//购物车角标
	private BadgeView badgeView;
	
	
	//商品详情评价相关信息

		private PullToRefreshListView pl_goods_evaluated;//商品列表
		private View evaluated_loading;
		private RelativeLayout layout_no_evaluated;//没有记录
		private EvaluatedAdapter adapter;
		/**
		 * Evaluations accumulate across pages: message 1 appends to this list and nothing here
		 * clears it, and hasRecords decides the empty view from its size.
		 */
		private List<EvaluationBO> data = new ArrayList<EvaluationBO>();//商品评价
		private RequestQueue mRequestQueue;
		/**
		 * Only when page is 1 is the full loading view shown by loadEluationData and hidden by
		 * message 1.
		 */
		private int page = 1;//请求参数
		private TextView tv_result;
		private MallApplication mapplication;
		private PostStringRequest postStringRequest;
		private Goods mgoods;
		
		
		//商品属性
		
		private List<SpecificationPropertyBO> property_data = new ArrayList<SpecificationPropertyBO>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			 // requestFeature has to run before setContentView, because Android rejects window
			 // features once content has been set.
			 this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			 {
		            Window window = getWindow();
		            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		            View decorView = window.getDecorView();
		            // These flags let the layout extend behind the status and navigation bars,
		            // which the following lines make transparent instead of translucent.
		            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		            decorView.setSystemUiVisibility(option);
		            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		            window.setStatusBarColor(Color.TRANSPARENT);
		            window.setNavigationBarColor(Color.TRANSPARENT);
			 }
		 setContentView(R.layout.activity_skypigmain);
		 // initUI binds the tab image views that initTab then updates, so this order is required.
		 initUI();
		 initTab();
	}
	
	private void initUI() 
	{
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflated only to reach layout_no_evaluated; this view is never attached to the window.
		View view_search = inflater.inflate(R.layout.goods_evaluation, null);
		layout_no_evaluated = (RelativeLayout) view_search.findViewById(R.id.layout_no_evaluated);
		knowLayout=(LinearLayout)this.findViewById(R.id.rl_know);
		perasonallayout=(LinearLayout)this.findViewById(R.id.rl_my);
		iWantKnowLayout=(LinearLayout)this.findViewById(R.id.rl_want_know);
		meLayout=(LinearLayout)this.findViewById(R.id.rl_me);
		
		knowLayout.setOnClickListener(this);
		iWantKnowLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		perasonallayout.setOnClickListener(this);
		
		knowImg=(ImageView)this.findViewById(R.id.iv_know);
		iWantKnowImg=(ImageView)this.findViewById(R.id.iv_i_want_know);
		meImg=(ImageView)this.findViewById(R.id.iv_me);
		iv_my=(ImageView)this.findViewById(R.id.iv_my);
		
		userId = PreferencesUtils.getString(this, "userId");
		// The Volley queue comes from the application object, so every request from this screen
		// shares it.
		mRequestQueue = ((MallApplication) getApplication()).getRequestQueue();
		// The cart count is fetched, and a badge created, only when a userId is stored.
		if(userId!=null){
			getCartCount();
		}
		
	}

	

	/**
	 * 进来的时候加载第一个tab.
	 */
	private void initTab() 
	{
		// Creates the index fragment without arguments and makes it currentFragment, which gives
		// later tab switches a fragment to hide.
		if(knowFragment==null)
		{
			knowFragment=new SkyPigIndexFragment();
		}
		// The isAdded check stops a second call from adding the same fragment twice.
		if(!knowFragment.isAdded())
		{
			getFragmentManager().beginTransaction().add(R.id.content_layout,knowFragment).commit();
			currentFragment=knowFragment;
			//设置按钮的选中状态
			knowImg.setImageResource(R.mipmap.shouye3_h);
			iWantKnowImg.setImageResource(R.mipmap.fenlei3);
			meImg.setImageResource(R.mipmap.gouwuche3);
		}
		
	}



	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.rl_know:
			clickTab1Layout();
			break;
		case R.id.rl_want_know:
			clickTab2Layout();
			break;
		case R.id.rl_me:
			clickTab3Layout();
			break;
		case R.id.rl_my:
			clickTab4Layout();	
			default:
			
			break;
		}
		
		
	}

	private void clickTab1Layout() 
	{
		//如果Fragment为空，我们就新建一个实例
		if(knowFragment==null)
		{
			// This branch runs only if initTab has not created the fragment; it then gets the
			// userId extra from the launching intent.
			knowFragment=new SkyPigIndexFragment();
			//给每一个fragment对象传递userid
			Bundle b=new Bundle();
			b.putString("userId", this.getIntent().getStringExtra("userId"));
			knowFragment.setArguments(b);//传递给fragment
		}
		//开启fragment事务
	    FragmentTransaction transaction = getFragmentManager().beginTransaction();
		//添加实例并且显示
		addOrShowFragment(transaction,knowFragment);
		
		//设置按钮的选中状态
		knowImg.setImageResource(R.mipmap.shouye3_h);
		iWantKnowImg.setImageResource(R.mipmap.fenlei3);
		iv_my.setImageResource(R.mipmap.wode3);
		meImg.setImageResource(R.mipmap.gouwuche3);
		
	}
	
	private void clickTab2Layout() 
	{
		if(iWantKnowFragment==null)
		{
			iWantKnowFragment=new SortFragment();
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		//添加实例并且显示
		addOrShowFragment(transaction,iWantKnowFragment);
		
		//设置按钮的选中状态
		knowImg.setImageResource(R.mipmap.shouye3);
		iWantKnowImg.setImageResource(R.mipmap.fenlei3_h);
		iv_my.setImageResource(R.mipmap.wode3);
		meImg.setImageResource(R.mipmap.gouwuche3);
		
	}
	
	private void clickTab3Layout()
	{
		
		if(meFragment==null)
		{
			// Arguments are set only at creation, so later values of time, sign or userName never
			// reach an existing CartFragment.
			meFragment=new CartFragment();
			//给购物车fragment传递time、sign、userName
			Bundle b=new Bundle();
			b.putString("time", time);
			b.putString("sign", sign);
			b.putString("userName",userName);
			meFragment.setArguments(b);
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		//添加实例并且显示
		addOrShowFragment(transaction,meFragment);
		
		//设置按钮的选中状态
		knowImg.setImageResource(R.mipmap.shouye3);
		iWantKnowImg.setImageResource(R.mipmap.fenlei3);
		meImg.setImageResource(R.mipmap.gouwuche3_h);
		iv_my.setImageResource(R.mipmap.wode3);
		
		
	}
	
	private void clickTab4Layout() {
		//点击了个人中心
		
		if(perasonal==null)
		{
			// The six login extras are copied from the launching intent once; a reused fragment
			// keeps the values from its first creation.
			perasonal=new PersonalFragment();
			//为了传递userId,userName,password,head_url,clearuserid,userRole
			Bundle b1=new Bundle();
			b1.putString("userId", this.getIntent().getStringExtra("userId"));
			b1.putString("userName", this.getIntent().getStringExtra("userName"));
			b1.putString("password", this.getIntent().getStringExtra("password"));
			b1.putString("head_url", this.getIntent().getStringExtra("head_url"));
			b1.putString("clearuserid", this.getIntent().getStringExtra("clearuserid"));
			b1.putString("userRole", this.getIntent().getStringExtra("userRole"));
			//给Fragment设置参数集
			perasonal.setArguments(b1);
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		//添加实例并且显示
		addOrShowFragment(transaction,perasonal);
		
		//设置按钮的选中状态
		knowImg.setImageResource(R.mipmap.shouye3);
		iWantKnowImg.setImageResource(R.mipmap.fenlei3);
		meImg.setImageResource(R.mipmap.gouwuche3);
		iv_my.setImageResource(R.mipmap.wode_h);
	}

	//用来统一处理加载fragment事件
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment fragment) 
	{
		//如果当前的fragment不等于我们传递进来的fragment就执行
		if(currentFragment!=fragment)
		{
			// Hiding instead of removing keeps each tab's view and state between switches. A
			// fragment is added on its first visit and only shown after that. Selecting the tab
			// that is already visible commits nothing.
			if(!fragment.isAdded())//如果fragment还没有添加
			{
				transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();
			}
			else
			{
				transaction.hide(currentFragment).show(fragment).commit();
			}
			// Updated after the commit so the next switch hides this fragment.
			currentFragment=fragment;
		}
	}

	@Override
	public void callbackFun1(Bundle b1) 
	{
		// The bundle from the fragment is ignored; the callback only switches to the personal tab.
		clickTab4Layout();
	}
	
	//得到购物车产品数量
		private void getCartCount() {
			
					// The thread only builds and queues the request. Volley performs it and calls
					// the listener back on the main thread, where message 5 hands the result to
					// mHandler.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "gcProductCount.htm?" +
									"userId=" + userId +"&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
									new Response.Listener<String>() 
									{
										@Override
										public void onResponse(String response) 
										{
											// Message 5 reads the first entry of this parsed list
											// as the item count.
											List<String> b = ListStringJsonParser.parserJSON(response);
											Message m = mHandler.obtainMessage(5);
											m.obj = b;
											
											mHandler.sendMessage(m);
										}
							}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) 
										{
											
										}
							});
							mRequestQueue.add(postStringRequest);
						}
					}).start();
		}
			
			
		/**
		 * Builds a new BadgeView on the cart icon on every call. A positive count is shown as
		 * text, and zero or less hides the badge. For example, 3 shows "3", while 0 sets the text
		 * "1" with GONE, so nothing appears.
		 */
		private void initBadgeView(int number){
			badgeView=new BadgeView(this, meImg);
			if (number > 0) 
			{
				badgeView.setText(String.valueOf(number));
				badgeView.show();
			} else 
			{
				badgeView.setText(String.valueOf(1));
				badgeView.setVisibility(View.GONE);
			}
		}
		
			
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) 
			{
				super.handleMessage(msg);
				List<String> list=  null;
				// If the cart response list is null this default of 1 is kept, so the badge then
				// shows 1.
				int size = 1;
				switch (msg.what) 
				{
					case 1:
						if (page == 1)
						{
							evaluated_loading.setVisibility(View.GONE);
						}
						pl_goods_evaluated.onRefreshComplete();
						List<EvaluationBO> beans = new ArrayList<EvaluationBO>();
						beans = (List<EvaluationBO>) msg.obj;
						
						if (beans != null)
						{
							// Each page's results are appended, and the adapter is told to redraw.
							data.addAll(beans);
							adapter.notifyDataSetChanged();
						}
						
						hasRecords();
						break;
					
					case 2:
						//刷新数据
						loadEluationData();
						break;
						
					case 3:
						// Properties are replaced, not appended, on each response.
						property_data.clear();
						List<SpecificationPropertyBO> beans3 = new ArrayList<SpecificationPropertyBO>();
						beans3 = (List<SpecificationPropertyBO>) msg.obj;
						
						if (beans3.size() > 0||beans3 != null)
						{
							property_data.addAll(beans3);
						}
						break;
						
					case 4:
						SpecificationProperty();//重新加载数据
						break;
						
					case 5:
						list= new ArrayList<String>();
						list = (List<String>) msg.obj;
						
						if (list != null) 
						{
							// The first string is parsed as an int; for example, ["4"] gives a
							// badge of 4. An empty list or non-numeric text throws at this point.
							size = Integer.valueOf(list.get(0));
							Log.e("Tag7", size+"");
						}
						
						initBadgeView(size);
						break;
						
					default:
						break;
				}
			
			}
				
		};
		
		private void loadEluationData()
		{
			
			new Thread(new Runnable()
			{
				
				@Override
				public void run() 
				{
					// The full loading view appears only for the first page; later pages rely on
					// the list's refresh indicator.
					if (page == 1)
					{
						evaluated_loading.setVisibility(View.VISIBLE);
					}
					
					pl_goods_evaluated.setRefreshing();
					// The goods id and page number go into the query string, and the parsed reply
					// comes back as message 1.
					postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
							+ "goods_evaluation_details.htm?goods_id="
							+ mgoods.getId()+"&&userName="+userName+"&&time="+time+"&&sign="+sign+"&&page="+page,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) 
								{
									
									List<EvaluationBO> bos = EvaluatedJsonParser.parserJSON(response);
									Message m = mHandler.obtainMessage(1);
									m.obj = bos;
									
									mHandler.sendMessage(m);
									adapter.notifyDataSetChanged();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error)
								{
									
								}
							});
					mRequestQueue.add(postStringRequest);
				}
			}).start();
		}
		
		private void hasRecords() 
		{
			// When any evaluation is held, shows the list and hides the empty and loading views;
			// otherwise it shows only the empty view and leaves the others as they are.
			if (data.size() > 0)
			{
				layout_no_evaluated.setVisibility(View.GONE);
				evaluated_loading.setVisibility(View.GONE);
				pl_goods_evaluated.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			else 
			{
				layout_no_evaluated.setVisibility(View.VISIBLE);
			}
		}
		
		private void SpecificationProperty()
		{
			new Thread(new Runnable() {

				@Override
				public void run() 
				{
					// The reply becomes message 3, which replaces property_data.
					postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "goodsSpecification.htm?goods_id="+ mgoods.getId() +"&&userName="+userName +"&&time="+time +"&&sign="+sign,
					new Response.Listener<String>() 
					{
						@Override
						public void onResponse(String response) 
						{
							List<SpecificationPropertyBO> beans = SpecificationPropertyJsonParser.parserJSON(response);
							Message m = mHandler.obtainMessage(3);
							m.obj = beans;
							mHandler.sendMessage(m);
						}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					});
					mRequestQueue.add(postStringRequest);
				}
			}).start();
		}
		
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Once the cart tab has been opened, the cart fragment's onResume is called again each
		// time the activity resumes.
		if(meFragment!=null){
			meFragment.onResume();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
	   super.onActivityResult(requestCode, resultCode, intent);
	          // The result extra is read only for RESULT_OK; other result codes are ignored.
	          if(resultCode==RESULT_OK)
	          {
	       	   Bundle bundle=intent.getExtras();
	              String result=bundle.getString("result");
	              if(UrlUtil.TOAST_LOG_ON_Off)
	              {
	              }
	       	 }
	}

}
