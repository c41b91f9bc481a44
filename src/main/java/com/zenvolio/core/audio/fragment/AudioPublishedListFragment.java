/*
 * Shows the current user's audio items as a paged list, fetched ten at a time from
 * Url.AUDIO_LIST_MY, and opens the player on a tapped item. onActivityCreated requests the first
 * page. onScroll requests each later page once the list is scrolled to its end and the
 * LoadingFooter is neither Loading nor TheEnd. A local broadcast with action
 * "action_voice_published" resets paging and fetches again from page one. onActivityResult puts an
 * edited item back at the index last given to setCurrentEditPosition, so the list, the adapter and
 * the footer state are shared by every one of these paths.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioPublishedAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AudioPublishedListFragment extends SuperFragment {

    private ListView listView;
    private AudioPublishedAdapter adapter;
    private LoadingFooter loadingFooter;

    /**
     * Next page to request, starting at 1. It only advances after a full page of ten arrives, and
     * the receiver sets it back to 1.
     */
    private int pageNumber = 1;

    /**
     * Backing list handed to the adapter and to the player intent. It is changed in place, so the
     * adapter must be notified after each change.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;

    // 当前编辑的位置
    private int currentEditPosition;

    /**
     * Must be set before a result with request code 100 arrives, because onActivityResult replaces
     * the entry at this index. An index outside the list makes the remove throw
     * IndexOutOfBoundsException.
     */
    public void setCurrentEditPosition(int currentEditPosition) {
        this.currentEditPosition = currentEditPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && 100 == requestCode) {
            // Only RESULT_OK with request code 100 gets here. The "audio_info" extra carries the
            // edited item as AudioInfo JSON.
            String audioInfoJson = data.getStringExtra("audio_info");
            AudioInfo audioInfo = MyGsonUtils.gson.fromJson(audioInfoJson, AudioInfo.class);

            // Removing and then inserting at the same index keeps the item in place. For example,
            // with five items and position 2, the new item becomes index 2 and the size stays
            // five.
            audioInfoList.remove(currentEditPosition);
            audioInfoList.add(currentEditPosition, audioInfo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a broadcast can no longer call loadData
        // for a view that is gone. The receiver comes from a field initializer, so it is already
        // non-null here.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_draft_list, container, false);
        initView();

        // Registered once per created view and removed in onDestroyView. Only the
        // "action_voice_published" action is received.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_voice_published");
        localBroadcastManager.registerReceiver(receiver, filter);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // 读取我的所有语音
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.AUDIO_LIST_MY);
        apiParam.setResponseClazz(AudioListResponse.class);
        // Scopes the request to the current iid and to the user's role id for that iid. The
        // pageSize of 10 must match the 10 used below to detect a full page.
        apiParam.putParam("iid", BaseApplication.getCurrentIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        ApiRequest apiRequest = new ApiRequest<AudioListResponse>(apiParam,
                new MyResponseListener<AudioListResponse>(activity) {
                    @Override
                    public void onResponse(AudioListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Page one replaces the list instead of appending to it, which is how
                            // a refresh from the receiver drops the old rows.
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A full page means more may follow, so the page number advances
                                // and the footer returns to Idle. For example, 23 items load as
                                // 10, 10 and then 3, and the reply of 3 sets TheEnd. With exactly
                                // 20 items, page 3 comes back empty and the else branch below sets
                                // TheEnd.
                                if (response.getData().size() >= 10) {
                                    pageNumber++;
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A reply that is not a success leaves the list and pageNumber
                            // unchanged, and puts the footer back to Idle so a later scroll
                            // retries the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // Network errors also return the footer to Idle and leave pageNumber as it was, so
                // the next scroll asks for the same page again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500l);
            }
        });
        activity.executeRequest(apiRequest,false);
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudioPublishedAdapter(this, audioInfoList, 2);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AudioPlayerActivity.newIntent(activity, audioInfoList, position);
                activity.startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer included, is on screen. This also holds when
                // everything fits on screen, for example when only the footer is shown.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // While onScroll keeps firing, the Loading check stops a second request for
                    // the same page, and TheEnd stops fetching after the last page.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_voice_published".equals(intent.getAction())) {
                // Going back to page one makes the reply clear the list before adding, so the list
                // is rebuilt from the first page.
                pageNumber = 1;
                loadData();
            }
        }
    };
}
