/*
 * Drives the app from its launcher entry. launch() resolves the MAIN/LAUNCHER activity through the
 * package manager and builds it with Robolectric, and the other test classes reuse it as their
 * starting point. shownTab() finds the single visible fragment, and the test taps each bottom tab
 * in turn to check which fragment it shows.
 */
package com.example.javamalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.example.javamalls.activity.SkyMainActivity;
import com.example.javamalls.fragment.CartFragment;
import com.example.javamalls.fragment.PersonalFragment;
import com.example.javamalls.fragment.SkyPigIndexFragment;
import com.example.javamalls.fragment.SortFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends MallTestBase {

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	static Class<?> shownTab(Activity main) {
		Class<?> shown = null;
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				// Fails the test as soon as a second visible fragment is met, so null comes back
				// only when no fragment is visible.
				assertEquals("one tab at a time", null, shown);
				shown = fragment.getClass();
			}
		}
		return shown;
	}

	@Test
	public void launcherOpensOnHomeAndEachTabSwitches() throws Exception {
		Activity main = launch();
		assertTrue(main instanceof SkyMainActivity);
		assertEquals(SkyPigIndexFragment.class, shownTab(main));
		// Tab ids and fragments do not pair by name: rl_want_know shows SortFragment, rl_me
		// CartFragment, rl_my PersonalFragment, and rl_know goes back to the home fragment.
		tap(main.findViewById(R.id.rl_want_know));
		assertEquals(SortFragment.class, shownTab(main));
		tap(main.findViewById(R.id.rl_me));
		assertEquals(CartFragment.class, shownTab(main));
		tap(main.findViewById(R.id.rl_my));
		assertEquals(PersonalFragment.class, shownTab(main));
		tap(main.findViewById(R.id.rl_know));
		assertEquals(SkyPigIndexFragment.class, shownTab(main));
	}
}
