/*
 * Shows an indoor map from the norbetor SDK, opened by the id passed in the intent. Once the map
 * has loaded it adds floor, zoom and 2D/3D controls, then polls a location endpoint to draw a name
 * marker and light a floor dot for each reported person. onCreate opens the map and registers this
 * activity for the init callback. onMapInitSuccess builds the controls and dots, creates the
 * handler and starts reports. Every reply, success or error, schedules the next reports call 3
 * seconds later, and onDestroy drops any pending call. mAnimateEnded is shared between the
 * group-change callbacks and the floor selector, so no new floor switch starts during an animated
 * one.
 */
package com.zenvolio.app.module.store.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norbetor.android.FMDevice;
import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapInfo;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.widget.FM3DControllerButton;
import com.norbetor.android.widget.FMFloorControllerComponent;
import com.norbetor.android.widget.FMZoomComponent;
import com.zenvolio.app.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.LocationBean;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FMMapActivity extends AppBarActivity implements
        OnFMMapInitListener, OnFMSwitchGroupListener {

    // 地图视图
    private FMMapView mFmmapView;

    // 地图操作对象
    private FMMap mFMMap;

    // Image Layer
    private FMImageLayer mImageLayer;

    // 定位点标注
    private FMImageMarker mImageMarker;

    private FMFloorControllerComponent mFloorComponent;
    private FMZoomComponent mZoomComponent;

    /**
     * Set false in beforeGroupChanged and true in afterGroupChanged, so it is true only when no
     * animated group switch is running.
     */
    private boolean mAnimateEnded = true;
    FM3DControllerButton mTextBtn;
    /**
     * Created in onMapInitSuccess just before the first poll, because both reply listeners post
     * the next poll to it. onDestroy clears it to stop polling.
     */
    private Handler loadLocationHandler;
    /**
     * Holds one dot view per map group, added over the layout. Each is tagged with a floor number
     * that counts down from the group count.
     */
    private ArrayList<View> markDots = new ArrayList<>();



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmmap);
        // The extras "titleName", "MapId" and "MapName" give the bar title, the map to open and
        // the theme to load.
        Intent intent = getIntent();
        String title = intent.getStringExtra("titleName");
        String fmMapId = intent.getStringExtra("MapId");
        String fmThemeS = intent.getStringExtra("MapName");
        setAppBarTitle(title);
        // 使用ID获取地图控件
        mFmmapView = (FMMapView) findViewById(R.id.fmmap);
        //获取地图操作对象
        mFMMap = mFmmapView.getFMMap();
        //添加地图初始化监听
        mFMMap.setOnFMMapInitListener(this);
        //打开地图，设置主题
        if(fmMapId != null && fmMapId.length() > 0) {
            //设置主题
            mFMMap.openMapById(fmMapId, true);
            mFMMap.loadThemeById(fmThemeS);
        } else {
            BaseUtils.showToast(getApplicationContext(),"地图参数异常,无法启动");
        }
        // The dots are created once, here or when the map finishes loading, one per map group, and are hidden until a location
        // report names their floor.
        addFloorMarkDots();
    }

    private void reports() {
        // The phone saved under "account_bind_phone" is sent, or an empty string if none is
        // stored, together with an iid taken from a string resource.
        String phone = SharedPreferencesUtils.getString("account_bind_phone", "");
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_LOCATION);
        param.setResponseClazz(LocationBean.class);
        param.putParam("iid", BaseApplication.getContext().getString(R.string.company_interest_id));
        param.putParam("phone",phone);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<LocationBean>(this) {
                    @Override
                    public void onResponse(LocationBean response) {
                        super.onResponse(response);
                        if(response != null){
                            // All layers are removed and every dot is hidden before the new data
                            // is drawn, so each poll shows only the latest positions.
                            clearImageMarker();
                            for (int i = 0; i < markDots.size(); i++) {
                                markDots.get(i).setVisibility(View.INVISIBLE);
                            }
                            List<LocationBean.DataBean> datas = response.getData();
                            if(datas != null && datas.size() > 0){
                                for(LocationBean.DataBean dataBean:datas){
                                    // A person whose floor matches no map group gets no marker,
                                    // but can still light a dot.
                                    addImageMarker(dataBean);
                                    for (int i = 0; i < markDots.size(); i++) {
                                        View dotView = markDots.get(i);
                                        // A dot is shown when its tag, as text, occurs as a whole
                                        // number within the floor string.
                                        if(dataBean.getFloor() != null && dataBean.getFloor().matches("(?s).*(?<!\\d)" + dotView.getTag() + "(?!\\d).*")){
                                            dotView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                        // The next poll is chained from the end of this reply. The 3-second gap is
                        // therefore measured from the reply, and a null response still keeps
                        // polling alive.
                        loadLocationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reports();
                            }
                        },3000);
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Errors reschedule as well, so a failed request does not end polling.
                loadLocationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reports();
                    }
                },3000);
            }
        }),false);
    }

    @Override
    public void onBackPressed() {
        // Map resources are released before leaving. onDestroy also destroys the map, but only if
        // its view still exists.
        if(mFMMap != null)
            mFMMap.onDestroy();
        super.onBackPressed();
    }

    /**
     * Called by the SDK once the map has loaded. The null checks make sure the floor and zoom
     * controls are created only once.
     */
    @Override
  public void onMapInitSuccess(String path) {

    //初始化控件及设置事件
    if (mFloorComponent == null) {
      initFloorControllerComponent();
    }

    if (mZoomComponent == null) {
      initZoomComponent();
    }


    FMMapInfo mapInfo = mFMMap.getFMMapInfo();
    mapInfo.getGroups();
    // Logs the map's x and y bounds for reference.
    String str = "最小x" + mapInfo.getMinX() + "，最大x," + mapInfo.getMaxX() + "最小y" + mapInfo.getMinY() + "，最大y" + mapInfo.getMaxY();
    Log.v(TAG,str);
    // 加载2D/3D切换按钮
    init3DControllerComponent();
    // Dots are created here only if onCreate could not create them because map info was not yet
    // available.
    if (markDots.isEmpty()) {
      addFloorMarkDots();
    }

    loadLocationHandler = new Handler();
    reports();
  }

  @Override
	public void onMapInitFailure(String path, int code) {
		// Failure is only logged, so no controls appear and polling never starts.
		Log.v(TAG,"onMapInitFailure: " + path);
	}

    //初始化楼层切换控件
    private void initFloorControllerComponent(){
        mFloorComponent = new FMFloorControllerComponent(this);
        // At most 4 floors are listed at once in the selector.
        mFloorComponent.setMaxItemCount(4);
        mFloorComponent.setOnFMFloorControllerComponentListener(new FMFloorControllerComponent.OnFMFloorControllerComponentListener() {
            @Override
            public boolean onItemSelected(int position, String name) {
                // Returning false refuses the selection while an animated switch is still running.
                if (!mAnimateEnded) {
                    return false;
                }
                // Converts the chosen list position to its group id through the component's floor
                // data.
                switchFloor(mFloorComponent.getFloorData(position).getGroupId());
                return true;
            }

            @Override
            public void onSwitchFloorMode(View v, FMFloorControllerComponent.FMFloorMode mode) {
                if (mode == FMFloorControllerComponent.FMFloorMode.SINGLE) {
                    setSingleDisplay();
                } else {
                    setMultiDisplay();
                }
            }
        });
        mFloorComponent.setFloorMode(FMFloorControllerComponent.FMFloorMode.SINGLE);
        mFloorComponent.setFloorDataFromFMMapInfo(mFMMap.getFMMapInfo(), 1);
        // Margins are converted to pixels by density; at density 2 this gives 10 px across and 140
        // px down.
        int margin_h = (int) (5 * FMDevice.getDeviceDensity());//水平距离屏幕边缘的偏移量
        int margin_v = (int) (70 * FMDevice.getDeviceDensity());//垂直距离屏幕边缘的偏移量
        mFmmapView.addComponent(mFloorComponent, margin_h, margin_v);

    }
    void setSingleDisplay(){
        // Single mode passes a one-element array holding the focused group, so focus index 0 is
        // that group.
        int focusIds[] = new int[1];
        focusIds[0] = mFMMap.getFocusGroupId();
        mFMMap.setMultiDisplay(focusIds, 0, this);
    }
    void setMultiDisplay(){
        FMMapInfo mapInfo = mFMMap.getFMMapInfo();
        // Without map info there is nothing to lay out, so the display is left unchanged.
        if (mapInfo == null) {
            return;
        }
        int[] gids = mFMMap.getMapGroupIds();
        //焦点楼层的groupId
        FMFloorControllerComponent.FloorData focusData = mFloorComponent.getFloorData(mFloorComponent.getSelectedPosition());
        int focusGroupId = focusData.getGroupId();
        // Finds where the selected floor's group sits in the full id list, keeping 0 if it is not
        // found. For example, ids {1, 2, 3} with group 3 selected give focusIndex 2.
        int focusIndex = 0;
        for (int i = 0; i < gids.length; i++) {
            if (gids[i] == focusGroupId) {
                focusIndex = i;
                break;
            }
        }
        mFMMap.setMultiDisplay(gids, focusIndex, this);
    }

    @Override
    public void beforeGroupChanged() {
        mAnimateEnded = false;
    }

    @Override
    public void afterGroupChanged() {
        mAnimateEnded = true;
    }

    /* 切换楼层 */
    void switchFloor(int groupId){
        // Focus moves with linear interpolation, and this activity receives the before/after
        // callbacks that guard the selector.
        mFMMap.setFocusByGroupIdAnimated(groupId, new FMLinearInterpolator(), this);
    }

    //初始化缩放控件
    private void initZoomComponent(){
        mZoomComponent = new FMZoomComponent(this);
        // Measuring with 0 specs gives the component its natural size before it is placed.
        mZoomComponent.measure(0, 0);
        int w = mZoomComponent.getMeasuredWidth();
        int h = mZoomComponent.getMeasuredHeight();
        // Places the control's right edge 10 px from the screen edge and its bottom 400 px above
        // the screen bottom. With a width of 1080 and w = 100, x is 970.
        int x = FMDevice.getDeviceWidth() - w - 10;
        int y = FMDevice.getDeviceHeight()-400-h;
        mFmmapView.addComponent(mZoomComponent, x, y);
        mZoomComponent.setOnFMZoomComponentListener(new FMZoomComponent.OnFMZoomComponentListener()
        {
            @Override
            public void onZoomIn(View view) {
                mFMMap.zoomIn();
            }

            @Override
            public void onZoomOut(View view) {
                mFMMap.zoomOut();
            }
        });

    }

    /* 初始化2维/3维切换按钮 */
    private void init3DControllerComponent() {
        mTextBtn = new FM3DControllerButton(this);
        mTextBtn.initState(true);
        mTextBtn.measure(0, 0);
        int w = mTextBtn.getMeasuredWidth();
        // The button sits 10 px from the right edge and 50 px from the top.
        int x = FMDevice.getDeviceWidth() - 10 - w;
        int y = 50;
        mFmmapView.addComponent(mTextBtn, x, y);
        mTextBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                FM3DControllerButton button = (FM3DControllerButton) v;
                // The selected state tracks the mode: a selected button means 3D, an unselected
                // one means 2D.
                if (button.isSelected()) {
                    button.setSelected(false);
                    mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
                } else {
                    button.setSelected(true);
                    mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
                }
            }
        });
    }

    //添加马克点
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addImageMarker(LocationBean.DataBean bean) {
        // A person without a floor cannot be placed on any group, so they are skipped.
        if(bean == null || bean.getFloor() == null)
            return;

        // Uses the first group whose id, as text, occurs as a whole number within the floor string; if no group
        // matches, no marker is drawn.
        ArrayList<FMGroupInfo> groups = mFMMap.getFMMapInfo().getGroups();
        int findGroup = -1;
        if(groups != null && groups.size() > 0){
            for (FMGroupInfo info:groups){
                String groupId = String.valueOf(info.getGroupId());
                if(bean.getFloor().matches("(?s).*(?<!\\d)" + groupId + "(?!\\d).*")){
                    findGroup = info.getGroupId();
                    break;
                }
            }
        }
        if(findGroup < 0)
            return;
        //FMLayerProxy 可以根据层ID快速获取 FMLayer 图层对象
        mImageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(findGroup);
        //将图层添加到地图中
        mFMMap.addLayer(mImageLayer);
        // The name is drawn into an inflated layout, which is then rendered to a bitmap to serve
        // as the marker image.
        View customView = LayoutInflater.from(this).inflate(R.layout.fmmap_title, null);
        TextView textView = (TextView) customView.findViewById(R.id.nick_name);
        textView.setText(bean.getName());
        Bitmap bitmap = convertViewToBitmap(customView);
        // The marker is placed at the reported corx/cory position in map coordinates.
        FMMapCoord coord = new FMMapCoord(bean.getCorx(), bean.getCory());
        mImageMarker = new FMImageMarker(coord,bitmap);
        // The marker is 100 by 120 and is raised by a custom offset height of 2.
        mImageMarker.setMarkerWidth(100);
        mImageMarker.setMarkerHeight(120);
        mImageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT);
        mImageMarker.setCustomOffsetHeight(2);
        //图层默认隐藏，需要主动设置设置显示状态
        mImageLayer.setVisible(true);
        mFMMap.updateMap();
        //添加到 ImageLayer 图层上
        mImageLayer.addMarker(mImageMarker);
    }
    /**
     * view 转 bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the detached view size itself to its content. It is then laid out
        // at the origin so the drawing cache has a size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache rather than a separately allocated
        // bitmap.
        return view.getDrawingCache();
    }

    private void clearImageMarker() {
        // Removes every layer through the layer proxy, which includes all image layers added by
        // addImageMarker.
        mFMMap.getFMLayerProxy().removeAll();
    }

    private void addFloorMarkDots(){
        // If the map is not loaded yet, markDots stays empty and onMapInitSuccess retries.
        if(mFMMap.getFMMapInfo() == null)
            return;
        for(int i=0;i<mFMMap.getMapGroupIds().length;i++){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(16,16);
            // Each dot sits below the app bar, moving 108 px further down per index; with a 150 px
            // bar, index 1 lands at 683.
            params.topMargin = ((FrameLayout.LayoutParams)getAppBar().getLayoutParams()).height + 425+ i*108;
            params.leftMargin = 102;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            View view = new View(this);
            // The tags count down: with 3 groups the dots are tagged 3, 2 and 1 from top to
            // bottom, so the top dot carries the highest number.
            view.setTag(mFMMap.getMapGroupIds().length-i);
            int colorInt = ContextCompat.getColor(this,R.color.blue);
            view.setBackgroundColor(colorInt);
            // The rounded drawable replaces the plain colour with the same colour, and a radius of
            // 8 on a 16 px view makes the dot round.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(8);
            drawable.setColor(colorInt);
            // setBackground needs Jelly Bean or later; older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
            view.setVisibility(View.INVISIBLE);
            markDots.add(view);
            // Dots are added on top of the existing layout, not inside the map view.
            addContentView(view,params);
        }
    }
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
        // The map is destroyed only while it still has a view attached.
        if(mFMMap != null && mFMMap.getFMMapView() != null){
            mFMMap.onDestroy();
        }
        if(loadLocationHandler != null){
            // Removing every pending callback stops the chained polling after the activity is
            // gone.
            loadLocationHandler.removeCallbacksAndMessages(null);
        }

	}

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
        return false;
    }
}
