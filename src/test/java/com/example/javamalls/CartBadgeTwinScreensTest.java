/*
 * Drives the shop's activities under Robolectric and checks them against cart and catalogue data
 * the server holds, all set up through get calls. Tests that depend on a user call login first,
 * then seed the server, and only then build or launch the activity, because each screen reads the
 * user and the data when it starts. Loading finishes asynchronously, so results are polled with
 * waitUntil instead of read at once. Taps are checked through the intent the shadow recorded;
 * getNextStartedActivity consumes that intent, so each tap is followed by exactly one read.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.javamalls.activity.ActivityPersonnal;
import com.example.javamalls.activity.AllOrders;
import com.example.javamalls.activity.GoodsCollectionActivity;
import com.example.javamalls.activity.JoggleActivity;
import com.example.javamalls.activity.OrderListActivity;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.activity.ShoppingCartActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.activity.SortActivity;
import com.example.javamalls.activity.StoreActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.activity.TobeCancleActivity;
import com.example.javamalls.activity.TobeCompletedActivity;
import com.example.javamalls.activity.TobeEvaluadedActivity;
import com.example.javamalls.activity.TobePayActivity;
import com.example.javamalls.activity.TobeReceivedActivity;
import com.example.javamalls.activity.TobeSendActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.widget.BadgeView;
import com.example.javamalls.widget.DataLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's cart badge, the screens that are twins of others, started as activities, and the brand loader. */
public class CartBadgeTwinScreensTest extends MallTestBase {

	/** The buyer's cart: 大白种公猪 (store 7) and 大白精液 (store 8), one line each. */
	void fillBuyersCart() throws Exception {
		get("add_goods_cart.htm?userId=1001&goods_id=101&count=1&gsp=11,21&store_id=7");
		get("add_goods_cart.htm?userId=1001&goods_id=201&count=2&gsp=31&store_id=8");
	}

