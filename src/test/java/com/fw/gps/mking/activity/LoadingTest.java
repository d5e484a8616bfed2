/*
 * Checks that the app's launcher entry is Loading, and that Loading opens Login and finishes once
 * about a second of looper time has passed.
 */
package com.fw.gps.mking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void opensLoginAfterOneSecondAndFinishes() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fw.gps.mking");
		assertEquals(Loading.class.getName(), launch.getComponent().getClassName());
		Loading loading = Robolectric.buildActivity(Loading.class, launch).setup().get();

		// At 900 ms nothing has started yet and the screen is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(loading.isFinishing());

		// Another 200 ms takes the clock to 1100 ms, past the one-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Login.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}
}
