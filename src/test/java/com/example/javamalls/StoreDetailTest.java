/*
 * Robolectric tests of the store page (StoreDetailActivity), run against the app's server through
 * its Volley queue, with helpers that GoodsDetailTest shares. Lists are read as a user reads them:
 * each adapter row is built with getView and its visible texts or its goods name collected, and
 * taps go to the row or view found by that text. Pickers started for a result are run until they
 * finish, and their result is handed back to the opener. answers() counts finished requests to one
 * endpoint from the moment it is called, so a test creates its counter just before the action
 * whose answers it waits for. Tests wait with waitUntil for what the screen should show, and
 * settle() lets the main looper lay out and deliver pending work before an exact check.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.activity.ScreeningBoundActivity;
import com.example.javamalls.activity.SelectPriceActivity;
import com.example.javamalls.activity.ShopSearchActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A store's page, its search, its favourite toggle and its drawer filters. */
public class StoreDetailTest extends MallTestBase {

	// ---- helpers (GoodsDetailTest uses them too)

	/** What each row of the list's adapter shows (header/footer rows give ""), as a user reads it. */
	static List<String> rows(AdapterView<?> list) {
		// Each row is built fresh with getView(i, null, list), with no view to recycle, so it
		// needs no layout pass. Positions run over the adapter the list holds, which includes
		// header rows when a ListView has any, so they match the positions performItemClick takes
		// in tapRow.
		List<String> out = new ArrayList<>();
		// The adapter is read again on each pass, so a list with no adapter yet gives an empty
		// list rather than a NullPointerException.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** The visible texts under a view, each followed by a space. */
	static String texts(View view) {
		// GONE and INVISIBLE views give "" together with everything they hold, so hidden labels
		// never match; EditText and Button are TextViews and so give their text here.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// The trailing space keeps neighbouring texts apart: "华育" and "种猪场" read "华育 种猪场 ",
			// not one run-on word.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The goods names a goods list shows, in order (rows of condition_search_item). */
	static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without this id, such as header rows, are skipped, so indexes into names do not
			// line up with adapter positions; use find for positions.
			TextView name = (TextView) row.findViewById(R.id.text_condition_search_name);
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** The positions of the rows that show the text. */
	static List<Integer> find(AdapterView<?> list, String text) {
		List<Integer> out = new ArrayList<>();
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// This is a substring match: "大白" would find both 大白种公猪 and 大白精液（华育）, and tapRow then
			// refuses the tap because two rows match.
			if (rows.get(i).contains(text)) {
				out.add(i);
			}
		}
		return out;
	}

	/** Taps the one row that shows the text. */
	static void tapRow(AdapterView<?> list, String text) {
		List<Integer> at = find(list, text);
		// Fails on no match as well as on several; the message lists every row's text to show what
		// the list held.
		assertEquals("rows with " + text + ": " + rows(list), 1, at.size());
		// The click goes to the list's OnItemClickListener with the found position and the
		// adapter's id for it, but with a null view.
		list.performItemClick(null, at.get(0), list.getAdapter().getItemId(at.get(0)));
	}

	/** The list inside a PullToRefreshListView. */
	static ListView list(Activity a, int id) {
		// An id that is not a PullToRefreshListView fails with a ClassCastException; the returned
		// ListView is the one whose adapter holds the rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Lets the screen lay itself out (list rows are views only after a layout pass). */
	static void settle() {
		// Advances the main looper by 100 ms and runs what falls due, including layout passes and
		// answers already posted to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The visible view under root that shows exactly this text. */
	static View viewWithText(View root, String text) {
		// A hidden view and everything it holds are skipped, so a text under a GONE layout is
		// never tapped.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Unlike find, the text must be equal, not merely contained; the search is depth first and
		// returns the first match in child order.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the visible view that shows this text. */
	static void tapText(Activity a, String text) {
		// Settling first lets views that were just shown get laid out, so the search can reach
		// them as children.
		settle();
		View view = viewWithText(a.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, view);
		tap(view);
	}

	/** A user's pull-up at the end of the list: the widget turns to refreshing and calls its listener. */
	static void pullUp(PullToRefreshBase.OnRefreshListener2<ListView> screen, PullToRefreshListView list) {
		// The widget is first put into its refreshing state, as after a real drag; the screen's
		// pull-up handler is then called directly rather than through a touch gesture.
		list.setRefreshing();
		screen.onPullUpToRefresh(list);
	}

	/** Opens a picker for a result as `from` started it, lets `choose` act on it, and hands its result back. */
	static <T extends Activity> void pick(Activity from, Class<T> type, Chooser<T> choose) throws Exception {
		// Peeking leaves the started intent queued; it is kept here so that receiveResult can
		// match it to the request code it was started with.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		T picker = next(from, type);
		choose.on(picker);
		// choose must finish the picker, for example by tapping its confirm button; otherwise the
		// test fails here before any result is handed back.
		assertTrue(type.getSimpleName() + " still open", picker.isFinishing());
		// receiveResult looks up the request code of that intent and calls from's onActivityResult
		// with the picker's result code and data.
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Unlike java.util.function.Consumer, on may throw checked exceptions, so a chooser lambda
	 * need not catch them.
	 */
	interface Chooser<T> {
		void on(T picker) throws Exception;
	}

	static StoreDetailActivity openStore(String name) {
		// Only the store name is passed; brandAndKeywordModes builds the brand and keyword intents
		// itself.
		Intent intent = new Intent().putExtra("storename", name);
		return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
	}

	/** Opens a store's page as its store cell does and waits for its goods and its rating. */
	static StoreDetailActivity openStoreLoaded(String name, int goods) throws Exception {
		final StoreDetailActivity store = openStore(name);
		// Both conditions are awaited so a test starts with the goods and the rating both shown,
		// whichever arrives last; the "好评率" prefix accepts any percentage.
		waitUntil(name + " loaded", () -> names(list(store, R.id.search_condition_list)).size() == goods
				&& text(store, R.id.text_condition_search_people).startsWith("好评率"));
		return store;
	}

	/** Counts the answers the app has had from one endpoint (delivered on the main looper). */
	static AtomicInteger answers(Activity a, final String endpoint) {
		// Counting starts when the listener is added, so answers that finished earlier are not
		// counted.
		final AtomicInteger n = new AtomicInteger();
		((MallApplication) a.getApplication()).getRequestQueue().addRequestEventListener(
				new RequestQueue.RequestEventListener() {
					@Override
					public void onRequestEvent(Request<?> request, int event) {
						// Only REQUEST_FINISHED events count, and the URL must contain "/" +
						// endpoint + ".htm". So "search" matches /search.htm but not /search2.htm,
						// and the two endpoints are counted apart.
						if (event == RequestQueue.RequestEvent.REQUEST_FINISHED
								&& request.getUrl().contains("/" + endpoint + ".htm")) {
							n.incrementAndGet();
						}
					}
				});
		return n;
	}

	/**
	 * The six goods of 华育种猪场 in the page's default order; several tests compare whole lists
	 * against it.
	 */
	static final List<String> STORE7 = Arrays.asList("大白种公猪", "长白后备母猪", "杜洛克种公猪", "二元母猪", "三元母猪", "大白精液（华育）");

	/** A recommended store on the home tab opens its page: goods, name, rating, logo; sort tabs and pull-up. */
	@Test
	public void storePageFromHomeShowsGoodsRatingSortsAndPages() throws Exception {
		Activity main = LauncherTest.launch();
		final AdapterView<?> stores = (AdapterView<?>) main.findViewById(R.id.grid_bround);
		// The home tab's recommended stores arrive from the server, so the test waits until
		// exactly one cell shows this store.
		waitUntil("recommended stores", () -> find(stores, "华育种猪场").size() == 1);
		tapRow(stores, "华育种猪场");
		final StoreDetailActivity store = next(main, StoreDetailActivity.class);
		final ListView goods = list(store, R.id.search_condition_list);
		waitUntil("store goods", () -> names(goods).equals(STORE7));
		waitUntil("rating", () -> text(store, R.id.text_condition_search_people).equals("好评率:100%"));
		// The store's name is shown in the view whose id names a price.
		assertEquals("华育种猪场", text(store, R.id.text_condition_search_price));
		assertEquals("收藏店铺", text(store, R.id.text_store_attention));
		final ImageView logo = (ImageView) store.findViewById(R.id.img_condition_search_head);
		waitUntil("logo", () -> logo.getDrawable() != null);

		// The first tap on the price tab sorts the dearest first and the label gains ↓; the second
		// tap reverses to the cheapest first with ↑.
		tap(store.findViewById(R.id.text_price));
		waitUntil("dearest first", () -> names(goods).equals(Arrays.asList(
				"杜洛克种公猪", "大白种公猪", "长白后备母猪", "二元母猪", "三元母猪", "大白精液（华育）")));
		assertEquals("价格↓", text(store, R.id.text_price));
		tap(store.findViewById(R.id.text_price));
		waitUntil("cheapest first", () -> names(goods).size() == 6 && names(goods).get(0).equals("大白精液（华育）"));
		assertEquals("价格↑", text(store, R.id.text_price));
		// The sales tab sorts the best selling first: the best seller is 大白精液（华育） and the least
		// sold is 杜洛克种公猪. It also resets the price label to a plain 价格.
		tap(store.findViewById(R.id.text_salesvolume));
		waitUntil("best selling first", () -> names(goods).size() == 6 && names(goods).get(0).equals("大白精液（华育）")
				&& names(goods).get(5).equals("杜洛克种公猪"));
		assertEquals("价格", text(store, R.id.text_price));
		assertEquals("销量↓", text(store, R.id.text_salesvolume));

		// the store has one page: pulling up asks for page 2 and keeps the six rows, once each
		final AtomicInteger pages = answers(store, "search2");
		pullUp(store, (PullToRefreshListView) store.findViewById(R.id.search_condition_list));
		waitUntil("page 2 answered", () -> pages.get() == 1);
		// Page 2 is empty for this store, so the six rows stay, none of them doubled, in the sales
		// order set above.
		assertEquals(6, names(goods).size());
		assertEquals("大白精液（华育）", names(goods).get(0));

		// a row opens the goods detail
		tapRow(goods, "三元母猪");
		Good_DetailsMain detail = next(store, Good_DetailsMain.class);
		assertEquals("三元母猪", text(detail, R.id.tv_goods_details_name));
	}

	/** The page's search box lists the store's matching goods while typed; emptied, the store list is back. */
	@Test
	public void searchBoxListsMatchingStoreGoods() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		// Search hits go to a second list, which replaces the store's list on screen while the box
		// holds a keyword.
		final ListView found = list(store, R.id.search_condition_list_visit);
		((EditText) store.findViewById(R.id.search_edit)).setText("大白");
		// "大白" is contained in two of the goods names, so both are listed and nothing else.
		waitUntil("matches", () -> names(found).equals(Arrays.asList("大白种公猪", "大白精液（华育）")));
		assertEquals(View.VISIBLE, store.findViewById(R.id.search_condition_list_visit).getVisibility());
		assertEquals(View.GONE, store.findViewById(R.id.search_condition_list).getVisibility());
		((EditText) store.findViewById(R.id.search_edit)).setText("");
		final ListView goods = list(store, R.id.search_condition_list);
		waitUntil("store goods again", () -> names(goods).equals(STORE7));
		assertEquals(View.VISIBLE, store.findViewById(R.id.search_condition_list).getVisibility());
	}

	/** A box emptied before its keyword's answer has come shows the store's first page, once. */
	@Test
	public void boxEmptiedBeforeItsAnswerShowsFirstPageOnce() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		final AtomicInteger answers = answers(store, "search2");
		EditText box = (EditText) store.findViewById(R.id.search_edit);
		box.setText("长白");
		// Sleeping on the test thread lets the network answer arrive while the main looper, not
		// run in the meantime, has not handled it. The box is then emptied before that answer is
		// handled.
		Thread.sleep(500); // the answer is in, not yet handled
		box.setText("");
		// Two search2 answers are expected: the keyword's, and the store list's reload that
		// emptying the box asks for.
		waitUntil("keyword and store list answered", () -> answers.get() == 2);
		settle();
		// After both answers are handled, the store list shows its first page once: the late
		// keyword answer neither replaces it nor adds its rows.
		assertEquals(STORE7, names(list(store, R.id.search_condition_list)));
	}

	/** The rating shows the share of good reviews, e.g. one of two gives 好评率:50%. */
	@Test
	public void ratingShowsTheShareOfGoodReviews() throws Exception {
		get("order_evaluate_save.htm?userId=1005&orderId=9001&goodsCartId=4001&evaluateBuyerVal=0&evaluateInfo=ok");
		// The review saved above has evaluateBuyerVal=0. Per the expected text, it leaves 牧原精液站
		// with one good review out of two, and 1 / 2 gives 好评率:50%.
		StoreDetailActivity store = openStoreLoaded("牧原精液站", 6);
		assertEquals("好评率:50%", text(store, R.id.text_condition_search_people));
	}

	/** Opened for a brand, the page lists the store's goods of that brand; opened with a keyword, the goods of the stores it names, reload after reload. */
	@Test
	public void brandAndKeywordModes() throws Exception {
		// Besides the store name, a Bound extra named "brand" limits the page to the store's goods
		// of that brand.
		Intent brand = new Intent().putExtra("storename", "华育种猪场").putExtra("brand", new Bound(1L, "英国PIC", ""));
		final StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, brand).setup().get();
		// Four of the six goods are of 英国PIC; 杜洛克种公猪 and 二元母猪 are left out.
		waitUntil("英国PIC's goods of the store", () -> names(list(store, R.id.search_condition_list)).equals(
				Arrays.asList("大白种公猪", "长白后备母猪", "三元母猪", "大白精液（华育）")));

		// With a "keyword" extra, the page lists the goods of the stores the keyword names, here
		// 牧, not only the named store's goods.
		Intent keyword = new Intent().putExtra("storename", "牧原精液站").putExtra("keyword", "牧");
		final StoreDetailActivity found = Robolectric.buildActivity(StoreDetailActivity.class, keyword).setup().get();
		final ListView hits = list(found, R.id.search_condition_list);
		// Ten goods across the matching stores; only the count is checked.
		waitUntil("the goods of both stores with 牧", () -> names(hits).size() == 10);
		// each tap of 综合 loads them again with the same keyword
		final AtomicInteger loads = answers(found, "search");
		// Each round waits for its own answer, so the counter reads 1, 2 and then 3, and no two
		// taps are merged.
		for (int i = 1; i <= 3; i++) {
			tap(found.findViewById(R.id.text_comprehensive));
			final int n = i;
			waitUntil("load " + n, () -> loads.get() == n);
		}
		settle();
		// There are still ten rows after three reloads: each reload keeps the keyword and replaces
		// the list rather than adding to it.
		assertEquals(10, names(hits).size());
	}

	/** A hit of the search box opens its goods' detail, as a row of the store's list does. */
	@Test
	public void searchHitOpensGoodsDetail() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		final ListView found = list(store, R.id.search_condition_list_visit);
		((EditText) store.findViewById(R.id.search_edit)).setText("长白");
		waitUntil("the hit", () -> names(found).equals(Arrays.asList("长白后备母猪")));
		tapRow(found, "长白后备母猪");
		assertEquals("长白后备母猪", text(next(store, Good_DetailsMain.class), R.id.tv_goods_details_name));
	}

	/** Emptying the search box shows the store's first page again, also after a pull-up asked for page 2. */
	@Test
	public void emptiedSearchBoxAfterPagingShowsFirstPage() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		// The counter covers the pull-up, the keyword search and the reload after the box is
		// emptied, all of which go to search2.
		final AtomicInteger pages = answers(store, "search2");
		pullUp(store, (PullToRefreshListView) store.findViewById(R.id.search_condition_list));
		waitUntil("page 2 answered", () -> pages.get() == 1);
		((EditText) store.findViewById(R.id.search_edit)).setText("长白");
		waitUntil("matches", () -> names(list(store, R.id.search_condition_list_visit)).equals(Arrays.asList("长白后备母猪")));
		((EditText) store.findViewById(R.id.search_edit)).setText("");
		final ListView goods = list(store, R.id.search_condition_list);
		// Three answers are expected: page 2, the 长白 search, and the first page asked for when the
		// box is emptied. Waiting for the third avoids checking the list before that page is
		// handled.
		waitUntil("store goods answered", () -> pages.get() == 3);
		settle();
		assertEquals(STORE7, names(goods));
	}

