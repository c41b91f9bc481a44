/*
 * Sets up a route between a start and an end coordinate, draws it as a line marker with start and
 * end image markers, and turns a live position into guidance data and camera moves. The
 * constructor builds the analyser from the map's current path, so the object must be created after
 * the map has loaded. Callers then set both points, run analyseRoute, and call drawNaviLine, which
 * builds segments from the analyser's latest results. Image layers are created lazily per group
 * id, the line layer is created once, and camera changes are posted to the main thread through
 * mHandler.
 */
package com.norbetor.android.analysis.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航的父类，负责起终点标注、导航线绘制与地图视角控制。
 */
public class FMNavigation {

	protected FMMap mMap;
	/**
	 * 导航分层点连线。
	 */
	protected FMLineLayer mLineLayer;
	/**
	 * 起始点标注。
	 */
	protected FMImageMarker mStartMarker;
	/**
	 * 终点标注。
	 */
	protected FMImageMarker mEndMarker;
	/**
	 * 导航线标注。
	 */
	protected FMNaviLineMarker mLineMarker;
	protected FMNaviAnalyser mNaviAnalyser;
	private FMGeoCoord startPoint;
	private FMGeoCoord endPoint;
	// 图片标注层集合。
	protected Map<Integer, FMImageLayer> mImageLayers = new LinkedHashMap<Integer, FMImageLayer>();
	protected FMLineOption mLineOption = new FMLineOption();
	/**
	 * While this is null, createLineMarker takes the across style from mLineOption with a fixed
	 * grey fill.
	 */
	protected FMLineOption mNaviAcrossLineOption = null;
	protected FMNaviOption mNaviOption = new FMNaviOption();
	protected ArrayList<String> mNaviDescs;
	protected ArrayList<FMNaviDescriptionData> mNaviDatas;
	protected float mOriginZoomLevel;
	protected float mOriginTiltAngle;
	/**
	 * This handler is bound to the main looper, so camera animations posted here run on the UI
	 * thread whatever thread reports positions.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected boolean mNaviAcrossChange = true;

	protected OnFMNavigationListener mOnNavigationListener;
	/**
	 * 导航路段对应的分层id
	 */
	protected ArrayList<Integer> groupIdList;

	protected FMNavigation(FMMap map) {
		this.mMap = map;
		try {
			// Any exception here, including from reading the map path, is turned into an
			// IllegalArgumentException whose message points callers to the map-init callback.
			this.mNaviAnalyser = FMNaviAnalyser.initByPath(this.mMap.getCurrentMapPath());
		} catch (Exception exception) {
			throw new IllegalArgumentException("please invoke FMNavigation construct in OnFMMapInitListener#onMapInitSuccess");
		}
	}

	/**
	 * 设置导航的语音播报语言
	 * 
	 * @param context
	 * @param language
	 *            CH|EN
	 * @return
	 */
	public boolean setNaviLanguage(Context context, String language) {
		// Upper-casing is used only for the check, so "ch" is accepted and the unchanged string is
		// handed to the analyser.
		String languageTemp = language.toUpperCase();
		if (!languageTemp.equals("CH") && !languageTemp.equals("EN")) {
			FMLog.le("FMNavigation setNaviLanguage ERROR",
					"language must equals 'CH' or 'EN'");
			return false;
		}
		return mNaviAnalyser.setNaviLanguage(context, language);
	}

	/**
	 * 设置导航配置信息。
	 * 
	 * @param option
	 *            FMNaviOption 负责导航配置的实体类。
	 */
	public synchronized void setNaviOption(FMNaviOption option) {
		mNaviOption = option;
	}

	/**
	 * 返回导航配置信息。
	 * 
	 * @return 返回FMNaviOption 负责导航配置的实体类。
	 */
	public synchronized FMNaviOption getNaviOption() {
		return mNaviOption;
	}

