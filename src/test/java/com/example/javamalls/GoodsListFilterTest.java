/*
 * Drives the goods-list screens through Robolectric and waits until the list rows match the
 * expected goods. The tests reach these screens from the home screen or build them straight from
 * an intent, then tap sort headers, filter drawers and picker screens. The list starts each picker
 * for a result: picker() builds it from the recorded intent, and answer() hands its result back,
 * so a picker must already be finished by a confirm or cancel tap. Rows are read through
 * HomeSearchTest.rows(), which builds every adapter row, so rows scrolled out of sight count too.
 * On the list screens, tapping text_nickname_sure is what re-queries with the current choices.
 */
package com.example.javamalls;

import static com.example.javamalls.HomeSearchTest.await;
import static com.example.javamalls.HomeSearchTest.home;
import static com.example.javamalls.HomeSearchTest.pull;
import static com.example.javamalls.HomeSearchTest.rows;
import static com.example.javamalls.HomeSearchTest.tapRow;
import static com.example.javamalls.HomeSearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.javamalls.activity.SearchActivity;
import com.example.javamalls.activity.SearchConditionActivity;
import com.example.javamalls.activity.SearchConditionPigActivity;
import com.example.javamalls.activity.SearchConditionSemenActivity;
import com.example.javamalls.activity.SelectPlaceActivity;
import com.example.javamalls.activity.SelectPriceActivity;
import com.example.javamalls.activity.StartActivity;
import com.example.javamalls.activity.StoreActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.example.javamalls.activity.StrainActivity;
import com.example.javamalls.activity.VarietiesActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.Bound;
import com.example.javamalls.util.UrlUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Sorting and paging a goods list, the semen and breeding-pig filter drawers and the goods list's filter pickers. */
public class GoodsListFilterTest extends MallTestBase {

	/**
	 * Reads the goods name of every row the list's data adapter holds, not only the rows on
	 * screen.
	 */
	static List<String> names(Activity list) {
		return rows(list.findViewById(R.id.search_condition_list), R.id.text_condition_search_name);
	}

	/**
	 * Reads the price labels as the rows show them, currency sign included, e.g. "￥3800.00";
	 * callers strip the first character to compare them as numbers.
	 */
	static List<String> prices(Activity list) {
		return rows(list.findViewById(R.id.search_condition_list), R.id.text_condition_search_price);
	}

	/** Waits until the list shows exactly these goods. */
	static void shows(final Activity list, String... goods) throws Exception {
		// Order matters: the list must show exactly these goods, in exactly this sequence.
		final List<String> expected = Arrays.asList(goods);
		try {
			// Besides the rows, the empty-result layout must be visible only when no goods are
			// expected and gone otherwise, so calling shows(list) with no goods checks the empty
			// state.
			waitUntil("goods " + expected, () -> names(list).equals(expected)
					&& list.findViewById(R.id.layout_no_condition).getVisibility()
							== (goods.length == 0 ? View.VISIBLE : View.GONE));
		} catch (AssertionError e) {
			// Adds the rows actually shown when the wait runs out, so the failure names both the
			// expected and the shown list.
			throw new AssertionError(e.getMessage() + "; shown " + names(list), e);
		}
	}