	/** The goods detail's 店内搜索 searches that store; an empty keyword is refused; each search shows its own hits. */
	@Test
	public void shopSearchFromGoodsDetail() throws Exception {
		StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		tapRow(list(store, R.id.search_condition_list), "大白种公猪");
		Good_DetailsMain detail = next(store, Good_DetailsMain.class);
		tap(detail.findViewById(R.id.tv_goods_details_search));
		final ShopSearchActivity search = next(detail, ShopSearchActivity.class);
		// Tapped with the keyword box empty, the search is refused with a toast.
		tap(search.findViewById(R.id.search_btn));
		waitForToast("请输入关键词！");
		final ListView hits = list(search, R.id.search_condition_list);
		((EditText) search.findViewById(R.id.et_pupular_search)).setText("大白");
		tap(search.findViewById(R.id.search_btn));
		waitUntil("大白 hits", () -> names(hits).equals(Arrays.asList("大白种公猪", "大白精液（华育）")));
		((EditText) search.findViewById(R.id.et_pupular_search)).setText("长白");
		tap(search.findViewById(R.id.search_btn));
		// The test waits on containment and then asserts the whole list, which shows that the 大白
		// hits were replaced rather than kept alongside.
		waitUntil("长白 hits", () -> names(hits).contains("长白后备母猪"));
		assertEquals(Arrays.asList("长白后备母猪"), names(hits));
		tapRow(hits, "长白后备母猪");
		Good_DetailsMain other = next(search, Good_DetailsMain.class);
		assertEquals("长白后备母猪", text(other, R.id.tv_goods_details_name));
		assertEquals("华育种猪场", text(other, R.id.tv_goods_details_store));
	}

