package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's vehicle check (OBD fault scan) screen,
 * which InstrumentDisplay's btn_vehicle_detection opens; that screen is not part of these sources.
 */
public class OBD extends Activity {
}
