/*
 * Shows the cart of the user whose userId is kept in preferences, loaded page by page from the
 * server, and lets the user select rows to delete or to send to checkout. Each network call is
 * queued on the application's Volley queue from a short worker thread. The cart load posts its
 * parsed items to handler as message 1, which refills the shared ShoppingCanst.list, points the
 * field list at it and rebuilds ShopAdapter. Selection lives in ShopAdapter's static map keyed by
 * row position: selectedAll writes it, deleteOrCheckOutShop reads it, and the delete dialog clears
 * it through selectedAll. The cart count is fetched after deletes, on an empty cart and on resume,
 * and handed back to the caller through setResult.
 */
package com.example.javamalls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.ShopAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.ShoppingCanst;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.ListStringJsonParser;
import com.example.javamalls.json.ShopBeanJsonParser;
import com.example.javamalls.util.DialogUtil;
import com.example.javamalls.util.LogUtils;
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

public class ShoppingCartActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * After handler message 1 with a non-null list, this points at ShoppingCanst.list, so removals
	 * made in the delete dialog show here too.
	 */
	private List<shopBean> list = new ArrayList<shopBean>();
	private PullToRefreshListView listView;
	private CheckBox checkBox;
	private TextView iv;
	private LinearLayout layout;
	/**
	 * Value selectedAll writes for every row; true selects all. Message 11 sets it to the opposite
	 * of the reported state, so the next tap on the box reverses the selection.
	 */
	private boolean flag = true;
	private TextView popTotalPrice, popDelete, popCheckOut;
	private ShopAdapter adapter;
	private RelativeLayout layout_no_net, layout_shopcart;
	private NetManager netManager;
	/**
	 * Last cart count from the server; it stays 0 until a count response arrives, and it is
	 * written from response listeners.
	 */
	int cartall;
	private View tobe_shopping_loading;
	/**
	 * Page sent with the cart request; pull-up raises it and onResume resets it to 1.
	 */
	private int page = 1;
	private RequestQueue mRequestQueue;
	/**
	 * Shared by loadData and delCarShop, each of which overwrites it with its newest request.
	 */
	private PostStringRequest postStringRequest;
	private MallApplication myApplication;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 carries a price whose string form is parsed as a float; 12.5 shows
			// "总计:￥12.5" with the price bar, while 0 or less hides the bar.
			if (msg.what == 10) {
				LogUtils.zw("carnum");
				float price = Float.parseFloat("" + msg.obj);
				if (price > 0) {
					popTotalPrice.setText("总计:￥" + price);
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			} else if (msg.what == 11) {
				// obj tells whether all rows are selected; the box mirrors it and flag takes the
				// opposite, so true makes the next tap deselect all.
				flag = !(Boolean) msg.obj;
				checkBox.setChecked((Boolean) msg.obj);
			} else if (msg.what == 1) {
				tobe_shopping_loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
				List<shopBean> beans = new ArrayList<shopBean>();
				beans = (List<shopBean>) msg.obj;
				// Each load clears the shared list before adding, so a later page replaces the
				// rows rather than appending to them.
				ShoppingCanst.list.clear();
				if (beans != null) {
					ShoppingCanst.list.addAll((beans));
					list = ShoppingCanst.list;
					// With exactly one item the select-all box is hidden, and the branches below
					// keep it hidden in that case.
					if (list.size() == 1) {
						checkBox.setVisibility(View.GONE);
					} else {
						checkBox.setVisibility(View.VISIBLE);
					}
					// The adapter receives this handler, so it can post the messages handled
					// above.
					adapter = new ShopAdapter(ShoppingCartActivity.this, list,
							handler, R.layout.shopping_cart_item, myApplication);
					listView.setAdapter(adapter);
				}
				if (list.size() > 0 && list.size() != 1) {
					layout_no_net.setVisibility(View.GONE);
					layout_shopcart.setVisibility(View.GONE);
					checkBox.setVisibility(View.VISIBLE);
				} else if (list.size() == 1) {
					layout_no_net.setVisibility(View.GONE);
					layout_shopcart.setVisibility(View.GONE)
					;
				} else {
					// An empty cart shows the empty-cart layout and returns the count with
					// RESULT_OK.
					layout_shopcart.setVisibility(View.VISIBLE);
					checkBox.setVisibility(View.GONE);
					Intent carnew = new Intent();
					// getCartCount answers later, so the extra put next still holds the earlier
					// count; its response calls setResult again with the fresh one.
					getCartCount();
					carnew.putExtra("result", cartall);
					LogUtils.zw("CARTALL" + cartall);
					setResult(RESULT_OK, carnew);
				}
			} else if (msg.what == 8) {
				// Message 8 carries an Integer count that is returned under "carnum" with result
				// code 2; the log and toast appear only when UrlUtil.TOAST_LOG_ON_Off is set.
				int carnum = (Integer) msg.obj;
				if (UrlUtil.TOAST_LOG_ON_Off) {
					LogUtils.zw("carnum" + carnum);
					ToastUtils.show(ShoppingCartActivity.this, "carnum" + carnum);
				}
				Intent carnumIntent = new Intent();
				carnumIntent.putExtra("carnum", carnum);
				setResult(2, carnumIntent);
			}
		}
	};
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		// initViews must run first: the load started by init uses the views and the request queue
		// it sets up.
		initViews();
		init();
		NetUtil.setNoNetLayout(netManager, layout_no_net);
	}

	private void initViews() {
		iv = (TextView) this.findViewById(R.id.iv);
		tobe_shopping_loading = findViewById(R.id.tobe_shopping_loading);
		netManager = new NetManager(this);
		myApplication = (MallApplication) getApplication();
		mRequestQueue = myApplication.getRequestQueue();

		layout_shopcart = (RelativeLayout) findViewById(R.id.layout_shopcart);
		checkBox = (CheckBox) findViewById(R.id.all_check);
		listView = (PullToRefreshListView) findViewById(R.id.main_listView);
		// Only pulling from the bottom is enabled, so onPullUpToRefresh is the callback that
		// fires, and it loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);

		popTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
		popDelete = (TextView) findViewById(R.id.delete);
		popCheckOut = (TextView) findViewById(R.id.checkOut);
		layout = (LinearLayout) findViewById(R.id.price_relative);
		layout_no_net = (RelativeLayout) findViewById(R.id.layout_no_net);

		ClickListener cl = new ClickListener();
		checkBox.setOnClickListener(cl);
		popDelete.setOnClickListener(cl);
		popCheckOut.setOnClickListener(cl);
		layout_no_net.setOnClickListener(cl);
		iv.setOnClickListener(cl);
		userId = PreferencesUtils.getString(this, "userId");
	}

	private void init() {
		getListData();
		loadData();
	}

	private void getListData() {
		// Gives the static list a fresh instance before the first load, so no earlier contents
		// carry over into this screen.
		ShoppingCanst.list = new ArrayList<shopBean>();
	}

	int bflage = 0;

	private final class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the offline layout retries the cart load.
			case R.id.layout_no_net:
				loadData();
				break;
			case R.id.iv:
				onBackPressed();
				finish();
				break;
			case R.id.all_check:
				selectedAll();
				break;
			case R.id.delete:
				// The result is "" for an empty cart, "1" when nothing is selected, or else the
				// selected row positions joined by commas.
				String shopIndex = deleteOrCheckOutShop();
				if (shopIndex == "") {
					ToastUtils.show(ShoppingCartActivity.this, "没有可以删除的商品");
				} else if (shopIndex == "1") {
					ToastUtils.show(ShoppingCartActivity.this, "请选择要删除的商品");
				} else {
					showDialogDelete(shopIndex);
				}
				break;
			case R.id.checkOut:
				goCheckOut();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 去结算
	 */
	private void goCheckOut() {
		String shopIndex = deleteOrCheckOutShop();
		// "" (empty cart) and the literal "1" (nothing selected) of deleteOrCheckOutShop name no item
		if (shopIndex == "" || shopIndex == "1") {
			ToastUtils.show(this, "请选择要结算的商品");
			return;
		}
		Intent checkOutIntent = new Intent(this, CheckOutActivity.class);
		checkOutIntent.putExtra("shopIndex", shopIndex);
		// Rows from different stores get a dialog instead of checkout; checkout itself is started
		// with request code 200.
		boolean flag = isSameShop(shopIndex);
		if (!flag) {
			DialogUtil.showDialog(this, "相同店铺的商品才能一起结算", false);
		} else {
			startActivityForResult(checkOutIntent, 200);
		}

	}

	/**
	 * The checkout result is not read here; onResume runs when this activity returns to the front
	 * and reloads page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 判断是否同一个店铺
	 */
	private boolean isSameShop(String shopIndex) {

		// Neighbours are compared in order: for "0,2,3", row 0's store name against row 2's, then
		// row 2's against row 3's. The first difference returns false, so true means all the rows
		// share one store.
		String index[] = shopIndex.split(",");
		boolean b = false;
		if (index.length != 1) {
			for (int i = 0; i < index.length - 1; i++) {
				if (list.get(Integer.valueOf(index[i])).getStoreName()
						.equals(list.get(Integer.valueOf(index[i + 1]))
								.getStoreName())) {
					b = true;
				} else {
					return false;
				}
			}
		} else {
			// A single selected row always passes.
			return true;
		}

		return b;
	}

	/**
	 * 全选
	 */
	private void selectedAll() {
		for (int i = 0; i < list.size(); i++) {
			ShopAdapter.getIsSelected().put(i, flag);
		}
		// adapter is set only by handler message 1 with a non-null list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 判断哪些需要删除
	 */
	private String deleteOrCheckOutShop() {
		String shopid = "";
		if (list.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				// Each entry is unboxed, so every row position needs a value in the selection map.
				if (ShopAdapter.getIsSelected().get(i)) {
					sb.append(i);
					sb.append(",");
				}
			}
			if (sb.length() > 0) {
				// Drops the trailing comma, so rows 0 and 2 selected give "0,2".
				sb.deleteCharAt(sb.length() - 1);
				shopid = sb.toString();
			} else {
				shopid = "1";
			}
		}
		return shopid;
	}

	/**
	 * 删除商品对话框
	 */
	private void showDialogDelete(String shopIndex) {

		// Positions arrive in ascending order from deleteOrCheckOutShop.
		final String[] delShopIndex = shopIndex.split(",");
		new AlertDialog.Builder(this)
				.setMessage("您确定删除这" + delShopIndex.length + "商品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String ids = "";
						String gc_id = "";
						// Walks from the last position to the first, so each removal leaves the
						// lower positions unchanged: for "1,3", row 3 is removed before row 1.
						// Both id strings end with a comma, e.g. "5,7,".
						for (int i = delShopIndex.length - 1; i >= 0; i--) {
							int index = Integer.valueOf(delShopIndex[i]);
							ids += ShoppingCanst.list.get(index).getId() + ",";
							gc_id += ShoppingCanst.list.get(index).getGcId()
									+ ",";
							ShoppingCanst.list.remove(index);
						}
						delCarShop(ids, gc_id);
						// Running selectedAll with false deselects every remaining row; flag then
						// goes back to true so the next tap selects all.
						flag = false;
						selectedAll();
						flag = true;
						// The last known count until delCarShop's answer asks for the new one.
						Intent carnew = new Intent();
						carnew.putExtra("result", cartall);
						LogUtils.zw("CARBBB" + cartall);
						setResult(RESULT_OK, carnew);
					}
				}).setNeutralButton("取消", null).show();

	}

	/**
	 * The worker thread only queues the request, and Volley runs the listeners on the main thread,
	 * where cartall is written. Errors are dropped and leave cartall unchanged.
	 */
	private void getCartCount() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Its own request: a cart load may run on another thread at the same time.
				final PostStringRequest postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "gcProductCount.htm?userId=" + userId + "&&userName="
						+ userName + "&&time=" + time + "&&sign=" + sign,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								List<String> list = ListStringJsonParser
										.parserJSON(response);
								// The first element of the parsed response is taken as the cart
								// count, and returned with RESULT_OK once it is here.
								cartall = Integer.parseInt(list.get(0));
								Intent carnew = new Intent();
								carnew.putExtra("result", cartall);
								setResult(RESULT_OK, carnew);
								LogUtils.zw("abcdfg" + cartall);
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

	/**
	 * Same count request as getCartCount with a different log tag; onResume calls it.
	 */
	private void getCartCounts() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Its own request: the cart load runs on another thread at the same time and sets the field.
				final PostStringRequest postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "gcProductCount.htm?userId=" + userId + "&&userName="
						+ userName + "&&time=" + time + "&&sign=" + sign,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								List<String> list = ListStringJsonParser
										.parserJSON(response);
								cartall = Integer.parseInt(list.get(0));
								Intent fob = new Intent();
								fob.putExtra("result", cartall);
								setResult(RESULT_OK, fob);
								LogUtils.zw("jjc" + cartall);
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

	/**
	 * 删除购物车商品
	 */
	private void delCarShop(final String ids, final String gc_id) {
		// Shows the list's refreshing indicator; handler message 1 ends it when a cart load
		// returns.
		listView.setRefreshing();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The ids parameter carries the gc_id string that the dialog built.
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "delete_goods_cart.htm?userName=" + userName
						+ "&&time=" + time + "&&sign=" + sign + "&&userid="
						+ userId + "&&ids=" + gc_id,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// When the response arrives and the shared list is empty, the
								// select-all box is hidden. The count is asked once the lines are gone.
								if (ShoppingCanst.list.size() <= 0) {
									checkBox.setVisibility(View.GONE);
								}
								getCartCount();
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

	private void loadData() {
		LogUtils.zw("TAG" + UrlUtil.BASIC_URL + "shopCart.htm?userName="
				+ userName + "&&time=" + time + "&&userid="
				+ userId + "&&page=" + page);
		// The offline layout is hidden and the loading view is shown until message 1 or the error
		// listener hides it.
		layout_no_net.setVisibility(View.GONE);
		tobe_shopping_loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				postStringRequest = new PostStringRequest(UrlUtil.BASIC_URL
						+ "shopCart.htm?userName=" + userName + "&&time=" + time
						+ "&&sign=" + sign + "&&userid=" + userId + "&&page="
						+ page, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<shopBean> beans = ShopBeanJsonParser
								.parserJSON(response);
						// Parsing happens in the listener; the handler gets the list, possibly
						// null, as message 1.
						Message msg = handler.obtainMessage(1);
						msg.obj = beans;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On any request error the offline layout appears, and tapping it calls
						// loadData again.
						tobe_shopping_loading.setVisibility(View.GONE);
						layout_no_net.setVisibility(View.VISIBLE);
					}
				});
				mRequestQueue.add(postStringRequest);
			}
		}).start();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page replaces the current rows because message 1 clears the shared list; the
		// box is unchecked and the total bar hidden along with it.
		page++;
		loadData();
		checkBox.setChecked(false);
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back to the first page: each load replaces the cart (onCreate has loaded page 1 already).
		page = 1;
		checkBox.setChecked(false);
		layout.setVisibility(View.GONE);
		loadData();
		// Hides the loading view right after loadData showed it, so a resume reload runs without
		// it.
		tobe_shopping_loading.setVisibility(View.GONE);
		// Also fetches the count, so a result is set even when the cart has items.
		getCartCounts();
	}

}