	/** On a tall screen, so that the last row of a page fits in the list when scrolled to the end. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void sortTogglesAndPullUpAppendsPages() throws Exception {
		Activity main = home();
		tap(main.findViewById(R.id.search_edit));
		SearchActivity search = next(main, SearchActivity.class);
		((EditText) search.findViewById(R.id.et_pupular_search)).setText("%");
		tap(search.findViewById(R.id.tv_search));
		final SearchConditionActivity list = next(search, SearchConditionActivity.class);
		// The first page holds 10 rows. Later checks count 20 and then 22 rows, so the matching
		// goods fill three pages.
		waitUntil("page 1", () -> names(list).size() == 10);

		TextView price = (TextView) list.findViewById(R.id.text_price);
		TextView sales = (TextView) list.findViewById(R.id.text_salesvolume);
		// The first tap on the price header sorts dearest first and shows the down arrow; the
		// second tap flips to cheapest first.
		tap(price);
		assertEquals("价格↓", price.getText().toString());
		// Waits on both the size and the first price, because the earlier unsorted rows are also
		// 10 long until the sorted answer replaces them.
		waitUntil("dearest first", () -> prices(list).size() == 10 && prices(list).get(0).equals("￥12000.00"));
		assertEquals(Arrays.asList("￥12000.00", "￥5800.00", "￥4200.00", "￥3800.00", "￥3500.00", "￥2600.00",
				"￥2200.00", "￥1800.00", "￥1200.00", "￥150.00"), prices(list));
		tap(price);
		assertEquals("价格↑", price.getText().toString());
		waitUntil("cheapest first", () -> prices(list).size() == 10 && prices(list).get(0).equals("￥25.00"));

		// Each pull-up waits with HomeSearchTest.await, so the looper clock runs for the refresh
		// animation, and the next pull starts only once refreshing has ended.
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) list.findViewById(R.id.search_condition_list);
		pull(ptr, false);
		await("page 2", () -> names(list).size() == 20 && !ptr.isRefreshing());
		pull(ptr, false);
		// The third page adds only 2 rows, giving 22 in all.
		await("page 3", () -> names(list).size() == 22 && !ptr.isRefreshing());
		pull(ptr, false);
		// A pull beyond the last page must just end the refresh; the checks below show that
		// nothing was appended twice or out of order.
		await("past the end", () -> !ptr.isRefreshing());
		List<Double> shown = new ArrayList<>();
		for (String p : prices(list)) {
			// substring(1) drops the currency sign, so "￥25.00" parses as 25.0.
			shown.add(Double.valueOf(p.substring(1)));
		}
		List<Double> sorted = new ArrayList<>(shown);
		Collections.sort(sorted);
		// Sorting a copy and comparing it with the shown order proves ascending order across all
		// three appended pages.
		assertEquals("22 goods, cheapest first, none twice", sorted, shown);
		// A set of the names having 22 members shows that no page was appended twice.
		assertEquals(22, new HashSet<>(names(list)).size());

		tap(list.findViewById(R.id.layout_select_price));
		// The list starts the price picker with request code 5; the range it returns only reaches
		// the list after the confirm tap below.
		SelectPriceActivity range = picker(list, SelectPriceActivity.class, 5);
		((EditText) range.findViewById(R.id.pre_price)).setText("2000");
		((EditText) range.findViewById(R.id.end_price)).setText("3000");
		tap(range.findViewById(R.id.text_price_sure));
		answer(list, range);
		tap(list.findViewById(R.id.text_nickname_sure));
		shows(list, "二元母猪", "长白后备母猪");

		// Tapping the sales header sorts by sales, descending (51 before 18). It resets the price
		// header's arrow but keeps the 2000–3000 price range.
		tap(sales);
		assertEquals("销量↓", sales.getText().toString());
		assertEquals("价格", price.getText().toString());
		shows(list, "二元母猪", "长白后备母猪");
		assertEquals(Arrays.asList("近期成交51次", "近期成交18次"),
				rows(list.findViewById(R.id.search_condition_list), R.id.text_condition_search_people));
		tap(sales);
		assertEquals("销量↑", sales.getText().toString());
		// Ascending sales reverses the two rows.
		shows(list, "长白后备母猪", "二元母猪");
	}

	/**
	 * performClick runs the button's click handling, so the screen's listeners see the change just
	 * as they would for a tap.
	 */
	static void check(Activity screen, int radio) {
		((RadioButton) screen.findViewById(radio)).performClick();
	}

	/**
	 * The filter drawer is the end-gravity drawer of screening_drawer_layout.
	 */
	static boolean drawerOpen(Activity screen) {
		return ((DrawerLayout) screen.findViewById(R.id.screening_drawer_layout)).isDrawerOpen(Gravity.END);
	}

	/** Lets the drawer slide (its animation runs from the draw pass) until it is open or closed. */
	static void drawerSettles(final Activity screen, final boolean open) throws Exception {
		final View drawer = screen.findViewById(R.id.screening_drawer_layout);
		// Each poll calls computeScroll to step the slide once, and await runs the looper clock
		// between steps.
		HomeSearchTest.await("the drawer " + (open ? "opens" : "closes"), () -> {
			drawer.computeScroll();
			return drawerOpen(screen) == open;
		});
	}

	static void openDrawer(final Activity screen) throws Exception {
		tap(screen.findViewById(R.id.text_select));
		// Returns only once the drawer reports open, so callers can check radios right away.
		drawerSettles(screen, true);
	}

