/*
 * Shows the user's shopping cart as a pull-to-refresh list, loads it from the server, and lets the
 * user select all, delete or check out lines. Requests are built on a background thread and queued
 * on the application's Volley queue. Load results reach the main thread as handler message 1. The
 * handler also takes messages 10 (total price) and 11 (all-selected state), which no code here
 * sends; it is passed to each new ShopAdapter. Loaded items live in the static ShoppingCanst.list,
 * which the field list aliases, and selection is kept by position in ShopAdapter.getIsSelected(),
 * so delete and checkout both work with comma-separated list positions.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.CheckOutActivity;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.ShopAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.ShoppingCanst;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.ShopBeanJsonParser;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.NetManager;
import com.example.javamalls.util.NetUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * After the first load this points at ShoppingCanst.list, so removals through either name
     * affect the same items; before that it is a separate empty list.
     */
    private List<shopBean> list = new ArrayList<>();

    private String userName;
    private String time;
    private String sign;

    private NetManager netManager;
    private String userId;
    private PostStringRequest postStringRequest;
    private RequestQueue mRequestQueue;
    private MallApplication myApplication;

    private View view;
    private RelativeLayout layout_shopcart;
    private PullToRefreshListView listView;
    /**
     * Value the all-check button writes to every row: true selects all, false clears all. Message
     * 11 sets it to the opposite of the reported all-selected state, so the next tap toggles.
     */
    private boolean flag = true;
    private ShopAdapter adapter;

    private TextView popTotalPrice;
    private CheckBox checkBox;
    private LinearLayout layout;
    private TextView popDelete, popCheckOut;
    private RelativeLayout layout_no_net;
    private TextView iv;
    /**
     * Page number sent with each cart request; it starts at 1 and only grows, by one per pull-up.
     */
    private int page = 1;
    private View tobe_shopping_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before init, since loadData uses the views, netManager and request
        // queue set there.
        view = inflater.inflate(R.layout.shopping_cart, null);
        initViews();
        init();
        NetUtil.setNoNetLayout(netManager, layout_no_net);
        return view;
    }

    private void init() {
        getListData();
        loadData();
    }

    private void getListData() {
        // Replaces the shared static cart list with a new empty one each time the view is created.
        ShoppingCanst.list = new ArrayList<>();
    }

    private void initViews() {
        iv = (TextView) view.findViewById(R.id.iv);
        tobe_shopping_loading = view.findViewById(R.id.tobe_shopping_loading);
        netManager = new NetManager(getActivity());
        myApplication = (MallApplication) getActivity().getApplication();
        mRequestQueue = myApplication.getRequestQueue();
        layout_shopcart = (RelativeLayout) view.findViewById(R.id.layout_shopcart);
        checkBox = (CheckBox) view.findViewById(R.id.all_check);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_listView);
        // Only pull-up is enabled, which is why onPullDownToRefresh is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        popTotalPrice = (TextView) view.findViewById(R.id.shopTotalPrice);
        popDelete = (TextView) view.findViewById(R.id.delete);
        popCheckOut = (TextView) view.findViewById(R.id.checkOut);
        iv.setVisibility(View.GONE);

        layout = (LinearLayout) view.findViewById(R.id.price_relative);
        layout_no_net = (RelativeLayout) view.findViewById(R.id.layout_no_net);
        ClickListener cl = new ClickListener();
        checkBox.setOnClickListener(cl);
        popDelete.setOnClickListener(cl);
        popCheckOut.setOnClickListener(cl);
        layout_no_net.setOnClickListener(cl);
        iv.setOnClickListener(cl);

        // Sent as userid with every cart load and delete request.
        userId = PreferencesUtils.getString(getActivity(), "userId");
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // msg.obj is turned into text and parsed, so any object whose string form is a
                // number works. A total of 0 or less hides the price bar instead of showing a zero
                // total.
                float price = Float.parseFloat(msg.obj + "");
                if (price > 0.0f) {
                    popTotalPrice.setText("总计:￥" + price);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            } else if (msg.what == 11) {
                flag = !(Boolean) msg.obj;
                checkBox.setChecked((Boolean) msg.obj);
            } else if (msg.what == 1) {
                tobe_shopping_loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // Each load replaces the shown cart: the shared list is cleared and refilled with
                // newList rather than appended to, and a new ShopAdapter is built around it. A
                // null newList skips this but still runs the empty check below on the current
                // list.
                List<shopBean> newList = (List<shopBean>) msg.obj;
                if (newList != null) {
                    // 只有一件商品时不显示全选
                    if (list.size() == 1){
                        checkBox.setVisibility(View.GONE);
                    }else {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    ShoppingCanst.list.clear();
                    ShoppingCanst.list.addAll(newList);
                    list = ShoppingCanst.list;
                    if (UrlUtil.TOAST_LOG_ON_Off) {
                        Log.e("执行--------", "我执行到这里11111111111" + list.toString());
                    }
                    adapter = new ShopAdapter(getActivity(), list, handler, R.layout.shopping_cart_item, myApplication);
                    listView.setAdapter(adapter);
                }
                // With no items the empty-cart layout shows, and the all-check and price bar hide.
                if (list.size() > 0) {
                    layout_no_net.setVisibility(View.GONE);
                    layout_shopcart.setVisibility(View.GONE);
                } else {
                    layout_shopcart.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                }
            }
        }
    };

    private final class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap on layout_no_net retries the load; all_check, delete and checkOut go to their
            // handlers.
            switch (v.getId()) {
                case R.id.layout_no_net:
                    loadData();
                    break;
                case R.id.all_check:
                    selectedAll();
                    break;
                case R.id.delete:
                    String shopIndex = deleteOrCheckOutShop();
                    if (shopIndex == "") {
                        ToastUtils.show(getActivity(), "没有可以删除的商品");
                    } else if (shopIndex == "1") {
                        ToastUtils.show(getActivity(), "请选择要删除的商品");
                    } else {
                        showDialogDelete(shopIndex);
                    }
                    break;
                case R.id.checkOut:
                    goCheckOut();
                    break;
            }
        }
    }

    private void goCheckOut() {
        String shopIndex = deleteOrCheckOutShop();
        // as for 删除: "" is an empty cart and the literal "1" a cart with nothing selected
        if (shopIndex == "" || shopIndex == "1") {
            ToastUtils.show(getActivity(), "请选择要结算的商品");
            return;
        }
        // Checkout goes ahead only when all selected lines share one storeName; the positions
        // travel to CheckOutActivity in the shopIndex extra.
        Intent checkOutIntent = new Intent(getActivity(), CheckOutActivity.class);
        checkOutIntent.putExtra("shopIndex", shopIndex);
//        判断是否是同一店铺
        boolean flag = isSameShop(shopIndex);
        if (!flag) {
            DialogUtil.showDialog(getActivity(), "相同店铺的商品才能一起结算", false);
        } else {
            startActivity(checkOutIntent);
        }

    }


    /**
     * 删除/结算 功能，返回下标
     */
    private String deleteOrCheckOutShop() {
        String str = "";
        if (list.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            // Example: with three lines and rows 0 and 2 selected, the buffer holds "0,2," and
            // dropping the trailing comma gives "0,2". getIsSelected() needs an entry for each
            // position up to list.size() - 1.
            for (int i = 0; i < list.size(); i++) {
                if (ShopAdapter.getIsSelected().get(i)) {
                    buffer.append(i);
                    buffer.append(",");
                }
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
                str = buffer.toString();
            } else {
                str = "1";
            }
        }
        return str;
    }

    /**
     * 全选，和取消全选
     */
    private void selectedAll() {
        for (int i = 0; i < list.size(); i++) {
            // Writes flag for each current position, then notifyDataSetChanged redraws the rows.
            // adapter must already exist, so a load must have completed first.
            ShopAdapter.getIsSelected().put(i, flag);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 删除功能引发的dialog
     */
    private void showDialogDelete(String str) {
        final String[] delShopIndex = str.split(",");

        new AlertDialog.Builder(getActivity()).setMessage("您确定删除这" + delShopIndex.length + "商品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String ids = "";
                String gcId = "";
                // Removes from the highest position down, so each removal does not shift the
                // positions still to be removed: for "0,2", item 2 goes first, then item 0. Both
                // ids and gcId end with a trailing comma.
                for (int i = delShopIndex.length - 1; i >= 0; i--) {
                    int index = Integer.valueOf(delShopIndex[i]);
                    ids += (ShoppingCanst.list.get(index).getId() + ",");
                    gcId += (ShoppingCanst.list.get(index).getGcId() + ",");
                    ShoppingCanst.list.remove(index);
                }
                delCarShop(ids, gcId);
                // Clears every selection with flag false, then restores flag to true so the next
                // all-check tap selects all.
                flag = false;
                selectedAll();
                flag = true;
            }
        }).setNeutralButton("取消", null).show();
    }

    /**
     * 删除购物车商品
     */
    private void delCarShop(final String ids, final String gcId) {
        // Shows the list's refreshing indicator until a Volley callback calls onRefreshComplete.
        listView.setRefreshing();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // userName, time and sign come from the host activity's fields, so the fragment
                // must sit in a BaseActivity. The query's ids parameter is filled from the gcId
                // string.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "delete_goods_cart.htm?userName=" + ((BaseActivity) getActivity()).userName + "&&time=" + ((BaseActivity) getActivity()).time + "&&sign=" + ((BaseActivity) getActivity()).sign + "&&userid=" + userId + "&&ids=" + gcId, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        listView.onRefreshComplete();
                        // The lines were already removed locally, so success only hides the
                        // all-check and price bar once nothing is left.
                        if (ShoppingCanst.list.isEmpty()) {
                            checkBox.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // the lines are gone from the screen only: show the cart the server still holds
                        listView.onRefreshComplete();
                        ToastUtils.show(listView.getContext(), "删除失败");
                        loadData();
                    }
                });
                mRequestQueue.add(postStringRequest);
            }
        }).start();
    }

    /**
     * 获取网络数据
     */
    private void loadData() {
        // Each of userName, time and sign is taken from the arguments only when present, keeping
        // the earlier value otherwise. getArguments() is dereferenced directly, so the fragment
        // needs an arguments Bundle.
        if (getArguments().getString("userName") != null) {
            userName = getArguments().getString("userName");
            if (UrlUtil.TOAST_LOG_ON_Off) {
                Log.e("参数------", "userName:" + userName);
            }
        }
        if (getArguments().getString("time") != null) {
            time = getArguments().getString("time");
            if (UrlUtil.TOAST_LOG_ON_Off) {
                Log.e("参数------", "time:" + time);
            }
        }
        if (getArguments().getString("sign") != null) {
            sign = getArguments().getString("sign");
            if (UrlUtil.TOAST_LOG_ON_Off) {
                Log.e("参数------", "sign: set");
            }
        }

        layout_no_net.setVisibility(View.GONE);
        tobe_shopping_loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL carries the current page. The parsed result is posted as message 1, so
                // list and view changes happen on the main thread.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "shopCart.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&userid=" + userId + "&&page=" + page, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        List<shopBean> strList = ShopBeanJsonParser.parserJSON(arg0);
                        Message msg = handler.obtainMessage(1);
                        msg.obj = strList;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On failure the loading view gives way to the no-network layout, whose
                        // tap calls loadData again.
                        tobe_shopping_loading.setVisibility(View.GONE);
                        layout_no_net.setVisibility(View.VISIBLE);
                    }
                });
                mRequestQueue.add(postStringRequest);
            }
        }).start();
    }

    /**
     * 判断是否是同一商铺的商品才能一起结算
     */
    private boolean isSameShop(String shopIndex) {
        boolean b = false;
        String[] index = shopIndex.split(",");
        if (index.length == 1) {
            return true;
        }
        for (int i = 0; i < index.length - 1; i++) {
            if (!list.get(Integer.valueOf(index[i])).getStoreName().equals(list.get(Integer.valueOf(index[i + 1])).getStoreName())) {
                return false;
            }
            b = true;
        }
        return b;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; through message 1 the result still replaces the list rather than
        // extending it.
        page = page + 1;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the cart shows fresh server data each time the fragment
        // returns to the foreground.
        loadData();
    }
}
