/*
 * Base for the Robolectric tests. Each test starts a fresh MallServer on a free port and points
 * UrlUtil.BASIC_URL at it, so the app's requests and the tests' own get() calls reach the same
 * server, and the server is stopped afterwards. The static helpers drive the UI: tap() and
 * waitUntil() run the main looper so click handlers and network answers get delivered, next()
 * builds the activity a screen last started, and login() stores the session that later screens
 * read.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.javamalls.activity.LoginActivity;
import com.example.javamalls.util.PreferencesUtils;
import com.example.javamalls.util.UrlUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh mall-server stand-in on 127.0.0.1, with UrlUtil.BASIC_URL pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {
	/** Seed accounts of the stand-in (stubs/server/resources/mallserver/seed.json). */
	public static final String BUYER = "13800000001", SELLER = "13900000002", PASSWORD = "123456";

	protected MallServer server;

	@Before
	public void startServer() {
		// Port 0 asks for any free port. BASIC_URL is a static field, so it must be set before any
		// activity builds a request URL.
		server = MallServer.start(0);
		UrlUtil.BASIC_URL = server.basicUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, where Volley and the screens' handlers deliver, until the condition holds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to ten seconds. Each round idles the main looper first, so
		// answers posted to it are handled before the condition is checked.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail() throws, which ends the loop once the deadline has passed.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Clicks a view and runs what the click posted to the main looper. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the given toast text. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through LoginActivity with a seed account, as a user does. */
	public static void login(String mobile) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_login_pwd)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Done as soon as the app stores a userId in preferences. The LoginActivity built here is
		// left open and is not checked further.
		waitUntil("login", () -> PreferencesUtils.getString(login, "userId") != null);
	}

	/** The text of a TextView of a screen or a row. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** An HTTP GET on the stand-in's own endpoint, to set up or read its state; answers the body. */
	public static String get(String call) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UrlUtil.BASIC_URL + call).openConnection();
		assertEquals(call, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts the activity that the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started
		// activity is built at most once, and a later call sees the following start or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
