/*
 * Lists the users who liked a goods item, each row showing an avatar with a sex badge, nickname,
 * signature and like time. It extends BaseAdapter directly with its own ArrayList and inflater.
 * getView inflates list_item_goods_liker when no row is recycled, fetches or creates the
 * ViewHolder stored in the row tag, then binds one PraiseInfos. The world tag view in each row is
 * hidden on every bind.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class GoodsLikerAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    /**
     * Held by reference; getCount and getView read it directly, so changes appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList;
    private LayoutInflater inflater;

    public GoodsLikerAdapter(SuperActivity superActivity, ArrayList<GoodsLikerResponse.PraiseInfos> praiseInfosArrayList) {
        this.superActivity = superActivity;
        this.praiseInfosArrayList = praiseInfosArrayList;
        inflater = LayoutInflater.from(superActivity);
    }

    @Override
    public int getCount() {
        return praiseInfosArrayList.size();
    }

    @Override
    public GoodsLikerResponse.PraiseInfos getItem(int position) {
        return praiseInfosArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            rootView = inflater.inflate(R.layout.list_item_goods_liker, null);
        }
        ViewHolder viewHolder = getViewHolder(rootView);

        GoodsLikerResponse.PraiseInfos praiseInfos = praiseInfosArrayList.get(position);

        viewHolder.nicknameTv.setText(praiseInfos.getNickname());
        viewHolder.signatureTv.setText(praiseInfos.getSignature());
        // createTime goes through CommonDateUtils.getTimeByMillisecondsOfConversation, the same
        // helper family that BusinessMessageBaseAdapter uses for its time column.
        viewHolder.timeTv.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(praiseInfos.getCreateTime()));

        // sex 1 selects the male badge; any other value selects the female badge.
        int drawableResId = praiseInfos.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman;
        viewHolder.avatarIv.setDrawableRightBottomResource(drawableResId);

        // The size 36.67 by 36.67 is passed to transformImageUrl, and a new
        // CircleCropTransformation is made on each bind, unlike BusinessTeamMemberAdapter, which
        // shares one.
        Glide.with(superActivity).load(BaseUtils.transformImageUrl(praiseInfos.getImg_path(), 36.67f, 36.67f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(superActivity))
                .into(viewHolder.avatarIv);

        // Hidden on every bind, so no row shows the world tag whatever the data.
        viewHolder.worldTagTv.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Returns the holder stored in the row's tag, creating and storing one on first use.
     */
    private ViewHolder getViewHolder(View rootView) {
        ViewHolder viewHolder = (ViewHolder) rootView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Looks up the avatar and four text views once per inflated row.
     */
    private class ViewHolder {
        TextView nicknameTv, signatureTv, timeTv, worldTagTv;
        CircleImageView avatarIv;

        public ViewHolder(View rootView) {
            avatarIv = (CircleImageView) rootView.findViewById(R.id.avatarIv);
            nicknameTv = (TextView) rootView.findViewById(R.id.nicknameTv);
            signatureTv = (TextView) rootView.findViewById(R.id.signatureTv);
            timeTv = (TextView) rootView.findViewById(R.id.timeTv);
            worldTagTv = (TextView) rootView.findViewById(R.id.tv_world_tag);
        }
    }
}
