/*
 * Edits a route made of day items, each holding an ordered list of points, and saves it to the
 * server. onCreate fills the shared route either from a list of cities passed in the intent or
 * from a route JSON string, then hands it to RouteEditAdapter, which calls back into the public
 * methods here to open bottom popups. Those popups, and the activity results returned by
 * RoutePlanListActivity, change the same route object in place and then refresh the adapter.
 * selectedRouteItemIndex carries the day index from the step that opens a flow to the step that
 * finishes it. The confirm button sends the route as JSON through updateRoute or addRoute, chosen
 * by the "from" extra.
 */
package com.zenvolio.app.module.route.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.route.adapter.RouteEditAdapter;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.module.trip.util.CustomItemTouchHelper;
import com.zenvolio.app.module.trip.util.OnItemTouchCallbackListener;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener of its own views, and it relies on the base
 * class for rootView, bindIid, getBindIid and executeRequest.
 */
public class RouteEditActivity extends AppBarActivity {
    private RecyclerView recyclerView;

    /**
     * The adapter receives this object in onCreate, so every later edit changes its item and point
     * lists in place and then calls notifyDataSetChanged.
     */
    private Route route = new Route();
    /**
     * popupWindow is the add menu, popupWindow2 the remark editor, popupWindow3 the day menu,
     * popupWindow4 the day-count wheel and popupWindow5 the time picker; each is created lazily
     * when its field is null.
     */
    private PopupWindow popupWindow, popupWindow2, popupWindow3, popupWindow4, popupWindow5;
    /**
     * Index into the route's item list. It is set by addContent, editContent and
     * editActivityRemark, and read later by the remark confirm, chooseDays, day deletion and
     * onActivityResult.
     */
    private int selectedRouteItemIndex;
    /**
     * Only filled when from is 1. addRoute parses it as a JSON list of strings, while cities and
     * timeTags are forwarded unchanged to the recommend screen.
     */
    private String tags;
    private String cities;
    private long beginTime;
    private long endTime;
    private String peerType;
    private int peerPrice;
    private List<City> locations = new ArrayList<>();
    /**
     * The point that a result for request 101 overwrites; set by editActivityRemark before that
     * request is started.
     */
    private RoutePoint activityRoutePoint;
    /**
     * 1 builds the route from the "locations" extra, 2 or 3 parse a "route" extra, and 3 also
     * makes confirm update instead of add.
     */
    private int from;
    private String timeTags;
    private CustomItemTouchHelper itemTouchHelper;
    private RouteEditAdapter adapter;
    private TextView tvRoute;
    private ImageView ivConfirm;
    private TextView tvRecommend;

    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_edit);
        setAppBarTitle("编辑路书");
        Intent intent = getIntent();
        // With no extra, from is 0, neither branch runs, and the route stays the freshly
        // constructed Route.
        from = intent.getIntExtra("from",0);
        if(from == 1){
            tags = intent.getStringExtra("tags");
            cities = intent.getStringExtra("cities");
            timeTags = intent.getStringExtra("timeTags");
            beginTime = intent.getLongExtra("beginTime",0);
            endTime = intent.getLongExtra("endTime",0);
            peerType = intent.getStringExtra("peerType");
            peerPrice = intent.getIntExtra("peerPrice",0);
            // Each city becomes its own one-day item whose locations string is a one-element JSON
            // list; for example, three cities give three items of one day each, in the same order.
            String locationsJson = intent.getStringExtra("locations");
            if(!TextUtils.isEmpty(locationsJson)){
                locations = MyGsonUtils.fromJson(locationsJson,
                        new TypeToken<List<City>>() {}.getType());
                for(int i=0;i<locations.size();i++){
                    // The item list is created inside the loop, so an empty city list leaves the
                    // route's list as Route constructed it.
                    if(route.getItemList() == null){
                        route.setItemList(new ArrayList<RouteItem>());
                    }
                    City item = locations.get(i);
                    RouteItem routeItem = new RouteItem();
                    routeItem.setDays(1);
                    List<City> locationList = new ArrayList<>();
                    locationList.add(item);
                    routeItem.setLocations(MyGsonUtils.toJson(locationList));
                    route.getItemList().add(routeItem);
                }
            }
        }else if(from == 2 || from == 3){
            String jsonRoute = intent.getStringExtra("route");
            // The parsed route replaces the default one before the adapter is built, so the
            // adapter sees the parsed object.
            route = MyGsonUtils.fromJson(jsonRoute,Route.class);
        }
        tvRoute = (TextView) findViewById(R.id.tvRoute);
        tvRoute.setOnClickListener(this);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRecommend.setOnClickListener(this);
        ivConfirm = (ImageView) findViewById(R.id.ivConfirm);
        ivConfirm.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Items are separated by an 8dp divider in the new_divider color.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,R.color.new_divider,DeviceUtils.dip2px(8), false, false));
        itemTouchHelper = new CustomItemTouchHelper(new OnItemTouchCallbackListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                return true;
            }
        });
        adapter = new RouteEditAdapter(this,route);
        // The header is inflated without a parent and added before the adapter is attached to the
        // list.
        headView = getLayoutInflater().inflate(R.layout.route_edit_header, null);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a wheel labelled "1" to "30" and selects the label that matches defDays. defDays is
     * shifted to a zero-based index and clamped to 0..29, so 0 selects "1", 5 selects "5" and 45
     * selects "30". Callers read the chosen day count as getCurrentItem() + 1.
     */
    private WheelView initWheelView(View popView,int defDays){
        WheelView wheelView = (WheelView) popView.findViewById(R.id.wheelView);
        String [] days = new String[30];
        for(int i=0;i<days.length;i++){
            days[i] = (i+1) + "";
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, days);
        wheelView.setViewAdapter(adapter);
        wheelView.setDrawShadows(false);
        wheelView.setLineSelector(0, getResources().getColor(R.color.transparent), 1.0F);
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.new_text_size_medium_plus));
        adapter.setTextMinHeight(getResources().getDimensionPixelSize(R.dimen.number_selector_line_height));
        adapter.setTextColor(getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(R.color.gray_bg_98);

        int index = defDays - 1;
        index = index < 0 ? 0 : index;
        index = index > days.length - 1 ? days.length - 1 : index;

        wheelView.setCurrentItem(index);
        return wheelView;
    }

    /**
     * Passing the existing point makes addRemark edit that point's text instead of appending a new
     * remark.
     */
    public void editRemark(RoutePoint routePoint){
        addRemark(routePoint);
    }

    /**
     * Remembers the point and its day, then opens the plan list with request 101, so
     * onActivityResult overwrites this point instead of adding a new one.
     */
    public void editActivityRemark(RoutePoint routePoint,int selectedIndex){
        activityRoutePoint = routePoint;
        selectedRouteItemIndex = selectedIndex;
        Intent intent = new Intent(this, RoutePlanListActivity.class);
        startActivityForResult(intent, 100 + 1);
    }

    /**
     * Opens the remark editor. A null point appends a new type-3 point to the selected day, and a
     * non-null point has its text rewritten. The text is stored as a JSON array holding one object
     * with a "text" key; for example, typing "hi" stores [{"text":"hi"}].
     */
    private void addRemark(final RoutePoint point){
        final View view = getLayoutInflater().inflate(R.layout.menu_add_route_content_remark, null);
        final EditText et = ((EditText) view.findViewById(R.id.etContent));
        final TextView tvTitle = ((TextView) view.findViewById(R.id.tvTitle));

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the field holds at least one character.
                view.findViewById(R.id.tvConfirm).setEnabled(s.length()>0);
            }
        });
        // A popup that is not showing is replaced, so each call builds a new popup around the
        // view inflated in that call.
        if(popupWindow2 == null || !popupWindow2.isShowing()){
            popupWindow2 = new PopupWindow();
            popupWindow2.setContentView(view);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setWidth(-1);
            popupWindow2.setHeight(-1);
        }
        // The popup must be focusable for the EditText inside it to receive keyboard input.
        popupWindow2.setFocusable(true);

        if(point != null){
            tvTitle.setText("编辑备注");
            if(!TextUtils.isEmpty(point.getText())){
                try {
                    // Only the first element's "text" is loaded. A string that is not a JSON array
                    // is logged and leaves the field empty.
                    JSONArray array = new JSONArray(point.getText());
                    if(array.length() > 0){
                        JSONObject object = array.getJSONObject(0);
                        et.setText(object.getString("text"));
                        et.setSelection(et.getText().length());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Dismissing also clears the field, so the next call builds a new popup around a new view.
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                et.setText("");
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                et.setText("");
            }
        });

        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
                popupWindow2 = null;
                // The object is put into the array before its key is set; the array keeps the same
                // object, so the text still appears in array.toString().
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                array.put(object);
                try {
                    object.put("text",et.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(point == null){
                    // A new remark is appended after the selected day's existing points, and the
                    // point list is created first if the day has none.
                    List<RoutePoint> pointList = route.getItemList().get(selectedRouteItemIndex).getPointList();
                    if(pointList == null) {
                        pointList = new ArrayList<>();
                        route.getItemList().get(selectedRouteItemIndex).setPointList(pointList);
                    }
                    RoutePoint routePoint = new RoutePoint();
                    pointList.add(routePoint);
                    routePoint.setType(3);
                    routePoint.setText(array.toString());
                }else{
                    point.setText(array.toString());
                }
                adapter.notifyDataSetChanged();
                et.setText("");
            }
        });
        // A call made while the popup is already showing closes it and clears the field instead of
        // showing it again.
        if(popupWindow2.isShowing()){
            popupWindow2.dismiss();
            popupWindow2 = null;
        }else{
            popupWindow2.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }

    }

    /**
     * Records which day the menu acts on, then offers a day-count change, deletion of the day, or
     * cancel.
     */
    public void editContent(int selectedIndex){
        selectedRouteItemIndex = selectedIndex;
        View view = getLayoutInflater().inflate(R.layout.menu_edit_route_content, null);
        if(popupWindow3 == null){
            popupWindow3 = new PopupWindow();
            popupWindow3.setContentView(view);
            popupWindow3.setBackgroundDrawable(new BitmapDrawable());
            popupWindow3.setWidth(-1);
            popupWindow3.setHeight(-1);
        }
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow3.dismiss();
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow3.dismiss();
            }
        });
        view.findViewById(R.id.tvDays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the wheel opens, and chooseDays reads the index that was
                // stored above.
                popupWindow3.dismiss();
                chooseDays();
            }
        });
        view.findViewById(R.id.tvDeletePlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow3.dismiss();
                // Removing a day shifts every later day down by one index.
                route.getItemList().remove(selectedRouteItemIndex);
                adapter.notifyDataSetChanged();
            }
        });
        if(popupWindow3.isShowing()){
            popupWindow3.dismiss();
        }else{
            popupWindow3.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Sets the arrival time of one point, addressed by day and point index; both lists must
     * already hold those indices.
     */
    public void chooseTime(final int routeItemIndex,final int routePointIndex){
        View view = getLayoutInflater().inflate(R.layout.menu_time_choose, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        if(popupWindow5 == null){
            popupWindow5 = new PopupWindow();
            popupWindow5.setContentView(view);
            popupWindow5.setBackgroundDrawable(new BitmapDrawable());
            popupWindow5.setWidth(-1);
            popupWindow5.setHeight(-1);
        }
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
                popupWindow5 = null;
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
                popupWindow5 = null;
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow5.dismiss();
                popupWindow5 = null;
                // Clearing focus makes the picker take in a value typed into its fields before it
                // is read.
                timePicker.clearFocus();
                // Hour and minute are joined without padding, so 9 and 5 give "9:5".
                String time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                route.getItemList().get(routeItemIndex).getPointList().get(routePointIndex)
                        .setArriveTime(time);
                adapter.notifyDataSetChanged();
            }
        });
        if(popupWindow5.isShowing()){
            popupWindow5.dismiss();
        }else{
            popupWindow5.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }
    }

    public void chooseDays(){
        View view = getLayoutInflater().inflate(R.layout.menu_days_choose, null);
        // A day count of 0 is shown as 1 on the wheel.
        final WheelView wheelView = initWheelView(view, route.getItemList()
                .get(selectedRouteItemIndex).getDays() == 0 ? 1 :route.getItemList()
                .get(selectedRouteItemIndex).getDays());

        if(popupWindow4 == null){
            popupWindow4 = new PopupWindow();
            popupWindow4.setContentView(view);
            popupWindow4.setBackgroundDrawable(new BitmapDrawable());
            popupWindow4.setWidth(-1);
            popupWindow4.setHeight(-1);
        }
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
                popupWindow4 = null;
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
                popupWindow4 = null;
            }
        });
        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow4.dismiss();
                popupWindow4 = null;
                // The wheel index is zero-based, so index 4 stores 5 days.
                route.getItemList().get(selectedRouteItemIndex).setDays(wheelView.getCurrentItem() + 1);
                adapter.notifyDataSetChanged();
            }
        });
        if(popupWindow4.isShowing()){
            popupWindow4.dismiss();
        }else{
            popupWindow4.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }
    }

    /**
     * Opens the add menu for one day. Its options are: add an activity from the plan list (request
     * 100), add a remark, or insert a new day after this one.
     */
    public void addContent(int selectedIndex) {
        this.selectedRouteItemIndex = selectedIndex;
        View view = getLayoutInflater().inflate(R.layout.menu_add_route_content, null);
        if(popupWindow == null){
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
        }
        view.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        view.findViewById(R.id.tvAddToday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(RouteEditActivity.this, RoutePlanListActivity.class);
                // Request 100 appends a new point on return, whereas request 101 from
                // editActivityRemark replaces an existing one.
                startActivityForResult(intent, 100);
            }
        });

        view.findViewById(R.id.tvAddRouteRemark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                addRemark(null);
            }
        });
        view.findViewById(R.id.tvAddNextPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                RouteItem item = new RouteItem();
                item.setDays(1);
                // The new one-day item goes directly after the selected day; for example, with
                // index 2 it is placed at 3 and the old item at 3 moves to 4.
                route.getItemList().add(selectedRouteItemIndex + 1,item);
                adapter.notifyDataSetChanged();
            }
        });

        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 100 + 1:
                case 100:
                    String activityInfoJson = data.getStringExtra("obj");
                    ActivityInfo activityInfo = MyGsonUtils.gson.fromJson(activityInfoJson, ActivityInfo.class);
                    RoutePoint routePointA;
                    // Request 101 reuses the stored point, while request 100 appends a new point
                    // to the selected day and creates that day's list if it is missing.
                    if((100 + 1) == requestCode){
                        routePointA = activityRoutePoint;
                    }else{
                        List<RoutePoint> pointList = route.getItemList().get(selectedRouteItemIndex).getPointList();
                        if(pointList == null) {
                            pointList = new ArrayList<>();
                            route.getItemList().get(selectedRouteItemIndex).setPointList(pointList);
                        }
                        routePointA = new RoutePoint();
                        pointList.add(routePointA);
                    }
                    routePointA.setType(1);
                    routePointA.setContentType(9);
                    routePointA.setContentId(String.valueOf(activityInfo.getId()));
                    routePointA.setImage(activityInfo.getPoster());
                    routePointA.setTitle(activityInfo.getTitle());
                    routePointA.setPrice((float) activityInfo.getCost());
                    City city = new City();
                    // Float.parseFloat throws on a null or non-numeric coordinate string, which
                    // ends this handler before the point's location is set.
                    city.setLat(Float.parseFloat(activityInfo.getLat()));
                    city.setLng(Float.parseFloat(activityInfo.getLng()));
                    city.setProvince(activityInfo.getProvince());
                    // A null city is stored as an empty string.
                    city.setCity(activityInfo.getCity()==null?"":activityInfo.getCity());
                    // When the activity has no address, its end address is used instead.
                    if(!TextUtils.isEmpty(activityInfo.getAddress())){
                        city.setAddress(activityInfo.getAddress());
                    }else{
                        city.setAddress(activityInfo.getEndAddr());
                    }
                    routePointA.setLocation(MyGsonUtils.toJson(city));
                    // When the activity has a city, the day's locations list is rebuilt from every
                    // point in that day that has a location, in list order. Points without a
                    // location, such as remarks, are skipped; for example, activity A in city X,
                    // then a remark, then activity B in city Y gives [X, Y].
                    if(!TextUtils.isEmpty(activityInfo.getCity())){
                        List<City> cities = new ArrayList<>();
                        for(int i = 0;i < route.getItemList().get(selectedRouteItemIndex).getPointList().size();i++){
                            String location = route.getItemList().get(selectedRouteItemIndex).getPointList().get(i).getLocation();
                            if(!TextUtils.isEmpty(location))
                                cities.add(MyGsonUtils.fromJson(location,City.class));
                        }
                        route.getItemList().get(selectedRouteItemIndex).setLocations(MyGsonUtils.toJson(cities));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a JSON array with one object per type-1 point across all days, in order. A point with
     * no parsable location still adds an empty object, and a filled object carries lat, lng and a
     * fixed distance of 100000000.
     */
    private String getLocations(){
        JSONArray array = new JSONArray();
        if(route != null && route.getItemList() != null){
            for(int i = 0;i < route.getItemList().size();i++){
                RouteItem item = route.getItemList().get(i);
                if(item.getPointList() != null){
                    for(int j = 0;j < item.getPointList().size();j++){
                        RoutePoint point = item.getPointList().get(j);
                        if(point.getType() == 1){
                            JSONObject object = new JSONObject();
                            array.put(object);
                            try {
                                if(!TextUtils.isEmpty(point.getLocation())){
                                    City city = MyGsonUtils.fromJson(point.getLocation(), City.class);
                                    if(city != null){
                                        object.put("lat",city.getLat());
                                        object.put("lng",city.getLng());
                                        object.put("distance",100000000);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return array.toString();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the three views this activity registered are handled.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvRoute:
                Intent intent = new Intent(this, NearbyActivityListActivity.class);
                // The nearby list receives the type-1 point coordinates built by getLocations.
                intent.putExtra("locations",getLocations());
                startActivity(intent);
                break;
            case R.id.tvRecommend:
                Intent intent1 = new Intent(this, RouteRecommendsActivity.class);
                // The recommend screen gets fromType 1 and the raw tags, cities and timeTags
                // extras, which are null unless from was 1.
                intent1.putExtra("fromType",1);
                intent1.putExtra("tags", tags);
                intent1.putExtra("cities", cities);
                intent1.putExtra("timeTags", timeTags);
                startActivity(intent1);
                break;
            case R.id.ivConfirm:
                // Only from 3 updates an existing route; 0, 1 and 2 all create a new one.
                if(from == 3){
                    updateRoute();
                }else{
                    addRoute();
                }
                break;
        }
    }

    /**
     * Sums the distances between consecutive points, so points A, B and C give d(A,B) + d(B,C),
     * and fewer than two points give 0. The compound += narrows each running sum to long, which
     * drops the fractional part at every step.
     */
    public long getDistance(List<LatLng> list){
        long distance = 0;
        for(int i = 0; i < list.size() - 1; i++){
            LatLng point1 = list.get(i);
            LatLng point2 = list.get(i+1);
            distance += DistanceUtil.getDistance(point1, point2);
        }
        return distance;
    }

    /**
     * Recomputes the total days and the sort order, then sends the whole item list as JSON. For
     * example, days 2, 1 and 3 give a total of 6. Each item's sort is its list position, and each
     * point's sort is its position within its day.
     */
    private void updateRoute(){
        route.setDays(0);
        for(int i = 0;route.getItemList() != null && i < route.getItemList().size();i++){
            RouteItem item = route.getItemList().get(i);
            route.setDays(route.getDays() + item.getDays());
        }
        if(route.getItemList() != null) {
            for (int i = 0; i < route.getItemList().size(); i++) {
                RouteItem item = route.getItemList().get(i);
                item.setSort(i);
                if(!TextUtils.isEmpty(item.getLocations())){
                    // Parsing and re-serializing keeps only the fields that City maps, for both an
                    // item's locations and each point's location.
                    List<City> itemCities = MyGsonUtils.fromJson(item.getLocations(),new TypeToken<List<City>>(){}.getType());
                    item.setLocations(MyGsonUtils.toJson(itemCities));
                }
                if (item.getPointList() != null) {
                    for (int j = 0; j < item.getPointList().size(); j++) {
                        item.getPointList().get(j).setSort(j);
                        String location = item.getPointList().get(j).getLocation();
                        if(!TextUtils.isEmpty(location)){
                            City city = MyGsonUtils.fromJson(location,City.class);
                            item.getPointList().get(j).setLocation(MyGsonUtils.toJson(city));
                        }
                    }
                }
            }
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_UPDATE);
        param.setResponseClazz(AbstractResponse.class);
        // The update is keyed by the route's own id plus the bound iid and the current role id for
        // that iid.
        param.putParam("id", route.getId());
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("days", route.getDays());
        param.putParam("content", MyGsonUtils.toJson(route.getItemList()));

        executeRequest(new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(this) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        // On success only a toast is shown, and the screen stays open.
                        if (response.isSuccess()) {
                            BaseUtils.showToast(RouteEditActivity.this,"修改成功");
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void addRoute(){
        // The tags JSON list is joined with commas; for example, ["a","b"] becomes "a,b". Empty
        // tags give "".
        String tags2 = "";
        if(!TextUtils.isEmpty(tags)){
            List<String> tagList = MyGsonUtils.gson.fromJson(tags, new TypeToken<List<String>>() {
            }.getType());
            for(int i=0;i<tagList.size();i++){
                tags2 += tagList.get(i);
                if(i < tagList.size() - 1){
                    tags2 += ",";
                }
            }
        }
        // startCity comes from the first type-1 point with a location and endCity from the last
        // such point. The cover, when the route has none, takes the image of the first type-1
        // point even if that point has no location.
        String startCity = "";
        String endCity = "";
        route.setDays(0);
        for(int i=0;route.getItemList() != null && i<route.getItemList().size();i++){
            RouteItem item = route.getItemList().get(i);
            route.setDays(route.getDays() + item.getDays());
            if(item.getPointList() != null){
                for(int j=0;j<item.getPointList().size();j++){
                    RoutePoint point = item.getPointList().get(j);
                    if(point.getType() == 1){
                        if(TextUtils.isEmpty(startCity)){
                            if(!TextUtils.isEmpty(point.getLocation())){
                                startCity = MyGsonUtils.fromJson(point.getLocation(), City.class).getCity();
                            }
                        }
                        if(!TextUtils.isEmpty(point.getLocation())){
                            endCity = MyGsonUtils.fromJson(point.getLocation(), City.class).getCity();
                        }
                        if(TextUtils.isEmpty(route.getCover())){
                            route.setCover(point.getImage());
                        }
                    }
                }
            }
        }
        // A title that is already set is kept. When start and end cities match, including when
        // both are empty, the title uses a single city.
        if(TextUtils.isEmpty(route.getTitle())){
            if(startCity.equals(endCity)){
                route.setTitle(startCity + "的行程");
            }else{
                route.setTitle(startCity + "到" + endCity + "的行程");
            }
        }
        // Coordinates are taken from every point that has a location, whatever its type, in day
        // order and then point order, and feed the distance sent below.
        List<LatLng> points = new ArrayList<>();
        if(route.getItemList() != null) {
            for (int i = 0; i < route.getItemList().size(); i++) {
                RouteItem item = route.getItemList().get(i);
                item.setSort(i);
                if (item.getPointList() != null) {
                    for (int j = 0; j < item.getPointList().size(); j++) {
                        item.getPointList().get(j).setSort(j);
                        String location = item.getPointList().get(j).getLocation();
                        if(!TextUtils.isEmpty(location)){
                            City city = MyGsonUtils.fromJson(location,City.class);
                            points.add(new LatLng(city.getLat(),city.getLng()));
                        }
                    }
                }
            }
        }

        ApiParam param = new ApiParam();
        param.setUrl(Url.ROUTE_ADD);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        param.putParam("nickName", AppApplication.getRoleByInterestId(bindIid).getNickname());
        param.putParam("title", route.getTitle());
        param.putParam("cover", route.getCover());
        param.putParam("days", route.getDays());
        param.putParam("status", 1);
        param.putParam("distance", getDistance(points));
        param.putParam("tags", tags2);
        param.putParam("beginTime", beginTime);
        param.putParam("endTime", endTime);
        param.putParam("peerType", peerType);
        param.putParam("peerPrice", peerPrice);
        param.putParam("content", MyGsonUtils.toJson(route.getItemList()));

        executeRequest(new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(this) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            ToastUtils.showToast(RouteEditActivity.this,"行程添加成功");
                            // On success the caller receives RESULT_OK and this screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

}
