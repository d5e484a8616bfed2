/*
 * Drives InstrumentDisplay against FakePlatform and reads the results from its views and, by
 * reflection, from its CircleBar fields. Each test opens the screen with device 7 selected and
 * lets the poll or a direct onWebServiceReceive call land. It then lets two seconds of looper time
 * pass before reading animated values. The after-hook pauses the screen so its timers stop between
 * tests.
 */
package com.fw.gps.mking.activity;

import static com.fw.gps.mking.activity.FakePlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fw.gps.mking.R;
import com.fw.gps.mking.util.CircleBar;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstrumentDisplayTest {
	private ActivityController<InstrumentDisplay> controller;

	@Before
	public void selectDevice() {
		// commit writes at once, so the activity sees device 7 when it reads AppData.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
				.putInt("SelectedDevice", 7).commit();
	}

	@After
	public void stopPolling() {
		controller.pause();
	}

	private InstrumentDisplay open() {
		// setup takes the activity through create, start and resume, and the first poll follows
		// from that.
		controller = Robolectric.buildActivity(InstrumentDisplay.class).setup();
		return controller.get();
	}

	private static String text(InstrumentDisplay activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * value and maxNum are private in CircleBar, so reflection is the only way to read what a
	 * gauge holds.
	 */
	private static float bar(InstrumentDisplay activity, int id, String field) throws Exception {
		Field f = CircleBar.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getFloat(activity.findViewById(id));
	}

	private static int secondsLeft(InstrumentDisplay activity) {
		// Keeps only the digits of the countdown label, so any words around the number are
		// ignored.
		return Integer.parseInt(text(activity, R.id.textView_timeout).replaceAll("\\D", ""));
	}

	private static void settle() {
		// Advances the main looper's clock by 2 s; the tests read needle angles and bar values
		// only after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pollFillsGaugesAndCountsDownWhileResumed() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			platform.replies.put("GetOBDIndex", "{\"fdjzs\":\"2150\",\"cs\":\"300\",\"dpdy\":\"12.5\","
					+ "\"fdjfh\":\"35\",\"lqywd\":\"88\",\"sjyh\":\"1.5\",\"acc\":\"1\"}");
			InstrumentDisplay activity = open();
			waitFor(() -> text(activity, R.id.tv_carSpeed).equals("300"));
			assertTrue(platform.requests("GetOBDIndex").get(0).contains("DeviceID=7"));
			assertEquals("2150", text(activity, R.id.tv_engine_speed));
			// A dpdy reading of 12.5 is expected to give a gauge maximum of 112.5, and an sjyh
			// reading of 1.5 a maximum of 11.5.
			assertEquals(112.5f, bar(activity, R.id.cBar_battery_voltage, "maxNum"), 0.01);
			assertEquals(11.5f, bar(activity, R.id.cBar_instant_fuel, "maxNum"), 0.01);
			// The first reply animates, so the needle and bar values are read only after settle.
			settle();
			assertEquals(55f, activity.findViewById(R.id.iv_dot).getRotation(), 0.01);
			assertEquals(12.5f, bar(activity, R.id.cBar_battery_voltage, "value"), 0.01);
			assertEquals(88f, bar(activity, R.id.cBar_coolant_temperature, "value"), 0.01);

			// Later replies set the bars at once.
			activity.onWebServiceReceive("GetOBDIndex", 1, "{\"fdjzs\":\"800\",\"cs\":\"0\",\"dpdy\":\"13\","
					+ "\"fdjfh\":\"20\",\"lqywd\":\"90\",\"sjyh\":\"0.8\",\"acc\":\"0\"}");
			assertEquals(20f, bar(activity, R.id.cBar_engine_load, "value"), 0.01);
			// A reading that is not a number leaves the bars as they were.
			activity.onWebServiceReceive("GetOBDIndex", 1, "{\"fdjzs\":\"800\",\"cs\":\"0\",\"dpdy\":\"\","
					+ "\"fdjfh\":\"30\",\"lqywd\":\"90\",\"sjyh\":\"0.8\",\"acc\":\"0\"}");
			assertEquals(20f, bar(activity, R.id.cBar_engine_load, "value"), 0.01);

			int left = secondsLeft(activity);
			// Just after a reply, the countdown is expected to sit between 13 and 15 seconds.
			assertTrue(left >= 13 && left <= 15);
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(secondsLeft(activity) < left);

			// While the screen is paused, the label is expected to stay the same through 1.5 s of
			// real time.
			controller.pause();
			shadowOf(Looper.getMainLooper()).idle();
			left = secondsLeft(activity);
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(left, secondsLeft(activity));
		}
	}

	@Test
	public void stateReplyZeroesGaugesAndParksNeedle() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			// A reply holding only a state is expected to show the no_results toast and zero every
			// reading.
			platform.replies.put("GetOBDIndex", "{\"state\":1}");
			InstrumentDisplay activity = open();
			waitFor(() -> activity.getString(R.string.no_results).equals(ShadowToast.getTextOfLatestToast()));
			settle();
			// -122 lies past the -110 shown for speed 0, so a parked needle is told apart from a
			// zero reading.
			assertEquals(-122f, activity.findViewById(R.id.iv_dot).getRotation(), 0.01);
			assertEquals("0", text(activity, R.id.tv_carSpeed));
			assertEquals("0", text(activity, R.id.tv_engine_speed));
			assertEquals(5f, bar(activity, R.id.cBar_instant_fuel, "maxNum"), 0.01);
			assertEquals(0f, bar(activity, R.id.cBar_instant_fuel, "value"), 0.01);
		}
	}

	@Test
	public void speedTurnsNeedleByRule() {
		InstrumentDisplay activity = open();
		String[] speeds = {"0", "100", "200", "300", "400", "-5", "450"};
		// From 0 to 400 the angle grows 55 degrees per 100 of speed, with 0 degrees at speed 200.
		// Speeds -5 and 450 are expected at -100 and 100, not at -112.75 and 137.5.
		float[] angles = {-110, -55, 0, 55, 110, -100, 100};
		for (int i = 0; i < speeds.length; i++) {
			activity.onWebServiceReceive("GetOBDIndex", 1, "{\"fdjzs\":\"0\",\"cs\":\"" + speeds[i]
					+ "\",\"dpdy\":\"0\",\"fdjfh\":\"0\",\"lqywd\":\"0\",\"sjyh\":\"0\",\"acc\":\"0\"}");
			settle();
			assertEquals("speed " + speeds[i], angles[i], activity.findViewById(R.id.iv_dot).getRotation(), 0.01);
		}
	}

	@Test
	public void buttonsOpenTheirScreens() {
		InstrumentDisplay activity = open();
		int[] buttons = {R.id.btn_right, R.id.btn_data_flow, R.id.btn_vehicle_detection};
		Class<?>[] screens = {TravelReport.class, DataFlow.class, OBD.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// button's start.
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