	/**
	 * 设置路径分析起始点. 需要设置完起点和终点之后再调用
	 * {@link #analyseRoute(FMNaviAnalyser.FMNaviModule)} 才能正常分析。
	 * 
	 * @param startPoint
	 *            导航起点
	 */
	public void setStartPoint(FMGeoCoord startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * 设置路径分析终点, 需要设置完起点和终点之后再调用
	 * {@link #analyseRoute(FMNaviAnalyser.FMNaviModule)} 才能正常分析。
	 * 
	 * @param endPoint
	 *            导航终点
	 */
	public void setEndPoint(FMGeoCoord endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * 重新设置导航起始点标注。 该方法一般需要在{@link #setStartPoint(FMGeoCoord)}设置完起点之后可调用。
	 * 
	 * @param option
	 */
	public void setStartOption(FMPointOption option) {
		// If no start marker exists yet, updateMarker reads startPoint's coordinate, so
		// setStartPoint must come first.
		this.mStartMarker = updateMarker(mStartMarker, option, startPoint);
	}

	/**
	 * 重新设置导航终点标注。 该方法需要在{@link #setEndPoint(FMGeoCoord)}设置完终点之后可调用。
	 * 
	 * @param option
	 */
	public void setEndOption(FMPointOption option) {
		this.mEndMarker = updateMarker(mEndMarker, option, endPoint);
	}

	public void setLineOption(FMLineOption option) {
		this.mLineOption = option;
	}
	public void setNaviAcrossLineOption(FMLineOption option) {
		this.mNaviAcrossLineOption = option;
	}
	/**
	 * 设置跨分层时是否改变导航线颜色
	 */
	public void setNaviAcrossChange(boolean flag){
		mNaviAcrossChange = flag;
	}

	/**
	 * 导航分析
	 * 
	 * @return 返回分析结果。起点或终点未设置时返回0。
	 */
	public int analyseRoute(FMRouteSetting mRouteSetting) {
		// When either point is missing, 0 is returned and the cached data is left alone. Otherwise
		// the cache is reset so getNaviDescription fetches text for the new route.
		if (startPoint == null) {
			return 0;
		}
		if (endPoint == null) {
			return 0;
		}
		mNaviDatas = null;
		mNaviDescs = null;
		return mNaviAnalyser.analyzeNavi(startPoint.getGroupId(),
				startPoint.getCoord(), endPoint.getGroupId(),
				endPoint.getCoord(), mRouteSetting);
	}

	/**
	 * 导航分析
	 * 
	 * @return 返回分析结果。起点或终点未设置时返回0。
	 */
	public int analyseRoute(FMNaviAnalyser.FMNaviModule module) {
		if (startPoint == null) {
			return 0;
		}
		if (endPoint == null) {
			return 0;
		}
		mNaviDatas = null;
		mNaviDescs = null;
		return mNaviAnalyser.analyzeNavi(startPoint.getGroupId(),
				startPoint.getCoord(), endPoint.getGroupId(),
				endPoint.getCoord(), module);
	}

	/**
	 *重新绘制一次导航线段
	 */
	public synchronized void drawNaviLine() {
		// With no line option nothing is drawn, and any existing line stays on the map.
		if (mLineOption == null) {
			return;
		}
		if (null != mLineMarker) {
			// The old marker is removed before the new one is added, so repeated calls leave only
			// one route line from this object in the layer.
			FMLineLayer line = getLineLayer();
			line.removeMarker(mLineMarker);
		}
		mLineMarker = createLineMarker(createNaviSegments());
		getLineLayer().addMarker(mLineMarker);
	}

	/**
	 * 获取当前场景中路线长。
	 * 
	 * @return double 返回长度。
	 */
	public double getSceneRouteLength() {
		return mNaviAnalyser.getSceneRouteLength();
	}

	/**
	 * 设置导航事件监听。
	 * 
	 * @param listener
	 */
	public void setOnNavigationListener(OnFMNavigationListener listener) {
		this.mOnNavigationListener = listener;
	}

	/**
	 * 开启导航，记录地图原始的缩放级别和倾斜角。
	 */
	protected void start() {
		mOriginZoomLevel = mMap.getZoomLevel();
		mOriginTiltAngle = mMap.getTiltAngle();
	}

	/**
	 * 停止导航。
	 */
	public void stop() {

	}

	/**
	 * 暂停导航。
	 */
	public void pause() {

	}

	/**
	 * 恢复导航。
	 */
	public void resume() {

	}

	/**
	 * 释放FMNavigation。
	 */
	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mNaviAnalyser.release();
	}

	/**
	 * 根据图层ID获取起始点图片标注层对象。
	 * 
	 * @param layerId
	 *            图层ID
	 * @return 返回FMImageLayer
	 */
	private FMImageLayer getImageLayer(int layerId) {
		FMImageLayer temp = mImageLayers.get(layerId);
		if (temp == null) {
			// The layer is added to the map only on first use for a group id; later calls for that
			// id return the cached layer.
			temp = mMap.getFMLayerProxy().createFMImageLayer(layerId);
			mMap.addLayer(temp);
			mImageLayers.put(layerId, temp);
		}
		return temp;
	}

	/**
	 * @return 返回FMLineLayer
	 */

	private FMLineLayer getLineLayer() {
		if (mLineLayer == null) {
			// The line layer is fetched and added once and then reused. clear() removes only the
			// marker from it, not the layer.
			mLineLayer = mMap.getFMLayerProxy().getFMLineLayer();
			mMap.addLayer(mLineLayer);
		}

		return mLineLayer;
	}

	/**
	 * 创建导航线标注，用来标注导航线路。
	 * 
	 * @param segments
	 * @return 返回FMNaviLineMarker
	 */
	private FMNaviLineMarker createLineMarker(ArrayList<FMSegment> segments) {
		FMNaviLineMarker m = new FMNaviLineMarker(segments);
		// 设置线的图片贴图名
		m.setLineFillColor(mLineOption.getLineFillColor());
		m.setLineMode(mLineOption.getLineMode());
		m.setLineType(mLineOption.getLineType());
		m.setLineWidth(mLineOption.getLineWidth());
		m.setDepthMode(mLineOption.getDepthMode());
		if(mNaviAcrossLineOption == null){
			m.setNaviLineFillColor(0xff888888);
			m.setNaviLineWidth(mLineOption.getLineWidth());
			m.setNaviDepthMode(mLineOption.getDepthMode());
			m.setNaviLineMode(mLineOption.getLineMode());
			m.setNaviLineType(mLineOption.getLineType());
			m.setNaviDepthMode(mLineOption.getDepthMode());
			
			// Texture source codes: 0 is a device path, 1 an assets name, 2 a resource id whose
			// name must parse as an int or NumberFormatException is thrown. Any other code leaves
			// the marker's default texture.
			switch (mLineOption.getTextureSource()) {
			case 0:
				m.setNaviTextureImageFromSdcard(mLineOption.getTextureName());
				break;
			case 1:
				m.setNaviTextureImageFromAssets(mLineOption.getTextureName());
				break;
			case 2:
				m.setNaviTextureImageFromRes(Integer.parseInt(mLineOption.getTextureName()));
				break;
			default:
				break;
		} }else{
			m.setNaviLineWidth(mNaviAcrossLineOption.getLineWidth());
			m.setNaviDepthMode(mNaviAcrossLineOption.getDepthMode());
			m.setNaviLineFillColor(mNaviAcrossLineOption.getLineFillColor());
			m.setNaviLineMode(mNaviAcrossLineOption.getLineMode());
			m.setNaviLineType(mNaviAcrossLineOption.getLineType());
			m.setNaviDepthMode(mNaviAcrossLineOption.getDepthMode());
			switch (mNaviAcrossLineOption.getTextureSource()) {
			case 0:
				m.setNaviTextureImageFromSdcard(mNaviAcrossLineOption.getTextureName());
				break;
			case 1:
				m.setNaviTextureImageFromAssets(mNaviAcrossLineOption.getTextureName());
				break;
			case 2:
				m.setNaviTextureImageFromRes(Integer.parseInt(mNaviAcrossLineOption.getTextureName()));
				break;
			default:
				break;
			}
		}
		switch (mLineOption.getTextureSource()) {
			case 0:
				m.setTextureImageFromSdcard(mLineOption.getTextureName());
				break;
			case 1:
				m.setTextureImageFromAssets(mLineOption.getTextureName());
				break;
			case 2:
				m.setTextureImageFromRes(Integer.parseInt(mLineOption.getTextureName()));
				break;
			default:
				break;
		}
		return m;
	}

	/**
	 * 更新标注信息
	 * 
	 * @param imageMarker
	 *            标注
	 * @param option
	 *            标注的样式属性
	 * @param point
	 *            标注坐标点
	 * @return 返回FMImageMarker
	 */
	private FMImageMarker updateMarker(FMImageMarker imageMarker,
			FMPointOption option, FMGeoCoord point) {
		FMImageMarker tempMarker = imageMarker;
		// This branch places a new marker at point, so point must be non-null here.
		if (imageMarker == null) {
			tempMarker = new FMImageMarker(point.getCoord(), option.getBitmap());
			applyMarkerOption(tempMarker, option);
			FMImageLayer layer = getImageLayer(point.getGroupId());
			layer.addMarker(tempMarker);
		} else if (point != null) {
			int groupId0 = tempMarker.getGroupId();
			int groupId1 = point.getGroupId();
			applyMarkerOption(tempMarker, option);
			// If the group is unchanged, the marker is moved in place. If not, it is removed from
			// its old group's layer and rebuilt in the new group's layer, because each layer holds
			// markers of one group.
			if (groupId0 == groupId1) {
				tempMarker.updatePosition(point.getCoord());
			} else {
				FMImageLayer start = getImageLayer(tempMarker.getGroupId());
				start.removeMarker(tempMarker);
				tempMarker = new FMImageMarker(point.getCoord(),
						option.getBitmap());
				applyMarkerOption(tempMarker, option);
				FMImageLayer end = getImageLayer(point.getGroupId());
				end.addMarker(tempMarker);
			}
		} else {
			// With no new point, the existing marker is only restyled where it stands.
			applyMarkerOption(tempMarker, option);
		}
		mMap.updateMap();
		return tempMarker;
	}

	/*
	 * 设置FMImageMarker属性。
	 */
	private void applyMarkerOption(FMImageMarker marker, FMPointOption option) {
		try {
			// setBitmap is reached by reflection on FMImageMarker. Every setter sits in one try
			// block, so any exception is swallowed and also skips the size, offset, anchor and
			// render settings after it.
			Method setBitmap = FMImageMarker.class.getDeclaredMethod("setBitmap",
					Bitmap.class);
			// 设置私有属性可以访问
			setBitmap.setAccessible(true);
			setBitmap.invoke(marker, option.getBitmap());
			marker.setMarkerWidth(option.getWidth());
			marker.setMarkerHeight(option.getHeight());
			marker.setFMImageMarkerOffsetMode(option.getFMImageMarkerOffsetMode());
			marker.setCustomOffsetHeight(option.getCustomHeightOffset());
			marker.setAnchorMode(option.getAnchorMode());
			marker.setRenderMode(option.getRenderMode());
		} catch (Exception e) {
		}
	}

	/**
	 * 根据groupid，得到导航返回的线的集合
	 * 
	 * @param groupID
	 *            所在层id
	 * @return 返回集合
	 */
	protected ArrayList<ArrayList<FMMapCoord>> getNaviPointsByGroupId(
			int groupID) {
		ArrayList<FMNaviResult> naviList = mNaviAnalyser.getNaviResults();
		ArrayList<ArrayList<FMMapCoord>> arr = new ArrayList<ArrayList<FMMapCoord>>();
		for (int i = 0; i < naviList.size(); i++) {
			FMNaviResult res = naviList.get(i);
			if (groupID == res.getGroupId()) {
				// Only lists with at least three points are kept.
				if (res.getPointList().size() > 2) {// 排除了集合中有0和1两个长度的
					arr.add(res.getPointList());
				}
			}
		}
		return arr;
	}

	/**
	 * 最近原则。返回距离当前坐标dis最近的点的集合
	 * 
	 * @param dis
	 *            目地位置
	 * @return 返回集合
	 */
	private ArrayList<FMMapCoord> getNaviPointsNearest(FMGeoCoord dis) {
		ArrayList<ArrayList<FMMapCoord>> arr = getNaviPointsByGroupId(dis
				.getGroupId());
		// If the position's group has no route points, an empty list is returned and
		// createNavigationInfo then yields null. A single list is returned without measuring.
		if (arr.size() > 0) {
			// 一根线的时候最简单了 ，其余的继续
			if (arr.size() == 1) {
				return arr.get(0);
			}
		} else {
			FMLog.le("FMNavigation", "thought coord not find points");
			return new ArrayList<FMMapCoord>();
		}
		// 其余情况，逐段计算点到线段的距离，取最近的集合
		double min = Double.MAX_VALUE;
		int listIndex = 0;// 哪个集合
		// The list holding the segment closest to the position wins. An exact hit (distance 0)
		// selects that list and stops scanning it.
		for (int j = 0; j < arr.size(); j++) {

			ArrayList<FMMapCoord> list = arr.get(j);
			for (int i = 0; i < list.size() - 1; i++) {// 集合中循环
				double temp = NaviGeometry.distanceToSegment(list.get(i),list.get(i + 1),
						dis.getCoord());
				if (temp == 0) {
					listIndex = j;
					break;
				}
				if (temp < min) {
					min = temp;
					listIndex = j;
				}
			}

		}
		return arr.get(listIndex);
	}

	/**
	 * @return 返回导航分析的层Id。
	 */
	public int[] getNaviGroupIds() {
		int[] naviGroupLayer = mNaviAnalyser.getNaviGroupIds();
		List<Integer> groups = new ArrayList<Integer>();
		// Runs of equal ids collapse to one, while repeats that aren't adjacent stay: [1,1,2,2,1]
		// gives [1,2,1]. At least one id is expected, since element 0 is read unconditionally.
		groups.add(naviGroupLayer[0]);
		for (int i = 1; i < naviGroupLayer.length; i++) {
			if (naviGroupLayer[i] != naviGroupLayer[i - 1]) {
				groups.add(naviGroupLayer[i]);
			}
		}
		int[] akGroupId = new int[groups.size()];
		for (int i = 0; i < akGroupId.length; i++) {
			akGroupId[i] = groups.get(i);
		}
		return akGroupId;
	}

	/**
	 * 返回导航分析的路段点集合。
	 * 
	 * @return 返回ArrayList<ArrayList<FMMapCoord>> 集合。
	 */

	public ArrayList<ArrayList<FMMapCoord>> getNaviPoints() {
		ArrayList<ArrayList<FMMapCoord>> mapCoords = new ArrayList<ArrayList<FMMapCoord>>();
		ArrayList<FMNaviResult> naviList = mNaviAnalyser.getNaviResults();
		// On an empty result groupIdList is not rebuilt, so it keeps the ids from the previous
		// call.
		if (naviList == null || naviList.size() == 0) {
			return mapCoords;
		}
		groupIdList = new ArrayList<Integer>();
		for (int i = 0; i < naviList.size(); i++) {
			ArrayList<FMMapCoord> arr = naviList.get(i).getPointList();
			if (arr.size() > 2) {// 排除了集合中有0和1两个长度的
				// Each kept list is added as a clone, with its group id recorded at the same
				// position in groupIdList.
				mapCoords.add((ArrayList<FMMapCoord>) arr.clone());
				groupIdList.add(naviList.get(i).getGroupId());
			}
		}
		return mapCoords;
	}

	protected FMNavigationInfo createNavigationInfo(FMGeoCoord originCenter,FMGeoCoord point, float locationAngle) {
		// Only FMActualNavigation snaps the position onto the route. Other instances use the raw
		// point for both positions, with constraint angle 0.
		if (this instanceof FMActualNavigation) {
			if(originCenter == null){
				return null;
			}
			ArrayList<FMMapCoord> coordList = getNaviPointsNearest(point);
			if (coordList.size() > 0) {
				// From the returned array, element 0 is used as the constraint angle and elements
				// 2 and 3 as the snapped x and y. originCenter is used only as an argument here;
				// the raw point becomes the origin position.
				double[] outInfo = mNaviAnalyser.naviConstraint(point
						.getGroupId(), coordList, originCenter.getCoord(), point.getCoord());

				double nearestAngle = outInfo[0];
				double nearestX = outInfo[2];
				double nearestY = outInfo[3];
				FMGeoCoord geoCoord = point;
				FMGeoCoord nearestCoord = new FMGeoCoord(point.getGroupId(),
						new FMMapCoord(nearestX, nearestY));
				return buildNavigationInfo(geoCoord, nearestCoord, (float) nearestAngle, locationAngle);
			} else {
				return null;
			}
		}
		return buildNavigationInfo(point, point, 0.0f, locationAngle);
	}

	private FMNavigationInfo buildNavigationInfo(FMGeoCoord originCenter,FMGeoCoord point, float constraintAngle,
			float locationAngle) {
		FMNavigationInfo navigationInfo = new FMNavigationInfo();
		navigationInfo.setOriginPosition(originCenter);
		navigationInfo.setConstraintPosition(point);
		navigationInfo.setLocationAngle(locationAngle);
		navigationInfo.setConstraintAngle(constraintAngle);

		// The index chooses the description data, the text and the starting step for the remaining
		// distance. naviData must be non-empty, because get(index) is called even when the index
		// falls back to 0.
		int index = findDescriptionIndex(point);

		ArrayList<FMNaviDescriptionData> naviData = getNaviDescriptionData();

		navigationInfo.setNaviDescriptionData(naviData.get(index));
		ArrayList<String> descList = mNaviAnalyser.getNaviDescription();
		String desText = "";
		if (!descList.isEmpty()) {
			// If the text list is shorter than the data list, the text for that step stays empty
			// instead of failing.
			if (index < descList.size()) {
				desText = descList.get(index);
			}
		}

		navigationInfo.setNaviText(desText);

		double remainDistance = getRemainingDistance(index, point, naviData);
		navigationInfo.setRemainingDistance(remainDistance);
		return navigationInfo;
	}

	private int findDescriptionIndex(FMGeoCoord point) {
		ArrayList<FMNaviDescriptionData> naviData = getNaviDescriptionData();
		double minLength = Double.MAX_VALUE;
		int index = 0;
		for (int i = 0; i < naviData.size(); i++) {
			FMNaviDescriptionData fmNaviDescriptionData = naviData.get(i);
			// Only steps that start in the position's group are measured. If none do, index 0 is
			// returned.
			if (point.getGroupId() == fmNaviDescriptionData.getStartGroupId()) {
				double temp = NaviGeometry.distanceToSegment(
						fmNaviDescriptionData.getStartCoord(),
						fmNaviDescriptionData.getEndCoord(),
						point.getCoord());
				if (temp == 0) {
					index = i;
					break;
				}// 在直线上
				if (temp < minLength) {
					minLength = temp;
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * @return 返回导航描述数据集合
	 */
	public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
		return mNaviAnalyser.getNaviDescriptionData();
	}

	/**
	 * @return 返回导航文本
	 */
	public ArrayList<String> getNaviDescription() {
		if (null == mNaviDescs) {
			mNaviDescs = mNaviAnalyser.getNaviDescription();
		}
		return mNaviDescs;
	}

	/**
	 * 计算剩余距离
	 * 
	 * @param currentNaviIndex
	 *            当前导航描述索引
	 * @param nearestCoord
	 *            当前所在gps点是通过坐标约束的距离
	 * @param naviData
	 *            导航数据集合
	 * @return 返回剩余距离
	 */
	private double getRemainingDistance(int currentNaviIndex,
			FMGeoCoord nearestCoord, ArrayList<FMNaviDescriptionData> naviData) {
		FMNaviDescriptionData data = naviData.get(currentNaviIndex);
		double dis = 0;
		// Worked example: at index 1 of four steps, with later distances 10 and 5, and the point 3
		// units in a straight line from the end of step 1, the result is 10 + 5 + 3 = 18.
		for (int i = currentNaviIndex + 1; i < naviData.size(); i++) {
			dis += naviData.get(i).distance;
		}
		double toEnd = FMMath.length(nearestCoord.getCoord(), data.getEndCoord());
		dis += toEnd;
		return dis;
	}

	/**
	 * 实例化Segment。传入路径点
	 * 
	 * @return 返回ArrayList<FMSegment>
	 */
	private ArrayList<FMSegment> createNaviSegments() {
		ArrayList<FMNaviResult> naviList = mNaviAnalyser.getNaviResults();
		ArrayList<FMSegment> segments = new ArrayList<FMSegment>();
		// Every result becomes a segment, including lists of one or two points that getNaviPoints
		// leaves out.
		for (FMNaviResult res : naviList) {
			int groupId = res.getGroupId();
			FMSegment segment = new FMSegment(groupId, res.getPointList());
			segments.add(segment);
		}

		return segments;
	}

	/**
	 * 设置地图旋转的角度。
	 * 
	 * @param angle
	 */
	protected void setRotateAngle(float angle) {
		// Changes of 2 degrees or less are ignored, so a current angle of 90 stays for 91.5 and
		// changes for 93. The difference is not wrapped, so 359 against 1 counts as 358 and
		// rotates.
		if(Math.abs((mMap.getRotateAngle() - angle))>2){
			mMap.setRotateAngle(angle);
		}
	}

	/*
	 * 设置设置地图中心点位置。
	 */
	protected void setMapCenter(final FMMapCoord center) {
		// The map is recentred only when the centre has drifted more than the option's distance,
		// and the animated move is posted to the main thread.
		if (FMMath.length(mMap.getMapCenter(), center) > mNaviOption
				.getNeedMoveToCenterMaxDistance()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mMap.moveToCenter(center, true);
				}
			});
		}
	}

	/*
	 * 设置地图放大级别。
	 */
	protected void animateZoomLevel(final float zoomLevel,
			final OnFMAnimationEvent listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMap.animateZoomLevel(zoomLevel, listener);
			}
		});
	}


