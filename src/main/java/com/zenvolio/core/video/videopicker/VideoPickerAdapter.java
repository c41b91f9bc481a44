/*
 * Binds the activity's own list (the same ArrayList reference) to the grid, so the activity's
 * changes appear after notifyDataSetChanged. There are two row types. Type 1 is the record entry,
 * inflated from its own layout with nothing bound. Type 0 is a video cell showing its duration as
 * mm:ss and a Glide-loaded frame from the path. Each row's Holder is cached in the view tag.
 */
package com.zenvolio.core.video.videopicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

import java.util.ArrayList;

public class VideoPickerAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<VideoPicker> mItems;
    private VideoPickerActivity mActivity;

    public VideoPickerAdapter(VideoPickerActivity activity, ArrayList<VideoPicker> images) {
        mActivity = activity;
        // The inflater comes from the application context, while Glide is tied to the activity.
        mLayoutInflater = LayoutInflater.from(BaseApplication.getContext());
        mItems = images;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public VideoPicker getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Types must be 0 or 1 to fit getViewTypeCount, since the grid recycles views only within
        // the same type.
        return mItems.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            // A type other than 0 or 1 leaves convertView null, and getHolder would then fail on
            // getTag.
            switch (type) {
                case 0:
                    convertView = mLayoutInflater.inflate(R.layout.list_item_picker_video, null);
                    break;
                case 1:
                    convertView = mLayoutInflater.inflate(R.layout.list_item_picker_video2, null);
                    break;
            }
        }

        Holder holder = getHolder(type, convertView);

        VideoPicker video = mItems.get(position);

        if (type == 0) {
            // Times are stored in seconds, so they are scaled to ms for format.
            holder.text.setText(format(video.getTime() * 1000));
            Glide.with(mActivity).load(video.getPath()).placeholder(R.drawable.placeholder_video).centerCrop().into(holder.image);
        }

        return convertView;
    }

    private Holder getHolder(int type, View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(type, convertView);
            convertView.setTag(holder);
        }

        return holder;
    }

    /**
     * Drops whole days and hours and returns zero-padded minutes:seconds. Example: 3,725,000 ms (1
     * h 2 min 5 s) leaves 125,000 after removing the hour, which gives "02:05".
     */
    public static String format(long time) {
        time = time - (time / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000);

        time = time - (time / (60 * 60 * 1000)) * (60 * 60 * 1000);

        long minute = time / (60 * 1000);
        time = time - (time / (60 * 1000)) * (60 * 1000);

        long second = time / (1000);
        return (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
    }

    private class Holder {
        private ImageView image;
        private TextView text;

        public Holder(int type, View view) {
            // A type 1 row gets a holder with null fields, which is safe only because getView
            // binds fields just for type 0.
            if (type == 0) {
                image = (ImageView) view.findViewById(R.id.imageView);
                text = (TextView) view.findViewById(R.id.textView);
            }
        }
    }
}