	@Test
	public void semenDrawerFiltersByItsRadioLabels() throws Exception {
		Activity main = home();
		// Row 1 of the home category icons opens the semen list.
		tapRow(main.findViewById(R.id.gv_recommend_sort), 1);
		final SearchConditionSemenActivity semen = next(main, SearchConditionSemenActivity.class);
		final String[] all = {"大白精液", "精液稀释粉", "长白精液", "杜洛克精液", "长效稀释粉", "精液保存剂", "大白精液（华育）"};
		shows(semen, all);

		openDrawer(semen);
		// Reads the drawer, child 1 of the DrawerLayout, in screen order: its header buttons, the
		// three labelled radio groups, then the confirm button.
		assertEquals(Arrays.asList("取消", "筛选", "清除", "品系", "美系", "加系", "等级", "普通级", "优质级", "品种", "大白", "长白",
				"杜洛克", "确定"), texts(((DrawerLayout) semen.findViewById(R.id.screening_drawer_layout)).getChildAt(1)));
		// Several radios are checked before a single confirm, and together they leave one match.
		check(semen, R.id.american);
		check(semen, R.id.varieties_long);
		check(semen, R.id.varieties_bigone);
		tap(semen.findViewById(R.id.text_nickname_sure));
		drawerSettles(semen, false);
		shows(semen, "大白精液");

		openDrawer(semen);
		// A change followed by cancel is not applied: the list keeps the last confirmed filter.
		check(semen, R.id.canada);
		tap(semen.findViewById(R.id.text_screening_cancel_b));
		drawerSettles(semen, false);
		shows(semen, "大白精液");

		openDrawer(semen);
		// Clearing unchecks every radio that was checked before.
		tap(semen.findViewById(R.id.text_clear_sure));
		for (int radio : new int[] {R.id.american, R.id.canada, R.id.varieties_long, R.id.varieties_bigone}) {
			assertFalse(((RadioButton) semen.findViewById(radio)).isChecked());
		}
		check(semen, R.id.american);
		tap(semen.findViewById(R.id.text_nickname_sure));
		// With only american checked, three goods match.
		shows(semen, "大白精液", "杜洛克精液", "大白精液（华育）");
		// Runs while the drawer filter is applied, so paging is checked inside the filtered
		// results.
		confirmRestartsPaging(semen);
	}

	@Test
	public void pigDrawerFiltersByItsRadioLabels() throws Exception {
		Activity main = home();
		// Row 2 of the home category icons opens the breeding-pig list.
		tapRow(main.findViewById(R.id.gv_recommend_sort), 2);
		final SearchConditionPigActivity pig = next(main, SearchConditionPigActivity.class);
		final String[] all = {"大白种公猪", "长白后备母猪", "杜洛克种公猪", "二元母猪", "三元母猪"};
		shows(pig, all);

		openDrawer(pig);
		check(pig, R.id.boar);
		check(pig, R.id.american);
		check(pig, R.id.varieties_big);
		check(pig, R.id.varieties_bigone);
		tap(pig.findViewById(R.id.text_nickname_sure));
		drawerSettles(pig, false);
		// Four radios together narrow the five goods to one.
		shows(pig, "大白种公猪");

		openDrawer(pig);
		check(pig, R.id.sow);
		check(pig, R.id.canada);
		check(pig, R.id.varieties_long);
		check(pig, R.id.varieties_longone);
		tap(pig.findViewById(R.id.text_nickname_sure));
		shows(pig, "长白后备母猪", "二元母猪");

		openDrawer(pig);
		// The drawer is cleared but then cancelled, so the list keeps the last confirmed two
		// goods; only confirm re-queries.
		tap(pig.findViewById(R.id.text_clear_sure));
		for (int radio : new int[] {R.id.sow, R.id.canada, R.id.varieties_long, R.id.varieties_longone}) {
			assertFalse(((RadioButton) pig.findViewById(radio)).isChecked());
		}
		tap(pig.findViewById(R.id.text_screening_cancel));
		drawerSettles(pig, false);
		shows(pig, "长白后备母猪", "二元母猪");
		openDrawer(pig);
		// Confirming with every radio cleared brings back all five goods.
		tap(pig.findViewById(R.id.text_nickname_sure));
		shows(pig, all);
		confirmRestartsPaging(pig);
	}

