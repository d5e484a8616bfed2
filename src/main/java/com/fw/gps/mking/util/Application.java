package com.fw.gps.mking.util;

import org.json.JSONArray;

/**
 * The app's Application class, named in the manifest. It holds the user's device list, which
 * the larger program's login fills with one object per device: id, model and sn.
 */
public class Application extends android.app.Application {
	private static final JSONArray deviceListArray = new JSONArray();

	public static JSONArray GetDeviceListArray() {
		return deviceListArray;
	}
}
