/*
 * Drives the cart screens of the mall app under Robolectric against a local HTTP server. Lines
 * reach the buyer's cart either through the server's add-to-cart endpoint or through the goods
 * detail screen. The cart tab is then opened and checked row by row. The checkout tests import the
 * static helpers addToCart, openCart, waitForRows and serverQuantities, so their contracts are
 * shared: a drained started-activity queue, and rows filtered to real cart lines. Every test logs
 * the buyer in before opening a screen that needs the session, and lines added on the server after
 * a screen has loaded only appear once it reloads.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.javamalls.activity.Good_DetailsMain;
import com.example.javamalls.activity.ShoppingCartActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.empty.Goods;
import com.example.javamalls.empty.shopBean;
import com.example.javamalls.json.ShopBeanJsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab and ShoppingCartActivity. The buyer 13800000001 (id 1001) starts with an empty cart. */
public class CartTest extends MallTestBase {

	// ---------------------------------------------------------------- helpers shared with the checkout tests

	/** Puts goods into the buyer's cart through the stand-in's add_goods_cart.htm (a test's starting point). */
	static void addToCart(MallTestBase test, long goods, String gsp, long store, int count) throws Exception {
		String answer = get("add_goods_cart.htm?userName=root&time=1&sign=x&userId=1001&goods_id=" + goods
				+ "&count=" + count + "&gsp=" + gsp + "&store_id=" + store);
		// The whole answer is the failure message, so a refused add shows what the server replied.
		assertTrue(answer, answer.contains("\"success\":\"true\""));
	}

	/** Starts the launcher activity for the logged-in buyer and opens the cart tab; forgets earlier started activities. */
	static ActivityController<SkyMainActivity> openCart() {
		// A MAIN/LAUNCHER intent limited to the app's own package, so SkyMainActivity starts as it
		// would from the home screen.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<SkyMainActivity> main = Robolectric.buildActivity(SkyMainActivity.class, intent).setup();
		// The cart rows only appear after this tap on rl_me.
		tap(main.get().findViewById(R.id.rl_me));
		// Each call removes one queued activity, so the empty loop drains the queue. Later
		// next(...) and assertNull checks then see only activities started by the test's own taps.
		while (shadowOf(main.get()).getNextStartedActivity() != null) {
			// forget the activities started before (the login's)
		}
		return main;
	}

