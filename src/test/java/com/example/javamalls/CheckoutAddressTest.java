/*
 * Tests the address screens around the checkout: picking an address in AddressManageActivity and
 * handing it back to CheckOutActivity, adding one through AddressAddActivity with its ordered form
 * checks, editing through AddressmendActivity, deleting, and switching the default. The server is
 * prepared through its endpoints before login. Results are read both on screen and from
 * deliverAddress.htm. Robolectric does not deliver activity results by itself, so after a screen
 * finishes, returnResult passes its result code and intent to the screen that started it, which
 * then reloads. Rows are matched by receiver name and order, so a change of default shows as a
 * reorder.
 */
package com.example.javamalls;

import static com.example.javamalls.CartTest.addToCart;
import static com.example.javamalls.CartTest.openCart;
import static com.example.javamalls.CartTest.waitForRows;
import static com.example.javamalls.CheckoutTest.checkOut;
import static com.example.javamalls.CheckoutTest.waitForAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.javamalls.activity.AddressAddActivity;
import com.example.javamalls.activity.AddressManageActivity;
import com.example.javamalls.activity.AddressmendActivity;
import com.example.javamalls.activity.CheckOutActivity;
import com.example.javamalls.util.UrlUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Delivery addresses. The buyer 13800000001 has one address, the default 张三 138****0001 北京市北京市东城区
 * 东直门南大街1号. The stand-in lists the default address first. The address screens are reached from the checkout, which opens AddressManageActivity with
 * flag "true" and its tempIndex.
 */
public class CheckoutAddressTest extends MallTestBase {

	/** Gives the buyer a second address, 李四 in 济南 历下区, through the stand-in's address_save.htm. */
	private void addSecondAddress() throws Exception {
		// Chinese values are URL-encoded because they travel in the query string; the answer must
		// report success.
		String answer = get("address_save.htm?userName=root&time=1&sign=x&user=1001&trueName="
				+ URLEncoder.encode("李四", "UTF-8") + "&mobile=13800000009&area_id=370102&area_info="
				+ URLEncoder.encode("泉城路2号", "UTF-8"));
		assertTrue(answer, answer.contains("\"success\":\"true\""));
	}

	/** The address manager as the checkout opens it. */
	private AddressManageActivity openManager() {
		// The extras are strings, "true" and "0", as the checkout passes them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class);
		intent.putExtra("flag", "true");
		intent.putExtra("tempIndex", "0");
		return Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
	}

	/**
	 * Unlike the cart rows, children are not filtered; every laid-out child counts as an address
	 * row.
	 */
	private static List<View> addressRows(Activity manager) {
		ListView list = manager.findViewById(R.id.lv_address);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** Waits until the manager lists these receivers, in this order. */
	private static List<View> waitForAddresses(final Activity manager, final String... names) throws Exception {
		// Count and order of receiver names must both match; the rows returned are read after the
		// match.
		waitUntil("addresses " + String.join(",", names), () -> {
			List<View> rows = addressRows(manager);
			if (rows.size() != names.length) {
				return false;
			}
			for (int i = 0; i < names.length; i++) {
				if (!names[i].equals(text(rows.get(i), R.id.text_address_manage_name))) {
					return false;
				}
			}
			return true;
		});
		return addressRows(manager);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		// The screen must already have called finish before its result is handed on.
		assertTrue(from.isFinishing());
		// from.getIntent() is the intent the caller started it with, which receiveResult matches
		// to the pending request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Each failed save shows a new dialog, so the latest one holds the check that just failed.
	 */
	private static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theCheckoutTakesTheAddressChosenInTheManager() throws Exception {
		addSecondAddress();
		addToCart(this, 101, "11,21", 7, 1);
		login(BUYER);
		Activity main = openCart().get();
		waitForRows(main, "大白种公猪");
		checkOut(main, 0);
		CheckOutActivity checkout = next(main, CheckOutActivity.class);
		// The checkout starts with the default address, 张三.
		waitForAddress(checkout, "张三");

		tap(checkout.findViewById(R.id.addressRelative));
		AddressManageActivity manager = next(checkout, AddressManageActivity.class);
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		ListView list = manager.findViewById(R.id.lv_address);
		// Choosing the second row finishes the manager with 李四 as its result.
		list.performItemClick(rows.get(1), 1, 1);
		returnResult(manager, checkout);

		waitForAddress(checkout, "李四");
		assertEquals("山东省济南市历下区", text(checkout, R.id.smearedAddress));
		assertEquals("泉城路2号", text(checkout, R.id.detailAddress));
		// default_dizhi1 is hidden because 李四 is not the default.
		assertEquals(View.GONE, checkout.findViewById(R.id.default_dizhi1).getVisibility());
	}

	// ---------------------------------------------------------------- adding an address and the form's checks

	/** Picks an area in the picker dialog, level by level, down to the leaf. */
	private static void pickArea(Activity form, String... names) throws Exception {
		tap(form.findViewById(R.id.personnal_select_address));
		// The picker dialog has one list that is refilled level by level.
		final ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.address);
		for (final String name : names) {
			// Each level loads after the previous click, so the name is waited for before its
			// position is looked up again.
			waitUntil("area " + name, () -> position(levels, name) >= 0);
			int position = position(levels, name);
			levels.performItemClick(levels.getChildAt(position), position, position);
		}
		// Picking the leaf level closes the dialog.
		waitUntil("picker closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.tv_address_item))) {
				return i;
			}
		}
		// -1 means no laid-out row has the name, which keeps the wait in pickArea going.
		return -1;
	}

