/*
 * Feeds one page of emoticon thumbnails to a grid. The owning grid fragment hands it a slice of
 * emoticons and the package folder, and getView loads each thumbnail from that folder with Glide.
 * Call setEmoticons and setPath before the grid asks for views, because getView builds its file
 * paths from the folder.
 */
package com.zenvolio.emojilibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.fragment.EmoticonGridFragment;

import java.io.File;
import java.util.List;

public class EmoticonAdapter extends BaseAdapter {
    private Context context;
    private List<EmoticonBean.Emoticon> emoticons;
    private EmoticonGridFragment fragment;
    private String path;

    public EmoticonAdapter(Context context, EmoticonGridFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setEmoticons(List<EmoticonBean.Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getCount() {
        // With no list set yet, the grid shows nothing rather than failing.
        if (emoticons != null) {
            return emoticons.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return emoticons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the grid fragment's click handler looks items up by position
        // instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries its ViewHolder tag, so inflation and the findViewById
        // lookup happen only for new rows.
        if (view == null) {
            view = View.inflate(context, R.layout.emoticon_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.emoticon_icon);
            view.setTag(viewHolder);
        }
        EmoticonBean.Emoticon emoticon = (EmoticonBean.Emoticon) getItem(i);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (emoticon != null) {
            // The thumbnail path is <folder>/thumbnail/<id>.png, loaded as a file URI. Glide is
            // bound to the fragment so loads follow its lifecycle, and override sizes the bitmap
            // to the emoticon's declared width and height.
            Glide.with(fragment).load("file://" + path + File.separator + "thumbnail" + File.separator + emoticon.getId() + ".png").override(emoticon.getWidth(), emoticon.getHeight()).into(viewHolder.icon);
        }
        return view;
    }

    class ViewHolder {
        ImageView icon;
    }
}
