/*
 * Exercises the category tab and SortActivity, which both show a root list beside a list of
 * classes with grandchild grids. It also covers the A–Z store lists with their letter bar and live
 * search. Lists are read through HomeSearchTest's helpers, and touchLetter turns a letter index
 * into a touch position from the bar's measured height. Network failure is simulated in two ways:
 * by pointing the static UrlUtil.BASIC_URL at an unreachable address, or by stopping the server.
 * Tests that change BASIC_URL set it back to the server's before retrying.
 */
package com.example.javamalls;

import static com.example.javamalls.HomeSearchTest.home;
import static com.example.javamalls.HomeSearchTest.rows;
import static com.example.javamalls.HomeSearchTest.tapRow;
import static com.example.javamalls.HomeSearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.javamalls.activity.BoundActivity;
import com.example.javamalls.activity.ScreeningBoundActivity;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.activity.SortActivity;
import com.example.javamalls.activity.StoreActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.util.UrlUtil;
import com.example.javamalls.widget.SideLetterListBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The category tree and a category's goods, and all stores A–Z with the live store search. */
public class CategoryStoreListTest extends MallTestBase {

	/**
	 * The root categories in list order, shared by the tree tests.
	 */
	static final List<String> ROOTS = Arrays.asList("种猪", "精液", "动保", "AI用品", "设备", "店铺");

