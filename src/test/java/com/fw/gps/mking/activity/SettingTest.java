/*
 * Tests Setting against FakePlatform. open writes login data to AppData and builds the screen,
 * labels reads each row's text from the list adapter, click taps a row by its label, and field
 * reads an EditText from the newest dialog. The command tests follow one path: confirm a dialog,
 * SendCommandByAPP returns a command id or a negative code, and GetResponse polls are expected to
 * end in an answer, a timeout or a state. Each outcome is checked through the toast it shows.
 */
package com.fw.gps.mking.activity;

import static com.fw.gps.mking.activity.FakePlatform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.mking.R;
import com.fw.gps.mking.util.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@After
	public void clearDeviceList() {
		// The device list is static in Application, so entries put here would reach later tests
		// unless removed.
		while (Application.GetDeviceListArray().length() > 0) {
			Application.GetDeviceListArray().remove(0);
		}
	}

	/** Opens Setting for device 7, logged in with type 1 (model and SN from AppData). */
	private static Setting open(int model, String sn, String command) {
		// commit writes synchronously, so the activity reads these values when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
				.putInt("LoginType", 1).putInt("SelectedDevice", 7).putInt("SelectedDeviceModel", model)
				.putString("SelectedDeviceSN", sn).putString("Command", command).commit();
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	private static List<String> labels(Setting setting) {
		ListView listView = setting.findViewById(R.id.listView);
		ListAdapter adapter = listView.getAdapter();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView name = adapter.getView(i, null, listView).findViewById(R.id.textView_name);
			labels.add(name.getText().toString());
		}
		return labels;
	}

	private static void click(Setting setting, int label) {
		// Finding the row by its label keeps the tests working if the item order changes; a
		// missing label fails here.
		int position = labels(setting).indexOf(setting.getString(label));
		assertTrue(position >= 0);
		((ListView) setting.findViewById(R.id.listView)).performItemClick(null, position, position);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EditText field(int index) {
		// The index counts the dialog view's children, so field(1) and field(3) are the second and
		// fourth children.
		return (EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(index);
	}

	private static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, such as a dialog shown again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(Setting setting, int text) throws InterruptedException {
		waitFor(() -> setting.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listFollowsSelectedDevice() throws Exception {
		List<String> obd = labels(open(93, null, ""));
		// Model 93 is expected to give 11 items, with the idle alarm first and change password
		// last.
		assertEquals(11, obd.size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Idle_alarm_setting), obd.get(0));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.change_password), obd.get(10));

		// Model 106 with SN "80190001" is expected to list remote_shutdown, and the same model
		// with "70180001" is not.
		Setting tracker = open(106, "80190001", "");
		List<String> items = labels(tracker);
		for (int label : new int[] {R.string.open_shock_alarm, R.string.close_shock_alarm, R.string.intelligent_mode,
				R.string.normal_mode, R.string.power_saving_mode, R.string.VOX, R.string.name_upload,
				R.string.upload_interval, R.string.timer_switch, R.string.remote_shutdown}) {
			assertTrue(items.contains(tracker.getString(label)));
		}
		assertFalse(items.contains(tracker.getString(R.string.oilon)));
		assertFalse(labels(open(106, "70180001", "")).contains(tracker.getString(R.string.remote_shutdown)));

		// Model 72 is expected to leave out oilon and sosnumber and to list slope_angel_setting.
		items = labels(open(72, null, ""));
		assertFalse(items.contains(tracker.getString(R.string.oilon)));
		assertFalse(items.contains(tracker.getString(R.string.sosnumber)));
		assertTrue(items.contains(tracker.getString(R.string.slope_angel_setting)));

		// Login type 0 takes the model from the device list entry whose id is selected.
		Application.GetDeviceListArray().put(new JSONObject().put("id", 3).put("model", 72).put("sn", "1"));
		Application.GetDeviceListArray().put(new JSONObject().put("id", 7).put("model", 93).put("sn", "2"));
		RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
				.putInt("LoginType", 0).commit();
		// The entry with id 7 has model 93, so this list must match the model 93 list above.
		assertEquals(obd, labels(Robolectric.buildActivity(Setting.class).setup().get()));
	}

	@Test
	public void commandAnsweredShowsSuccessAndReloads() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			// SPOF is expected to fill the timer dialog's two time fields, and centerPhone the
			// center number field.
			platform.replies.put("GetDeviceSetInfo", "{\"state\":0,\"centerPhone\":\"13900000000\",\"SPOF\":\"07:30-22:00\"}");
			platform.replies.put("SendCommandByAPP", "1001");
			platform.replies.put("GetResponse", "{\"state\":0,\"isResponse\":1}");
			Setting setting = open(106, "80190001", "");
			// The loading dialog closing shows that the GetDeviceSetInfo reply was handled.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(platform.requests("GetDeviceSetInfo").get(0).contains("DeviceID=7"));

			click(setting, R.string.timer_switch);
			assertEquals("07:30", field(1).getText().toString());
			assertEquals("22:00", field(3).getText().toString());

			click(setting, R.string.centernumber);
			assertEquals("13900000000", field(0).getText().toString());
			field(0).setText("13811112222");
			confirm();
			// The wait dialog shows at once: the 5 s before the first poll do not hold the main thread.
			long start = System.currentTimeMillis();
			waitFor(() -> setting.getString(R.string.commandsendwaitresponse)
					.equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
			// Under 4 s, so the wait dialog did not wait out the 5 s before the first GetResponse.
			assertTrue(System.currentTimeMillis() - start < 4000);
			waitForToast(setting, R.string.commandsendsuccess);
			String sent = platform.requests("SendCommandByAPP").get(0);
			// CommandType and Paramter are matched as the query spells them.
			assertTrue(sent, sent.contains("CommandType=S7101") && sent.contains("Paramter=13811112222")
					&& sent.contains("DeviceID=7"));
			assertTrue(platform.requests("GetResponse").get(0).contains("CommandID=1001"));
			// A second GetDeviceSetInfo shows that the screen reloads after a success.
			waitFor(() -> platform.requests("GetDeviceSetInfo").size() == 2);
		}
	}

	@Test
	public void refusedCommandsShowWhy() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			Setting setting = open(0, null, "");
			// Each refusal code is paired with the toast it is expected to give.
			String[] codes = {"-1", "-2", "-4"};
			int[] toasts = {R.string.device_notexist, R.string.device_offline, R.string.command_invalid};
			for (int i = 0; i < codes.length; i++) {
				platform.replies.put("SendCommandByAPP", codes[i]);
				click(setting, R.string.remote_restart);
				confirm();
				waitForToast(setting, toasts[i]);
			}
			assertTrue(platform.requests("SendCommandByAPP").get(0).contains("Paramter=CQ"));
			// A negative code is expected to end the command without any GetResponse poll.
			assertTrue(platform.requests("GetResponse").isEmpty());
		}
	}

	@Test
	public void pollsEndInTimeoutOrNoResult() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			platform.replies.put("SendCommandByAPP", "1001");
			platform.replies.put("GetResponse", "{\"state\":0,\"isResponse\":0}");
			Setting setting = open(0, null, "");
			click(setting, R.string.remote_restart);
			confirm();
			waitForToast(setting, R.string.commandsendtimeout);
			// With isResponse 0 on every poll, three polls are expected before the timeout toast,
			// and the wait dialog is closed.
			assertEquals(3, platform.requests("GetResponse").size());
			assertFalse(dialog().isShowing());

			// State 2002 is expected to end the command after one poll, taking the total to 4.
			platform.replies.put("GetResponse", "{\"state\":2002}");
			click(setting, R.string.remote_restart);
			confirm();
			waitForToast(setting, R.string.no_result);
			assertEquals(4, platform.requests("GetResponse").size());
		}
	}

	@Test
	public void invalidInputReopensDialogAndSendsNothing() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			Setting setting = open(106, "80190001", "");
			click(setting, R.string.centernumber);
			AlertDialog first = dialog();
			confirm();
			// An empty center number is expected to bring back a new dialog instead of sending
			// anything.
			assertNotSame(first, dialog());
			assertTrue(dialog().isShowing());

			click(setting, R.string.intelligent_mode);
			first = dialog();
			field(0).setText("721");
			confirm();
			assertNotSame(first, dialog());
			// Gives a wrongly sent request time to reach the server before the check.
			Thread.sleep(300);
			assertTrue(platform.requests("SendCommandByAPP").isEmpty());
		}
	}

	@Test
	public void commandFlagsGateItems() {
		// Flags 1 (restore oil) and 8 (center number) are off.
		Setting setting = open(0, null, "1-0-1-1-1-1-1-1-0-1");
		Dialog before = ShadowDialog.getLatestDialog();
		click(setting, R.string.oilon);
		click(setting, R.string.centernumber);
		// The latest dialog is unchanged, so the two gated items opened nothing.
		assertSame(before, ShadowDialog.getLatestDialog());
		click(setting, R.string.oiloff);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		before = ShadowDialog.getLatestDialog();
		// Flag 9 is 1 here, so sosnumber opens its dialog.
		click(setting, R.string.sosnumber);
		assertNotSame(before, ShadowDialog.getLatestDialog());

		// A string too short to hold flags 8 and 9 leaves those items open.
		setting = open(0, null, "1-1-1-1-1-1");
		before = ShadowDialog.getLatestDialog();
		// With only six flags, flag 8 is absent and the center number item stays open.
		click(setting, R.string.centernumber);
		assertNotSame(before, ShadowDialog.getLatestDialog());
		before = ShadowDialog.getLatestDialog();
		click(setting, R.string.sosnumber);
		assertNotSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void buttonsAndPasswordItemOpenTheirScreens() {
		Setting setting = open(0, null, "");
		// button_list is expected to open SettingRecord.
		setting.findViewById(R.id.button_list).performClick();
		assertEquals(SettingRecord.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		click(setting, R.string.change_password);
		assertEquals(Password.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.button_back).performClick();
		assertTrue(setting.isFinishing());
	}
}
