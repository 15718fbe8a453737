/*
 * Drives the cart-to-checkout flow under Robolectric. Each test seeds cart lines, logs the buyer
 * in and opens the cart tab. It then uses checkOut to tick exactly the wanted rows and tap the
 * checkout button, and takes the started CheckOutActivity with next. waitForAddress gates every
 * assertion that depends on the default address loading asynchronously. Pausing and resuming the
 * main activity is what the tests rely on to reload the cart, so that ordered lines can be seen to
 * have left it.
 */
package com.example.javamalls;

import static com.example.javamalls.CartTest.addToCart;
import static com.example.javamalls.CartTest.openCart;
import static com.example.javamalls.CartTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.javamalls.activity.CheckOutActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.activity.TianpigCashierActivity;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.empty.OrderBO;
import com.example.javamalls.json.OrderJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checking out one store's cart lines. The buyer's default address is 张三, 东城区 (110101). A
 * phone-sized screen, so that three cart lines fit.
 */
@Config(qualifiers = "w360dp-h740dp")
public class CheckoutTest extends MallTestBase {

	/** Selects exactly the given cart rows and taps 去结算. */
	static void checkOut(Activity main, int... positions) {
		// Positions index the rows in the order CartTest.rows returns them; a position past the
		// last row matches nothing.
		List<View> rows = CartTest.rows(main);
		for (int i = 0; i < rows.size(); i++) {
			// A row is wanted if any given position equals its index; because the flag is only
			// ORed, a position given twice changes nothing.
			boolean wanted = false;
			for (int p : positions) {
				wanted |= p == i;
			}
			CheckBox box = rows.get(i).findViewById(R.id.shop_check);
			// Tapping only on a mismatch makes the call repeatable: rows already in the wanted
			// state are left alone, and rows ticked by an earlier call are unticked, as when a
			// refused selection is followed by another.
			if (box.isChecked() != wanted) {
				tap(box);
			}
		}
		// The checkout button is tapped even when no row ended up ticked; the caller asserts what
		// follows.
		tap(main.findViewById(R.id.checkOut));
	}

	/** Waits until the checkout shows the buyer's default address. */
	static void waitForAddress(final Activity checkout, final String name) throws Exception {
		// Both the name and the block's visibility must hold, so a name filled in while the
		// address block is still hidden does not end the wait.
		waitUntil("address " + name, () -> name.equals(text(checkout, R.id.addresseeName))
				&& checkout.findViewById(R.id.addressRelative).getVisibility() == View.VISIBLE);
	}

	@Test
	public void onlyOneStoresLinesGoToTheCheckout() throws Exception {
		// The outcomes below show that the first and third seeded lines share a store and the
		// second belongs to another.
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 201, "31", 8, 2);
		addToCart(this, 105, "", 7, 1);
		login(BUYER);
		Activity main = openCart().get();
		waitForRows(main, "大白种公猪", "大白精液", "三元母猪");

		// Rows 0 and 1 mix two stores, so a dialog is expected and no activity may start.
		checkOut(main, 0, 1);
		assertEquals("相同店铺的商品才能一起结算", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		// checkOut unticks row 1 and ticks row 2, leaving two lines from one store.
		checkOut(main, 0, 2);
		CheckOutActivity checkout = next(main, CheckOutActivity.class);
		assertEquals("华育种猪场", text(checkout, R.id.storeName));
		ListView items = checkout.findViewById(R.id.checkOutListView);
		// getChildCount counts only laid-out children, which is why the class sets a phone-sized
		// screen.
		assertEquals(2, items.getChildCount());
		assertEquals("大白种公猪", text(items.getChildAt(0), R.id.tv_checkout_name));
		assertEquals("规格 ：体重:100kg以下 等级:特级", text(items.getChildAt(0), R.id.tv_checkout_spec));
		assertEquals("x1", text(items.getChildAt(1), R.id.tv_checkout_number));
		assertEquals("合计: ￥5900.0", text(checkout, R.id.checkOutAllPrice));
		waitForAddress(checkout, "张三");
		assertEquals("北京市北京市东城区", text(checkout, R.id.smearedAddress));
		assertEquals("东直门南大街1号", text(checkout, R.id.detailAddress));
		assertEquals(View.VISIBLE, checkout.findViewById(R.id.default_dizhi1).getVisibility());
	}

