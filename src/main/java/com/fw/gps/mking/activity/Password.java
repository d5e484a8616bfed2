package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's change password screen,
 * which Setting's change password item opens; that screen is not part of these sources.
 */
public class Password extends Activity {
}
