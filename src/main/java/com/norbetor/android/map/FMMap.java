/*
 * Drives one map view: it owns the OpenGL view placed inside an FMMapView and opens map files by
 * id or by path. It loads themes, switches which floor groups are shown and animates camera moves,
 * passing the renderer's native view handle to JniView and JniScene for each of these. Opening
 * maps and themes is asynchronous: download managers and version checks post results to
 * messageHandler, which either queues a map path on the renderer or calls the init and theme
 * listeners. A theme is applied only once loadThemeIfReady sees themeLoadPending set and
 * mapLoadPending clear. Work that must run on the GL thread goes through batchExecuteInGLThread.
 * onDestroy tears down Java state first and releases the native handles last, on that thread.
 */
package com.norbetor.android.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.data.OnFMDownloadProgressListener;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMAnimationFactory;
import com.norbetor.android.map.animator.FMDecelerateInterpolator;
import com.norbetor.android.map.animator.FMInterpolator;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.OnFMAnimationEvent;
import com.norbetor.android.map.event.OnFMCameraChangedListener;
import com.norbetor.android.map.event.OnFMCompassListener;
import com.norbetor.android.map.event.OnFMMapChangeListener;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.map.layer.FMGroupProxy;
import com.norbetor.android.map.layer.FMLabelLayer;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 地图核心操作类
* 内含一个 {@link FMGLView}
*/
public class FMMap {

    /** 平面标注 =0 */
    public static final int AVOIDANCE_LABEL = 0;
    /** 立体模型 =1 */
    public static final int AVOIDANCE_FACILITY = 1;

    /**
     * 指北针
     */
	protected volatile FMCompass mCompass;
	/**
	 * 承载地图显示的视图
	 */
	private FMMapView mapView;
	/**
	 * 基于OPenGL ES渲染类，集合了地图控制接口
	 */
	private FMGLView glView;
	/**
	 * 当前视图模式
	 */
	private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    /**
     * 当前渲染模式
     */
	private FMRenderMode renderMode = FMRenderMode.RENDER_MODE_NORMAL;

    /** 背景色 */
    private AtomicInteger backgroundColor = new AtomicInteger(0xFFF1F2F7);

    /** 当前展示楼层id,通过setMultiDisplay 方法设置 */
    private int[] displayGroupIds = null;
	/* 当前聚焦楼层序列号 */
	private int focusIndex = -1;

    /**
     * 当前FM主题文件路径
     */
	private volatile String currentThemePath = null;
    /**
     * 当前FM主题ID
     */
	private String currentThemeId = null;

	/**
	 * 当前FM地图文件路径
	 */
	private String currentMapPath = null;

    /**
     * 当前地图id
     */
    private String currentMapId = null;
    /**
     * 下载中的地图id
     */
    private String downloadingMapId = null;
    /**
     * 是否在切换楼层
     */
    private boolean groupSwitching = false;
    /**
     * 已完成切换动画的楼层数
     */
    private int animatedGroupCount = 0;

    /* 渐变关系数组 */
    private float groupSpacing = -1; //渐变系数,<0即不渐变
    /**
     * Per-group opacities, set only by the alpha overloads of setMultiDisplay and cleared by the
     * others; applyGroupDisplay uses whether this is null, together with the sign of groupSpacing,
     * to pick which overload to re-run.
     */
    private float[] groupAlphas = null; // 不透明值组,

    /**
     * 图层代理
     */
    private FMLayerProxy layerProxy = null;
    /**
     * 楼层代理
     */
    private FMGroupProxy groupProxy = null;
    /**
     * 动画工厂
     */
    private FMAnimationFactory animationFactory = null;

    /**
     * Stored for other classes to read through the getters below; onDestroy sets them back to
     * null.
     */
    private OnFMMapClickListener mapClickListener = null;
    private OnFMMapLongPressListener longPressListener = null;

    /**
     * A single update listener, separate from the list in mapUpdateEvents that
     * registerMapUpdateEvent fills.
     */
    private OnFMMapUpdateEvent mapUpdateEvent = null;
    /**
     * Receives onMapInitFailure from most error cases of messageHandler, and onUpgrade from
     * handler case 0 and from the version check in openMapByPath; a true return from onUpgrade
     * stops the map from opening.
     */
    private OnFMMapInitListener initListener = null;
    /**
     * Gets onSuccess from handler case 23 and onFailure from the two theme error cases.
     */
    private OnFMMapThemeListener themeListener = null;
    private OnFMCompassListener compassListener = null;
    private OnFMCameraChangedListener cameraChangedListener = null;
    /**
     * Called synchronously by the camera methods, often when an animation has only been started,
     * so it can fire before the view has actually changed.
     */
    private OnFMMapChangeListener mapChangeListener;

    /** view发出观察者 */
    private Object componentObservable = null;

