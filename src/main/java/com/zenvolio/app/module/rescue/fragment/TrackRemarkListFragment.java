/*
 * Lists the text remarks (media contents requested with type 1) attached to one track and can
 * scroll to the remark for a given time. The host sets relateId and then calls loadData, which
 * fetches up to 10000 items in one page. The response replaces the list the adapter draws, the
 * list reselects the remembered index, and the parent is notified through notify. position and
 * containRemark look up items by subRelateId, which holds a time as a string.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.adapter.TrackRemarkListAdapter;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.media.bean.response.MediaContentListResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TrackRemarkListFragment extends SuperFragment{

    private ListView listView;

    private TrackRemarkListAdapter adapter;

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<MediaContent> list = new ArrayList<>();
    private View spaceView;
    private TextView tvShowDetail;
    /**
     * Last row chosen by position. It is restored after each reload so a refresh keeps the scroll
     * position.
     */
    private int index=0;

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }
    private String relateId;

    /**
     * Scans every item without stopping early, so when subRelateIds repeat the last match wins. If
     * nothing matches, the selection and index stay unchanged.
     */
    public void position(String time){
        if (list!=null&&list.size()>0){
            for (int i =0;i<list.size();i++){
                if (list.get(i).getSubRelateId().equals(time)){
                    listView.setSelection(i);
                    index=i;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases the adapter's media player, if the view was ever created, before the fragment
        // goes away.
        if (adapter!=null){
            adapter.releaseMediaPlayer();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_remark_list, container, false);

        spaceView = rootView.findViewById(R.id.spaceView);
        tvShowDetail = (TextView) rootView.findViewById(R.id.tvShowDetail);
        tvShowDetail.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter=new TrackRemarkListAdapter(activity,list);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvShowDetail:
                // Toggles spaceView and swaps the arrow icon: the fold icon when the view is
                // hidden and the unfold icon when it is shown.
                if (spaceView.getVisibility()==View.VISIBLE){
                    spaceView.setVisibility(View.GONE);
                    tvShowDetail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.map_icon_fold,0);
                } else {
                    spaceView.setVisibility(View.VISIBLE);
                    tvShowDetail.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.map_icon_unfold,0);
                }
                break;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadData(){
        // relateId must be set first. The empty subRelateId and a single page of 10000 fetch every
        // remark in one request.
        getMediaContentList(activity, activity.getBindIid(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), relateId,"",1,10000,1);
    }

    public void getMediaContentList(final SuperActivity activity, long iid, long rid, String relateId, String subRelateId, int type, int pageSize, int pageNumber) {
        ApiParam param = new ApiParam(Url.MEDIA_CONTENT_LIST, MediaContentListResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("type", type);//文字类型
        param.putParam("relateId", relateId);
        param.putParam("subRelateId", subRelateId);
        param.putParam("pageSize", pageSize);
        param.putParam("pageNumber", pageNumber);
        activity.executeRequest(new ApiRequest(param, new MyResponseListener<MediaContentListResponse>(activity) {
            @Override
            public void onResponse(MediaContentListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // An empty response keeps the previous list, but the parent is still notified.
                    if (response.getData() != null && response.getData().size() > 0) {
                        list.clear();
                        list.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        listView.setSelection(index);
                    }
                    if(notify != null){
                        notify.backParent(TrackRemarkListFragment.this);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }));
    }

    /**
     * Returns the dataType of the first item whose subRelateId equals the time as a decimal
     * string, so 125 matches "125". -1 means there is no remark at that time.
     */
    public int containRemark(int time){
        if (list!=null&&list.size()>0){
            for (MediaContent mediaContent:list){
                if (mediaContent.getSubRelateId().equals(String.valueOf(time))){
                    return mediaContent.getDataType();
                }
            }
        }
        return -1;
    }
}