	/**
	 * Looks among the siblings of iv_me for the first BadgeView and returns null when there is
	 * none yet, which lets waitUntil poll until the badge has been added.
	 */
	static BadgeView cartBadge(Activity main) {
		ViewGroup box = (ViewGroup) main.findViewById(R.id.iv_me).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) box.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of the given view id in each row of a list. */
	static List<String> rows(ListView list, int textId) {
		// getView is called with a null convertView, so every position gets a fresh row and the
		// result does not depend on which rows are on screen; with no adapter the loop never runs
		// and the list is empty.
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
			// Throws if a row lacks textId or that view is not a TextView, so a wrong id fails the
			// test at once.
			texts.add(((TextView) adapter.getView(p, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	@Test
	public void cartBadgeCountsTheLoggedInUsersCartLines() throws Exception {
		login(BUYER);
		final Activity empty = LauncherTest.launch();
		// With an empty cart the badge is still added but stays GONE, so the test waits for it to
		// exist before checking its visibility.
		waitUntil("cart count", () -> cartBadge(empty) != null);
		assertEquals(View.GONE, cartBadge(empty).getVisibility());

		// Goods 101 with count 1 and goods 201 with count 2 are three items but two lines, so the
		// expected "2" shows that the badge counts lines, not quantities.
		fillBuyersCart();
		// A second launch makes the hub read the count after the cart has been filled.
		final Activity main = LauncherTest.launch();
		waitUntil("cart badge", () -> cartBadge(main) != null);
		assertEquals(View.VISIBLE, cartBadge(main).getVisibility());
		assertEquals("2", cartBadge(main).getText().toString());
	}

	@Test
	public void personnalTwinShowsTheUserAndOpensItsEntries() throws Exception {
		login(BUYER);
		// setup runs the activity through create, start and resume, so the user section is already
		// filled in.
		ActivityController<ActivityPersonnal> controller = Robolectric.buildActivity(ActivityPersonnal.class).setup();
		ActivityPersonnal me = controller.get();
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout_user).getVisibility());
		assertEquals(BUYER, ((TextView) me.findViewById(R.id.text_user_name)).getText().toString());
		tap(me.findViewById(R.id.text_personnal_concern));
		next(me, GoodsCollectionActivity.class);
		tap(me.findViewById(R.id.lo_look_orderlist));
		assertEquals(5, ((ViewPager) next(me, AllOrders.class).findViewById(R.id.pager)).getAdapter().getCount());
		// Destroying the activity must leave no receiver for the "DELDATA" action registered with
		// the application.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("DELDATA")).isEmpty());
	}

	@Test
	public void sortTwinShowsRootsAndTheChosenRootsChildren() throws Exception {
		final SortActivity sort = Robolectric.buildActivity(SortActivity.class).setup().get();
		final ListView roots = (ListView) sort.findViewById(R.id.listview_root);
		final ListView subs = (ListView) sort.findViewById(R.id.listview_sub);
		// Before any click the sub list already shows the children of the first root.
		waitUntil("categories", () -> roots.getCount() == 6);
		assertEquals("[种猪, 精液, 动保, AI用品, 设备, 店铺]", rows(roots, R.id.tv_root_name).toString());
		assertEquals("[种猪品种, 商品母猪]", rows(subs, R.id.tv_title).toString());

		// Clicking position 1 picks the second root. Idling the main looper runs the posted list
		// update before the sub rows are read.
		roots.performItemClick(roots.getChildAt(1), 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[猪精液, 精液辅料]", rows(subs, R.id.tv_title).toString());
		tap(subs.getAdapter().getView(0, null, subs).findViewById(R.id.tv_title));
		// The default of 0 tells a missing extra apart from the expected category id.
		assertEquals(65950L, next(sort, SearchConditionActivity.class).getIntent().getLongExtra("gc_id", 0));

		tap(sort.findViewById(R.id.iv_fenlei));
		assertEquals(SkyMainActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
		// The category icon opens the hub and also finishes this screen.
		assertTrue(sort.isFinishing());
	}

	@Test
	public void shoppingCartTwinShowsAndDeletesTheCart() throws Exception {
		login(BUYER);
		fillBuyersCart();
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final PullToRefreshListView lines = (PullToRefreshListView) cart.findViewById(R.id.main_listView);
		// One shop_name row per store, and the two lines belong to stores 7 and 8, so the list
		// holds two rows.
		waitUntil("cart lines", () -> FavouritesHistoryTest.rows(lines, R.id.shop_name).size() == 2);
		waitUntil("line count as result", () -> shadowOf(cart).getResultIntent() != null);
		BuyerOrdersTest.drain();
		// With nothing selected, checkout and delete only show a toast and start nothing.
		tap(cart.findViewById(R.id.checkOut));
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
		tap(cart.findViewById(R.id.delete));
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

		// all_check selects both lines, so delete asks for confirmation and the message carries
		// the count 2.
		tap(cart.findViewById(R.id.all_check));
		tap(cart.findViewById(R.id.delete));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定删除这2商品吗？", shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		// Polls the server's count endpoint until it reports zero lines, so the list check below
		// runs against the emptied cart.
		waitUntil("cart emptied on the server", () -> get("gcProductCount.htm?userId=1001").contains("[\\\"0\\\"]"));
		assertEquals(0, FavouritesHistoryTest.rows(lines, R.id.shop_name).size());
		// The result extra follows the new line count, going to 0 once the cart is empty.
		waitUntil("the new count as result", () -> shadowOf(cart).getResultIntent().getIntExtra("result", -1) == 0);
		tap(cart.findViewById(R.id.checkOut));
		// An empty cart still starts nothing on checkout.
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void storeTwinListsAllStoresAndOpensOne() throws Exception {
		StoreActivity stores = Robolectric.buildActivity(StoreActivity.class).setup().get();
		final ListView list = (ListView) stores.findViewById(R.id.list_bound_screening);
		waitUntil("stores", () -> rows(list, R.id.groupcontent).size() == 5);
		assertEquals("[安康动保, 北方养殖设备, 华育种猪场, 牧原精液站, 中牧器械]", rows(list, R.id.groupcontent).toString());
		// The row at position 3 of the sorted list is opened, and its name must come back as the
		// storename extra.
		tap(list.getAdapter().getView(3, null, list).findViewById(R.id.layout_bound));
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("牧原精液站", store.getStringExtra("storename"));
	}

	@Test
	public void orderListTwinOpensEachStatesList() throws Exception {
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// rows and screens are parallel arrays: tapping rows[i] must open screens[i], so both must
		// keep the same length and order.
		int[] rows = {R.id.layout_tobepay, R.id.layout_tobesend, R.id.layout_tobereceived, R.id.layout_tobeevaluation,
				R.id.layout_tobecompleted, R.id.layout_tobecancle};
		Class<?>[] screens = {TobePayActivity.class, TobeSendActivity.class, TobeReceivedActivity.class,
				TobeEvaluadedActivity.class, TobeCompletedActivity.class, TobeCancleActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tap(orders.findViewById(rows[i]));
			// Reading the intent consumes it, so each pass sees only the screen its own tap
			// opened.
			Intent opened = shadowOf(orders).getNextStartedActivity();
			assertNotNull(opened);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	/** widget.DataLoader (used by no screen) loads the brands as the brand picker does. */
	@Test
	public void brandLoaderHandsOverTheLoadedBrandsOrItsFailure() throws Exception {
		// Collects, in call order, the brand count of each successful load or "failed" for each
		// failed one.
		final List<Object> got = new ArrayList<Object>();
		// The application object is passed twice, once as a plain context and once as a
		// MallApplication.
		DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication(), (MallApplication) RuntimeEnvironment.getApplication());
		loader.setOnCompletedListerner(new DataLoader.OnCompletedListener() {
			public void onCompletedFailed(String msg) {
				got.add("failed");
			}

			public void onCompletedSucceed(List<Bound> bounds) {
				got.add(bounds.size());
			}

			// Count callbacks are ignored; only success or failure is recorded.
			public void getCount(int count) {
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		// A page size of 20 is more than the six brands expected, so a single page returns them
		// all.
		params.put("page_size", "20");
		loader.startLoading(params);
		waitUntil("brands", () -> !got.isEmpty());
		assertEquals(Arrays.asList((Object) 6), got); // the stand-in's six brands
		// Stopping the server makes the second load fail, so got grows to two entries with
		// "failed" second; the server is not used again after this point.
		server.stop();
		loader.startLoading(params);
		waitUntil("the failure", () -> got.size() == 2);
		assertEquals("failed", got.get(1));
	}

	@Test
	public void joggleDemoScreenStarts() throws Exception {
		JoggleActivity demo = Robolectric.buildActivity(JoggleActivity.class).setup().get();
		// The demo screen is only checked for showing its title text somewhere in its view tree.
		assertNotNull(AboutAdvertScanTest.withText(demo.getWindow().getDecorView(), "接口演示"));
	}
}