	/** Pulls up twice, then confirms the drawer: the next pull-up asks for page 2 of the filtered list. */
	static void confirmRestartsPaging(Activity screen) throws Exception {
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) screen.findViewById(R.id.search_condition_list);
		// Two pull-ups come first, so a later request for page=2 can only come from paging
		// starting again after the confirm.
		for (int i = 0; i < 2; i++) {
			pull(ptr, false);
			await("a pull-up", () -> !ptr.isRefreshing());
		}
		// The list is synchronized because the queue's listener may run on a different thread from
		// the waits that read it.
		final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		((MallApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(r -> {
			try {
				// Records the body each finished request carried; the page number is read from it
				// below.
				sent.add(new String(r.getBody(), "UTF-8"));
			} catch (Exception e) {
				// Wrapping the failure makes a body that can't be decoded fail the test instead of
				// being silently skipped.
				throw new AssertionError(e);
			}
		});
		openDrawer(screen);
		tap(screen.findViewById(R.id.text_nickname_sure));
		// Exactly one request follows the confirm: the filtered first page.
		await("the filtered first page", () -> sent.size() == 1 && !ptr.isRefreshing());
		pull(ptr, false);
		await("the next page", () -> sent.size() == 2 && !ptr.isRefreshing());
		// The pattern needs page=2 either at the start of the body or right after an &, and always
		// followed by an &. So "a=1&page=2&b=3" matches, while "page=20&" and "xpage=2&" don't.
		assertTrue(sent.get(1), sent.get(1).matches("(.*&)?page=2&.*"));
	}

	/** A list of a brand's goods keeps to the picked lower price when re-sorted. */
	@Test
	public void brandListSendsThePickedLowerPrice() throws Exception {
		// Builds the list straight from an intent carrying a brand extra, without going through
		// the home screen.
		Intent brand = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class)
				.putExtra("brand", new Bound(1L, "英国PIC", null));
		final SearchConditionActivity list = Robolectric.buildActivity(SearchConditionActivity.class, brand).setup().get();
		// These five goods are the brand's whole list before any price is picked.
		shows(list, "大白精液", "大白种公猪", "长白后备母猪", "三元母猪", "大白精液（华育）");
		tap(list.findViewById(R.id.layout_select_price));
		SelectPriceActivity price = picker(list, SelectPriceActivity.class, 5);
		((EditText) price.findViewById(R.id.pre_price)).setText("2000");
		((EditText) price.findViewById(R.id.end_price)).setText("3000");
		tap(price.findViewById(R.id.text_price_sure));
		answer(list, price);
		// Here the re-query comes from the price sort header, not from confirm. The picked range
		// must still be sent, which leaves one of the five goods.
		tap(list.findViewById(R.id.text_price));
		shows(list, "长白后备母猪");
	}

	@Test
	public void placePickerSaysWhenTheAreasFailToLoad() throws Exception {
		// Points later requests at the unreachable base, so the picker's area load fails and the
		// toast appears.
		UrlUtil.BASIC_URL = HomeSearchTest.UNREACHABLE;
		Robolectric.buildActivity(SelectPlaceActivity.class).setup();
		waitForToast("网络异常");
	}

