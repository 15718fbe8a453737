/*
 * Covers the goods detail screen and its review list, reusing StoreDetailTest's helpers to find
 * rows by text, tap them, settle and pull up. A detail is reached either from the home tab's
 * recommended grid or from a store's goods list. Each check waits for the asynchronous load before
 * asserting. Actions on the detail are verified through their toasts with tapForToast, and their
 * lasting effect by relaunching and visiting the cart, favourites and history. Some adapter rows
 * are rebound with a reused convert view to check that every field is overwritten.
 */
package com.example.javamalls;

import static com.example.javamalls.StoreDetailTest.find;
import static com.example.javamalls.StoreDetailTest.list;
import static com.example.javamalls.StoreDetailTest.openStoreLoaded;
import static com.example.javamalls.StoreDetailTest.pullUp;
import static com.example.javamalls.StoreDetailTest.rows;
import static com.example.javamalls.StoreDetailTest.settle;
import static com.example.javamalls.StoreDetailTest.tapRow;
import static com.example.javamalls.StoreDetailTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.javamalls.activity.EvaluationActivity;
import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.GoodsCollectionActivity;
import com.example.javamalls.activity.GoodsRecordsActivity;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.empty.EvaluationBO;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The goods detail, what it adds (cart, favourite, history) and all reviews. */
public class GoodsDetailTest extends MallTestBase {

