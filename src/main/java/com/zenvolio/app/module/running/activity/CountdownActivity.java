/*
 * Plays a 3-2-1 countdown full screen, then opens MainSportRunActivity and closes itself. addView
 * stacks three digit pages in a ViewFlipper, and a Handler runnable advances it: the first flip
 * comes after 1500 ms and the next after 1000 ms, and on the third tick it starts the run screen.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

public class CountdownActivity extends AppBarActivity {

	private ViewFlipper flipper;
	/**
	 * Counts the flips done so far; at 2 the last digit is showing, and the next tick leaves the
	 * screen.
	 */
	private int showIndex = 0;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shouldStatusBarTransparent(true);
		super.onCreate(savedInstanceState);
		setAppBarTransparent();
		adjustAppBarBehindStatusBar();
		setContentView(R.layout.activity_countdown);
		setAppBarVisible(false);
		initView();
	}

	private void initView() {
		flipper = (ViewFlipper) findViewById(R.id.scroll_View);
		addView();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showIndex < 2) {
					flipper.showNext();
					showIndex++;
					mHandler.postDelayed(this, 1000);
				} else {
					flipper.clearAnimation();
					flipper.stopFlipping();
					Intent intent = new Intent(CountdownActivity.this, MainSportRunActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1500);
	}

	private void addView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < 3; i++) {
			View v = inflater.inflate(R.layout.item_flip_digit, null);
			TextView digit = ((TextView) v.findViewById(R.id.cutdown_digit));
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DINALTERNATE.otf");
			digit.setTypeface(typeface);
			digit.setText(String.valueOf(3 - i));
			flipper.addView(v, layoutParams);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending runnable so a destroyed countdown does not start the run screen.
		mHandler.removeCallbacksAndMessages(null);
		flipper.removeAllViews();
		super.onDestroy();
	}

	/**
	 * Left empty so the back key cannot interrupt the countdown.
	 */
	@Override
	public void onBackPressed() {

	}
}
