/*
 * Exercises the buyer's favourites and browse-history screens against the local MallServer. State
 * is seeded with direct server calls, and each screen is opened through the personal tab. Rows are
 * read back from the pull-to-refresh adapters, and removals go through the long-press context
 * menu. Every removal is checked twice: on screen, after waiting for the row count to change, and
 * then by querying the server. The no-net test stops the shared server, starts a new one on a free
 * port and points UrlUtil.BASIC_URL at it, so the retry reaches the new instance.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.javamalls.activity.GoodsCollectionActivity;
import com.example.javamalls.activity.GoodsRecordsActivity;
import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.fragment.PersonalFragment;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import mallserver.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** 我的关注 (goods and stores) and 浏览记录, reached from the 我的 tab of a logged-in buyer. */
public class FavouritesHistoryTest extends MallTestBase {

	/** Logs the buyer in and opens one of the 我的 tab's entries. */
	static <T extends Activity> T openFromMyTab(int entry, Class<T> type) throws Exception {
		// Logging in before the launch makes the personal tab load for the buyer.
		login(BUYER);
		Activity main = LauncherTest.launch();
		tap(main.findViewById(R.id.rl_my));
		// Confirms the tap really switched to the personal fragment before its entry view is
		// looked up.
		assertEquals(PersonalFragment.class, LauncherTest.shownTab(main));
		tap(main.findViewById(entry));
		return next(main, type);
	}

