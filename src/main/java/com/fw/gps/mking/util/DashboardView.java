package com.fw.gps.mking.util;

import android.content.Context;
import android.view.View;

/**
 * InstrumentDisplay declares a field of this type and uses it nowhere; nothing is drawn.
 */
public class DashboardView extends View {
	public DashboardView(Context context) {
		super(context);
	}
}
