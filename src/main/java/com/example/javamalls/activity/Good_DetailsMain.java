/*
 * Builds the product detail screen from the Goods passed in the launching Intent and fills it with
 * requests on the shared Volley queue. Specifications and the first page of evaluations feed list
 * adapters, a browsing track is saved once per creation, and the favorite state is read again on
 * every resume. The userId read from preferences gates favoriting and adding to the cart: without
 * it those taps open LoginActivity, and onResume picks up the new id on return. Spec choices live
 * in GoodsPropertyAdapter's data map and become a comma list when the item is added to the cart.
 */
package com.example.javamalls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.javamalls.R;
import com.example.javamalls.activity.base.BaseActivity;
import com.example.javamalls.adapt.GoodsDetailRemarksAdapter;
import com.example.javamalls.adapt.GoodsPropertyAdapter;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.EvaluationBO;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.SpecificationPropertyBO;
import com.example.javamalls.json.EvaluatedJsonParser;
import com.example.javamalls.json.GoodsJsonParser;
import com.example.javamalls.json.SpecificationPropertyJsonParser;
import com.example.javamalls.util.ImageUtil;
import com.example.javamalls.util.IntentUtil;
import com.example.javamalls.util.PostStringRequest;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.ToastUtils;
import com.example.javamalls.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：商品信息、规格选择、评价，进入店铺、店内搜索、收藏商品、加入购物车。
 */
