/*
 * Checks the seller side of orders. The buyer places orders by checkout, and the tests move them
 * through payment, shipping, receipt and evaluation with server calls and BuyerOrdersTest helpers.
 * They then log in as the seller and read the AllOrders tabs, the 待发货 and 待评价 lists opened from
 * 我的, and the order detail. login() switches the stored account, so every buyer-side step runs
 * before the switch to SELLER, and the final buyer check logs in again.
 */
package com.example.javamalls;

import static com.example.javamalls.BuyerOrdersTest.SELLER_ID;
import static com.example.javamalls.BuyerOrdersTest.BUYER_ID;
import static com.example.javamalls.BuyerOrdersTest.checkout;
import static com.example.javamalls.BuyerOrdersTest.confirm;
import static com.example.javamalls.BuyerOrdersTest.count;
import static com.example.javamalls.BuyerOrdersTest.evaluate;
import static com.example.javamalls.BuyerOrdersTest.goods;
import static com.example.javamalls.BuyerOrdersTest.id;
import static com.example.javamalls.BuyerOrdersTest.numbers;
import static com.example.javamalls.BuyerOrdersTest.page;
import static com.example.javamalls.BuyerOrdersTest.personalTab;
import static com.example.javamalls.BuyerOrdersTest.press;
import static com.example.javamalls.BuyerOrdersTest.pull;
import static com.example.javamalls.BuyerOrdersTest.receive;
import static com.example.javamalls.BuyerOrdersTest.row;
import static com.example.javamalls.BuyerOrdersTest.rows;
import static com.example.javamalls.BuyerOrdersTest.ship;
import static com.example.javamalls.BuyerOrdersTest.shown;
import static com.example.javamalls.BuyerOrdersTest.start;
import static com.example.javamalls.BuyerOrdersTest.tab;
import static com.example.javamalls.BuyerOrdersTest.toEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.example.javamalls.activity.AllOrders;
import com.example.javamalls.activity.SellerActivityCancleOrder;
import com.example.javamalls.activity.TobeReceivedActivity;
import com.example.javamalls.activity.TobeSellerEvaluadedActivity;
import com.example.javamalls.activity.TobeSendActivity;
import com.example.javamalls.fragment.SellerTobeAllOrderFragment;
import com.example.javamalls.fragment.SellerTobeEvaluadedFragment;
import com.example.javamalls.fragment.SellerTobeReceivedFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The seller's orders: the seller of store 7 and the buyer's orders made through the checkout. */
@Config(qualifiers = "w400dp-h2400dp")
public class SellerOrdersTest extends MallTestBase {

	/** The seller's own order screen, as 我的 → 卖家订单 opens it. */
	static AllOrders sellerOrders() throws Exception {
		Activity main = personalTab();
		press(main.findViewById(R.id.personnal_sellermanage));
		return next(main, AllOrders.class);
	}