	@Test
	public void addingAnAddressChecksTheFormInOrderThenSavesIt() throws Exception {
		login(BUYER);
		AddressManageActivity manager = openManager();
		waitForAddresses(manager, "张三");
		tap(manager.findViewById(R.id.layout_address_add));
		AddressAddActivity form = next(manager, AddressAddActivity.class);
		View save = form.findViewById(R.id.text_address_submit);
		EditText receiver = form.findViewById(R.id.address_people);
		EditText mobile = form.findViewById(R.id.address_phone);

		// The checks run in a fixed order and stop at the first failure: receiver missing,
		// receiver not Chinese, mobile missing, mobile invalid, area missing, detail missing.
		tap(save);
		assertEquals("请填写收货人", lastDialogMessage());
		receiver.setText("Li Si");
		tap(save);
		assertEquals("收货人只能是中文", lastDialogMessage());
		receiver.setText("李四");
		tap(save);
		assertEquals("请填写手机号", lastDialogMessage());
		// A ten-digit number is rejected; 13800000009 below has eleven digits and passes.
		mobile.setText("1380000000");
		tap(save);
		assertEquals("请输入正确的手机号", lastDialogMessage());
		mobile.setText("13800000009");
		tap(save);
		assertEquals("请填写收货地址", lastDialogMessage());
		pickArea(form, "山东省", "济南市", "历下区");
		// The picked levels are joined without separators.
		assertEquals("山东省济南市历下区", text(form, R.id.address_all));
		tap(save);
		assertEquals("请填写详细地址", lastDialogMessage());
		((EditText) form.findViewById(R.id.address_moreaddress)).setText("泉城路2号");
		((EditText) form.findViewById(R.id.tv_other_phone)).setText("053188886666");
		// the default switch turned on, then off again
		tap(form.findViewById(R.id.switch_deflautaddress));
		// The second tap turns the switch off again, so the new address is saved as not the
		// default.
		tap(form.findViewById(R.id.switch_deflautaddress));
		tap(save);

		// A valid save finishes the form.
		waitUntil("form closed", form::isFinishing);
		returnResult(form, manager);
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		// The other phone does not appear in the row, so it is checked on the server.
		assertTrue(get("deliverAddress.htm?user=1001").contains("053188886666"));
		// The row masks the fourth to seventh digits of the mobile.
		assertEquals("138****0009", text(rows.get(1), R.id.text_address_manage_tel));
		assertEquals("山东省济南市历下区泉城路2号", text(rows.get(1), R.id.text_address_manage_more));
		// The new address is not the default, so its row offers to make it one.
		assertEquals("设为默认", text(rows.get(1), R.id.setdefaultaddress));
	}

