/*
 * Shows a two-level goods category browser: a root list of top-level categories and a sub list
 * holding the children of the selected one. onCreateView wires the views and adapters and then
 * queues message 2, so the handler calls loadMore. loadMore fetches the category tree on a
 * background thread, using the host BaseActivity's userName, time and sign. The parsed list
 * returns as message 1, which fills data and fills subData from the entry at flag. Clicking a root
 * row sets flag and sends message 3, which rebuilds subData. The no-network layout appears when
 * the network check or the request fails, and tapping it retries.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.example.javamalls.util.NetworkUtils;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面
 */
public class SortFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ListView listview_root;// 一级目录
	private ListView listview_sub;// 子目录
	private RootListViewAdapter root_lv_adapter;// 一级目录适配器
	private List<GoodsClass> data;// 用来存放父目录的实体
	private ClassAdapter classAdapter;// 二级目录的适配器
	private List<GoodsClass> subData;// 用来存放父目录的实体对应的子目录的实体
	private Context context;
	/**
	 * Index into data of the selected root category; it starts at 0, so the first load shows the
	 * first category's children.
	 */
	private int flag = 0;// 父目录被选中时的状态
	private PostStringRequest postStringRequest;
	private RequestQueue mRequestQueue;
	private MallApplication myApplication;
	private ImageView iv_fenlei;
	private RelativeLayout layout_no_net, layout_no_class;
	private NetManager netManager;
	private View search_sortf_loading;
	private Intent intent;// 从另一个activity或者界面传过来的标签，用来判断是否显示2级列表头部标题布局

	/**
	 * Read from the host activity intent's "flag" extra, with false when the extra is absent.
	 */
	private boolean isDisplay;// 是否显示头部布局的标识,布尔值为true时显示，为false时隐藏

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView must run before the adapters are built, because it creates the data and subData
		// lists they wrap.
		view = inflater.inflate(R.layout.sort_activity, container, false);
		// 获得标签，通过isDisplay 来判断是否显示二级列表头部的布局
		intent = getActivity().getIntent();
		isDisplay = intent.getBooleanExtra("flag", false);
		context = getActivity();
		// 初始化view
		initView();
		// 初始化监听器
		initListener();
		// Both adapters wrap the lists that the handler fills later, so notifyDataSetChanged is
		// enough to refresh them.
		root_lv_adapter = new RootListViewAdapter(getActivity(), data);
		listview_root.setAdapter(root_lv_adapter);
		// Receives the value flag has at this moment, which is 0.
		classAdapter = new ClassAdapter(subData, getActivity(), flag);
		listview_sub.setAdapter(classAdapter);
		// 一级目录的监听
		listview_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private ImageView iv_fenlei;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Records the selection, highlights the row, and then lets message 3 swap in that
				// category's children.
				flag = position;
				root_lv_adapter.setSelectedPosition(position);// 跟新焦点
				root_lv_adapter.notifyDataSetChanged();
				listview_root.setSelection(position);
				// 显示所点的一级目录下的二级目录
				mHandler.sendEmptyMessage(3);
			}
		});
		// The load goes through the handler queue, so it runs after onCreateView has returned.
		mHandler.sendEmptyMessage(2);
		NetManager();
		return view;
	}

	private void initListener() {
		layout_no_net.setOnClickListener(this);
		iv_fenlei.setOnClickListener(this);
	}

	/**
	 * Shows the no-network layout when NetManager reports the network is not open, and hides it
	 * otherwise.
	 */
	private void NetManager() {
		if (!netManager.isOpenNetwork()) {
			layout_no_net.setVisibility(View.VISIBLE);
		} else {
			layout_no_net.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing but show a toast while no network is available; tapping the no-network
		// layout reloads, and iv_fenlei does nothing.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			switch (v.getId()) {
			case R.id.layout_no_net:
				loadMore();
				break;
			case R.id.iv_fenlei:// 这个可以隐藏

				break;
			}
		} else {
			Toast.makeText(getActivity(), "亲，当前没有可用网络！", Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the error and loading views; a non-empty reply is appended to data, and the
			// children of the entry at flag go to subData.
			case 1:
				layout_no_net.setVisibility(View.GONE);
				search_sortf_loading.setVisibility(View.GONE);
				List<GoodsClass> cateList = (List<GoodsClass>) msg.obj;

				if (cateList.size() > 0) {
					data.addAll(cateList);
					root_lv_adapter.notifyDataSetChanged();
					// For example, with flag 0 and a reply of three roots, data gains three
					// entries and subData gains the first root's children.
					subData.addAll(cateList.get(flag).getChildren());
					classAdapter.notifyDataSetChanged();// 通知改变了
				}

				break;
			case 2:
				loadMore();
				break;
			case 3:
				// Clears and then refills, so only the selected category's children are ever
				// listed.
				subData.clear();
				subData.addAll(data.get(flag).getChildren());
				if (subData.size() > 0) {
					listview_sub.setVisibility(View.VISIBLE);
					layout_no_class.setVisibility(View.GONE);
				} else {
					listview_sub.setVisibility(View.GONE);
					// A category with no children hides the sub list and shows the empty-category
					// layout instead.
					layout_no_class.setVisibility(View.VISIBLE);//空数据填充
				}
				classAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * 初始化view
	 */
	private void initView() {
		// The NetManager method depends on this instance being created here.
		netManager = new NetManager(context);
		data = new ArrayList<GoodsClass>();
		subData = new ArrayList<GoodsClass>();// 一级目录下的子目录列表
		myApplication = (MallApplication) getActivity().getApplication();
		mRequestQueue = myApplication.getRequestQueue();
		listview_root = (ListView) view.findViewById(R.id.listview_root);
		listview_sub = (ListView) view.findViewById(R.id.listview_sub);
		search_sortf_loading = view.findViewById(R.id.search_sortf_loading);
		layout_no_class = (RelativeLayout) view.findViewById(R.id.layout_no_class);
		layout_no_net = (RelativeLayout) view.findViewById(R.id.layout_no_net);
		iv_fenlei = (ImageView) view.findViewById(R.id.iv_fenlei);
		// Hidden from the start, which is why its click case is empty.
		iv_fenlei.setVisibility(view.GONE);
	}

	/**
	 * Casts the host activity to BaseActivity to read userName, time and sign, so it requires that
	 * host type.
	 */
	protected void loadMore() {
		if (UrlUtil.TOAST_LOG_ON_Off == true) {
			Log.e("fenlei", UrlUtil.BASIC_URL + "getGoodsClass.htm?" + "userName=" + ((BaseActivity) getActivity()).userName + "&time="
					+ ((BaseActivity) getActivity()).time + "&sign=" + ((BaseActivity) getActivity()).sign);
		}
		search_sortf_loading.setVisibility(View.VISIBLE);
		layout_no_net.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "getGoodsClass.htm?" + "userName="
						+ ((BaseActivity) getActivity()).userName + "&time=" + ((BaseActivity) getActivity()).time + "&sign="
						+ ((BaseActivity) getActivity()).sign, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed list is posted as message 1, so data and subData change only
						// on the handler's thread.
						List<GoodsClass> cateList = ClassJsonParser.parserJSON(response);
						Message msg = mHandler.obtainMessage(1);
						msg.obj = cateList;
						mHandler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						search_sortf_loading.setVisibility(View.GONE);
						// A failed request shows the no-network layout, and tapping that layout
						// calls loadMore again.
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();

	}
}