	/** The shown row of a list whose text with the given id reads the given text. */
	static View shownRow(View list, int textId, String text) {
		// Only laid-out children are searched, so a row out of view is not found.
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			View label = row.findViewById(textId);
			if (label != null && texts(label).contains(text)) {
				return row;
			}
		}
		// The failure message lists the list's texts, to show what was on screen instead.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	static List<String> sub(Activity screen) {
		// The right-hand list holds class titles followed by their grandchild names, in order.
		return texts(screen.findViewById(R.id.listview_sub));
	}

	@Test
	public void categoryTreeOpensACategorysGoods() throws Exception {
		final Activity main = home();
		tap(main.findViewById(R.id.rl_want_know));
		// The right-hand list fills once the tree has loaded, showing the first root's classes.
		waitUntil("the tree", () -> !sub(main).isEmpty());
		assertEquals(ROOTS, texts(main.findViewById(R.id.listview_root)));
		assertEquals(Arrays.asList("种猪品种", "大白", "长白", "杜洛克", "商品母猪", "二元母猪", "三元母猪"), sub(main));

		// Tapping the second root, 精液, replaces the right-hand list.
		tapRow(main.findViewById(R.id.listview_root), 1);
		waitUntil("精液's classes", () -> sub(main).contains("精液辅料"));
		assertEquals(Arrays.asList("猪精液", "大白精液", "长白精液", "杜洛克精液", "精液辅料", "稀释粉", "精液保存剂"), sub(main));

		// The class row is found by its title so that both its grandchild grid and its title can
		// be tapped.
		View aids = shownRow(main.findViewById(R.id.listview_sub), R.id.tv_title, "精液辅料");
		// The first grandchild in the class's grid opens a SearchConditionActivity, whose gc_id
		// extra is asserted next.
		tapRow(aids.findViewById(R.id.gv_grand), 0);
		final SearchConditionActivity diluent = next(main, SearchConditionActivity.class);
		assertEquals(65955, diluent.getIntent().getLongExtra("gc_id", 0));
		waitUntil("稀释粉 goods", () -> rows(diluent.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 2);
		assertEquals(Arrays.asList("精液稀释粉", "长效稀释粉"),
				rows(diluent.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));

		// Tapping the class title lists the goods of the whole class: three goods, covering both
		// grandchildren.
		tap(aids.findViewById(R.id.tv_title));
		final SearchConditionActivity allAids = next(main, SearchConditionActivity.class);
		waitUntil("精液辅料 goods", () -> rows(allAids.findViewById(R.id.search_condition_list),
				R.id.text_condition_search_name).size() == 3);
		assertEquals(Arrays.asList("精液稀释粉", "长效稀释粉", "精液保存剂"),
				rows(allAids.findViewById(R.id.search_condition_list), R.id.text_condition_search_name));
	}

	@Test
	public void categoryTabShowsNoNetworkAndRetries() throws Exception {
		// BASIC_URL is static, so every request the screen makes goes to the unreachable address
		// until the field is set back.
		UrlUtil.BASIC_URL = HomeSearchTest.UNREACHABLE;
		final Activity main = home();
		tap(main.findViewById(R.id.rl_want_know));
		waitUntil("the no-network layout", () -> main.findViewById(R.id.layout_no_net).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("网络不给力，点击屏幕重试"), texts(main.findViewById(R.id.layout_no_net)));
		// The loading indicator is hidden once the failure shows.
		assertEquals(View.GONE, main.findViewById(R.id.search_sortf_loading).getVisibility());

		// Restored before the tap, so the retry reaches the server.
		UrlUtil.BASIC_URL = server.basicUrl();
		tap(main.findViewById(R.id.layout_no_net));
		waitUntil("the tree", () -> !sub(main).isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.layout_no_net).getVisibility());
		assertEquals(ROOTS, texts(main.findViewById(R.id.listview_root)));
	}

	@Test
	public void sortActivityShowsTheSameTreeAndGoesBackToTheTabs() throws Exception {
		final SortActivity sort = Robolectric.buildActivity(SortActivity.class).setup().get();
		waitUntil("the tree", () -> !sub(sort).isEmpty());
		assertEquals(ROOTS, texts(sort.findViewById(R.id.listview_root)));
		// Index 4 is the fifth root, 设备.
		tapRow(sort.findViewById(R.id.listview_root), 4);
		waitUntil("设备's classes", () -> sub(sort).contains("养殖设备"));
		// iv_fenlei leads back to the main tabs and finishes SortActivity.
		tap(sort.findViewById(R.id.iv_fenlei));
		next(sort, SkyMainActivity.class);
		assertTrue(sort.isFinishing());
	}

	static List<String> stores(BoundActivity bound) {
		// The store names, read from groupcontent in each laid-out row.
		return rows(bound.findViewById(R.id.list_bound_screening), R.id.groupcontent);
	}

	@Test
	public void allStoresAToZWithLiveSearch() throws Exception {
		Activity main = home();
		tap(main.findViewById(R.id.layout_all_brand));
		final BoundActivity bound = next(main, BoundActivity.class);
		waitUntil("stores", () -> stores(bound).size() == 5);
		assertEquals(Arrays.asList("安康动保", "北方养殖设备", "华育种猪场", "牧原精液站", "中牧器械"), stores(bound));
		// allTexts builds every adapter row, and each row yields its group letter before the store
		// name.
		assertEquals(Arrays.asList("A", "安康动保", "B", "北方养殖设备", "H", "华育种猪场", "M", "牧原精液站", "Z", "中牧器械"),
				allTexts(bound.findViewById(R.id.list_bound_screening)));

		SideLetterListBar letters = (SideLetterListBar) bound.findViewById(R.id.sidrbar);
		// Index 12 is M in the bar's scheme where A is 0.
		touchLetter(letters, 12, MotionEvent.ACTION_DOWN);
		assertEquals(Arrays.asList("M"), texts(bound.findViewById(R.id.selected)));
		// Positions count from 0: 安康动保 0, 北方养殖设备 1, 华育种猪场 2, 牧原精液站 3, which is the first store
		// under M.
		assertEquals("牧原精液站's row", 3,
				((ListView) bound.findViewById(R.id.list_bound_screening)).getSelectedItemPosition());
		touchLetter(letters, 12, MotionEvent.ACTION_UP);
		// Lifting the finger hides the large letter view.
		assertEquals(View.INVISIBLE, bound.findViewById(R.id.selected).getVisibility());

		final EditText box = (EditText) bound.findViewById(R.id.search_edit);
		// The search runs on each text change and matches both names containing 牧; the full list's
		// frame is hidden meanwhile.
		box.setText("牧");
		waitUntil("matching stores", () -> rows(bound.findViewById(R.id.serarch_context), R.id.groupcontent).size() == 2);
		assertEquals(Arrays.asList("牧原精液站", "中牧器械"), rows(bound.findViewById(R.id.serarch_context), R.id.groupcontent));
		assertEquals(View.GONE, bound.findViewById(R.id.flayout_bound_screeing).getVisibility());
		// Clearing the box brings back the full list and hides the results list.
		box.setText("");
		waitUntil("the whole list again", () -> bound.findViewById(R.id.flayout_bound_screeing).getVisibility() == View.VISIBLE
				&& stores(bound).size() == 5);
		assertEquals(View.GONE, bound.findViewById(R.id.serarch_context).getVisibility());

		// Given the order above, child 2 is 华育种猪场's row, and its layout_bound is the tap target.
		View row = ((ListView) bound.findViewById(R.id.list_bound_screening)).getChildAt(2);
		tap(row.findViewById(R.id.layout_bound));
		StoreDetailActivity store = next(bound, StoreDetailActivity.class);
		assertEquals("华育种猪场", store.getIntent().getStringExtra("storename"));
		// A store opened from this list gets brand_flag true along with its name.
		assertTrue(store.getIntent().getBooleanExtra("brand_flag", false));
	}

	/** Offline, the A–Z lists take a letter touch, and the brand picker's confirm hands back the earlier picks. */
	@Test
	public void letterBarAndConfirmBeforeAnyList() throws Exception {
		// Without a server the lists stay empty, so the letter bar is shown to work with no data.
		server.stop();
		for (Class<? extends Activity> type : Arrays.asList(BoundActivity.class, StoreActivity.class, ScreeningBoundActivity.class)) {
			// All three types get the same s_data extra, an empty list; the brand picker hands
			// back this list as its earlier picks.
			Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("s_data", new ArrayList<Bound>())).setup().get();
			touchLetter((SideLetterListBar) screen.findViewById(R.id.sidrbar), 12, MotionEvent.ACTION_DOWN);
			assertEquals(Arrays.asList("M"), texts(screen.findViewById(R.id.selected)));
			if (screen instanceof ScreeningBoundActivity) {
				tap(screen.findViewById(R.id.sure));
				// Confirm finishes with result code 2 and returns the picks under nickName, here
				// the empty list it was given.
				assertEquals(2, shadowOf(screen).getResultCode());
				assertEquals(new ArrayList<Bound>(), shadowOf(screen).getResultIntent().getSerializableExtra("nickName"));
			}
		}
	}

	/** Each row's shown texts (group letter, then name), for every row the adapter makes. */
	static List<String> allTexts(View list) {
		ListView view = (ListView) list;
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so rows off
			// screen are included too.
			out.addAll(texts(view.getAdapter().getView(i, null, view)));
		}
		return out;
	}

	/** A finger on the letter bar (A = 0 … Z = 25, # = 26): touches or lifts. */
	static void touchLetter(SideLetterListBar bar, int index, int action) {
		// The height between the paddings is split into 27 equal slots, and y is the middle of
		// slot index. For a 540 px bar with no padding the slots are 20 px, so M (12) is touched
		// at y = 20 × 12.5 = 250.
		float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 27f * (index + 0.5f);
		// Down time and event time are the same instant, since each call sends a single event.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0);
		bar.dispatchTouchEvent(e);
		// Returned to the pool that obtain took it from, once it has been dispatched.
		e.recycle();
		// Runs the main looper's pending work so the bar's effects are visible to the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