	protected void animateZoomAndMove(final float zoomLevel,
			final FMMapCoord from, final FMMapCoord to,
			final OnFMAnimationEvent listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMap.animateZoomAndMove(zoomLevel, from, to, listener);
			}
		});
	}

	/*
	 * 控制旋转角度、地图倾斜角和地图中心点坐标。
	 */
	protected void controlMapView(FMGeoCoord originCenter,float angle) {
		// Each part is driven by the current mNaviOption. originCenter must be non-null when
		// following the position, and tilt is applied only when the option's tilt angle is
		// positive.
		if (mNaviOption.isFollowPosition()) {
			setMapCenter(originCenter.getCoord());
		}
		if (mNaviOption.isFollowAngle()) {
			setRotateAngle(angle);
		}
		if (mNaviOption.getTiltAngle() > 0) {
			mMap.setTiltAngle((float) mNaviOption.getTiltAngle());
		}
	}

	/**
	 * 清除FMNavigation的所有标记数据。
	 */
	public synchronized void clear() {
		// Markers and image layers are dropped, but the line layer and the analyser's results
		// stay, so drawNaviLine can redraw the same route.
		for (FMImageLayer layer : mImageLayers.values()) {
			mMap.removeLayer(layer);
		}
		mStartMarker = null;
		mEndMarker = null;
		mImageLayers.clear();
		if (null != mLineLayer && null != mLineMarker) {
			mLineLayer.removeMarker(mLineMarker);
		}
		mLineMarker = null;
		mMap.updateMap();
	}

}
