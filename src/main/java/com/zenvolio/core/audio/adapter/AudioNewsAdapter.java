/*
 * Binds a list of AudioInfo items to list rows showing each item's name, tags and duration.
 * getView inflates a row only when no recycled view is offered, and Holder stores itself as the
 * row's tag so later binds reuse its TextViews.
 */
package com.zenvolio.core.audio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class AudioNewsAdapter extends BaseAdapter {

    private Activity context;
    private List<AudioInfo> list;

    public AudioNewsAdapter(Activity context, List<AudioInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public AudioInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_audio_news_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AudioInfo audioInfo = getItem(position);
        holder.tvTitle.setText(audioInfo.getName());
        // The "# " prefix is added only when tags are present; empty or null tags set an empty
        // string, so a recycled row keeps no old text.
        holder.tvTags.setText(TextUtils.isEmpty(audioInfo.getTags()) ? "" : "# " + audioInfo.getTags());
        // getDur is multiplied by 1000 before formatting, so a dur of 90 is passed as 90000.
        holder.tvTime.setText(CommonDateUtils.formatMediaTime(audioInfo.getDur() * 1000));
        return convertView;
    }

    class Holder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvTags;

        public Holder(View view) {
            // Storing the holder as the tag is what lets getView's else branch fetch it back from
            // a recycled row.
            view.setTag(this);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvTags = (TextView) view.findViewById(R.id.tvTags);
        }
    }
}
