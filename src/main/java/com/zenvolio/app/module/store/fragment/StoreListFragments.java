/*
 * Shows the stores of one brand as a list, with a popup for picking a city. onCreateView first
 * binds the views, then builds the popup and starts the city request that fills it, then starts a
 * location fix. The first usable fix is reverse geocoded to name the title city and to load stores
 * for every city. Picking a city in the popup closes it and reloads the list for that city alone.
 * The fields lat and lng carry the device position into MyAdapter, which uses it to show each
 * store's distance.
 */
package com.zenvolio.app.module.store.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.StoreListTimeBean;
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.store.activity.FMMapActivity;
import com.zenvolio.app.util.AndroiodScreenProperty;
import com.zenvolio.app.util.LocationUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.StoreListBean;
import com.zenvolio.core.bean.StoreListVBean;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.city.ReGeoCodeResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.MyGsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店
 */
public class StoreListFragments extends SuperFragment {
    /**
     * Recycler inside the popup's content view; it is assigned in showPopwindow and given a
     * CityAdapter when the city request succeeds.
     */
    private RecyclerView city_re;
    /**
     * Created once in showPopwindow; openPopWindow uses it without a null check, so showPopwindow
     * has to run before the city chooser can be clicked.
     */
    private PopupWindow popupWindow;
    private LocationManager locationManager;

