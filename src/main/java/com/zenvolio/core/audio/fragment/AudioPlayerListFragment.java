/*
 * Lists audio items by title and description for the player screen. The host pushes a list in with
 * setAudioInfoList and attaches a click listener; both calls need onCreateView to have run first,
 * since they use the adapter and the ListView it creates. AudioListAdapter reads whichever list
 * was set last, and Holder reuses row views.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.fragment.SuperFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放界面的音频列表
 */
public class AudioPlayerListFragment extends SuperFragment {

    private AudioListAdapter adapter;
    private ListView listView;
    private List<AudioInfo> audioInfoList = new ArrayList<>();

    public void setAudioInfoList(List<AudioInfo> audioInfoList) {
        // Keeps the caller's list by reference, so later changes the caller makes to it show up
        // after the next notify.
        this.audioInfoList = audioInfoList;
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend, container, false);

        initView();
        return rootView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudioListAdapter();
        listView.setAdapter(adapter);
    }

    class Holder {

        TextView tvTitle;
        TextView tvDesc;

        public Holder(View itemView) {
            // Stores the holder on the row view so a recycled convertView returns it through
            // getTag.
            itemView.setTag(this);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
        }
    }

    class AudioListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return audioInfoList == null ? 0 : audioInfoList.size();
        }

        @Override
        public AudioInfo getItem(int position) {
            return audioInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_player_audio_list, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }

            AudioInfo item = getItem(position);

            holder.tvTitle.setText("" + item.getName());
            // A null or empty description is shown as an empty string.
            holder.tvDesc.setText(TextUtils.isEmpty(item.getDesc()) ? "" : item.getDesc());
            return convertView;
        }
    }

}
