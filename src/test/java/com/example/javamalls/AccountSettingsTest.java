/*
 * Drives the account, password, settings and feedback screens of a logged-in buyer in Robolectric,
 * reaching each screen from the 我的 tab. Static helpers log in and open a tab entry, hand a
 * finished screen's result to its caller, press a dialog's positive button and fill the
 * change-password form. Robolectric does not deliver activity results on its own, so each test
 * that finishes a for-result screen calls returnResult before it checks the caller. The static
 * base address changed in the feedback test is set back before that test ends.
 */
package com.example.javamalls;

import static com.example.javamalls.LoginRegisterTest.logIn;
import static com.example.javamalls.LoginRegisterTest.personalTab;
import static com.example.javamalls.LoginRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.example.javamalls.activity.ActivityAccount;
import com.example.javamalls.activity.ActivityAccountFeedback;
import com.example.javamalls.activity.EditPasswordActivity;
import com.example.javamalls.activity.EditSexActivity;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.activity.RegisterPwdActivity;
import com.example.javamalls.activity.ServiceAndFeedbackActivity;
import com.example.javamalls.activity.SettingActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.application.Constant;
import com.example.javamalls.application.MallApplication;
import com.example.javamalls.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and sex, change password, settings (image cache, share, update check, log out) and
 * service and feedback, reached from the 我的 tab of a logged-in buyer.
 */
public class AccountSettingsTest extends MallTestBase {

	/** Logs the buyer in and opens an entry of the 我的 tab. */
	static <T extends Activity> T fromPersonalTab(int entry, Class<T> type) throws Exception {
		// Logs in before launching, so the 我的 tab opens with the buyer's entries rather than the
		// logged-out layout.
		login(BUYER);
		Activity main = personalTab();
		tap(main.findViewById(entry));
		return next(main, type);
	}

	/** Hands the result of a screen that has finished to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity callee) {
		// A screen that has not finished may not have set its result yet, so delivery is refused
		// before then.
		assertTrue(callee.isFinishing());
		// receiveResult finds the request code by the intent the caller started; the callee was
		// built from that intent, so its getIntent matches.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	static void okInDialog() {
		// Idling afterwards lets the work the click posts, such as dismissal and toasts, run
		// before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void accountShowsAvatarNameAndChosenSex() throws Exception {
		final ActivityAccount account = fromPersonalTab(R.id.img_user_photo, ActivityAccount.class);
		// The name row shows the login name itself.
		assertEquals(BUYER, text(account, R.id.text_account_name));
		// The avatar arrives asynchronously, so this polls until the image view has a drawable.
		waitUntil("avatar", () -> ((ImageView) account.findViewById(R.id.img_account_head)).getDrawable() != null);
		tap(account.findViewById(R.id.layout_account_sex));
		EditSexActivity sex = next(account, EditSexActivity.class);
		// Before any choice the secret option carries the mark; on the second visit the man option
		// does, because 男 was saved.
		assertEquals(View.VISIBLE, sex.findViewById(R.id.img_secret).getVisibility());
		tap(sex.findViewById(R.id.layout_man));
		// Tapping an option finishes EditSexActivity with the choice, and delivering that result
		// updates the sex row.
		returnResult(account, sex);
		assertEquals("男", text(account, R.id.text_account_sex));
		tap(account.findViewById(R.id.layout_account_sex));
		sex = next(account, EditSexActivity.class);
		assertEquals(View.VISIBLE, sex.findViewById(R.id.img_man).getVisibility());
		tap(sex.findViewById(R.id.layout_women));
		returnResult(account, sex);
		assertEquals("女", text(account, R.id.text_account_sex));
		// A freshly built account screen still shows 女, so the choice outlives the screen and is
		// not kept only in its views.
		account.finish();
		assertEquals("女", text(Robolectric.buildActivity(ActivityAccount.class).setup().get(), R.id.text_account_sex));
	}

	/** 账户管理 → 修改密码 from the given account screen; fills the three fields and submits. */
	static EditPasswordActivity changePassword(ActivityAccount account, String old, String now) throws Exception {
		// Returns right after the submit; callers wait for the toast themselves, because the
		// server's answer comes later.
		tap(account.findViewById(R.id.text_account_pwd));
		EditPasswordActivity edit = next(account, EditPasswordActivity.class);
		type(edit, R.id.edit_opwd, old);
		type(edit, R.id.edit_npwd, now);
		type(edit, R.id.edit_again_npwd, now);
		tap(edit.findViewById(R.id.btn_edit_pwd));
		return edit;
	}

