package com.fw.gps.mking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fw.gps.mking.R;
import com.fw.gps.mking.activity.InstrumentDisplay;
import com.fw.gps.mking.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** With no server at R.string.web_service_url, no caller crashes and each caller's rule holds. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void failedRequestsReachNoCaller() throws Exception {
		// The silent poll: the listener gets "waring_internet_error" and the screen stays as it was.
		ActivityController<InstrumentDisplay> dashboard = Robolectric.buildActivity(InstrumentDisplay.class).setup();
		idleFor(500);
		dashboard.pause();
		assertEquals("", ((TextView) dashboard.get().findViewById(R.id.tv_carSpeed)).getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The four-argument form: the loading dialog closes and a toast tells of the failure.
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		idleFor(500);
		assertEquals(setting.getString(R.string.waring_internet_error), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
