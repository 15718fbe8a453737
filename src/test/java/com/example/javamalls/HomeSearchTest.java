/*
 * Exercises the home tab against the test server: the recommended goods and stores grids, the
 * banner that turns by itself, the cached goods shown when the server is unreachable, search by
 * typed and hot words, and the category icons. The class also holds the shared helpers that
 * GoodsListFilterTest imports. await adds looper time to each poll of waitUntil, and rows and
 * tapRow reach the data adapter under any header wrapper. pull builds a finger drag on a
 * pull-to-refresh view. calls() adds a listener to the application's Volley request queue, so it
 * only sees requests that finish after it is registered.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.javamalls.activity.AboutUsActitity;
import com.example.javamalls.activity.BoundActivity;
import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.SearchActivity;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.activity.SearchConditionPigActivity;
import com.example.javamalls.activity.SearchConditionSemenActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab, its search bar and its category entries. */
public class HomeSearchTest extends MallTestBase {

	/** A base URL where nothing listens: the server can't be reached. */
	static final String UNREACHABLE = "http://127.0.0.1:1/javamalls_pig_pc/index/mob/";

	/** Like waitUntil, but also lets the looper's clock run, which the pull-to-refresh animations need. */
	static void await(String what, final Callable<Boolean> condition) throws Exception {
		// Each poll first advances the main looper by 20 ms, so posted animation frames run
		// between checks.
		waitUntil(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.call();
		});
	}

	/** The texts of the shown TextViews under a view, in screen order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A hidden or gone view adds nothing, and neither do its children, so a GONE layout reads
		// as an empty list.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are skipped, so blank labels never appear as "" entries.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are walked depth-first in child order, which is the order the assertions
			// list the texts in.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static Adapter dataAdapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter; unwrapping keeps indexes
		// counting data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static AdapterView<?> listOf(View view) {
		// A pull-to-refresh list is unwrapped to its inner ListView; any other view must already
		// be an AdapterView, or the cast throws.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView()
				: (AdapterView<?>) view;
	}

	/** The text with the given id in every row of a list or grid, as the rows show it when scrolled to. */
	static List<String> rows(View list, int textId) {
		AdapterView<?> view = listOf(list);
		Adapter a = dataAdapter(view);
		List<String> out = new ArrayList<>();
		// A missing adapter gives an empty list rather than an error, so waits can poll before any
		// data arrives.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is built fresh with no view to reuse, so off-screen rows are read too; a
			// row without textId throws here.
			out.add(((TextView) a.getView(i, null, view).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Taps the index-th data row of a list or grid. */
	static void tapRow(View list, int index) {
		AdapterView<?> view = listOf(list);
		// Header rows shift positions: with one header, data row 0 is position 1 in the ListView's
		// own adapter.
		int position = index + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
		Adapter a = view.getAdapter();
		// The click carries the wrapped adapter's row view and id, which is what the item-click
		// listener receives.
		view.performItemClick(a.getView(position, null, view), position, a.getItemId(position));
		// Runs what the click posted, such as an activity start, before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pull on a pull-to-refresh view: down at the top of its content, or up at its end. */
	static void pull(PullToRefreshBase<?> view, boolean down) {
		if (down) {
			// A downward pull is only taken from the top of the content.
			view.getRefreshableView().scrollTo(0, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} else if (view.getRefreshableView() instanceof ListView) {
			ListView list = (ListView) view.getRefreshableView();
			// Selects the last data row so the list sits at its end. For example, one header, 20
			// goods and one footer give a count of 22, and position 20 is selected.
			list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		float x = view.getWidth() / 2f;
		// The finger starts a fifth of the height from the edge it pulls away from: at 200 for a
		// pull down on a 1000 px view, at 800 for a pull up.
		float y = down ? view.getHeight() / 5f : view.getHeight() * 4 / 5f;
		int dir = down ? 1 : -1;
		// The five points come 10 ms apart: down, moves of 40, 50 and 400 px in the pull
		// direction, then release at 400. On a 1000 px view a pull up goes from 800 to 400.
		float[] ys = {y, y + dir * 40, y + dir * 50, y + dir * 400, y + dir * 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			// Each event is recycled once dispatched, since obtain takes it from a shared pool.
			e.recycle();
		}
		// Runs the callbacks the release posted, so any refresh it started is under way when pull
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The URLs (without query) of the server calls that come back from now on, answered or failed. */
	static List<String> calls() {
		final List<String> done = Collections.synchronizedList(new ArrayList<String>());
		((MallApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(
				r -> done.add(r.getUrl().replaceFirst("\\?.*", "")));
		return done;
	}

	static Activity home() throws Exception {
		return LauncherTest.launch();
	}

	static List<String> homeGoods(Activity main) {
		return rows(main.findViewById(R.id.grid_recommend), R.id.text_recommend_name);
	}

	static List<String> homeStores(Activity main) {
		return rows(main.findViewById(R.id.grid_bround), R.id.text_brand_name);
	}

	static final List<String> RECOMMENDED_GOODS = Arrays.asList("大白种公猪", "长白后备母猪", "三元母猪", "大白精液", "精液稀释粉",
			"阿莫西林可溶性粉", "猪瘟活疫苗", "一次性输精管（100支）", "湿帘风机");
	static final List<String> RECOMMENDED_STORES = Arrays.asList("安康动保", "华育种猪场", "牧原精液站");

	@Test
	public void homeShowsRecommendedGoodsStoresAndAScrollingBanner() throws Exception {
		final Activity main = home();
		// Waits on both grids, because goods and stores come from separate calls.
		waitUntil("home grids", () -> homeGoods(main).size() == 9 && homeStores(main).size() == 3);
		assertEquals(RECOMMENDED_GOODS, homeGoods(main));
		assertEquals("￥3800.00", rows(main.findViewById(R.id.grid_recommend), R.id.text_recommend_money).get(0));
		assertEquals(RECOMMENDED_STORES, homeStores(main));
		final ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(3, banner.getAdapter().getCount());
		// The indicator group holds one child per banner page.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
		// The banner turns on its own timer; waitUntil lets that time pass until page 1 shows.
		waitUntil("the banner turns by itself", () -> banner.getCurrentItem() == 1);

		tapRow(main.findViewById(R.id.grid_bround), 1);
		assertEquals("华育种猪场", next(main, StoreDetailActivity.class).getIntent().getStringExtra("storename"));
		// Grid row 3 is the fourth recommended good. Its detail intent carries the Goods object
		// and its store's name.
		tapRow(main.findViewById(R.id.grid_recommend), 3);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(Good_DetailsMain.class.getName(), detail.getComponent().getClassName());
		assertEquals("大白精液", ((Goods) detail.getSerializableExtra("goods")).getGoods_name());
		assertEquals("牧原精液站", detail.getStringExtra("storename"));
	}

	@Test
	public void homeShowsCachedGoodsOfflineAndPullDownReloads() throws Exception {
		final Activity first = home();
		waitUntil("goods cached, stores shown", () -> homeGoods(first).size() == 9 && homeStores(first).size() == 3);

		// The second launch reaches no server: goods come from what the first launch cached, while
		// the store call fails.
		UrlUtil.BASIC_URL = UNREACHABLE;
		final List<String> calls = calls();
		final Activity main = home();
		// Waiting for the failed store call means the grids are checked only after every answer is
		// in.
		waitUntil("cached goods, then the failed store call", () -> calls.contains(UNREACHABLE + "store.htm"));
		assertEquals(RECOMMENDED_GOODS, homeGoods(main));
		assertEquals(0, homeStores(main).size());

		// The URL is restored before the pull, so the reload reaches the server.
		UrlUtil.BASIC_URL = server.basicUrl();
		pull((PullToRefreshBase<?>) main.findViewById(R.id.scroll_main), true);
		await("stores after the pull", () -> homeStores(main).size() == 3);
		// search_a visible again and refreshing ended together mark the pull as fully finished.
		await("refresh ends", () -> main.findViewById(R.id.search_a).getVisibility() == View.VISIBLE
				&& !((PullToRefreshBase<?>) main.findViewById(R.id.scroll_main)).isRefreshing());
		assertEquals(RECOMMENDED_GOODS, homeGoods(main));
	}

	@Test
	public void typedKeywordListsGoodsAndTheMatchingStore() throws Exception {
		Activity main = home();
		tap(main.findViewById(R.id.search_edit));
		SearchActivity search = next(main, SearchActivity.class);
		tap(search.findViewById(R.id.tv_search));
		// A tap with an empty field starts nothing and leaves the search screen open.
		assertEquals("an empty keyword does nothing", null, shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.et_pupular_search)).setText("华育");
		tap(search.findViewById(R.id.tv_search));
		final SearchConditionActivity list = next(search, SearchConditionActivity.class);
		// Starting the results list also finishes the search screen.
		assertTrue(search.isFinishing());
		waitUntil("results", () -> rows(list.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 1
				&& texts(list.findViewById(R.id.layout_shop)).contains("华育种猪场"));
		assertEquals(Arrays.asList("大白精液（华育）"),
				rows(list.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));
		assertEquals(Arrays.asList("华育种猪场", "创建日期:2015-10-01", "收藏数:0", "好评率:100%", "进店"),
				texts(list.findViewById(R.id.layout_shop)));
		tap(list.findViewById(R.id.layout_shop));
		assertEquals("华育种猪场", next(list, StoreDetailActivity.class).getIntent().getStringExtra("storename"));
	}

	/** The matching store's header shows its logo and its rating (one of its two reviews good: 50%). */
	@Test
	public void storeHeaderShowsLogoAndFractionalRating() throws Exception {
		get("order_evaluate_save.htm?orderId=9001&userId=1005&goodsCartId=4002&evaluateBuyerVal=0&evaluateInfo=ok");
		// Each of the three list screens is built straight from a keyword intent and must show the
		// same store header and rating.
		for (Class<? extends Activity> screen : Arrays.asList(SearchConditionActivity.class,
				SearchConditionPigActivity.class, SearchConditionSemenActivity.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("keyword", "牧原");
			final Activity list = Robolectric.buildActivity(screen, intent).setup().get();
			waitUntil("the store header", () -> texts(list.findViewById(R.id.layout_shop)).contains("牧原精液站"));
			assertEquals("好评率:50%", text(list, R.id.text_condition_search_people));
			final ImageView logo = (ImageView) list.findViewById(R.id.img_condition_search_head);
			// The logo loads asynchronously; a BitmapDrawable holding a bitmap means it has
			// arrived.
			waitUntil("the logo", () -> logo.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
		}
	}

	@Test
	public void hotWordListsGoodsWithoutAStoreHeader() throws Exception {
		Activity main = home();
		tap(main.findViewById(R.id.search_edit));
		final SearchActivity search = next(main, SearchActivity.class);
		waitUntil("hot words", () -> rows(search.findViewById(R.id.hlv_popular_search), R.id.hotword).size() == 8);
		assertEquals(Arrays.asList("稀释粉", "大白", "长白", "杜洛克", "精液", "疫苗", "输精管", "母猪"),
				rows(search.findViewById(R.id.hlv_popular_search), R.id.hotword));
		// Hot word row 5 is 疫苗, and the list receives it as its keyword extra.
		tapRow(search.findViewById(R.id.hlv_popular_search), 5);
		final SearchConditionActivity list = next(search, SearchConditionActivity.class);
		assertEquals("疫苗", list.getIntent().getStringExtra("keyword"));
		// No store matches this word, so the store header must be GONE.
		waitUntil("results", () -> rows(list.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 2
				&& list.findViewById(R.id.layout_shop).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("猪瘟活疫苗", "蓝耳病灭活疫苗"),
				rows(list.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));
	}

	@Test
	public void categoryIconsAndQuickEntriesOpenTheirLists() throws Exception {
		Activity main = home();
		View icons = main.findViewById(R.id.gv_recommend_sort);
		assertEquals(Arrays.asList("店铺", "精液", "种猪", "动保", "AI耗材", "AI器械", "设备", "招商加盟"),
				rows(icons, R.id.tv_recommend_sort_name));
		Class<?>[] opens = {BoundActivity.class, SearchConditionSemenActivity.class, SearchConditionPigActivity.class,
				SearchConditionActivity.class, SearchConditionActivity.class, SearchConditionActivity.class,
				SearchConditionActivity.class, AboutUsActitity.class};
		// The gc_id extra each icon must send. 0 is also getLongExtra's default here, so icons 0
		// and 7 pass whether they send 0 or nothing.
		long[] gcIds = {0, 65938, 65880, 65878, 66002, 66003, 65881, 0};
		for (int i = 0; i < opens.length; i++) {
			// getNextStartedActivity consumes each tap's start before the next tap.
			tapRow(icons, i);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), opened.getComponent().getClassName());
			assertEquals(gcIds[i], opened.getLongExtra("gc_id", 0));
		}

		// Tapped again so that next() builds the 动保 list and its rows can be checked.
		tapRow(icons, 3);
		final SearchConditionActivity animalHealth = next(main, SearchConditionActivity.class);
		waitUntil("动保 goods", () -> rows(animalHealth.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 4);
		assertEquals(Arrays.asList("阿莫西林可溶性粉", "伊维菌素注射液", "猪瘟活疫苗", "蓝耳病灭活疫苗"),
				rows(animalHealth.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));
		assertEquals(View.GONE, animalHealth.findViewById(R.id.layout_shop).getVisibility());

		// The layout_ta quick entry opens the general list, holding the two 大白精液 goods.
		tap(main.findViewById(R.id.layout_ta));
		final SearchConditionActivity semen = next(main, SearchConditionActivity.class);
		waitUntil("大白精液 goods", () -> rows(semen.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 2);
		assertEquals(Arrays.asList("大白精液", "大白精液（华育）"),
				rows(semen.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));

		// The layout_lb quick entry opens the general list, holding the two 稀释粉 goods.
		tap(main.findViewById(R.id.layout_lb));
		final SearchConditionActivity diluent = next(main, SearchConditionActivity.class);
		waitUntil("稀释粉 goods", () -> rows(diluent.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 2);
		assertEquals(Arrays.asList("精液稀释粉", "长效稀释粉"),
				rows(diluent.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));
	}

	/** Left before the server answers (a slow network): the banner's late answer crashes nothing, and 我的 leaves no receiver. */
	@Test
	public void launcherScreenLeftBeforeItsAnswers() throws Exception {
		RequestQueue queue = ((MallApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		final List<String> calls = calls();
		// With the queue stopped, no request can be answered while the screen is alive.
		queue.stop();
		ActivityController<SkyMainActivity> main = Robolectric.buildActivity(SkyMainActivity.class).setup();
		tap(main.get().findViewById(R.id.rl_my));
		// The screen is destroyed before any answer; restarting the queue then delivers its
		// answers to a destroyed activity.
		main.pause().stop().destroy();
		queue.start();
		// The test only needs this late banner answer to finish without an exception.
		waitUntil("the banner's answer", () -> calls.contains(server.basicUrl() + "advert_invoke_json.htm"));
		// After destroy, tapping 我的 must have left no receiver registered for DELDATA.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("DELDATA")));
	}
}
