/*
 * Shows a seller's orders of every status in a pull-to-refresh list, fetched page by page from the
 * sellerorders endpoint. loadData queues a Volley request from a short-lived thread. The response
 * listener parses the reply with OrderJsonParser and posts message 1 to mHandler. The handler then
 * replaces the static data list on page 1 or appends to it on later pages, and toggles the
 * empty-state layout. The page field is the shared cursor: pull-down, onResume and the local
 * broadcast receiver reset it to 1, pull-up advances it and a failed request steps it back.
 * lookOrder and toPay record a row position that onActivityResult later drops through delOrder
 * before reloading.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.EvaluationOfSun;
import com.example.javamalls.activity.SellerActivityCancleOrder;
import com.example.javamalls.activity.TianpigCashierActivity;
import com.example.javamalls.adapt.SellerTobeAllOrderFragmentAdapter;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.Md5;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.Tools;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class SellerTobeAllOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Overwritten by every newInstance call, so it holds only the most recently created instance.
     */
    private static SellerTobeAllOrderFragment fragment;
    /**
     * Static, so every instance of this fragment and the adapter it builds share one list; the
     * handler replaces or extends it, and both delOrder methods shrink it.
     */
    public static List<OrderBO> data =new ArrayList<OrderBO>();
    private PullToRefreshListView listView;
    private RequestQueue mRequestQueue;
    private SellerTobeAllOrderFragmentAdapter madapter;

    private RelativeLayout layout_no_condition, layout_no_tobepay;
    /**
     * time and sign are computed once when the instance is created and are reused unchanged in
     * every request URL this instance sends.
     */
    public String time = Tools.null2String(System.currentTimeMillis());
    public String userName = "root";
    /**
     * The MD5 covers userName, time and a fixed suffix, so it only matches the time value sent
     * beside it.
     */
    public String sign = Md5.getMd5String(userName + time + "YOUR_SIGN_SALT");
    /**
     * Read from preferences in onCreate and concatenated into the URL as-is; a null value becomes
     * the text null in the query.
     */
    public String userId = null;

    private MallApplication myApplication;

    private View tobe_pay_loading;
    /**
     * Row index recorded by lookOrder and toPay, so that delOrder, run later from
     * onActivityResult, knows which row to remove.
     */
    private int position;

    String mContent = "???";
    /**
     * 1-based page number used in every request.
     */
    private int page = 1;

    public static SellerTobeAllOrderFragment newInstance(String content) {
        fragment = new SellerTobeAllOrderFragment();

        StringBuilder builder = new StringBuilder();
        // The loop runs once: "abc" becomes "abc " and the trailing space is then deleted, so
        // mContent ends up equal to content.
        for (int i = 0; i < 1; i++) {
            builder.append(content).append(" ");
        }
        builder.deleteCharAt(builder.length() - 1);
        fragment.mContent = builder.toString();

        return fragment;
    }

    /**
     * handler类接受数据
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is the list parsed in loadData's response listener; when it is null
                    // the rows already shown are left untouched.
                    List<OrderBO> cateList = (List<OrderBO>) msg.obj;
                    /*加载进度的隐藏*/
                    tobe_pay_loading.setVisibility(View.GONE);
                    if (cateList != null) {
                        // a pulled-up page goes under the rows shown; page 1 (a reload) replaces them
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(cateList);
                        /*刷新数据*/
                        madapter.notifyDataSetChanged();
                    }
                    // Runs even for a null list, so the pull header or footer always stops
                    // spinning.
                    listView.onRefreshComplete();
                    hasRecords();
                    break;
                // Nothing in this class sends message 2; it calls loadData and then falls into
                // default, which only breaks.
                case 2:
                    /*刷新网络数据*/
                    loadData();

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three actions reach the same receiver, which reloads from page 1; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("DELETE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("RECEIVING"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("EVALUATION"));

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        myApplication = (MallApplication) getActivity().getApplication();
        mRequestQueue = myApplication.getRequestQueue();
        userId =  PreferencesUtils.getString(getActivity(),"userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is built over the shared data list, so calling notifyDataSetChanged after
        // the handler edits that list is enough to redraw it.
        madapter = new SellerTobeAllOrderFragmentAdapter(data, getActivity(), this,myApplication,userId);

        View view = View.inflate(getActivity(), R.layout.activity_tobe_payss, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_pay);
        listView.setAdapter(madapter);
        layout_no_tobepay = (RelativeLayout) view.findViewById(R.id.layout_no_tobepay);
        layout_no_condition = (RelativeLayout) view.findViewById(R.id.layout_no_condition);
        tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // onResume also resets page to 1 and calls loadData, so a first display sends two page-1
        // requests.
        loadData();
        // Tapping the empty-state layout reloads whatever page is current, without resetting it.
        layout_no_tobepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                LogUtils.zw("ppg");
            }
        });

        return view;
    }

    /**
     * 判断显示无订单页面还是有订单页面
     */
    private void hasRecords() {
        if (data.size() > 0) {
            layout_no_tobepay.setVisibility(View.GONE);
        } else {
            layout_no_tobepay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Hidden again either in the handler's case 1 or in the error listener.
        tobe_pay_loading.setVisibility(View.VISIBLE);

        LogUtils.zw("all+q"+UrlUtil.BASIC_URL + "sellerorders.htm?userId=" + userId + "&&sign=" + sign + "&&time=" + time + "&&order_status=&&currentPage=" + page);
        // The thread only builds and queues the request. Parsing happens in the listener, and data
        // is changed only on the handler.
        new Thread(new Runnable() {
            PostStringRequest postStringRequest;
            @Override
            public void run() {
                // page is read when the URL is built, so a later change to page does not alter a
                // request already queued; order_status is left empty to get all statuses.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "sellerorders.htm?userName=" + userName + "&&userId=" + userId + "&&sign=" + sign + "&&time=" + time + "&&order_status=&&currentPage=" + page, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        List<OrderBO> arrayList = OrderJsonParser.parserJSON(arg0);
                        Message msg = mHandler.obtainMessage(1);
                        msg.obj = arrayList;
                        mHandler.sendMessage(msg);
                        LogUtils.zw("PXZZYY"+UrlUtil.BASIC_URL + "getOrderAll.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&user=" + userId + "&&currentPage=" + page);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the loading and refresh states without touching data, so the list
                        // keeps the rows it already had.
                        tobe_pay_loading.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                        // a failed pull-up asks for the same page again next time
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.show(listView.getContext(), "网络不给力");
                    }
                });

                mRequestQueue.add(postStringRequest);
            }
        }).start();
    }

    /*下拉刷新执行*/
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.e("下拉刷新执行", "下拉刷新执行");
            ToastUtils.show(getActivity(), "下拉刷新执行");
        }
        page = 1;
        loadData();
    }

    /*删除订单*/
    private void delOrder() {
        // Drops the chosen row for immediate feedback, then reloads page 1, whose reply replaces
        // the whole list.
        data.remove(position);
        madapter.notifyDataSetChanged();
        page = 1;
        loadData();

        Intent intent = new Intent();
        // Sent through the activity's global sendBroadcast, not the local manager, carrying the
        // count after removal but before the reload: 5 rows minus 1 sends 4.
        intent.setAction(DELDATA);
        intent.putExtra("data", data.size());
        getActivity().sendBroadcast(intent);
    }

    /*订单详情*/
    public void lookOrder(int position, OrderBO order) {
        this.position = position;
        Intent intent = new Intent(getActivity(), SellerActivityCancleOrder.class);
        intent.putExtra("orderType", true);
        intent.putExtra("order", order);
        intent.putExtra("type", order.getOrderStatus());
        startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a result from the order detail screen and a finished payment remove the row at
        // position.
        if (Constant.ORDER_REQUEST_CODE == requestCode && Constant.ORDER_RESULT_CODE == resultCode) {
            delOrder();
        }
        if (Constant.PAY_REQUEST_CODE == requestCode && Constant.PAY_RESULT_CODE == resultCode) {//支付完成返回
            delOrder();
        }
    }

    public String DELDATA = "DELDATA";

    /**
     * The adapter is not notified here, so the list view keeps showing the old rows until
     * something calls notifyDataSetChanged.
     */
    public void delOrder(int position) {
        data.remove(position);
    }

    /**
     * 跳转到评论界面
     *
     * @param orderId  订单ID
     * @param bean     购物车--详情
     * @param position 商品在商家对应的集合中的索引
     * @param flag     未使用，传出的 flag 固定为 0
     * @param bol      商品评论的标签
     */
    public void jump(String orderId, shopBean bean, int position, int flag, boolean bol) {
        Intent intent = new Intent(getActivity(), EvaluationOfSun.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("shopbean", bean);//购物车--详情
        intent.putExtra("position", position);//商品在商家对应的集合中的索引
        intent.putExtra("flag", 0);//未赋值
        intent.putExtra("bol", bol);//商品评论的标签
        startActivityForResult(intent, Constant.REMARK_REQUEST_CODE);//跳转到评论的页面
    }

    /*跳转到支付界面*/
    public void toPay(int position, float allPrice, String orderId) {
        this.position = position;
        Intent intent = new Intent(getActivity(), TianpigCashierActivity.class);
        intent.putExtra("allPrice", allPrice);
        intent.putExtra("orderId", orderId);

        startActivityForResult(intent, Constant.PAY_REQUEST_CODE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the DELETE, RECEIVING or EVALUATION broadcasts restarts paging and fetches
            // page 1 again.
            page = 1;
            loadData();
            if (UrlUtil.TOAST_LOG_ON_Off)
                Toast.makeText(context, "收到广播", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads from page 1, so rows paged in by earlier pull-ups
        // are replaced by the first page.
        page = 1;
        loadData();
    }

    /*上拉刷新执行*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.e("上拉刷新执行", "下拉刷新执行");
            ToastUtils.show(getActivity(), "上拉刷新执行");
        }
        // After pages 1 and 2 are shown, page becomes 3 and the handler appends its rows; the
        // error listener steps it back to 2 if the request fails.
        page++;
        loadData();
    }
}
