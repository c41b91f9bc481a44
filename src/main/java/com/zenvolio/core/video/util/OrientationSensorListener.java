/*
 * Turns the three sensor values into a device angle of 0–359 degrees, or -1 when the device lies
 * nearly flat. It then posts the angle to the handler as message 888, delayed by 200 ms. A message
 * is posted only when the angle enters a band different from the last one recorded in
 * orientationStatus, so a steady pose gives one message and not a stream. When the handler is
 * null, nothing is posted and the recorded band does not change.
 */
package com.zenvolio.core.video.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;

public class OrientationSensorListener implements SensorEventListener {
	
	// 旋转判断值
	private static final int ORIENTATION_LEFT_RIGHT = 1;
	private static final int ORIENTATION_RIGHT_LEFT = 2;
	/**
	 * Bands: LEFT_RIGHT covers 46–134, RIGHT_LEFT covers 136–224, LANDSCAPE covers 225–315 and
	 * UP_DOWN covers 316–359 or 1–44. The field starts at 0, so the first reading in any band
	 * counts as a change.
	 */
	private static final int ORIENTATION_LANDSCAPE = 3;// 横屏
	private static final int ORIENTATION_UP_DOWN = 4;// 竖屏
	/** 记录手机旋转的方向 */
	private int orientationStatus;
	
	private Handler rotateHandler;
	
	public OrientationSensorListener(Handler rotateHandler){
		this.rotateHandler = rotateHandler;
	}
	public void setRotateHandler(Handler rotateHandler){
		this.rotateHandler = rotateHandler;
	}

	public void onSensorChanged(SensorEvent event) {
		// All three components are negated before the angle is derived.
		final float X = -event.values[0];
		final float Y = -event.values[1];
		final float Z = -event.values[2];
		float magnitude = X * X + Y * Y;
		int orientation = -1;
		// The angle is computed only when X²+Y² is at least a quarter of Z², that is, when the X/Y
		// tilt is at least half of Z. Otherwise orientation stays -1, which matches no band. The
		// constant converts radians to degrees. Example: values[0]=9.8, values[1]=0 gives X=-9.8,
		// Y=0, atan2 gives 180°, and 90-180=-90, which wraps to 270 (landscape).
		if (magnitude * 4 >= Z * Z) {
			// 屏幕旋转时
			orientation = 90 - Math.round((float) Math.atan2(-Y, X) * 57.29577957855f);

			while (orientation >= 360) {
				orientation -= 360;
			}
			// Since the rounded atan2 is within ±180, the raw result is in -90..270, so negative
			// values such as -90 become 270 here.
			while (orientation < 0) {
				orientation += 360;
			}
		}
		// isChange is not evaluated when there is no handler, so orientationStatus keeps its old
		// band until a handler is set.
		if(rotateHandler!=null){
			if(isChange(orientation)){
				Message message = rotateHandler.obtainMessage(888, orientation, 0);
				rotateHandler.sendMessageDelayed(message, 200);
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	/**
	 * Returns true only when the angle falls in a band other than the recorded one, and records
	 * the new band. Angles exactly 0, 45 or 135, and -1, return false and leave the status as it
	 * is.
	 */
	private boolean isChange(int orientation){
		boolean isDiffrent = false;
		if(orientation > 45 && orientation <135){// 反向横屏
			if(orientationStatus != ORIENTATION_LEFT_RIGHT){
				orientationStatus = ORIENTATION_LEFT_RIGHT;
				isDiffrent = true;
			}
		}

		if(orientation > 135 && orientation <225){
			if(orientationStatus != ORIENTATION_RIGHT_LEFT){
				orientationStatus = ORIENTATION_RIGHT_LEFT;
				isDiffrent = true;
			}
		}
		if(orientation >= 225 && orientation <= 315){//横屏
			if(orientationStatus != ORIENTATION_LANDSCAPE){
				orientationStatus = ORIENTATION_LANDSCAPE;
				isDiffrent = true;
			}
		}else if((orientation >315 && orientation <360) || (orientation > 0 && orientation <45)){//竖屏
			if(orientationStatus != ORIENTATION_UP_DOWN){
				orientationStatus = ORIENTATION_UP_DOWN;
				isDiffrent = true;
			}
		}
		return isDiffrent;
	}
		
}
