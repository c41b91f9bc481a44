/*
 * Fills an Android list with notes kept on the server. Each row shows an optional title, trip
 * length in days, a time whose label depends on the note status, a status label, and either a
 * cover image or a no-image panel. Rows are recycled through the convertView passed to getView.
 * getHolder keeps each row's view lookups in the view's tag, so findViewById runs once per
 * inflated view. Items are read by index from the list given to the constructor.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 服务器草稿及审核中adapter
 */

public class ServerNoteStatusAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    /**
     * A single formatter per adapter, used for every row's creation time in year-month-day
     * hour:minute form.
     */
    private SimpleDateFormat dateFormat;
    private ArrayList<NoteInfo> items;
    private SuperActivity activity;

    public ServerNoteStatusAdapter(SuperActivity activity, ArrayList<NoteInfo> items){
        this.activity = activity;
        this.items = items;
        layoutInflater = LayoutInflater.from(activity);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NoteInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when there is no view to reuse; a reused view already
            // carries its holder in the tag.
            view = layoutInflater.inflate(R.layout.list_item_note_drafts, null);
        }
        Holder holder = getHolder(view);
        NoteInfo item = items.get(i);

        // With no title the title view is hidden and the days line gets 4 dp of bottom padding.
        // With a title that padding is reset to 0, which matters because a recycled row keeps its
        // earlier padding.
        if(TextUtils.isEmpty(item.getTitle())){
            holder.title.setVisibility(View.GONE);
            holder.days.setPadding(0, 0, 0, DeviceUtils.dip2px(4f));
        }else{
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
            holder.days.setPadding(0, 0, 0, 0);
        }

        // A trip duration of 0 or less hides the days line; a duration of 3 is shown as 3 followed
        // by the day suffix.
        if(item.getTripDur() > 0){
            holder.days.setVisibility(View.VISIBLE);
            holder.days.setText(item.getTripDur() + "天");
        }else {
            holder.days.setVisibility(View.GONE);
        }

        // createTime is taken as milliseconds since the epoch, as the Date constructor requires.
        // Statuses 1, 3 and 4 label the same time as online, submitted or reviewed time.
        String time = dateFormat.format(new Date(item.getCreateTime()));
        // Status 1 hides the status label; status 3 shows a waiting-for-review label and status 4
        // a review-failed label.
        if(item.getStatus() == 1){
            time = "上线时间：" + time;
            holder.status.setVisibility(View.GONE);
        }else if(item.getStatus() == 3){
            time = "提交时间：" + time;
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待审核");
        }else if(item.getStatus() == 4){
            time = "审核时间：" + time;
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("审核不通过");
        }
        holder.time.setText(time);
        // Without an image the image view turns INVISIBLE, so it keeps its space in the layout,
        // and the no-image panel is shown in its place.
        if(item.getImage() != null){
            holder.noImage.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(holder.image);
        }else{
            holder.image.setVisibility(View.INVISIBLE);
            holder.noImage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Reads the holder stored in the view's tag, or creates one and stores it on first use, so
     * each inflated view gets one holder.
     */
    private Holder getHolder(View convertView){
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        private ImageView image;
        private TextView title;
        private TextView days;
        private TextView status;
        private TextView time;
        private View noImage;

        public Holder(View view){
            image = (ImageView)view.findViewById(R.id.imageView);
            title = (TextView)view.findViewById(R.id.titleTv);
            days = (TextView)view.findViewById(R.id.daysTv);
            time = (TextView)view.findViewById(R.id.timeTv);
            status = (TextView)view.findViewById(R.id.statusTv);
            noImage = view.findViewById(R.id.noImagePanel);
        }
    }

}
