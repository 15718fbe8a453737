/*
 * Walks the account flows reached from the 我的 tab against the local MallServer: log in, refused
 * log in, registration, password reset, and QQ sign-in, which either links to an existing account
 * or quick-registers a new one. Each helper drives one screen and hands back the activity it
 * started, using next(), so the helpers must be called in screen order. uidOf reads the server's
 * private user map by reflection to check which account a third-party UID was bound to.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.example.javamalls.activity.EditPasswordActivity;
import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.activity.LoginUnitActivity;
import com.example.javamalls.activity.RegisterActivity;
import com.example.javamalls.activity.RegisterPwdActivity;
import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.util.PreferencesUtils;

import java.lang.reflect.Field;
import java.util.Map;

import mallserver.MallServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, register, forgotten password and third-party login, reached from the 我的 tab. */
public class LoginRegisterTest extends MallTestBase {

	/** The launcher's main screen with the 我的 tab shown. */
	static Activity personalTab() throws Exception {
		Activity main = LauncherTest.launch();
		// Tapping rl_my switches the main screen to PersonalFragment, which holds the login and
		// register links the tests tap.
		tap(main.findViewById(R.id.rl_my));
		return main;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in on the given login screen and opens 我的 on the main screen it starts. */
	static Activity logIn(final LoginActivity login, String mobile, String password) throws Exception {
		type(login, R.id.edit_login_mobile, mobile);
		type(login, R.id.edit_login_pwd, password);
		tap(login.findViewById(R.id.btn_login));
		// Waiting for the login screen to finish lets the asynchronous answer arrive on the main
		// looper before next() looks for the screen it started.
		waitUntil("login", () -> login.isFinishing());
		Activity main = next(login, SkyMainActivity.class);
		// The fresh main screen is switched to 我的 so callers can check the logged-in layout.
		tap(main.findViewById(R.id.rl_my));
		return main;
	}

	/** Types the phone number on the SMS page that RegisterActivity shows and goes on. */
	static void smsPage(RegisterActivity register, String mobile) {
		type(register, R.id.edit_register_phone, mobile);
		tap(register.findViewById(R.id.btn_register_next));
	}

	/** 我的 → 注册 → SMS page → the password screen for the mobile. */
	static RegisterPwdActivity registerPwd(String mobile) throws Exception {
		Activity main = personalTab();
		tap(main.findViewById(R.id.text_register));
		RegisterActivity register = next(main, RegisterActivity.class);
		assertEquals("注册", text(register, R.id.text_register_page_title));
		smsPage(register, mobile);
		return next(register, RegisterPwdActivity.class);
	}

	/** The third-party UID the stand-in server has bound to the account of that mobile. */
	static String uidOf(MallServer server, String mobile) throws Exception {
		// This relies on MallServer keeping a private Map field named users whose values have
		// fields named mobile and uid; a rename there fails with NoSuchFieldException.
		Field users = MallServer.class.getDeclaredField("users");
		users.setAccessible(true);
		for (Object user : ((Map<?, ?>) users.get(server)).values()) {
			Field m = user.getClass().getDeclaredField("mobile"), uid = user.getClass().getDeclaredField("uid");
			m.setAccessible(true);
			uid.setAccessible(true);
			// The first user whose mobile matches wins. Null comes back when no account has that
			// mobile, and the uid itself may be null if nothing was bound.
			if (mobile.equals(m.get(user))) {
				return (String) uid.get(user);
			}
		}
		return null;
	}

	@Test
	public void buyerLogsInFromPersonalTab() throws Exception {
		Activity main = personalTab();
		// Before login the un-login layout shows. Afterwards it is gone, and the user layout shows
		// the mobile as the name, with the seller-management entry hidden for the buyer account.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_un_login).getVisibility());
		tap(main.findViewById(R.id.text_login));
		main = logIn(next(main, LoginActivity.class), BUYER, PASSWORD);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_user).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_un_login).getVisibility());
		assertEquals(BUYER, text(main, R.id.text_user_name));
		assertEquals(View.GONE, main.findViewById(R.id.personnal_sellermanage).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Activity main = personalTab();
		tap(main.findViewById(R.id.text_personnal_concern));
		LoginActivity login = next(main, LoginActivity.class);
		// Each retry fills in one more field, so the toasts come in the order the checks run:
		// mobile first, then password, then the server's refusal of the wrong password.
		tap(login.findViewById(R.id.btn_login));
		waitForToast("请输入手机号");
		type(login, R.id.edit_login_mobile, BUYER);
		tap(login.findViewById(R.id.btn_login));
		waitForToast("请输入密码");
		type(login, R.id.edit_login_pwd, "654321");
		tap(login.findViewById(R.id.btn_login));
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		// A refused login stores no userId, the preference key that MallTestBase.login() waits on.
		assertNull(PreferencesUtils.getString(login, "userId"));
	}

	@Test
	public void newMobileRegistersThenLogsIn() throws Exception {
		RegisterPwdActivity pwd = registerPwd("13700000009");
		assertFalse(pwd.findViewById(R.id.btn_register).isEnabled());
		type(pwd, R.id.edit_register_pwd, "abc123");
		tap(pwd.findViewById(R.id.btn_register));
		waitForToast("注册完毕请登陆!");
		LoginActivity login = next(pwd, LoginActivity.class);
		// Only one activity was started after the success toast, so a second queued login screen
		// would fail here.
		assertNull("one login screen", shadowOf(pwd).getNextStartedActivity());
		Activity main = logIn(login, "13700000009", "abc123");
		assertEquals("13700000009", text(main, R.id.text_user_name));
	}

	@Test
	public void registerRefusesBadPasswordAndTakenMobile() throws Exception {
		RegisterPwdActivity pwd = registerPwd(BUYER);
		type(pwd, R.id.edit_register_pwd, "abc");
		tap(pwd.findViewById(R.id.btn_register));
		// A malformed password is refused on the screen with an AlertDialog rather than a toast.
		// Its positive button is clicked to close it before the retry.
		assertEquals("密码格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(pwd, R.id.edit_register_pwd, "abc123");
		tap(pwd.findViewById(R.id.btn_register));
		// BUYER is a seed account, so the well-formed retry reaches the server and is refused, and
		// no further screen is started.
		waitForToast("手机号已存在");
		assertNull(shadowOf(pwd).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() throws Exception {
		Activity main = personalTab();
		tap(main.findViewById(R.id.text_login));
		LoginActivity login = next(main, LoginActivity.class);
		tap(login.findViewById(R.id.text_login_find_pwd));
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("找回密码", text(register, R.id.text_register_page_title));
		smsPage(register, BUYER);
		EditPasswordActivity edit = next(register, EditPasswordActivity.class);
		// In reset mode the old-password row is hidden. Only the new password and its repeat are
		// checked, in that order, as the two toasts show.
		assertEquals(View.GONE, edit.findViewById(R.id.layout_opwd).getVisibility());
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("请输入新密码");
		type(edit, R.id.edit_npwd, "654321");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("请重新输入新密码");
		type(edit, R.id.edit_again_npwd, "654321");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("修改成功");
		assertEquals(true, edit.isFinishing());
		main = logIn(login, BUYER, "654321");
		assertEquals(BUYER, text(main, R.id.text_user_name));
	}

	@Test
	public void resetForUnknownMobileFails() throws Exception {
		Activity main = personalTab();
		tap(main.findViewById(R.id.text_login));
		LoginActivity login = next(main, LoginActivity.class);
		tap(login.findViewById(R.id.text_login_find_pwd));
		RegisterActivity register = next(login, RegisterActivity.class);
		// 13700000009 is not a seed account (newMobileRegistersThenLogsIn registers it as new), so
		// the reset reaches the server, fails with the 网络异常 toast and leaves the edit screen open.
		smsPage(register, "13700000009");
		EditPasswordActivity edit = next(register, EditPasswordActivity.class);
		type(edit, R.id.edit_npwd, "654321");
		type(edit, R.id.edit_again_npwd, "654321");
		tap(edit.findViewById(R.id.btn_edit_pwd));
		waitForToast("网络异常");
		assertFalse(edit.isFinishing());
	}

	/** 我的 → 登录 → QQ登录: the third-party account's screen. */
	static LoginUnitActivity thirdPartyLogin() throws Exception {
		Activity main = personalTab();
		tap(main.findViewById(R.id.text_login));
		final LoginActivity login = next(main, LoginActivity.class);
		tap(login.findViewById(R.id.text_login_qq));
		// QQ sign-in finishes the login screen and starts LoginUnitActivity with the third-party
		// profile, named QQ网友.
		waitUntil("third-party sign-in", () -> login.isFinishing());
		LoginUnitActivity unit = next(login, LoginUnitActivity.class);
		assertEquals("QQ网友", text(unit, R.id.tv_third_name));
		return unit;
	}

	@Test
	public void thirdPartyAccountLinksToExistingAccount() throws Exception {
		LoginUnitActivity unit = thirdPartyLogin();
		tap(unit.findViewById(R.id.btn_immediate_association));
		Activity main = logIn(next(unit, LoginActivity.class), BUYER, PASSWORD);
		assertEquals(BUYER, text(main, R.id.text_user_name));
		// Linking binds the third-party UID qq_openid_10001 to the account the user then logs in
		// with.
		assertEquals("qq_openid_10001", uidOf(server, BUYER));
	}

	@Test
	public void thirdPartyAccountQuickRegisters() throws Exception {
		LoginUnitActivity unit = thirdPartyLogin();
		tap(unit.findViewById(R.id.btn_quick_register));
		RegisterActivity register = next(unit, RegisterActivity.class);
		smsPage(register, "13700000009");
		RegisterPwdActivity pwd = next(register, RegisterPwdActivity.class);
		type(pwd, R.id.edit_register_pwd, "abc123");
		tap(pwd.findViewById(R.id.btn_register));
		waitForToast("注册完毕请登陆!");
		// Quick registration binds the same UID to the newly created account instead.
		assertEquals("qq_openid_10001", uidOf(server, "13700000009"));
	}
}
