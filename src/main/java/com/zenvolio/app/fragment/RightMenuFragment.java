/*
 * Shows a right-hand side menu listing map recommendation items for the current user role.
 * onViewCreated sets up the RecyclerView and RightMenuAdapter and pads the menu below the status
 * bar. loadData then fills the adapter from a per-role cache or from the server, and
 * parseServerData stores a successful reply in that cache before reading it back. The adapter is
 * given this fragment, and selectSort passes a chosen item on to IndexActivity.
 */
package com.zenvolio.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.adapter.RightMenuAdapter;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class RightMenuFragment extends SuperFragment {

    private RightMenuAdapter menuAdapter;
    private View rightView;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_right_menu,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rightView=rootView.findViewById(R.id.rightView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.filterView);
        LinearLayoutManager manager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // The adapter must exist before loadData or parseServerData run, since both call
        // setRecomds on it.
        menuAdapter = new RightMenuAdapter(activity,this);
        recyclerView.setAdapter(menuAdapter);

        adjusSlideMenuStatusBar();
    }

    protected void adjusSlideMenuStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int top = BaseUtils.getStatusBarHeight(getActivity());
            // Replaces all padding with the status bar height on top and zero elsewhere, on KitKat
            // and later.
            rightView.setPadding(0, top, 0, 0);
        }
    }

    /**
     * A type of "3" selects the expert data set, and any other value selects the full filter data;
     * type must not be null. With isCache true and a cached set for the role, the cache is shown
     * and no request is sent.
     */
    public void loadData(final String type, boolean isCache, int id){
        UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
        if(userRole!=null&&isCache) {
            if (!type.equals("3")) {
                if (CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData() != null) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());
                    return;
                }
            } else {
                if (CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData() != null) {
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
                    return;
                }
            }
        }
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid",activity.getBindIid());
        UserRole currentRole = AppApplication.getCurrentUserRole(activity.getBindIid());
        // No request is sent without a current role. Otherwise iid, the role id, id as weight and
        // type go to the map recommendation endpoint.
        if (currentRole == null) {
            return;
        }
        apiParam.putParam("rid",currentRole.getId());
        apiParam.putParam("weight",id);
        apiParam.putParam("type",type);
        apiParam.setUrl(Url.MAP_RECOMEND);
        apiParam.setResponseClazz(MapRecomdResponse.class);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<MapRecomdResponse>(activity){
            @Override
            public void onResponse(MapRecomdResponse mapRecomdResponse) {
                super.onResponse(mapRecomdResponse);
                // Only successful replies reach parseServerData. Errors go only to the base error
                // listener, so the menu keeps its current items.
                if (mapRecomdResponse.isSuccess()){
                    parseServerData(mapRecomdResponse.getData(),type);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest,false);

    }

    private void parseServerData(List<MapRecomd> recomds, String type) {
        // A null or empty list leaves the cache and the menu unchanged. Otherwise the cache parses
        // the whole reply for this type, and the menu shows the slice matching type, as in
        // loadData.
        if (recomds!=null&&recomds.size()>0){
            UserRole userRole = BaseApplication.getCurrentUserRole(activity.getBindIid());
            if(userRole!=null){
                CacheMapFilterUtils.getInstance(userRole.getId()).parseServerData(recomds,type);
                if (!type.equals("3")){
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getFilterAllData());
                }else{
                    menuAdapter.setRecomds(CacheMapFilterUtils.getInstance(userRole.getId()).getExpertData());
                }
            }
        }
    }


    public void selectSort(MapRecomd mapRecomd) {
        // Ignored when the host activity is not IndexActivity.
        if (activity instanceof IndexActivity)
            ((IndexActivity)activity).sortMapTags(mapRecomd);
    }
}