	@Test
	public void editingAnAddressSavesItAndCanMakeItTheDefault() throws Exception {
		addSecondAddress();
		login(BUYER);
		AddressManageActivity manager = openManager();
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		tap(rows.get(1).findViewById(R.id.ll_address_edit));
		AddressmendActivity form = next(manager, AddressmendActivity.class);
		// The form opens filled with the row's receiver and area.
		assertEquals("李四", text(form, R.id.address_people));
		assertEquals("山东省济南市历下区", text(form, R.id.address_all));

		((EditText) form.findViewById(R.id.address_people)).setText("李小四");
		((EditText) form.findViewById(R.id.tv_other_phone)).setText("037788886666");
		// Only the area changes; the detail address 泉城路2号 is kept, as the row below shows.
		pickArea(form, "河南省", "南阳市", "卧龙区");
		tap(form.findViewById(R.id.switch_deflautaddress));
		tap(form.findViewById(R.id.text_address_submit));
		// With the switch on, the save also sets the default, which this toast reports.
		waitForToast("默认地址设置成功");
		// Saving is asynchronous, so the server is polled until it holds the new name.
		waitUntil("saved", () -> get("deliverAddress.htm?user=1001").contains("李小四"));
		assertTrue(get("deliverAddress.htm?user=1001").contains("037788886666"));
		returnResult(form, manager);

		// Now the default, the edited address is listed first.
		rows = waitForAddresses(manager, "李小四", "张三");
		assertEquals("河南省南阳市卧龙区泉城路2号", text(rows.get(0), R.id.text_address_manage_more));
		assertEquals("默认地址", text(rows.get(0), R.id.setdefaultaddress));
		assertEquals("设为默认", text(rows.get(1), R.id.setdefaultaddress));
	}

	@Test
	public void aSaveThatFailsSaysSoAndKeepsTheForm() throws Exception {
		login(BUYER);
		AddressManageActivity manager = openManager();
		tap(waitForAddresses(manager, "张三").get(0).findViewById(R.id.ll_address_edit));
		AddressmendActivity form = next(manager, AddressmendActivity.class);
		// The server stops after the form has loaded, so only the save fails.
		server.stop();
		tap(form.findViewById(R.id.text_address_submit));
		waitForToast("网络异常，保存失败");
		// A failed save leaves the form open for another try.
		assertFalse(form.isFinishing());
	}

	@Test
	public void deletingAnAddressAsksFirst() throws Exception {
		addSecondAddress();
		login(BUYER);
		AddressManageActivity manager = openManager();
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		// Deletes the first row, the default 张三.
		tap(rows.get(0).findViewById(R.id.ll_address_delete));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除此收货地址？", shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitForToast("删除收货地址成功");
		waitForAddresses(manager, "李四");
		// Once the default is gone, 李四 shows as the default after the reload.
		waitUntil("李四 made the default", () -> "默认地址".equals(text(addressRows(manager).get(0), R.id.setdefaultaddress)));
	}

	@Test
	public void aDeleteRightAfterSettingTheDefaultRemovesTheTappedAddress() throws Exception {
		addSecondAddress();
		login(BUYER);
		AddressManageActivity manager = openManager();
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		// the list is reloaded, 李四 first, while the delete dialog is open
		tap(rows.get(1).findViewById(R.id.setdefaultaddress));
		tap(rows.get(1).findViewById(R.id.ll_address_delete));
		waitForAddresses(manager, "李四", "张三");
		// Confirming after the reorder deletes 李四, leaving 张三.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitForToast("删除收货地址成功");
		waitForAddresses(manager, "张三");
	}

	@Test
	public void theManagerShowsNoNetworkAndRetries() throws Exception {
		// Login comes before BASIC_URL is changed, so it still reaches the server.
		login(BUYER);
		// The field is static, so the manager's first load fails.
		UrlUtil.BASIC_URL = HomeSearchTest.UNREACHABLE;
		final AddressManageActivity manager = openManager();
		waitUntil("the no-network layout", () -> manager.findViewById(R.id.layout_no_net).getVisibility() == View.VISIBLE);
		// Set back before the retry tap.
		UrlUtil.BASIC_URL = server.basicUrl();
		tap(manager.findViewById(R.id.layout_no_net));
		waitForAddresses(manager, "张三");
		assertEquals(View.GONE, manager.findViewById(R.id.layout_no_net).getVisibility());
	}

	@Test
	public void settingTheDefaultAddressMarksItRed() throws Exception {
		addSecondAddress();
		login(BUYER);
		AddressManageActivity manager = openManager();
		List<View> rows = waitForAddresses(manager, "张三", "李四");
		// 张三 starts as the default.
		assertEquals("默认地址", text(rows.get(0), R.id.setdefaultaddress));
		tap(rows.get(1).findViewById(R.id.setdefaultaddress));
		waitForToast("默认地址设置成功");
		rows = waitForAddresses(manager, "李四", "张三");
		TextView mark = rows.get(0).findViewById(R.id.setdefaultaddress);
		assertEquals("默认地址", mark.getText().toString());
		// The default's mark is drawn in red, while the other row offers 设为默认.
		assertEquals(Color.RED, mark.getCurrentTextColor());
		assertEquals("设为默认", text(rows.get(1), R.id.setdefaultaddress));
	}
}