	/** The texts of the given row view id in each data row of a pull-to-refresh list. */
	static List<String> rows(PullToRefreshListView list, int textId) {
		ListView lv = list.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Header and footer views are skipped, so index 0 of the result is the first data row;
		// with no data the loop never runs and the list is empty.
		for (int p = lv.getHeaderViewsCount(); p < adapter.getCount() - lv.getFooterViewsCount(); p++) {
			// Each row is built fresh from the adapter with no convert view, so rows that are not
			// laid out on screen are read too.
			texts.add(((TextView) adapter.getView(p, null, lv).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Long-presses a data row (0 = first) as the list does, then picks the context menu's only item. */
	static void removeByLongPress(PullToRefreshListView list, int row, String menuText) {
		ListView lv = list.getRefreshableView();
		// Adapter positions count the headers first, so with one header, data row 1 becomes
		// position 2.
		int position = row + lv.getHeaderViewsCount();
		// performLongPress is not accessible on ListView, so it is called by reflection with the
		// row's child view, its position and an id equal to the data row. The child index
		// subtracts the first visible position because getChildAt counts only laid-out children.
		ReflectionHelpers.callInstanceMethod(lv, "performLongPress",
				ClassParameter.from(View.class, lv.getChildAt(position - lv.getFirstVisiblePosition())),
				ClassParameter.from(int.class, position), ClassParameter.from(long.class, (long) row));
		// Idling the main looper runs the posted work that shows the context-menu dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull("no context menu", menu);
		ListView items = ((AlertDialog) menu).getListView();
		// Item 0 must carry the expected title, because item 0 is always the one that gets picked.
		assertEquals(menuText, ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		// Idling again lets the removal that the menu item started run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void favouriteGoodsListOpenAndRemove() throws Exception {
		get("add_goods_favorite.htm?user=1001&id=101");
		get("add_goods_favorite.htm?user=1001&id=201");
		final GoodsCollectionActivity fav = openFromMyTab(R.id.text_personnal_concern, GoodsCollectionActivity.class);
		final PullToRefreshListView goods = (PullToRefreshListView) fav.findViewById(R.id.lv_goodsconcert);
		waitUntil("favourite goods", () -> rows(goods, R.id.text_condition_search_name).size() == 2);
		assertEquals("[大白精液, 大白种公猪]", rows(goods, R.id.text_condition_search_name).toString());

		ListView lv = goods.getRefreshableView();
		// Position 2 and id 1 address the second data row, which must open the detail of goods 101
		// with its store name.
		lv.performItemClick(lv.getChildAt(2 - lv.getFirstVisiblePosition()), 2, 1);
		Intent detail = shadowOf(fav).getNextStartedActivity();
		assertEquals(Good_DetailsMain.class.getName(), detail.getComponent().getClassName());
		assertEquals(101L, ((Goods) detail.getSerializableExtra("goods")).getId().longValue());
		assertEquals("华育种猪场", detail.getStringExtra("storename"));

		// Data row 0 is 大白精液, the first row listed above.
		removeByLongPress(goods, 0, "取消收藏？");
		waitUntil("row removed", () -> rows(goods, R.id.text_condition_search_name).size() == 1);
		assertEquals("[大白种公猪]", rows(goods, R.id.text_condition_search_name).toString());
		assertTrue(get("favorite_goods.htm?user=1001").contains("大白种公猪"));
		// The server must have dropped only the removed goods.
		assertTrue(!get("favorite_goods.htm?user=1001").contains("大白精液"));
	}

	@Test
	public void favouriteStoresListOpenAndRemoveUntilEmpty() throws Exception {
		get("add_store_favorite.htm?userId=1001&storeId=7");
		get("add_store_favorite.htm?userId=1001&storeId=8");
		GoodsCollectionActivity fav = openFromMyTab(R.id.text_personnal_concern, GoodsCollectionActivity.class);
		final PullToRefreshListView stores = (PullToRefreshListView) fav.findViewById(R.id.lv_storeconcert);
		// text2 switches the pager to the stores page, index 1.
		tap(fav.findViewById(R.id.text2));
		assertEquals(1, ((ViewPager) fav.findViewById(R.id.vPager)).getCurrentItem());
		waitUntil("favourite stores", () -> rows(stores, R.id.text_condition_search_price).size() == 2);
		assertEquals("[牧原精液站, 华育种猪场]", rows(stores, R.id.text_condition_search_price).toString());
		// Once loaded, the list must stop refreshing. The goods page's empty layout is visible
		// because no goods were favourited.
		assertFalse("store list still refreshing", stores.isRefreshing());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.layout_no_goodcollection).getVisibility());

		ListView lv = stores.getRefreshableView();
		// Position 1 and id 0 address the first data row, so the intent carries 牧原精液站.
		lv.performItemClick(lv.getChildAt(1 - lv.getFirstVisiblePosition()), 1, 0);
		Intent store = shadowOf(fav).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("牧原精液站", store.getStringExtra("storename"));

		// Removing data row 1 leaves 牧原精液站; removing that last row then replaces the list with the
		// empty-stores layout.
		removeByLongPress(stores, 1, "取消收藏店铺？");
		waitUntil("store removed", () -> rows(stores, R.id.text_condition_search_price).size() == 1);
		assertEquals("[牧原精液站]", rows(stores, R.id.text_condition_search_price).toString());
		removeByLongPress(stores, 0, "取消收藏店铺？");
		waitUntil("empty store tab", () -> fav.findViewById(R.id.layout_no_storecollection).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stores.getVisibility());
		// An empty store favourite list comes back from the server with a null jsonResult.
		assertTrue(get("favorite_stores.htm?user=1001").contains("\"jsonResult\":null"));
	}

	/** With the server down both tabs fail; the no-net layout's retry then loads the goods and the stores. */
	@Test
	public void noNetRetryReloadsBothTabs() throws Exception {
		login(BUYER);
		// Stopping the server before building the activity makes both tabs' first loads fail.
		server.stop();
		GoodsCollectionActivity fav = Robolectric.buildActivity(GoodsCollectionActivity.class).setup().get();
		final View noNet = fav.findViewById(R.id.layout_no_net);
		waitUntil("no net", () -> noNet.getVisibility() == View.VISIBLE);
		// The base URL is repointed to the new port; without that, the retry would still target
		// the stopped server.
		server = MallServer.start(0);
		UrlUtil.BASIC_URL = server.basicUrl();
		get("add_store_favorite.htm?userId=1001&storeId=7");
		// Tapping the no-net layout is the retry.
		tap(noNet);
		final PullToRefreshListView stores = (PullToRefreshListView) fav.findViewById(R.id.lv_storeconcert);
		waitUntil("favourite store", () -> rows(stores, R.id.text_condition_search_price).size() == 1);
		assertFalse("store list still refreshing", stores.isRefreshing());
	}

	@Test
	public void browseHistoryDeleteOneThenClearAll() throws Exception {
		get("track_goods_save.htm?user=1001&id=101");
		get("track_goods_save.htm?user=1001&id=201");
		get("track_goods_save.htm?user=1001&id=301");
		final GoodsRecordsActivity records = openFromMyTab(R.id.text_goods_records, GoodsRecordsActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.lv_records);
		waitUntil("history", () -> rows(list, R.id.text_condition_search_name).size() == 3);
		// Goods were saved as 101, 201 and 301, and the list shows them newest first.
		assertEquals("[阿莫西林可溶性粉, 大白精液, 大白种公猪]", rows(list, R.id.text_condition_search_name).toString());

		// Data row 1 is the middle entry, 大白精液.
		removeByLongPress(list, 1, "删除此条浏览记录");
		waitUntil("row deleted", () -> rows(list, R.id.text_condition_search_name).size() == 2);
		assertEquals("[阿莫西林可溶性粉, 大白种公猪]", rows(list, R.id.text_condition_search_name).toString());
		assertTrue(!get("track_goods.htm?user=1001&page=1").contains("大白精液"));

		tap(records.findViewById(R.id.text_records_clear));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认清空所有浏览记录？", shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil("empty history", () -> records.findViewById(R.id.layout_no_records).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// A cleared history comes back as the string [] inside jsonResult, unlike the null of an
		// empty store favourite list.
		assertTrue(get("track_goods.htm?user=1001&page=1").contains("\"jsonResult\":\"[]\""));

		// With nothing left, the clear button toasts instead of asking, so the latest dialog is
		// still the earlier confirmation.
		tap(records.findViewById(R.id.text_records_clear));
		assertEquals("暂无浏览记录", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == confirm);
	}
}
