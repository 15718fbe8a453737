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
import android.widget.ListView;
import android.widget.TextView;

import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.activity.ScreeningBoundActivity;
import com.example.javamalls.activity.SelectPriceActivity;
import com.example.javamalls.activity.ShopSearchActivity;
import com.example.javamalls.activity.StoreDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J11–J14: a store's page, its search, its favourite toggle and its drawer filters. */
public class StoreDetailTest extends MallTestBase {

	// ---- helpers (GoodsDetailTest uses them too)

	/** What each row of the list's adapter shows (header/footer rows give ""), as a user reads it. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
		}
		return out;
	}

	/** The visible texts under a view, each followed by a space. */
	static String texts(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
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
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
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
			if (rows.get(i).contains(text)) {
				out.add(i);
			}
		}
		return out;
	}

	/** Taps the one row that shows the text. */
	static void tapRow(AdapterView<?> list, String text) {
		List<Integer> at = find(list, text);
		assertEquals("rows with " + text + ": " + rows(list), 1, at.size());
		list.performItemClick(null, at.get(0), list.getAdapter().getItemId(at.get(0)));
	}

	/** The list inside a PullToRefreshListView. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets the screen lay itself out (list rows are views only after a layout pass). */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The visible view under root that shows exactly this text. */
	static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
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
		settle();
		View view = viewWithText(a.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, view);
		tap(view);
	}

	/** A user's pull-up at the end of the list: the widget turns to refreshing and calls its listener. */
	static void pullUp(PullToRefreshBase.OnRefreshListener2<ListView> screen, PullToRefreshListView list) {
		list.setRefreshing();
		screen.onPullUpToRefresh(list);
	}

	/** Opens a picker for a result as `from` started it, lets `choose` act on it, and hands its result back. */
	static <T extends Activity> void pick(Activity from, Class<T> type, Chooser<T> choose) throws Exception {
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		T picker = next(from, type);
		choose.on(picker);
		assertTrue(type.getSimpleName() + " still open", picker.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	interface Chooser<T> {
		void on(T picker) throws Exception;
	}

	static StoreDetailActivity openStore(String name) {
		Intent intent = new Intent().putExtra("storename", name);
		return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
	}

	static final List<String> STORE7 = Arrays.asList("大白种公猪", "长白后备母猪", "杜洛克种公猪", "二元母猪", "三元母猪", "大白精液（华育）");

	// ---- jobs

	/** J11: a recommended store on the home tab opens its page: goods, name, rating; sort tabs and pull-up. */
	@Test
	public void storePageFromHomeShowsGoodsRatingSortsAndPages() throws Exception {
		Activity main = LauncherTest.launch();
		final AdapterView<?> stores = (AdapterView<?>) main.findViewById(R.id.grid_bround);
		waitUntil("recommended stores", () -> find(stores, "华育种猪场").size() == 1);
		tapRow(stores, "华育种猪场");
		final StoreDetailActivity store = next(main, StoreDetailActivity.class);
		final ListView goods = list(store, R.id.search_condition_list);
		waitUntil("store goods", () -> names(goods).equals(STORE7));
		waitUntil("rating", () -> text(store, R.id.text_condition_search_people).equals("好评率:100%"));
		assertEquals("华育种猪场", text(store, R.id.text_condition_search_price));
		assertEquals("收藏店铺", text(store, R.id.text_store_attention));

		tap(store.findViewById(R.id.text_price));
		waitUntil("dearest first", () -> names(goods).equals(Arrays.asList(
				"杜洛克种公猪", "大白种公猪", "长白后备母猪", "二元母猪", "三元母猪", "大白精液（华育）")));
		assertEquals("价格↓", text(store, R.id.text_price));
		tap(store.findViewById(R.id.text_price));
		waitUntil("cheapest first", () -> names(goods).size() == 6 && names(goods).get(0).equals("大白精液（华育）"));
		assertEquals("价格↑", text(store, R.id.text_price));
		tap(store.findViewById(R.id.text_salesvolume));
		waitUntil("best selling first", () -> names(goods).size() == 6 && names(goods).get(0).equals("大白精液（华育）")
				&& names(goods).get(5).equals("杜洛克种公猪"));
		assertEquals("价格", text(store, R.id.text_price));
		assertEquals("销量↓", text(store, R.id.text_salesvolume));

		// the store has one page: pulling up asks for page 2 and keeps the six rows, once each
		PullToRefreshListView ptr = (PullToRefreshListView) store.findViewById(R.id.search_condition_list);
		pullUp(store, ptr);
		waitUntil("pull-up done", () -> !ptr.isRefreshing());
		Thread.sleep(300);
		settle();
		assertEquals(6, names(goods).size());
		assertEquals("大白精液（华育）", names(goods).get(0));

		// a row opens the goods detail
		tapRow(goods, "三元母猪");
		Good_DetailsMain detail = next(store, Good_DetailsMain.class);
		assertEquals("三元母猪", text(detail, R.id.tv_goods_details_name));
	}
}
