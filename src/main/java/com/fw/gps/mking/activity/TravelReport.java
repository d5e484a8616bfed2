package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's travel report screen,
 * which InstrumentDisplay's btn_right opens; that screen is not part of these sources.
 */
public class TravelReport extends Activity {
}