	/** 卖家订单 has the tabs 全部/待发货/待评价; 全部 shows every order of the store with the seller's status texts. */
	@Test
	public void sellerOrdersShowTheStoresOrdersWithTheSellersStatuses() throws Exception {
		login(BUYER);
		// Each order is left at a different step: 0 unpaid, 1 paid, 2 shipped, 3 received, 4
		// evaluated by the buyer, 5 also rated by the seller and 6 cancelled, which matches the
		// expected statuses below index for index.
		String[] no = new String[7];
		for (int i = 0; i < no.length; i++) {
			no[i] = checkout(104);
		}
		get("orderCancel.htm?userName=root&time=0&sign=0&userId=" + BUYER_ID + "&orderId=" + id(no[6]));
		for (int i = 1; i < 6; i++) {
			server.markPaid(no[i]);
		}
		for (int i = 2; i < 6; i++) {
			ship(no[i]);
		}
		for (int i = 3; i < 6; i++) {
			receive(no[i]);
		}
		evaluate(no[4]);
		evaluate(no[5]);
		get("seller_evaluate_save.htm?userName=root&time=0&sign=0&userId=" + SELLER_ID + "&orderId=" + id(no[5])
				+ "&evaluate_info=ok&evaluate_seller_val=1");
		login(SELLER);
		AllOrders orders = sellerOrders();
		View all = page(orders, SellerTobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("seven orders", () -> rows(all).size() == 7);
		Map<String, String> status = new HashMap<String, String>();
		// Statuses are keyed by the order code shown in each row, so the check does not depend on
		// the order of the rows.
		for (View row : rows(all)) {
			status.put(text(row, R.id.order_code), text(row, R.id.orderStatus_pay));
		}
		String[] expected = {"等待付款", "等待发货", "已发货", "已收货，买家待评价", "待评价", "已完成", "已取消"};
		for (int i = 0; i < no.length; i++) {
			assertEquals(expected[i], status.get(no[i]));
		}
		// The paid order's row in 全部 shows its ship button, which has the id confirm_receive.
		assertTrue(shown(row(all, R.id.order_code, no[1]), R.id.confirm_receive));
		tab(orders, 1, "待发货");
		View pay = page(orders, SellerTobeReceivedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		// 待发货 holds only the paid, unshipped order, and 待评价 only the one the buyer evaluated and
		// the seller has not rated, so each list must be exactly one number.
		waitUntil("the paid order", () -> numbers(pay, R.id.tv_receive_order_code).equals(Arrays.asList(no[1])));
		tab(orders, 2, "待评价");
		View evaluate = page(orders, SellerTobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the evaluated order", () -> numbers(evaluate, R.id.tv_evaluation_order_code).equals(Arrays.asList(no[4])));
	}

	/**
	 * A paid order is shipped (after a question) from its row in 全部, from 我的 → 待发货 and from the
	 * detail; a ship the server refuses (shipped elsewhere) toasts. The buyer then has all three to receive.
	 */
	@Test
	public void shippingPaidOrdersFromTheRowTheListAndTheDetail() throws Exception {
		login(BUYER);
		// Four paid orders: one is shipped from its 全部 row, one from the 待发货 list, one from the
		// detail, and one, elsewhere, is shipped on the server behind the list's back to provoke a
		// refusal.
		String fromRow = checkout(103), fromList = checkout(104), fromDetail = checkout(105), elsewhere = checkout(102);
		for (String no : Arrays.asList(fromRow, fromList, fromDetail, elsewhere)) {
			server.markPaid(no);
		}
		login(SELLER);
		AllOrders orders = sellerOrders();
		View all = page(orders, SellerTobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("four orders", () -> rows(all).size() == 4);
		press(row(all, R.id.order_code, fromRow).findViewById(R.id.confirm_receive));
		confirm("确认收货?");
		waitForToast("发货成功");
		waitUntil("shipped", () -> "已发货".equals(text(row(all, R.id.order_code, fromRow), R.id.orderStatus_pay)));

		Activity main = personalTab();
		press(main.findViewById(R.id.seller_tobe_pay));
		// The controller is kept so the list screen can later be paused and resumed, which makes
		// it load again.
		ActivityController<TobeSendActivity> sendController = BuyerOrdersTest.started(main, TobeSendActivity.class);
		TobeSendActivity send = sendController.get();
		View list = send.findViewById(R.id.pull_refresh_list_send);
		// After the ship from the 全部 row, fromList, fromDetail and elsewhere remain to ship.
		waitUntil("three to ship", () -> rows(list).size() == 3);
		press(row(list, R.id.tv_send_oder_code, fromList).findViewById(R.id.tv_send_look_sure));
		confirm("确认发货？");
		waitForToast("发货成功");
		waitUntil("the row leaves", () -> numbers(list, R.id.tv_send_oder_code).equals(Arrays.asList(elsewhere, fromDetail)));
		// elsewhere is shipped on the server while its row is still listed, so shipping it from
		// the list is refused with the failure toast.
		ship(elsewhere);
		press(row(list, R.id.tv_send_oder_code, elsewhere).findViewById(R.id.tv_send_look_sure));
		confirm("确认发货？");
		waitForToast("确认发货失败");

		press(row(list, R.id.tv_send_oder_code, fromDetail).findViewById(R.id.tv_send_look_order));
		SellerActivityCancleOrder detail = next(send, SellerActivityCancleOrder.class);
		assertEquals("等待发货", text(detail, R.id.tv_count_price));
		press(detail.findViewById(R.id.btn_goto_pay));
		confirm("确认发货？");
		waitForToast("发货成功");
		assertTrue(detail.isFinishing());
		// The detail finishes after shipping. Pausing and resuming the list screen reloads it, and
		// it then shows no rows and its no-record layout.
		sendController.pause().resume();
		waitUntil("none left to ship", () -> rows(list).isEmpty() && shown(send, R.id.layout_no_tobesend));

		login(BUYER);
		main = personalTab();
		press(main.findViewById(R.id.ly_tobe_received));
		TobeReceivedActivity received = next(main, TobeReceivedActivity.class);
		View toReceive = received.findViewById(R.id.pull_refresh_list_received);
		// Back as the buyer, all four orders wait to be received, including the one shipped
		// directly on the server.
		waitUntil("all four to receive", () -> rows(toReceive).size() == 4);
	}

	/** 我的 → 待评价 lists the orders the buyer has evaluated; the seller rates the buyer (中评) on the detail and the order is done. */
	@Test
	public void evaluatingTheBuyerCompletesTheOrder() throws Exception {
		login(BUYER);
		String no = checkout(103);
		server.markPaid(no);
		ship(no);
		// The order must be paid, shipped, received and evaluated by the buyer before the seller's
		// 待评价 list shows it.
		receive(no);
		evaluate(no);
		login(SELLER);
		Activity main = personalTab();
		press(main.findViewById(R.id.seller_tobe_received));
		ActivityController<TobeSellerEvaluadedActivity> listController = BuyerOrdersTest.started(main, TobeSellerEvaluadedActivity.class);
		TobeSellerEvaluadedActivity list = listController.get();
		View rows = list.findViewById(R.id.pull_wait_evaluation);
		waitUntil("the order to evaluate", () -> numbers(rows, R.id.tv_evaluation_order_code).equals(Arrays.asList(no)));
		press(rows(rows).get(0).findViewById(R.id.tv_look_order));
		SellerActivityCancleOrder detail = next(list, SellerActivityCancleOrder.class);
		assertEquals("待评价", text(detail, R.id.tv_count_price));
		assertTrue(shown(detail, R.id.gendergroup));
		assertEquals("确认评价", text(detail, R.id.btn_goto_pay));
		// Choosing 中评 before confirming sends a seller rating, which the goods reviews below
		// record as evaluate_user_credit 0.
		press(detail.findViewById(R.id.rb_medium_praise));
		press(detail.findViewById(R.id.btn_goto_pay));
		waitForToast("评价成功！");
		assertTrue(detail.isFinishing());
		listController.pause().resume();
		waitUntil("none left to evaluate", () -> rows(rows).isEmpty() && shown(list, R.id.layout_no_evaluaded));
		String reviews = get("goods_evaluation_details.htm?userName=root&time=0&sign=0&goods_id=103&currentPage=1");
		// The body carries this field inside a string with escaped quotes, so the match looks for
		// the backslash-quote form.
		assertTrue(reviews, reviews.contains("evaluate_user_credit\\\":0"));
		AllOrders orders = sellerOrders();
		View all = page(orders, SellerTobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("done", () -> rows(all).size() == 1 && "已完成".equals(text(rows(all).get(0), R.id.orderStatus_pay)));
	}

	/** The seller's detail shows the receiver with the full phone, the address, the number and the goods. */
	@Test
	public void sellerDetailShowsReceiverFullPhoneAddressAndGoods() throws Exception {
		login(BUYER);
		// One order with two goods. The detail lists both names in checkout order.
		String no = checkout(103, 104);
		server.markPaid(no);
		login(SELLER);
		AllOrders orders = sellerOrders();
		View all = page(orders, SellerTobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the order", () -> rows(all).size() == 1);
		press(row(all, R.id.order_code, no).findViewById(R.id.tv_look_order));
		SellerActivityCancleOrder detail = next(orders, SellerActivityCancleOrder.class);
		assertEquals("订单详情", text(detail, R.id.tv_title));
		// The seller sees the receiver's phone in full, four spaces after the name.
		assertEquals("张三    手机号：13800000001", text(detail, R.id.tv_addressee_name));
		assertEquals("北京市北京市东城区 东直门南大街1号", text(detail, R.id.tv_detail_address));
		assertEquals("订单编号：" + no, text(detail, R.id.tv_order_code));
		assertEquals(Arrays.asList("杜洛克种公猪", "二元母猪"), goods(detail));
		assertEquals("等待发货", text(detail, R.id.tv_count_price));
	}

	/**
	 * The three tabs, and 我的 → 待发货 and → 待评价: a pull up adds the next page (10 a page) under the first, a pull
	 * past the end keeps them, a pull down shows the first page again, and so does a ship from a later page; a pull
	 * down that fails ends with a toast.
	 */
	@Test
	public void sellerListsAddTheNextPageAndReloadTheFirst() throws Exception {
		login(BUYER);
		// All 22 orders are paid, and 11 to 21 are also shipped, received and evaluated. So 全部 has
		// 22, 待发货 11 and 待评价 11, and at 10 a page the first pull up gives 20, 11 and 11 rows.
		String[] no = new String[22];
		for (int i = 0; i < no.length; i++) {
			no[i] = checkout(104);
			server.markPaid(no[i]);
			if (i >= 11) {
				ship(no[i]);
				receive(no[i]);
				evaluate(no[i]);
			}
		}
		login(SELLER);
		AllOrders orders = sellerOrders();
		Class[] tabs = {SellerTobeAllOrderFragment.class, SellerTobeReceivedFragment.class, SellerTobeEvaluadedFragment.class};
		int[] codes = {R.id.order_code, R.id.tv_receive_order_code, R.id.tv_evaluation_order_code}, twoPages = {20, 11, 11};
		// The newest order heads each first page: no[21] in 全部 and among the evaluated, no[10]
		// among those still to ship.
		String[] newest = {no[21], no[10], no[21]};
		for (int t = 0; t < tabs.length; t++) {
			if (t > 0) {
				tab(orders, t, t == 1 ? "待发货" : "待评价");
			}
			final PullToRefreshListView list = page(orders, tabs[t]).findViewById(R.id.pull_refresh_list_pay);
			final int code = codes[t], both = twoPages[t];
			// Each tab starts with one page of ten. A pull up at the end adds the second page, and
			// after scrolling back to the top a pull down must bring back exactly ten rows headed
			// by the newest order.
			waitUntil("a full page", () -> count(list) == 10);
			toEnd(list);
			pull(list, false);
			waitUntil("both pages", () -> count(list) == both);
			list.getRefreshableView().setSelection(0);
			rows(list);
			pull(list, true);
			final String first = newest[t];
			waitUntil("the first page again", () -> count(list) == 10 && rows(list).size() > 0
					&& first.equals(text(rows(list).get(0), code)));
		}
		Activity main = personalTab();
		press(main.findViewById(R.id.seller_tobe_pay));
		TobeSendActivity toSend = next(main, TobeSendActivity.class);
		View send = toSend.findViewById(R.id.pull_refresh_list_send);
		press(main.findViewById(R.id.seller_tobe_received));
		View evaluate = next(main, TobeSellerEvaluadedActivity.class).findViewById(R.id.pull_wait_evaluation);
		// The 我的 lists hold 11 orders each. Every pull up past the end must stop refreshing and
		// keep all 11, twice in a row.
		for (View list : Arrays.asList(send, evaluate)) {
			waitUntil("a full page", () -> count(list) == 10);
			for (int pulls = 1; pulls <= 2; pulls++) {
				toEnd(list);
				pull(list, false);
				waitUntil("the pull's answer", () -> !((PullToRefreshListView) list).isRefreshing());
				assertEquals(11, count(list));
			}
		}
		assertFalse("no-record layout past the end", shown(toSend, R.id.layout_no_tobesend));
		press(row(send, R.id.tv_send_oder_code, no[0]).findViewById(R.id.tv_send_look_sure));
		confirm("确认发货？");
		waitForToast("发货成功");
		// Shipping no[0], which sits on the second page, reloads the first page, and it fills with
		// the ten orders left to ship.
		waitUntil("the first page without the shipped order", () -> count(send) == 10);
		// With the server stopped the pull down fails. The toast appears, and the list must leave
		// its refreshing state.
		server.stop();
		View last = page(orders, SellerTobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		pull(last, true);
		waitForToast("网络不给力");
		assertFalse(((PullToRefreshListView) last).isRefreshing());
	}

	/**
	 * Turned, the orders screen is built again: 查看订单 of each tab opens the detail from the new screen; once it is
	 * closed, no tab of it still listens for a shipped order.
	 */
	@Test
	public void ordersScreenBuiltAgainOpensDetailsAndLeavesNoListener() throws Exception {
		login(BUYER);
		// One paid order for 待发货 and one evaluated order for 待评价.
		String paid = checkout(103), evaluated = checkout(104);
		server.markPaid(paid);
		server.markPaid(evaluated);
		ship(evaluated);
		receive(evaluated);
		evaluate(evaluated);
		login(SELLER);
		ActivityController<AllOrders> controller = start(AllOrders.class, "identity", "seller");
		tab(controller.get(), 2, "待评价");
		// recreate() rebuilds the activity as a configuration change does. The tabs are then taken
		// from the new activity, and next(orders, …) checks that each 查看订单 starts the detail from
		// it.
		controller.recreate();
		AllOrders orders = controller.get();
		View evaluate = page(orders, SellerTobeEvaluadedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the evaluated order", () -> numbers(evaluate, R.id.tv_evaluation_order_code).equals(Arrays.asList(evaluated)));
		press(rows(evaluate).get(0).findViewById(R.id.tv_look_order));
		next(orders, SellerActivityCancleOrder.class);
		tab(orders, 1, "待发货");
		View pay = page(orders, SellerTobeReceivedFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("the paid order", () -> numbers(pay, R.id.tv_receive_order_code).equals(Arrays.asList(paid)));
		press(rows(pay).get(0).findViewById(R.id.tv_look_order));
		next(orders, SellerActivityCancleOrder.class);
		tab(orders, 0, "全部");
		View all = page(orders, SellerTobeAllOrderFragment.class).findViewById(R.id.pull_refresh_list_pay);
		waitUntil("two orders", () -> rows(all).size() == 2);
		press(row(all, R.id.order_code, paid).findViewById(R.id.tv_look_order));
		next(orders, SellerActivityCancleOrder.class);
		// The 待发货 tab's loading view is captured while the screen is alive so it can still be
		// checked after destroy.
		View loading = page(orders, SellerTobeReceivedFragment.class).findViewById(R.id.tobe_pay_loading);
		waitUntil("loaded", () -> loading.getVisibility() == View.GONE);
		controller.pause().stop().destroy();
		// The RECEIVING broadcast is delivered synchronously after destroy. A tab still registered
		// for it would start a load and show this view, so the view staying GONE shows no listener
		// is left.
		LocalBroadcastManager.getInstance(orders).sendBroadcastSync(new Intent("RECEIVING"));
		assertEquals("the closed 待发货 tab loads nothing", View.GONE, loading.getVisibility());
	}
}
