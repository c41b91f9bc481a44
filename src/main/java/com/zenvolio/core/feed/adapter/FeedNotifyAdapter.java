/*
 * Turns a list of feed notification beans into list rows, each showing the sender's circular
 * avatar, the sender's name, a content line chosen by notification type, a preview on the right
 * and a formatted time. getView reuses rows through a Holder kept in the view tag, so it first
 * resets every field that one branch may set and another may not. The content line is picked by
 * the type switch. The preview is picked by the form of notifyDesc: an image URL, an empty value,
 * or plain text.
 */
package com.zenvolio.core.feed.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyAdapter extends BaseAdapter {

    /**
     * Holds the same list object passed to the constructor, not a copy, so changes the caller
     * makes to that list show up through getCount and getView.
     */
    private List<FeedNotifyBean> feedNotifyBeanArrayList = new ArrayList<FeedNotifyBean>();
    private LayoutInflater inflater;
    private SuperActivity baseActivity;

    public FeedNotifyAdapter(List<FeedNotifyBean> feedNotifyBeenArrayList, SuperActivity baseActivity){
        this.feedNotifyBeanArrayList = feedNotifyBeenArrayList;
        this.baseActivity = baseActivity;
        inflater = LayoutInflater.from(baseActivity);
    }


    @Override
    public int getCount() {
        return feedNotifyBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedNotifyBean feedNotifyBean = feedNotifyBeanArrayList.get(position);
        Holder placedHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_feed_message, null);
            placedHolder = new Holder();
            placedHolder.notifyIconImg = (ImageView) convertView.findViewById(R.id.notify_icon);
            placedHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            placedHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            placedHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            placedHolder.img = (ImageView) convertView.findViewById(R.id.img);
            placedHolder.videoIcon = convertView.findViewById(R.id.video_icon);
            placedHolder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
            convertView.setTag(placedHolder);
        }else{
            placedHolder = (Holder) convertView.getTag();
        }
        // A recycled row may still carry the like icon or text from an earlier bean, so both are
        // cleared before the switch. This matters most for type 4, which sets only an icon, and
        // for any type outside 1 to 5, which sets nothing.
        placedHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        placedHolder.contentTv.setText("");
        // The avatar is requested at the normal avatar size in pixels for both width and height,
        // then circle-cropped. The placeholder shows while it loads.
        Glide.with(baseActivity)
                .load(BaseUtils.transformImageUrl(feedNotifyBean.getSenderImg(),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_circle_head_image_small)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(baseActivity))
                .into(placedHolder.notifyIconImg);
        switch (feedNotifyBean.getType()){
            case 1://提醒你看
                // Only the prefix is colored: "[提醒你看]" is 6 characters long, so indices 0 to 6 get
                // the link color and the content starts at index 6. EXCLUSIVE_EXCLUSIVE keeps text
                // inserted at either edge from taking the color.
                SpannableString spannableString=new SpannableString("[提醒你看]"+ feedNotifyBean.getContent());
                spannableString.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.blue_link_color)),
                        0,"[提醒你看]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                placedHolder.contentTv.setText(spannableString);
                break;
            case 2:
                placedHolder.contentTv.setText(feedNotifyBean.getContent());
                break;
            case 3://回复
                placedHolder.contentTv.setText("回复你："+feedNotifyBean.getContent());
                break;
            case 4://喜欢
                // The text stays empty from the reset above, so the row shows only the like
                // drawable on the left.
                placedHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.small_like_pressed,0,0,0);
                break;
            case 5://转发
                // Same coloring as type 1, but "[转发]" is 4 characters long, so the span covers
                // indices 0 to 4.
                SpannableString spannableStringTime=new SpannableString("[转发]"+ feedNotifyBean.getContent());
                spannableStringTime.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(R.color.blue_link_color)),
                        0,"[转发]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                placedHolder.contentTv.setText(spannableStringTime);
                break;
        }
        placedHolder.nameTv.setText(feedNotifyBean.getSenderName());
        // All three preview views start hidden, and exactly one branch below makes one of them
        // visible again. The video icon may also be shown, on top of the image.
        placedHolder.img.setVisibility(View.GONE);
        placedHolder.videoIcon.setVisibility(View.GONE);
        placedHolder.desTv.setVisibility(View.GONE);
        LogUtils.e("mm","notifyDesc = "+feedNotifyBean.getNotifyDesc());
        // A notifyDesc beginning with "http" is treated as an image URL and loaded at 56 by 56. A
        // feedType of 3 also shows the video overlay on that image.
        if (feedNotifyBean.getNotifyDesc() != null && feedNotifyBean.getNotifyDesc().startsWith("http")) {
            Glide.with(baseActivity)
                    .load(BaseUtils.transformImageUrl(feedNotifyBean.getNotifyDesc(), 56f, 56f))
                    .placeholder(R.drawable.placeholder_feed_notify)
                    .centerCrop()
                    .into(placedHolder.img);
            placedHolder.img.setVisibility(View.VISIBLE);
            if (feedNotifyBean.getFeedType()==3)
                placedHolder.videoIcon.setVisibility(View.VISIBLE);
        } else{
            if (TextUtils.isEmpty(feedNotifyBean.getNotifyDesc())){
                // Cancels any load still pending from the row's previous bean, so a late image
                // cannot replace the placeholder set next.
                Glide.clear(placedHolder.img);
                placedHolder.img.setImageResource(R.drawable.placeholder_feed_notify);
                placedHolder.img.setVisibility(View.VISIBLE);
            }else{
                // Any other non-empty notifyDesc is shown as text, passed through
                // removeOperateTagsWithLink first.
                placedHolder.desTv.setText(SpanUtils.removeOperateTagsWithLink(feedNotifyBean.getNotifyDesc()));
                placedHolder.desTv.setVisibility(View.VISIBLE);
            }

        }
        placedHolder.timeTv.setText(CommonDateUtils.getFeedNotifyTime(feedNotifyBean.getTime()));
        return convertView;
    }

    /**
     * Caches the row's child views after one findViewById pass, so recycled rows skip the lookups.
     */
    static class Holder {
        ImageView notifyIconImg, img;
        TextView nameTv, contentTv, timeTv,desTv;
        View videoIcon;
    }
}
