/*
 * Two-item pop-up menu: a text item and a video item pop in with a bounce on show(). Pressing an
 * item scales it, and a release inside it reports through ItemClick and then dismisses.
 * mCurrentTouchView gives one item ownership of a press, so only the item that got DOWN reacts
 * until UP or CANCEL. After each measure, the text item's left margin is checked and corrected by
 * posting mLayoutRunnable on mHandler. dismiss() tells no listener.
 */
package com.zenvolio.app.module.map.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvolio.app.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

public class SelectMapPathView extends RelativeLayout {

	private LinearLayout itemTextLL;
	private LinearLayout itemVideoLL;
	private AnimatorSet itemTextAnimator;
	private AnimatorSet itemVideoAnimator;
	private ObjectAnimator bgObjectAnimator;
	private ItemClick itemClick;
	/**
	 * Item that owns the current press; null when no press is in progress.
	 */
	private View mCurrentTouchView;
	private Handler mHandler;
	private Runnable mLayoutRunnable;

	public interface ItemClick {
		void onTextClick();

		void onVideoClick();
	}

	public SelectMapPathView(Context context) {
		super(context);
		init(context);
	}

	public SelectMapPathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectMapPathView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.layout_map_path_view, this);
		setVisibility(GONE);
		itemTextLL = (LinearLayout) findViewById(R.id.feedPublishTextLL);
		itemVideoLL = (LinearLayout) findViewById(R.id.feedPublishVideoLL);
		itemTextLL.setOnTouchListener(onTouchListener);
		itemVideoLL.setOnTouchListener(onTouchListener);
		itemTextLL.setVisibility(INVISIBLE);
		itemVideoLL.setVisibility(INVISIBLE);

		itemTextAnimator = new AnimatorSet();
		itemTextAnimator.play(createDefaultObjectAnimator(itemTextLL));

		itemVideoAnimator = new AnimatorSet();
		// The video pop-in waits 150 ms behind the text item.
		itemVideoAnimator.play(createDefaultObjectAnimator(itemVideoLL)).after(150);

		bgObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f);
		bgObjectAnimator.setDuration(100);

		mHandler = new Handler();
		// Recomputes the margin from the sizes measured when it runs, not when it was posted.
		// setLayoutParams then requests a new layout, which runs onMeasure again.
		mLayoutRunnable = new Runnable() {
			@Override
			public void run() {
				int width = SelectMapPathView.this.getMeasuredWidth();
				int margin = DeviceUtils.dip2px(60);
				int textWidth = itemTextLL.getMeasuredWidth();
				// Half the width left after dip2px(60) and two text-item widths. For example,
				// width 1080, a 180 px margin and text width 200 give (1080 - 180 - 400) / 2 =
				// 250.
				int textMargin = (width - margin - textWidth * 2) / 2;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemTextLL.getLayoutParams();
				layoutParams.leftMargin = textMargin;
				itemTextLL.setLayoutParams(layoutParams);
			}
		};
	}

	/**
	 * The margin change is posted so it runs after this measure pass instead of inside it. Once
	 * the stored margin equals the result, nothing more is posted and the cycle ends.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = SelectMapPathView.this.getMeasuredWidth();
		int margin = DeviceUtils.dip2px(60);
		int textWidth = itemTextLL.getMeasuredWidth();
		int textMargin = (width - margin - textWidth * 2) / 2;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemTextLL.getLayoutParams();
		LogUtils.d("onMeasure ", "current margin" + layoutParams.leftMargin);
		LogUtils.d("onMeasure ", "result margin" + textMargin);
		if (layoutParams.leftMargin != textMargin) {
			mHandler.post(mLayoutRunnable);
		}
	}

	/**
	 * Two-stage pop-in: scale 0 to 1 over 200 ms, visible from the start of the set, then the
	 * playStep2 bounce.
	 */
	private AnimatorSet createDefaultObjectAnimator(final View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
		animatorSet.play(objectAnimatorX).with(objectAnimatorY);

		animatorSet.setDuration(200);
		animatorSet.addListener(new DefaultAnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				playStep2(view);
			}
		});
		return animatorSet;
	}

	private void playStep2(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f, 1.15f, 1.0f);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f, 1.15f, 1.0f);
		animatorSet.play(objectAnimatorX).with(objectAnimatorY);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.start();
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			// While one item holds the press, events reaching the other item are ignored and
			// returned as unhandled.
			if (mCurrentTouchView != null && mCurrentTouchView != v) {
				return false;
			}
			final float x = event.getX();
			final float y = event.getY();
			// DOWN claims ownership and returns true, so this item receives the rest of the
			// gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animatorDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f);
				ObjectAnimator animatorDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f);
				animatorSet.play(animatorDownX).with(animatorDownY);
				animatorSet.setDuration(80);
				animatorSet.start();
				mCurrentTouchView = v;
				return true;
			}
			// On CANCEL the press is released and the item eases back to full scale without any
			// callback.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mCurrentTouchView = null;
				v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(80).start();
				return false;
			}
			// Ownership is cleared before the shrink animation, so a new press can begin while it
			// plays.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mCurrentTouchView = null;
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animatorDownX = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1.0f);
				ObjectAnimator animatorDownY = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1.0f);
				animatorSet.play(animatorDownX).with(animatorDownY);
				animatorSet.setDuration(80);
				animatorSet.addListener(new DefaultAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Only a release strictly inside the item's own bounds fires a callback
						// and dismisses; a release outside just shrinks back.
						if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight()) {
							if (v == itemTextLL) {
								if (itemClick != null) {
									itemClick.onTextClick();
								}
							} else if (v == itemVideoLL) {
								if (itemClick != null) {
									itemClick.onVideoClick();
								}
							}
							dismiss();
						}
					}
				});
				animatorSet.start();
			}
			return false;
		}
	};

	/**
	 * No delay for the text item and 150 ms for the video item stagger the two pop-ins, and the
	 * fade runs alongside them.
	 */
	public void show() {
		setVisibility(VISIBLE);
		itemTextAnimator.start();
		itemVideoAnimator.start();
		bgObjectAnimator.start();
	}

	/**
	 * Cancels running animations and restores the hidden start state, with no listener notified.
	 */
	public void dismiss() {
		itemTextAnimator.cancel();
		itemVideoAnimator.cancel();
		bgObjectAnimator.cancel();
		setVisibility(GONE);
		itemTextLL.setVisibility(INVISIBLE);
		itemVideoLL.setVisibility(INVISIBLE);
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void setOnItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * No-op adapter, so anonymous listeners override only the callbacks they need.
	 */
	public class DefaultAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}
}
