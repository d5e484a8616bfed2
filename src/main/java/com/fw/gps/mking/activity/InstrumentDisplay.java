/*
 * Shows a vehicle dashboard whose readings come from a web service: a rotating needle image, two
 * text readings and four circular gauges. onResume starts a background thread that posts to
 * mhandler once a second. The handler counts cutdown down and, when it reaches zero, calls
 * GetOBDIndex and resets the count to cutdowntime. The reply reaches onWebServiceReceive, which
 * parses the JSON, turns the speed into a needle angle, and sets each gauge's maximum and value.
 * onPause interrupts the thread, so ticks and fetches stop until the next resume.
 */
package com.fw.gps.mking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.mking.R;
import com.fw.gps.mking.util.AppData;
import com.fw.gps.mking.util.CircleBar;
import com.fw.gps.mking.util.DashboardView;
import com.fw.gps.mking.util.WebService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstrumentDisplay extends Activity implements View.OnClickListener, WebService.WebServiceListener {
	ImageView iv_dot;
	TextView tv_engine_speed;
	TextView tv_carSpeed;
	/**
	 * Number of one-second ticks between fetches; the handler copies it back into cutdown after
	 * each fetch.
	 */
	private int cutdowntime = 15;
	private int cutdown = 15;// 倒计时更新时间
	CircleBar cBar_battery_voltage;// 电池电压
	CircleBar cBar_engine_load;// 引擎负荷
	CircleBar cBar_coolant_temperature;// 冷却液温度
	CircleBar cBar_instant_fuel;

	DashboardView dv;
	private TextView textView_timeout;
	private Thread getThread = null;

	String fdjzs;// 转速
	String cs;// 车速
	String dpdy;// 电瓶电压
	String fdjfh;// 负荷
	String lqywd;// 冷却液
	String sjyh;
	/**
	 * Request id passed to WebService and compared in onWebServiceReceive, so that only replies to
	 * this request are handled.
	 */
	final int _GetOBDIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instrument_display);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		findViewById(R.id.btn_vehicle_detection).setOnClickListener(this);
		findViewById(R.id.btn_data_flow).setOnClickListener(this);

		iv_dot = findViewById(R.id.iv_dot);
		tv_engine_speed = findViewById(R.id.tv_engine_speed);
		tv_carSpeed = findViewById(R.id.tv_carSpeed);
		cBar_battery_voltage = findViewById(R.id.cBar_battery_voltage);
		cBar_engine_load = findViewById(R.id.cBar_engine_load);
		cBar_coolant_temperature = findViewById(R.id.cBar_coolant_temperature);
		cBar_instant_fuel = findViewById(R.id.cBar_instant_fuel);
		textView_timeout = findViewById(R.id.textView_timeout);

		// 设置颜色和单位
		cBar_battery_voltage.setColor(232, 133, 58);
		cBar_battery_voltage.setUnitA("V");
		cBar_engine_load.setColor(182, 253, 239);
		cBar_engine_load.setUnitA("%");
		cBar_coolant_temperature.setColor(120, 163, 225);
		cBar_coolant_temperature.setUnitA("℃");
		cBar_instant_fuel.setColor(250, 102, 102);
		cBar_instant_fuel.setUnitB("ML/H");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_right:
			startActivity(new Intent(this, TravelReport.class));
			break;
		case R.id.btn_data_flow:
			startActivity(new Intent(this, DataFlow.class));
			break;
		case R.id.btn_vehicle_detection:
			startActivity(new Intent(this, OBD.class));
			break;
		}
	}

	void GetOBDIndex() {

		// The reply is not used here; it is delivered to onWebServiceReceive, because this
		// activity is added as the listener.
		WebService ws = new WebService(this, _GetOBDIndex, false, false, "GetOBDIndex");
		HashMap<String, Object> map = new HashMap<>();
		map.put("DeviceID", AppData.GetInstance(InstrumentDisplay.this).getSelectedDevice());
		ws.addWebServiceListener(this);
		ws.SyncGet(map);
	}

	/**
	 * Stays false until the first complete reading, so that only that reading animates the gauges;
	 * the no-data branch does not change it.
	 */
	boolean isLoadData = false;

	private void GetData() {
	}

	class Fault {
		public String guzhang;
		public String pid;
	}
	/**
	 * True when the reply's acc field is exactly "1".
	 */
	private boolean acc = false;

	@Override
	public void onWebServiceReceive(String msg, int webServiceId, String result) {
		try {
			if (webServiceId == _GetOBDIndex) {
				new JSONObject(result);
				if (result.equals("waring_internet_error")) {
					return;
				}
				JSONObject json = new JSONObject(result);
				// A reply that has a state key means there is no data: the needle is turned to
				// -122 and every gauge is set to 0.
				if (json.has("state")) {
					Toast.makeText(InstrumentDisplay.this, R.string.no_results, Toast.LENGTH_LONG).show();
					iv_dot.animate().rotation(-122);
					tv_engine_speed.setText("0");
					tv_carSpeed.setText("0");
					cBar_battery_voltage.setMaxNum(100);
					cBar_battery_voltage.update(0, 1500);
					cBar_engine_load.setMaxNum(100);
					cBar_engine_load.update(0, 1500);
					cBar_coolant_temperature.setMaxNum(100);
					cBar_coolant_temperature.update(0, 1500);
					cBar_instant_fuel.setMaxNum(5);
					cBar_instant_fuel.update(0, 1500);
					return;
				}

				fdjzs = json.getString("fdjzs");
				cs = json.getString("cs");
				dpdy = json.getString("dpdy");
				fdjfh = json.getString("fdjfh");
				lqywd = json.getString("lqywd");
				sjyh = json.getString("sjyh");
				acc = json.getString("acc").equals("1");
				if (!TextUtils.isEmpty(cs)) {
					float angle = 0;
					float csf =Float.valueOf(cs);
					// Speeds from 0 to 200 map to -110 up to 0 degrees, and speeds above 200 up to
					// 400 map to 0 up to 110 degrees; for example, 100 gives -(200-100)*0.55 = -55
					// and 300 gives 55. Exactly 200 matches no branch and keeps angle 0, and
					// values below 0 or above 400 are held at -100 or 100.
					if(csf<200&&csf>=0){
						angle=(float) (-1*((200-csf)*0.55));
					}else if(csf>200&&csf<=400){
						angle=(float) ((csf-200)*0.55);
					}else{
						if(csf<0){
							angle=-100f;
						}else if(csf>400){
							angle=100f;
						}
					}
				
				iv_dot.animate().rotation(angle);
				}
				tv_engine_speed.setText(fdjzs);
				tv_carSpeed.setText(cs);
				// Each maximum is the reading plus a margin (100, or 10 for fuel), so the value
				// stays below its maximum; for example, dpdy 12.5 gives a maximum of 112.5.
				float dpdyMax = 100 + Float.valueOf(dpdy);
				float fdjfhMax = 100 + Float.valueOf(fdjfh);
				float lqywdMax = 100 + Float.valueOf(lqywd);
				float sjyhMax = 10 + Float.valueOf(sjyh);
				cBar_battery_voltage.setMaxNum(dpdyMax);
				cBar_engine_load.setMaxNum(fdjfhMax);
				cBar_coolant_temperature.setMaxNum(lqywdMax);
				cBar_instant_fuel.setMaxNum(sjyhMax);

				/**
				 * 只在首次加载数据时有动画, 之后计时刷新时传入0, 不执行动画效果.
				 */
				if (isLoadData == false) {
					cBar_battery_voltage.update(Float.valueOf(dpdy), 1500);
					cBar_engine_load.update(Float.valueOf(fdjfh), 1500);
					cBar_coolant_temperature.update(Float.valueOf(lqywd), 1500);
					cBar_instant_fuel.update(Float.valueOf(sjyh), 1500);
					isLoadData = true;
				} else {
					cBar_battery_voltage.update(Float.valueOf(dpdy), 0);
					cBar_engine_load.update(Float.valueOf(fdjfh), 0);
					cBar_coolant_temperature.update(Float.valueOf(lqywd), 0);
					cBar_instant_fuel.update(Float.valueOf(sjyh), 0);
				}

			}
		} catch (JSONException | NumberFormatException e) {
			// A reading that is not a number ends here too, before the bars change.
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每秒刷新一次倒计时
		cutdown = 1;
		mhandler.sendEmptyMessage(0);
		getThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// This thread only posts messages; counting, fetching and view updates all
						// run in mhandler's handleMessage.
						mhandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		getThread.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The interrupt wakes sleep with InterruptedException, which ends the loop; onResume
		// builds a new thread each time.
		if (getThread != null)
			getThread.interrupt();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				cutdown--;
				if (cutdown <= 0) {
					GetOBDIndex();// 刷新数据
					cutdown = cutdowntime; // 刷新时间
				}
				// Fills the #n placeholder in the refresh text with the seconds left.
				textView_timeout.setText(getResources().getString(R.string.refresh_timeout).replace("#n", String.valueOf(cutdown)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