	@Test
	public void theStoresDeliveryAreasAreShownAndAnAddressOutsideThemIsRefused() throws Exception {
		addToCart(this, 501, "", 11, 1);
		addToCart(this, 101, "11,21", 7, 1);
		login(BUYER);
		Activity main = openCart().get();
		waitForRows(main, "自动料线", "大白种公猪");

		checkOut(main, 0);
		final CheckOutActivity checkout = next(main, CheckOutActivity.class);
		waitForAddress(checkout, "张三");
		// The tap is retried until a dialog appears, because the areas load asynchronously and an
		// early tap shows nothing.
		waitUntil("delivery areas", () -> {
			tap(checkout.findViewById(R.id.layout_area));
			return ShadowDialog.getLatestDialog() != null;
		});
		Dialog areas = ShadowDialog.getLatestDialog();
		View area = ((ListView) areas.findViewById(R.id.lv_area)).getChildAt(0);
		assertEquals("华东:", text(area, R.id.tv_viewing_area));
		assertEquals("历下区", text(((ViewGroup) area.findViewById(R.id.gv_view_area)).getChildAt(0), R.id.tv_area_name));
		// The default address lies outside the listed areas, so submitting must be refused with a
		// toast and must not start the cashier.
		tap(areas.findViewById(R.id.btn_sure));
		tap(checkout.findViewById(R.id.sureCheckOut));
		waitForToast("当前地址不支持在配送区域");
		assertNull(shadowOf(checkout).getNextStartedActivity());

		// Back on the still-open cart, switching to row 1 picks the other store, which delivers
		// nationwide; tapping its area row toasts instead of opening a dialog.
		checkOut(main, 1);
		CheckOutActivity nationwide = next(main, CheckOutActivity.class);
		tap(nationwide.findViewById(R.id.layout_area));
		waitForToast("全国范围内配送");
	}

	@Test
	public void submittingOpensTheCashierAndTheLinesLeaveTheCart() throws Exception {
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 201, "31", 8, 2);
		addToCart(this, 105, "", 7, 1);
		login(BUYER);
		ActivityController<SkyMainActivity> controller = openCart();
		Activity main = controller.get();
		waitForRows(main, "大白种公猪", "大白精液", "三元母猪");

		checkOut(main, 0, 2);
		final CheckOutActivity checkout = next(main, CheckOutActivity.class);
		waitForAddress(checkout, "张三");
		((EditText) checkout.findViewById(R.id.orderRemark)).setText("周末送货 & 先电话联系");
		// Holds the URL of every finished order-submission request, so the remark can be read back
		// from the query.
		final List<String> orders = new ArrayList<>();
		((MallApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(r -> {
			if (r.getUrl().contains("goods_cart3.htm")) {
				orders.add(r.getUrl());
			}
		});
		tap(checkout.findViewById(R.id.sureCheckOut));
		waitUntil("cashier", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		TianpigCashierActivity cashier = next(checkout, TianpigCashierActivity.class);
		// The remark contains a space and an ampersand, so parsing it back intact shows it was
		// encoded as one parameter rather than splitting the query.
		assertEquals("周末送货 & 先电话联系", Uri.parse(orders.get(0)).getQueryParameter("orderRemark"));
		// Only the shape of the order code is checked: fourteen digits followed by a fixed suffix.
		assertTrue(text(cashier, R.id.tv_cashier_order_code).matches("\\d{14}9003"));
		assertEquals("￥5900.0", text(cashier, R.id.tv_cashier_price));
		// Hiding the submit button after a successful submission keeps it from being tapped again.
		assertEquals(View.GONE, checkout.findViewById(R.id.sureCheckOut).getVisibility());

		// Pausing and resuming is expected to reload the cart, after which only the other store's
		// line remains.
		controller.pause().resume();
		waitForRows(main, "大白精液");
	}

	@Test
	public void onlyTheTickedLinesAreOrderedAndTheRestStayInTheCart() throws Exception {
		addToCart(this, 101, "11,21", 7, 1);
		addToCart(this, 105, "", 7, 1);
		login(BUYER);
		ActivityController<SkyMainActivity> controller = openCart();
		Activity main = controller.get();
		waitForRows(main, "大白种公猪", "三元母猪");

		checkOut(main, 0);
		final CheckOutActivity checkout = next(main, CheckOutActivity.class);
		waitForAddress(checkout, "张三");
		tap(checkout.findViewById(R.id.sureCheckOut));
		waitUntil("cashier", () -> shadowOf(checkout).peekNextStartedActivity() != null);
		TianpigCashierActivity cashier = next(checkout, TianpigCashierActivity.class);
		// The expected price is read from the server's first order for user 1001 rather than
		// written out as a number.
		OrderBO order = OrderJsonParser.parserJSON(get("getOrderAll.htm?userName=root&time=0&sign=0&user=1001&currentPage=1")).get(0);
		// Concatenating the float gives the same text form as the cashier shows, for example
		// ￥5900.0.
		assertEquals("￥" + order.getTotalPrice().floatValue(), text(cashier, R.id.tv_cashier_price));

		controller.pause().resume();
		// Only the unticked line is left once the cart reloads.
		waitForRows(main, "三元母猪");
	}
}