	/** Logged out, 收藏店铺 opens the login; logged in, it favours and unfavours the store. */
	@Test
	public void favourAndUnfavourStore() throws Exception {
		StoreDetailActivity store = openStoreLoaded("牧原精液站", 6);
		// Logged out, the tap starts LoginActivity rather than favouring the store.
		tap(store.findViewById(R.id.text_store_attention));
		next(store, LoginActivity.class);

		login(BUYER);
		// The page is opened again after login, because the page above was loaded while logged
		// out.
		store = openStoreLoaded("牧原精液站", 6);
		assertEquals("收藏店铺", text(store, R.id.text_store_attention));
		tap(store.findViewById(R.id.text_store_attention));
		waitForToast("收藏店铺成功");
		assertEquals("已收藏店铺", text(store, R.id.text_store_attention));
		// A newly opened page is awaited until it shows the favourite made above.
		final StoreDetailActivity again = openStore("牧原精液站");
		waitUntil("favourite shown", () -> text(again, R.id.text_store_attention).equals("已收藏店铺"));
		tap(again.findViewById(R.id.text_store_attention));
		waitForToast("取消收藏店铺");
		assertEquals("收藏店铺", text(again, R.id.text_store_attention));
	}

	/** The shown favourite state follows the server's latest favourites, also when the page reloads. */
	@Test
	public void favouriteStateFollowsLatestLookup() throws Exception {
		login(BUYER);
		// Another store is favoured first, so the buyer's favourites hold more than one store when
		// 牧原精液站's state is looked up.
		StoreDetailActivity other = openStoreLoaded("安康动保", 4);
		tap(other.findViewById(R.id.text_store_attention));
		waitForToast("收藏店铺成功");
		StoreDetailActivity first = openStoreLoaded("牧原精液站", 6);
		tap(first.findViewById(R.id.text_store_attention));
		waitForToast("收藏店铺成功");

		final StoreDetailActivity store = openStore("牧原精液站");
		waitUntil("favourite shown", () -> text(store, R.id.text_store_attention).equals("已收藏店铺"));
		tap(store.findViewById(R.id.text_store_attention));
		waitForToast("取消收藏店铺");
		// a sort tab reloads the page and looks the favourites up again
		final AtomicInteger lookups = answers(store, "favorite_stores");
		tap(store.findViewById(R.id.text_comprehensive));
		waitUntil("favourites looked up", () -> lookups.get() == 1);
		settle();
		// The reload's lookup no longer lists 牧原精液站, though 安康动保 is still there, so the label
		// stays 收藏店铺.
		assertEquals("收藏店铺", text(store, R.id.text_store_attention));
	}

