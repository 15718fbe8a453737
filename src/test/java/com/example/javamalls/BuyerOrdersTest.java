/*
 * Tests the buyer's order screens end to end in Robolectric against the test server. Every order
 * is made by a real checkout, through add_goods_cart.htm and CheckOutActivity. Orders are moved
 * through paid, shipped, received and evaluated by direct server calls, and then viewed and acted
 * on through the order tabs, the 我的 shortcuts, the order hub, the detail, the cashier and the
 * evaluation screen. Helpers cover the pull-to-refresh lists (real rows without header and footer,
 * counts, scrolling, synthetic drags), both kinds of confirmation dialog, and delivering results
 * between activities. Because the started-activity queue belongs to the application, drain empties
 * it before a screen is built, so later next() calls see only what that screen started.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.javamalls.activity.ActivityCancleOrder;
import com.example.javamalls.activity.AllOrders;
import com.example.javamalls.activity.CheckOutActivity;
import com.example.javamalls.activity.EvaluationOfSun;
import com.example.javamalls.activity.OrderListActivity;
import com.example.javamalls.activity.QiShangPayActivity;
import com.example.javamalls.activity.TianpigCashierActivity;
import com.example.javamalls.activity.TobeCancleActivity;
import com.example.javamalls.activity.TobeCompletedActivity;
import com.example.javamalls.activity.TobeEvaluadedActivity;
import com.example.javamalls.activity.TobePayActivity;
import com.example.javamalls.activity.TobeReceivedActivity;
import com.example.javamalls.adapt.TobeRemarkAdapter;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.empty.ShoppingCanst;
import com.example.javamalls.fragment.TobeAllOrderFragment;
import com.example.javamalls.fragment.TobeCancleFragment;
import com.example.javamalls.fragment.TobeCompletedFragment;
import com.example.javamalls.fragment.TobeEvaluadedFragment;
import com.example.javamalls.fragment.TobePaymentFragment;
import com.example.javamalls.fragment.TobeReceivedFragment;
import com.example.javamalls.json.OrderJsonParser;
import com.example.javamalls.json.ShopBeanJsonParser;
import com.example.javamalls.util.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer's orders and the cancelled-orders list. Orders come from the app's own checkout. */
@Config(qualifiers = "w400dp-h1600dp")
public class BuyerOrdersTest extends MallTestBase {
	/**
	 * The ids the test server gives the buyer and the seller; the direct server calls below send
	 * them as userId or user.
	 */
	static final long BUYER_ID = 1001, SELLER_ID = 1002;

	// ------------------------------------------------------------------ fixture and helpers

