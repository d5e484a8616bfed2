/*
 * Shows a full-screen splash with no title bar, then opens Login after one second and closes
 * itself. onCreate posts timeOutTask with a 1000 ms delay; the task sends MSG_INIT_OK to mHandler,
 * which starts Login. onDestroy removes the pending task.
 */
package com.fw.gps.mking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fw.gps.mking.R;

public class Loading extends Activity {
	protected static final int MSG_INIT_OK = 0;
	public Handler mHandler = new Handler() {  
		// Handles every message the same way, without checking what.
		public void handleMessage(Message msg) {  
        	Intent intent = new Intent();  
            intent.setClass(Loading.this, Login.class);  
            startActivity(intent);  
            Loading.this.finish();  
        }  
    };  
    
    Runnable timeOutTask = new Runnable() {
		public void run() {
			Message m = Message.obtain();  
	        m.what = MSG_INIT_OK;  
	        mHandler.sendMessage(m); 
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		
		mHandler.postDelayed(timeOutTask, 1000);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash early, with Back, cancels the switch to Login.
		mHandler.removeCallbacks(timeOutTask);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true although no menu items are added.
		return true;
	}
}
