/*
 * Shows cover candidates grouped under titles: each RecyclerView row holds a title and a grid of
 * images loaded with Glide. Tapping an image returns its url, type, video url and its group's
 * index to the calling activity as RESULT_OK, then finishes that activity. setBeans supplies the
 * groups, and each row bind builds a new ImageAdapter for that row's grid.
 */
package com.zenvolio.app.module.trip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.CoverChooseActivity;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.view.MyGridView;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setBeans is called; getItemCount treats null and empty alike as zero rows.
     */
    private List<CoverChooseActivity.CoverBean> beans;
    private SuperActivity superActivity;
    private LayoutInflater layoutInflater;



    public CoverAdapter(SuperActivity superActivity) {
        this.superActivity = superActivity;
        layoutInflater = LayoutInflater.from(superActivity);
    }

    /**
     * Replaces the group list by reference and redraws every row.
     */
    public void setBeans(List<CoverChooseActivity.CoverBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_cover,parent,false);
        return new PointCoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PointCoverViewHolder){
            ((PointCoverViewHolder)holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        if(beans!=null&&beans.size()>0){
            return beans.size();
        }
        return 0;
    }


    /**
     * One titled group per row; its grid gets a fresh ImageAdapter on every bind.
     */
    class PointCoverViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public MyGridView gridView;
        private TextView pointTitle;
        private ImageAdapter adapter;


        public PointCoverViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointTitle = (TextView) itemView.findViewById(R.id.title);
            gridView = (MyGridView) itemView.findViewById(R.id.gridView);

        }

        public void onBindViewHolder(int position) {
            CoverChooseActivity.CoverBean bean = beans.get(position);
            pointTitle.setText(bean.getTitle());
            // A new adapter per bind keeps a recycled row from showing the previous group's
            // images.
            adapter = new ImageAdapter();
            adapter.setBeans(bean.getBeans(), bean.getIndex());
            gridView.setAdapter(adapter);
        }
    }

    class ImageAdapter extends BaseAdapter {

        private List<CoverChooseActivity.CoverChildBean> beans;
        /**
         * The index of the group, not of a cell; every tapped cell in this grid returns it.
         */
        private int index;

        public void setBeans(List<CoverChooseActivity.CoverChildBean> beans, int index) {
            this.beans = beans;
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(beans!=null&&beans.size()>0){
                return beans.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, but their child views are looked up again on every call.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.item_cover_image_row,parent,false);
            }
            final CoverChooseActivity.CoverChildBean bean = beans.get(position);
            AnimationRatioImageView img = (AnimationRatioImageView)convertView.findViewById(R.id.img);
            View imgType = convertView.findViewById(R.id.imgType);
            // Type 1 hides the imgType marker, and any other type shows it.
            if(bean.getType()==1){
                    imgType.setVisibility(View.GONE);
            }else{
                imgType.setVisibility(View.VISIBLE);
            }
            Glide.with(superActivity)
                    .load(bean.getUrl())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url",bean.getUrl());
                    intent.putExtra("type",bean.getType());
                    intent.putExtra("video_url",bean.getVideoUrl());
                    intent.putExtra("index",index);
                    // The result goes to the activity that started this one, and finish closes it
                    // right after.
                    superActivity.setResult(Activity.RESULT_OK,intent);
                    superActivity.finish();
                }
            });
            return convertView;
        }
    }

}
