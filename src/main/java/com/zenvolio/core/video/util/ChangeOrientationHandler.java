/*
 * Handles messages whose what is 888 and whose arg1 holds a device angle in degrees, the same form
 * OrientationSensorListener posts, and sets the activity's requested orientation from it. Angles
 * from 225 to 315 request landscape, and angles above 315 or from 1 to 44 request portrait. Other
 * angles return with no change. The outside flag isLandScapeMovement can hold back these switches.
 */
package com.zenvolio.core.video.util;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.LogUtils;

/**
 * 旋转handler
 */
public class ChangeOrientationHandler extends Handler {
	/**
	 * Suppression flag: 0 applies every switch. 1 drops the next landscape reading and every
	 * portrait reading. 2 does the reverse. The first reading that matches the opposite band
	 * resets the flag to 0.
	 */
	private int isLandScapeMovement = 0 ;
	private SuperActivity activity;

	public ChangeOrientationHandler(SuperActivity activity) {
		this.activity = activity;
	}
	public void setIsLandScapeMovement(int isLandScapeMovement){
		this.isLandScapeMovement = isLandScapeMovement;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 888:
			int orientation = msg.arg1;
			
			// The bands 46–134 and 136–224 return with no change. Exact 45, 135, 0 and 360, and
			// any angle below 0, fall through every branch.
			if(orientation > 45 && orientation <135){// 反向横屏
				
				return;
			}

			if(orientation > 135 && orientation < 225){
				
				return;
			}
			// Example: arg1 270 with the flag at 0 requests landscape. With the flag at 1 it only
			// resets the flag to 0.
			if(orientation >= 225 && orientation <= 315){//横屏
			if(isLandScapeMovement == 1){
				isLandScapeMovement = 0;
				return;
				}
			if(isLandScapeMovement == 2){
				return;
				}
				
				LogUtils.e("ChangeOrientaion","0 SCREEN_ORIENTATION_LANDSCAPE  " + activity.getRequestedOrientation());
				// Comparing first means setRequestedOrientation is called only when the requested
				// value would actually change.
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if((orientation >315 && orientation <360) || (orientation > 0 && orientation <45)){//竖屏
				if(isLandScapeMovement == 2){
					isLandScapeMovement = 0;
					return;
					}
				if(isLandScapeMovement == 1){
					return;
					}
				LogUtils.e("ChangeOrientaion","0 SCREEN_ORIENTATION_PORTRAIT  " + activity.getRequestedOrientation());
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		}
		super.handleMessage(msg);
	}
	

		
}
