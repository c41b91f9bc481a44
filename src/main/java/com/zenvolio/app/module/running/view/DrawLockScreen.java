/*
 * Draws a slide-to-unlock bar: an animated icon followed by a hint text, centred as a group on a
 * white background, that slides right and fades as the user drags. A background thread cycles the
 * icon frame every waitTime milliseconds while the view is shown and blocks on lock while it is
 * hidden. setVisibility wakes the thread, and onDetachedFromWindow stops it through onDestory.
 * Touch handling reports the fade level to UnLockListener.movePercent and calls unlockBack when
 * the finger is lifted more than a third of the view width to the right.
 */
package com.zenvolio.app.module.running.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app.R;

public class DrawLockScreen extends View {

	/**
	 * Animation frames. Only indices 0 to 2 are drawn, because index 3 falls back to frame 0 in
	 * onDraw; bitmaps[3] supplies the icon size used for layout.
	 */
	private Bitmap[] bitmaps = new Bitmap[4];
	private float bitWidth, bitHight;
	private Paint textPaint;
	private float TextWidth, TextHeight;
	private int DRAW_TEXT_SIZE = 40;
	private final int LEFT_MARGIN = 10;
	private String content = "向右滑动解锁屏幕";
	private float startDownX = -1, /* 按下事件的X轴 */
			moveX; /* 移动到的X轴 */
	private int alpha = 255;
	private UnLockListener listener;
	/** 是否销毁动画线程 */
	public boolean isStop = false;
	/** 图片组合绘画位置 */
	private int baseX, baseY;
	private float startDrawY;
	/** 所需要显示图片索引 */
	private int showIndex = 0;
	/** 是否显示 */
	public boolean isShow = false;
	/** 动画线程同步锁 */
	private Object lock = new Object();
	/** 刷新间隔 */
	private long waitTime = 500;

	public DrawLockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFocusable(true);
		bitmaps[0] = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_4)).getBitmap();
		bitmaps[1] = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_2)).getBitmap();
		bitmaps[2] = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_3)).getBitmap();
		bitmaps[3] = ((BitmapDrawable) getResources().getDrawable(R.drawable.sport_cycle_img_unlock_1)).getBitmap();
		DRAW_TEXT_SIZE = getResources().getDimensionPixelSize(R.dimen.text_size_large);
		bitWidth = bitmaps[3].getWidth();

		bitHight = bitmaps[3].getHeight();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DRAW_TEXT_SIZE);
		textPaint.setColor(getResources().getColor(R.color.new_guidance));
		TextWidth = getTextWidth();
		TextHeight = getTextHeight();
		// The animation thread starts here, so a view that is never detached keeps its thread
		// alive until onDestory runs.
		animationThread = new Thread(new AnimationRun());
		animationThread.start();
	}

	public void setListener(UnLockListener listener) {
		this.listener = listener;
	}

	public DrawLockScreen(Context context) {
		this(context, null);
	}

	public DrawLockScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private float getTextWidth() {
		return textPaint.measureText(content);
	}

	private float getTextHeight() {
		return textPaint.descent() + textPaint.ascent();
	}

	private Thread animationThread;

	private class AnimationRun implements Runnable {

		@Override
		public void run() {

			// Hidden (isShow false) waits without a timeout until setVisibility or onDestory calls
			// notify; shown waits 500 ms between frames. Every wake-up, including an interrupt,
			// advances one frame.
			while (!isStop) {

				synchronized (lock) {
					try {
						if (isShow) {
							lock.wait(waitTime);
						} else {
							lock.wait();
						}
					} catch (InterruptedException exception) {
						exception.printStackTrace();
					}
				}
				showIndex++;
				if (showIndex > 3)
					showIndex = 0;
				postInvalidate();
			}
		}
	}

	public void onDestory() {
		isStop = true;
		synchronized (lock) {
			lock.notify();
		}
		// The interrupt together with notify makes sure a thread blocked in wait() returns, sees
		// isStop and leaves the loop.
		if (animationThread != null && !animationThread.isInterrupted()) {
			animationThread.interrupt();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE pauses the animation; INVISIBLE still counts as shown.
		if (visibility == GONE) {
			isShow = false;
		} else {
			isShow = true;
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestory();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres the combined icon-plus-text group, then shifts it right by the drag distance
		// moveX.
		baseX = (int) (canvas.getWidth() / 2 - TextWidth / 2 - bitWidth / 2 + moveX);
		baseY = (int) (canvas.getHeight() / 2 - TextHeight / 2);
		startDrawY = (int) (canvas.getHeight() / 2 - bitHight / 2);
		canvas.drawColor(Color.argb(alpha, 255, 255, 255));
		textPaint.setAlpha(alpha);

		canvas.drawText(content, baseX + bitWidth + LEFT_MARGIN, baseY, textPaint);
		if (showIndex < 3) {
			canvas.drawBitmap(bitmaps[showIndex], baseX, startDrawY, textPaint);
		} else {
			canvas.drawBitmap(bitmaps[0], baseX, startDrawY, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// Alpha is reset before movePercent, so on release the listener always receives 1.0.
			// Unlock example: width 600 gives threshold 600/3 = 200, so a drag of 201 px unlocks.
			alpha = 255;
			if (listener != null) {
				listener.movePercent((float) alpha / 255);
				if (moveX > getWidth() / 3) {
					listener.unlockBack();
				}
			}
			moveX = 0;
			startDownX = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// 点击按钮位置如果不是在区域内
			if (event.getY() < 0) {
				// Y below 0 means the finger left the top of the view: any drag in progress is
				// reset and the event is not consumed.
				if (startDownX > 0) {
					alpha = 255;
					moveX = 0;
					startDownX = -1;
					invalidate();
				}
				return false;
			}
			if (startDownX > 0) {
				moveX = (event.getX() - startDownX);
				if (moveX > 0) {
					// Fades linearly to 0 over half the width. Example: width 600, moveX 150 gives
					// (300-150)/300*255 = 127; moveX of 300 or more is clamped to 0.
					alpha = Math.max(0, (int) (((float) (getWidth() / 2 - moveX) / (float) (getWidth() / 2)) * 255));
					invalidate();
				}
			}
			if (listener != null) {
				listener.movePercent((float) alpha / 255);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public interface UnLockListener {
		void unlockBack();

		void movePercent(float percent);
	}
}