public class Good_DetailsMain extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "goods" extra in onCreate and dereferenced at once, so every launcher has to
	 * pass it.
	 */
	private Goods mgoods;
	private String storename;
	private RequestQueue mRequestQueue;
	/** 商品规格 */
	private List<SpecificationPropertyBO> property_data = new ArrayList<SpecificationPropertyBO>();
	private GoodsPropertyAdapter propertyAdapter;
	/** 商品评价（第一页） */
	private List<EvaluationBO> evaluations = new ArrayList<EvaluationBO>();
	private GoodsDetailRemarksAdapter remarksAdapter;
	private TextView tv_goods_details_favorite;
	/** 当前商品是否已收藏 */
	private boolean favorite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		mgoods = (Goods) getIntent().getSerializableExtra("goods");
		storename = getIntent().getStringExtra("storename");
		// 部分入口不传店铺名
		if (storename == null) {
			storename = mgoods.getGoods_store_name();
		}
		mRequestQueue = ((MallApplication) getApplication()).getRequestQueue();
		// initView has to run before the loads, because their callbacks call notifyDataSetChanged
		// on the adapters it creates.
		initView();
		loadProperty();
		loadEvaluation();
		// The track is saved only in onCreate: re-creating the activity saves another one, while a
		// plain resume does not.
		userId = PreferencesUtils.getString(this, "userId");
		if (userId != null) {
			saveTrack();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录页返回后重新读取用户
		userId = PreferencesUtils.getString(this, "userId");
		if (userId != null) {
			// onResume also runs right after onCreate, so the first favorite lookup happens here.
			loadFavorite();
		}
	}

	private void initView() {
		ImageUtil.displayImage(mgoods.getImg_head(), (ImageView) findViewById(R.id.img_goods_details_head),
				ImageUtil.getDisplayOptions());
		((TextView) findViewById(R.id.tv_goods_details_name)).setText(mgoods.getGoods_name());
		((TextView) findViewById(R.id.tv_goods_details_price)).setText("￥" + mgoods.getStore_price());
		((TextView) findViewById(R.id.tv_goods_details_salenum)).setText("销量：" + mgoods.getGoods_salenum());
		((TextView) findViewById(R.id.tv_goods_details_store)).setText(storename);
		// Html.fromHtml renders the details markup; null details leave the layout's text
		// untouched.
		if (mgoods.getGoods_details() != null) {
			((TextView) findViewById(R.id.tv_goods_details_info)).setText(Html.fromHtml(mgoods.getGoods_details()));
		}
		propertyAdapter = new GoodsPropertyAdapter(property_data, this);
		((ListView) findViewById(R.id.lv_goods_details_property)).setAdapter(propertyAdapter);
		remarksAdapter = new GoodsDetailRemarksAdapter(evaluations, this);
		ListView lv_goods_details_remarks = (ListView) findViewById(R.id.lv_goods_details_remarks);
		lv_goods_details_remarks.setAdapter(remarksAdapter);
		// The empty view shows until the evaluation response adds rows, and it stays if that
		// request fails.
		lv_goods_details_remarks.setEmptyView(findViewById(R.id.tv_goods_details_no_remarks));
		tv_goods_details_favorite = (TextView) findViewById(R.id.tv_goods_details_favorite);
		tv_goods_details_favorite.setOnClickListener(this);
		findViewById(R.id.img_goods_details_back).setOnClickListener(this);
		findViewById(R.id.layout_goods_details_store).setOnClickListener(this);
		findViewById(R.id.tv_goods_details_search).setOnClickListener(this);
		findViewById(R.id.tv_goods_details_remarks_all).setOnClickListener(this);
		findViewById(R.id.btn_goods_details_cart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_goods_details_back:
			finish();
			break;
		case R.id.layout_goods_details_store:
			Intent store = new Intent(this, StoreDetailActivity.class);
			store.putExtra("storename", storename);
			startActivity(store);
			break;
		case R.id.tv_goods_details_search:
			Intent search = new Intent(this, ShopSearchActivity.class);
			search.putExtra("storename", storename);
			search.putExtra("time", time);
			search.putExtra("sign", sign);
			search.putExtra("userName", userName);
			startActivity(search);
			break;
		case R.id.tv_goods_details_remarks_all:
			Intent remarks = new Intent(this, EvaluationActivity.class);
			// EvaluationActivity gets the goods id as a primitive long under "key"; longValue
			// unboxes the value from getId.
			remarks.putExtra("key", mgoods.getId().longValue());
			startActivity(remarks);
			break;
		case R.id.tv_goods_details_favorite:
			// userId is the value read in the latest onCreate or onResume, so a sign-in done
			// elsewhere counts only after this screen resumes.
			if (userId != null) {
				addFavorite();
			} else {
				IntentUtil.toNextActivity(this, LoginActivity.class);
			}
			break;
		case R.id.btn_goods_details_cart:
			if (userId != null) {
				addCart();
			} else {
				IntentUtil.toNextActivity(this, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/** 商品规格 */
	private void loadProperty() {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "goodsSpecification.htm?goods_id=" + mgoods.getId()
				+ "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null parse result leaves the list unchanged, and the error listener is
						// empty, so on failure the spec list simply stays empty.
						List<SpecificationPropertyBO> beans = SpecificationPropertyJsonParser.parserJSON(response);
						if (beans != null) {
							property_data.addAll(beans);
							propertyAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	/** 商品评价第一页 */
	private void loadEvaluation() {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "goods_evaluation_details.htm?goods_id=" + mgoods.getId()
				+ "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign + "&&page=1",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<EvaluationBO> beans = EvaluatedJsonParser.parserJSON(response);
						if (beans != null) {
							evaluations.addAll(beans);
							remarksAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	/** 浏览记录 */
	private void saveTrack() {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "track_goods_save.htm?user=" + userId + "&&id="
				+ mgoods.getId() + "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	/** 是否已收藏：在收藏的商品中查找 */
	private void loadFavorite() {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "favorite_goods.htm?currentPage=1&&user=" + userId
				+ "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<Goods> goods = GoodsJsonParser.parserJSON(response);
						// Ids are compared with equals, so equal values match even as different
						// boxed objects; for example, both ids 42 means found.
						boolean found = false;
						if (goods != null) {
							for (Goods g : goods) {
								if (mgoods.getId().equals(g.getId())) {
									found = true;
								}
							}
						}
						// This is called even when parsing fails or nothing matches, which resets
						// the label to "收藏".
						setFavorite(found);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	private void setFavorite(boolean b) {
		favorite = b;
		tv_goods_details_favorite.setText(b ? "已收藏" : "收藏");
	}

	/** add_goods_favorite.htm 为切换：已收藏则取消 */
	private void addFavorite() {
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "add_goods_favorite.htm?user=" + userId + "&&id="
				+ mgoods.getId() + "&&userName=" + userName + "&&time=" + time + "&&sign=" + sign,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response body is not read. Any successful answer flips the local
						// flag, and the toast shows the new state: false to true gives "收藏成功".
						setFavorite(!favorite);
						ToastUtils.show(Good_DetailsMain.this, favorite ? "收藏成功" : "已取消收藏");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(Good_DetailsMain.this, "收藏失败");
					}
				}));
	}

	/** 以所选规格加入购物车，每个规格都须选择 */
	private void addCart() {
		StringBuilder gsp = new StringBuilder();
		// Takes one chosen id per spec, in property_data order. For example, two specs chosen as
		// ids 5 and 9 give gsp "5,9". A spec with no choice stops here with a toast, and no
		// request is sent.
		for (SpecificationPropertyBO p : property_data) {
			String id = propertyAdapter.getData().get(p.getSpecId());
			if (id == null) {
				ToastUtils.show(this, "请选择" + p.getSpecName());
				return;
			}
			// A comma goes before every id except the first.
			gsp.append(gsp.length() > 0 ? "," : "").append(id);
		}
		// With no specs loaded, whether from an empty list or a failed request, the loop is
		// skipped and gsp is sent empty. count is always 1.
		mRequestQueue.add(new PostStringRequest(UrlUtil.BASIC_URL + "add_goods_cart.htm?userName=" + userName
				+ "&&time=" + time + "&&sign=" + sign + "&&userId=" + userId + "&&goods_id=" + mgoods.getId()
				+ "&&count=1&&gsp=" + gsp + "&&store_id=" + mgoods.getGoods_store_id(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ToastUtils.show(Good_DetailsMain.this, "加入购物车成功");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(Good_DetailsMain.this, "加入购物车失败");
					}
				}));
	}
}
