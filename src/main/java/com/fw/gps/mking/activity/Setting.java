/*
 * Shows the list of remote commands that fit the selected tracker and sends the one the user
 * picks. onCreate finds the device's model and serial, builds the menu from them and calls
 * loadData, whose reply fills the fields that prefill each command dialog. A confirmed dialog
 * calls sendCommand. A reply that is a command id starts a progress dialog and a 50-second timeout
 * timer, then up to three GetResponse polls 5 seconds apart through getResponseHandler. Replies
 * and timer callbacks reach the UI only through the Handler fields, which run on the main thread.
 */
package com.fw.gps.mking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fw.gps.mking.R;
import com.fw.gps.mking.util.AppData;
import com.fw.gps.mking.util.Application;
import com.fw.gps.mking.util.ToastUtils;
import com.fw.gps.mking.util.WebService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity implements WebService.WebServiceListener{

	/**
	 * Menu labels in display order, built once in onCreate. The adapter counts and draws rows from
	 * it, and showAlertDialog reads it to find which command a row stands for.
	 */
	private List<String> list;
	private ListView listView;
	private MyListAdapter myListAdapter;
	private String centerPhone;
	private String sos1;
	private String sos2;
	/**
	 * Model number of the selected device. It stays 0 when onCreate finds no matching entry in the
	 * device list.
	 */
	private int model;
	/**
	 * Serial of the selected device. onCreate tests its leading characters to add or hide the
	 * timer switch and remote shutdown rows; it stays null when no device entry matches.
	 */
	private String sn;
	/**
	 * Current device values copied from the GetDeviceSetInfo reply. They are only read to prefill
	 * dialogs and stay null until a reply with the key arrives.
	 */
	private String TIM;
	private String VOX;
	private String POW;
	private String SPOF;
	/**
	 * Upload interval from the settings reply. It stays 0 while the reply lacks a non-empty value,
	 * so the upload interval dialog then shows "0".
	 */
	private int uploadTime;
	/**
	 * Values for the OBD settings menu, one field per command type of the same name. Each prefills
	 * its dialog's field and is null until the settings reply carries that key.
	 */
	private String OBD0033;
	private String OBD0031;
	private String OBD0032;
	private String OBD0055;
	private String OBD0057;
	private String OBD0034;
	private String OBD0059;
	private String OBD0030;
	private String OBD0027;
	private String OBD0022;
	
    /**
     * Set from the SendCommandByAPP reply and sent back by getResponseHandler as CommandID on
     * every poll.
     */
    private int commandId;       //指令在服务器上保存的ID
    /**
     * Number of GetResponse polls made for the current command. It is reset to 1 before the first
     * poll, and polling stops after the third.
     */
    private int getResponseTimes;   
    /**
     * Non-null only while the wait dialog is showing. The timeout task checks it to tell whether
     * the command has already been settled.
     */
    private ProgressDialog loadingProgressDialog;

    /**
     * 50-second timeout for the command being waited on. A new send cancels any old one, and a
     * final poll result cancels it.
     */
    Timer timer;
    
    /**
     * Shared by both time fields of the timer switch dialog: a click loads the field's time into
     * it and the picker writes the chosen time back from it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 24-hour "HH:mm" format used both to parse the time fields and to write picked times into
     * them, so a field holds, e.g., "07:05".
     */
    SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
    	setContentView(R.layout.setting);

    	// With login type 0 the device is looked up by id in the shared device list; with any
    	// other login type AppData already holds the model and serial.
    	if(AppData.GetInstance(this).getLoginType() == 0){
    		for (int i = 0; i < Application.GetDeviceListArray().length(); i++) {
    			try {
    				JSONObject jo = Application.GetDeviceListArray().getJSONObject(i);
    				// A JSON entry that fails to read is logged and skipped, so the loop goes on
    				// to the next entry.
    				if(AppData.GetInstance(this).getSelectedDevice() == jo.getInt("id")) //选中的设备
    				{
    					model = jo.getInt("model");
    					sn = jo.getString("sn");
    					break;
    				}

    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	}		else{
    		model = AppData.GetInstance(this).getSelectedDeviceModel();
    		sn = AppData.GetInstance(this).getSelectedDeviceSN();
    	}

    	View button_back = findViewById(R.id.button_back);
    	button_back.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			finish();
    		}});


    	// The OBD menu and the general menu differ. The Change Password row is added last in both.
    	list = new LinkedList<String>();
    	// Model 93 gets only the OBD settings rows. Every other model gets the general list,
    	// filtered by model and serial.
    	if(model == 93)
    	{
    		list.add(this.getResources().getString(R.string.Idle_alarm_setting));
    		list.add(this.getResources().getString(R.string.Water_temperature_setting));
    		list.add(this.getResources().getString(R.string.Low_voltage_alarm_setting));
    		list.add(this.getResources().getString(R.string.Speed_alarm_setting));
    		list.add(this.getResources().getString(R.string.obd_distance_set));
    		list.add(this.getResources().getString(R.string.Continuous_driving_time));
    		list.add(this.getResources().getString(R.string.Minimum_break_time));
    		list.add(this.getResources().getString(R.string.Inflection_point));
    		list.add(this.getResources().getString(R.string.ACC_closed_interval));
    		list.add(this.getResources().getString(R.string.ACC_open_interval));
    	}
    	else
    	{
    		// The range test covers models 381 to 389. For example, with model 0 (no match found)
    		// the menu is: oil on, oil off, set fence, remove fence, center number, SOS number,
    		// penetrate, remote restart, change password.
    		if(!(model == 72 || model == 106 || model == 109 || (model>380 && model<390))){
    			list.add(this.getResources().getString(R.string.oilon));
    			list.add(this.getResources().getString(R.string.oiloff));
    		}
    		// Model 72 keeps Set Fence but loses Remove Fence below, while models 106, 109 and 381
    		// to 389 lose both.
    		if(!(model == 106 || model == 109 || (model>380 && model<390))){
    			list.add(this.getResources().getString(R.string.setfence));
    		}

    		if(!(model == 72 || model == 106 || model == 109 || (model>380 && model<390))){ //这些型号屏蔽去除防区指令
    			list.add(this.getResources().getString(R.string.removefence));
    		}

    		// For these models the shock alarm rows take the place of the fence rows;
    		// showAlertDialog handles each pair with the same flag check and command.
    		if(model == 106 || model == 109 || (model>380 && model<390)){  //这些型号有开关震动指令
    			list.add(this.getResources().getString(R.string.open_shock_alarm));
    			list.add(this.getResources().getString(R.string.close_shock_alarm));
    		}
    		list.add(this.getResources().getString(R.string.centernumber));
    		if(model != 72){  //型号72屏蔽SOS指令
    			list.add(this.getResources().getString(R.string.sosnumber));
    		}
    		list.add(this.getResources().getString(R.string.penetrate));
    		if(model == 102){  //型号102新增指令
    			list.add(this.getResources().getString(R.string.single_job_setting));
    			list.add(this.getResources().getString(R.string.boot_interval_setting));
    		}
    		if(model == 72){  //型号72新增倾斜角设置
    			list.add(this.getResources().getString(R.string.slope_angel_setting));
    		}
    		if(model == 106 || model == 109 || (model>380 && model<390)){  //这些型号支持工作模式等指令
    			list.add(this.getResources().getString(R.string.intelligent_mode));
    			list.add(this.getResources().getString(R.string.normal_mode));
    			list.add(this.getResources().getString(R.string.power_saving_mode));
    			list.add(this.getResources().getString(R.string.VOX));
    			list.add(this.getResources().getString(R.string.name_upload));
    			list.add(this.getResources().getString(R.string.upload_interval));
    			// indexOf(...) == 0 means the serial starts with "8019". A null serial never gets
    			// this row.
    			if(sn != null && sn.indexOf("8019") == 0){  //SN以8019开头的设备支持定时开关机
    				list.add(this.getResources().getString(R.string.timer_switch));
    			}

    		}
    		// Every model other than 90, 92 and 94 gets Remote Restart, including the OBD-less
    		// models such as 106.
    		if(!(model == 90 || model == 92 || model == 94)) { //这些型号屏蔽远程重启设备
    			list.add(this.getResources().getString(R.string.remote_restart));
    		}
    		if(model == 106 || model == 109 || (model>380 && model<390)){  //这些型号支持远程关机重启
    			// A null serial also hides the row, because the null check comes first.
    			if(sn != null && sn.indexOf("7018") != 0) {  //SN以7018开头的设备不显示关机重启
    				list.add(this.getResources().getString(R.string.remote_shutdown));
    			}
    		}
    	}

    	list.add(this.getResources().getString(R.string.change_password));
    	listView = findViewById(R.id.listView);
    	//自定义一个适配器对象，用于绑定数据
    	myListAdapter = new MyListAdapter(Setting.this);
    	listView.setAdapter(myListAdapter);
    	listView.setCacheColorHint(Color.TRANSPARENT);
    	listView.setTextFilterEnabled(true);
    	// The click passes only the row position; showAlertDialog turns it back into a label
    	// through the same list.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(
    				AdapterView<?> parent  // The AdapterView where the click happened
    				, View view //The view within the AdapterView that was clicked
    				, int position //The position of the view in the adapter
    				, long id //The row id of the item that was clicked
    				){
    			showAlertDialog(position);
    		}
    	});

    	// Opens SettingRecord, which lists past commands; nothing on this screen waits for it.
    	View buttonList = findViewById(R.id.button_list);
    	buttonList.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			Intent intent = new Intent();
    			intent.setClass(Setting.this, SettingRecord.class);
    			startActivity(intent);
    		}});

    	// Runs after the menu is built. The menu rows do not depend on the reply; only the values
    	// that prefill dialogs do.
    	loadData();
    }


    /**
     * Requests the device's current settings under WebService id 0, which onWebServiceReceive
     * routes to the branch that fills the setting fields. The loading text is passed to WebService
     * for display. It also runs again through loadDataHandler after a command is confirmed, so
     * dialogs show the new values.
     */
    private void loadData(){
    	WebService webService = new WebService(this, 0, (String)this.getResources()
    			.getText(R.string.loading), "GetDeviceSetInfo");
    	HashMap<String, Object> rpc = new HashMap<String, Object>();
    	rpc.put("DeviceID", AppData.GetInstance(this).getSelectedDevice());
    	webService.addWebServiceListener(this);
    	webService.SyncGet(rpc);	  
    }


	/**
	 * Opens the dialog for the tapped row. The branch is chosen by comparing the row's label with
	 * each string resource, so the order of the list does not matter, but every label added in
	 * onCreate needs a branch here. Each confirmed dialog ends in sendCommand with a command type
	 * and a parameter string. Invalid entries in the checked dialogs call this method again with
	 * the same position, which builds a new dialog prefilled from the stored fields, not from what
	 * the user typed.
	 */
	@SuppressWarnings("unused")
	private void showAlertDialog(final int position){
		if(list.get(position).equals(this.getResources().getString(R.string.timer_switch))){
			String[] shutdown = null;
			// A stored value such as "08:00-20:00" splits into boot time "08:00" and shutdown time
			// "20:00". A null value, or one under two characters, leaves both fields blank.
			if(SPOF != null && SPOF.length()>=2){
				shutdown = SPOF.split("-");
			}

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

			// Shared click handler for both time fields. It opens a 24-hour picker at the field's
			// current time and writes the result back into the same field.
			View.OnClickListener mTimeListener = new View.OnClickListener() {
				public void onClick(View v) {
					final EditText et = (EditText)v;
					try {
						// A blank field, or text not in HH:mm form, fails to parse; the catch then
						// sets the calendar to midnight today so the picker opens at 00:00.
						calendar.setTime(sdftime.parse(et.getText().toString()));
					} catch (ParseException e1) {
						e1.printStackTrace();
						Date date = new Date();                          
						date.setHours(0);                                   
						date.setMinutes(0);
						date.setSeconds(0);                      
						calendar.setTime(date);
					}
					// The picker starts at the hour and minute just loaded into the shared
					// calendar; the final true selects 24-hour mode.
					TimePickerDialog dialog = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener(){
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							et.setText(sdftime.format(calendar.getTime()));
						}
					}, calendar
					.get(Calendar.HOUR_OF_DAY), calendar
					.get(Calendar.MINUTE), true);
					// The Clear button empties the field. Confirm then sends an empty part for
					// that time, e.g. "08:00-" when only the boot time is set.
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clear), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								et.setText("");
							}
						}
					});
					dialog.show();
				}
			};    	    

			TextView tvBootTime = new TextView(Setting.this);
			tvBootTime.setText(R.string.boot_time);
			ll.addView(tvBootTime);
			final EditText etBootTime = new EditText(Setting.this);
			etBootTime.setHint(this.getResources().getString(R.string.boot_time));
			// Both time fields refuse focus and cursor, so the keyboard never opens and they
			// change only through the picker.
			etBootTime.setCursorVisible(false);
			etBootTime.setFocusable(false);
			etBootTime.setFocusableInTouchMode(false);
			ll.addView(etBootTime, textParams);

			TextView tvShutdownTime = new TextView(Setting.this);
			tvShutdownTime.setText(R.string.shutdown_time);
			ll.addView(tvShutdownTime);
			final EditText etShutdownTime = new EditText(Setting.this);
			etShutdownTime.setHint(this.getResources().getString(R.string.shutdown_time));
			etShutdownTime.setCursorVisible(false);
			etShutdownTime.setFocusable(false);
			etShutdownTime.setFocusableInTouchMode(false);
			ll.addView(etShutdownTime, textParams);


			// A stored value with more or fewer than one "-" (for example "08:00") leaves both
			// fields blank.
			if(shutdown!=null && shutdown.length==2){
				etBootTime.setText(shutdown[0]);
				etShutdownTime.setText(shutdown[1]);
			}
			etBootTime.setOnClickListener(mTimeListener);
			etShutdownTime.setOnClickListener(mTimeListener);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton){  
					// No check on the two times: with both fields empty the parameter is just "-".
					sendCommand("SPOF",etBootTime.getText().toString()+"-"+etShutdownTime.getText().toString());
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.remote_shutdown))){

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			//定义一个数组适配器，spinner中item用户自定义
			String arr[] = {this.getResources().getString(R.string.shutdown), this.getResources().getString(R.string.boot)};
			// Spinner position 0 is shutdown and 1 is boot. The position itself is the value sent,
			// so reordering this array would change what is sent.
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
			Spinner sp = new Spinner(this);
			//将数据适配器绑定到spinner组件上
			sp.setAdapter(adapter);
			// Only the stored value "1" selects the second entry; null or any other value leaves
			// position 0 selected.
			if(POW != null && POW.equals("1")){  //0-关机，1-重启
				sp.setSelection(1);
			}
			ll.addView(sp);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton){  
					// Sends "0" or "1" as the POW parameter, taken from the spinner position.
					sendCommand("POW",String.valueOf(sp.getSelectedItemPosition()));
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.oilon))){
			// The stored command flags are used only when the string has at least 10 characters
			// and splits into at least 4 "-" parts; otherwise the dialog always opens. For oil on,
			// part 1 is the flag: with "1-0-1-1-1-1", part 1 is 0, so the method returns without
			// any dialog.
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=4){
					if(Integer.parseInt(command[1])!=1){
						return;
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("HFY","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.oiloff))){
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=4){
					// Oil off reads flag part 0 of the same string; any value other than 1 closes
					// the path silently.
					if(Integer.parseInt(command[0])!=1){
						return;
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("DY","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.setfence)) || list.get(position).equals(this.getResources().getString(R.string.open_shock_alarm))){
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=4){
					if(Integer.parseInt(command[2])!=1){
						return;
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("SF","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.removefence)) || list.get(position).equals(this.getResources().getString(R.string.close_shock_alarm))){
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=4){
					// Remove Fence and Close Shock Alarm share flag part 3 and the CF command.
					if(Integer.parseInt(command[3])!=1){
						return;
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("CF","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.centernumber))){
			// Unlike the four fixed-part checks above, a string with fewer than 9 parts skips the
			// check here instead of blocking.
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=9){
					// The center number uses flag position 8 of the same string, when it has one.
					if(Integer.parseInt(command[8])!=1){
						return;
					}
				}
			}

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.centernumber));
			edittext.setFocusable(true);
			// Prefills the stored center number; null (no settings reply yet) leaves the field
			// empty.
			edittext.setText(centerPhone);
			edittext.setInputType(InputType.TYPE_CLASS_PHONE);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton){  
					String edit = edittext.getText().toString();
					if(edit.length() == 0){
						showAlertDialog(position);   //输入为空重新显示对话框
					}
					else{
						sendCommand("S7101",edit);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.sosnumber))){
			if(AppData.GetInstance(Setting.this).getCommand().length()>=10){
				String[] command = AppData.GetInstance(Setting.this).getCommand().split("-");
				if(command.length>=10){
					// The SOS numbers use flag position 9 of the same string, when it has one.
					if(Integer.parseInt(command[9])!=1){
						return;
					}
				}
			}
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.sosnumber)+"1");
			edittext.setFocusable(true);
			// Each field is prefilled from its own stored SOS number.
			edittext.setText(sos1);
			edittext.setInputType(InputType.TYPE_CLASS_PHONE);//限定数字
			ll.addView(edittext);

			final EditText edittext1 = new EditText(Setting.this);
			edittext1.setHint(this.getResources().getString(R.string.sosnumber)+"2");
			edittext1.setFocusable(true);
			edittext1.setText(sos2);
			edittext1.setInputType(InputType.TYPE_CLASS_PHONE);//限定数字
			ll.addView(edittext1);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit1 = edittext.getText().toString();
					String edit2 = edittext1.getText().toString();
					// Only the first number is required. An empty second number still sends, e.g.
					// "13800000000-" with a trailing dash.
					if(edit1.length() == 0){
						showAlertDialog(position);   //输入为空重新显示对话框
					}
					else{
						sendCommand("S7102",edit1+"-"+edit2);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.penetrate))){

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.penetrate));
			edittext.setFocusable(true);
			edittext.setInputType(InputType.TYPE_CLASS_TEXT);
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton){  
					String edit = edittext.getText().toString();
					if(edit.length() == 0){
						showAlertDialog(position);   //输入为空重新显示对话框
					}
					else{
						// The typed text goes out unchanged as the TOUCHUAN parameter, with no
						// length or format check.
						sendCommand("TOUCHUAN",edit);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.single_job_setting))){

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.single_job_setting_hint));
			edittext.setFocusable(true);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);
			TextView tv = new TextView(Setting.this);
			tv.setText(R.string.single_job_setting_desc);
			ll.addView(tv);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					// The accepted range is 0 to 300 inclusive. Any other value, one too long for an
					// int included, reopens the dialog without sending.
					try {
						if(edit.length() == 0 || Integer.parseInt(edit) <0  || Integer.parseInt(edit) >300){  //范围0~300
							showAlertDialog(position);
						}
						else{
							// The typed text is sent, not the parsed value, so "007" passes the
							// check as 7 and goes out as "007".
							sendCommand("TOUCHUAN1",edit);
						}
					} catch (NumberFormatException e) {
						showAlertDialog(position);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.boot_interval_setting))){

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.boot_interval_setting_hint));
			edittext.setFocusable(true);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);
			TextView tv = new TextView(Setting.this);
			tv.setText(R.string.boot_interval_setting_desc);
			ll.addView(tv);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					try {
						// For example "0" and "100" reopen the dialog, "99" is sent. A number too
						// long for an int throws, and the catch reopens the dialog as well.
						if(edit.length() == 0 || Integer.parseInt(edit) <1  || Integer.parseInt(edit) >99){  //范围1~99
							showAlertDialog(position);
						}
						else{
							sendCommand("TOUCHUAN2",edit);
						}
					} catch (NumberFormatException e) {
						showAlertDialog(position);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.slope_angel_setting))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(this.getResources().getString(R.string.slope_angel_setting_hint));
			edittext.setFocusable(true);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					// An empty field is rejected before parsing, so the catch below sees only
					// input too long for an int.
					if(TextUtils.isEmpty(edit)){
						showAlertDialog(position);
						return;
					}
					int angle;
					try {
						angle = Integer.valueOf(edit);
					} catch (NumberFormatException e) {
						// Too many digits for an int: ask again.
						showAlertDialog(position);
						return;
					}
					if(angle < 1 || angle > 100){  //范围1~100
						showAlertDialog(position);
					}
					else{
						// For example "45" is sent; "0" and "101" reopen the dialog.
						sendCommand("ANGLE",edit);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.intelligent_mode))){

			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.intelligent_mode_hint);
			edittext.setFocusable(true);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			// Prefills the stored TIM value, which may be null and then shows nothing.
			edittext.setText(TIM);
			ll.addView(edittext);

			TextView tv = new TextView(Setting.this);
			tv.setText(R.string.ak_work_model_ps);
			ll.addView(tv);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					if(TextUtils.isEmpty(edit)){
						showAlertDialog(position);
						return;
					}
					int tim;
					try {
						tim = Integer.valueOf(edit);
					} catch (NumberFormatException e) {
						// Too many digits for an int: ask again.
						showAlertDialog(position);
						return;
					}
					// For example "2" and "721" reopen the dialog; "3" and "720" are sent as
					// typed.
					if(tim < 3 || tim > 720){  //范围3~720
						showAlertDialog(position);
					}
					else{
						sendCommand("TIM",edit);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.normal_mode))){
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(getString(R.string.ak_normal_model_ps)+"\n"+getString(R.string.sure_send_command))
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("NOR","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.power_saving_mode))){
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(getString(R.string.ak_simple_model_ps)+"\n"+getString(R.string.sure_send_command))
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					sendCommand("SAV","");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.VOX))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(50,20,50,0);
			// Position 0 is close and 1 is open; the position is what is sent, so the order must
			// stay as it is.
			String arr[] = {this.getResources().getString(R.string.close),this.getResources().getString(R.string.open)};
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arr);
			Spinner spiner = new Spinner(this);
			spiner.setAdapter(adapter);
			// Only "1" selects open; any other non-empty value selects close, and a null or empty
			// value leaves the spinner at its default first entry.
			if(!TextUtils.isEmpty(VOX)){
				spiner.setSelection(VOX.equals("1")?1:0);
			}
			ll.addView(spiner);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends "0" or "1", the spinner position, as the VOX parameter.
					sendCommand("VOX",String.valueOf(spiner.getSelectedItemPosition()));
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.name_upload))){
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					// A fixed parameter under the TOUCHUAN type, with no user input.
					sendCommand("TOUCHUAN","DMSC#");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.upload_interval))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.unit_second);
			edittext.setFocusable(true);
			// Shows "0" when the settings reply had no non-empty uploadTime.
			edittext.setText(String.valueOf(uploadTime));
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					if(edit.length() == 0){
						showAlertDialog(position);   //输入为空重新显示对话框
					}
					else{
						// Any non-empty number is sent; there is no range check, unlike the mode
						// dialogs above.
						sendCommand("D1",edit);
					}
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}
		else if(list.get(position).equals(this.getResources().getString(R.string.remote_restart))){
			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题
			.setMessage(R.string.sure_send_command)
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					// Also a fixed TOUCHUAN parameter; only the confirm dialog stands between the
					// tap and the send.
					sendCommand("TOUCHUAN","CQ");
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Idle_alarm_setting))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_1);
			edittext.setFocusable(true);
			// From here on the OBD dialogs prefill from their own field and send the typed text
			// unchecked, an empty string included, under a command type of the same name.
			edittext.setText(OBD0033);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int whichButton){ 
					dialog.dismiss();//返回主界面 
				} 
			}) 
			.setPositiveButton(this.getString(R.string.confirm), 
					new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String edit = edittext.getText().toString();
					// The parameter is sent exactly as typed, so confirming an empty field sends
					// "".
					sendCommand("OBD0033",edit);
				} 
			});// 设置确定按钮			

			builder.create();
			builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Water_temperature_setting))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_2);
			edittext.setFocusable(true);
			edittext.setText(OBD0031);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			// A null listener on Cancel still closes the dialog, since AlertDialog buttons dismiss
			// by default.
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0031",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Low_voltage_alarm_setting))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_3);
			edittext.setFocusable(true);
			edittext.setText(OBD0032);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0032",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Speed_alarm_setting))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_1);
			edittext.setFocusable(true);
			edittext.setText(OBD0055);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0055",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Continuous_driving_time))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_4);
			edittext.setFocusable(true);
			edittext.setText(OBD0057);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0057",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.obd_distance_set))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_distance_setP_pls);
			edittext.setFocusable(true);
			edittext.setText(OBD0034);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0034",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Minimum_break_time))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_4);
			edittext.setFocusable(true);
			edittext.setText(OBD0059);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0059",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.Inflection_point))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_5);
			edittext.setFocusable(true);
			edittext.setText(OBD0030);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0030",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.ACC_closed_interval))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_6);
			edittext.setFocusable(true);
			edittext.setText(OBD0027);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0027",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.ACC_open_interval))){
			LinearLayout ll = new LinearLayout(Setting.this); //定义一个LinearLayout布局管理器
			//设置布局为垂直方向
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText edittext = new EditText(Setting.this);
			edittext.setHint(R.string.obd_pls_input_6);
			edittext.setFocusable(true);
			edittext.setText(OBD0022);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);//限定数字
			ll.addView(edittext);

			AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this); 
			builder.setTitle(list.get(position)) //设置标题 
			.setView(ll) 
			.setNegativeButton(this.getString(R.string.cancel), 
					null) 
					.setPositiveButton(this.getString(R.string.confirm), 
							new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String edit = edittext.getText().toString();
							sendCommand("OBD0022",edit);
						} 
					});// 设置确定按钮			

					builder.create();
					builder.show();
		}

		else if(list.get(position).equals(this.getResources().getString(R.string.change_password))){
			// Opens the Password screen directly instead of a dialog; no command is sent from
			// here.
			Intent intent = new Intent(this,Password.class);
			startActivity(intent);
		}
	}

	/**
	 * Draws one setting_item row per label in the activity's list. It reads the list directly, so
	 * it always shows the list as it stands.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;

		public MyListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position, not the label; callers that need the text read list instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row is reused and only its text is replaced, so every row shows the label at
		 * its current position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				// Recycled rows are reused as they are.
				view = LayoutInflater.from(mContext).inflate(
						R.layout.setting_item, parent, false);
			} else {
				view = convertView;
			}
			((TextView) view.findViewById(R.id.textView_name)).setText(list
					.get(position));
			return view;

		}

	}

	/**
	 * Handles replies from all three requests, told apart by the id given to each WebService: 0 is
	 * the settings load, 1 the command send, 2 a response poll. Branch 1 and 2 calls come from
	 * sendCommand and getResponseHandler; their UI work goes through the Handler fields.
	 */
	@Override
	public void onWebServiceReceive(String methodName, int webServiceId,
			String result) {
		if(webServiceId == 0){   //get setInfo
			try {
				JSONObject jo = new JSONObject(result);
				int state = jo.getInt("state");
				// Only state 0 updates anything. Each key is copied only when present, so a reply
				// missing a key keeps the value from an earlier load.
				if(state == 0){  
					if(jo.has("sos1")) sos1 = jo.getString("sos1");
					if(jo.has("sos2")) sos2 = jo.getString("sos2");
					if(jo.has("centerPhone")) centerPhone = jo.getString("centerPhone");
					// An empty uploadTime string is skipped, leaving the previous value (0 at
					// first) in place.
					if(jo.has("uploadTime") && jo.getString("uploadTime").length() > 0) uploadTime =  Integer.parseInt(jo.getString("uploadTime"));
					if(jo.has("TIM")) TIM = jo.getString("TIM");
					if(jo.has("VOX")) VOX = jo.getString("VOX");
					if(jo.has("POW")) POW = jo.getString("POW");
					if(jo.has("SPOF")) SPOF = jo.getString("SPOF");
					if(jo.has("OBD0033")) OBD0033 = jo.getString("OBD0033");
					if(jo.has("OBD0031")) OBD0031 = jo.getString("OBD0031");
					if(jo.has("OBD0032")) OBD0032 = jo.getString("OBD0032");
					if(jo.has("OBD0055")) OBD0055 = jo.getString("OBD0055");
					if(jo.has("OBD0057")) OBD0057 = jo.getString("OBD0057");
					if(jo.has("OBD0034")) OBD0034 = jo.getString("OBD0034");
					if(jo.has("OBD0059")) OBD0059 = jo.getString("OBD0059");
					if(jo.has("OBD0030")) OBD0030 = jo.getString("OBD0030");
					if(jo.has("OBD0027")) OBD0027 = jo.getString("OBD0027");
					if(jo.has("OBD0022")) OBD0022 = jo.getString("OBD0022");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}							
		}
		else if(webServiceId == 1){  //send command
			// Results "-1" to "-5" are failure codes that end the send with a toast; anything else
			// is taken as the new command's id.
			if(result.equals("-1")){  //设备不存在
				ToastUtils.showShortToast(this, this.getResources().getString(R.string.device_notexist));
			}
			else if(result.equals("-2")){  //设备不在线
				ToastUtils.showShortToast(this, this.getResources().getString(R.string.device_offline));
			}
			else if(result.equals("-3")){  //发送指令失败
				ToastUtils.showShortToast(this, this.getResources().getString(R.string.command_send_failed));
			}
			else if(result.equals("-4")){  //指令错误
				ToastUtils.showShortToast(this, this.getResources().getString(R.string.command_invalid));
			}
			else if(result.equals("-5")){  //指令已保存
				ToastUtils.showShortToast(this, this.getResources().getString(R.string.commandsave));
			}
			else {
				
		        // Sent to a Handler created on the main thread, so the dialog is built there even
		        // though this reply may arrive on another thread.
		        loadingDialogHandler.sendEmptyMessage(0); //开启loading dialog
		        // Cancels the timer of an earlier command still waiting, so only one timeout is
		        // pending at a time.
		        if(timer!=null){
			    	timer.cancel();
			    	timer.purge();
		        }
		    	// Fires 50 s after the send unless a poll result cancels it first.
		    	timer = new Timer();
		    	timer.schedule(new TimerTask(){
		            public void run(){
		            	// The timer runs on its own thread, which has no looper. One is prepared
		            	// here so the toast can be created on that thread; it quits below, so the
		            	// loop ends once what is queued has run and the thread is released.
		            	Looper.prepare();
		            	// A null dialog means a poll result has already closed it, so nothing is
		            	// shown and only the timer is cleared.
		            	if(loadingProgressDialog != null){
		            		ToastUtils.showShortToast(Setting.this, Setting.this.getResources().getString(R.string.commandsendtimeout));
		            	    loadingDialogDismissHandler.sendEmptyMessage(0); //关闭loading dialog
		            	}
		            	// Clearing the field lets the next send and the poll branches see that no
		            	// timeout is pending.
		            	timer = null;
				       Looper.myLooper().quitSafely();
				       Looper.loop();
		            }
		        }, 50000);  //发送指令后等待50s

		        //延时5s，获取结果
		        try {
		        	// Waits 5 s so the first poll happens after the device has had time to answer;
		        	// this blocks the thread that delivered the reply.
		        	Thread.sleep(5000);// 处理延时
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        }
		        // Counter starts at 1 for this first poll; the poll branch compares it against 3.
		        getResponseTimes = 1;
		        // Parses the reply as the command id sent with every poll.
		        commandId = Integer.parseInt(result);
		        getResponseHandler.sendEmptyMessage(0);
		    }
		}	      
		else if(webServiceId == 2){ //getResponse
			try {
				JSONObject jo = new JSONObject(result);
				int state = jo.getInt("state");
				if(state == 0){  
					// isResponse 0 means no answer yet; any other value counts as success.
					int isResponse = jo.getInt("isResponse");
					if(isResponse == 0){
				        // Polls 1 and 2 sleep 5 s and poll again; after poll 3 the wait ends. So
				        // polls fall at about 5, 10 and 15 s after the send, well before the 50 s
				        // timer.
				        if(getResponseTimes<3){
				        	try {
				        		Thread.sleep(5000);// 处理延时
				        	} catch (InterruptedException e) {
				        		e.printStackTrace();
				        	}
				        	getResponseTimes++;
				        	getResponseHandler.sendEmptyMessage(0);
				        }
				        else{
					    	//超过15秒还没有收到回复，弹出提示
				        	ToastUtils.showShortToast(this, this.getResources().getString(R.string.commandsendtimeout));
					    	if(timer!=null){
					    		timer.cancel();
					    		timer.purge();
					    	}
					    	loadingDialogDismissHandler.sendEmptyMessage(0); //关闭loading dialog
				        }
					}
					else{
				    	// Success cancels the timeout and closes the dialog, then reloads settings
				    	// so the next dialog shows the new values.
				    	ToastUtils.showShortToast(this, this.getResources().getString(R.string.commandsendsuccess));
				    	if(timer!=null){
				    		timer.cancel();
				    		timer.purge();
				    	}
				    	loadingDialogDismissHandler.sendEmptyMessage(0); //关闭loading dialog
				    	
						loadDataHandler.sendEmptyMessage(0);
					}
				}
				else if(state == 2002){
			    	// State 2002 and every other non-zero state end the wait the same way and
			    	// differ only in the toast text.
			    	if(timer!=null){
			    		timer.cancel();
			    		timer.purge();
			    	}
			    	loadingDialogDismissHandler.sendEmptyMessage(0); //关闭loading dialog
			    	ToastUtils.showShortToast(this, this.getResources().getString(R.string.no_result));
				}
				else{
			    	if(timer!=null){
			    		timer.cancel();
			    		timer.purge();
			    	}
					loadingDialogDismissHandler.sendEmptyMessage(0); //关闭loading dialog
			    	ToastUtils.showShortToast(this, this.getResources().getString(R.string.getdataerror));
				}
		    	
		    } catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the wait dialog on the main thread. It cannot be cancelled, so it stays until the
	 * timer or a poll result dismisses it; any exception is only printed.
	 */
	private Handler loadingDialogHandler = new Handler()
	{
		@Override 
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
		        // Replaces any earlier dialog reference; the timeout task and the dismiss handler
		        // act on whichever one is stored last.
		        loadingProgressDialog = new ProgressDialog(Setting.this);
				loadingProgressDialog.setMessage(Setting.this.getResources()
						.getString(R.string.commandsendwaitresponse));
				loadingProgressDialog.setCancelable(false);
				loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingProgressDialog.show();
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	};

	/**
	 * Closes the wait dialog on the main thread. Setting the field to null also tells a later
	 * timeout task that the command has been settled, and repeat messages do nothing.
	 */
	private Handler loadingDialogDismissHandler = new Handler()
	{
		@Override 
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				if(loadingProgressDialog!=null){
		           loadingProgressDialog.dismiss();
		           loadingProgressDialog = null;
				}
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	};

	/**
	 * Posts a command for the selected device under WebService id 1, so its reply goes to the send
	 * branch of onWebServiceReceive. The device is given by DeviceID from AppData, while SN is
	 * sent empty and Model as 0. The parameter string comes straight from the dialog that called
	 * this.
	 */
	private void sendCommand(String commandType,String paramter){
    	WebService webService = new WebService(this, 1, true, "SendCommandByAPP");
    	HashMap<String,Object> rpc = new HashMap<String,Object>();
    	rpc.put("SN", ""); 
    	rpc.put("DeviceID", AppData.GetInstance(this).getSelectedDevice());
    	rpc.put("CommandType", commandType);
    	rpc.put("Model", 0);
    	rpc.put("Paramter", paramter);
    	webService.addWebServiceListener(this);
    	// The reply comes on the worker thread, which waits there for the first poll.
    	webService.SyncGetReturnByThread(rpc);
	}

	/**
	 * Sends one GetResponse poll for the stored command id under WebService id 2; the reply goes
	 * to the poll branch, which decides whether to poll again. Posting it through this handler
	 * starts each request from the main thread.
	 */
	private Handler getResponseHandler = new Handler()
	{
		@Override 
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				WebService webServiceGetResponse = new WebService(Setting.this, 2, false, "GetResponse");
				HashMap<String, Object> rpcGetResponse = new HashMap<String, Object>();
				// Uses the id stored by the send branch; a newer send overwrites it, so later
				// polls follow only the latest command.
				rpcGetResponse.put("CommandID", commandId);
				rpcGetResponse.put("TimeZones",AppData.GetInstance(Setting.this).getTimeZone());
				webServiceGetResponse.addWebServiceListener(Setting.this);
				webServiceGetResponse.SyncGetReturnByThread(rpcGetResponse);				
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	};
 
	/**
	 * Reloads the settings on the main thread after a successful command, by calling loadData;
	 * exceptions are only printed.
	 */
	private Handler loadDataHandler = new Handler()
	{
		@Override 
		public void handleMessage(Message msg)
		{
			try{
				super.handleMessage(msg);
				loadData();
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	};

}
