/*
 * Shows a two-pane category browser in which the left list holds top-level GoodsClass entries and
 * the right list shows the children of the selected entry. Startup sends message 2, which runs
 * loadMore, and the category reply returns as message 1 to fill both lists. The right list starts
 * with the children of entry flag, which is 0 at first. Clicking a left entry sets flag and sends
 * message 3 to rebuild the right list. Both adapters hold the data and subData lists themselves,
 * so in-place changes appear after notifyDataSetChanged.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.ClassAdapter;
import com.example.javamalls.adapt.RootListViewAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.GoodsClass;
import com.example.javamalls.json.ClassJsonParser;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 分类列表 
 */
public class SortActivity extends BaseActivity implements View.OnClickListener{
	
	
	
	private ListView listview_root,listview_sub;
	
	/**
	 * Created in initView before the adapters wrap them; the handler changes these same list
	 * instances in place.
	 */
	private List<GoodsClass> data,subData;
	private ClassAdapter classAdapter;
	private RootListViewAdapter root_lv_adapter;
	private View search_sortf_loading;	//全屏loading
	private RelativeLayout layout_no_class;//暂无分类
	private RelativeLayout layout_no_net;//没有网络
	private PostStringRequest postStringRequest;
	private RequestQueue mRequestQueue;
	/**
	 * flag is also passed to ClassAdapter at construction as an int, so the adapter only sees its
	 * starting value of 0.
	 */
	private int flag = 0;//用来标记用户点击了哪一个左边list
	private boolean isDisplay;
	private Intent intent;
	private ImageView iv_fenlei;
	private MallApplication myApplication;
	private Context context;
	
	
		private NetManager netManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sort_activity);
		
		intent = getIntent();
		isDisplay = intent.getBooleanExtra("flag", false);
	
		context = this;
		// initView must run first: it creates the lists and the netManager used later, and
		// netManager needs the context assigned just above.
		initView();
		
		initListener();
		
		root_lv_adapter = new RootListViewAdapter(this, data);
		listview_root.setAdapter(root_lv_adapter);
		classAdapter = new ClassAdapter(subData, this,flag);
		listview_sub.setAdapter(classAdapter);
	
			listview_root.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				private ImageView iv_fenlei;

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
				{
					// flag is set before message 3 is sent because the handler reads it to pick
					// the children.
					flag = position;
					root_lv_adapter.setSelectedPosition(position);
					root_lv_adapter.notifyDataSetChanged();
					listview_root.setSelection(position);//位于第position个起始位置
					
					mHandler.sendEmptyMessage(3);//无参数
				}
			});
				
	
			// The message is handled after onCreate returns, so the offline check below runs
			// first; loadMore then hides layout_no_net again until the request fails.
			mHandler.sendEmptyMessage(2);
			NetManager();
	}

	private void initListener() {
		layout_no_net.setOnClickListener(this);
		iv_fenlei.setOnClickListener(this);
	}
	
	//根据网络是否连接显示或隐藏无网络提示
		private void NetManager() 
		{
			if(!netManager.isOpenNetwork())
			{
				layout_no_net.setVisibility(View.VISIBLE);
			}else
			{
				layout_no_net.setVisibility(View.GONE);
			}
			
		}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);

			switch (msg.what) 
			{
			case 1:
				layout_no_net.setVisibility(View.GONE);
				search_sortf_loading.setVisibility(View.GONE);
				List<GoodsClass> list = new ArrayList<GoodsClass>();
				list = (List<GoodsClass>) msg.obj;
				
				if(list.size() > 0){
					data.addAll(list);
					// For example, with three categories and no click yet, flag is 0 and the first
					// category's children fill the right list. Each successful load appends to
					// data without clearing it first.
					subData.addAll(list.get(flag).getChildren());
					
					root_lv_adapter.notifyDataSetChanged();
					classAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				loadMore();
				break;
			case 3:
				subData.clear();
				// subData is cleared and refilled instead of replaced because classAdapter holds
				// this list instance.
				subData.addAll(data.get(flag).getChildren());
				if(subData.size() > 0)
				{
					listview_sub.setVisibility(View.VISIBLE);
					layout_no_class.setVisibility(View.GONE);
				}else
				{
					listview_sub.setVisibility(View.GONE);
					layout_no_class.setVisibility(View.VISIBLE);
				}
				classAdapter.notifyDataSetChanged();	
				break;
			default:
				break;
			}
		
		}
	};

	protected void loadMore() 
	{
		
		search_sortf_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		
		new Thread(new Runnable() 
		{
		
			@Override
			public void run() 
			{
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "getGoodsClass.htm?" +
						   "userName=" + userName + "&time=" + time + "&sign=" + sign, 
					new Response.Listener<String>()
					{

						@Override
						public void onResponse(String response) {
							List<GoodsClass> cate = ClassJsonParser.parserJSON(response);
							Message m = mHandler.obtainMessage(1);
							m.obj = cate;
							
							mHandler.sendMessage(m);
							
						}
					}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) 
								{
									// On failure the loading view is hidden and the no-network
									// layout is shown; tapping that layout calls loadMore again.
									search_sortf_loading.setVisibility(View.GONE);
									layout_no_net.setVisibility(View.VISIBLE);
								}
								
					});	
				
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	private void initView()
	{
		netManager = new NetManager(context);
		
		data = new ArrayList<GoodsClass>();
		subData = new ArrayList<GoodsClass>();
		
		myApplication = (MallApplication) getApplication();
		mRequestQueue =     myApplication.getRequestQueue();
		
		listview_root = (ListView)this.findViewById(R.id.listview_root);
		listview_sub = (ListView)this.findViewById(R.id.listview_sub);
		search_sortf_loading = this.findViewById(R.id.search_sortf_loading);
		layout_no_class = (RelativeLayout)this.findViewById(R.id.layout_no_class);
		layout_no_net = (RelativeLayout)this.findViewById(R.id.layout_no_net);
		iv_fenlei = (ImageView)this.findViewById(R.id.iv_fenlei);
		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.layout_no_net:
			loadMore();
			break;
		
		case R.id.iv_fenlei:
			// Opens SkyMainActivity and finishes this screen, so it is not left on the back stack.
			Intent intent = new Intent(getApplicationContext(), SkyMainActivity.class);
			startActivity(intent);
			finish();
			break;
			
		default:
			break;
		}
		
		
	}

}
