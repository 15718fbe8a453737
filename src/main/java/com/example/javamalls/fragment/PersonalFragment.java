/*
 * Shows the mall's personal page: a logged-in header with name, photo and order-status shortcuts
 * when a user id is stored in preferences, or a login/register panel when none is. onCreateView
 * inflates the layout, binds the views and the three badges, registers a receiver for the DELDATA
 * action, sets click listeners and applies the login state. onStart and onResume reload the head
 * photo; onStart also posts message 2 to mHandler, which fires a Volley request for order-status
 * counts whose reply comes back as message 1 and fills the badges. The receiver, registered per
 * view and unregistered in onDestroyView, overwrites the to-be-paid badge with a pushed count.
 */
package com.example.javamalls.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.AboutUsActitity;
import com.example.javamalls.activity.ActivityAccount;
import com.example.javamalls.activity.AllOrders;
import com.example.javamalls.activity.GoodsCollectionActivity;
import com.example.javamalls.activity.GoodsRecordsActivity;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.activity.RegisterActivity;
import com.example.javamalls.activity.SettingActivity;
import com.example.javamalls.activity.TobeEvaluadedActivity;
import com.example.javamalls.activity.TobePayActivity;
import com.example.javamalls.activity.TobeReceivedActivity;
import com.example.javamalls.activity.TobeSellerEvaluadedActivity;
import com.example.javamalls.activity.TobeSendActivity;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.LogUtils;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.CustomScrollViewNew;
import com.jauker.widget.BadgeView;

import java.io.File;
import java.util.List;

/**
 * Must be hosted by a BaseActivity, since SetBadgeView casts getActivity() to read time, sign and
 * userName for the request URL; any other host throws ClassCastException there.
 */
