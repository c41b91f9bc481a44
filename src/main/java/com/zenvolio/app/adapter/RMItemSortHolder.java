/*
 * Shows a sort row: the item's name plus an image loaded by Glide. A tap anywhere on the row sends
 * the item to the fragment's selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;

public class RMItemSortHolder extends RecyclerView.ViewHolder {


    protected View itemView;
    protected TextView sortContent;
    private ImageView img;


    public RMItemSortHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        sortContent = (TextView) itemView.findViewById(R.id.sortContent);
        img = (ImageView) itemView.findViewById(R.id.img);
    }

    public void onBindViewHolder(final RightMenuFragment fragment,final MapRecomd recomd) {
        sortContent.setText(recomd.getName());

        // The raw image URL is loaded as-is and center-cropped to fill the ImageView. The
        // default_img colour shows until the load finishes.
        Glide.with(fragment).load(recomd.getImg())
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(img);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