	/** Taps a recommended goods cell on the home tab. */
	static Good_DetailsMain openFromHome(Activity main, final String name) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_recommend);
		// Waiting for exactly one match lets the grid load and makes the following tap
		// unambiguous.
		waitUntil("recommended goods", () -> find(grid, name).size() == 1);
		tapRow(grid, name);
		return next(main, Good_DetailsMain.class);
	}

	static ListView plain(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Taps a view and waits for the next toast, which must show the text. */
	static void tapForToast(View view, String toast) throws Exception {
		// The count is taken before the tap, so an older toast with the same text cannot end the
		// wait; only a new toast does, and its text must then match exactly.
		final int shown = ShadowToast.shownToastCount();
		tap(view);
		waitUntil("toast " + toast, () -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Which of a review row's 16 credit icons are visible. */
	static List<Integer> creditIcons(View row) {
		// Results are indexes into this array, so a reported 1 means the icon with id iv_start1.
		int[] ids = {R.id.iv_start0, R.id.iv_start1, R.id.iv_start2, R.id.iv_start3, R.id.iv_start4, R.id.iv_start5,
				R.id.iv_start6, R.id.iv_start7, R.id.iv_start8, R.id.iv_start9, R.id.iv_start10, R.id.iv_start11,
				R.id.iv_start12, R.id.iv_start13, R.id.iv_start14, R.id.iv_start15};
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				out.add(i);
			}
		}
		return out;
	}

	/** A recommended goods on the home tab opens its detail: goods, store, specs, first reviews. */
	@Test
	public void detailShowsGoodsSpecsAndReviews() throws Exception {
		Activity main = LauncherTest.launch();
		final Good_DetailsMain detail = openFromHome(main, "大白精液");
		assertEquals("大白精液", text(detail, R.id.tv_goods_details_name));
		assertEquals("￥45.00", text(detail, R.id.tv_goods_details_price));
		assertEquals("牧原精液站", text(detail, R.id.tv_goods_details_store));
		final ListView specs = plain(detail, R.id.lv_goods_details_property);
		waitUntil("specs", () -> rows(specs).size() == 1);
		// Settling before getChildAt makes the spec row laid out and readable.
		settle();
		assertEquals("规格 80ml 100ml ", StoreDetailTest.texts(specs.getChildAt(0)));
		final ListView reviews = plain(detail, R.id.lv_goods_details_remarks);
		waitUntil("reviews", () -> find(reviews, "精液活力好，受胎率高。").size() == 1);
		// With one review shown, the no-reviews text must stay hidden.
		assertEquals(1, rows(reviews).size());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_goods_details_no_remarks).getVisibility());
	}

	/** Logged in, the chosen spec goes to the cart, the goods to the favourites, the visit to the history. */
	@Test
	public void addChosenSpecToCartFavourAndBrowseHistory() throws Exception {
		login(BUYER);
		Activity main = LauncherTest.launch();
		final Good_DetailsMain detail = openFromHome(main, "大白种公猪");
		final ListView specs = plain(detail, R.id.lv_goods_details_property);
		waitUntil("specs", () -> rows(specs).size() == 2);
		// a row view reused for the other spec shows that spec's options
		View reused = specs.getAdapter().getView(1, specs.getAdapter().getView(0, null, specs), specs);
		assertEquals(StoreDetailTest.texts(specs.getChildAt(1)), StoreDetailTest.texts(reused));
		// every spec must be chosen, in the order shown
		tapForToast(detail.findViewById(R.id.btn_goods_details_cart), "请选择体重");
		tapText(detail, "100-120kg");
		tapForToast(detail.findViewById(R.id.btn_goods_details_cart), "请选择等级");
		tapText(detail, "特级");
		tapForToast(detail.findViewById(R.id.btn_goods_details_cart), "加入购物车成功");
		tapForToast(detail.findViewById(R.id.tv_goods_details_favorite), "收藏成功");
		assertEquals("已收藏", text(detail, R.id.tv_goods_details_favorite));

		// A second main activity is launched to read the cart, favourites and history as the
		// server now holds them.
		final Activity after = LauncherTest.launch();
		tap(after.findViewById(R.id.rl_me));
		final ListView cart = list(after, R.id.main_listView);
		waitUntil("cart line", () -> find(cart, "大白种公猪").size() == 1);
		String line = rows(cart).get(find(cart, "大白种公猪").get(0));
		// The cart line must name both chosen options; the line itself is the failure message.
		assertTrue(line, line.contains("100-120kg") && line.contains("特级"));

		tap(after.findViewById(R.id.rl_my));
		tap(after.findViewById(R.id.text_personnal_concern));
		final GoodsCollectionActivity favourites = next(after, GoodsCollectionActivity.class);
		// Settling lets the favourites screen start its load before its list is read.
		settle();
		final ListView goods = list(favourites, R.id.lv_goodsconcert);
		waitUntil("favourite goods", () -> find(goods, "大白种公猪").size() == 1);
		tap(after.findViewById(R.id.text_goods_records));
		final GoodsRecordsActivity history = next(after, GoodsRecordsActivity.class);
		final ListView visits = list(history, R.id.lv_records);
		waitUntil("browse history", () -> find(visits, "大白种公猪").size() == 1);
	}

	/** Logged out both buttons open the login; 收藏 toggles; a refused add toasts 加入购物车失败. */
	@Test
	public void favouriteTogglesAndRefusals() throws Exception {
		// Opened from a store's goods list while logged out.
		Activity store = openStoreLoaded("北方养殖设备", 2);
		tapRow(list(store, R.id.search_condition_list), "自动料线");
		Good_DetailsMain detail = next(store, Good_DetailsMain.class);
		// Logged out, both the cart button and the favourite button must start the login.
		tap(detail.findViewById(R.id.btn_goods_details_cart));
		next(detail, LoginActivity.class);
		tap(detail.findViewById(R.id.tv_goods_details_favorite));
		next(detail, LoginActivity.class);

		login(BUYER);
		// The store and the detail are reopened after login so that the detail is built for the
		// buyer.
		store = openStoreLoaded("北方养殖设备", 2);
		tapRow(list(store, R.id.search_condition_list), "自动料线");
		detail = next(store, Good_DetailsMain.class);
		tapForToast(detail.findViewById(R.id.tv_goods_details_favorite), "收藏成功");
		tapForToast(detail.findViewById(R.id.tv_goods_details_favorite), "已取消收藏");
		assertEquals("收藏", text(detail, R.id.tv_goods_details_favorite));
		// 5 in stock: five adds merge into one line of 5, the sixth is refused
		for (int i = 0; i < 5; i++) {
			tapForToast(detail.findViewById(R.id.btn_goods_details_cart), "加入购物车成功");
		}
		// Once the stock is used up, the sixth add is refused.
		tapForToast(detail.findViewById(R.id.btn_goods_details_cart), "加入购物车失败");
	}

	/** 查看全部评价 lists the goods' reviews: masked name, date, text, the reviewer's credit icons; pull-up pages. */
	@Test
	public void allReviewsWithCreditIcons() throws Exception {
		Activity main = LauncherTest.launch();
		Good_DetailsMain detail = openFromHome(main, "大白精液");
		tap(detail.findViewById(R.id.tv_goods_details_remarks_all));
		final EvaluationActivity all = next(detail, EvaluationActivity.class);
		final ListView reviews = list(all, R.id.pl_goods_evaluated);
		waitUntil("reviews", () -> find(reviews, "精液活力好，受胎率高。").size() == 1);
		int at = find(reviews, "精液活力好").get(0);
		// A fresh row view is built for the matching position, so its content does not depend on
		// what is laid out.
		View row = reviews.getAdapter().getView(at, null, reviews);
		assertEquals("138***00005 2016-03-05 精液活力好，受胎率高。 ", StoreDetailTest.texts(row));
		// the reviewer has one seller rating (credit 50): one icon
		assertEquals(Arrays.asList(1), creditIcons(row));
		// the row view reused for a reviewer with a short name, no picture and a top credit
		final ImageView avatar = row.findViewById(R.id.img_evaluated);
		// Waiting for the picture first means the later null check shows that rebinding cleared
		// it, rather than that it never loaded.
		waitUntil("the reviewer's picture", () -> avatar.getDrawable() != null);
		EvaluationBO review = (EvaluationBO) reviews.getAdapter().getItem(at);
		// The adapter's own item is changed in place, so rebinding sees the new name, the picture
		// value "null" and credit 800.
		review.setEvaluate_user_name("张三");
		review.setEvaluate_user_headimg("null");
		review.setEvaluate_user_credit(800);
		// Rebinding the same row view must replace the name, clear the picture and show all 16
		// icons.
		reviews.getAdapter().getView(at, row, reviews);
		assertEquals("张三", text(row, R.id.tv_evaluated_name));
		assertNull(avatar.getDrawable());
		assertEquals(16, creditIcons(row).size());
		assertEquals(View.GONE, all.findViewById(R.id.evaluated_loading).getVisibility());

		// one page only: a pull-up keeps the one review
		final PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.pl_goods_evaluated);
		// The server has a single page, so the pull-up must end without repeating the review.
		pullUp(all, ptr);
		waitUntil("pull-up done", () -> !ptr.isRefreshing());
		assertEquals(1, find(reviews, "精液活力好").size());
	}

	/** With the server down the review list stops loading and says so. */
	@Test
	public void reviewsWithTheServerDown() throws Exception {
		server.stop();
		// The activity is started directly with goods 201 under the extra key, while no server is
		// running.
		EvaluationActivity all = Robolectric.buildActivity(EvaluationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class).putExtra("key", 201L)).setup().get();
		waitForToast("网络异常");
		// On failure, both the loading view and the pull-to-refresh indicator must stop.
		assertEquals(View.GONE, all.findViewById(R.id.evaluated_loading).getVisibility());
		assertFalse(((PullToRefreshListView) all.findViewById(R.id.pl_goods_evaluated)).isRefreshing());
	}

	/** A goods without reviews shows 暂无评价 on its detail and on the review list. */
	@Test
	public void noReviews() throws Exception {
		Activity main = LauncherTest.launch();
		final Good_DetailsMain detail = openFromHome(main, "三元母猪");
		tap(detail.findViewById(R.id.tv_goods_details_remarks_all));
		final EvaluationActivity all = next(detail, EvaluationActivity.class);
		// The review list shows its empty layout, and the detail's no-reviews text is visible too.
		waitUntil("no reviews", () -> all.findViewById(R.id.layout_no_evaluated).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_goods_details_no_remarks).getVisibility());
	}
}
