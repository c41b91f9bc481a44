/*
 * Fills a ListView with recommendation entries, each showing a nickname, a relative time, the
 * content, an avatar with a corner badge chosen by sex, and a praise count. Rows are recycled
 * through convertView, with their ViewHolder kept in the view tag. Every getView call binds the
 * data again and replaces the click listeners, so they capture the current entry. Praise and
 * avatar taps go to the owning activity, which handles the praise or starts the profile screen for
 * the entry's rid.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.RecommendWordsActivity;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class SuggestWordsAdapter extends BaseAdapter {

    /**
     * Shared by reference with the activity; getCount and getItem read it directly, so changes
     * appear after notifyDataSetChanged.
     */
    private ArrayList<RecommendWordsResponse.Recommends> recommendsArrayList;
    private RecommendWordsActivity recommendWordsActivity;
    private LayoutInflater inflater;

    public SuggestWordsAdapter(RecommendWordsActivity recommendWordsActivity, ArrayList<RecommendWordsResponse.Recommends> recommendsArrayList) {
        this.recommendsArrayList = recommendsArrayList;
        this.recommendWordsActivity = recommendWordsActivity;
        inflater = LayoutInflater.from(recommendWordsActivity);
    }

    @Override
    public int getCount() {
        return recommendsArrayList.size();
    }

    @Override
    public RecommendWordsResponse.Recommends getItem(int position) {
        return recommendsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the root of the row layout are
            // not applied.
            convertView = inflater.inflate(R.layout.list_item_search_recommend_words, null);
        }

        final ViewHolder viewHolder = getViewHolder(convertView);

        final RecommendWordsResponse.Recommends recommends = recommendsArrayList.get(position);

        viewHolder.tvNickname.setText(recommends.getNickname());
        viewHolder.tvTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(recommends.getCreateTime()));
        viewHolder.tvContent.setText(recommends.getContent());
        // Sex 1 picks the man badge; any other value, including unknown ones, picks the woman
        // badge.
        viewHolder.ivAvatar.setDrawableRightBottomResource(recommends.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

        // A zero count shows no number at all rather than "0".
        if (recommends.getCheerCount() == 0) {
            viewHolder.tvPraise.setText("");
        } else {
            viewHolder.tvPraise.setText(String.valueOf(recommends.getCheerCount()));
        }

        // Entries already praised get a disabled view and a fixed icon, and the others get the
        // selector drawable and stay clickable; both branches set the view in full because it may
        // be recycled.
        if (recommends.isPraise()) {
            viewHolder.tvPraise.setEnabled(false);//不可点击
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_recommend_words_praise_already, 0, 0, 0);
        } else {
            viewHolder.tvPraise.setEnabled(true);//可以点击
            viewHolder.tvPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recommend_words_list_praise_selector, 0, 0, 0);
        }

        /**
         * 赞
         */
        viewHolder.tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the captured entry to the activity; the adapter does not change the count
                // or the praise state itself.
                recommendWordsActivity.praise(recommends);
            }
        });

        /**
         * 点击头像、进入名片页面
         */
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile screen for the entry's rid.
                Intent intent = PersonalPageManager.newIntent(recommendWordsActivity, recommends.getRid());
                recommendWordsActivity.startActivity(intent);
            }
        });


        // Loads a 36.67x36.67 variant of the avatar URL cropped to a circle, with a circular
        // placeholder shown while it loads.
        Glide.with(recommendWordsActivity)
                .load(BaseUtils.transformImageUrl(recommends.getImg_path(), 36.67f, 36.67f))
                .placeholder(R.drawable.placeholder_circle)
                .bitmapTransform(new CircleCropTransformation(recommendWordsActivity))
                .into(viewHolder.ivAvatar);

        return convertView;
    }

    /**
     * Creates and tags a holder the first time a view is seen, and a recycled view returns its
     * cached holder, so findViewById runs once per view.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {

        TextView tvNickname; //昵称
        CircleImageView ivAvatar; //头像
        TextView tvContent;//动态描述
        TextView tvPraise;//赞
        TextView tvTime;//动态时间

        public ViewHolder(View view) {
            tvNickname = (TextView) view.findViewById(R.id.nicknameTv);
            ivAvatar = (CircleImageView) view.findViewById(R.id.avatarIv);
            tvContent = (TextView) view.findViewById(R.id.contentTv);
            tvPraise = (TextView) view.findViewById(R.id.praiseTv);
            tvTime = (TextView) view.findViewById(R.id.timeTv);
        }
    }
}