	/** The picker that the list started last for a result, checking its class and request code. */
	static <T extends Activity> T picker(Activity list, Class<T> type, int requestCode) {
		// Reads the start the list recorded for a result, taken from the shadow's list of such
		// starts, so each picker call needs a fresh tap before it.
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The picker is built from the very intent the list sent, so whatever extras the list put
		// there reach it as in the app.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands what the finished picker returned back to the list. */
	static void answer(Activity list, Activity picker) {
		// Checking this first makes a picker that never finished fail here, not later in a list
		// assertion.
		assertTrue(picker.isFinishing());
		// receiveResult matches the picker's intent to the list's recorded start to find the
		// request code, then calls onActivityResult with the picker's result code and data.
		shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// Runs whatever onActivityResult posted, so the list's labels are updated before the test
		// reads them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The price picker takes whole numbers only, as the list reads them; a typed point is refused. */
	@Test
	public void pricePickerTakesWholeNumbersOnly() throws Exception {
		SearchConditionActivity list = categoryList("商品母猪");
		tap(list.findViewById(R.id.layout_select_price));
		SelectPriceActivity price = picker(list, SelectPriceActivity.class, 5);
		for (int field : new int[] {R.id.pre_price, R.id.end_price}) {
			// Sends the key events for "2", "4", "." and "5" from the virtual keyboard map to each
			// field in turn. Each field drops the point and keeps 245.
			for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("24.5".toCharArray())) {
				price.findViewById(field).dispatchKeyEvent(key);
			}
		}
		tap(price.findViewById(R.id.text_price_sure));
		answer(list, price);
		// Both ends read 245, so the dropped point leaves the digits joined rather than cutting
		// the number short.
		assertEquals("245元~245元", label(list, R.id.pre_end_price));
	}

	/**
	 * Opens the category tree from the home screen and taps the second-level entry with this
	 * title, which opens its goods list.
	 */
	static SearchConditionActivity categoryList(String level2) throws Exception {
		final Activity main = home();
		tap(main.findViewById(R.id.rl_want_know));
		// Waits until the tree's answer has filled the sub-list with this title.
		waitUntil("the tree", () -> texts(main.findViewById(R.id.listview_sub)).contains(level2));
		// shownRow finds the row by its title text; the tap goes to the title view inside that
		// row.
		tap(CategoryStoreListTest.shownRow(main.findViewById(R.id.listview_sub), R.id.tv_title, level2)
				.findViewById(R.id.tv_title));
		return next(main, SearchConditionActivity.class);
	}

	static String label(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void kindPickersFilterTheList() throws Exception {
		SearchConditionActivity list = categoryList("种猪品种");
		shows(list, "大白种公猪", "长白后备母猪", "杜洛克种公猪");

		tap(list.findViewById(R.id.layout_select_varieties));
		VarietiesActivity varieties = picker(list, VarietiesActivity.class, 10);
		// Before anything is picked, the variety picker marks its default row.
		assertEquals("the default row", View.VISIBLE, varieties.findViewById(R.id.img_big_white).getVisibility());
		tap(varieties.findViewById(R.id.layout_long_white));
		answer(list, varieties);
		assertEquals("长白", label(list, R.id.tv_varieties));
		tap(list.findViewById(R.id.text_nickname_sure));
		shows(list, "长白后备母猪");

		tap(list.findViewById(R.id.layout_select_varieties));
		varieties = picker(list, VarietiesActivity.class, 10);
		// Reopened, the picker marks the last choice and hides the mark on its default row.
		assertEquals(View.VISIBLE, varieties.findViewById(R.id.img_long_white).getVisibility());
		assertEquals(View.INVISIBLE, varieties.findViewById(R.id.img_big_white).getVisibility());
		tap(varieties.findViewById(R.id.layout_duroc));
		answer(list, varieties);
		tap(list.findViewById(R.id.text_nickname_sure));
		shows(list, "杜洛克种公猪");

		tap(list.findViewById(R.id.layout_select_bsstar));
		// The star picker uses request code 12 and marks its three-star row before any choice.
		StartActivity stars = picker(list, StartActivity.class, 12);
		assertEquals(View.VISIBLE, stars.findViewById(R.id.img_three_start).getVisibility());
		tap(stars.findViewById(R.id.layout_five_start));
		answer(list, stars);
		assertEquals("5星", label(list, R.id.tv_bsstar));
		tap(list.findViewById(R.id.text_nickname_sure));
		// Five stars matches none of the three goods, so the empty layout shows with its message.
		shows(list);
		assertEquals(Arrays.asList("没有找到相关商品"), texts(list.findViewById(R.id.layout_no_condition)));

		tap(list.findViewById(R.id.layout_select_bsstar));
		stars = picker(list, StartActivity.class, 12);
		assertEquals(View.VISIBLE, stars.findViewById(R.id.img_five_start).getVisibility());
		// Choosing the flagship row replaces five stars. Together with strain 台系, the list again
		// shows one good.
		tap(stars.findViewById(R.id.layout_flagship_start));
		answer(list, stars);
		tap(list.findViewById(R.id.layout_select_strain));
		StrainActivity strain = picker(list, StrainActivity.class, 11);
		assertEquals(View.VISIBLE, strain.findViewById(R.id.img_usa_department).getVisibility());
		tap(strain.findViewById(R.id.layout_tai_department));
		answer(list, strain);
		assertEquals("台系", label(list, R.id.tv_strain));
		tap(list.findViewById(R.id.text_nickname_sure));
		shows(list, "杜洛克种公猪");

		tap(list.findViewById(R.id.layout_select_strain));
		strain = picker(list, StrainActivity.class, 11);
		assertEquals(View.VISIBLE, strain.findViewById(R.id.img_tai_department).getVisibility());
		// img_cancle finishes the picker. Its result still passes through answer(), and the strain
		// label must be left as it was.
		tap(strain.findViewById(R.id.img_cancle));
		answer(list, strain);
		assertEquals("a cancelled picker changes nothing", "台系", label(list, R.id.tv_strain));
	}

	@Test
	public void priceAreaAndStorePickersFilterTheList() throws Exception {
		final SearchConditionActivity list = categoryList("商品母猪");
		shows(list, "二元母猪", "三元母猪");

		tap(list.findViewById(R.id.layout_select_price));
		SelectPriceActivity price = picker(list, SelectPriceActivity.class, 5);
		((EditText) price.findViewById(R.id.pre_price)).setText("2000");
		((EditText) price.findViewById(R.id.end_price)).setText("3000");
		tap(price.findViewById(R.id.text_price_sure));
		answer(list, price);
		assertEquals("2000元~3000元", label(list, R.id.pre_end_price));
		tap(list.findViewById(R.id.text_nickname_sure));
		// Of the two goods, only one costs between 2000 and 3000.
		shows(list, "二元母猪");

		tap(list.findViewById(R.id.layout_select_price));
		price = picker(list, SelectPriceActivity.class, 5);
		tap(price.findViewById(R.id.text_price_sure));
		answer(list, price);
		assertEquals("empty fields give the picker's defaults", "1元~500元", label(list, R.id.pre_end_price));
		tap(list.findViewById(R.id.text_nickname_sure));
		// The default range 1 to 500 leaves neither good.
		shows(list);

		tap(list.findViewById(R.id.layout_select_price));
		price = picker(list, SelectPriceActivity.class, 5);
		((EditText) price.findViewById(R.id.end_price)).setText("5000");
		tap(price.findViewById(R.id.text_price_sure));
		answer(list, price);
		tap(list.findViewById(R.id.text_nickname_sure));
		shows(list, "二元母猪", "三元母猪");

		tap(list.findViewById(R.id.layout_select_addr));
		final SelectPlaceActivity place = picker(list, SelectPlaceActivity.class, 13);
		// The province, city and district lists load one after another; each name must appear
		// before its row is tapped by its index.
		for (String area : new String[] {"山东省", "济南市", "历下区"}) {
			waitUntil(area, () -> rows(place.findViewById(R.id.lv_place), R.id.tv_address_item).contains(area));
			tapRow(place.findViewById(R.id.lv_place), rows(place.findViewById(R.id.lv_place), R.id.tv_address_item).indexOf(area));
		}
		// Tapping the district finishes the picker on its own, with the three names joined as its
		// place result.
		waitUntil("the place is chosen", () -> place.isFinishing());
		assertEquals("山东省济南市历下区", shadowOf(place).getResultIntent().getStringExtra("place"));
		answer(list, place);
		tap(list.findViewById(R.id.text_nickname_sure));
		// No good lies in that area, so the list is empty.
		shows(list);

		tap(list.findViewById(R.id.layout_screening_bound));
		// The store picker uses request code 2 and lists five stores by name.
		final StoreActivity stores = picker(list, StoreActivity.class, 2);
		waitUntil("stores", () -> rows(stores.findViewById(R.id.list_bound_screening), R.id.groupcontent).size() == 5);
		assertEquals(Arrays.asList("安康动保", "北方养殖设备", "华育种猪场", "牧原精液站", "中牧器械"),
				rows(stores.findViewById(R.id.list_bound_screening), R.id.groupcontent));
		// Tapping layout_bound in the third row opens that store's detail screen from the picker
		// itself.
		tap(((android.view.ViewGroup) stores.findViewById(R.id.list_bound_screening)).getChildAt(2)
				.findViewById(R.id.layout_bound));
		assertEquals("华育种猪场", next(stores, StoreDetailActivity.class).getIntent().getStringExtra("storename"));
	}
}