	/** The drawer's price picker and brand picker narrow the store's goods; the brand narrows the search box's hits too. */
	@Test
	public void drawerFiltersByPriceAndBrand() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		((DrawerLayout) store.findViewById(R.id.screening_drawer_layout)).openDrawer(Gravity.END);
		tap(store.findViewById(R.id.layout_select_price));
		pick(store, SelectPriceActivity.class, price -> {
			((EditText) price.findViewById(R.id.pre_price)).setText("1000");
			((EditText) price.findViewById(R.id.end_price)).setText("3000");
			tap(price.findViewById(R.id.text_price_sure));
		});
		assertEquals("1000元~3000元", text(store, R.id.pre_end_price));
		// text_nickname_sure applies the drawer's filters and reloads the store's goods.
		tap(store.findViewById(R.id.text_nickname_sure));
		final ListView goods = list(store, R.id.search_condition_list);
		// The test waits on one name and then asserts the whole list, which checks exactly which
		// goods fall between 1000 and 3000.
		waitUntil("goods within the range", () -> names(goods).contains("三元母猪"));
		assertEquals(Arrays.asList("长白后备母猪", "二元母猪", "三元母猪"), names(goods));

		((DrawerLayout) store.findViewById(R.id.screening_drawer_layout)).openDrawer(Gravity.END);
		// The brand is added to the price range chosen above, not put in its place.
		pickBrands(store, "英国PIC");
		assertEquals("英国PIC", text(store, R.id.text_screening_bound));
		tap(store.findViewById(R.id.text_nickname_sure));
		// Both filters hold at once: of the three goods in range, the two of 英国PIC remain.
		waitUntil("英国PIC's goods within the range", () -> names(goods).equals(Arrays.asList("长白后备母猪", "三元母猪")));
		((EditText) store.findViewById(R.id.search_edit)).setText("种公猪");
		// "种公猪" is contained in both 大白种公猪 and 杜洛克种公猪, but the brand filter keeps only the first
		// among the hits.
		waitUntil("英国PIC's hit", () -> names(list(store, R.id.search_condition_list_visit)).equals(Arrays.asList("大白种公猪")));
	}

	/** Every brand checked in the drawer narrows the store's goods, not only the last one. */
	@Test
	public void drawerFiltersBySeveralBrands() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("牧原精液站", 6);
		// Two brands are checked; the three listed goods must come from both of them, not only
		// from the last one checked.
		pickBrands(store, "英国PIC", "托佩克");
		tap(store.findViewById(R.id.text_nickname_sure));
		final ListView goods = list(store, R.id.search_condition_list);
		waitUntil("both brands' goods", () -> names(goods).equals(Arrays.asList("大白精液", "长白精液", "杜洛克精液")));
	}

	/** Checks these brands in the drawer's brand picker and confirms it. */
	static void pickBrands(Activity store, String... names) throws Exception {
		// the picker loads its brands twice (on create and from its handler), each time with a new list
		final AtomicInteger loads = answers(store, "brand");
		tap(store.findViewById(R.id.layout_screening_bound));
		pick(store, ScreeningBoundActivity.class, brands -> {
			final ListView list = (ListView) brands.findViewById(R.id.list_bound_screening);
			// Both loads must be in, or a row checked now could be lost when the second load
			// brings a new list; the first name's row is awaited as well.
			waitUntil("brands", () -> loads.get() == 2 && find(list, names[0]).size() == 1);
			for (String name : names) {
				// Scrolling the row into view and settling makes it a laid-out child that
				// viewWithText can reach; a row far down the list has no view otherwise.
				list.setSelection(find(list, name).get(0));
				settle();
				// The check box is found in the row that holds the name: the name's parent first,
				// then its selectedContact view.
				tap(((View) viewWithText(list, name).getParent()).findViewById(R.id.selectedContact));
			}
			tap(brands.findViewById(R.id.sure));
		});
	}

	/** An empty price picker means 1 to 500 元; confirming the brand picker with none checked shows 全部. */
	@Test
	public void pickerDefaults() throws Exception {
		final StoreDetailActivity store = openStoreLoaded("华育种猪场", 6);
		tap(store.findViewById(R.id.layout_select_price));
		// Confirming with both boxes empty gives the default range of 1 to 500.
		pick(store, SelectPriceActivity.class, price -> tap(price.findViewById(R.id.text_price_sure)));
		assertEquals("1元~500元", text(store, R.id.pre_end_price));
		tap(store.findViewById(R.id.text_nickname_sure));
		final ListView goods = list(store, R.id.search_condition_list);
		// Of the store's goods, only 大白精液（华育） costs 500 or less.
		waitUntil("goods up to 500", () -> names(goods).equals(Arrays.asList("大白精液（华育）")));

		tap(store.findViewById(R.id.layout_screening_bound));
		pick(store, ScreeningBoundActivity.class, brands -> {
			final ListView list = (ListView) brands.findViewById(R.id.list_bound_screening);
			// All six brands are awaited, so the picker has finished loading before it is
			// confirmed with none checked.
			waitUntil("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
			tap(brands.findViewById(R.id.sure));
		});
		assertEquals("全部", text(store, R.id.text_screening_bound));
	}
}
