/*
 * Wraps a native route-planning engine opened from a map file. The constructor gets three native
 * handles from JniNavi and throws when they are not usable; the factories either build a new
 * analyser or reuse one cached per map id. analyzeNavi clears the previous route, asks the native
 * side for a new one, and stores the per-group path segments with the caller's endpoints attached.
 * Route length and group ids are read only after a successful route, and text descriptions are
 * built lazily from the stored results and kept until the next route. release closes the handles
 * and zeroes them, which marks the analyser as released.
 */
package com.norbetor.android.analysis.navi;

import android.content.Context;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FMNaviAnalyser {

	/**
	 * Codes returned by analyzeNavi; ROUTE_PARAM_ERROR is returned before the native call, and the
	 * others come from the native result.
	 */
	public static class FMRouteCalcuResult {
		/*
		 * 规划失败输入的参数错误
		 */
		public static final int ROUTE_PARAM_ERROR = 0;

		/*
		 * 规划失败未实现字库
		 */
		public static final int ROUTE_FAILURE_NO_FMDBKERNEL = 2;

		/*
		 * 规划失败，起点终点距离过近
		 */
		public static final int ROUTE_FAILURE_TOO_CLOSE = 3;

		/*
		 * 规划失败，起点几何中心未找到
		 */
		public static final int ROUTE_FAILURE_NO_START = 4;

		/*
		 * 规划失败，终点几何中心未找到
		 */
		public static final int ROUTE_FAILURE_NO_END = 5;

		/*
		 * 规划失败，无法计算多层
		 */
		public static final int ROUTE_FAILURE_NO_STAIR_FLOORS = 6;

		/*
		 * 规不支持的楼层跨组规划
		 */
		public static final int ROUTE_FAILURE_NOTSUPPORT_FLOORS = 7;

		/*
		 * 规划失败不能计算路径
		 */
		public static final int ROUTE_FAILURE_CANNOT_CALCULATE = 8;

		/*
		 * 规划失败不能到达，在不同的连通域
		 */
		public static final int ROUTE_FAILURE_CANNOT_ARRIVE = 9;

		/*
		 * 规划成功
		 */
		public static final int ROUTE_SUCCESS = 1;

		/*
		 * 数据库操作错误
		 */
		public static final int ROUTE_DATABASE_ERROR = -1;
	}

	/**
	 * Values passed to the native call as the cross-group priority; the FMNaviModule overload of
	 * analyzeNavi always passes ROUTE_CGP_DEFAULT.
	 */
	public static class FMRouteCrossGroupPriority {
		/*
		 * 无优先的跨组
		 */
		public static final int ROUTE_CGP_DEFAULT = 0;

		/*
		 * 优先使用电梯，跨组
		 */
		public static final int ROUTE_CGP_LIFT_FIRST = 1;

		/*
		 * 优先使用扶梯，跨组
		 */
		public static final int ROUTE_CGP_ESCALATOR_FIRST = 2;

		/*
		 * 优先使用楼梯，跨组
		 */
		public static final int ROUTE_CGP_STAIR_FIRST = 3;

		/*
		 * 只使用电梯，跨组
		 */
		public static final int ROUTE_CGP_LIFT_ONLY = 4;

		/*
		 * 只使用扶梯，跨组
		 */
		public static final int ROUTE_CGP_ESCALATOR_ONLY = 5;

		/*
		 * 只使用楼梯，跨组
		 */
		public static final int ROUTE_CGP_STAIR_ONLY = 6;
	}

	public enum FMNaviModule {

		//最短路径算法
		MODULE_SHORTEST(1),

		// 最优路径算法
		MODULE_BEST(2);

		/**
		 * Numeric value handed to the native route calculation to select the algorithm.
		 */
		private int value = 0;

		FMNaviModule(int value) {
			this.value = value;
		}

		public int getNaviModule() {
			return value;
		}

	}

	private String mapId = "";

	private int pathMode = 0;
	/**
	 * An analyser counts as open only when dijHandle is non-zero and at least one of naviHandle or
	 * routeHandle is non-zero; zero marks a handle as closed.
	 */
	private long naviHandle = 0;
	private long dijHandle = 0;
	private long routeHandle = 0;

	// 路径规划结果
	private ArrayList<FMNaviResult> naviResults = new ArrayList<FMNaviResult>(0);
	private ArrayList<FMNaviDescriptionData> naviDescriptionData;
	private ArrayList<NaviStep> naviSteps;
	private NaviDescriptionBuilder descriptionBuilder;
	private FMSearchAnalyser searchAnalyser;
	private boolean descriptionReady = false;
	/**
	 * -2 matches no result code, so before any route the length and group-id getters log an error
	 * and return their failure value.
	 */
	private int routeResult = -2;

	FMNaviAnalyser(String mapPath) throws FileNotFoundException,
			FMObjectException {

		naviSteps = new ArrayList<NaviStep>(0);
		naviDescriptionData = new ArrayList<FMNaviDescriptionData>(
				naviSteps.size());

		// initDIJ returns the handles in the order navi, dij, route.
		long[] naviHandles = JniNavi.initDIJ(mapPath);
		naviHandle = naviHandles[0];
		dijHandle = naviHandles[1];
		routeHandle = naviHandles[2];

		if (dijHandle == 0 || (naviHandle == 0 && routeHandle == 0)) {
			throw new FMObjectException(FMNaviAnalyser.class,
					"fail to initialise the resource...");
		}

		// The map id is derived from the file path; the cache uses it as its key.
		this.mapId = FMFileUtils.getFMapId(mapPath);
		this.searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(
				mapPath);
		descriptionBuilder = new NaviDescriptionBuilder(searchAnalyser);
	}

	/**
	 * 初始化分析功能入口，分析的默认为当前地图
	 * 
	 * @param map 地图
	 * @return FMNaviAnalyser 分析对象
	 * @throws FileNotFoundException 文件错误
	 * @throws FMObjectException 数据错误
	 */
	public static FMNaviAnalyser init(FMMap map) throws FileNotFoundException,
			FMObjectException {

		// Unlike initByPath, this neither checks that the file exists nor consults the cache.
		String currentPath = map.getCurrentMapPath();
		FMNaviAnalyser analyser = new FMNaviAnalyser(currentPath);
		return analyser;
	}

	/**
	 * 初始化分析功能入口，分析的默认为当前本地指定id地图的FMNaviAnalyser对象
	 * 
	 * @param mapId 地图ID
	 * @return FMNaviAnalyser 指定地图ID的分析对象
	 * @throws FileNotFoundException 文件错误
	 * @throws FMObjectException 数据错误
	 */
	public static FMNaviAnalyser initById(String mapId)
			throws FileNotFoundException, FMObjectException {
		String newPath = FMMapDataManager.getFMMapFilePath(mapId);
		return initByPath(newPath);
	}

	/**
	 * 初始化分析功能入口，分析的默认为指定路径地图的FMNaviAnalyser对象
	 * 
	 * @param mapPath 地图路径
	 * @return FMNaviAnalyser 指定路径地图的分析对象
	 * @throws FileNotFoundException 文件错误
	 * @throws FMObjectException 数据错误
	 */
	public static FMNaviAnalyser initByPath(String mapPath)
			throws FileNotFoundException, FMObjectException {
		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {
			throw new FileNotFoundException("can't find the map...");
		}
		FMNaviAnalyser analyser = new FMNaviAnalyser(mapPath);
		return analyser;
	}

	/**
	 * 获取指定路径地图的分析对象
	 * 
	 * @param mapPath 地图路径
	 * @return FMNaviAnalyser 指定路径地图的分析对象
	 * @throws FileNotFoundException 文件错误
	 * @throws FMObjectException 数据错误
	 */
	public static FMNaviAnalyser getFMNaviAnalyserByPath(String mapPath)
			throws FileNotFoundException, FMObjectException {
		File mapFile = new File(mapPath);
		if (!mapFile.exists()) {
			throw new FileNotFoundException("can't find the map...");
		}

		String mapId = FMFileUtils.getFMapId(mapPath);
		FMNaviAnalyser analyser = FMNaviAnalyserCache.getFMNaviAnalyserCache()
				.get(mapId);
		// A cached analyser whose handles were zeroed by release is replaced by a new one, which
		// is then added to the cache.
		if (analyser == null || analyser.dijHandle == 0
				|| (analyser.naviHandle == 0 && analyser.routeHandle == 0)) {
			analyser = new FMNaviAnalyser(mapPath);
			FMNaviAnalyserCache.getFMNaviAnalyserCache().add(analyser);
		}

		return analyser;
	}

	/**
	 * 获取指定地图ID的分析对象
	 * 
	 * @param mapId 地图ID
	 * @return FMNaviAnalyser
	 * @throws FileNotFoundException 文件错误
	 * @throws FMObjectException 数据错误
	 */
	public static FMNaviAnalyser getFMNaviAnalyserById(String mapId)
			throws FileNotFoundException, FMObjectException {
		String mapPath = FMMapDataManager.getFMMapFilePath(mapId);
		return getFMNaviAnalyserByPath(mapPath);
	}

	public String getMapId() {
		return mapId;
	}

	/**
	 * The lists and the description builder are cleared even on a repeated call; only closing the
	 * native handles is guarded.
	 */
	public void release() {
		naviSteps.clear();
		naviResults.clear();
		descriptionBuilder.release();
		if (dijHandle == 0 || (naviHandle == 0 && routeHandle == 0)) {
			FMLog.i("FMNaviAnalyser#release", "already released...");
			return;
		}
		JniNavi.closeRC(naviHandle, dijHandle, routeHandle);
		naviHandle = 0;
		dijHandle = 0;
		routeHandle = 0;
	}

	/**
	 * 规划路径
	 * 
	 * @param startGroupId 起点楼层ID
	 * @param pointOne 起点坐标
	 * @param endGroupId 终点楼层ID
	 * @param pointTwo 终点坐标
	 * @param naviModule 路径规划算法
	 */
	public int analyzeNavi(int startGroupId, FMMapCoord pointOne,
			int endGroupId, FMMapCoord pointTwo, FMNaviModule naviModule) {
		// Invalid group ids return before any state is cleared, so the previous route's results
		// remain readable.
		if (startGroupId < 1 || endGroupId < 1) {
			return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
		}

		// Clearing every cached output here keeps descriptions of an earlier route from being
		// served for this one.
		naviResults.clear();
		naviDescriptionData.clear();
		descriptionReady = false;
		naviSteps.clear();
		int crossGroupPriority = 0;
		routeResult = JniNavi.calcuMixRouteEx(naviHandle, routeHandle,
				startGroupId, pointOne, endGroupId, pointTwo,
				crossGroupPriority, naviModule.getNaviModule());
		// On a database error the results stay empty; other failure codes still build results from
		// whatever the native side returns.
		if (routeResult == FMRouteCalcuResult.ROUTE_DATABASE_ERROR) {
			return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
		}
		naviResults = buildNaviResults(pointOne, pointTwo);
		return routeResult;
	}

	/**
	 * 规划路径
	 * 
	 * @param startGroupId 起点楼层ID
	 * @param pointOne 起点坐标
	 * @param endGroupId 终点楼层ID
	 * @param pointTwo 终点坐标
	 * @param setting 规划设置
	 * @return 规划结果码
	 */
	public int analyzeNavi(int startGroupId, FMMapCoord pointOne,
			int endGroupId, FMMapCoord pointTwo, FMRouteSetting setting) {
		if (startGroupId < 1 || endGroupId < 1) {
			return FMRouteCalcuResult.ROUTE_PARAM_ERROR;
		}

		naviResults.clear();
		naviDescriptionData.clear();
		descriptionReady = false;
		naviSteps.clear();
		// Unlike the other overload, the priority comes from the setting instead of defaulting to
		// 0.
		int crossGroupPriority = setting.getRouteCrossGroupPriority();
		routeResult = JniNavi.calcuMixRouteEx(naviHandle, routeHandle,
				startGroupId, pointOne, endGroupId, pointTwo,
				crossGroupPriority, setting.getNaviModule().getNaviModule());
		if (routeResult == FMRouteCalcuResult.ROUTE_DATABASE_ERROR) {
			return FMRouteCalcuResult.ROUTE_DATABASE_ERROR;
		}
		naviResults = buildNaviResults(pointOne, pointTwo);
		return routeResult;
	}

	/**
	 * 设置导航的语言，目前支持中文和英文
	 * 
	 * @param context 上下文
	 * @param language 中文"CH"或英文"EN"
	 * @return 是否设置成功
	 */
	public boolean setNaviLanguage(Context context, String language) {
		if (descriptionBuilder != null) {
			// Upper-casing lets "en" or "ch" pass; a null language throws here.
			language = language.toUpperCase();
			if (!language.equals("CH") && !language.equals("EN")) {
				FMLog.le("FMNaviAnalyser setNaviLanguage ERROR",
						"language must equals 'CH' or 'EN'");
				return false;
			}
			return descriptionBuilder.setLanguage(context, language);
		} else {
			FMLog.le("FMNaviAnalyser ERROR", "FMNaviAnalyser is not init");
			return false;
		}
	}

	/*
	 * 获取本次导航的结果
	 */
	public ArrayList<FMNaviResult> getNaviResults() {
		// ArrayList.clone is shallow: callers get their own list but share the FMNaviResult
		// objects.
		return (ArrayList<FMNaviResult>) naviResults.clone();
	}

	/*
	 * 获取导航过程中经过的楼层ID集合
	 */
	public int[] getNaviGroupIds() {
		// Group ids come only from a route whose code is ROUTE_SUCCESS; any other code gives null.
		if (this.routeResult == FMRouteCalcuResult.ROUTE_SUCCESS) {
			int[] groupIds = JniNavi.getNaviGroups(naviHandle, routeHandle);
			return groupIds;
		}
		FMLog.le("getNaviGroupIds ERROR", "check you analyzeNavi success or failure");
		return null;
	}

	private ArrayList<FMNaviResult> buildNaviResults(FMMapCoord pointOne, FMMapCoord pointTwo) {
		ArrayList<FMNaviResult> results = JniNavi.getNaviResults(naviHandle, routeHandle);
		int pathIndex = results.size();
		// pathMode chooses which caller points are attached: 0 both, 1 end only, 2 start only; it
		// is 0 unless changed.
		switch (this.pathMode) {
		case 0:
			// 起点结果
			if (pathIndex > 0) {
				// 添加start、end到路径节点
				results.get(0).getPointList().add(0, pointOne);
				results.get(pathIndex - 1).getPointList().add(pointTwo);
			}
			break;
		case 1:
			if (pathIndex > 0) {
				results.get(pathIndex - 1).getPointList().add(pointTwo);
			}
			break;
		case 2:
			if (pathIndex > 0) {
				results.get(0).getPointList().add(0, pointOne);
			}
			break;
		default:
			break;
		}
		return results;
	}

	/*
	 * 获取本次导航的总距离
	 */
	public double getSceneRouteLength() {
		if (this.routeResult == FMRouteCalcuResult.ROUTE_SUCCESS) {
			double length = JniNavi.getRouteLengthEx(naviHandle, routeHandle);
			return length;
		}
		FMLog.le("getNaviGroupIds ERROR", "check you analyzeNavi success or failure");
		// The long 0 is widened to 0.0; callers cannot tell a failed route from one of zero
		// length.
		return 0L;
	}

	/*
	 * 路径约束
	 * 
	 * @param pointOne
	 *            需要约束的点
	 * @param pointTwo
	 *            约束的点
	 * @param groupId
	 *            约束点对应的楼层ID
	 */
	public FMMapCoord pathConstraint(int groupId, FMMapCoord pointOne, FMMapCoord pointTwo) {

		FMMapCoord pointTemp = JniNavi.pathConstraint(dijHandle, groupId,
				pointOne, pointTwo);
		// When the native side finds no constrained point, the unconstrained pointTwo is returned
		// as is.
		if (pointTemp == null) {
			return pointTwo;
		}
		return pointTemp;
	}

	/*
	 * 显示关联的所有路径
	 */
	protected void showAllPath(final FMMap map, final String mapPath,
			final FMLineLayer layer, final int groupId) {
		if (map == null) {
			return;
		}

		// The native drawing runs on the GL thread, while updateMap is requested right after it is
		// queued.
		map.batchExecuteInGLThread(new Runnable() {
			public void run() {
				JniNavi.showAllPath(map.getViewHandle(), mapPath,
						layer.getLayerHandle(), groupId);

			}
		});
		map.updateMap();
	}

	/**
	 * 路径测试
	 * 
	 * @param groupId 地图楼层ID
	 * @param positions 点集合
	 * @param xy 测试位置点
	 */
	public double[] naviConstraint(int groupId,
			ArrayList<FMMapCoord> positions, FMMapCoord xy,
			FMMapCoord deviationPoint) {
		// The native array is returned unchanged; its layout is defined by the native side.
		double[] value = JniNavi
				.naviConstraint(dijHandle, positions, groupId, xy,
						deviationPoint);
		return value;
	}

	/**
	 * 获取路径规划的文本描述，仅包涵文本信息
	 * 
	 * @return 路径规划的文本描述
	 */
	public ArrayList<String> getNaviDescription() {
		// Without results there is nothing to describe, so an empty list is returned and the
		// builder is not touched.
		if (this.naviResults.isEmpty()) {
			return new ArrayList<String>(0);
		}

		// Descriptions are built at most once per route; analyzeNavi resets the flag.
		if (!this.descriptionReady) {
			descriptionBuilder.buildDescriptions(naviResults);
			descriptionReady = true;
		}

		// Steps are taken from the builder only while the cached list is empty, so this method
		// keeps the steps fetched first.
		if (naviSteps.isEmpty()) {
			naviSteps = descriptionBuilder.getNaviSteps();
		}
		ArrayList<String> descriptions = new ArrayList<String>(
				naviSteps.size());
		for (NaviStep step : naviSteps) {
			descriptions.add(step.getDescription());
		}
		return descriptions;
	}

	/**
	 * 获取路径规划的详细描述，包括位置信息
	 * 
	 * @return 路径规划的详细描述
	 */
	public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
		if (this.naviResults.isEmpty()) {
			return new ArrayList<FMNaviDescriptionData>(0);
		}

		if (!this.descriptionReady) {
			descriptionBuilder.buildDescriptions(naviResults);
			descriptionReady = true;
		}

		// 语言变化后重新生成描述
		if (naviDescriptionData.isEmpty() || naviSteps.isEmpty()
				|| !descriptionBuilder.getLanguage().equals(descriptionBuilder.builtLanguage)) {
			naviSteps = descriptionBuilder.getNaviSteps();
			naviDescriptionData.clear();
			for (NaviStep step : naviSteps) {
				FMNaviDescriptionData d = new FMNaviDescriptionData();
				// 复制数据
				d.startGroupId = step.startGroupId;
				d.endGroupId = step.endGroupId;
				d.startPoint = step.startPoint;
				d.endPoint = step.endPoint;
				d.distance = step.distance;
				d.angle = step.angle;
				d.description = step.description;
				naviDescriptionData.add(d);
			}
		}

		// The internal list itself is returned, not a copy, so changes made by the caller alter
		// the cached data.
		return naviDescriptionData;
	}

}
