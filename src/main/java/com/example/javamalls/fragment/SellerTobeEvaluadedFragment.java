/*
 * Lists a seller's orders that are waiting for evaluation. It uses the same paged request, handler
 * and pull-to-refresh flow as the all-orders fragment, but asks for order_status=order_evaluate
 * and keeps its own list. loadData queues the request, the listener posts the parsed list as
 * message 1, and mHandler merges it by page and toggles the empty state. jump opens the evaluation
 * screen. Its result either removes a finished order or marks one goods item as remarked, after
 * which message 2 makes the handler reload page 1.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.javamalls.adapt.SellerTobeRemarkFragmentAdapter;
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

public final class SellerTobeEvaluadedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Overwritten by every newInstance call, so it holds only the last created instance.
     */
    private static SellerTobeEvaluadedFragment fragment;
    private PullToRefreshListView listView;
    private RequestQueue mRequestQueue;
    public String time = Tools.null2String(System.currentTimeMillis());
    public String userName = "root";
    /**
     * Computed once per instance from userName, time and a fixed suffix, then reused in every
     * request.
     */
    public String sign = Md5.getMd5String(userName + time + "YOUR_SIGN_SALT");
    public String userId = null;
    private RelativeLayout layout_no_tobepay;
    private PostStringRequest postStringRequest;
    private View tobe_pay_loading;
    private SellerTobeRemarkFragmentAdapter madapter;
    private MallApplication myApplication;
    /**
     * Sent as the type extra by lookOrder in place of the order's own status.
     */
    private int type= 50;
    public static SellerTobeEvaluadedFragment newInstance(String content) {
        fragment = new SellerTobeEvaluadedFragment();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 1; i++) {
            builder.append(content).append(" ");
        }
        builder.deleteCharAt(builder.length() - 1);
        fragment.mContent = builder.toString();

        return fragment;
    }

    private String mContent = "???";
    /**
     * A per-instance list, shared with the adapter so that notifyDataSetChanged shows the
     * handler's edits.
     */
    private List<OrderBO> data = new ArrayList<OrderBO>();
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is the list built by OrderJsonParser in loadData; a null list is
                    // handled separately below.
                    List<OrderBO> cateList = (List<OrderBO>) msg.obj;
                    /*加载进度的隐藏*/
                    tobe_pay_loading.setVisibility(View.GONE);
                    if (cateList != null) {
                        // a pulled-up page goes under the rows shown; page 1 (a reload) replaces them
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(cateList);
                        madapter.notifyDataSetChanged();
                    } else if (page == 1) {
                        data.clear();
                        madapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                    hasRecords();
                    break;
                case 2:
                    // Sent from onActivityResult after page was reset to 1, so this reload
                    // replaces the list; it then falls into default.
                    loadData();
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        myApplication = (MallApplication) getActivity().getApplication();
        mRequestQueue = myApplication.getRequestQueue();
        userId = PreferencesUtils.getString(getActivity(), "userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        madapter = new SellerTobeRemarkFragmentAdapter(data, getActivity(), this);

        View view = View.inflate(getActivity(), R.layout.activity_tobe_payss, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_pay);
        listView.setAdapter(madapter);
        listView.setOnRefreshListener(this);
        layout_no_tobepay = (RelativeLayout) view.findViewById(R.id.layout_no_tobepay);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        layout_no_tobepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                LogUtils.zw("ppg");
            }
        });

        tobe_pay_loading = view.findViewById(R.id.tobe_pay_loading);
        // onResume also loads page 1, so a first display sends two page-1 requests.
        loadData();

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

    /*订单详情*/
    public void lookOrder(int position, OrderBO order) {
        Intent intent = new Intent(getActivity(), SellerActivityCancleOrder.class);//商家订单详情
        intent.putExtra("orderType", true);
        intent.putExtra("order", order);
        intent.putExtra("type",type);

        startActivityForResult(intent, Constant.ORDER_REQUEST_CODE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /*接受数据*/
    protected void loadData() {
        // Hidden again by the handler's case 1 or by the error listener.
        tobe_pay_loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The request is built and queued off the main thread. page is read now, and the
                // status filter limits the reply to orders awaiting evaluation.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "sellerorders.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId + "&&order_status=order_evaluate&&currentPage=" + page, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("arg0", arg0);
                        }
                        List<OrderBO> arrayList = OrderJsonParser.parserJSON(arg0);//解析--订单
                        Message msg = mHandler.obtainMessage(1);
                        msg.obj = arrayList;
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the loading and refresh states without touching data, so earlier
                        // rows stay.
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
            ToastUtils.show(getActivity(),"下拉刷新执行");
        }
        page = 1;
        loadData();
    }

    /*上拉刷新执行*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike pull-down there is no toast or log here; a failure is undone by the error
        // listener decrementing page.
        page++;
        loadData();
    }

    /**跳转到评论界面
    *@param orderId 订单ID
    *@param bean 购物车--详情
    *@param position 商品在商家对应的集合中的索引
    *@param flag 未使用，传出的 flag 固定为 0
    *@param bol 商品评论的标签
    */
    public void jump(String orderId,shopBean bean,int position,int flag,boolean bol) {
        Intent intent = new Intent(getActivity(), EvaluationOfSun.class);
        intent.putExtra("orderId", orderId);//订单ID
        intent.putExtra("shopbean", bean);//购物车--详情
        intent.putExtra("position", position);//商品在商家对应的集合中的索引
        intent.putExtra("flag", 0);//未赋值
        intent.putExtra("bol", bol);

        startActivityForResult(intent,Constant.REMARK_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Intent parameter named data hides the list field, so the list is reached as
        // this.data.
        super.onActivityResult(requestCode, resultCode, data);
        if (Constant.REMARK_REQUEST_CODE == requestCode && Constant.REMARK_RESULT_CODE == resultCode) {

            // position defaults to 0 and indexes the goods list, while flag indexes the orders
            // list, e.g. flag 2 and position 1 mean the second goods item of the third order.
            int position = data.getIntExtra("position", 0);//获取评论子商品的索引
            int flag = data.getIntExtra("flag", 0);//获取评论子商品隶属于的订单索引
            // A non-null isCompleted means the whole order at index flag is removed; null means
            // only one goods item of that order is marked remarked.
            String isCompleted = data.getStringExtra("isCompleted");
            if (UrlUtil.TOAST_LOG_ON_Off) {
                Toast.makeText(getActivity(), isCompleted, Toast.LENGTH_SHORT).show();
            }
            /*评论成功后*/
            if (isCompleted != null) {
                /*删除已评论完成的订单*/
                this.data.remove(flag);
                // Dismisses the adapter's dialog only after a whole order is removed.
                madapter.dialogDismiss();
            } else {
                this.data.get(flag).getGoodsCart().get(position).setIsRemarks(true);//标记子商品已评论
            }
            // Resetting page before message 2 makes the handler's reload fetch page 1, whose reply
            // replaces the local edit; notifyDataSetChanged shows the edit until then.
            page = 1;
            mHandler.sendEmptyMessage(2);//更新数据
            madapter.notifyDataSetChanged();//提醒更新
            madapter.adapterupdate();//数据更新
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads page 1, so evaluations finished elsewhere
        // disappear and pulled-up pages are dropped.
        page = 1;
        loadData();
    }
}
