/*
 * Launches the main activity against the test server and runs the main looper 100 times with 20 ms
 * sleeps, about two seconds, so the server's answers can arrive. It then prints every visible,
 * non-empty text of the window depth-first. Nothing is asserted; the output is a printout of the
 * first screen.
 */
package com.example.javamalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README): the stand-in server on 127.0.0.1, the launcher activity from the manifest's launcher intent in
 * Robolectric, and what its first screen shows once the server has answered. Run with mvn test -Dtest=AppStart.
 */
public class AppStart extends MallTestBase {

	@Test
	public void start() throws Exception {
		Activity main = LauncherTest.launch();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + main.getClass().getSimpleName() + " against " + server.basicUrl());
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