public class PersonalFragment extends Fragment implements OnClickListener {
    private List<String> list;
    private LinearLayout layout_about_us;
    private LinearLayout layout_setting;
    private ImageView img_user_photo;
    private TextView text_goods_records;
    private TextView text_personnal_concern;
    private LinearLayout personnal_account;
    private RelativeLayout layout_user;
    private RelativeLayout layout_un_login;
    private LinearLayout ly_tobe_pay;
    private LinearLayout ly_tobe_received;
    private LinearLayout lv_tobe_evaluated;
    private TextView text_register;
    private TextView text_login;
    private MallApplication mapplication;
    private RequestQueue mRequestQueue;
    private TextView text_user_name;
    private LinearLayout lo_look_orderlist;
    private ImageView img_tobe_pay;
    private ImageView img_tobe_received;
    private ImageView img_tobe_evaluated;
    public interface FOneBtnClickListener {
        void onFOneBtnClick();
    }
    private String root = Environment.getExternalStorageDirectory().getPath();
    private String dir = "tianpig";
    private String fileName = "img";
    /**
     * Joins the external storage root with "tianpig" and "img"; for a root of
     * "/storage/emulated/0" this gives "/storage/emulated/0/tianpig/img".
     */
    String filePath = root + File.separator + dir + File.separator + fileName;
    private ImageView mBackgroundImageView;
    private CustomScrollViewNew mScrollView;
    private String userId;
    private String head_url;
    private LinearLayout personnal_sellermanage;
    private View personal_seller_line;
    private LinearLayout seller_tobe_pay;
    private LinearLayout seller_tobe_received;
    private LinearLayout personnal_sellermanage_two;
    private PostStringRequest postStringRequest;
    private View view;
    /**
     * The same action string builds the IntentFilter and is checked again in onReceive, so both
     * must stay in step.
     */
    private String DELDATA = "DELDATA";
    private IntentFilter filter;
    private BadgeView bv_tobe_pay;
    private BadgeView bv_tobe_received;
    private BadgeView bv_tobe_evaluated;
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_personnal, container, false);
        // initView must run first: regsiterBroadCast's receiver, initListener and SetLayoutVisible
        // all use views and badges that initView creates.
        initView();
        regsiterBroadCast();
        initListener();
        SetLayoutVisible();
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.e("ok", "logok");
        }
        return view;
    }

    private void initListener() {
        text_personnal_concern.setOnClickListener(this);
        img_user_photo.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        text_goods_records.setOnClickListener(this);
        personnal_account.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        ly_tobe_pay.setOnClickListener(this);
        ly_tobe_received.setOnClickListener(this);
        lv_tobe_evaluated.setOnClickListener(this);
        text_register.setOnClickListener(this);
        text_login.setOnClickListener(this);
        lo_look_orderlist.setOnClickListener(this);

        personnal_sellermanage.setOnClickListener(this);
        seller_tobe_pay.setOnClickListener(this);
        seller_tobe_received.setOnClickListener(this);
    }


    private void regsiterBroadCast() {
        filter = new IntentFilter(DELDATA);
        // Registered on the activity, so each call must be paired with the unregister in
        // onDestroyView; a view created again registers a fresh pairing.
        getActivity().registerReceiver(mBroadcastReceiver, filter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }


    private void initView() {
        // Requires an arguments Bundle; a fragment created without setArguments throws a
        // NullPointerException here.
        if (getArguments().getString("userId") != null) {
            // The preference value read further down in this method replaces this argument value.
            userId = getArguments().getString("userId");
        }

        if (getArguments().getString("clearuserid") != null && getArguments().getString("clearuserid").equals("clear")) {

        }

        mapplication = (MallApplication) getActivity().getApplication();
        mRequestQueue = mapplication.getRequestQueue();

        mBackgroundImageView = (ImageView) view.findViewById(R.id.personal_background_image);
        mScrollView = (CustomScrollViewNew) view.findViewById(R.id.personnal_scrollvivew);
        mScrollView.setImageView(mBackgroundImageView);
        layout_un_login = (RelativeLayout) view.findViewById(R.id.layout_un_login);
        layout_user = (RelativeLayout) view.findViewById(R.id.layout_user);
        text_goods_records = (TextView) view.findViewById(R.id.text_goods_records);
        text_personnal_concern = (TextView) view.findViewById(R.id.text_personnal_concern);
        img_user_photo = (ImageView) view.findViewById(R.id.img_user_photo);
        layout_setting = (LinearLayout) view.findViewById(R.id.layout_setting);
        personnal_account = (LinearLayout) view.findViewById(R.id.personnal_account);
        layout_about_us = (LinearLayout) view.findViewById(R.id.layout_about_us);
        ly_tobe_received = (LinearLayout) view.findViewById(R.id.ly_tobe_received);
        ly_tobe_pay = (LinearLayout) view.findViewById(R.id.ly_tobe_pay);
        lv_tobe_evaluated = (LinearLayout) view.findViewById(R.id.lv_tobe_evaluated);
        text_register = (TextView) view.findViewById(R.id.text_register);
        text_login = (TextView) view.findViewById(R.id.text_login);
        text_user_name = (TextView) view.findViewById(R.id.text_user_name);
        lo_look_orderlist = (LinearLayout) view.findViewById(R.id.lo_look_orderlist);

        img_tobe_pay = (ImageView) view.findViewById(R.id.img_tobe_pay);
        img_tobe_received = (ImageView) view.findViewById(R.id.img_tobe_received);
        img_tobe_evaluated = (ImageView) view.findViewById(R.id.img_tobe_evaluated);

        personnal_sellermanage = (LinearLayout) view.findViewById(R.id.personnal_sellermanage);
        personal_seller_line = view.findViewById(R.id.personal_seller_line);
        seller_tobe_pay = (LinearLayout) view.findViewById(R.id.seller_tobe_pay);
        seller_tobe_received = (LinearLayout) view.findViewById(R.id.seller_tobe_received);
        personnal_sellermanage_two = (LinearLayout) view.findViewById(R.id.personnal_sellermanage_two);

        // Login state comes from preferences; a null value means no user is logged in.
        userId = PreferencesUtils.getString(getActivity(), "userId");
        if (PreferencesUtils.getString(getActivity(), "userRole") != null) {
            // Only a stored role of "BUYER" hides the two seller sections and their divider; for
            // any other role, or none, they keep the visibility the layout gives them.
            if (PreferencesUtils.getString(getActivity(), "userRole").equals("BUYER")) {
                personnal_sellermanage.setVisibility(View.GONE);
                personnal_sellermanage_two.setVisibility(View.GONE);
                personal_seller_line.setVisibility(View.GONE);
                LogUtils.zw("bbcccbbbcc" + getArguments().getString("userRole"));
            } else if (PreferencesUtils.getString(getActivity(), "userRole").equals("BUYER")) {
                personnal_sellermanage.setVisibility(View.VISIBLE);
                personnal_sellermanage_two.setVisibility(View.VISIBLE);
                personal_seller_line.setVisibility(View.VISIBLE);
                LogUtils.zw("bbdddbbbd" + getArguments().getString("userRole"));
            }
        }
        initBedgeView();
    }

    /**
     * Pins a red badge of radius 12 and text size 8 to each of the three order-status icons; they
     * carry no number until AddBadgeView or the receiver sets text.
     */
    private void initBedgeView() {
        bv_tobe_pay = new BadgeView(getActivity());
        bv_tobe_pay.setTargetView(img_tobe_pay);
        bv_tobe_pay.setBackground(12, Color.RED);
        bv_tobe_pay.setTextSize(8);

        bv_tobe_received = new BadgeView(getActivity());
        bv_tobe_received.setTargetView(img_tobe_received);
        bv_tobe_received.setBackground(12, Color.RED);
        bv_tobe_received.setTextSize(8);

        bv_tobe_evaluated = new BadgeView(getActivity());
        bv_tobe_evaluated.setTargetView(img_tobe_evaluated);
        bv_tobe_evaluated.setBackground(12, Color.RED);
        bv_tobe_evaluated.setTextSize(8);

    }

    @Override
    public void onStart() {
        head_url = PreferencesUtils.getString(getActivity(), "head_url");
        setRoundPhoto();
        // Routes the count request through mHandler, so the badges are refreshed each time the
        // fragment starts.
        mHandler.sendEmptyMessage(2);
        super.onStart();
    }

    private void setRoundPhoto() {
        ImageUtil.displayImage(head_url, img_user_photo);
    }

    @Override
    public void onResume() {
        // Re-reading the photo and login state here updates the header after returning from login,
        // account or settings screens.
        head_url = PreferencesUtils.getString(getActivity(), "head_url");
        setRoundPhoto();
        SetLayoutVisible();
        super.onResume();
    }

    /**
     * The list is read by position: index 0 feeds to-be-paid, 3 to-be-received and 2
     * to-be-evaluated, while 1 is only logged. It must hold at least four entries or get throws
     * IndexOutOfBoundsException; for ["2","0","1","5"] the badges show 2, 5 and 1.
     */
    private void AddBadgeView(List<String> list) {
        bv_tobe_pay.setText(list.get(0));
        bv_tobe_received.setText(list.get(3));
        if (UrlUtil.TOAST_LOG_ON_Off)
            LogUtils.zw("bng" + list.get(1));
        bv_tobe_evaluated.setText(list.get(2));


    }

    /**
     * The worker thread only builds the request and adds it to the queue; Volley runs the network
     * call and delivers onResponse on the main thread, which then hands the parsed list to
     * mHandler as message 1.
     */
    private void SetBadgeView() {
        new Thread(new Runnable() {
            public void run() {
                if (UrlUtil.TOAST_LOG_ON_Off)
                    Log.e("abcdEe", UrlUtil.BASIC_URL + "statusCount.htm?userId=" + userId + "&&time=" + ((BaseActivity) getActivity()).time + "&&sign=" + ((BaseActivity) getActivity()).sign + "&&userName=" + ((BaseActivity) getActivity()).userName);
                // Query parameters are joined with "&&" as written; the values are concatenated as
                // they are, so a null userId is sent as the text "null", giving for example
                // "statusCount.htm?userId=null&&time=...".
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL + "statusCount.htm?userId=" + userId + "&&time=" + ((BaseActivity) getActivity()).time + "&&sign=" + ((BaseActivity) getActivity()).sign + "&&userName=" + ((BaseActivity) getActivity()).userName,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                // The parser may return null; case 1 in mHandler skips a null list
                                // so the badges are left unchanged.
                                List<String> list = ListStringJsonParser.parserJSON(arg0);
                                Message msg = mHandler.obtainMessage(1);
                                msg.obj = list;
                                mHandler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                    // On failure nothing is done and the badges keep whatever text they last
                    // showed.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });
                mRequestQueue.add(postStringRequest);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // A non-null userId, refreshed by SetLayoutVisible, means a user is logged in and every
        // shortcut opens its screen.
        if (userId != null) {
            switch (v.getId()) {
                // The photo and the account row both open ActivityAccount.
                case R.id.img_user_photo: {
                    IntentUtil.toNextActivity(getActivity(), ActivityAccount.class);
                    break;
                }
                case R.id.text_personnal_concern: {
                    IntentUtil.toNextActivity(getActivity(), GoodsCollectionActivity.class);
                    break;
                }

                case R.id.text_goods_records: {
                    IntentUtil.toNextActivity(getActivity(), GoodsRecordsActivity.class);
                    break;
                }
                case R.id.lo_look_orderlist:
                    // AllOrders is shared by buyer and seller lists and is told which one to show
                    // through the "identity" extra, here "buyer".
                    Intent buyerint = new Intent(getActivity(), AllOrders.class);
                    buyerint.putExtra("identity", "buyer");
                    startActivity(buyerint);
                    break;
                case R.id.ly_tobe_pay:
                    IntentUtil.toNextActivity(getActivity(), TobePayActivity.class);
                    break;

                case R.id.ly_tobe_received:
                    IntentUtil.toNextActivity(getActivity(), TobeReceivedActivity.class);
                    break;
                case R.id.lv_tobe_evaluated:
                    IntentUtil.toNextActivity(getActivity(), TobeEvaluadedActivity.class);
                    break;
                case R.id.personnal_sellermanage: {
                    // Same screen as the buyer order list, with "identity" set to "seller".
                    Intent sellerint = new Intent(getActivity(), AllOrders.class);
                    sellerint.putExtra("identity", "seller");
                    startActivity(sellerint);
                    break;
                }
                case R.id.seller_tobe_pay:
                    IntentUtil.toNextActivity(getActivity(), TobeSendActivity.class);
                    break;
                case R.id.seller_tobe_received:
                    IntentUtil.toNextActivity(getActivity(), TobeSellerEvaluadedActivity.class);
                    break;
                case R.id.personnal_account:
                    IntentUtil.toNextActivity(getActivity(), ActivityAccount.class);
                    break;
                case R.id.layout_about_us:
                    IntentUtil.toNextActivity(getActivity(), AboutUsActitity.class);
                    break;
                case R.id.layout_setting:
                    IntentUtil.toNextActivity(getActivity(), SettingActivity.class);
                    break;
                default:
                    break;


            }
        } else {
            // When logged out only register and about-us go to their own screens; any other click,
            // including the order shortcuts, opens LoginActivity.
            if (v.getId() == R.id.text_register) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // The register screen receives a "find_pwd" extra of "other".
                intent.putExtra("find_pwd", "other");
                startActivity(intent);
            } else if (v.getId() == R.id.layout_about_us) {
                IntentUtil.toNextActivity(getActivity(), AboutUsActitity.class);
            } else {
                IntentUtil.toNextActivity(getActivity(), LoginActivity.class);
            }

        }

    }


    /**
     * Re-reads userId from preferences, which also updates the value onClick branches on.
     */
    private void SetLayoutVisible() {
        userId = PreferencesUtils.getString(getActivity(), "userId");
        if (userId != null) {
            layout_user.setVisibility(View.VISIBLE);
            layout_un_login.setVisibility(View.GONE);
            text_user_name.setText(PreferencesUtils.getString(getActivity(), "userName"));
        } else {
            // When logged out the seller sections are hidden whatever role is stored, since no
            // user is present to manage orders.
            personnal_sellermanage.setVisibility(View.GONE);
            personnal_sellermanage_two.setVisibility(View.GONE);
            personal_seller_line.setVisibility(View.GONE);
            layout_user.setVisibility(View.GONE);
            layout_un_login.setVisibility(View.VISIBLE);
        }
    }

    // 1: order counts arrived, update badges; 2: request order counts
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is cast unchecked; only SetBadgeView's response listener sends
                    // message 1, and it puts the parser's list there.
                    list = (List<String>) msg.obj;
                   if (list != null){
                    AddBadgeView(list);
                   }
                    break;
                case 2:
                    SetBadgeView();
                    break;
            }
        }

    };
    /**
     * Receives pushed counts on the DELDATA action and writes the int extra "data" into the
     * to-be-paid badge; a missing extra falls back to -1 and is shown as "-1", while data 3 shows
     * "3".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DELDATA)) {
                int num = intent.getIntExtra("data", -1);
                bv_tobe_pay.setText(num + "");
            }
        }
    };

}
