/*
 * Shows a feed's comments as list rows, each with a circular avatar that responds to clicks, a
 * sender name, a time and the comment text. The list is null until addComments or addComment sets
 * it. Until then getCount returns 0, so getItem and getView are not reached for an empty adapter.
 * Neither add method notifies data observers, so the list view keeps its old rows until the caller
 * notifies it.
 */
package com.zenvolio.core.feed.adapter;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFeedDetailAdapter extends BaseAdapter {
    private SuperActivity activity;
    private List<FeedComment> comments;
    private LayoutInflater layoutInflater;
    private long feedId;

    public NewFeedDetailAdapter(SuperActivity activity, long feedId) {
        this.feedId = feedId;
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the whole list with the caller's list object, not a copy of it. Later addComment
     * calls therefore append to that same caller-owned list.
     */
    public void addComments(List<FeedComment> comments) {
        this.comments = comments;
    }

    /**
     * Creates the list on first use, so a single comment can be added before any bulk load.
     */
    public void addComment(FeedComment comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

    public List<FeedComment> getComments() {
        return comments;
    }

    @Override
    public int getCount() {
        if (comments != null) {
            return comments.size();
        }

        return 0;
    }

    @Override
    public FeedComment getItem(int position) {
        // Reads the list without a null check. This relies on getCount returning 0 while the list
        // is null.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int myPosition, View convertView, ViewGroup parent) {
        FeedComment comment = getItem(myPosition);
        // Inflating with the parent and false applies the layout's params from the parent without
        // attaching the view; the list attaches it itself.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.new_list_item_comment_feed, parent, false);
        Holder holder = getHolder(convertView);
        bindCommentView(holder, comment);
        return convertView;
    }

    private void bindCommentView(Holder holder, FeedComment comment) {
        // The avatar is requested at the small avatar size, the same number in pixels for width
        // and height.
        int avatar_size_small = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
        Glide.with(activity).load(
                BaseUtils.transformImageUrl(comment.getSenderImg(),avatar_size_small,avatar_size_small))
                .placeholder(R.drawable.placeholder_circle).centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.image);
        // The sender id stored as the tag is what the activity's shared click handler receives
        // when it is handed the tapped avatar view.
        holder.image.setTag(comment.getSenderId());
        holder.image.setOnClickListener(activity);
        holder.name.setText(comment.getSenderName());
        holder.time.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(comment.getActionTime()));
        // A replyId of 0 marks a top-level comment, shown as plain text. Any other id, along with
        // the reply name, goes to getSpannedComment to build styled text.
        if (comment.getReplyId() == 0) {
            String content = comment.getContent();
            holder.text.setText(content);

        } else {
            Spanned spannedComment = SpanUtils.getSpannedComment(comment.getContent(), comment.getReplyName(), comment.getReplyId());
            holder.text.setText(spannedComment);
        }
        // Time and text are forced visible on every bind, so a recycled row never keeps a hidden
        // state.
        holder.time.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.VISIBLE);
    }

    /**
     * A newly inflated row has no tag, so its Holder is built once here and stored on the view.
     * Recycled rows reuse that stored Holder.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private static class Holder {
        private ImageView image;
        private TextView name;
        private TextView text;
        private TextView time;

        public Holder(View itemView) {
            this.image = (ImageView) itemView.findViewById(R.id.ivAvatar);
            this.name = (TextView) itemView.findViewById(R.id.tvName);
            this.time = (TextView) itemView.findViewById(R.id.tvTime);
            this.text = (TextView) itemView.findViewById(R.id.tvContent);
        }

    }
}
