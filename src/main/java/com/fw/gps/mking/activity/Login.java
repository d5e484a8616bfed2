package com.fw.gps.mking.activity;

import android.app.Activity;

/**
 * Stands for the larger program's login screen,
 * which Loading opens; that screen is not part of these sources.
 */
public class Login extends Activity {
}