	@Test
	public void passwordChangeChecksItsFieldsThenNewPasswordLogsIn() throws Exception {
		ActivityAccount account = fromPersonalTab(R.id.personnal_account, ActivityAccount.class);
		// Each submit with one more field filled is refused with the toast for the first problem,
		// in this order: old missing, new missing, repeat missing, mismatch, then the server
		// rejecting the old password.
		tap(account.findViewById(R.id.text_account_pwd));
		EditPasswordActivity edit = next(account, EditPasswordActivity.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_opwd).getVisibility());
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("请输入旧密码");
		type(edit, R.id.edit_opwd, "000000");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("请输入新密码");
		type(edit, R.id.edit_npwd, "654321");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("请重新输入新密码");
		type(edit, R.id.edit_again_npwd, "654312");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("两次输入的新密码不一致");
		type(edit, R.id.edit_again_npwd, "654321");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("旧密码错误");
		type(edit, R.id.edit_opwd, PASSWORD);
		final List<String> urls = new ArrayList<>();
		((MallApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestFinishedListener(r -> urls.add(r.getUrl()));
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		// the passwords travel in the request's body, not in its address
		assertFalse(urls.toString(), urls.toString().contains("654321") || urls.toString().contains(PASSWORD));
		// a second change takes the password just set as the old one
		ShadowToast.reset();
		// The toasts were reset just above, so the wait below can only match the second change's
		// success.
		changePassword(account, "654321", "abcdef");
		waitForToast("修改成功");
		// A fresh login with the new password proves the server stored it.
		Activity main = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), BUYER, "abcdef");
		assertEquals(BUYER, text(main, R.id.text_user_name));
	}

	@Test
	public void passwordChangeRightAfterRegistering() throws Exception {
		RegisterPwdActivity pwd = LoginRegisterTest.registerPwd("13700000009");
		type(pwd, R.id.edit_register_pwd, "abc123");
		tap(pwd.findViewById(R.id.btn_register));
		waitForToast("注册完毕请登陆!");
		next(pwd, LoginActivity.class);
		// back to 我的, which now shows the new user
		Activity main = personalTab();
		assertEquals("13700000009", text(main, R.id.text_user_name));
		tap(main.findViewById(R.id.personnal_account));
		// The old password here is the one set at registration, so success shows the server
		// recorded it.
		changePassword(next(main, ActivityAccount.class), "abc123", "654321");
		waitForToast("修改成功");
	}

	/** Puts a file of that many bytes into the image cache folder, as cached pictures would be. */
	static void cacheFile(String name, int bytes) throws Exception {
		// Writes zero bytes of the given count into the image cache folder.
		try (FileOutputStream out = new FileOutputStream(new File(Constant.getAppPathImg(), name))) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void settingsShowImageCacheSizeAndClearIt() throws Exception {
		// earlier tests in this JVM cached pictures in the same folder
		for (File old : new File(Constant.getAppPathImg()).listFiles()) {
			old.delete();
		}
		// 3 * 1024 * 1024 = 3145728 bytes, so with an otherwise empty folder the screen must read
		// exactly 3.00MB.
		cacheFile("big", 3 * 1024 * 1024);
		SettingActivity settings = fromPersonalTab(R.id.layout_setting, SettingActivity.class);
		// The size is computed after the screen opens, so this polls for the formatted text.
		waitUntil("cache size", () -> text(settings, R.id.text_cache_size).equals("3.00MB"));
		tap(settings.findViewById(R.id.layout_cache));
		assertEquals("确定清除缓存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Confirming the dialog deletes the cached files; the toast and the missing file both
		// confirm it.
		okInDialog();
		waitForToast("缓存已清除");
		assertFalse(new File(Constant.getAppPathImg(), "big").exists());
		// pictures of the home tab may still be arriving in the cache, so only the 3 MB must have gone
		assertFalse(text(settings, R.id.text_cache_size).endsWith("MB"));
	}

	@Test
	public void settingsShareTheApp() throws Exception {
		SettingActivity settings = fromPersonalTab(R.id.layout_setting, SettingActivity.class);
		tap(settings.findViewById(R.id.layout_share));
		ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The share sheet is an alert dialog titled with the app name whose message is the share
		// text followed by a download link.
		assertEquals("星果商城", sheet.getTitle().toString());
		assertEquals("我在星果商城购物，你也来围观吧！\nhttp://android.myapp.com/myapp/detail.htm?apkName=com.example.javamalls",
				sheet.getMessage().toString());
	}

	@Test
	public void settingsUpdateCheckFindsNoUpdate() throws Exception {
		SettingActivity settings = fromPersonalTab(R.id.layout_setting, SettingActivity.class);
		// Resetting makes the null check below prove that the update check showed no toast itself.
		ShadowToast.reset();
		tap(settings.findViewById(R.id.layout_check));
		// With no newer version, the update entry shows neither a dialog nor a toast and leaves
		// the screen open.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void logOutShowsLoggedOutPersonalTab() throws Exception {
		SettingActivity settings = fromPersonalTab(R.id.layout_setting, SettingActivity.class);
		// Logging out finishes settings and starts the main screen with clearuserid set to clear.
		tap(settings.findViewById(R.id.btn_exit));
		assertTrue(settings.isFinishing());
		Activity main = next(settings, SkyMainActivity.class);
		assertEquals("clear", main.getIntent().getStringExtra("clearuserid"));
		tap(main.findViewById(R.id.rl_my));
		// The logged-out layout replaces the user layout, and an entry that needs a user leads to
		// the login screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_un_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_user).getVisibility());
		tap(main.findViewById(R.id.text_goods_records));
		next(main, LoginActivity.class);
	}

	@Test
	public void feedbackIsSubmittedFromServiceScreen() throws Exception {
		ActivityAccount account = fromPersonalTab(R.id.personnal_account, ActivityAccount.class);
		tap(account.findViewById(R.id.text_account_service));
		ServiceAndFeedbackActivity service = next(account, ServiceAndFeedbackActivity.class);
		tap(service.findViewById(R.id.layout_feedback));
		ActivityAccountFeedback feedback = next(service, ActivityAccountFeedback.class);
		// The service screen started feedback for a result with request code 6.
		assertEquals(6, shadowOf(service).getNextStartedActivityForResult().requestCode);
		ShadowToast.reset();
		// Backing out submits nothing, so delivering that result must show no toast.
		feedback.onBackPressed();
		returnResult(service, feedback);
		assertNull(ShadowToast.getLatestToast());
		tap(service.findViewById(R.id.layout_feedback));
		feedback = next(service, ActivityAccountFeedback.class);
		tap(feedback.findViewById(R.id.btn_feedback_submit));
		waitForToast("请输入反馈内容");
		type(feedback, R.id.edit_feedback, "希望增加更多种猪品种");
		// An unreachable base address makes the submit fail: the screen toasts and stays open
		// until the address is pointed back at the test server.
		UrlUtil.BASIC_URL = HomeSearchTest.UNREACHABLE;
		tap(feedback.findViewById(R.id.btn_feedback_submit));
		waitForToast("网络异常，提交失败");
		assertFalse(feedback.isFinishing());
		UrlUtil.BASIC_URL = server.basicUrl();
		tap(feedback.findViewById(R.id.btn_feedback_submit));
		// The screen finishes only once the server answers, so this polls instead of asserting at
		// once.
		waitUntil("the server's answer", feedback::isFinishing);
		returnResult(service, feedback);
		// The success toast shows on the service screen after it receives the result.
		waitForToast("意见反馈已成功提交");
		// The server holds exactly one feedback, stored with the buyer's id 1001.
		assertEquals(Arrays.asList("1001: 希望增加更多种猪品种"), server.feedback());
	}
}
