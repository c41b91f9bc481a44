/*
 * Shows the audio drafts stored in the local database in a ListView. The adapter is built around
 * audioInfoList, and the database rows are then copied into that same list.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.adapter.AudioPublishedAdapter;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.fragment.SuperFragment;

import java.util.ArrayList;
import java.util.List;

public class AudioDraftListFragment extends SuperFragment {

    private ListView listView;
    private AudioPublishedAdapter adapter;

    private List<AudioInfo> audioInfoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_draft_list, container, false);

        initView();
        // Must run after initView, because loadDataFromDb notifies the adapter that initView
        // creates.
        loadDataFromDb();

        return rootView;
    }

    /**
     * 从本地数据库取出音频草稿列表
     */
    private void loadDataFromDb() {
        // This local shadows the field; "this." below selects the field the adapter holds. A null
        // result leaves the list empty and skips the notify.
        List<AudioInfo> audioInfoList = AudioInfoHandler.getAudioInfoList();
        if (audioInfoList != null) {
            this.audioInfoList.addAll(audioInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter wraps the field list itself, so items added to it later appear once the
        // adapter is notified.
        adapter = new AudioPublishedAdapter(activity,audioInfoList, 1);
        listView.setAdapter(adapter);
    }

}
