/*
 * Shows a form for adding or editing a delivery address and saves it with a Volley POST to
 * address_save.htm. onCreate binds the views and fills the form from an AddressBO passed as the
 * "data" extra. It also reads the "edit" and "flag" extras: "edit" picks between an edit request
 * carrying addressId and an add request carrying isDefault. Tapping the region row opens a dialog
 * of areas; each tap stores the name for the current level, makes that area's id the new parent
 * and loads its children. The listener passes the parsed children to mHandler, which refills the
 * shared data list, or, when no list comes back, writes the joined names into address_all and
 * closes the dialog. A successful save sets result code 1 and finishes.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.AreaAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.empty.AreaViewBO;
import com.example.javamalls.json.AreaJsonParser;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.util.ValidateUtil;
import com.example.javamalls.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址添加
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title view whose text onCreate sets from the edit mode.
     */
    private TextView tv_addresstitle;
    private LinearLayout ll_defaultaddress;
    private ClearEditText tv_other_phone;
    /*
     * 网络请求队列
     */
    private RequestQueue mRequestQueue;
    /**
     * Held for its shared Volley request queue.
     */
    private MallApplication myApplication;
    private TextView text_addressadd_cancel;
    private LinearLayout personnal_select_address;
    private TextView address_all, text_address_submit;

    /**
     * Form inputs whose text getParams reads at the moment Volley builds the request body.
     */
    private ClearEditText address_phone, address_people, address_moreaddress, address_postalcode;
    /**
     * The region picker from the most recent showAddressDialog call; the handler dismisses it once
     * the chain of levels ends.
     */
    private Dialog dialog;
    /*
     * 适配器
     */
    private AreaAdapter addressAdapter;
    /*
     * 接口请求
     */
    private PostStringRequest PostStringRequest;
    /*
     * 判断页面来源标志
     */
    private boolean flag = false;
    /*
     * 区域实体集合
     */
    private List<AreaViewBO> data = new ArrayList<>();
    /*
     * 地区编号
     */
    private String AId = null;
    /*
     * 地区名称
     */
    private String province = "";
    /**
     * Names picked at each level, joined into address_all when the picker closes; onClick resets
     * all of them to "" before each new pick.
     */
    private String city = "";
    private String county = "";
    private String town = "";
    /*
     * 页面级数标志
     */
    private int page_flag = 1;
    /*
     * 用户
     */
    private String userId;
    /*
     * 默认地址
     */
    private Switch switch_deflautaddress;
    /*
     * 地址标志
     */
    private boolean addressflag = false;
    /*
     * 接口请求
     */
    private PostStringRequest postStringRequest;
    /*
     * 默认地址参数
     */
    private String isDefaultadd = "";
    // 获取上一个页面传递的变量
    private long addressId;
    /**
     * True when the "edit" extra asks for an edit; it decides the title and whether submit calls
     * editAdreess or addAdreess.
     */
    private boolean edit;
    Dialog alertDialog;
    /*
     * 从购物车过来时，保存成功后回传的数据
     */
    private Intent resultIntent;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the
     * activity's main thread, so its messages may touch views. A message with what 1 carries a
     * parsed area list from loadAddress; what 2 starts a load.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<AreaViewBO> data2 = new ArrayList<>();
                    data2 = (List<AreaViewBO>) msg.obj;
                    // A non-null list means another level exists, so the list is refreshed in
                    // place with clear then addAll on the same object the adapter was built with.
                    // A null list ends the chain: province "A", city "B", county "C" and town ""
                    // become "ABC" in address_all.
                    if (data2 != null) {
                        data.clear();
                        data.addAll(data2);
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        if (province != null) {
                            address_all.setText(province + city + county + town);
                        }
                        dialog.dismiss();
                    }
                    break;
                case 2:
                    // Sent by onClick when the region row is tapped, to fetch the first level of
                    // areas.
                    loadAddress();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the views it binds;
        // the title is set last because edit is only known after initIntent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add);
        initView();
        initListener();
        initData();
        initIntent();
        if (edit) {
            tv_addresstitle.setText("修改收货地址");
        } else {
            tv_addresstitle.setText("添加收货地址");
        }
    }

    /**
     * 获取intent传进来的数据
     */
    private void initIntent() {
        // 获取传进来的数据
        String stringExtra = getIntent().getStringExtra("flag");
        // flag is still false here, since it is set just below, so when the "edit" extra is
        // missing the page opens in add mode.
        edit = getIntent().getBooleanExtra("edit", flag);
        // Any non-null "flag" extra, whatever its text, marks the caller as the cart, so submit
        // builds resultIntent.
        if (stringExtra != null) {
            flag = true;
        }
    }

    private void initListener() {
        text_addressadd_cancel.setOnClickListener(this);
        personnal_select_address.setOnClickListener(this);
        text_address_submit.setOnClickListener(this);
    }

    /**
     * Binds every view and reads userId from preferences, which getParams sends as "user".
     */
    private void initView() {
        tv_addresstitle = (TextView) findViewById(R.id.tv_addresstitle);
        ll_defaultaddress = (LinearLayout) findViewById(R.id.ll_defaultaddress);
        tv_other_phone = (ClearEditText) findViewById(R.id.tv_other_phone);
        myApplication = (MallApplication) getApplication();
        // 获取初始化请求队列
        mRequestQueue = myApplication.getRequestQueue();
        text_addressadd_cancel = (TextView) findViewById(R.id.text_addressadd_cancel);
        personnal_select_address = (LinearLayout) findViewById(R.id.personnal_select_address);
        address_all = (TextView) findViewById(R.id.address_all);
        text_address_submit = (TextView) findViewById(R.id.text_address_submit);

        address_phone = (ClearEditText) findViewById(R.id.address_phone);
        address_people = (ClearEditText) findViewById(R.id.address_people);
        address_moreaddress = (ClearEditText) findViewById(R.id.address_moreaddress);
        address_postalcode = (ClearEditText) findViewById(R.id.address_postalcode);
        // The adapter is given the data field itself, which the handler and the item click both
        // read and update.
        addressAdapter = new AreaAdapter(data, AddressAddActivity.this);
        userId = PreferencesUtils.getString(this, "userId");
        // 只允许输入数字
        address_postalcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        address_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the digit keyboard is requested; the content of these fields is not checked beyond
        // that here.
        tv_other_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        /*
         * 默认地址
         */
        switch_deflautaddress = (Switch) findViewById(R.id.switch_deflautaddress);
        // Checking the switch sets isDefaultadd to "default"; unchecking clears it again.
        switch_deflautaddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch only matters to the add request and to the value sent back to the
                // cart, because editAdreess sends no isDefault.
                if (isChecked) {
                    Log.e("默认地址", "默认地址开启");
                    // 将开启值传递回购物车
                    addressflag = true;
                    isDefaultadd = "default";
                } else {
                    Log.e("默认地址", "默认地址关闭");
                    addressflag = false;
                    isDefaultadd = "";
                }
            }
        });
    }

    private void initData() {
        // With an AddressBO, the form is prefilled and its id and area id are kept, so an
        // unchanged region resends the same area_id. Without one, addressId stays 0 and AId stays
        // null until a region is picked.
        AddressBO  proBOS = (AddressBO) getIntent().getSerializableExtra("data");
        if (proBOS != null) {
            address_people.setText(proBOS.getTrueName());
            address_phone.setText(proBOS.getMobile());
            address_all.setText(proBOS.getProvinceCityCounty());
            address_postalcode.setText(proBOS.getZip());
            address_moreaddress.setText(proBOS.getArea_info());
            addressId = proBOS.getId();
            AId = String.valueOf(proBOS.getAreaId());

        }
    }

    @Override
    public void onClick(View v) {
        // Resets the region choice before opening the picker. The posted message is handled only
        // after onClick returns, by which time AId is null, so the first request sends
        // parent_id=null (string concatenation writes null as text), and page_flag 1 makes the
        // first tap a province.
        if (v.getId() == R.id.personnal_select_address) {
            mHandler.sendEmptyMessage(2);
            AId = null;
            page_flag = 1;
            province = "";
            city = "";
            county = "";
            town = "";
            showAddressDialog();

        }
        // The region row has no case in this switch, so for it only the block above runs.
        switch (v.getId()) {
            case R.id.text_addressadd_cancel:
                finish();
                break;
            case R.id.text_address_submit:
                // Checks run in order and stop at the first failure, whose message shows in a
                // dialog; the postal code and other phone are not checked, so they may be sent
                // empty.
                if (TextUtils.isEmpty(address_people.getText().toString())) {
                    DialogUtil.showDialog(this, "请填写收货人", false);
                } else if (ValidateUtil.OnlyChina(address_people.getText().toString()) == false) {
                    DialogUtil.showDialog(this, "收货人只能是中文", false);
                } else if (TextUtils.isEmpty(address_phone.getText().toString())) {
                    DialogUtil.showDialog(this, "请填写手机号", false);
                } else if (ValidateUtil.isMobileNO(address_phone.getText().toString()) == false) {
                    DialogUtil.showDialog(this, "请输入正确的手机号", false);
                } else if (TextUtils.isEmpty(address_all.getText().toString())) {
                    DialogUtil.showDialog(this, "请填写收货地址", false);
                } else if (TextUtils.isEmpty(address_moreaddress.getText().toString())) {
                    DialogUtil.showDialog(this, "请填写详细地址", false);
                } else {
                    // The save runs asynchronously, so the code below runs before the server
                    // answers; the data for the cart is returned only once the save succeeds.
                    if (edit) {
                        editAdreess();
                    } else {
                        addAdreess();
                    }

                    if (flag) {
                        // 表示从购物车过来，返回地址默认开关
                        // 传递数据回去
                        resultIntent = new Intent();
                        resultIntent.putExtra("addressIndex", 0); // 第一个地址是默认地址
                        resultIntent.putExtra("addressflag", addressflag);// 返回地址的开关
                        // 注意这里一定要置false，表示它只是传递数据
                        flag = false;
                    }
                }

                break;
        }
    }

    /**
     * 添加地址接口
     */
    private void addAdreess() {
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.e("addAdreess", "addAdreess");
        }
        // The request is built and queued on a new thread. Volley sends it on its own threads and
        // calls the listeners on the main thread, so onResponse can call finish and show toasts.
        new Thread(new Runnable() {
            public void run() {
                String request_url = UrlUtil.BASIC_URL + "address_save.htm";
                postStringRequest = new PostStringRequest(Request.Method.POST,
                        request_url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("addressId", response.toString());
                        }
                        // The page closes only on success; on error it stays open and says so.
                        setResult(1, resultIntent);
                        finish();
                        // isDefaultadd is cleared only after a successful add; on an error it
                        // keeps the switch's value for a retry.
                        isDefaultadd = "";
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("response", error.getMessage(), error);
                        ToastUtils.show(AddressAddActivity.this, "网络异常，保存失败");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userName", userName);
                        params.put("user", userId);
                        params.put("time", time);
                        params.put("sign", sign);
                        params.put("trueName", address_people.getText()
                                .toString());
                        // The id of the last area tapped in the picker, or the one loaded from the
                        // passed AddressBO.
                        params.put("area_id", AId);
                        // "default" while the switch is on, otherwise "".
                        params.put("isDefault", isDefaultadd);
                        params.put("area_info", address_moreaddress.getText().toString());
                        params.put("mobile", address_phone.getText().toString());
                        params.put("telephone", tv_other_phone.getText().toString());
                        params.put("zip", address_postalcode.getText().toString());
                        return params;
                    }

                };
                // Queued on the application-wide RequestQueue from MallApplication.
                mRequestQueue.add(postStringRequest);
                Log.e("asad", request_url);
            }
        }).start();
    }

    /**
     * 修改地址接口
     */
    private void editAdreess() {
        Log.e("asad", "dada");
        new Thread(new Runnable() {

            // Same endpoint and fields as the add request, but with the loaded addressId instead of
            // isDefault.
            public void run() {
                String request_url = UrlUtil.BASIC_URL + "address_save.htm";
                postStringRequest = new PostStringRequest(Request.Method.POST,
                        request_url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("addressEdit", response.toString());
                        }
                        // Same outcome as an add; resultIntent is whatever the submit click built,
                        // which is null unless the page was opened from the cart.
                        setResult(1, resultIntent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("response", error.getMessage(), error);
                        }
                        ToastUtils.show(AddressAddActivity.this, "网络异常，保存失败");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userName", userName);
                        params.put("user", userId);
                        params.put("time", time);
                        params.put("sign", sign);
                        params.put("trueName", address_people.getText()
                                .toString());
                        params.put("area_id", AId);
                        // The long is turned into text by concatenation; a form opened without a
                        // passed AddressBO sends 0.
                        params.put("addressId", addressId + "");
                        params.put("area_info", address_moreaddress.getText().toString());
                        params.put("mobile", address_phone.getText().toString());
                        params.put("telephone", tv_other_phone.getText().toString());
                        params.put("zip", address_postalcode.getText().toString());
                        return params;
                    }

                };
                mRequestQueue.add(postStringRequest);
                if (UrlUtil.TOAST_LOG_ON_Off) {
                    Log.e("asad", request_url);
                }
            }
        }).start();
    }

    /**
     * 显示选择地区数据
     */
    @SuppressLint("InflateParams")
    private void showAddressDialog() {
        // Each call inflates a new view and dialog but reuses the same adapter and data, so the
        // first-level list requested from onClick shows up here once it arrives.
        View localView = LayoutInflater.from(this).inflate(
                R.layout.address, null);
        ListView lv_address = (ListView) localView.findViewById(R.id.address);

        final TextView tv_address = (TextView) localView
                .findViewById(R.id.tv_address);
        // Hidden until the first tap, after which it shows the path chosen so far.
        tv_address.setVisibility(View.GONE);
        tv_address.setText("");

        // The window content can only be replaced after show(), as the comment below notes.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // 注意此处要放在show之后，否则会报异常
        dialog.getWindow().setContentView(localView);
        lv_address.setAdapter(addressAdapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // page_flag goes from 1 to 4 and then stays at 4, so further taps at that depth
                // overwrite town. For example, tapping a province at level 1 stores its name, sets
                // page_flag to 2 and makes its id the parent for the next load.
                switch (page_flag) {
                    case 1:
                        province = data.get(position).getAreaName();
                        page_flag = page_flag + 1;
                        break;
                    case 2:
                        city = data.get(position).getAreaName();
                        page_flag = page_flag + 1;
                        break;
                    case 3:
                        county = data.get(position).getAreaName();
                        page_flag = page_flag + 1;
                        break;
                    case 4:
                        town = data.get(position).getAreaName();
                        break;
                }
                // AId is updated on every tap, so the area sent as area_id is always the deepest
                // one tapped.
                AId = data.get(position).getId() + "";
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(province + city + county + town);
                // Each tap fetches the children of the tapped area; when they parse to null, the
                // handler fills address_all and closes this dialog.
                loadAddress();
            }
        });

    }

    /**
     * 加载地址数据
     */
    private void loadAddress() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every value goes in the query string, separated by "&&"; parent_id is whatever
                // AId holds when this runs.
                postStringRequest = new PostStringRequest(
                        UrlUtil.BASIC_URL
                                + "account_getAreaChilds.htm?userName="
                                + userName + "&&time=" + time + "&&sign=" + sign
                                + "&&parent_id=" + AId,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // This local list hides the data field; it is handed to mHandler
                                // rather than applied here, so the shared list is only changed by
                                // what-1 messages.
                                List<AreaViewBO> data = AreaJsonParser
                                        .parserJSON(response);
                                // obtainMessage(1) gives a message whose what is 1, which selects
                                // the list branch in handleMessage.
                                Message msg = mHandler.obtainMessage(1);
                                msg.obj = data;
                                mHandler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                    // On an error the dialog keeps showing the previous level and a toast says so.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The level counters and names already moved forward on the tap that
                        // started this load.
                        ToastUtils.show(AddressAddActivity.this, "网络异常");
                    }
                });
                mRequestQueue.add(postStringRequest);

            }
        }).start();

    }

    /**
     * 设置默认地址接口
     */
    private void setAdreessSelect() {

        // Asks the server to make addressId the user's default address, with all values in the
        // query string. A success only shows a toast; an error is only logged, and only when
        // UrlUtil.TOAST_LOG_ON_Off is true.
        if (UrlUtil.TOAST_LOG_ON_Off) {
            Log.e("asad", "设置默认地址接口");
        }
        new Thread(new Runnable() {

            public void run() {
                // Uses the addressId loaded from the passed AddressBO, which is 0 when none was
                // passed.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
                        + "setDefaultAddress.htm?userName=" + userName + "&&time=" + time + "&&sign=" + sign
                        + "&&userId=" + userId + "&&addressId=" + addressId, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("默认地址设置成功", "默认地址设置成功" + response.toString());
                        }
                        ToastUtils.show(AddressAddActivity.this, "默认地址设置成功");

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (UrlUtil.TOAST_LOG_ON_Off) {
                            Log.e("response", error.getMessage(), error);
                        }
                    }
                });
                // Queued on the same shared queue as the save and area requests.
                mRequestQueue.add(postStringRequest);

            }
        }).start();
    }

}