	/**
	 * The fixture: the logged-in buyer puts one of each goods (all of store 7) into the cart through
	 * add_goods_cart.htm, then submits those cart lines on CheckOutActivity as the cart screen opens
	 * it. Answers the new order's number (what the checkout hands to the cashier).
	 */
	static String checkout(long... goodsIds) throws Exception {
		// The user id the app stored at login, so login must run before checkout.
		String userId = PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userId");
		// Each goods id goes in once, with count 1, into store 7.
		for (long g : goodsIds) {
			get("add_goods_cart.htm?userName=root&time=0&sign=0&userId=" + userId + "&goods_id=" + g
					+ "&count=1&gsp=&store_id=7");
		}
		// The parsed cart becomes the shared static list from which CheckOutActivity takes lines
		// by index.
		ShoppingCanst.list = ShopBeanJsonParser.parserJSON(get("shopCart.htm?userName=root&time=0&sign=0&userid=" + userId + "&page=1"));
		// shopIndex names every cart line as comma-separated indexes: 0,1,2 for three lines, just
		// 0 for one.
		StringBuilder index = new StringBuilder("0");
		for (int i = 1; i < ShoppingCanst.list.size(); i++) {
			index.append(',').append(i);
		}
		final CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CheckOutActivity.class).putExtra("shopIndex", index.toString()))
				.setup().get();
		// The checkout loads the default address from the server; the submit waits until the
		// receiver's name shows.
		waitUntil("the default address", () -> "张三".equals(text(checkout, R.id.addresseeName)));
		// Empties the queue so the first intent seen after the submit is the cashier's.
		drain();
		press(checkout.findViewById(R.id.sureCheckOut));
		// peek leaves the intent queued, so the get below still returns it.
		waitUntil("the cashier", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		Intent cashier = shadowOf(checkout).getNextStartedActivity();
		assertEquals(TianpigCashierActivity.class.getName(), cashier.getComponent().getClassName());
		// The checkout is closed here, and the new order's number comes from the cashier intent's
		// orderId extra.
		checkout.finish();
		return cashier.getStringExtra("orderId");
	}

	/** The numeric order id within an order number (yyyyMMddHHmmss + id). */
	static long id(String orderNo) {
		// The first 14 characters are the timestamp, so a number ending in 57 after them yields
		// 57; a number of 14 characters or fewer throws.
		return Long.parseLong(orderNo.substring(14));
	}

	/** Moves orders on with the server calls of the other screens (each tested on its own). */
	static void ship(String orderNo) throws Exception {
		get("seller_deliver_goods.htm?userName=root&time=0&sign=0&userId=" + SELLER_ID + "&orderId=" + id(orderNo));
	}

	/**
	 * Confirms receipt as the buyer, which moves a shipped order to 待评价.
	 */
	static void receive(String orderNo) throws Exception {
		get("order_cofirm_save.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&id=" + id(orderNo));
	}

	/**
	 * Looks the order up on the first page of all the buyer's orders and saves an evaluation for
	 * each of its cart lines; an order not on that page is left as it is.
	 */
	static void evaluate(String orderNo) throws Exception {
		for (OrderBO o : OrderJsonParser.parserJSON(get("getOrderAll.htm?userName=root&time=0&sign=0&user=" + BUYER_ID + "&currentPage=1"))) {
			if (o.getOrderId().equals(orderNo)) {
				for (int i = 0; i < o.getGoodsCart().size(); i++) {
					get("order_evaluate_save.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&orderId=" + o.getId()
							+ "&evaluateBuyerVal=1&evaluateInfo=ok&goodsCartId=" + o.getGoodsCart().get(i).getGcId());
				}
			}
		}
	}

	/** Taps a view the user can see (MallTestBase.tap clicks hidden views too). */
	static void press(View v) {
		// Fails on a hidden view, so a test cannot pass by clicking a button the screen does not
		// show.
		assertTrue("shown: " + v, v.isShown());
		tap(v);
	}

	/** Forgets what earlier screens started (the started-activity queue is the application's). */
	static void drain() {
		// Each call removes one intent; the loop ends when the queue is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** The launcher screen on its 我的 tab, as the logged-in user opens it. */
	static Activity personalTab() throws Exception {
		Activity main = LauncherTest.launch();
		// press proves the tab is visible; drain then drops what the launch and the tab queued.
		press(main.findViewById(R.id.rl_my));
		drain();
		return main;
	}

	/**
	 * extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException when it
	 * reaches the last name.
	 */
	static <T extends Activity> ActivityController<T> start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Drained before building, so the new screen's started intents are the only ones queued.
		drain();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Like next(), but answers the screen's controller (to bring it back to the front later). */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// Checks that the next started intent targets type before building that activity from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The view of the given fragment (tab page) of a FragmentActivity. */
	static View page(FragmentActivity a, Class<? extends Fragment> type) {
		// A fragment of the right type may have no view yet, or none any more, so only one with a
		// view counts.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Taps the i-th tab of the orders screen, checking its title. */
	static void tab(AllOrders orders, int i, String title) {
		// The indicator's first child holds one view per tab, in the same order as TITLES.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(title, ((TextView) tabs.getChildAt(i)).getText().toString());
		press(tabs.getChildAt(i));
	}

	/** The rows a pull-to-refresh list shows, without its loading header and footer. */
	static List<View> rows(View list) {
		// Idles first so pending adapter updates have produced their rows.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Child i shows adapter position first-visible + i, and the header and footer loading
			// layouts sit at the two ends. For example, one header, three orders and one footer
			// give getCount 5, and positions 1 to 3 are kept.
			int p = lv.getFirstVisiblePosition() + i;
			if (p >= lv.getHeaderViewsCount() && p < lv.getCount() - lv.getFooterViewsCount()) {
				rows.add(lv.getChildAt(i));
			}
		}
		return rows;
	}

	/** Binds a pull-to-refresh list's rows again, as when they scroll out of sight and back. */
	static void rebind(View list) {
		// The ListView's adapter is the header/footer wrapper, and notifying the wrapped adapter
		// makes every row bind again from its current data.
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}

	/** How many rows a pull-to-refresh list holds (shown or scrolled away). */
	static int count(View list) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Counts adapter rows, not laid-out children, so rows scrolled out of view still count; 11
		// orders over two pages give 11.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Scrolls a pull-to-refresh list to its last row, as the user does before pulling up. */
	static void toEnd(View list) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// Selects the last real row, past the footer. With 10 rows, one header and one footer,
		// getCount is 12 and the selection is 12 - 1 - 1 = 10.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		// Called for its looper idle, so the scroll is laid out before a pull.
		rows(list);
	}

	/** The order numbers shown in a list (the row's TextView with the given id). */
	static List<String> numbers(View list, int codeId) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(text(row, codeId));
		}
		return out;
	}

	static View row(View list, int codeId, String orderNo) {
		for (View row : rows(list)) {
			if (orderNo.equals(text(row, codeId))) {
				return row;
			}
		}
		// Only laid-out rows are searched, so a row scrolled away counts as missing.
		throw new AssertionError("no row " + orderNo);
	}

	/** Drags a pull-to-refresh list down (from its top) or up (from its end) past its loading layout and lets go. */
	static void pull(View list, boolean down) {
		// Starts mid-list and moves 15 steps of 40 px, 600 px in all, downwards for a pull down
		// and upwards for a pull up, 10 ms apart. The drag must pass the loading layout for the
		// release to start a refresh.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = down ? 40 : -40;
		// All events share this down time, as one gesture needs.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
		// The refresh that the release starts runs its callbacks on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the showing confirmation with 确定, checking its question. */
	static void confirm(String question) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog shows", d != null && d.isShowing());
		// The app shows two kinds of confirmation: a custom layout with tvtitle and oklayout, or a
		// plain AlertDialog with a message and a positive button. Whether tvtitle exists decides
		// which one this is.
		View title = d.findViewById(R.id.tvtitle);
		if (title != null) {
			assertEquals(question, ((TextView) title).getText().toString());
			press(d.findViewById(R.id.oklayout));
		} else {
			assertEquals(question, shadowOf(d).getMessage().toString());
			press(d.getButton(DialogInterface.BUTTON_POSITIVE));
		}
	}

	/** Hands what a screen set as its result back to the screen that started it, as Android does on return. */
	static void result(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// Idles after delivery so whatever the caller posts from onActivityResult has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The goods names an order detail lists. */
	static List<String> goods(Activity detail) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the laid-out children of the detail's goods list are read, and each holds one goods
		// name.
		ViewGroup lv = (ViewGroup) detail.findViewById(R.id.lv_cancle_order);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(text(lv.getChildAt(i), R.id.tv_checkout_name));
		}
		return out;
	}

	/** The badge the personal tab puts on an icon. */
	static TextView badge(Activity main, int iconId) {
		// The badge is a sibling of the icon in the icon's parent, and the first BadgeView found
		// there is taken.
		ViewGroup frame = (ViewGroup) main.findViewById(iconId).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BadgeView) {
				return (TextView) frame.getChildAt(i);
			}
		}
		throw new AssertionError("no badge");
	}

	/** Whether a pull-to-refresh list has ended its refresh. */
	static boolean refreshed(View list) {
		// true once the list has left its refreshing state.
		return !((PullToRefreshListView) list).isRefreshing();
	}

	/**
	 * TITLES[i] is the tab at index i and TABS.get(i) the fragment that shows it; the loops below
	 * depend on the two staying aligned.
	 */
	static final String[] TITLES = {"全部", "待付款", "待收货", "待评价", "已完成"};
	static final List<Class<? extends Fragment>> TABS = Arrays.asList(TobeAllOrderFragment.class, TobePaymentFragment.class,
			TobeReceivedFragment.class, TobeEvaluadedFragment.class, TobeCompletedFragment.class);

	static ActivityController<AllOrders> buyerOrders() {
		// identity buyer asks for the buyer's side of the orders screen; start drains the queue
		// first.
		return start(AllOrders.class, "identity", "buyer");
	}

	/** 我的 → 我的订单 opens the 全部 tab with each order's status text and its button. */
	@Test
	public void allTabShowsEachOrderWithItsStatusAndButton() throws Exception {
		login(BUYER);
		// checkout(103, 104) makes one order of two lines; each checkout call is a separate order.
		String unpaid = checkout(103, 104), paid = checkout(105), shipped = checkout(102);
		// Paying and shipping go straight to the server, so the list shows three states at once.
		server.markPaid(paid);
		server.markPaid(shipped);
		ship(shipped);
		Activity main = personalTab();
		press(main.findViewById(R.id.lo_look_orderlist));
		AllOrders orders = next(main, AllOrders.class);
		View list = page(orders, TobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("three rows", () -> rows(list).size() == 3);
		View row = row(list, R.id.order_code, unpaid);
		assertEquals("等待付款", text(row, R.id.orderStatus_pay));
		// The two-line order's total, formatted with two decimals.
		assertEquals("￥6700.00", text(row, R.id.real_payment));
		assertTrue(shown(row, R.id.tv_goto_pay));
		row = row(list, R.id.order_code, paid);
		assertEquals("等待卖家发货", text(row, R.id.orderStatus_pay));
		// An order waiting for the seller offers no 去付款.
		assertFalse(shown(row, R.id.tv_goto_pay));
		row = row(list, R.id.order_code, shipped);
		assertEquals("等待收货", text(row, R.id.orderStatus_pay));
		assertTrue(shown(row, R.id.confirm_receive));
	}

	/** The unpaid order (not the paid one) under 待付款, in its tab and from 我的 → 待付款, with 去付款. */
	@Test
	public void unpaidOrdersShowInTheirTabAndFromThePersonalTab() throws Exception {
		login(BUYER);
		String unpaid = checkout(103), paid = checkout(104);
		server.markPaid(paid);
		AllOrders orders = buyerOrders().get();
		tab(orders, 1, "待付款");
		View list = page(orders, TobePaymentFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the unpaid order", () -> numbers(list, R.id.order_code).equals(Arrays.asList(unpaid)));
		assertTrue(shown(rows(list).get(0), R.id.tv_goto_pay));
		// A pull up past the single order must end its refresh without adding or dropping rows.
		pull(list, false);
		waitUntil("the page past the end", () -> refreshed(list));
		assertEquals(Arrays.asList(unpaid), numbers(list, R.id.order_code));
		// The empty layout stays hidden while a row shows.
		assertFalse(shown(page(orders, TobePaymentFragment.class), R.id.layout_no_tobepay));
		Activity main = personalTab();
		// The shortcut opens its own screen hosting the same fragment, which must load the same
		// list.
		press(main.findViewById(R.id.ly_tobe_pay));
		TobePayActivity pay = next(main, TobePayActivity.class);
		assertEquals("待付款", text(pay, R.id.tv_tobe_order_title));
		View direct = page(pay, TobePaymentFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the unpaid order", () -> numbers(direct, R.id.order_code).equals(Arrays.asList(unpaid)));
	}

	/** The shipped order under 待收货, in its tab and (once) from 我的 → 待收货, with 确认收货. */
	@Test
	public void shippedOrdersShowToReceiveInTheirTabAndFromThePersonalTab() throws Exception {
		login(BUYER);
		String shipped = checkout(103), paid = checkout(104);
		server.markPaid(shipped);
		server.markPaid(paid);
		ship(shipped);
		AllOrders orders = buyerOrders().get();
		tab(orders, 2, "待收货");
		View list = page(orders, TobeReceivedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the shipped order", () -> numbers(list, R.id.tv_receive_order_code).equals(Arrays.asList(shipped)));
		Activity main = personalTab();
		press(main.findViewById(R.id.ly_tobe_received));
		TobeReceivedActivity received = next(main, TobeReceivedActivity.class);
		View direct = received.findViewById(R.id.pull_refresh_list_received);
		// The direct screen hides its loading view when the load is done, so the wait also needs
		// that view gone.
		waitUntil("the shipped order", () -> rows(direct).size() > 0 && !shown(received, R.id.tobe_received_loading));
		assertEquals(Arrays.asList(shipped), numbers(direct, R.id.tv_receive_order_code));
		assertTrue(shown(rows(direct).get(0), R.id.layout_to_receive));
	}

	/** The received order under 待评价, in its tab and from 我的 → 待评价, with 去评价. */
	@Test
	public void receivedOrdersShowToEvaluateInTheirTabAndFromThePersonalTab() throws Exception {
		login(BUYER);
		String received = checkout(103), shipped = checkout(104);
		for (String no : Arrays.asList(received, shipped)) {
			server.markPaid(no);
			ship(no);
		}
		// Only the first order is received; the other stays shipped and must not appear under 待评价.
		receive(received);
		AllOrders orders = buyerOrders().get();
		tab(orders, 3, "待评价");
		View list = page(orders, TobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the received order", () -> numbers(list, R.id.tv_evaluation_order_code).equals(Arrays.asList(received)));
		assertTrue(shown(rows(list).get(0), R.id.layout_to_evaluation));
		Activity main = personalTab();
		press(main.findViewById(R.id.lv_tobe_evaluated));
		TobeEvaluadedActivity evaluate = next(main, TobeEvaluadedActivity.class);
		View direct = page(evaluate, TobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the received order", () -> numbers(direct, R.id.tv_evaluation_order_code).equals(Arrays.asList(received)));
	}

	/** The evaluated order under 已完成, in its tab and in the 已完成 list of the order hub, with 删除订单. */
	@Test
	public void evaluatedOrdersShowAsCompleted() throws Exception {
		login(BUYER);
		String done = checkout(103), received = checkout(104);
		for (String no : Arrays.asList(done, received)) {
			server.markPaid(no);
			ship(no);
			receive(no);
		}
		// Evaluating every line of done moves it to 已完成, while received stays in 待评价.
		evaluate(done);
		AllOrders orders = buyerOrders().get();
		tab(orders, 4, "已完成");
		View list = page(orders, TobeCompletedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the evaluated order", () -> numbers(list, R.id.tv_completed_order_code).equals(Arrays.asList(done)));
		assertTrue(shown(rows(list).get(0), R.id.layout_to_completed));
		// The order hub is another way in; its 已完成 entry opens a screen with the same fragment.
		OrderListActivity hub = start(OrderListActivity.class).get();
		press(hub.findViewById(R.id.layout_tobecompleted));
		TobeCompletedActivity completed = next(hub, TobeCompletedActivity.class);
		View direct = page(completed, TobeCompletedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the evaluated order", () -> numbers(direct, R.id.tv_completed_order_code).equals(Arrays.asList(done)));
	}

	/** The lists: an empty one shows its empty layout; pull down reloads from the first page; pull up adds the next page (10 a page) under the rows shown. */
	@Test
	public void listsShowEmptyReloadOnPullDownAndPageOnPullUp() throws Exception {
		login(BUYER);
		AllOrders orders = buyerOrders().get();
		View page = page(orders, TobeAllOrderFragment.class);
		View list = page.findViewById(R.id.pull_refresh_list_pay);
		// With no orders, the first load shows the empty layout.
		waitUntil("the empty layout", () -> shown(page, R.id.layout_no_tobepay));
		List<String> made = new ArrayList<String>(Arrays.asList(checkout(104)));
		// A pull down reloads from page one, which now holds the new order.
		pull(list, true);
		waitUntil("the new order", () -> numbers(list, R.id.order_code).equals(made));
		assertFalse(shown(page, R.id.layout_no_tobepay));
		// Ten more make 11 orders: page one holds 10, and a pull up at the end adds the 11th.
		for (int i = 0; i < 10; i++) {
			made.add(checkout(104));
		}
		pull(list, true);
		waitUntil("a full page", () -> count(list) == 10);
		toEnd(list);
		pull(list, false);
		waitUntil("both pages", () -> count(list) == 11);
		((PullToRefreshListView) list).getRefreshableView().setSelection(0);
		// Back at the top, a pull down must replace both pages with page one, so 10 rows again.
		rows(list);
		pull(list, true);
		waitUntil("the first page again", () -> count(list) == 10);
		// All 11 orders are unpaid, so 待付款 pages the same way.
		tab(orders, 1, "待付款");
		View unpaid = page(orders, TobePaymentFragment.class).findViewById(R.id.pull_refresh_list_pay);
		pull(unpaid, true);
		waitUntil("a full page", () -> count(unpaid) == 10);
		toEnd(unpaid);
		pull(unpaid, false);
		waitUntil("both pages", () -> count(unpaid) == 11);

		// 待收货, as a tab and from 我的, adds the next page under the first one; 我的 → 待收货 reloads the first page on return
		for (String no : made) {
			server.markPaid(no);
			ship(no);
		}
		// The 11 orders were just paid and shipped, so 待收货 pages too.
		tab(orders, 2, "待收货");
		View shipped = page(orders, TobeReceivedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		pull(shipped, true);
		waitUntil("a full page", () -> count(shipped) == 10);
		toEnd(shipped);
		pull(shipped, false);
		waitUntil("both pages", () -> count(shipped) == 11);
		Activity main = personalTab();
		press(main.findViewById(R.id.ly_tobe_received));
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<TobeReceivedActivity> received = started(main, TobeReceivedActivity.class);
		View toReceive = received.get().findViewById(R.id.pull_refresh_list_received);
		waitUntil("a full page", () -> count(toReceive) == 10);
		toEnd(toReceive);
		pull(toReceive, false);
		waitUntil("both pages", () -> count(toReceive) == 11);
		// Pausing and resuming the direct screen reloads page one, so the count falls from 11 back
		// to 10.
		received.pause().resume();
		waitUntil("the first page again", () -> count(toReceive) == 10);
	}

	/** With the server down, a pull down on each tab ends its refresh and shows the no-network layout. */
	@Test
	public void aFailedReloadEndsTheRefreshAndSaysSo() throws Exception {
		login(BUYER);
		AllOrders orders = buyerOrders().get();
		waitUntil("the empty layout", () -> shown(page(orders, TobeAllOrderFragment.class), R.id.layout_no_tobepay));
		// With the server stopped, every tab's reload fails.
		server.stop();
		for (int i = 0; i < TITLES.length; i++) {
			tab(orders, i, TITLES[i]);
			View page = page(orders, TABS.get(i)), list = page.findViewById(R.id.pull_refresh_list_pay);
			pull(list, true);
			// Both are needed: a failed load that left the list refreshing would hang here, and
			// the no-network layout must replace the list.
			waitUntil(TITLES[i] + " refreshed", () -> refreshed(list) && shown(page, R.id.layout_no_condition));
		}
	}

	/** The system recreates the orders screen (e.g. on rotation): 查看订单 on each tab still opens the detail. */
	@Test
	public void recreatedOrderTabsStillOpenTheDetail() throws Exception {
		login(BUYER);
		// An unpaid order for 全部 and 待付款; the next three cover 待收货, 待评价 and 已完成.
		checkout(103);
		String shipped = checkout(104), received = checkout(105), done = checkout(102);
		for (String no : Arrays.asList(shipped, received, done)) {
			server.markPaid(no);
			ship(no);
		}
		receive(received);
		receive(done);
		evaluate(done);
		// recreate destroys and rebuilds the activity as a configuration change does, so the tab
		// fragments come back through the fragment manager.
		AllOrders orders = buyerOrders().recreate().get();
		for (int i = 0; i < TITLES.length; i++) {
			tab(orders, i, TITLES[i]);
			View list = page(orders, TABS.get(i)).findViewById(R.id.pull_refresh_list_pay);
			waitUntil(TITLES[i] + " rows", () -> rows(list).size() > 0);
			press(rows(list).get(0).findViewById(R.id.tv_look_order));
			// The detail must start from the first row of every recreated tab.
			next(orders, ActivityCancleOrder.class);
		}
	}

	/** 查看订单 opens the detail: receiver with masked phone, address, order number, goods, status and its buttons. */
	@Test
	public void detailShowsReceiverAddressNumberGoodsAndStatus() throws Exception {
		login(BUYER);
		String no = checkout(103, 104), paid = checkout(105);
		server.markPaid(paid);
		AllOrders orders = buyerOrders().get();
		View list = page(orders, TobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the orders", () -> rows(list).size() == 2);
		press(row(list, R.id.order_code, paid).findViewById(R.id.tv_look_order));
		ActivityCancleOrder paidDetail = next(orders, ActivityCancleOrder.class);
		// A paid order's detail shows 已付款 in its status field and hides the button bar.
		assertEquals("已付款", text(paidDetail, R.id.tv_count_price));
		assertFalse(shown(paidDetail, R.id.layout_btn_operation));
		press(row(list, R.id.order_code, no).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		assertEquals("订单详情", text(detail, R.id.tv_title));
		assertEquals("张三    手机号：13****00001", text(detail, R.id.tv_addressee_name));
		assertEquals("北京市北京市东城区 东直门南大街1号", text(detail, R.id.tv_detail_address));
		assertEquals("订单编号：" + no, text(detail, R.id.tv_order_code));
		assertEquals("等待付款", text(detail, R.id.tv_count_price));
		// The two-line order lists both goods in cart order.
		assertEquals(Arrays.asList("杜洛克种公猪", "二元母猪"), goods(detail));
		assertEquals("去支付", text(detail, R.id.btn_goto_pay));
		assertEquals("取消订单", text(detail, R.id.btn_cancel_order));
	}

	/** 取消订单 asks first; the order then leaves 待付款. A cancel the server refuses (paid meanwhile) toasts and stays. */
	@Test
	public void cancellingAnUnpaidOrderRemovesItFromUnpaid() throws Exception {
		login(BUYER);
		String paidMeanwhile = checkout(103), cancelled = checkout(104);
		AllOrders orders = buyerOrders().get();
		tab(orders, 1, "待付款");
		View page = page(orders, TobePaymentFragment.class);
		View list = page.findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two rows", () -> rows(list).size() == 2);
		press(row(list, R.id.order_code, paidMeanwhile).findViewById(R.id.tv_look_order));
		ActivityCancleOrder refused = next(orders, ActivityCancleOrder.class);
		// The order is marked paid after the detail opened, so the detail still offers 取消订单 but
		// the server refuses it.
		server.markPaid(paidMeanwhile);
		press(refused.findViewById(R.id.btn_cancel_order));
		confirm("确认取消此订单?");
		waitForToast("网络异常,取消订单失败");
		// A refused cancel leaves the detail open.
		assertFalse(refused.isFinishing());
		press(row(list, R.id.order_code, cancelled).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		press(detail.findViewById(R.id.btn_cancel_order));
		confirm("确认取消此订单?");
		waitUntil("the detail closes", detail::isFinishing);
		// The finished detail's result reaches the orders screen, which reloads 待付款 and finds it
		// empty.
		result(orders, detail);
		waitUntil("no unpaid order", () -> rows(list).isEmpty() && shown(page, R.id.layout_no_tobepay));
	}

	/** 确认收货 from a row and from the detail (both ask first); both orders then wait in 待评价. */
	@Test
	public void confirmingReceiptMovesOrdersToEvaluate() throws Exception {
		login(BUYER);
		String fromRow = checkout(103), fromDetail = checkout(104);
		for (String no : Arrays.asList(fromRow, fromDetail)) {
			server.markPaid(no);
			ship(no);
		}
		AllOrders orders = buyerOrders().get();
		View list = page(orders, TobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two rows", () -> rows(list).size() == 2);
		press(row(list, R.id.order_code, fromRow).findViewById(R.id.confirm_receive));
		confirm("确认收货?");
		// Confirming from the row changes that row's status in place.
		waitUntil("the row received", () -> "待评价".equals(text(row(list, R.id.order_code, fromRow), R.id.orderStatus_pay)));
		press(row(list, R.id.order_code, fromDetail).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		assertEquals("待收货", text(detail, R.id.tv_count_price));
		assertEquals("确认收货", text(detail, R.id.btn_goto_pay));
		press(detail.findViewById(R.id.btn_goto_pay));
		// The detail's question ends in a full-width question mark and the row's in an ASCII one,
		// and confirm compares them exactly.
		confirm("确认收货？");
		waitUntil("the detail closes", detail::isFinishing);
		tab(orders, 3, "待评价");
		View evaluate = page(orders, TobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		// Newest first: fromDetail was made after fromRow.
		waitUntil("both to evaluate", () -> numbers(evaluate, R.id.tv_evaluation_order_code).equals(Arrays.asList(fromDetail, fromRow)));
	}

	/** After 确认收货 in a 待收货 list and its reload, the row that now shows the next order shows it waiting. */
	@Test
	public void aReloadedToReceiveRowShowsItsOwnOrder() throws Exception {
		login(BUYER);
		String waiting = checkout(103), second = checkout(104), first = checkout(105);
		for (String no : Arrays.asList(waiting, second, first)) {
			server.markPaid(no);
			ship(no);
		}
		AllOrders orders = buyerOrders().get();
		tab(orders, 2, "待收货");
		View list = page(orders, TobeReceivedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("three rows", () -> rows(list).size() == 3);
		// The top row is the newest order, first.
		press(rows(list).get(0).findViewById(R.id.layout_to_receive));
		confirm("确认收货？");
		// The row changes to 已收货 in place, before any reload.
		waitUntil("the row received", () -> "已收货".equals(text(rows(list).get(0), R.id.tv_wait_to_receive)));
		// Rebinding shows that the adapter's data holds the new state, not only the row's views.
		rebind(list);
		assertEquals("已收货", text(rows(list).get(0), R.id.tv_wait_to_receive));
		assertFalse(shown(rows(list).get(0), R.id.layout_to_receive));
		// After the reload, position 0 holds second, and it must show second's own waiting state
		// and button rather than the state left over from first.
		pull(list, true);
		waitUntil("two rows", () -> numbers(list, R.id.tv_receive_order_code).equals(Arrays.asList(second, waiting)));
		assertEquals("等待收货", text(rows(list).get(0), R.id.tv_wait_to_receive));
		assertTrue(shown(rows(list).get(0), R.id.layout_to_receive));

		Activity main = personalTab();
		press(main.findViewById(R.id.ly_tobe_received));
		ActivityController<TobeReceivedActivity> received = started(main, TobeReceivedActivity.class);
		View direct = received.get().findViewById(R.id.pull_refresh_list_received);
		waitUntil("two rows", () -> rows(direct).size() == 2);
		press(rows(direct).get(0).findViewById(R.id.layout_to_receive));
		confirm("确认收货？");
		waitUntil("the row received", () -> "已收货".equals(text(rows(direct).get(0), R.id.tv_wait_to_receive)));
		rebind(direct);
		assertEquals("已收货", text(rows(direct).get(0), R.id.tv_wait_to_receive));
		// Pause and resume reload the list, and the received order drops out.
		received.pause().resume();
		waitUntil("one row", () -> numbers(direct, R.id.tv_receive_order_code).equals(Arrays.asList(waiting)));
		assertEquals("等待收货", text(rows(direct).get(0), R.id.tv_wait_to_receive));
		assertTrue(shown(rows(direct).get(0), R.id.layout_to_receive));
	}

	/**
	 * 去评价 lists the order's goods; a line is evaluated on EvaluationOfSun (ratings, 中评, text with its
	 * counter; empty text refused). The order stays in 待评价 with that line marked until every line is done.
	 */
	@Test
	public void evaluatingEveryLineOfAnOrderMovesItOn() throws Exception {
		login(BUYER);
		String twoLines = checkout(103, 104), oneLine = checkout(105);
		for (String no : Arrays.asList(twoLines, oneLine)) {
			server.markPaid(no);
			ship(no);
			receive(no);
		}
		AllOrders orders = buyerOrders().get();
		tab(orders, 3, "待评价");
		View list = page(orders, TobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two orders", () -> numbers(list, R.id.tv_evaluation_order_code).equals(Arrays.asList(oneLine, twoLines)));
		// TobeRemarkAdapter hands on the index of the tapped order, not of the last row drawn
		TobeEvaluadedActivity host = start(TobeEvaluadedActivity.class).get();
		TobeRemarkAdapter remarks = new TobeRemarkAdapter(OrderJsonParser.parserJSON(
				get("noevaluateorder.htm?userName=root&time=0&sign=0&user=" + BUYER_ID + "&currentPage=1")), host);
		// Drawing row 1 after row 0 makes row 1 the last drawn; tapping row 0's button must still
		// start the evaluation with flag 0, not 1.
		View first = remarks.getView(0, null, null);
		remarks.getView(1, null, null);
		tap(first.findViewById(R.id.layout_to_evaluation));
		ListView hostGoods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_roberemarks_item);
		shadowOf(Looper.getMainLooper()).idle();
		hostGoods.performItemClick(hostGoods.getChildAt(0), 0, 0);
		assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("flag", -1));
		ListView goods = goodsToEvaluate(list, twoLines);
		// The two-line order's second line has not been evaluated yet.
		assertEquals("未评价", text(goods.getChildAt(1), R.id.tv_remarks_state));
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		EvaluationOfSun sun = next(orders, EvaluationOfSun.class);
		assertEquals("二元母猪", text(sun, R.id.tv_sorders_gname));
		((RatingBar) sun.findViewById(R.id.rb_description)).setRating(4);
		// Changing a rating toasts the new level.
		assertEquals("当前评价等级为:4.0星", ShadowToast.getTextOfLatestToast());
		press(sun.findViewById(R.id.rb_medium_praise));
		press(sun.findViewById(R.id.tv_remarks_submit));
		// Submitting with empty text is refused.
		waitForToast("请填写评价信息");
		((EditText) sun.findViewById(R.id.edit_remarks)).setText("种猪健康");
		// The counter shows characters typed out of 100; 种猪健康 is 4 characters.
		assertEquals("4/100", text(sun, R.id.text_remarks_length));
		press(sun.findViewById(R.id.tv_remarks_submit));
		waitForToast("评价成功");
		assertTrue(sun.isFinishing());
		// After success the evaluation screen also starts a five-tab orders screen, which the test
		// closes before delivering the result to the original screen.
		AllOrders reopened = next(sun, AllOrders.class);
		assertEquals(5, ((ViewGroup) ((ViewGroup) reopened.findViewById(R.id.indicator)).getChildAt(0)).getChildCount());
		reopened.finish();
		result(orders, sun);
		// One of two lines is done, so the order stays in 待评价.
		waitUntil("the order still there", () -> numbers(list, R.id.tv_evaluation_order_code).equals(Arrays.asList(oneLine, twoLines)));
		goods = goodsToEvaluate(list, twoLines);
		assertEquals("未评价", text(goods.getChildAt(0), R.id.tv_remarks_state));
		assertEquals("已评价", text(goods.getChildAt(1), R.id.tv_remarks_state));
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		EvaluationOfSun again = next(orders, EvaluationOfSun.class);
		// Reopening an evaluated line shows the saved text and choice from the server.
		waitUntil("the saved evaluation", () -> "种猪健康".equals(text(again, R.id.edit_remarks)));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_medium_praise)).isChecked());
		again.finish();
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		EvaluationOfSun last = next(orders, EvaluationOfSun.class);
		((EditText) last.findViewById(R.id.edit_remarks)).setText("不错");
		press(last.findViewById(R.id.tv_remarks_submit));
		waitForToast("评价成功");
		result(orders, last);
		// With both lines evaluated, the order leaves 待评价.
		waitUntil("the order leaves 待评价", () -> numbers(list, R.id.tv_evaluation_order_code).equals(Arrays.asList(oneLine)));
	}

	/** Taps 去评价 on an order's row and answers the goods list of the dialog it opens. */
	static ListView goodsToEvaluate(View list, String orderNo) {
		press(row(list, R.id.tv_evaluation_order_code, orderNo).findViewById(R.id.layout_to_evaluation));
		ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_roberemarks_item);
		// Idles so the dialog's list lays out its rows before the caller reads its children.
		shadowOf(Looper.getMainLooper()).idle();
		return goods;
	}

	/**
	 * 删除订单 asks first and removes the order: a completed one from its row in 已完成, a cancelled one
	 * from its row in 全部, a completed one from its detail (back in 全部, its row is gone).
	 */
	@Test
	public void deletingFinishedOrdersRemovesThem() throws Exception {
		login(BUYER);
		String fromRow = checkout(103), fromDetail = checkout(104), cancelled = checkout(105);
		for (String no : Arrays.asList(fromRow, fromDetail)) {
			server.markPaid(no);
			ship(no);
			receive(no);
			evaluate(no);
		}
		get("orderCancel.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&orderId=" + id(cancelled));
		AllOrders orders = buyerOrders().get();
		tab(orders, 4, "已完成");
		View list = page(orders, TobeCompletedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two orders", () -> rows(list).size() == 2);
		// The toast and the row's removal both follow the confirmation.
		press(row(list, R.id.tv_completed_order_code, fromRow).findViewById(R.id.layout_to_completed));
		confirm("确认删除此订单？");
		waitForToast("删除订单成功");
		waitUntil("the row removed", () -> numbers(list, R.id.tv_completed_order_code).equals(Arrays.asList(fromDetail)));

		tab(orders, 0, "全部");
		View page = page(orders, TobeAllOrderFragment.class);
		View all = page.findViewById(R.id.pull_refresh_list_pay);
		// 全部 was loaded before the deletion, so a pull down reloads it.
		pull(all, true);
		// Cancelled and completed orders both show in 全部, newest first, and the deleted one is
		// gone.
		waitUntil("two orders", () -> numbers(all, R.id.order_code).equals(Arrays.asList(cancelled, fromDetail)));
		assertEquals("已取消", text(row(all, R.id.order_code, cancelled), R.id.orderStatus_pay));
		ShadowToast.reset();
		// A cancelled row offers deletion through complete_tv, and its question ends in an ASCII
		// question mark.
		press(row(all, R.id.order_code, cancelled).findViewById(R.id.complete_tv));
		confirm("确认删除此订单?");
		waitForToast("删除订单成功");
		waitUntil("the row removed", () -> numbers(all, R.id.order_code).equals(Arrays.asList(fromDetail)));

		press(row(all, R.id.order_code, fromDetail).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		assertEquals("已完成", text(detail, R.id.tv_count_price));
		// A completed order's detail turns its main button into 删除订单.
		assertEquals("删除订单", text(detail, R.id.btn_goto_pay));
		ShadowToast.reset();
		press(detail.findViewById(R.id.btn_goto_pay));
		confirm("确认删除此订单？");
		waitForToast("删除订单成功");
		result(orders, detail);
		waitUntil("no orders left", () -> rows(all).isEmpty() && shown(page, R.id.layout_no_tobepay));
	}

	/**
	 * 去付款 opens the cashier with the order's amount and number; once the order is paid the pay page's
	 * return gives result 9 and the row leaves 待付款. The detail's 去支付 opens the cashier too.
	 */
	@Test
	public void payingFromTheListRemovesTheRow() throws Exception {
		login(BUYER);
		String fromRow = checkout(103), fromDetail = checkout(104);
		AllOrders orders = buyerOrders().get();
		tab(orders, 1, "待付款");
		View list = page(orders, TobePaymentFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two rows", () -> rows(list).size() == 2);
		press(row(list, R.id.order_code, fromRow).findViewById(R.id.tv_goto_pay));
		TianpigCashierActivity cashier = next(orders, TianpigCashierActivity.class);
		// The cashier shows the amount with one decimal, where the rows show two.
		assertEquals("￥4400.0", text(cashier, R.id.tv_cashier_price));
		assertEquals(fromRow, text(cashier, R.id.tv_cashier_order_code));
		press(cashier.findViewById(R.id.btn_cashier_pay));
		QiShangPayActivity bank = next(cashier, QiShangPayActivity.class);
		server.markPaid(fromRow);
		// jump opens a fresh five-tab orders screen. That screen and the pay page are finished so
		// that results can go up the chain, pay page to cashier and then cashier to orders.
		bank.jump();
		AllOrders fromBank = next(bank, AllOrders.class);
		assertEquals(5, ((ViewGroup) ((ViewGroup) fromBank.findViewById(R.id.indicator)).getChildAt(0)).getChildCount());
		fromBank.finish();
		bank.finish();
		result(cashier, bank);
		// The cashier toasts success here because the order was marked paid before jump.
		waitForToast("支付成功");
		result(orders, cashier);
		// On the cashier's result the orders screen reloads 待付款, and the paid row drops out.
		waitUntil("the paid row gone", () -> numbers(list, R.id.order_code).equals(Arrays.asList(fromDetail)));
		press(row(list, R.id.order_code, fromDetail).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		press(detail.findViewById(R.id.btn_goto_pay));
		TianpigCashierActivity second = next(detail, TianpigCashierActivity.class);
		assertEquals("￥2300.0", text(second, R.id.tv_cashier_price));
		assertEquals(fromDetail, text(second, R.id.tv_cashier_order_code));
	}

	/** An order cancelled meanwhile, paid from the 去付款 that 全部 still shows, is not reported paid. */
	@Test
	public void theCashierReportsOnlyAPaidOrderPaid() throws Exception {
		login(BUYER);
		String no = checkout(103);
		AllOrders orders = buyerOrders().get();
		View list = page(orders, TobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the order", () -> rows(list).size() == 1);
		get("orderCancel.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&orderId=" + id(no));
		// The row still offers 去付款 because the list loaded before the cancel.
		press(rows(list).get(0).findViewById(R.id.tv_goto_pay));
		TianpigCashierActivity cashier = next(orders, TianpigCashierActivity.class);
		press(cashier.findViewById(R.id.btn_cashier_pay));
		QiShangPayActivity bank = next(cashier, QiShangPayActivity.class);
		// a link of an app that is not installed leaves the pay page as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView web = bank.findViewById(R.id.webview_qs);
		// With checkActivities on, an intent no activity handles would throw; returning true shows
		// the bank-app link is consumed and the page kept.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bankapp://pay"));
		bank.finish();
		ShadowToast.reset();
		result(cashier, bank);
		// Waits one second of wall time for any check the cashier makes, then requires that it
		// said nothing and stayed open.
		long end = System.currentTimeMillis() + 1000;
		waitUntil("the cashier's check", () -> System.currentTimeMillis() > end);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(cashier.isFinishing());
	}

	/** The detail's 联系客服 asks, then dials the service number. */
	@Test
	public void callingCustomerServiceDials() throws Exception {
		login(BUYER);
		String no = checkout(103);
		AllOrders orders = buyerOrders().get();
		View list = page(orders, TobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the order", () -> rows(list).size() == 1);
		press(row(list, R.id.order_code, no).findViewById(R.id.tv_look_order));
		ActivityCancleOrder detail = next(orders, ActivityCancleOrder.class);
		press(detail.findViewById(R.id.call_kef));
		// The question and the tel: data are compared exactly as the app formats them.
		confirm("拨打客服电话 (400-555-0100)");
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-5550-100", call.getDataString());
	}

	/** The personal tab counts the orders to pay, to receive and to evaluate on its icons. */
	@Test
	public void personalTabBadgesCountOrders() throws Exception {
		login(BUYER);
		checkout(103);
		checkout(104);
		String shipped = checkout(105), received = checkout(102);
		for (String no : Arrays.asList(shipped, received)) {
			server.markPaid(no);
			ship(no);
		}
		receive(received);
		Activity main = personalTab();
		// Two unpaid orders, one shipped and one received give badges of 2, 1 and 1.
		waitUntil("the counts", () -> "2".equals(badge(main, R.id.img_tobe_pay).getText().toString()));
		assertTrue(badge(main, R.id.img_tobe_pay).isShown());
		assertEquals("1", badge(main, R.id.img_tobe_received).getText().toString());
		assertEquals("1", badge(main, R.id.img_tobe_evaluated).getText().toString());
	}

	/** The cancelled orders: the order hub's 已取消 list (and TobeCancleFragment) show them; 删除订单 asks first and removes one. */
	@Test
	public void cancelledOrdersListShowsAndDeletesThem() throws Exception {
		login(BUYER);
		String cancelled = checkout(103);
		checkout(104);
		get("orderCancel.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&orderId=" + id(cancelled));
		OrderListActivity hub = start(OrderListActivity.class).get();
		press(hub.findViewById(R.id.layout_tobecancle));
		TobeCancleActivity list = next(hub, TobeCancleActivity.class);
		View rows = list.findViewById(R.id.pull_refresh_list_cancle);
		waitUntil("the cancelled order", () -> numbers(rows, R.id.tv_cancle_order_code).equals(Arrays.asList(cancelled)));
		// A bare FragmentActivity hosts TobeCancleFragment on its own, built with newInstance.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so page() finds its view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TobeCancleFragment.newInstance("已取消")).commitNow();
		View fragmentRows = page(host, TobeCancleFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the cancelled order", () -> numbers(fragmentRows, R.id.tv_cancle_order_code).equals(Arrays.asList(cancelled)));
		// Each list deletes through its own row; both must toast success and drop that row.
		press(rows(rows).get(0).findViewById(R.id.tv_orde_delete));
		confirm("确认删除此订单？");
		waitForToast("删除订单成功");
		waitUntil("the row removed", () -> rows(rows).isEmpty());
		ShadowToast.reset();
		press(rows(fragmentRows).get(0).findViewById(R.id.tv_orde_delete));
		confirm("确认删除此订单？");
		waitForToast("删除订单成功");
		waitUntil("the fragment's row removed", () -> rows(fragmentRows).isEmpty());
	}
}