    /**
     * Device latitude and longitude from the accepted fix, zero until one arrives; their current
     * values are copied into each new MyAdapter.
     */
    private double lat;
    private double lng;
    private LinearLayout choice_city_ll;
    private ImageView banner_IV;
    private TextView title_city_tv;
    private RecyclerView re_rv_list;
    /**
     * Shows the active filter: "所有城市" after geocoding, or "province city" after a pick in the
     * popup.
     */
    private TextView city_tv;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        this.initView(view);
        // Building the popup also sends the city request, so the popup's list can load while the
        // location fix is still pending.
        this.showPopwindow();
        this.getLocation();
        return view;
    }

    private void initView(View view) {
        title_city_tv = view.findViewById(R.id.title_city_tv);
        city_tv = view.findViewById(R.id.city);
        re_rv_list = view.findViewById(R.id.re_rv_list);
        choice_city_ll = view.findViewById(R.id.choice_city_ll);
        banner_IV = view.findViewById(R.id.banner_IV);
        choice_city_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's root view serves as the anchor because showAtLocation places the
                // popup relative to the anchor's window; the popup is shown at the bottom of that
                // window.
                openPopWindow(getView());
            }
        });
    }

    private void getLocation() {
        locationManager = new LocationManager();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Location updates stop at the first callback, so only one result is ever used; if
                // it is null or rejected, no store list is loaded automatically and only a city
                // pick can load one.
                locationManager.stopLocate();
                if (bdLocation != null) {
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    // A coordinate of zero or below fails this test, so the fix is dropped. For
                    // example (31.2, 121.5) passes, but any point south of the equator or west of
                    // Greenwich fails.
                    if (latitude > 0.00 && longitude > 0.00) {
                        getCityByPoint(latitude, longitude);
                        lat = latitude;
                        lng = longitude;
                    }
                }
            }
        });
    }

    private void getCityByPoint(double latitude, double longitude) {
        // Unlike the store and city requests, this one is built with the access token.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.REGEO_CODE);
        param.setResponseClazz(ReGeoCodeResponse.class);
        param.putParam("lat", latitude);
        param.putParam("lng", longitude);
        executeRequest(new ApiRequest(param, new MyResponseListener<ReGeoCodeResponse>(getActivity()) {
            @Override
            public void onResponse(ReGeoCodeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    String name = response.getData().getName();
                    // The geocoded name only labels the title; the list below is not filtered by
                    // it.
                    title_city_tv.setText("" + name);
                    city_tv.setText("所有城市");
                    // An empty city name goes with the "所有城市" label, giving the unfiltered first
                    // page.
                    storeList("");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Loads page 1 of stores with status 1 for city s. Each non-empty success replaces the
     * adapter; a failure or empty data leaves the previous list and banner as they were.
     */
    private void storeList(String s) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.STORE_LIST);
        param.setResponseClazz(StoreListVBean.class);
        param.putParam("status", 1);
        param.putParam("iid", BaseApplication.getContext().getString(R.string.company_interest_id));
        param.putParam("pageNo", 1);
        param.putParam("city", s);
        executeRequest(new ApiRequest(param, new MyResponseListener<StoreListVBean>(getActivity()) {
            @Override
            public void onResponse(StoreListVBean response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Log.d(TAG, "onResponse: ");
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The banner shows only the first store's poster from the new result.
                        String poster = response.getData().get(0).getPoster();
                        Glide.with(getContext())
                                .load("" + poster)
                                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                                .bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext())
                                        .getBitmapPool(), DeviceUtils.dip2px(6)))
                                .into(banner_IV);
                        // The adapter takes lat and lng by value here, so a later position change
                        // does not alter distances already shown.
                        re_rv_list.setAdapter(new MyAdapter(response.getData(),lat,lng));
                        re_rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Binds store rows. Each row shows the name, business hours, address, phone and distance, and
     * holds three click targets: the item itself, the map row and the indoor map row.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {
        private List<StoreListVBean.DataBean> dataBeans;

        private double lat,lng;
        public MyAdapter(List<StoreListVBean.DataBean> data,double lat,double lng) {
            this.dataBeans = data;
            this.lat = lat;
            this.lng = lng;
        }

        @NonNull
        @Override
        public MyAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_store_list, parent, false);
            return new VH(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.VH holder, final int position) {
            // ext holds a JSON string that is parsed into business hours on every bind; its result
            // is not cached between binds.
            StoreListTimeBean bean = MyGsonUtils.gson.fromJson(dataBeans.get(position).getExt(), StoreListTimeBean.class);
            holder.store_name_tv.setText("" + dataBeans.get(position).getName());
            holder.starttime_endtime_tv.setText(bean.getBusiness().getBeginTime() + "-" + bean.getBusiness().getEndTime());
            holder.location_tv.setText("" + dataBeans.get(position).getAddress());
            holder.phone_tv.setText(dataBeans.get(position).getLeaderPhone());

            // The store's coordinates are measured against the device position taken when the
            // adapter was built.
            double distance = LocationUtils.getDistance(dataBeans.get(position).getLat(), dataBeans.get(position).getLng(), lat,lng);
            DecimalFormat df = new DecimalFormat("######0.00");
            // The 1000 threshold treats the distance as metres, and the pattern always keeps two
            // decimals. For example 1534.2 becomes "1.53KM" and 842.137 becomes "842.14M".
            if (distance>=1000){
                holder.distance_tv.setText(df.format(distance/1000)+"KM");
            }else{
                holder.distance_tv.setText(df.format(distance)+"M");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so the click reads the store bound at that
                    // moment.
                    int mainPageId = dataBeans.get(position).getMainPageId();
                    String mainPageName = dataBeans.get(position).getMainPageName();
                    // The company interest id is a string resource and must hold an integer, or
                    // parseInt throws.
                    int iid = Integer.parseInt(BaseApplication.getContext().getString(R.string.company_interest_id));
                    GameHomeActivity.startActivity(getContext(), mainPageId, iid, mainPageName);
                }
            });
            holder.map_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MapShowActivity.class);
                    // The map screen receives the store's location and address, not the device
                    // position.
                    intent.putExtra("type",1);
                    intent.putExtra("lat",dataBeans.get(position).getLat());
                    intent.putExtra("lng",dataBeans.get(position).getLng());
                    intent.putExtra("address",dataBeans.get(position).getAddress());
                    startActivity(intent);

                }
            });
            holder.store_indoor_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // The indoor map is opened by the store's map id and map name, with the store
                     // name as its title.
                     Intent intent = new Intent(getContext(), FMMapActivity.class);
                     intent.putExtra("titleName",""+dataBeans.get(position).getName());
                     intent.putExtra("MapId",dataBeans.get(position).getMapId());
                     intent.putExtra("MapName",dataBeans.get(position).getMapName());
                     startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list comes from a non-empty response, so the count is at least one.
            return dataBeans.size();
        }

        public class VH extends RecyclerView.ViewHolder {

            public final TextView store_name_tv;
            public final TextView starttime_endtime_tv;
            public final TextView phone_tv;
            public final TextView location_tv;
            public final TextView distance_tv;
            private final LinearLayout map_ll;
            private final LinearLayout store_indoor_map;

            public VH(View itemView) {
                super(itemView);
                store_name_tv = (TextView) itemView.findViewById(R.id.store_name_tv);
                starttime_endtime_tv = (TextView) itemView.findViewById(R.id.starttime_endtime_tv);
                phone_tv = (TextView) itemView.findViewById(R.id.phone_tv);
                location_tv = (TextView) itemView.findViewById(R.id.location_tv);
                distance_tv = (TextView) itemView.findViewById(R.id.distance_tv);
                map_ll = (LinearLayout) itemView.findViewById(R.id.map_ll);
                store_indoor_map = (LinearLayout) itemView.findViewById(R.id.store_indoor_map);
            }
        }
    }

    /**
     * Fetches provinces, each with its city names, for the popup. It is called once, from
     * showPopwindow.
     */
    private void citys() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.CITY_STORE_LIST);
        param.setResponseClazz(StoreListBean.class);
        param.putParam("iid", BaseApplication.getContext().getString(R.string.company_interest_id));
        executeRequest(new ApiRequest(param, new MyResponseListener<StoreListBean>(getActivity()) {
            @Override
            public void onResponse(StoreListBean response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<StoreListBean.DataBean> data = response.getData();
                    city_re.setAdapter(new CityAdapter(data));
                    city_re.setLayoutManager(new LinearLayoutManager(getContext()));
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    private class CityAdapter extends RecyclerView.Adapter<CityAdapter.VH> {
        private List<StoreListBean.DataBean> data;

        /**
         * Each entry is one province; its cities become cells in that row's grid.
         */
        public CityAdapter(List<StoreListBean.DataBean> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_view_title, parent, false);
            return new VH(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            holder.title_tv.setText(""+data.get(position).getProvince());
            // Collects only this row's city labels, so a click clears the highlight within the
            // same province and leaves other provinces' labels as they were.
            final List<TextView> textViews = new ArrayList<>();
            // a recycled holder still carries the previous province's cities
            holder.item_store_gl.removeAllViews();
            // One inflated cell per city name; a province with no cities shows only its title.
            for (int i = 0; i < data.get(position).getCities().size(); i++) {
                View item_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_store_city_item, null,false);
                final TextView tv = (TextView) item_view.findViewById(R.id.city_tv);
                textViews.add(tv);
                tv.setText(""+data.get(position).getCities().get(i));
                // Copied into a final local so the click listener can read the city index.
                final int finalI = i;
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击改变颜色
                        for (int i = 0; i < textViews.size(); i++) {
                            textViews.get(i).setBackgroundResource(R.drawable.sharp_pop_store_city);
                        }
                        TextView viewById = (TextView) v.findViewById(R.id.city_tv);
                        viewById.setBackgroundResource(R.drawable.sharp_pop_store_city_v2);
                        viewById.setTextColor(Color.parseColor("#FFFFFF"));
                        // The popup is always set once showPopwindow has run; the label update and
                        // the reload happen only inside this check.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            //使用请求拿数据
                            city_tv.setText(data.get(position).getProvince()+" "+data.get(position).getCities().get(finalI));
                            // Only the city name is sent as the filter; the province is used for
                            // display alone.
                            storeList(data.get(position).getCities().get(finalI));
                        }
                    }
                });
                // Each cell is one third of the screen width, with wrapped height.
                item_view.setLayoutParams(new ViewGroup.LayoutParams(AndroiodScreenProperty.getWidth(getActivity()) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.item_store_gl.addView(item_view);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class VH extends RecyclerView.ViewHolder {

            public final TextView title_tv;
            private final GridLayout item_store_gl;

            public VH(View itemView) {
                super(itemView);
                title_tv = (TextView) itemView.findViewById(R.id.title_tv);
                item_store_gl = (GridLayout) itemView.findViewById(R.id.item_store_gl);
            }
        }
    }

    /**
     * Builds the city popup once per view creation. The content view is inflated without a parent,
     * and its recycler is filled later by the city response.
     */
    private void showPopwindow() {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_store_city_list, null);
        city_re = contentView.findViewById(R.id.city_re);
        //从服务器拿城市列表
        citys();

        // Full width, with height wrapped to the list.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // The popup is focusable and outside-touchable and has a non-null background, so a tap
        // outside it dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Shows the already built popup at the bottom of the anchor's window with no offset.
     */
    public void openPopWindow(View parent) {
        //显示位置
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
