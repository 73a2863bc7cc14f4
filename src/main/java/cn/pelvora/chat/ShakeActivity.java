/*
 * Sends a shake request to the server when the accelerometer reports a strong shake, and then
 * opens the list of users who shook. The sensor listener is registered in onResume and
 * unregistered in onPause, so shakes are detected only while the screen is in the foreground. The
 * requesting flag allows only one request at a time. The response handler gets this activity and
 * can call resetRequesting or openShakeUserList.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.Toast;

import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;

public class ShakeActivity extends Activity implements SensorEventListener {

	private AppPreferences prefs;
	private android.hardware.SensorManager sensorManager = null;
	Vibrator vibrator = null;

    boolean requesting = false;
    private Button closeButton;

    /**
     * Lets the shake response handler allow another request after the current one ends.
     */
    static void resetRequesting(ShakeActivity activity) {
        activity.requesting = false;
    }

    // vibrate and open the list of users who shook
    static void openShakeUserList(ShakeActivity activity) {
        activity.vibrator.vibrate(300L);
        Intent i1 = new Intent(Intent.ACTION_VIEW);
        i1.setClass(activity, ShakeUserListActivity.class);
        activity.startActivity(i1);
        activity.overridePendingTransition(R.anim.right_out, R.anim.left_in);
        activity.finish();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        float valuesX = values[0];
        float valuesY = values[1];
        float valuesZ = values[2];

        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Any axis above 15 m/s² counts as a shake; gravity alone is about 9.8, so a device at
        // rest stays below it.
        if (Math.abs(valuesX) > 15 || Math.abs(valuesY) > 15 || Math.abs(valuesZ) > 15) {
        	if (!requesting) {
	        	if (!prefs.isNetworkAvailable()) {
					Toast.makeText(this, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		    	} else {
		    		// Set before the request is sent, so further sensor events during the request
		    		// send nothing.
		    		requesting = true;
		    		RequestParams params = new RequestParams();
		    		
		    		UserApi.updateShake(params, new ShakeJsonResponseHandler(this));
		    	}
        	}

        }
    }

	
	@Override
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(R.anim.left_out, R.anim.right_in);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_activity);

        ActivityTracker.addActivity(this);
        
        prefs = AppPreferences.getInstance(this);
        
        closeButton = (Button)this.findViewById(R.id.select_contact_back_button);
        closeButton.setOnClickListener(new ShakeCloseClickListener(this));

        sensorManager = (android.hardware.SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
	@Override
    protected void onDestroy() {
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(this, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }
}
