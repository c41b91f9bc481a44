/*
 * Binds a list of LocalClub records to rows of the list_item_me_club layout for a ListView.
 * getView inflates a row only when no recycled view is passed in, and getViewHolder caches the
 * row's child views in the view tag so later rebinds skip the lookups. Each bind fills in the
 * name, member count and location, then asks Glide to load the club image at the normal avatar
 * size and crop it to a circle.
 */
package com.zenvolio.core.circle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class CircleListAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, so getCount and getItem read the caller's list directly and
     * show its changes once the adapter is notified.
     */
    private List<LocalClub> localClubList;
    private LayoutInflater inflater ;
    private Activity bindActivity;

    public CircleListAdapter(List<LocalClub> clubs,Activity context){
        this.localClubList = clubs;
        this.bindActivity = context;
        // The inflater comes from the application context, while Glide below is given
        // bindActivity, so image loads follow that activity's lifecycle.
        inflater  = LayoutInflater.from(BaseApplication.getContext());
    }



    @Override
    public int getCount() {
        return localClubList.size();
    }

    @Override
    public Object getItem(int position) {
        return localClubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_item_me_club,null);
        }
        ViewHolder viewHolder =getViewHolder(convertView);
        LocalClub item = localClubList.get(position);
        viewHolder.clubNameTv.setText(item.getClubName());
        // When the member count is null the text is left as it is, so a recycled row keeps the
        // count it showed before.
        if(item.getMemberNum() != null)viewHolder.clubMembersTv.setText(item.getMemberNum()+"人");
        viewHolder.clubLocTv.setText(item.getLoc());
        Glide.with(bindActivity)
                .load(BaseUtils.transformImageUrl(item.getImgPath(),
                        bindActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        bindActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new CircleCropTransformation(bindActivity))
                .into(viewHolder.clubIv);


        return convertView;
    }

    private ViewHolder getViewHolder(View convertView){
        // A freshly inflated row has no tag yet, so its holder is created once and stored there;
        // recycled rows get the stored holder back.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if(viewHolder==null){
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    private static class ViewHolder{
        private TextView clubNameTv;
        private ImageView clubIv;
        private TextView clubMembersTv;
        private TextView clubLocTv;
        public ViewHolder(View convertView){
            this.clubNameTv = (TextView) convertView.findViewById(R.id.club_name_tv);
            this.clubMembersTv = (TextView) convertView.findViewById(R.id.club_members_tv);
            this.clubLocTv = (TextView) convertView.findViewById(R.id.club_loc_tv);
            this.clubIv  = (ImageView)convertView.findViewById(R.id.club_iv);

        }
    }

}
