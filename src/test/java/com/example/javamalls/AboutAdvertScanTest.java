/*
 * Drives the about-us screen and its article pages, its call-us dialog, the home tab's scan icon,
 * the advert page, the banner and the bank e-account page in Robolectric against the test server.
 * Two helpers serve the tests: one finds a view by its exact text with a depth-first walk, and one
 * waits for the HTML an article screen loads into its WebView. Each test reaches or builds its
 * activities, taps views, and then checks the started intents, dialogs, toasts and WebView loads.
 * Tests that change static UrlUtil fields put them back in finally blocks, because later tests in
 * the same JVM read the same statics.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.javamalls.activity.AboutUsActitity;
import com.example.javamalls.activity.AdverActivity;
import com.example.javamalls.activity.CaptureActivity;
import com.example.javamalls.activity.IntroductionActivity;
import com.example.javamalls.activity.LegalStatementActivity;
import com.example.javamalls.activity.PrivacyStatementActivity;
import com.example.javamalls.activity.RegisterQSBankActivity;
import com.example.javamalls.fragment.SkyPigIndexFragment;
import com.example.javamalls.util.UrlUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 关于我们, 扫一扫 on the home tab, the advert page and the bank e-account page. */
public class AboutAdvertScanTest extends MallTestBase {

	/** The first view under root that shows exactly this text. */
	static TextView withText(View root, String text) {
		// Depth-first, children in index order; a matching view is returned before any of its
		// descendants are searched, and null means nothing under root matched.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String shownHtml(Activity article, int webId) throws Exception {
		final WebView web = (WebView) article.findViewById(webId);
		// The page's HTML arrives after the screen opens, so this polls until loadDataWithBaseURL
		// has been called; reading data before the first load would dereference null.
		waitUntil("article page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutUsEntriesShowTheirArticles() throws Exception {
		// The screen is reached through the 我的 tab with the shared helper, so it runs with the
		// logged-in state the app sets up.
		AboutUsActitity about = FavouritesHistoryTest.openFromMyTab(R.id.layout_about_us, AboutUsActitity.class);
		tap(about.findViewById(R.id.layout_tianpig_introduction));
		// Each entry starts its own article screen; it is checked before the next tap queues
		// another start.
		assertTrue(shownHtml(next(about, IntroductionActivity.class), R.id.web_indroduce).contains("<h3>简介</h3>"));
		tap(about.findViewById(R.id.layout_legal_statement));
		assertTrue(shownHtml(next(about, LegalStatementActivity.class), R.id.web_legal_statement).contains("<h3>法律声明</h3>"));
		tap(about.findViewById(R.id.layout_privacy_statement));
		assertTrue(shownHtml(next(about, PrivacyStatementActivity.class), R.id.web_privacy_statement).contains("<h3>隐私声明</h3>"));
	}

	@Test
	public void aboutUsEntriesWithoutNetworkShowTheNetworkDialog() throws Exception {
		AboutUsActitity about = Robolectric.buildActivity(AboutUsActitity.class).setup().get();
		// A null active network makes the screen see no connection, so each entry must show the
		// network dialog instead of starting its article.
		shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(about.findViewById(R.id.layout_tianpig_introduction));
		// Nothing started proves the connection check runs before the article is opened.
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals("当前网络不可用，请检查网络设置",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The contact entry checks the connection too; only the latest dialog's title is compared
		// here.
		tap(about.findViewById(R.id.layout_privacy_canvass));
		assertEquals("网络不可用", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void contactUsCancelsOrDials() throws Exception {
		AboutUsActitity about = FavouritesHistoryTest.openFromMyTab(R.id.layout_about_us, AboutUsActitity.class);
		// Clears intents queued while reaching the screen, so the null check after 取消 sees only
		// what the dialog did.
		shadowOf(about).clearNextStartedActivities();
		tap(about.findViewById(R.id.layout_privacy_canvass));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertNotNull(withText(root, "请联系我们（400-123-4567）打电话"));
		tap(withText(root, "取消"));
		// Runs the main looper two seconds ahead so the dismissal and the toast posted by the
		// cancel button have been handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());

		tap(about.findViewById(R.id.layout_privacy_canvass));
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		// Confirming starts an ACTION_CALL intent, which dials at once rather than opening a
		// dialer screen first.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-1234-567", call.getDataString());
		assertEquals("我们的客服正在赶到~请保持通话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeScanIconOpensScannerAndHandsItsCodeToTheHomeTab() throws Exception {
		login(BUYER);
		Activity main = LauncherTest.launch();
		// The launcher must open on the home tab, whose icon starts the scanner for a result.
		assertEquals(SkyPigIndexFragment.class, LauncherTest.shownTab(main));
		tap(main.findViewById(R.id.img_main_icon));
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scanner is built from the very intent main started, so its result can be routed back
		// under the same request.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		((EditText) capture.findViewById(R.id.edit_capture)).setText("GOODS-101");
		tap(capture.findViewById(R.id.btn_capture_ok));
		assertTrue(capture.isFinishing());
		// The finally block puts the flag back, since every test in this JVM shares the static.
		UrlUtil.TOAST_LOG_ON_Off = true; // the home tab shows the scanned code only in its debug toast
		// Counting from here lets the cancelled scan below be checked by difference.
		int toastsBefore = ShadowToast.shownToastCount();
		try {
			// receiveResult hands the capture screen's result code and data to main as
			// onActivityResult would; the home tab's toast then reads the code followed by
			// fragment.
			shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
			waitForToast("GOODS-101fragment");

			tap(main.findViewById(R.id.img_main_icon));
			scan = shadowOf(main).getNextStartedActivityForResult();
			capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
			// A cancelled scan must add no toast.
			tap(capture.findViewById(R.id.btn_capture_cancel));
			shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
			// Exactly one toast since toastsBefore: the one for GOODS-101, and none for the
			// cancel.
			assertEquals(1, ShadowToast.shownToastCount() - toastsBefore);
		} finally {
			UrlUtil.TOAST_LOG_ON_Off = false;
		}
	}

	@Test
	public void advertShowsItsPageAndKeepsWebLinksInside() throws Exception {
		// The advert screen reads these four extras; weburl is the page its WebView must load
		// first.
		String weburl = server.basicUrl() + "advert.htm?aid=2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdverActivity.class)
				.putExtra("weburl", weburl).putExtra("result", "").putExtra("userId", "1001")
				.putExtra("isForResult", false);
		AdverActivity advert = Robolectric.buildActivity(AdverActivity.class, intent).setup().get();
		WebView web = (WebView) advert.findViewById(R.id.adverwebView);
		assertEquals(weburl, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		String link = server.basicUrl() + "advert.htm?aid=3";
		// true means the client took the link itself; an http link is loaded in the same WebView,
		// so the last loaded URL becomes link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// A tel: link is consumed as well but not loaded, so the last loaded URL stays at the
		// previous link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bannerTapOpensTheTappedAdvert() throws Exception {
		login(BUYER);
		// calls() collects the addresses requested from now on, which lets the wait below require
		// the advert address request and not just the pictures.
		final List<String> calls = HomeSearchTest.calls();
		Activity main = LauncherTest.launch();
		final ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		// The tap only starts the advert once the adapter exists and the banner page with view id
		// 1 has been built.
		waitUntil("banner and its addresses", () -> calls.contains(server.basicUrl() + "advert_web_url.htm")
				&& banner.getAdapter() != null && banner.findViewById(1) != null);
		// Drops intents queued during launch so next sees only the advert the tap started.
		shadowOf(main).clearNextStartedActivities();
		tap(banner.findViewById(1));
		AdverActivity advert = next(main, AdverActivity.class);
		// The buyer's id travels to the advert as userId, and the tapped page's address is what
		// loads.
		assertEquals("1001", advert.getIntent().getStringExtra("userId"));
		assertEquals(server.basicUrl() + "advert.htm?aid=2",
				shadowOf((WebView) advert.findViewById(R.id.adverwebView)).getLastLoadedUrl());
	}

	@Test
	public void bankAccountPageComesFromItsSetting() throws Exception {
		// QSBANK_URL is a mutable static: it is saved, pointed at the test server, and restored in
		// finally.
		String fixed = UrlUtil.QSBANK_URL;
		UrlUtil.QSBANK_URL = "http://127.0.0.1:" + server.port() + "/directbank/WX_ebus_ElectricAccManageEntry.do?checkFlag=1";
		try {
			RegisterQSBankActivity bank = Robolectric.buildActivity(RegisterQSBankActivity.class).setup().get();
			WebView web = (WebView) bank.findViewById(R.id.wv_register_qs);
			assertEquals(UrlUtil.QSBANK_URL, shadowOf(web).getLastLoadedUrl());
			// a link of an app that is not installed leaves the page as it is
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bankapp://account/open"));
			assertFalse(bank.isFinishing());
		} finally {
			UrlUtil.QSBANK_URL = fixed;
		}
	}
}