    /* 地图更新事件 */
    ArrayList<OnFMMapUpdateEvent> mapUpdateEvents = new ArrayList<OnFMMapUpdateEvent>();

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs FMMap, and that thread must have one. Every listener callback below runs on that
     * thread, whichever thread posted the message.
     */
    @SuppressLint("HandlerLeak") Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.what is either an FMErrorMsg code or a status code; map failures pass msg.obj
            // and the code to initListener, while the theme cases also adjust the two pending
            // flags.
            switch (msg.what)
            {
                // Posted by openMapById when the storage permission is missing; msg.obj already
                // holds the map file path.
                case FMErrorMsg.ERR_MAP_PERMISSION:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, FMErrorMsg.ERR_MAP_PERMISSION);
                    break;
                }
                // Unlike the other failure cases, msg.obj holds a map id here, so it is turned
                // into a file path before it is reported.
                case FMErrorMsg.ERR_NET:
                {
                    String path = FMMapDataManager.getFMMapFilePath((String) msg.obj);
                    if(initListener != null)
                        initListener.onMapInitFailure(path, FMErrorMsg.ERR_NET);
                    break;
                }
                // Reported with msg.obj used unchanged as the path and no extra logging.
                case 2069:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2069);
                    break;
                }
				// Download result. The bundle carries MAP_ID, MAP_NEED_NOTIFY, MAP_NEED_UPGRADE
				// and MAP_VERSION. With an init listener and the notify flag set, an
				// FMMapUpgradeInfo is built first; otherwise execution falls to the plain open
				// below.
				case 0:
	                Bundle bundle = msg.getData();
                    String id = bundle.getString("MAP_ID");

                    if(initListener != null)
                    {
                        boolean needNotify = bundle.getBoolean("MAP_NEED_NOTIFY");
                        boolean needUpgrade = bundle.getBoolean("MAP_NEED_UPGRADE");
                        if(needNotify)
                        {
                            FMMapUpgradeInfo info = new FMMapUpgradeInfo();
                            info.needUpgrade = needUpgrade;
                            info.mapId = id;
                            info.version = bundle.getInt("MAP_VERSION");
                            // Short-circuit evaluation means onUpgrade is asked only when
                            // needUpgrade is true; a true answer leaves the upgrade to the
                            // listener and opens nothing. Example: needNotify true and needUpgrade
                            // false builds the info, skips onUpgrade and opens the local file.
                            if(needUpgrade && initListener.onUpgrade(info))
                                break;
                            else
                                queueMapOpen(FMMapDataManager.getFMMapFilePath(id));

                            break;
                        }
                    }
					// Reached when there is no init listener or the notify flag is false.
					queueMapOpen(FMMapDataManager.getFMMapFilePath(id));
					break;
                // msg.obj goes straight to queueMapOpen as a file path, with no conversion from id
                // to path.
                case 1:
                    String mapID = (String)msg.obj;
                    queueMapOpen(mapID);
                    break;
                case FMErrorMsg.ERR_MAP_NOT_EXIST:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, FMErrorMsg.ERR_MAP_NOT_EXIST);
                    break;
                }
                case FMErrorMsg.ERR_MAP_FILE:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, FMErrorMsg.ERR_MAP_FILE);
                    break;
                }

                // theme handler
                case FMErrorMsg.ERR_THEME_FILE:
                    // Clearing both flags stops loadThemeIfReady from trying again.
                    // previousThemeId, the last theme found locally, becomes current again so that
                    // the getters and onResume point at it.
                    themeLoadPending.set(false);
                    mapLoadPending.set(false);
                    if(previousThemeId != null)
                    {
                        currentThemeId = previousThemeId;
                        currentThemePath = FMThemeDataManager.getFMThemeFilePath(currentThemeId);
                    }

                    String path3 = (String)msg.obj;
                    if(themeListener != null)
                        themeListener.onFailure(path3, FMErrorMsg.ERR_THEME_FILE);
                    break;
                // Same rollback as above; msg.obj is passed through getFMThemeFilePath before the
                // failure callback.
                case FMErrorMsg.ERR_THEME_NOT_EXIST:
                    themeLoadPending.set(false);
                    if(previousThemeId != null)
                    {
                        currentThemeId = previousThemeId;
                        currentThemePath = FMThemeDataManager.getFMThemeFilePath(currentThemeId);
                    }

                    mapLoadPending.set(false);

                    String errorName = (String)msg.obj;

                    if(themeListener != null)
                        themeListener.onFailure(FMThemeDataManager.getFMThemeFilePath(errorName), FMErrorMsg.ERR_THEME_NOT_EXIST);
                    break;
                // A theme file is ready at the path in msg.obj. Recording it and setting
                // themeLoadPending with mapLoadPending clear is exactly the state loadThemeIfReady
                // waits for; the render request gives it a chance to run.
                case 22:
                    String path2 = (String)msg.obj;
                    currentThemePath = path2;
                    currentThemeId = extractThemeId(path2);

                    themeLoadPending.set(true);
                    mapLoadPending.set(false);
                    updateMap();
                    break;
                // Posted by loadThemeIfReady after the native theme load succeeded; both flags end
                // cleared and onSuccess receives the path.
                case 23:
                    String path4 = (String)msg.obj;

                    currentThemePath = path4;
                    currentThemeId = extractThemeId(path4);
                    themeLoadPending.set(false);
                    mapLoadPending.set(false);

                    if(themeListener != null)
                        themeListener.onSuccess(path4);
                    break;

                // Posted by the open methods when FMSearchAnalyser cannot open the file, and
                // possibly forwarded from checkDataVersion; the SDK key, sha1 and package name are
                // logged before the failure is reported.
                case 2062:
                {
                    logAuthenticationError();
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2062);
                    break;
                }
                // Codes 2063, 2064 and 2066 only forward msg.obj as the path, without logging.
                case 2063:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2063);
                    break;
                }
                case 2064:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2064);
                    break;
                }
                // Like 2062, this code also writes the authentication details to the log.
                case 2065:
                {
                    logAuthenticationError();
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2065);
                    break;
                }
                case 2066:
                {
                    String path = (String)msg.obj;
                    if(initListener != null)
                        initListener.onMapInitFailure(path, 2066);
                    break;
                }
                // Any other code is dropped, so a non-zero result from checkDataVersion that
                // matches no case reaches no listener.
                default:
                    break;
            }
        }

    };

    /**
     * 当前地图支持的标注文本名称标识
     */
    private FMLableField labelField = FMLableField.NAME;

    /** 主题是否在加载 */
    AtomicBoolean themeLoadPending = new AtomicBoolean(false);
    /** 地图是否在打开 */
    AtomicBoolean mapLoadPending = new AtomicBoolean(false);
    /**
     * Theme id to roll back to. loadThemeById sets it only when the theme file is found locally,
     * and loadThemeByPath copies the current id into it when the given path is missing.
     */
    private String previousThemeId = null;
    /**
     * Id of the theme download started last, so the next loadThemeById can cancel it; the
     * constructor starts it at the default theme.
     */
    private String downloadingThemeId;

    /**
     * Builds both proxies, creates the GL view and stretches it over the map view, and selects the
     * default theme. No map is opened until openMapById or openMapByPath is called.
     */
    public FMMap(FMMapView view)
	{
        // The proxy constructors are looked up with getDeclaredConstructor and made accessible
        // with setAccessible, so they need not be public; each receives this map.
        try
        {
            /* 参考 构造器 FMLayerProxy(FMMap map) */
            Class<?> clz = Class.forName("com.norbetor.android.map.layer.FMLayerProxy");
            Constructor<?> constructor = clz.getDeclaredConstructor(FMMap.class);
            constructor.setAccessible(true);
            layerProxy = (FMLayerProxy) constructor.newInstance(this);

            clz = Class.forName("com.norbetor.android.map.layer.FMGroupProxy");
            constructor = clz.getDeclaredConstructor(FMMap.class);
            constructor.setAccessible(true);
            groupProxy = (FMGroupProxy) constructor.newInstance(this);
        }
        catch(Exception e)
        {
            // On failure the error is only logged; layerProxy or groupProxy then stays null, and
            // later calls through them throw NullPointerException.
            FMLog.le("FMMap#Construct", e.getMessage());
        }

	    this.mapView = view;
		this.glView = new FMGLView(mapView.getContext(), this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mapView.addView(glView, params);

		// The default theme becomes current before any map is open; downloadingThemeId starts at
		// the same id, so the first theme download through loadThemeById cancels any task under
		// that id.
		currentThemePath = FMThemeDataManager.getFMThemeFilePath(FMMapSDK.DEFAULT_THEME);
		currentThemeId = FMMapSDK.DEFAULT_THEME;
        downloadingThemeId = FMMapSDK.DEFAULT_THEME;

        JniView.setAllLoadFuc();
        animationFactory = FMAnimationFactory.getFactory();
	}

    /**
     * 动画工厂
     * @return FMAnimationFactory
     */
    public FMAnimationFactory getAnimationFactory() {
        return animationFactory;
    }

    /**
     * 获取 FMMapView
     * @return FMMapView
     */
	public FMMapView getFMMapView()
	{
		return mapView;
	}

    /**
     * FMap使用的地图二进制数据<br>
     * 含地图基本信息<br>
     * @see FMMapInfo
     * @return FMMapInfo
     */
    public FMMapInfo getFMMapInfo()
    {
        // Reads from the DB handle of currentMapPath; before any map is open getDBHandle yields 0.
        return JniScene.getFMMapInfo(getDBHandle());
    }

    /**
     * 判断地图第一次渲染是否完成
     * @return true 完成
     */
    public boolean getMapFirstRenderCompleted()
    {
        // Reports false while the renderer does not exist yet or after onDestroy has dropped the
        // GL view.
        return (getRender() == null) ? false : getRender().firstRenderCompleted.get();
    }

    /**
     * 刷新地图，重绘地图
     */
	public void updateMap()
	{
		// Only asks for a frame; after onDestroy's GL task sets glView to null this does nothing.
		if(glView != null)
            glView.requestRender();
    }

    /**
     * 恢复
     */
    public void onResume()
    {
        // Hands the current theme path to the renderer's theme adapter again; it dereferences
        // glView, so it must not run after onDestroy has finished.
        setThemeDirectory(currentThemePath);
    }

    /**
     * 释放共享对象，释放Java对象，清除图层，删除ContentView等
     */
    public void onDestroy()
    {
        // Order matters: listeners are cleared and downloads cancelled first so that no late
        // result reaches a listener, then Java-side state is reset while the view handle is still
        // valid, and the native objects are released last on the GL thread.
        if(flashModels != null)
            flashModels.clear();

        mapClickListener = null;
        longPressListener = null;
        mapUpdateEvent = null;
        initListener = null;
        themeListener = null;
        compassListener = null;
        cameraChangedListener = null;
        mapChangeListener = null;
		// Cancelling both managers' tasks, together with removeCallbacksAndMessages below, keeps
		// download results from arriving after teardown.
		FMMapDataManager.getDataManager().cancelAllDownloadTask();
        FMThemeDataManager.getDataManager().cancelAllDownloadTask();
        animationFactory.clear();
        mapUpdateEvents.clear();

        // resetMapState returns early when the view handle is 0, so it has to run before the GL
        // task below zeroes the handles.
        resetMapState();
        removeAll();
        groupProxy.clear();
        mapView.clearView();

        FMNaviAnalyserCache.getFMNaviAnalyserCache().clear();
        FMSearchAnalyserCache.getFMSearchAnalyserCache().clear();

        // A null token removes every pending message and callback from the handler.
        messageHandler.removeCallbacksAndMessages(null);
        mapView.fixInputMethodManagerLeak(mapView.getContext());
        clearMapView();
        unregisterComponentObserver();
        componentObservable = null;
        System.gc();
        // Queued after clearMapView's task, so the map is cleared before JniView.release. Zeroing
        // the handles makes getViewHandle return 0, and nulling glView turns
        // batchExecuteInGLThread and updateMap into no-ops.
        batchExecuteInGLThread(new Runnable()
        {
            public void run()
            {
                JniView.release(glView.getRender().viewHandle, glView.getRender().themeAdapter);
                FMLog.i("onDestroy", "map is destroyed!");

                glView.getRender().viewHandle = 0;
                glView.getRender().themeAdapter = 0;
                glView.getRender().sceneHandle = 0;

                mCompass = null;
                glView = null;
                mapView = null;
            }
        });
    }

    /**
     * 获取图层代理
     * @return {@link FMLayerProxy}
     */
    public FMLayerProxy getFMLayerProxy()
    {
        return layerProxy;
    }

    /**
     * 获取楼层代理
     * @return {@link FMGroupProxy}
     */
    public FMGroupProxy getFMGroupProxy()
    {
        return groupProxy;
    }

    /**
     * 添加图层到地图<br>
     * @param layer {@link FMLayer}
     */
    public void addLayer(FMLayer layer)
    {
        // A null layer is logged and ignored.
        if(layer == null)
        {
            FMLog.e("map add layer wrong", "layer is null");
            return ;
        }
        layerProxy.addLayer(layer);
    }

    /**
     * 添加图层到地图<br>
     * @param layer {@link FMLayer}
     * @param level 图层级别标识
     */
    public void addLayer(int level, FMLayer layer)
    {
        // A null layer is ignored without logging.
        if(layer == null)
            return;
        layerProxy.addLayer(level, layer);
    }

    /**
     * For each group listed in the map info, getFMGroup is called with its id (the result is not
     * kept) and the six per-group layers are added in a fixed order: extent, ground, model, label,
     * facility, external model.
     */
    void addAllGroupLayers()
    {
        ArrayList<FMGroupInfo> groups = getFMMapInfo().getGroups();
        int size = groups.size();

        for(int i = 0; i < size; ++i)
        {
            int groupIndex = groups.get(i).getGroupId();
            groupProxy.getFMGroup(groupIndex);

            addLayer(layerProxy.getFMExtentLayer(groupIndex));
            addLayer(layerProxy.getFMGroundLayer(groupIndex));
            addLayer(layerProxy.getFMModelLayer(groupIndex));
            addLayer(layerProxy.getFMLabelLayer(groupIndex));
            addLayer(layerProxy.getFMFacilityLayer(groupIndex));
            addLayer(layerProxy.getFMExternalModelLayer(groupIndex));
        }

    }

    /**
     * 参数中的图层是否已经在当前地图中
     * @param layer {@link FMLayer}
     * @return true 已经存在当前地图中
     */
    public boolean isContainFMLayer(FMLayer layer)
    {
        return getFMLayerProxy().isContainFMLayer(layer);
    }

    /**
     * 获取当前地图指定层级所有的图层
     * @param level 图层级别
     * @return {@link FMLayer}列表
     */
    public ArrayList<FMLayer> layers(int level)
    {
        return layerProxy.layers(level);
    }

    /**
     * 删除图层<br>
     * @param layer 待删除的层
     * @return true Successed, removed this layer from map
     */
    public boolean removeLayer(FMLayer layer)
    {
        return layerProxy.removeLayer(layer);
    }

    /**
     * 删除所有图层<br>
     */
    public void removeAll()
    {
        layerProxy.removeAll();
    }

    /**
     * 加载离线地图<br>
     * @param mapId 地图id
     * @param autoupgrade 指定更新方式
     */
    public void openMapById(String mapId, boolean autoupgrade)
    {
        // Opens a map by id. It checks the storage permission, records path and id, makes sure an
        // existing local file can be opened, cancels the previous map download, and then either
        // downloads (results come back through messageHandler) or, offline, opens the local copy.
        String path = FMMapDataManager.getFMMapFilePath(mapId);

        // check write permission
        boolean result = hasStoragePermission();
        if(result)
        {
            // Path and id are set before any asynchronous reply comes back, so getDBHandle and the
            // getters already refer to this map.
            currentMapPath = path;// 确保请求比返回优先处理
            currentMapId = mapId;
            componentObservable = createComponentObservable();

            // if exist ,make search
            if(new File(path).exists())
            {
                try
                {
                    // If the local file cannot be opened, 2062 is posted and the method returns
                    // without downloading or touching downloadingMapId.
                    FMSearchAnalyser.getFMSearchAnalyserByPath(path);
                }
                catch(Exception e)
                {
                    Message message = messageHandler.obtainMessage(2062);
                    message.obj = path;
                    messageHandler.sendMessage(message);

                    return ;
                }
            }

            // Cancelling the earlier map download keeps an older request from being opened over
            // this one.
            FMMapDataManager dataManager = FMMapDataManager.getDataManager();
            Context context = mapView.getContext();
            // 停止上一次下载地图
            if(downloadingMapId != null)
                dataManager.cancelDownloadTask(downloadingMapId);

            // getVersion returns 0 for a missing file, so the manager sees "no local copy".
            // Offline, queueMapOpen posts ERR_MAP_NOT_EXIST if the file is absent.
            if(dataManager.isNetworkAvailable(context))
                dataManager.download(context, mapId, getVersion(path), autoupgrade, messageHandler);
            else
                queueMapOpen(path);

            // Recorded on both the online and the offline path.
            downloadingMapId = mapId;
        }
        else // no permission
        {
            // Without permission the failure is posted so that initListener hears of it, and
            // nothing else happens.
            Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_MAP_PERMISSION);
            message.obj = path;
            messageHandler.sendMessage(message);
            FMLog.le("Open map ERROR", "NO Manifest.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 打开地图的同时请求加载 themeId 对应 第一次打开地图
     * @param mapId
     * @param autoupgrade
     * @param themeId (可为 null， 表示 默认主题 2001)
     */
    protected void openMapById(String mapId, boolean autoupgrade, String themeId)
    {
        // mapLoadPending is set before anything else so that loadThemeIfReady holds off on themes
        // while this map opens; loadThemeById on a local file clears it again.
        mapLoadPending.set(true);

        String path = FMMapDataManager.getFMMapFilePath(mapId);
        boolean result = hasStoragePermission();
        if(result)
        {
            currentMapPath = path;// 确保请求比返回优先处理
            currentMapId = mapId;
            componentObservable = createComponentObservable();

            // if exist make search
            if(new File(path).exists())
            {
                try
                {
                    FMSearchAnalyser.getFMSearchAnalyserByPath(path);
                }
                catch(Exception e)
                {
                    Message message = messageHandler.obtainMessage(2062);
                    message.obj = path;
                    messageHandler.sendMessage(message);

                    return ;
                }
            }

            FMMapDataManager dataManager = FMMapDataManager.getDataManager();
            Context context = mapView.getContext();
            // close last
            if(downloadingMapId != null)
                dataManager.cancelDownloadTask(downloadingMapId);
            // The theme download is cancelled too, through the map data manager and keyed by the
            // theme id.
            if(downloadingThemeId != null)
                dataManager.cancelDownloadTask(downloadingThemeId);

            if(dataManager.isNetworkAvailable(context))
                dataManager.download(context, mapId, getVersion(path), autoupgrade, messageHandler);
            else
            {
                // Offline only, the map is queued and the theme is requested right away; a null
                // themeId falls back to the default theme.
                queueMapOpen(path);

                // just for offline
                if(themeId == null)
                    loadThemeById(FMMapSDK.DEFAULT_THEME);
                else
                    loadThemeById(themeId);
            }

            downloadingMapId = mapId;
        }
        else // no permission
        {
            Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_MAP_PERMISSION);
            message.obj = path;
            messageHandler.sendMessage(message);
            FMLog.le("Open map ERROR", "NO Manifest.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 主题加载<br>
     * 使用JNI，加载指定主题<br>
     * Load theme, need download or loading theme exception.
     * @param themeId 主题ID
     */
    public void loadThemeById(String themeId)
    {
        // Path and id become current before the file is checked, which is why the failure cases in
        // messageHandler restore previousThemeId.
        currentThemePath = FMThemeDataManager.getFMThemeFilePath(themeId);
        currentThemeId = themeId;

        File file = new File(currentThemePath);

        // A theme already on disk only needs the flags set; loadThemeIfReady applies it when it
        // next runs.
        if(file.exists())
        {
            previousThemeId = themeId;

            themeLoadPending.set(true);
            mapLoadPending.set(false);

            updateMap();
            return ;
        }
        else
        {
            // check resource
            File zipTheme = new File(FMDataManager.getFMThemeResourceDirectory(), themeId + ".zip");

            // A bundled zip in the resource directory is unpacked into the theme directory and
            // deleted. An IOException is only logged, and if the theme file is still missing the
            // code falls through to the download.
            if(zipTheme.exists())
            {
                try
                {
                    FMFileUtils.decompressionZipFile(zipTheme, FMThemeDataManager.getFMThemeFileDirectory(themeId));
                    zipTheme.delete();
                }
                catch (IOException e)
                {
                    FMLog.le("FMMap#loadThemeById", e.getMessage());
                }

                if(new File(currentThemePath).exists())
                {
                    previousThemeId = themeId;
                    themeLoadPending.set(true);
                    mapLoadPending.set(false);
                    updateMap();
                    return ;
                }
            }
        }

        // Both flags are set so that loadThemeIfReady waits. Handler case 22 later clears
        // mapLoadPending once the file is ready, and either theme error case clears both flags.
        mapLoadPending.set(true);
        themeLoadPending.set(true);

        FMThemeDataManager dataManager = FMThemeDataManager.getDataManager();
        if(downloadingThemeId != null)
            dataManager.cancelDownloadTask(downloadingThemeId);

        // The previous theme download is cancelled before the new one starts; the result is posted
        // to messageHandler.
        dataManager.download(mapView.getContext(), themeId, messageHandler);
        downloadingThemeId = themeId;
    }

    /**
     * 使用JNI，加载指定主题<br>
     * 通过路径加载一个主题
     * Load theme, need download or loading theme exception.
     * @param themePath 主题路径
     */
	public void loadThemeByPath(String themePath)
	{
        // A missing path posts ERR_THEME_NOT_EXIST with the path as msg.obj. Copying
        // currentThemeId into previousThemeId makes the handler's rollback keep the theme that is
        // current now.
        File file  = new File(themePath);

        if(!file.exists())
        {
            Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_THEME_NOT_EXIST);
            message.obj = themePath;
            messageHandler.sendMessage(message);
            previousThemeId = currentThemeId;
            return ;
        }

        // The id is the file name without its last six characters (see extractThemeId); the flags
        // put the theme in the state loadThemeIfReady will apply.
        currentThemePath = themePath;
        currentThemeId = extractThemeId(themePath);

        // not init，middle status
        mapLoadPending.set(false);
        themeLoadPending.set(true);

		updateMap();
	}

    private boolean hasStoragePermission()
    {
        // Checks only the first entry of FMMapSDK.SDK_PERMISSIONS, for the calling process or this
        // app.
        int result = getFMMapView().getContext().checkCallingOrSelfPermission(FMMapSDK.SDK_PERMISSIONS[0]);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 加载地图，通过提供外部路径加载地图
     * @param path 地图路径
     */
	public void openMapByPath(final String path)
	{
        // check write permission
        boolean result = hasStoragePermission();
        if(result)
        {
            // The id is derived from the file name with FMFileUtils.getFMapId and may differ from
            // any id used by openMapById.
            currentMapPath = path;
            currentMapId = FMFileUtils.getFMapId(path);
            String mapId = currentMapId;
            componentObservable = createComponentObservable();

            // A missing file is reported through ERR_MAP_NOT_EXIST before any network work.
            if(!(new File(path).exists()))
            {
                Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_MAP_NOT_EXIST);
                message.obj = path;
                messageHandler.sendMessage(message);
                return ;
            }
            else
            {
                try
                {
                    // The file is opened through FMSearchAnalyser before a version check; failure
                    // is logged and reported as 2062.
                    FMSearchAnalyser.getFMSearchAnalyserByPath(path);
                }
                catch(Exception e)
                {
                    FMLog.le("FMMap#openMapByPath", e.getMessage());
                    Message message = messageHandler.obtainMessage(2062);
                    message.obj = path;
                    messageHandler.sendMessage(message);
                    return ;
                }
            }

            final FMMapDataManager manager = FMMapDataManager.getDataManager();
            if(manager.isNetworkAvailable(mapView.getContext()))
            {
                // The version check is asynchronous; its listener compares the local version with
                // newVersion and either asks initListener about an upgrade or queues the path on
                // the renderer.
                manager.checkDataVersion(mapView.getContext(), path, new OnFMMapDataVersionCheckListener() {
                    public void onMapDataCheck(int res, int newVersion) {
                        // Example: local version 3 and newVersion 5 with an init listener builds
                        // an info with version 5; onUpgrade returning true leaves the map
                        // unopened, false opens the current local file.
                        if(res == 0)
                        {
                            int version = getVersion(path);

                            if(version < newVersion && initListener != null)
                            {
                                FMMapUpgradeInfo info = new FMMapUpgradeInfo();
                                info.needUpgrade = true;
                                info.mapId = FMFileUtils.getFMapId(path);
                                info.version = newVersion;
                                if(initListener.onUpgrade(info))
                                    return ;
                            }

                            // The path is added straight to the renderer queue; the file's
                            // existence was already checked above, so queueMapOpen is not needed.
                            glView.getRender().queueOpenMap.add(path);
                            updateMap();
                        }
                        else
                        {
                            // A non-zero result is sent as msg.what, so the handler's matching
                            // error case reports it with this path.
                            Message message = messageHandler.obtainMessage(res);
                            message.obj = path;
                            messageHandler.sendMessage(message);
                        }
                    }
                });

                // Set only on the online path; the offline branch leaves downloadingMapId
                // unchanged.
                downloadingMapId = mapId;
            }
            else // 本地离线地图
            {
                glView.getRender().queueOpenMap.add(path);
                updateMap();
            }
        }
        else // request permission
        {
            // Unlike openMapById, a missing permission here is only logged, and initListener is
            // never told.
            FMLog.le("Open map ERROR", "NO Manifest.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * 手动下载
     * @param upgradeInfo {@link FMMapUpgradeInfo}
     * @param listener {@link OnFMDownloadProgressListener}
     */
    public void upgrade(FMMapUpgradeInfo upgradeInfo, OnFMDownloadProgressListener listener)
    {
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context context = mapView.getContext();
        // Without a network nothing happens and the progress listener is never called.
        if(dataManager.isNetworkAvailable(context))
            dataManager.upgrade(context, upgradeInfo, listener, messageHandler);
    }

    /**
     * 获取指定地图的版本号
     * @param path 地图路径
     * @return 地图版本号
     */
    public static int getVersion(String path)
    {
        // Returns 0 when the file is missing or when opening it or reading the version throws;
        // callers treat 0 as having no local version.
        if(new File(path).exists())
        {
            try
            {
                long handle = FMSearchAnalyser.getFMSearchAnalyserByPath(path).getDBHandle();
                return JniScene.getMapDataVersion(handle, path);
            }
            catch(Exception e)
            {
                // ignored, falls back to version 0
            }
        }

        return 0;
    }

    private void queueMapOpen(String mapPath)
    {
        // A missing file turns into ERR_MAP_NOT_EXIST for initListener; otherwise the path joins
        // the renderer's open queue and a frame is requested. After onDestroy the path is not
        // queued.
        if(!(new File(mapPath).exists()))
        {
            Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_MAP_NOT_EXIST);
            message.obj = mapPath;
            messageHandler.sendMessage(message);
        }
        else
        {
            if(glView != null)
                glView.getRender().queueOpenMap.add(mapPath);
            updateMap();
        }
    }

    /**
     * 获取待显示地图的图层ID
     * @return 待显示地图的图层ID[]
     */
    public int[] getDisplayGroupIds()
    {
        // Before any setMultiDisplay call, the display list is just the native focus group, for
        // example {2} when group 2 has focus.
        if(displayGroupIds == null)
        {
            return new int[] { getFocusGroupId() };
        }

        return displayGroupIds;
    }

    /**
     * 获取当前地图的所有楼层ID集合<br>
     * @return 地图图层id数组
     */
    public int[] getMapGroupIds()
    {
        // Ids come back in the order that the map info lists its groups; an empty group list gives
        // an empty array.
        ArrayList<FMGroupInfo> groups = getFMMapInfo().getGroups();
        int size = groups.size();

        int[] groupIds = new int[size];

        for(int i = 0 ; i < size; ++i)
            groupIds[i] = groups.get(i).getGroupId();

        return groupIds;
    }

    /**
     * 获取当前聚焦楼层ID<br>
     * @return 图层 ID
     */
    public int getFocusGroupId()
    {
        return JniView.getFocusGroupID(getViewHandle());
    }

    /**
     * 得到  focusIndex
     * @return focusIndex
     */
    public int getFocus() {
        // With no index recorded yet (-1), the focus group id minus one is returned; focus group 3
        // gives 2.
        if (focusIndex == -1)
            return getFocusGroupId() - 1;
        else
            return focusIndex;
    }

    /**
     * 设置待显示地图图层ID<br>
     * @param groupIds 图层ID
     * @param focusIndex 聚焦对象指向
     * @param listener {@link OnFMSwitchGroupListener}
     */
    public void setMultiDisplay(int[] groupIds, int focusIndex, OnFMSwitchGroupListener listener)
    {
        // Clearing spacing and alphas makes applyGroupDisplay choose this overload later. The
        // focusIndex argument only reaches the native call; the field is left as it is, so callers
        // such as setFocusByGroupId set it first.
        this.displayGroupIds = groupIds;
        this.groupSpacing = -1;
        groupAlphas = null;
        // groupSwitching stays true only during this synchronous switch; setFocusByGroupIdAnimated
        // refuses to start while it is set.
        groupSwitching = true;

        if(listener != null)
            listener.beforeGroupChanged();

        JniView.setMultiDisplay(getViewHandle(), groupIds, focusIndex);
        // Line markers are removed on every group switch in each overload, between the native
        // switch and afterGroupChanged.
        removeLineMarkers();

        if(listener != null)
            listener.afterGroupChanged();

        updateMap();
        groupSwitching = false;

        // Observers are notified after the render request, then the native camera info is
        // refreshed.
        notifyFloorSwitched();
        JniView.updateCameraInfo(getViewHandle());
    }

    /**
     * 设置离线地图渐变坐标系索引号<br>
     * 仅设置最大透明度的图层索引
     *
     * @param groupIds   图层Id
     * @param spacing    渐变系数
     * @param focusIndex 聚焦对象指向
     * @param listener   {@link OnFMSwitchGroupListener}
     */
    public void setMultiDisplay(int[] groupIds, float spacing, int focusIndex, OnFMSwitchGroupListener listener)
    {
        // Stores focusIndex and spacing, so that applyGroupDisplay re-runs this overload while
        // groupAlphas stays null.
        this.displayGroupIds = groupIds;
        this.focusIndex = focusIndex;
        this.groupSpacing = spacing;
        groupAlphas = null;

        if(listener != null)
            listener.beforeGroupChanged();

        JniView.setMultiDisplayWithSpace(getViewHandle(), groupIds, spacing, focusIndex);
        removeLineMarkers();

        if(listener != null)
            listener.afterGroupChanged();

        updateMap();
        notifyFloorSwitched();
        JniView.updateCameraInfo(getViewHandle());
    }

    /**
     * 设置离线地图渐变坐标系索引号<br>
     * 直接设置渐变透明度
     * @param groupIds 图层Id
     * @param alphas 渐变透明度，数量必须与groupIds相同
     * @param listener {@link OnFMSwitchGroupListener}
     */
    public void setMultiDisplay(int[] groupIds, float[] alphas, OnFMSwitchGroupListener listener)
    {
        this.displayGroupIds = groupIds;
        this.focusIndex = 0;
        this.groupSpacing = -1;
        this.groupAlphas = alphas;

        // 执行切换之前让外部处理
        if(listener != null)
            listener.beforeGroupChanged();

        // focusIndex becomes the position of the current native focus group in groupIds, and stays
        // 0 if it is absent; for groupIds {1, 2, 3} with group 2 focused it is 1. getFocusGroupId
        // is read anew on every iteration.
        for(int i = 0; i < groupIds.length; i++)
        {
            if(groupIds[i] == getFocusGroupId())
            {
                this.focusIndex = i;
                break;
            }
        }

        // The Javadoc requires alphas to have as many entries as groupIds.
        JniView.setMultiDisplayWithAlpha(getViewHandle(), groupIds, alphas, focusIndex);
        removeLineMarkers();

        if(listener != null)
            listener.afterGroupChanged();

        updateMap();
        notifyFloorSwitched();
        JniView.updateCameraInfo(getViewHandle());
    }

    /**
     * 设置离线地图渐变坐标系索引号<br>
     * 直接设置渐变透明度、渐变系数
     * @param groupIds 图层
     * @param alphas 透明度
     * @param spacing 渐变系数
     * @param listener {@link OnFMSwitchGroupListener}
     */
    public void setMultiDisplay(int[] groupIds, float[] alphas, float spacing, OnFMSwitchGroupListener listener)
    {
        this.displayGroupIds = groupIds;
        this.focusIndex = 0;
        this.groupSpacing = spacing;
        this.groupAlphas = alphas;

        if(listener != null)
            listener.beforeGroupChanged();

        // Same focus lookup as the alpha-only overload: the index of the native focus group, or 0.
        for(int i = 0; i < groupIds.length; i++)
        {
            if(groupIds[i] == getFocusGroupId())
            {
                this.focusIndex = i;
                break;
            }
        }

        JniView.setMultiDisplayWithAlphaWithSpace(getViewHandle(), groupIds, spacing, alphas, focusIndex);
        removeLineMarkers();

        if(listener != null)
            listener.afterGroupChanged();

        updateMap();
        notifyFloorSwitched();
        JniView.updateCameraInfo(getViewHandle());
    }

    /**
     * 根据图层ID聚焦<br>
     * 根据 {@link FMMap#getDisplayGroupIds()}与 {@link FMMap#getMapGroupIds()} ID获取焦点
     *
     * @param groupId 待聚焦图层 ID
     * @param listener {@link OnFMSwitchGroupListener}
     */
    public void setFocusByGroupId(int groupId, OnFMSwitchGroupListener listener)
    {
        // 判断是当前楼层
        if(groupId <= 0 && groupId == getFocusGroupId())
            return;

        // The early return only applies when groupId is 0 or negative and already focused; a
        // positive id that is already focused still redraws. Running gesture animations are
        // stopped first.
        mapView.stopGestureAnimation();

        int[] ids = getDisplayGroupIds();
        int size = ids.length;

        // If groupId is not among the display ids, focusIndex keeps its previous value.
        for(int i = 0; i < size; i++)
        {
            if(ids[i] == groupId)
            {
                focusIndex = i;
                break;
            }
        }

        // With fewer than two displayed groups, the new id becomes the only displayed group
        // through whichever overload the stored spacing and alphas select; otherwise the same
        // display list is re-sent with the new focus index.
        if(size < 2)
            applyGroupDisplay(new int[] { groupId }, focusIndex, listener);
        else
            setMultiDisplay(getDisplayGroupIds(), focusIndex, listener);
    }

    /**
     * 根据图层ID聚焦并带动画<br>
     * 根据 {@link FMMap#getDisplayGroupIds()}与 {@link FMMap#getMapGroupIds()} ID获取焦点
     * @param groupId 待聚焦图层 ID
     * @param interpolator {@link FMInterpolator}
     * @param listener {@link OnFMSwitchGroupListener}
     */
    public void setFocusByGroupIdAnimated(final int groupId, FMInterpolator interpolator, OnFMSwitchGroupListener listener)
    {
        // 判断是当前楼层
        if(groupId <= 0 && groupId == getFocusGroupId())
            return;

        mapView.stopGestureAnimation();

        // A switch that is already running, synchronous or animated, makes this call a no-op.
        if(groupSwitching) return;

        int[] ids = getDisplayGroupIds();
        final int size = ids.length;
        // Starts from the current focusIndex, so an id that is not displayed keeps the focus where
        // it is.
        int newIndex = focusIndex;

        for(int i = 0; i < size; i++)
        {
            if(ids[i] == groupId)
            {
                newIndex = i;
                break;
            }
        }

        // A single displayed group switches without animation, just like setFocusByGroupId.
        if(size < 2)
        {
            applyGroupDisplay(new int[] { groupId }, newIndex, listener);
            groupSwitching = false;
            return ;
        }

        groupSwitching = true;
        // Native statuses (alpha and position) for every displayed group are taken twice, with the
        // current and with the new focus index; the animation runs each group from the first to
        // the second.
        ArrayList<FMGroupStatus> statues0 = JniScene.getStatuesForGroups(getViewHandle(),
                ids, groupSpacing, this.focusIndex);

        ArrayList<FMGroupStatus> statues1 = JniScene.getStatuesForGroups(getViewHandle(),
                ids, groupSpacing, newIndex);

        // Each group animation's afterAnimation increments this counter, and the one that brings
        // it to size finishes the switch.
        animatedGroupCount = 0;

        // 执行切换之前让外部处理
        if(listener != null)
            listener.beforeGroupChanged();

        final OnFMSwitchGroupListener finalListener = listener;
        
        for(int i = 0; i < size; i++)
        {
            final FMGroup group = getFMGroupProxy().getFMGroup(ids[i]);

            // Each group animates under the name anim_fm_floor_ plus its group id. A new animation
            // gets its interpolator and listener here; one that still exists under that name is
            // reused with the interpolator and listener it already has.
            final FMValueAnimation anim = animationFactory.getFMValueAnimation("anim_fm_floor_" + group.getGroupId());
            FMValueAnimation fnimation = anim;
            if( anim == null)
            {
                FMValueAnimation temp = animationFactory.createFMValueAnimation("anim_fm_floor_" + group.getGroupId());
                temp.setInterpolator(interpolator);

                temp.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener()
                {
                    public void beforeAnimation(String name)
                    {

                    }

                    public void updateAnimationFrame(String name,
                            Object startValue, Object endValue)
                    {
                        FMMapCoord v = (FMMapCoord) endValue;
                        // Frame values pack the group's alpha into x and its z offset into z, with
                        // y fixed at 0, so one position animation drives both.
                        JniScene.groupTranslate(group.getHandle(), 0, 0, (float) v.z);
                        JniScene.alpha(group.getHandle(), (float) v.x);
                        updateMap();
                    }

                    public void afterAnimation(String name)
                    {
                        // The last group to finish removes line markers, calls afterGroupChanged,
                        // clears groupSwitching and refreshes observers and the camera.
                        ++animatedGroupCount;
                        if(animatedGroupCount >= size)
                        {
                            // 删除离线地图组的引导线
                            removeLineMarkers();
                            // 执行切换之后让外部处理
                            if(finalListener != null)
                                finalListener.afterGroupChanged();

                            groupSwitching = false;
                            notifyFloorSwitched();
                            JniView.updateCameraInfo(getViewHandle());
                        }

                        // Each animation is destroyed when it ends, so the next switch creates it
                        // again with its own listener and size.
                        animationFactory.destroyFMValueAnimation(name);
                    }
                });
                fnimation = temp;
            }

            // Groups farther from the old focus take longer: with focusIndex 0, group 3 runs 3 *
            // 50 + 500 = 650 ms.
            fnimation.setDuration(Math.abs(i - focusIndex) * 50 + 500);

            FMMapCoord start = new FMMapCoord(statues0.get(i).alpha, 0,
                    statues0.get(i).position.z);
            FMMapCoord to = new FMMapCoord(statues1.get(i).alpha, 0,
                    statues1.get(i).position.z);

            fnimation.ofPosition(start, to).start();
        }

        statues0.clear();
        statues1.clear();

        // Observers are notified and focusIndex moves to the target as soon as the animations
        // start, before any of them has finished.
        notifyFloorSwitched();
        focusIndex = newIndex;
    }

    /**
     * Picks the setMultiDisplay overload that matches the stored state: spacing below 0 with no
     * alphas uses the plain one, spacing below 0 with alphas the alpha one, spacing of 0 or more
     * with no alphas the spacing one, and both together the combined one.
     */
    private void applyGroupDisplay(int[] ids, int newIndex, OnFMSwitchGroupListener listener)
    {
        // 更新地图，设置当前聚焦图层
        if(groupSpacing < 0)
        {
            if(groupAlphas == null)
                setMultiDisplay(ids, newIndex, listener);
            else
                setMultiDisplay(ids, groupAlphas, listener);
        }
        else
        {
            if(groupAlphas == null)
                setMultiDisplay(ids, groupSpacing, newIndex, listener);
            else
                setMultiDisplay(ids, groupAlphas, groupSpacing, listener);
        }
    }

    /**
     * 按屏上点 源、目的平移地图<br>
     * <p/>
     * Make trans for another point.
     *
     * @param from 起点屏幕像素坐标
     * @param to 终点屏幕像素坐标
     */
    void translateByScreenCoord(FMScreenCoord from, FMScreenCoord to)
    {
        // Moves the map so that the screen point from lands at to, then notifies mapChangeListener
        // without requesting a render.
        JniView.translate(getViewHandle(), from, to);
        if(mapChangeListener != null) mapChangeListener.onMapChange(this);
    }

    /**
     * 根据地图坐标平移<br>
     *
     * @param from    开始（x,y)
     * @param to      结束（x,y)
     * @param animate 是否启用动画
     */
    public void move(FMMapCoord from, FMMapCoord to, boolean animate)
    {
        moveWithAnimation(from, to, animate, null);
    }

    /**
     * 根据地图坐标平移
     * @param from 开始（x,y)
     * @param to 结束（x,y)
     * @param event 平移动画事件
     */
    public void move(FMMapCoord from, FMMapCoord to, OnFMAnimationEvent event)
    {
        moveWithAnimation(from, to, true, event);
    }

	/**
	 * Any running anim_fm_move animation is stopped and destroyed, so a new move replaces the old
	 * one. Each frame translates by FMMath.subtract of the frame's end and start values, over 800
	 * ms with deceleration.
	 */
	private void moveWithAnimation(FMMapCoord from, FMMapCoord to, boolean animate, final OnFMAnimationEvent event)
	{
        mapView.stopGestureAnimation();

        if(animate)
        {
            FMValueAnimation animation = animationFactory.getFMValueAnimation("anim_fm_move");
            if(animation != null)
            {
                animation.stop();
                animationFactory.destroyFMValueAnimation(animation.getName());
            }

            animation = animationFactory.createFMValueAnimation("anim_fm_move");
            animation.setInterpolator(new FMDecelerateInterpolator());

            animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener()
            {
                public void beforeAnimation(String name)
                {
                    if(event != null)
                        event.onAnimationStart();
                }

                public void updateAnimationFrame(String name, Object startValue, Object endValue)
                {
                    FMMapCoord from = (FMMapCoord) startValue;
                    FMMapCoord to = (FMMapCoord) endValue;

                    JniView.translateWithChangedMapCoord(getViewHandle(), FMMath.subtract(to, from));
                    updateMap();
                }

                public void afterAnimation(String name)
                {
                    if(event != null)
                        event.onAnimationEnd();
                }
            });

            animation.ofPosition(from, to).setDuration(800L).start();
        }
        else
        {
            // Without animation the shift is applied at once, through the renderer's view handle.
            JniView.translateWithChangedMapCoord(glView.getRender().viewHandle, FMMath.subtract(to, from));
            updateMap();
        }
		
		// Fires when the move is set up, not when an animation finishes.
		if(mapChangeListener != null)
		    mapChangeListener.onMapChange(this);
	}

    /**
     * 移动至某点与中心重合
     * @param to {@link FMMapCoord}
     * @param animate true 启用动画
     */
	public void moveToCenter(final FMMapCoord to, final boolean animate)
    {
		// All of the work is queued on the GL thread. The animated path reads the centre there and
		// animates from to towards the centre; the plain path uses the native translateTo.
		batchExecuteInGLThread(new Runnable()
        {
			public void run() {
				if(animate)
                {
					FMMapCoord center = JniView.getMapCenter(getViewHandle());
					move(to, center, true);
				}
                else
                {
					JniView.translateTo(getViewHandle(), to);
					updateMap();
				}
			}
		});
		// Fires as soon as the task is queued, before the GL thread has moved the map.
		if(mapChangeListener != null)
		    mapChangeListener.onMapChange(this);
	}

    /**
     * 移动至某点与中心重合并附带事件
     * @param to {@link FMMapCoord}
     * @param event 事件
     */
    public void animateMoveToCenter(FMMapCoord to, OnFMAnimationEvent event)
    {
        // Reads the centre on the calling thread instead of queuing, then animates from to towards
        // it with the caller's event.
        FMMapCoord center = JniView.getMapCenter(getViewHandle());
        moveWithAnimation(to, center, true, event);
    }

    /**
     * 移动至某点与中心重合
     * @param to {@link FMMapCoord}
     */
	public void setMapCenter(final FMMapCoord to)
    {
		moveToCenter(to, false);
	}

    /**
     * 获取当前地图中心点地图坐标
     * @return {@link FMMapCoord}
     */
	public FMMapCoord getMapCenter()
	{
        return JniView.getMapCenter(getViewHandle());
    }

    /**
     * 旋转地图<br>
     * @param angle 旋转角度
     */
	void rotateMap( float angle )
	{
		// rotateMap, inclineMap and zoomMap apply an incremental native change and notify
		// mapChangeListener, but none of them requests a render; the animation frames that call
		// zoomMap call updateMap afterwards.
		JniView.rotate( getViewHandle(), angle );
        if(mapChangeListener != null)
            mapChangeListener.onMapChange(this);
    }

    /**
     * 倾斜地图<br>
     * @param angle 倾斜角度
     */
	void inclineMap( float angle )
	{
		JniView.incline( getViewHandle(), angle );
        if(mapChangeListener != null) mapChangeListener.onMapChange(this);
    }

    /**
     * 缩放地图<br>
     * @param scale 缩放比例
     */
	void zoomMap( float scale )
	{
        JniView.zoom( getViewHandle(), scale );
        if(mapChangeListener != null) mapChangeListener.onMapChange(this);
    }

    /**
     * 缩小地图<br>
     */
	public void zoomOut()
	{
		// Animates the value from 1 to 0.5; zoomIn below uses 1 to 1.5.
		animateZoomScale(1, 0.5, null);
	}

    /**
     * 放大地图<br>
     */
	public void zoomIn()
	{
		animateZoomScale(1, 1.5, null);
	}

    /**
     * Shares the name anim_fm_zoom with animateZoomLevelTo, so starting either one stops and
     * destroys the other.
     */
    private void animateZoomScale(double from, double to, final OnFMAnimationEvent event)
	{
        mapView.stopGestureAnimation();

        FMValueAnimation animation = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if(animation != null)
        {
            animation.stop();
            animationFactory.destroyFMValueAnimation(animation.getName());
        }

        animation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        animation.setInterpolator(new FMDecelerateInterpolator());

        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener()
        {
            public void beforeAnimation(String name)
            {
                if(event != null)
                    event.onAnimationStart();
            }

            public void updateAnimationFrame(String name, Object startValue, Object endValue)
            {
                Double start = (Double) startValue;
                Double end = (Double) endValue;

                // The frame's end value divided by its start value is passed to zoomMap as a
                // scale; a start of 1.0 and an end of 0.75 gives 0.75.
                float scale = end.floatValue() / start.floatValue();
                zoomMap(scale);

                updateMap();
            }

            public void afterAnimation(String name)
            {
                if(event != null)
                    event.onAnimationEnd();
            }
        });

        animation.ofDouble(from, to).setDuration(500L).start();
	}

    /**
     * Unlike animateZoomScale, each frame sets the absolute level taken from the frame's end
     * value.
     */
    private void animateZoomLevelTo(double from, double to, final OnFMAnimationEvent event)
    {
        mapView.stopGestureAnimation();

        FMValueAnimation animation = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if(animation != null)
        {
            animation.stop();
            animationFactory.destroyFMValueAnimation(animation.getName());
        }

        animation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        animation.setInterpolator(new FMDecelerateInterpolator());

        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            public void beforeAnimation(String name) {
                if(event != null)
                    event.onAnimationStart();
            }

            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                float level = ((Double) endValue).floatValue();

                JniView.setZoomLevel(getViewHandle(), level);
                updateMap();
            }

            public void afterAnimation(String name) {
                if(event != null)
                    event.onAnimationEnd();
            }
        });

        animation.ofDouble(from, to).setDuration(500L).start();
    }

    /**
     * 设置地图级别<br>
     * 直接或通过动画设置地图级别
     * @param zoomLevel 待设置的地图级别
     * @param animate true 启用动画
     */
    public void setZoomLevel(float zoomLevel, boolean animate)
    {
        // Equality is tested before clamping. With a range of [15, 22], current level 22 and a
        // request of 25, the request clamps to 22 and a zero-length change still runs.
        float currentLevel = JniView.getZoomLevel(getViewHandle());

        if(currentLevel == zoomLevel)
            return ;

        float[] zoomRange = JniView.getZoomLevelRange(getViewHandle());
        zoomLevel = (float)FMMath.clamp(zoomLevel, zoomRange[0], zoomRange[1]);

        if(animate)
            animateZoomLevelTo(currentLevel, zoomLevel, null);
        else
        {
            JniView.setZoomLevel(getViewHandle(), zoomLevel);
            updateMap();
        }

        // Fires immediately, even when the level is still animating.
        if(mapChangeListener != null)
            mapChangeListener.onMapChange(this);
    }

    /**
     *  设置地图级别并带动画，范围在 getZoomLevelRange()内
     * @param zoomLevel 地图级别
     * @param event     动画事件 {@link OnFMAnimationEvent}
     */
    public void animateZoomLevel(float zoomLevel, OnFMAnimationEvent event)
    {
        float currentLevel = JniView.getZoomLevel(getViewHandle());

        // When nothing changes, only onAnimationEnd is called, with no matching onAnimationStart.
        if(currentLevel == zoomLevel)
        {
            if(event != null)
                event.onAnimationEnd();
            return ;
        }

        float[] levelRanges = JniView.getZoomLevelRange(getViewHandle());
        zoomLevel = (float)FMMath.clamp(zoomLevel, levelRanges[0], levelRanges[1]);
        animateZoomLevelTo(currentLevel, zoomLevel, event);
    }

    /**
     * 带动画同时缩放并平移地图<br>
     * @param zoomLevel 级别
     * @param start 开始 (x,y)地图坐标
     * @param end 结束 (x,y)地图坐标
     * @param event {@link OnFMAnimationEvent}
     */
    public void animateZoomAndMove(float zoomLevel, FMMapCoord start, FMMapCoord end, final OnFMAnimationEvent event)
    {
        mapView.stopGestureAnimation();

        // The current zoom level is captured as the starting z, so one position animation carries
        // both the map offset and the zoom level.
        float distanceZLevel = JniView.getZoomLevel(getViewHandle());
        float[] zLevelRange = JniView.getZoomLevelRange(getViewHandle());
        zoomLevel = (float) FMMath.clamp(zoomLevel, zLevelRange[0], zLevelRange[1]);
        FMMapCoord fromLevel = new FMMapCoord(start.x, start.y, distanceZLevel);
        FMMapCoord toLevel = new FMMapCoord(end.x, end.y, zoomLevel);

        FMValueAnimation animation = animationFactory.getFMValueAnimation("anim_fm_zoom_move");
        if(animation != null)
        {
            animation.stop();
            animationFactory.destroyFMValueAnimation(animation.getName());
        }

        animation = animationFactory.createFMValueAnimation("anim_fm_zoom_move");
        animation.setInterpolator(new FMDecelerateInterpolator());

        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            public void beforeAnimation(String name) {
                if(event != null)
                    event.onAnimationStart();
            }

            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                FMMapCoord start = (FMMapCoord) startValue;
                FMMapCoord end = (FMMapCoord) endValue;
                float zLevel = (float)end.z;
                // z is zeroed on the frame values after the level is read, so the translation
                // works in the plane only.
                start.z = 0;
                end.z = 0;

                JniView.setZoomLevel(getViewHandle(), zLevel);
                JniView.translateWithChangedMapCoord(getViewHandle(), FMMath.subtract(end, start));
                // This animation notifies mapChangeListener on every frame, unlike the other
                // camera animations.
                if(mapChangeListener != null)
                    mapChangeListener.onMapChange(FMMap.this);
                updateMap();
            }

            public void afterAnimation(String name) {
                if(event != null)
                    event.onAnimationEnd();
            }
        });

        animation.ofPosition(fromLevel, toLevel).setDuration(800L).start();
    }

    /**
     * 设置标尺比率<br>
     * 范围 getRulerRatioRange()
     * @param rulerRatio
     */
    public void setRulerRatio(float rulerRatio)
    {
        // The ratio is passed on without clamping here; the Javadoc points to getRulerRatioRange
        // for the allowed range.
        JniView.setRulerRatio(getViewHandle(), rulerRatio);
        updateMap();

        if(mapChangeListener != null)
            mapChangeListener.onMapChange(this);
    }

    /**
     * 获取当前地图级别<br>
     * @return 地图级别
     */
    public float getZoomLevel()
    {
        return JniView.getZoomLevel(getViewHandle());
    }

    /**
     * 获取当前标尺比率<br>
     * @return 标尺比率 ratio.
     */
    public float getRulerRatio()
    {
        return JniView.getRulerRatio(getViewHandle());
    }

    /**
     * 动态设置地图的一对缩放极值<br>
     * @param min 最小值
     * @param max 最大值
     */
    public void setZoomLevelRange(float min, float max)
    {
        JniView.setZoomLevelRange(getViewHandle(), min, max);
    }

    /**
     * 动态设置地图的一对标尺比例极值<br>
     * @param min 最小值
     * @param max 最大值
     */
    public void setRulerRatioRange(float min, float max)
    {
        JniView.setRulerRatioRange(getViewHandle(), min, max);
    }

    /**
     * 查询当前视口下缩放等级的一对极值<br>
     * @return 最小值,最大值
     */
    public float[] getZoomLevelRange()
    {
        return JniView.getZoomLevelRange(getViewHandle());
    }

    /**
     * 查询当前视口下标尺比率的一对极值<br>
     */
    public float[] getRulerRatioRange()
    {
        return JniView.getRulerRatioRange(getViewHandle());
    }

    /**
     * 获取地图倾斜角度<br>
     * <p/>
     * get tilt angle, for 3D view.
     *
     * @return 地图倾斜角度
     */
    public final float getTiltAngle()
    {
        return JniView.getTiltAngle(getViewHandle());
    }

    /**
     * 设置地图倾斜角度<br>
     * 2D模式下无效<br>
     * <p/>
     * set tilt angle, for 3D view.
     *
     * @param fAngle 倾斜角度（度）
     */
    public void setTiltAngle(float fAngle)
    {
        // Ignored in 2D mode; the angle is converted to radians, so 45 degrees arrives as about
        // 0.785.
        if(viewMode == FMViewMode.FMVIEW_MODE_2D)
            return;

        JniView.setInclineAngle(getViewHandle(), (float) FMMath.degreeToRad(fAngle));
        updateMap();

        if(mapChangeListener != null)
            mapChangeListener.onMapChange(this);
    }

    /**
     * 获取地图旋转角度<br>
     * <p/>
     * get rotate angle, for 2D/3D view.
     *
     * @return 地图旋转角度
     */
    public final float getRotateAngle()
    {
        return JniView.getRotateAngle(getViewHandle());
    }

    /**
     * 设置地图旋转角度<br>
     * <p/>
     * set rotate angle, for 2D/3D view.
     *
     * @param angle 旋转角度（度）
     */
    public void setRotateAngle(float angle)
    {
        // Degrees are converted to radians; resetCompassToNorth calls this on every frame, so each
        // frame also renders and notifies.
        JniView.setRotateAngle(getViewHandle(), (float) FMMath.degreeToRad(angle));
        updateMap();

        if(mapChangeListener != null) mapChangeListener.onMapChange(this);
    }

    /**
     * 设置当前视图模式<br>
     * {@link FMViewMode#FMVIEW_MODE_2D}
     * <br>
     * {@link FMViewMode#FMVIEW_MODE_3D}
     * @param mode 视图模式
     */
    public final void setFMViewMode(final FMViewMode mode)
    {
        // viewMode changes immediately, while the native projection is only applied once the GL
        // thread runs the queued task.
        viewMode = mode;

        final float angle;
        // 2D 禁止倾斜
        if(viewMode == FMViewMode.FMVIEW_MODE_2D)
        {
            // 2D turns the tilt gesture off and projects at 90 degrees; 3D turns it back on and
            // projects at 30 degrees.
            mapView.getFMMapGestureEnableController().setEnableMapTilt(false);
            angle = (float) FMMath.degreeToRad(90);
        }
        else
        {
            // 3D 允许倾斜，且默认 30度倾斜角
            mapView.getFMMapGestureEnableController().setEnableMapTilt(true);
            angle = (float) FMMath.degreeToRad(30);
        }

        batchExecuteInGLThread(new Runnable() {
            public void run() {
                JniView.setProjection(getViewHandle(), mode.getMode(), angle);
            }
        });
        updateMap();

        // Component observers hear of the change right away, before the projection task has run.
        notifyViewModeChanged();
    }

    /**
     * 获取当前视图模式<br>
     * {@link FMViewMode#FMVIEW_MODE_2D}
     * <br>
     * {@link FMViewMode#FMVIEW_MODE_3D}
     * @return 视图模式
     */
    public final FMViewMode getCurrentFMViewMode()
    {
        return viewMode;
    }

    /**
     * 设置地图图标、文本标注避让等级<br>
     * @param flag 设置地图图标碰撞显示优先级{@link FMMap#AVOIDANCE_LABEL}、
     * {@link FMMap#AVOIDANCE_FACILITY}
     */
    public void setAvoidancePriority(int flag)
    {
        // flag is AVOIDANCE_LABEL (0) or AVOIDANCE_FACILITY (1) and is passed unchanged to the
        // native scene.
        JniScene.setMarkerAvoidancePriority(getViewHandle(), flag);
    }

    /**
     * 获取当前主题本地存储路径
     * @return 主题路径
     */
    public final String getCurrentThemePath()
    {
        return currentThemePath;
    }

    /**
     * 获取当前主题ID
     * @return 主题ID
     */
    public final String getCurrentThemeId()
    {
        return currentThemeId;
    }

    /**
     * 获取当前地图路径
     * @return 当前地图路径
     */
    public final String getCurrentMapPath()
    {
        return currentMapPath;
    }

    /**
     * 获取当前地图ID
     * @return 当前地图ID
     */
    public String getCurrentMapId()
    {
        return currentMapId;
    }

    /**
     * 启用视锥裁剪<br>
     *
     * @param enable 未使用
     */
    public void enableLazyCreateMode(boolean enable)
    {
        JniView.enabledFrustumCull(getViewHandle());
    }

    /**
     * 适应性地图 <br>
     * 自适应移动及缩放后完整显示点列表，执行两次调整
     *
     * @param points 坐标集合，至少两个点
     */
    public void setFitView(final ArrayList<FMMapCoord> points)
    {
        // Null or a single point is logged and ignored.
        if(points == null || points.size() < 2)
        {
            FMLog.le("FMMap setAdaptiveView Error", "setFitView at least two point!");
            return ;
        }

        batchExecuteInGLThread(new Runnable() {
            public void run() {
                // The native fit runs twice on the GL thread; the second pass starts from the
                // camera the first pass left behind.
                for(int i = 0; i < 2; ++i)
                {
                    long viewHandle = getViewHandle();

                    // The result gives the point to centre in x and y, and in z the scale factor
                    // later passed to zoomMap.
                    float[] result = JniView.setAdaptiveView(viewHandle, points);
                    float x = result[0];
                    float y = result[1];
                    float z = result[2];
                    // getWidth returns an int, so the division is integer: a width of 1081 gives
                    // 540.
                    float centerX = mapView.getWidth() / 2;
                    float centerY = mapView.getHeight() / 2;

                    // x and y are multiplied by device density to get view pixels, for example 100
                    // at density 3 becomes 300, and that point is dragged to the view centre.
                    translateByScreenCoord(
                            new FMScreenCoord(x * FMDevice.getDeviceDensity(), y * FMDevice.getDeviceDensity(), 0),
                            new FMScreenCoord(centerX, centerY, 0)
                    );
                    // translateByScreenCoord and zoomMap notify mapChangeListener from the GL
                    // thread here.
                    zoomMap(z);
                }
            }
        });

        updateMap();
    }

    /**
     * 设置地图标注语言
     * @param field {@link FMLableField}
     */
    public void setMapLanguage(FMLableField field)
    {
        int[] ids = getMapGroupIds();

        // Applies the field to the label layer of every group in the map.
        for(int i = 0; i < ids.length; ++i)
        {
            FMLabelLayer layer = getFMLayerProxy().getFMLabelLayer(ids[i]);

            try
            {
                // void FMLabelLayer.setLableFiled(FMLableField field);
                Class<?> proxy = layer.getClass();
                // setLableFiled is looked up on the layer's runtime class and made accessible; any
                // reflection failure is printed and the loop moves on to the next group.
                Method method = proxy.getDeclaredMethod("setLableFiled", FMLableField.class);
                method.setAccessible(true);
                method.invoke(layer, field);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Stored even if some layers failed, so getMapLanguage can report a field that not every
        // layer uses.
        this.labelField = field;
        updateMap();
    }

    /**
     * 获取当前地图标注语言
     * @return {@link FMLableField}
     */
    public FMLableField getMapLanguage() {
        return labelField;
    }

    void setCurrentMapId(String mapId)
    {
        currentMapId = mapId;
    }

    void setCurrentMapPath(String filePath)
    {
        currentMapPath = filePath;
    }

    /** 取文件名并去掉末尾6个字符（扩展名）作为主题ID */
    final String extractThemeId(String path)
    {
        // Takes the last path segment and drops six characters: a/b/blue.theme gives blue.theme,
        // then blue. The file name must have at least six characters, or substring throws.
        String[] elems = path.split(File.separator);
        String filename = elems[elems.length - 1];
        return filename.substring(0, filename.length() - 6);
    }

    boolean loadThemeIfReady()
    {
        // Acts only when a theme waits and no map open holds it back; otherwise it returns false
        // and changes nothing.
        if(themeLoadPending.get() && !mapLoadPending.get())
        {
            File fileTemp = new File(currentThemePath);

            // A missing file or a directory leaves both flags set, so every later call returns
            // false until a handler case clears them.
            if(!fileTemp.exists() || fileTemp.isDirectory())
            {
                FMLog.le("realLoadTheme", "can't find the theme file(*.theme): " + currentThemePath);
                return false;
            }

            // The flags are cleared whatever the native load returns, so a failed theme is not
            // retried.
            boolean res = JniView.loadTheme(getViewHandle(), glView.getRender().themeAdapter, currentThemePath);
            FMLog.e("FMMap#realLoadTheme", "theme: " + currentThemePath);

            themeLoadPending.set(false);
            mapLoadPending.set(false);

            updateMap();
            if(res)
            {
                // Success posts 23 for onSuccess; failure posts ERR_THEME_NOT_EXIST, whose handler
                // case restores previousThemeId.
                Message message = messageHandler.obtainMessage(23);
                message.obj = currentThemePath;
                messageHandler.sendMessage(message);
                return true;
            }
            else
            {
                Message message = messageHandler.obtainMessage(FMErrorMsg.ERR_THEME_NOT_EXIST);
                message.obj = currentThemePath;
                messageHandler.sendMessage(message);

            }
        }
        return false;
    }

    /**
     * 获取坐标
     * @param screenX 屏坐标x
     * @param screenY 屏坐标y
     * @return 拾取结果 {@link FMPickMapCoordResult}
     */
    public FMPickMapCoordResult pickMapCoord(float screenX, float screenY) {
        return JniView.pickMapCoor(getViewHandle(), screenX, screenY);
    }

    /**
     * 拾取
     * @param mapX 坐标x
     * @param mapY 坐标y
     * @return 拾取到的对象
     */
    public Object pick(float mapX, float mapY)
    {
        // Uses both the view handle and the DB handle of the current map; with no map open the DB
        // handle is 0.
        return JniView.pick(getViewHandle(), getDBHandle(), mapX, mapY);
    }

    /**
     * 设置当前地图的背景颜色
     * @param color 背景色
     */
    public void setBackgroundColor(final int color)
    {
        // The colour is stored in an AtomicInteger so getBackgroundColor works on any thread,
        // while the native change waits for the GL thread.
        backgroundColor.set(color);
        batchExecuteInGLThread(new Runnable() {
            public void run() { JniView.setBackgroundColor(getViewHandle(), color); }
        });

        updateMap();
    }

    /**
     * 获取地图背景
     * @return 地图背景颜色
     */
    public int getBackgroundColor()
    {
        return backgroundColor.get();
    }

    /**
     * Last bitmap passed to addBackgroudImage, recycled when it is replaced or removed.
     */
    private Bitmap backgroundImage;

    /**
     * 给地图添加背景图
     * @param bitmap {@link Bitmap}
     */
    public void addBackgroudImage(final Bitmap bitmap)
    {
        // The previous bitmap is recycled before the new one is stored.
        if(backgroundImage != null && !backgroundImage.isRecycled())
        {
            backgroundImage.recycle();
            backgroundImage = null;
        }

        backgroundImage = bitmap;
        // The runnable captures the bitmap, so the native side receives it later on the GL thread.
        batchExecuteInGLThread(new Runnable() {
            public void run() { JniView.addBackgroundImage(getViewHandle(), bitmap); }
        });

        updateMap();
    }

    /**
     * 移除地图背景图
     */
    public void removeBackgroundImage()
    {
        // The Java bitmap is recycled at once, while the native image is only removed once the GL
        // thread runs the queued task.
        if(backgroundImage != null && !backgroundImage.isRecycled())
        {
            backgroundImage.recycle();
            backgroundImage = null;
        }

        batchExecuteInGLThread(new Runnable() {
            public void run() { JniView.removeBackgroundImage(getViewHandle()); }
        });

        updateMap();
    }

    /**
     * 显示指北针<br>
     */
    public void showCompass() {
        // Uses the bundled assets pic/plate.png for the plate and pic/compass.png for the needle.
        showCompassFromAssets("pic/plate.png", "pic/compass.png");
    }

    /**
     * 显示指北针<br>
     * @param compassPlate 指南针底盘assets路径
     * @param compassNeedle 指南针指针assets路径
     */
    public void showCompassFromAssets(final String compassPlate, final String compassNeedle) {
        // mCompass is only set once the GL task has run, so it is volatile for this check on the
        // calling thread.
        if (mCompass != null) {
            return;
        }

        batchExecuteInGLThread(new Runnable() {
            public void run() {
                // The native compass is created, the renderer is told, and its handle is wrapped
                // in FMCompass.
                long cHandle = JniView.createCompass(getViewHandle(), compassPlate, compassNeedle);
                glView.getRender().onCompassCreated();
                mCompass = new FMCompass(cHandle);
            }
        });
    }

    /**
     * 指北针不可见<br>
     */
    public void hiddenCompass() {
        batchExecuteInGLThread(new Runnable() {
            public void run() {
                // Checked on the GL thread, since the compass may still be null if its creation
                // task has not run yet.
                if (mCompass == null) return;
                JniView.setVisible(mCompass.mHandle, 0);
            }
        });
    }

    /**
     * opengl线程执行<br>
     * @param runnable 在OpenGl线程执行的Runnable
     */
    public void batchExecuteInGLThread(Runnable runnable)
    {
        // Once glView is null after onDestroy, the runnable is dropped silently.
        if(glView != null)
            glView.queueEvent(runnable);
    }

    /**
     * 获取 FMGLView
     *
     * @return {@link FMGLView}
     */
    public FMGLView getFMGLView()
    {
        return glView;
    }

    /**
     * 获取 FMGLRenderer 渲染类
     *
     * @return {@link FMGLRenderer}
     */
    public FMGLRenderer getRender()
    {
        if(glView != null)
            return glView.getRender();
        else
            return null;
    }

    /**
     * C++层 JniView 对象
     * @return viewHandle
     */
	public long getViewHandle()
    {
        // Returns 0 before the renderer exists and after onDestroy; the native calls then receive
        // a handle of 0.
        if(glView != null && glView.getRender() != null)
            return glView.getRender().viewHandle;
        else
            return 0;
    }

    /**
     * C++层 数据库句柄
     * @return 句柄，失败为 0
     */
    public long getDBHandle()
    {
        try
        {
            // Looks up the analyser for currentMapPath; the two checked exceptions are logged and
            // give 0, and anything else propagates.
            return FMSearchAnalyser.getFMSearchAnalyserByPath(currentMapPath).getDBHandle();
        }
        catch(FileNotFoundException e)
        {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        }
        catch(FMObjectException e)
        {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        }

        return 0;
    }

    /**
     * 获取地图范围<br>
     * @return {@link FMMapExtent}
     */
    public FMMapExtent getFMMapExtent()
    {
        return JniView.getMapExtent(getViewHandle());
    }

    /**
     * 展现全屏视图<br>
     */
    public void setFullScreen()
    {
        JniView.fullScreen(getViewHandle());
    }

    /**
     * 屏幕坐标 到地图坐标<br>
     *
     * @return {@link FMMapCoord}
     */
    public FMMapCoord toFMMapCoord(final int layerId, final FMScreenCoord fmEventPixelCoord)
    {
        return JniView.toFMMapCoord(getViewHandle(), layerId, fmEventPixelCoord);
    }

    /**
     * 地图坐标 到屏幕坐标<br>
     * @return {@link FMScreenCoord}
     */
    public FMScreenCoord toFMScreenCoord(final int layerId, final FMMapCoordZType fmZType,
            final FMMapCoord fmMapCoord)
    {
        return JniView.toFMScreenCoord(getViewHandle(), layerId, fmZType.getType(),
                fmMapCoord);
    }

    /**
     * 地图坐标 到屏幕坐标<br>
     * @return {@link FMScreenCoord}
     */
    public FMScreenCoord toFMScreenCoord(final int layerId, final double zValue,
            final FMMapCoord fmMapCoord)
    {
        return JniView.toFMScreenCoordByZValue(getViewHandle(), layerId, zValue,
                fmMapCoord);
    }

    /**
     * 通过设置图层类型返回Z值
     * @param fmZType 标注哪层 {@link FMMapCoordZType}
     * @return Z值
     */
    public static double getZValueByZType(FMMapCoordZType fmZType)
    {
        return JniView.getZValue(fmZType.getType());
    }

    /**
     * 设置地图缩放比例范围<br>
     * @param min 地图缩放比例最小值
     * @param max 地图缩放比例最大值
     */
    public void setMapScaleRange(float min, float max)
    {
        JniScene.setSceneScaleRange(getViewHandle(), min, max);
    }

    /**
     * 获取当前地图缩放比例范围<br>
     * @return 最小值，最大值
     */
    public float[] getMapScaleRange()
    {
        return JniScene.getSceneScaleRange(getViewHandle());
    }

    /**
     * 获取当前地图状态<br>
     * @return {@link FMMapStatus}
     */
    public FMMapStatus getCurrentMapStatues()
    {
        // The native status has no map id, so currentMapId is stamped on before it is returned.
        FMMapStatus fmMapStatus = JniScene.getFMMapStatues(getViewHandle());
        fmMapStatus.mapId = currentMapId;
        return fmMapStatus;
    }

    /**
     * 清空当前窗口<br>
     */
    public void clearMapView()
    {
        // Queued on the GL thread; onDestroy relies on this running before the release task it
        // queues afterwards.
        batchExecuteInGLThread(new Runnable() {
            public void run() { JniView.clearMap(getViewHandle()); }
        });

        updateMap();
    }

    /**
     * 处理手势事件<br>
     * 分发给命中节点所在的可见且有监听的图层
     * @param gesture {@link FMGesture}事件类型
     * @param hitObject 命中对象
     * @param down 按压体
     * @param move 移动体
     * @param focusX 按压中点 x
     * @param focusY 按压中点 y
     * @param distanceX 平移向量 x
     * @param distanceY 平移向量 y
     * @return
     */
    public boolean dispatchGesture(FMGesture gesture, Object hitObject, MotionEvent down, MotionEvent move,
            float focusX, float focusY, float distanceX, float distanceY)
    {
        // hitObject must be an FMNode, or the cast throws.
        boolean handled = false;
        FMNode node = (FMNode)hitObject;
        long type = node.getFMNodeType();
        long layerHandle = node.getLayerHandle();

        int layerId = 0;
        // Each listed node-type code selects the marker class whose group id is used; any other
        // type keeps layer id 0.
        if(type == 524288L)
            layerId = ((FMFacility) node).getGroupId();
        else if(type == 16L)
            layerId = ((FMModel) node).getGroupId();
        else if(type == 32768L)
            layerId = ((FMImageMarker) node).getGroupId();
        else if(type == 131072L)
            layerId = ((FMLocationMarker) node).getGroupId();
        else if(type == 256L)
            layerId = ((FMTextMarker) node).getGroupId();

        ArrayList<FMLayer> layers = layers(layerId);
        int size = layers.size();

        // Layers are searched from the last to the first; the first visible layer with the node's
        // handle and a listener handles the gesture, and false comes back if there is none.
        for(int i = size - 1; i >= 0; --i)
        {
            FMLayer layer = layers.get(i);
            if(layer.getLayerHandle() == layerHandle && layer.isVisible())
            {
                if(layer.getOnFMNodeListener() != null)
                {
                    // Note the argument order: the distances come before the focus point, unlike
                    // this method's own parameters.
                    handled = layer.onGesture(gesture, node, down, move, distanceX, distanceY, focusX, focusY);
                    break;
                }
            }
        }

        return handled;
    }

	/**
     * 地图点击事件<br>
     *
     * @param listener {@link OnFMMapClickListener}
     */
    public void setOnFMMapClickListener(OnFMMapClickListener listener)
    {
        mapClickListener = listener;
    }

    /**
     * 提供地图的点击监听
     *
     * @return {@link OnFMMapClickListener}
     */
    @SuppressWarnings("UnusedDeclaration")
    public OnFMMapClickListener getOnMapClickListener()
    {
        return mapClickListener;
    }

    /**
     * 地图的长按监听<br>
     *
     * @param listener 地图长按事件<br>
     */
    public void setOnFMMapLongPressListener(OnFMMapLongPressListener listener)
    {
        longPressListener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public OnFMMapLongPressListener getOnMapLongPressListener()
    {
        return longPressListener;
    }

	/**
     * 地图更新事件
     *
     * @param event
     */
    public void setOnFMMapUpdateEvent(OnFMMapUpdateEvent event)
    {
        mapUpdateEvent = event;
    }

    /**
     * 获取地图更新事件
     *
     * @return
     */
    public OnFMMapUpdateEvent getOnMapUpdateEvent()
    {
        return mapUpdateEvent;
    }

	/**
     * 地图初始化事件<br>
     *
     * @param listener {@link OnFMMapInitListener}
     */
    public void setOnFMMapInitListener(OnFMMapInitListener listener)
    {
    	initListener = listener;
    }

    public OnFMMapInitListener getOnMapInitListener()
    {
        return initListener;
    }

	/**
     * 地图主题变化监听<br>
     *
     * @param listener {@link OnFMMapThemeListener}
     */
    public void setOnFMMapThemeListener(OnFMMapThemeListener listener)
    {
        themeListener = listener;
    }

	/**
     * 地图主题监听
     *
     * @return {@link OnFMMapThemeListener}
     */
    public OnFMMapThemeListener getOnFMMapThemeListener()
    {
        return themeListener;
    }

	/**
	 * 地图指南针监听
	 */
	public void setOnFMCompassListener(OnFMCompassListener listener)
    {
        compassListener = listener;
    }

    /**
     * 相机监听
     *
     * @param listener {@link OnFMCameraChangedListener}
     */
    public void setOnFMCameraChangedListener(OnFMCameraChangedListener listener)
    {
        cameraChangedListener = listener;
    }

    public OnFMCameraChangedListener getOnFMCameraChangedListener()
    {
        return cameraChangedListener;
    }

	/**
	 * 地图指南针监听
	 * 
	 * @return
	 */
	public OnFMCompassListener getOnFMCompassListener()
    {
        return compassListener;
    }
    
    /**
	 * 地图状态改变
	 */
	public void setOnFMMapChangeListener(OnFMMapChangeListener listener)
	{
	    mapChangeListener = listener;
	}
	
	public OnFMMapChangeListener getOnFMMapChangedListener()
	{
	    return mapChangeListener;
	}

    /**
     * 注册地图更新事件，重复注册将被忽略
     * @param event {@link OnFMMapUpdateEvent}
     */
    public void registerMapUpdateEvent(OnFMMapUpdateEvent event)
    {
        // Duplicates are found with equals through contains and only logged.
        if(mapUpdateEvents.contains(event))
        {
            FMLog.le("registerMapUpdateEvent", "register twice...");
            return;
        }

        mapUpdateEvents.add(event);
    }

    /**
     * 移除某一个 OnFMMapUpdateEvent
     * @param event OnFMMapUpdateEvent
     */
    public void removeMapUpdateEvent(OnFMMapUpdateEvent event)
    {
        if(mapUpdateEvents.contains(event))
            mapUpdateEvents.remove(event);
    }

    /**
     * 保存当前地图参数，主要有<br>
     * zoomLevel、rotateAngle、tiltAngle<br>
     * mapId作为key 值<br>
     */
    public void saveMapStatus(FMMapStatus fmMapStatus)
    {
        // Saved as JSON under the status's own map id in the private fm_status preferences; commit
        // writes synchronously.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("MAPID", fmMapStatus.getMapId());
        m.put("ROTATE", fmMapStatus.getRotateAngle());
        m.put("TILT", fmMapStatus.getTiltAngle());
        m.put("ZOOM", fmMapStatus.getZoomLevel());

        JSONObject jsonObject = new JSONObject(m);
        Context context = mapView.getContext();
        SharedPreferences sp = context.getSharedPreferences("fm_status", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(fmMapStatus.getMapId(), jsonObject.toString());
        editor.commit();
    }

    /**
     * 读取当前地图参数，主要有<br>
     * zoomLevel、rotateAngle、tiltAngle<br>
     * 根据当前地图id获取<br>
     * @return {@link FMMapStatus} 地图缺省状态参数
     */
    public FMMapStatus readMapStatus()
    {
        // The key is derived from currentMapPath, so it only finds statuses saved under the id
        // that getFMapId returns for that path; returns null when nothing is stored.
        String mId = FMFileUtils.getFMapId(currentMapPath);

        Context context = mapView.getContext();
        SharedPreferences sp = context.getSharedPreferences("fm_status", Context.MODE_PRIVATE);
        String statusJsonString = sp.getString(mId, null);

        if (statusJsonString == null) return null;

        FMMapStatus ms = null;
        JSONObject mapStatusJson;

        try
        {
            mapStatusJson = new JSONObject(statusJsonString);

            ms = new FMMapStatus();

            ms.mapId = mapStatusJson.getString("MAPID");
            ms.rotateAngle = (float) mapStatusJson.getDouble("ROTATE");
            ms.tiltAngle = (float) mapStatusJson.getDouble("TILT");
            // getInt truncates a stored level, so 17.6 is read back as 17.
            ms.zoomLevel = mapStatusJson.getInt("ZOOM");
        }
        catch(JSONException e)
        {
            // If parsing fails at once, the result stays null; if it fails on a key, a partly
            // filled status is returned.
            FMLog.le("FMMap#FMMapStatus", e.getMessage());
        }

        return ms;
    }

    /**
     * 应用当前地图参数，主要有<br>
     * rotateAngle、tiltAngle、zoomLevel<br>
     * @param fmMapStatus
     */
    public void applyMapStatus(final FMMapStatus fmMapStatus)
    {
        // Tilt is applied first and silently skipped in 2D; each setter renders and notifies on
        // its own.
        setTiltAngle(fmMapStatus.getTiltAngle());
        setRotateAngle(fmMapStatus.getRotateAngle());
        setZoomLevel(fmMapStatus.zoomLevel, false);
    }

    /**
     * 清除所有缓存的地图设置<br>
     * @see #readMapStatus()
     */
    public void clearAllMapStatus()
    {
        // Clears every saved map status, not just the current map's.
        Context cotext = mapView.getContext();
        SharedPreferences sp = cotext.getSharedPreferences("fm_status", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 从当前方向旋转到正北方向，动画渐变效果
     */
    public void resetCompassToNorth()
    {
        // The angle is wrapped towards 0: 270 gives diff -270, so it becomes -90; -200 gives diff
        // 200, so it becomes 160.
        float startAngle = getCurrentMapStatues().rotateAngle;
        float diff = 0 - startAngle;
        if (diff > 180) {
            startAngle = startAngle + 360;
        } else if (diff < -180) {
            startAngle = startAngle - 360;
        }
        // Java's remainder keeps the sign: -90 % 360 is -90 and 400 % 360 is 40.
        final float endAngle = startAngle % 360;

        mapView.stopGestureAnimation();

        FMValueAnimation animation = animationFactory.getFMValueAnimation("anim_fm_compass");
        if(animation != null)
        {
            animation.stop();
            animationFactory.destroyFMValueAnimation(animation.getName());
        }

        animation = animationFactory.createFMValueAnimation("anim_fm_compass");
        // Linear over 800 ms; the animation goes from the wrapped angle to 0.
        animation.setInterpolator(new FMLinearInterpolator());
        animation.setDuration(800L);

        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            public void beforeAnimation(String name) {
                // Nothing to do
            }

            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                Double rotateValue = (Double) endValue;
                // Each frame sets the absolute angle, which also renders and notifies listeners.
                setRotateAngle(rotateValue.floatValue());
            }

            public void afterAnimation(String name) {
                // Nothing to do
            }
        });

        animation.ofDouble(endAngle, 0).start();
    }

    void resetMapState()
    {
        // Does nothing without a native view; otherwise it restores the default label field,
        // single-group display, 3D mode and normal rendering, and clears both proxies. Theme and
        // map ids are left as they are.
        if(getViewHandle() == 0) return;

        labelField = FMLableField.NAME;

        displayGroupIds = null;
        focusIndex = -1;
        groupAlphas = null;
        viewMode = FMViewMode.FMVIEW_MODE_3D;
        renderMode = FMRenderMode.RENDER_MODE_NORMAL;
        mapView.getFMMapGestureEnableController().setEnableMapTilt(true);

        layerProxy.clearAll();
        groupProxy.clear();
    }

    private void setThemeDirectory(String path)
    {
        // Dereferences glView and its renderer, so it fails once onDestroy has finished.
        JniView.setThemeDirectory(glView.getRender().themeAdapter, path);
    }

    /**
     * Snapshot of the line markers removed last; each call to removeLineMarkers replaces it.
     */
    private ArrayList<FMLineMarker> lineMarkers;

    /**
     * Copies every marker of the line layer into a new list before deleting them, so the deletion
     * does not work on the layer's own collection; synchronized on this map.
     */
    synchronized void removeLineMarkers()
    {
        FMLineLayer lineLayer = ( FMLineLayer)layerProxy.getFMLineLayer();
        lineMarkers =  new ArrayList<FMLineMarker>();
        lineMarkers.addAll(lineLayer.getAll());
        lineLayer.deleteAndDrawLine(lineMarkers);
    }

    /**
     * Builds the observer through reflection and the package-private constructor; any failure
     * yields null, which makes the notify and register methods below do nothing.
     */
    Object createComponentObservable()
    {
        try
        {
            Class<?> clz = Class.forName("com.norbetor.android.widget.FMComponentObservable");
            Constructor<?> constructor = clz.getDeclaredConstructor(FMMap.class);
            constructor.setAccessible(true);
            return constructor.newInstance(this);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    void notifyViewModeChanged()
    {
        invokeObserverMethod("notifyObserversViewMode");
    }

    void notifyFloorSwitched()
    {
        invokeObserverMethod("notifyObserversSwitchFloor");
    }

    /**
     * Looks up a no-argument method by name on the observable's class and invokes it; every
     * exception is swallowed.
     */
    void invokeObserverMethod(String name)
    {
        if(componentObservable == null)
            return ;

        try {
            Class<?> clz = Class.forName("com.norbetor.android.widget.FMComponentObservable");
            Method method = clz.getDeclaredMethod(name);
            method.invoke(componentObservable);
        } catch (Exception e) {
        }
    }

    /**
     * Registers a view as an observer of floor and view-mode changes; it has no effect until an
     * open method has created the observable.
     */
    void registerComponentView(View view)
    {
        if(componentObservable == null)
            return ;

        try
        {
            Class<?> clz = Class.forName("com.norbetor.android.widget.FMComponentObservable");
            Method method = clz.getDeclaredMethod("registerComponentObserver", View.class);
            method.invoke(componentObservable, view);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Called from onDestroy before componentObservable is set to null.
     */
    void unregisterComponentObserver()
    {
        if(componentObservable == null)
            return ;

        try
        {
            Class<?> clz = Class.forName("com.norbetor.android.widget.FMComponentObservable");
            Method method = clz.getDeclaredMethod("unRegisterComponetObserver");
            method.invoke(componentObservable);
        }
        catch(Exception e)
        {
        }
    }

    private void logAuthenticationError()
    {
        // Writes the SDK key, sha1 and package name to the log so that they can be compared with
        // the registered values.
        String key = "key: " + FMMapSDK.getSDKKey() + "\n";
        String sha1 = "sha1: " + FMMapSDK.getSha1Value() + "\n";
        String packageName = "packageName: " + FMMapSDK.getPackageName() + "\n";

        Log.e("FMMapSDK", "Authentication Error\n=============================================\n" +
            "----------------- 鉴权错误信息 ------------\n" +
            key +
            sha1 +
            packageName +
            "请仔细核查 SHA1、packageName、key与控制台填写信息是否对应\n" +
            "=============================================");
    }

    /**
     * 渲染模式
     * @param mode 模式
     * FMRenderMode.RENDER_MODE_NORMAL 普通模式
     */
    public void setRenderMode(FMRenderMode mode)
    {
        // Calls the native scene on the calling thread rather than queuing on the GL thread, and
        // dereferences glView.
        renderMode = mode;
        JniView.setRenderMode(glView.getRender().sceneHandle, mode.getMode());
        updateMap();
    }

    /**
     * 获取模型渲染模式
     * @return mode
     */
    public FMRenderMode getRenderMode()
    {
        return renderMode;
    }
    
    /**
     * Created on first use by addFlashModel and keyed by model FID; onDestroy clears it.
     */
    private HashMap<String, FMModel> flashModels;

    /** 记录闪烁模型及其原色、闪烁色 */
    protected HashMap<String, FMModel> addFlashModel(FMModel model, int startColor, int flashColor)
    {
        // The start and flash colours are kept in a Bundle on the model itself, under oldColor and
        // newColor; a model with the same FID replaces the earlier entry.
        if(flashModels == null)
            flashModels = new HashMap<String, FMModel>();

        Bundle bundle = new Bundle();

        bundle.putInt("oldColor", startColor);
        bundle.putInt("newColor", flashColor);
        model.setBundle(bundle);
        flashModels.put(model.getFID(), model);

        return flashModels;
    }

    /** 移除闪烁模型并恢复原色 */
    protected HashMap<String, FMModel> removeFlashModel(FMModel model)
    {
        // Returns null and logs when no model was ever added; an FID that is not in the map leaves
        // everything unchanged.
        if(flashModels == null)
        {
            FMLog.le("FMModel flash ERROR", "No flashing FMModel now");
            return null;
        }

        if(flashModels.containsKey(model.getFID()))
            if(flashModels != null)
            {
                // The original colour comes from the stored model's bundle and is applied to the
                // model that was passed in, before the entry is removed.
                FMModel nextModel = flashModels.get(model.getFID());
                Bundle bundle = nextModel.getBundle();
                int oldColor = bundle.getInt("oldColor");

                model.setColor(oldColor);
                flashModels.remove(model.getFID());
            }

        return flashModels;
    }
}
