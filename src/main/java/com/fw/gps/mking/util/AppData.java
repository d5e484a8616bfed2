package com.fw.gps.mking.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the larger program's login stores in the preferences file "AppData": the selected
 * device and its model and SN, the login type, the command flags and the user's time zone.
 */
public class AppData {
	private SharedPreferences preferences;

	private AppData(Context context) {
		preferences = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
	}

	/**
	 * Each call reads the preferences anew, so a value the login has just written is seen.
	 */
	public static AppData GetInstance(Context context) {
		return new AppData(context);
	}

	public int getSelectedDevice() {
		return preferences.getInt("SelectedDevice", 0);
	}

	public int getLoginType() {
		return preferences.getInt("LoginType", 0);
	}

	public int getSelectedDeviceModel() {
		return preferences.getInt("SelectedDeviceModel", 0);
	}

	public String getSelectedDeviceSN() {
		return preferences.getString("SelectedDeviceSN", null);
	}

	public String getCommand() {
		return preferences.getString("Command", "");
	}

	public String getTimeZone() {
		return preferences.getString("TimeZone", "");
	}
}
