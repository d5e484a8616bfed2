package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's list of commands sent to the device,
 * which Setting's button_list opens; that screen is not part of these sources.
 */
public class SettingRecord extends Activity {
}
