/*
 * Runs live navigation from positions supplied by the caller. Each locate call, while the active
 * flag is set, checks that the position lies on a group the planned route passes through and
 * builds guidance from the previous and current fix. It then reports walking, completion or a
 * group change to the listener, optionally redraws the route line on the GL thread and moves the
 * map view. start sets active at once, or after its zoom animation ends, and pause, stop and clear
 * reset it, so locate calls made in between are ignored.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

public class FMActualNavigation extends FMNavigation {

	/**
	 * Previous accepted fix; it is compared against the new one to detect a change of group.
	 */
	private FMGeoCoord lastCoord;
	/**
	 * Metres-style threshold on remaining distance; with the default 3, a remaining 2.5 ends
	 * navigation.
	 */
	private double completeDistance = 3;
	/**
	 * Volatile so a write from the animation callback is visible to the thread that next calls
	 * locate.
	 */
	private volatile boolean active;

	public FMActualNavigation(FMMap map) {
		super(map);
	}

	public void locate(final FMGeoCoord coord, final float angle) {

		if (!active) {
			return;
		}

		// 获取路径结果
		ArrayList<FMNaviResult> paths = mNaviAnalyser.getNaviResults();
		if (paths.size() == 0) {
			FMLog.le("FMActualNavigation locate Error",
					"Route Planning is not implemented or success");
			return;
		}

		// 判断是否在路径里的面
		boolean inPath = false;
		for (int i = 0; i < paths.size(); i++) {
			// A position counts as on the route if any route segment shares its group id.
			if (paths.get(i).getGroupId() == coord.getGroupId()) {
				inPath = true;
				break;
			}
		}

		// Returns before lastCoord is updated, so an off-route fix is not used for the next
		// group-change check.
		if (!inPath) {
			return;
		}

		// 构建指引信息
		FMNavigationInfo info = createNavigationInfo(lastCoord, coord, angle);
		if (info != null) {
			// When it completes with a listener set, the method returns here, skipping the
			// group-change check, the camera move and the lastCoord update.
			if (info.getSurplusDistance() < completeDistance) {
				stop();
				if (mOnNavigationListener != null) {
					mOnNavigationListener.onComplete();
					return;
				}
			} else {
				if (mOnNavigationListener != null) {
					mOnNavigationListener.onWalking(info);
				}

				// The line is redrawn on the GL thread because the marker belongs to the map's
				// rendering.
				if (mNaviAcrossChange) {
					mMap.batchExecuteInGLThread(new Runnable() {
						public void run() {
							// 更新路径
							mLineMarker.updateNaviLineByLocation(coord);
						}
					});
				}
			}

			if (lastCoord != null) {
				// 是否发生跨组
				if (lastCoord.getGroupId() != coord.getGroupId()) {
					if (mOnNavigationListener != null) {
						mOnNavigationListener.onCrossGroupId(
								lastCoord.getGroupId(), coord.getGroupId());
					}
				}
			}

			// The heading is passed negated to the map-view control.
			controlMapView(info.getPosition(), -angle);
		}
		// Also reached when info is null, so a fix without guidance still becomes the previous
		// fix.
		lastCoord = coord;
	}

	public void setCompleteDistanceToEnd(double distance) {
		this.completeDistance = distance;
	}

	@Override
	public void start() {
		super.start();

		// Gestures are turned back on in stop when the same option is set.
		if (mNaviOption.isDisableGesture()) {
			mMap.getFMMapView().getFMMapGestureEnableController()
					.setEnableMapGesture(false);
		}

		// With a positive zoom level, locate stays inert until the zoom-and-move animation reports
		// its end.
		if (mNaviOption.getZoomLevel() > 0) {
			animateZoomAndMove(mNaviOption.getZoomLevel(),
					mStartMarker.getPosition(), mMap.getMapCenter(),
					new OnFMAnimationEvent() {
						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationEnd() {
							active = true;
						}
					});
		} else {
			active = true;
		}
	}

	@Override
	public void pause() {
		active = false;
		super.pause();
	}

	@Override
	public void resume() {
		active = true;
		super.resume();
	}

	@Override
	public void stop() {
		// stop only clears the flag and restores gestures; it does not call the superclass stop.
		active = false;

		if (mNaviOption.isDisableGesture()) {
			mMap.getFMMapView().getFMMapGestureEnableController()
					.setEnableMapGesture(true);
		}
	}

	@Override
	public void clear() {
		// Gesture animation is halted before the route state is cleared, and the map is redrawn
		// afterwards.
		mMap.getFMMapView().stopGestureAnimation();
		active = false;
		super.clear();
		mMap.updateMap();
	}
}
