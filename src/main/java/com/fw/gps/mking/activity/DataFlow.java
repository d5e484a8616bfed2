package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's OBD data flow screen,
 * which InstrumentDisplay's btn_data_flow opens; that screen is not part of these sources.
 */
public class DataFlow extends Activity {
}
