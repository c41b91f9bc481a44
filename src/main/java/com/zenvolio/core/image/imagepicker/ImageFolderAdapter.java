/*
 * Renders ImageFolder entries as ListView rows. It reads straight from the list passed in, so
 * additions show up after notifyDataSetChanged. Each row shows a name, an optional count label, an
 * optional tick and a cover thumbnail that Glide loads from the folder's image path. Recycled row
 * views keep a Holder in their tag, so child views are looked up once per view.
 */
package com.zenvolio.core.image.imagepicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;

import java.io.File;
import java.util.ArrayList;

public class ImageFolderAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<ImageFolder> imageFolders;

    public ImageFolderAdapter(Activity activity, ArrayList<ImageFolder> imageFolders, LayoutInflater layoutInflater) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        // The list is stored by reference, not copied.
        this.imageFolders = imageFolders;
    }

    @Override
    public int getCount() {
        return imageFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return imageFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot distinguish folders.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_folder_image, null);
        }

        Holder holder = getHolder(convertView);

        ImageFolder imageFolder = imageFolders.get(position);

        holder.name.setText(imageFolder.getName());
        // A null count marks the "all images" entry. Visibility is set in both branches because a
        // recycled view keeps whatever state its previous row left.
        if(imageFolder.getCount() == null){
            holder.count.setVisibility(View.GONE);
        }else{
            holder.count.setText(imageFolder.getCount()+"张");
            holder.count.setVisibility(View.VISIBLE);
        }
        // Both branches set visibility for the same recycling reason, so a tick does not carry
        // over to an unselected row.
        if(imageFolder.isSelected()){
            holder.image2.setImageResource(R.drawable.skin_tick_orange);
            holder.image2.setVisibility(View.VISIBLE);
        }else{
            holder.image2.setVisibility(View.GONE);
        }
        // The placeholder shows until Glide finishes loading the file; binding a new request to
        // the same ImageView replaces the recycled row's earlier image.
        Glide.with(activity)
                .load(new File(imageFolder.getImgPath()))
                .placeholder(R.drawable.placeholder_picture_medium)
                .centerCrop()
                .into(holder.image);

        return convertView;
    }

    /**
     * Creates the Holder only on a view's first use and caches it in the tag.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {

        private ImageView image, image2;
        private TextView name, count;

        public Holder(View view) {
            image = (ImageView) view.findViewById(R.id.imageView);
            image2 = (ImageView) view.findViewById(R.id.imageView2);
            name = (TextView) view.findViewById(R.id.textView);
            count = (TextView) view.findViewById(R.id.textView2);
        }
    }
}
