/*
 * Builds the checkout screen for the cart entries picked on the previous screen: it totals their
 * prices and freight, shows a delivery address, checks that address against the store's delivery
 * areas and submits the order. init reads item positions from the intent into ShoppingCanst.list
 * and starts the delivery-area request. loadData and loadDefaultAdreess fetch the user's
 * addresses, and their Volley listeners pass the parsed results to the handler by message code (1
 * address picked, 2 order placed, 3 address list, 5 default address). Submitting relies on areaId
 * and addrId set by showInfo, on areaData filled by ViewingArea, and on the totals and gc_id built
 * up in init.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.CheckOutAdapter;
import com.example.javamalls.adapt.DeliveryAreaAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.AddressBO;
import com.example.javamalls.empty.AreaBo;
import com.example.javamalls.empty.DeliveryAreaBO;
import com.example.javamalls.empty.ShoppingCanst;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.AddressJsonParser;
import com.example.javamalls.json.DeliveryAreaBOJsonParser;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class CheckOutActivity extends BaseActivity {

    /**
     * 这个是从上一个页面接收过来的值 用于标记是否是已选中的
     */
    private List<shopBean> list;

    /**
     * 标题栏返回按钮
     */
    private TextView title_left;
    /**
     * Stays null until an address is returned from the address management page; handler code 1
     * then sets it, so code 3 shows tempIndex instead of index 0 followed by the default-address
     * lookup.
     */
    private String flag;
    /**
     * Index into addressList of the address on screen; it is sent to AddressManageActivity as a
     * string, replaced by the returned addressIndex, and set by code 5 to the address marked
     * default.
     */
    int tempIndex ;

    /**
     * Sum over items of quantity times store price plus freight, e.g. 2 x 10.5 with fee 5 and 1 x
     * 20 with no fee gives 21 + 5 + 20 = 46.0; shown as the total and passed to the cashier page.
     */
    private float allPrice = 0;
    /**
     * 这是设置全局的商品总额与运费，用于线上支付传输数据
     */
    private float goods_price = 0 ;
    /**
     * Sum of the items' integer freight fees, sent as shipPrice; goods_price above is sent as
     * goodsAmount.
     */
    private float freight = 0 ;
    /**
     * Each item's GcId followed by a comma, so two items give "a,b," with a trailing comma; sent
     * as ids.
     */
    private String gc_id = "";

    /**
     * 地址管理页返回的地址标记
     */
    private boolean addressflag;

    /**
     * 这个是控制默认地址是否显示的参数   0 - 不显示  1 -  显示默认地址
     */
    private int defaultaddress;

    /**
     * 这个是设置添加地址控件的控件
     */
    private TextView text_manage_address_add;

    /**
     * 这个是选择的默认地址模块
     */
    private  RelativeLayout addressRelative ;
    /**
     * 这个是选择添加地址的控件
     */
    private LinearLayout layout_address ;
    /**
     * 这个 是配送区域的控件
     */
    private LinearLayout layout_area ;
    /**
     * 这个是提交订单的控件
     */
    private Button sureCheckOut;
    /**
     * 这个是解析好的地址集合
     */
    private List<AddressBO> addressList;

    /**
     * 这个是设置默认地址收件人的控件
     */
    private TextView addresseeName;

    /**
     * 这个是否是默认地址显示，上面是为了判断用的布尔值
     */
    private TextView default_dizhi1;

    /**
     * 这个是设置收件人省市区的控件
     */
    private TextView smearedAddress;

    /**
     * 这个是设置详细收件地址的控件
     */
    private TextView detailAddress;
    /**
     *
     * 这个是设置订单价格的控件
     */
    private TextView checkOutAllPrice;

    /**
     * 这个用来设置数据的
     */
    private CheckOutAdapter adapter;
    /**
     * 这个是初始化listView 的控件
     */
    private NoScrollListView checkOutListView;
    /**
     * 跳转地址管理页的请求码
     */
    private static int REQUESTCODE = 1;

  /**
   * Its text is URI-encoded before it is put into the order URL.
   */
  private EditText orderRemark;
    private RequestQueue mRequestQueue;
    private MallApplication myApplication;
    /**
     * Reassigned by every request thread and added to the queue straight away, so it only ever
     * holds the latest request.
     */
    private PostStringRequest postStringRequest;
    private long addrId;
    /**
     * Stays 0 until showInfo copies the chosen address's area; the submit click treats 0 as no
     * address chosen, and hasArea compares it with the delivery areas.
     */
    private long areaId;
    /**
     * Taken from the first selected item only; it drives the area lookup, the shown store name and
     * the order.
     */
    private long storeId;
    /**
     * Read from preferences in initView, so it is set before loadData builds its URL.
     */
    private String userId;
    @Override

    /**
     * 这个是创建时搭建框架获取intent中数据的操作过程   主要是初始化数据
     */
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: init writes to the total, list and store-name views and queues
        // a request on mRequestQueue, and loadData needs userId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        initView();
        init();
        loadData();

    }

    private TextView storeName;

    /**
     * 这个是加载所有操作的方法  这个是初始化数据的方法
     */
    private void init() {
        // shopIndex is a comma-separated list of positions in ShoppingCanst.list, e.g. "0,2" picks
        // the first and third cart entries; a non-numeric piece makes Integer.valueOf throw.
        list = new ArrayList<shopBean>();
        String shopindex = getIntent().getStringExtra("shopIndex");
        String[] str = shopindex.split(",");
        for(String shopstr : str){
            int shopIndex = Integer.valueOf(shopstr);
            shopBean bean = ShoppingCanst.list.get(shopIndex);
            // 运费为空时按0计算
            int transfee = 0;
            // A null or empty fee counts as 0; text that is not an integer, such as "5.5", throws
            // NumberFormatException.
            if(bean.getGoods_transfee() != null && !bean.getGoods_transfee().equals("")){
                transfee = Integer.valueOf(bean.getGoods_transfee());
            }
            freight += transfee;
            goods_price += bean.getShopNumber() * bean.getStore_price();
            gc_id += bean.getGcId() + ",";
            allPrice += bean.getShopNumber() * bean.getStore_price() + transfee;
            list.add(bean);
        }
        storeId = list.get(0).getStoreId();
        // The area list arrives later; until it does, areaData is empty and hasArea lets any
        // address through.
        ViewingArea();//配送区域网络请求根据店铺id

        // The float is concatenated directly, so 46 shows as "合计: ￥46.0".
        checkOutAllPrice.setText("合计: ￥" + allPrice);

        adapter = new CheckOutAdapter(CheckOutActivity.this, "", list, R.layout.checkout_item);
        checkOutListView.setAdapter(adapter);
        if(UrlUtil.TOAST_LOG_ON_Off){
            Log.e("店铺名称----",list.toString());
        }
        storeName.setText(list.get(0).getStoreName());

    }

    /**
     * 配送区域   网络请求
     */
    private void ViewingArea() {
        // The request is only built on this worker thread; Volley performs the network call on its
        // own threads once it is queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // userName, time and sign are not declared in this class and are inherited; the
                // store id selects which delivery areas come back.
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
                        + "query_load_area.htm?storeid="+storeId+"&&userName="
                        + userName + "&&time=" + time + "&&sign=" + sign,new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        // Results are appended to areaData; a null parse or a network error leaves
                        // it empty, which hasArea and the area click treat as delivery everywhere.
                        List<DeliveryAreaBO> deliveryAreaBOs = DeliveryAreaBOJsonParser.parserJSON(arg0);
                        if (deliveryAreaBOs != null) {
                            areaData.addAll(deliveryAreaBOs);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
                mRequestQueue.add(postStringRequest);

            }
        }).start();
    }
    /**
     * 这个是开始绑定视图
     */
    private void initView() {
        layout_area = (LinearLayout) findViewById(R.id.layout_area);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        myApplication = (MallApplication)getApplication();
        mRequestQueue = myApplication.getRequestQueue();

        text_manage_address_add = (TextView) findViewById(R.id.text_manage_address_add);

        //这个是确定并提交订单
        sureCheckOut = (Button) findViewById(R.id.sureCheckOut);
        addresseeName = (TextView) findViewById(R.id.addresseeName);
        smearedAddress = (TextView) findViewById(R.id.smearedAddress);
        detailAddress = (TextView) findViewById(R.id.detailAddress);
        checkOutAllPrice = (TextView) findViewById(R.id.checkOutAllPrice);
        title_left = (TextView) findViewById(R.id.title_left);
        checkOutListView = (NoScrollListView) findViewById(R.id.checkOutListView);
        addressRelative = (RelativeLayout) findViewById(R.id.addressRelative);
        orderRemark = (EditText)findViewById(R.id.orderRemark) ;
        default_dizhi1 = (TextView) findViewById(R.id.default_dizhi1);
        storeName = (TextView) findViewById(R.id.storeName);
        //绑定点击事件
        ClickListener cl = new ClickListener();
        title_left.setOnClickListener(cl);
        sureCheckOut.setOnClickListener(cl);
        addressRelative.setOnClickListener(cl);
        text_manage_address_add.setOnClickListener(cl);
        layout_address.setOnClickListener(cl);
        layout_area.setOnClickListener(cl);
        userId = PreferencesUtils.getString(this,"userId");
    }

    /**
     * 这个是加载网络地址 初始化数据的方法
     */
    private void loadData() {
        // Runs from onCreate, from every onResume and after handler code 1, so a first start
        // fetches the list twice and each reply posts its own code 3 message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
                        + "deliverAddress.htm?userName="
                        + userName + "&&time="
                        + time + "&&sign="
                        + sign+"&&user="+userId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                List<AddressBO> business = AddressJsonParser.parserJSON(arg0);

                                // The parsed list may be null; code 3 then falls back to the
                                // default-address request.
                                Message msg = handler.obtainMessage(3);
                                msg.obj = business;
                                handler.sendMessage(msg);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
                mRequestQueue.add(postStringRequest);
            }
        }).start();
    }
    /**
     * The handler is created with the activity, so handleMessage runs on the main thread and may
     * update views; msg.what selects the branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                //这个是获取下级页面 地址index 的控件
               CheckOutActivity. this.tempIndex = (int) msg.obj;
                //标记为从地址管理页返回
                flag = "flag";
                // The address list is fetched again so edits made on that page show up here.
                loadData();
            }

            /**
             * 这个是提交订单后的接口数据
             */
            if(msg.what == 2){
                List<String> strings = new ArrayList<String>();
                strings = (List<String>)msg.obj;

                // The first string is the order id, so an empty list here would throw; the submit
                // button is hidden once the cashier page is started, so this screen cannot submit
                // the same selection again.
                if(strings != null){
                                //strings.get(0)是订单号
                    Intent intent = new Intent(CheckOutActivity.this,TianpigCashierActivity.class);
                    intent.putExtra("allPrice",allPrice);
                    intent.putExtra("orderId",strings.get(0));
                    startActivity(intent);
                    sureCheckOut.setVisibility(View.GONE);
                }
            }
            if(msg.what == 3){
                List<AddressBO> addressBOs = new ArrayList<AddressBO>();
                addressBOs = (List<AddressBO>)msg.obj;
                if (addressBOs != null) {
                    // The fresh list replaces the shared static one, and addressList points at
                    // that same shared object.
                    ShoppingCanst.addressList = new ArrayList<AddressBO>();
                    ShoppingCanst.addressList.clear();
                    ShoppingCanst.addressList.addAll(addressBOs);
                    addressList = ShoppingCanst.addressList;
                    // On a normal load index 0 is shown first, then loadDefaultAdreess asks code 5
                    // to move the display to the address marked default.
                    if(flag == null){
                        showInfo(0);
                        loadDefaultAdreess();
                    }else{
                        // Steps back one place when the list got shorter, e.g. tempIndex 3 with 3
                        // addresses becomes 2; with an empty list it becomes -1, and showInfo then
                        // shows the add-address prompt without reading the list.
                        if (tempIndex >= addressList.size()) {
                            tempIndex = tempIndex - 1;
                        }
                        showInfo(tempIndex);
                        adapter.notifyDataSetChanged();
                        if(UrlUtil.TOAST_LOG_ON_Off){
                            Log.e("tempIndex----",""+tempIndex);
                        }
                    }
                } else {
                    // With no parsed list, code 5 decides between showing an address and showing
                    // the add-address prompt.
                    loadDefaultAdreess();
                }
            }
            if(msg.what == 4){
                loadDefaultAdreess();
            }
            /**
             * 获取默认地址的数据的过程   这个在用户没有设置默认地址的时候防止没有地址信息 那么用到了默认地址
             */
            if(msg.what == 5){
                List<AddressBO> addressBOs = new ArrayList<AddressBO>();
                addressBOs = (List<AddressBO>)msg.obj;
                // Needs both the fresh reply and a non-empty addressList; otherwise only the
                // add-address prompt is shown.
                if(addressBOs != null && addressList != null && addressList.size() > 0){

                    AddressBO bean = addressList.get(0);
                    // i indexes the fresh reply but showInfo reads addressList, so both lists,
                    // parsed from the same endpoint, must have the same order and length; if
                    // several entries are marked default, the last one wins.
                    for(int i = 0;i < addressBOs.size(); i++){
                        if(UrlUtil.TOAST_LOG_ON_Off){
                            Log.e("开始遍历","开始遍历");
                        }
                        if(addressBOs.get(i).getDefaultAddress() == 1){
                            showInfo(i);
                            tempIndex = i;
                            if(UrlUtil.TOAST_LOG_ON_Off){
                                Log.e("开始遍历11","开始遍历11tempIndex:"+i);
                            }
                        }
                    }

                    default_dizhi1.setVisibility(View.VISIBLE);
                    addressRelative.setVisibility(View.VISIBLE);
                    layout_address.setVisibility(View.GONE);
                }else{
                    addressRelative.setVisibility(View.GONE);
                    layout_address.setVisibility(View.VISIBLE);
                }
            }
        };
    };

    /**
     * 这个是显示地址信息控件  根据有没有地址信息显示对应的信息
     * @param index
     */
    private void showInfo(int index) {
        // The index must be below the list size; the address shown here also sets addrId and
        // areaId, which the order request and the area check read.
        if (addressList.size() > 0) {
            AddressBO addressBO = addressList.get(index);
            if(addressBO.getDefaultAddress()==1){
                default_dizhi1.setVisibility(View.VISIBLE);
            }else{
                default_dizhi1.setVisibility(View.GONE);
            }
            //收货地址id
            addrId = addressBO.getId();
            areaId = addressBO.getAreaId();
            addresseeName.setText(addressBO.getTrueName());
            smearedAddress.setText(addressBO.getProvinceCityCounty());
            detailAddress.setText(addressBO.getArea_info());
            addressRelative.setVisibility(View.VISIBLE);
            layout_address.setVisibility(View.GONE);
        } else {
            addressRelative.setVisibility(View.GONE);
            layout_address.setVisibility(View.VISIBLE);
        }

    }


    private final class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Submitting needs both a matching area and a non-zero areaId; because hasArea returns
            // true when no areas are loaded, a missing address then gets the add-address message.
            int vid = v.getId();
            if (vid == R.id.sureCheckOut) {
                 // 提交订单

                boolean flag = hasArea();
                if (flag) {
                    if(areaId != 0){
                        confirmOrder();
                    }else{
                        ToastUtils.show(CheckOutActivity.this, "请添加收货地址！");
                    }
                }else {
                    ToastUtils.show(CheckOutActivity.this, "当前地址不支持在配送区域");
                }

            } else if (vid == R.id.addressRelative) {
                updateAddress();
            } else if (vid == R.id.title_left) {
                onBackPressed();
            } else if (vid == R.id.text_manage_address_add) {
                updateAddress();
            } else if (vid == R.id.layout_address) {
                updateAddress();
            } else if (vid == R.id.layout_area) {
                // An empty area list means the store delivers nationwide, so there is no dialog to
                // show.
                if(areaData != null && areaData.size() > 0){
                    showViewingAreaDialog();
                }else{
                    ToastUtils.show(CheckOutActivity.this, "全国范围内配送");
                }
            }
        }
    }

    /**
     * 跳转到地址管理页选择地址
     */
    private void updateAddress() {
        // The "flag" extra and the current index go to the address page; its result comes back
        // through onActivityResult with REQUESTCODE.
        Intent intent = new Intent(this, AddressManageActivity.class);
        intent.putExtra("flag", "true");
        intent.putExtra("tempIndex", tempIndex + "");
        this.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; repeats from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns true when no areas are loaded, otherwise only when some AreaBo id equals areaId;
     * e.g. areas 101 and 102 with areaId 102 return true at the second entry.
     */
    private boolean hasArea(){
        boolean flag = false;
        if(areaData != null && areaData.size() != 0){
            for(int i = 0;i<areaData.size(); i++){
                List<AreaBo> areaBos = areaData.get(i).getAreaBos();
                for(int j = 0;j<areaBos.size();j++){
                    if(areaBos.get(j).getAreaId() == areaId){
                        flag = true;
                        return flag;
                    }
                }
            }
        }else{
            flag =true;
        }

        return flag;
    }

    /**
     * 这个就是添加结束回调的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The chosen index goes through handler code 1, which stores it and reloads the
            // addresses; a missing "addressIndex" key reads as 0.
            handler.sendMessage(handler.obtainMessage(1, bundle.getInt("addressIndex")));
            addressflag = bundle.getBoolean("addressflag");
            defaultaddress = bundle.getInt("defaultaddress");
            // Sets the default label from the returned flag right away; the reload triggered above
            // sets it again from the chosen address.
            if (defaultaddress == 1) {
                default_dizhi1.setVisibility(View.VISIBLE);
            } else {
                default_dizhi1.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 这个是提交订单的参数获取方法是网络请求
     */
    private void confirmOrder(){
        new Thread(new Runnable() {
            @Override
            public void run() {
            // The totals are concatenated as floats, e.g. goodsAmount=41.0 and shipPrice=5.0; only
            // the remark is URI-encoded.
            postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
                    + "goods_cart3.htm?userName=" + userName + "&&time=" + time+ "&&sign=" + sign+"&&storeId="+storeId+
                    "&&addrId="+addrId+"&&goodsAmount="+goods_price+"&&shipPrice="+freight+"&&userId="+userId+"&&ids="+gc_id+"&&orderRemark="
                        +Uri.encode(orderRemark.getText().toString()),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            List<String> objects = ListStringJsonParser.parserJSON(arg0);
                            // The reply, which may be null, goes to code 2, which starts the
                            // cashier page with the order id.
                            Message msg = handler.obtainMessage(2);
                            msg.obj = objects;
                            handler.sendMessage(msg);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure nothing is retried and the submit button stays visible, so the
                    // user can tap it again.
                    ToastUtils.show(CheckOutActivity.this, "网络异常，提交订单失败");
                }
            });
            mRequestQueue.add(postStringRequest);
        }
    }).start();
    }
    /**
     * Created with the activity and never reassigned, so it is never null; ViewingArea fills it
     * once and the dialog and hasArea read it.
     */
    private List<DeliveryAreaBO> areaData = new ArrayList<DeliveryAreaBO>();

    /**
     *这个是显示配送区域对话框的方法
     */
    @SuppressLint("InflateParams")
    private void showViewingAreaDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.viewing_area_dialog, null);
        ListView lv_area = (ListView) view.findViewById(R.id.lv_area);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // 创建对话框
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // 显示对话框
        dialog.show();
        // The content view is set after show() so that the custom layout replaces the
        // AlertDialog's own.
        dialog.getWindow().setContentView(view);

        // The dialog lists the same areaData that hasArea checks against.
        DeliveryAreaAdapter adapter = new DeliveryAreaAdapter(areaData, this);
        lv_area.setAdapter(adapter);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 这个下面是判断是否有默认地址    是否显示默认地址
     */
    private void loadDefaultAdreess() {

        // Uses the same endpoint as loadData but reports through code 5, which looks for the
        // address marked default.
        if(UrlUtil.TOAST_LOG_ON_Off){
            Log.e("asad","读取默认地址接口");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
                        + "deliverAddress.htm?userName="
                        + userName + "&&time="
                        + time + "&&sign="
                        + sign+"&&user="+userId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if(UrlUtil.TOAST_LOG_ON_Off){
                                    Log.e("读取地址成功","读取地址成功");
                                    Log.e("response",response.toString());
                                }
                                List<AddressBO> address = AddressJsonParser.parserJSON(response);
                                Message msg = handler.obtainMessage(5);
                                msg.obj = address;
                                handler.sendMessage(msg);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       if(UrlUtil.TOAST_LOG_ON_Off){
                           Log.e("response",error.getMessage(), error);
                       }
                    }
                });
                mRequestQueue.add(postStringRequest);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the address or cashier page reloads the addresses, so code 3 redraws
        // the chosen or first address.
        loadData();
        if(UrlUtil.TOAST_LOG_ON_Off){
            Log.e("Tag","onResume ~ start");
        }
    }
}