	/** The cart lines on screen, top to bottom. */
	static List<View> rows(Activity screen) {
		// Only children of the pull-to-refresh's inner ListView that contain a shop_name view
		// count as lines, so other children are skipped. Only laid-out children are seen.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.main_listView)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.shop_name) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Waits until the cart shows these goods names, in this order. */
	static List<View> waitForRows(final Activity screen, final String... names) throws Exception {
		// Both the count and the order must match; a partial or reordered list keeps the wait
		// going until waitUntil gives up.
		waitUntil("cart rows " + String.join(",", names), () -> {
			List<View> rows = rows(screen);
			if (rows.size() != names.length) {
				return false;
			}
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals(text(rows.get(i), R.id.shop_name))) {
					return false;
				}
			}
			return true;
		});
		// The rows are read again after the wait, so callers get the views that matched.
		return rows(screen);
	}

	/** Opens a recommended goods from the home tab, picks its specs and adds it to the cart. */
	private void addFromDetail(Activity main, long goodsId, String... specs) throws Exception {
		AdapterView<?> grid = main.findViewById(R.id.grid_recommend);
		// The recommendations load asynchronously, so the grid must lay out at least one item
		// first.
		waitUntil("recommended goods", () -> grid.getChildCount() > 0);
		int position = 0;
		// Precondition: goodsId must be among the grid's items, because the scan has no upper
		// bound. For 201 it stops at the first item whose id is 201.
		while (!((Goods) grid.getAdapter().getItem(position)).getId().equals(goodsId)) {
			position++;
		}
		// The child at the same index is passed as the clicked view, which holds while the grid's
		// first visible item is position 0.
		grid.performItemClick(grid.getChildAt(position), position, position);
		final Good_DetailsMain detail = next(main, Good_DetailsMain.class);
		final ListView property = detail.findViewById(R.id.lv_goods_details_property);
		// One spec row is expected per spec name passed in.
		waitUntil("spec rows", () -> property.getChildCount() == specs.length);
		for (int i = 0; i < specs.length; i++) {
			// In row i, every checkbox whose label equals specs[i] is tapped; a name that matches
			// no box leaves that spec unpicked.
			ViewGroup boxes = property.getChildAt(i).findViewById(R.id.check_property);
			for (int j = 0; j < boxes.getChildCount(); j++) {
				if (((CheckBox) boxes.getChildAt(j)).getText().toString().equals(specs[i])) {
					tap(boxes.getChildAt(j));
				}
			}
		}
		// Clears earlier toasts so the wait below cannot be met by the toast from a previous add.
		ShadowToast.reset();
		tap(detail.findViewById(R.id.btn_goods_details_cart));
		waitForToast("加入购物车成功");
	}

	@Test
	public void cartTabShowsTheLinesAddedFromTheGoodsDetail() throws Exception {
		login(BUYER);
		Activity main = LauncherTest.launch();
		// Goods 101 takes two spec picks and 201 takes one; the strings are checkbox labels.
		addFromDetail(main, 101, "100kg以下", "特级");
		addFromDetail(main, 201, "80ml");
		// Back on the main screen, the cart tab loads the two lines just added.
		tap(main.findViewById(R.id.rl_me));

		List<View> rows = waitForRows(main, "大白种公猪", "大白精液");
		assertEquals("华育种猪场", text(rows.get(0), R.id.shop_description));
		assertEquals("规格 ：体重:100kg以下 等级:特级", text(rows.get(0), R.id.tv_guige));
		assertEquals("￥3800.0", text(rows.get(0), R.id.shop_price));
		assertEquals("1", text(rows.get(0), R.id.shop_number));
		// The two trailing spaces are part of the exact fee text; goods 201's line shows its
		// no-fee text instead of an amount.
		assertEquals("¥200  ", text(rows.get(0), R.id.tv_goods_transfee));
		assertEquals("牧原精液站", text(rows.get(1), R.id.shop_description));
		assertEquals("规格 ：规格:80ml", text(rows.get(1), R.id.tv_guige));
		assertEquals("￥45.0", text(rows.get(1), R.id.shop_price));
		assertEquals("免运费  ", text(rows.get(1), R.id.tv_goods_transfee));
	}

	/** The quantities of the buyer's cart lines on the stand-in, in cart order. */
	static String serverQuantities(MallTestBase test) throws Exception {
		StringBuilder b = new StringBuilder();
		// Reads page 1 of the buyer's cart straight from the server and parses it with the app's
		// own parser, so the result is what was saved, not what is shown.
		for (shopBean line : ShopBeanJsonParser.parserJSON(get("shopCart.htm?userid=1001&page=1"))) {
			// A comma goes before every quantity but the first, and an empty cart gives "".
			// Quantities 2 and 3 give "2,3".
			b.append(b.length() > 0 ? "," : "").append(line.getShopNumber());
		}
		return b.toString();
	}

	@Test
	public void quantityChangesThroughTheInlineButtonsAndThePopup() throws Exception {
		// Both lines are in store 7; goods 105 has no spec string.
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 105, "", 7, 1);
		login(BUYER);
		Activity main = openCart().get();
		List<View> rows = waitForRows(main, "大白种公猪", "三元母猪");

		// The inline plus button updates the quantity on screen at once, with no wait.
		tap(rows.get(0).findViewById(R.id.car_count_add));
		assertEquals("2", text(rows.get(0), R.id.shop_number));

		// a popup closed by the back key lights the screen again; the next tap edits its own line
		tap(rows.get(0).findViewById(R.id.shop_number));
		// Dismissing the latest popup window acts as the back key, and the window's alpha must
		// return to 1.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
		// The second row's popup must show that row's own quantity 1, not the first row's 2.
		tap(rows.get(1).findViewById(R.id.shop_number));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText number = popup.findViewById(R.id.edt);
		assertEquals("1", number.getText().toString());
		// confirming an emptied field changes nothing
		number.setText("");
		// Confirming with an empty field is ignored, so the line keeps 1.
		tap(popup.findViewById(R.id.btn_property_sure));
		assertEquals("1", text(rows.get(1), R.id.shop_number));
		// A value above the limit raises a toast, and the field is rewritten to 100000.
		number.setText("100001");
		waitForToast("不能大于超过100000");
		assertEquals("100000", number.getText().toString());
		number.setText("3");
		tap(popup.findViewById(R.id.btn_property_sure));
		assertEquals("3", text(rows.get(1), R.id.shop_number));

		// Saving is asynchronous, so the server is polled until it holds 2 for the first line and
		// 3 for the second.
		waitUntil("quantities saved on the server", () -> serverQuantities(this).equals("2,3"));
	}

	@Test
	public void theTotalBarSumsTheSelectedLines() throws Exception {
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 105, "", 7, 2);
		login(BUYER);
		final Activity main = openCart().get();
		final List<View> rows = waitForRows(main, "大白种公猪", "三元母猪");
		final View bar = main.findViewById(R.id.price_relative);
		// The total bar stays hidden while no line is checked.
		assertEquals(View.GONE, bar.getVisibility());

		tap(rows.get(0).findViewById(R.id.shop_check));
		assertEquals("总计:￥4000.0", text(main.getWindow().getDecorView(), R.id.shopTotalPrice));
		assertEquals(View.VISIBLE, bar.getVisibility());

		// all_check selects every line, but the row checkboxes update afterwards, hence the wait.
		tap(main.findViewById(R.id.all_check));
		waitUntil("both lines selected", () -> ((CheckBox) rows.get(1).findViewById(R.id.shop_check)).isChecked());
		assertEquals("总计:￥7700.0", text(main.getWindow().getDecorView(), R.id.shopTotalPrice));

		// A second tap clears every line and hides the bar again.
		tap(main.findViewById(R.id.all_check));
		waitUntil("no line selected", () -> !((CheckBox) rows.get(0).findViewById(R.id.shop_check)).isChecked());
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void deletingChecksTheSelectionThenRemovesTheConfirmedLines() throws Exception {
		login(BUYER);
		ActivityController<SkyMainActivity> controller = openCart();
		final Activity main = controller.get();
		// The empty-cart layout only shows once the empty result has loaded.
		waitUntil("empty cart", () -> main.findViewById(R.id.layout_shopcart).getVisibility() == View.VISIBLE);
		// With no lines at all, delete and checkout each answer with their own toast.
		tap(main.findViewById(R.id.delete));
		waitForToast("没有可以删除的商品");
		tap(main.findViewById(R.id.checkOut));
		waitForToast("请选择要结算的商品");

		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 105, "", 7, 2);
		// The lines were added on the server after the screen loaded, so pause and resume are
		// needed to make it reload.
		controller.pause().resume();
		List<View> rows = waitForRows(main, "大白种公猪", "三元母猪");
		tap(main.findViewById(R.id.delete));
		waitForToast("请选择要删除的商品");
		tap(main.findViewById(R.id.checkOut));
		waitForToast("请选择要结算的商品");
		// openCart drained the earlier started activities, so null here proves checkout started
		// nothing.
		assertNull("no checkout without a selected line", shadowOf(main).getNextStartedActivity());

		tap(rows.get(0).findViewById(R.id.shop_check));
		tap(main.findViewById(R.id.delete));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm text contains the number of checked lines, here 1.
		assertEquals("您确定删除这1商品吗？", shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		rows = waitForRows(main, "三元母猪");
		assertEquals("2", text(rows.get(0), R.id.shop_number));
		waitUntil("line deleted on the server", () -> serverQuantities(this).equals("2"));
		// The reload after the delete has finished, so the list is not left refreshing.
		assertFalse(((PullToRefreshListView) main.findViewById(R.id.main_listView)).isRefreshing());

		// a delete the server never gets says so and shows the cart again from the server
		tap(rows.get(0).findViewById(R.id.shop_check));
		tap(main.findViewById(R.id.delete));
		// Stopping the server between opening the dialog and confirming makes the delete request
		// fail. The cart reload that follows also fails and shows the no-network layout.
		server.stop();
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitForToast("删除失败");
		waitUntil("the cart reloads and finds no server", () -> main.findViewById(R.id.layout_no_net).getVisibility() == View.VISIBLE);
	}

	// ---------------------------------------------------------------- ShoppingCartActivity (nothing in the app starts it)

	@Test
	public void shoppingCartActivityShowsTheCartAndAnswersItsLineCount() throws Exception {
		// Two lines from different stores, 7 and 8, the second with quantity 3.
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 201, "31", 8, 3);
		login(BUYER);
		// Built directly with no intent extras, after login so it can load the cart.
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		List<View> rows = waitForRows(cart, "大白种公猪", "大白精液");
		assertEquals("3", text(rows.get(1), R.id.shop_number));
		assertEquals("免运费  ", text(rows.get(1), R.id.tv_goods_transfee));
		// The activity sets its result only after loading, so the test waits for a result intent.
		waitUntil("line count as result", () -> shadowOf(cart).getResultIntent() != null);
		assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
		// The "result" extra is the number of cart lines, 2; the default 0 would mean the extra is
		// missing.
		assertEquals(2, shadowOf(cart).getResultIntent().getIntExtra("result", 0));
	}
}
