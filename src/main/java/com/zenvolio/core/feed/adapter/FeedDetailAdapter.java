/*
 * Flattens a feed's detail page into one list of FeedDetail rows, each tagged with a view type
 * from 0 to 5. The types are: 0 liker panel, 1 comment, 2 image, 3 collapsible text, 4 "comments"
 * header, 5 "no comments" placeholder. Callers fill the list in display order through the add
 * methods or the list returned by getFeedDetails. None of these calls notify the ListView, so the
 * caller must call notifyDataSetChanged. getView builds a view once per type and binds it through
 * a Holder kept in the view's tag. Image rows get their display height when added, and that height
 * drives both layout and Glide sizing. The owning activity provides the liker total and acts as
 * the click and long-click listener for avatars and text.
 */
package com.zenvolio.core.feed.adapter;

import android.content.Intent;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedDetailActivity;
import com.zenvolio.core.feed.activity.FeedLikeListActivity;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CollapsibleTextView;
import com.zenvolio.core.view.foreground.ForegroundImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailAdapter extends BaseAdapter {

    /**
     * Backing list; list index equals ListView position. getFeedDetails returns this same object,
     * so outside edits appear on the next notify.
     */
    private List<FeedDetail> feedDetails = new ArrayList<>();
    /**
     * Content width for image rows: screen width minus both horizontal margins, e.g. 1080 - 2*48 =
     * 984 px.
     */
    private int imageWidth;
    private long feedId;
    private FeedDetailActivity activity;
    private LayoutInflater layoutInflater;
    private int marginLeftRight;

    public FeedDetailAdapter(FeedDetailActivity activity, long feedId) {
        // getDimension returns pixels as a float; the cast drops the fraction.
        marginLeftRight = (int) activity.getResources().getDimension(R.dimen.margin_horizontal);
        imageWidth = DeviceUtils.getScreenWidth() - 2 * marginLeftRight;
        this.feedId = feedId;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    public List<FeedDetail> getFeedDetails() {
        return feedDetails;
    }

    public void addLiker(List<UserRole> likers) {
        // -1 makes the overload append the panel at the end.
        addLiker(-1, likers);
    }

    public void addLiker(int location, List<UserRole> likers) {
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setViewType(0);
        feedDetail.setLiker(likers);
        // A non-negative location inserts at that index; addLiker(0, likers) puts the panel first.
        // An index past the list size makes List.add throw IndexOutOfBoundsException.
        if (location >= 0) {
            feedDetails.add(location, feedDetail);
        } else {
            feedDetails.add(feedDetail);
        }
    }

    public void addComments(List<FeedComment> comments) {
        // Each comment becomes its own type-1 row, appended in the given order.
        for (int i = 0; i < comments.size(); i++) {
            FeedDetail feedDetail = new FeedDetail();
            feedDetail.setViewType(1);
            feedDetail.setFeedComment(comments.get(i));
            feedDetails.add(feedDetail);
        }
    }

    public void addComment(FeedComment comment) {
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setViewType(1);
        feedDetail.setFeedComment(comment);

        // 添加评论时移除末尾的“暂无评论”提示
        if (feedDetails.size() > 0) {
            // Only the last row is checked, so a placeholder anywhere else in the list is left in
            // place.
            FeedDetail lastDetail = feedDetails.get(feedDetails.size() - 1);
            if (lastDetail != null) {
                if (lastDetail.getViewType() == 5) {
                    feedDetails.remove(lastDetail);
                }
            }
        }

        feedDetails.add(feedDetail);
    }

    public List<FeedComment> getComments() {
        List<FeedComment> feedComments = new ArrayList<>();
        // Collects comment rows in display order, skipping the header and placeholder rows.
        for (int i = 0; i < feedDetails.size(); i++) {
            FeedDetail feedDetail = feedDetails.get(i);
            if (feedDetail.getViewType() == 1) {
                feedComments.add(feedDetail.getFeedComment());
            }
        }
        return feedComments;
    }

    public boolean hasComment() {
        // Returns at the first comment row. Header and placeholder rows never count, so a list
        // holding only those returns false.
        for (int i = 0; i < feedDetails.size(); i++) {
            int viewType = feedDetails.get(i).getViewType();
            if (viewType == 1) {
                return true;
            }
        }

        return false;
    }

    public void addImage(String imagePath) {
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setViewType(2);
        feedDetail.setImagePath(imagePath);

        // Height stays 0 when the image size cannot be read from the path.
        int height = 0;
        int[] imageInfo = BaseUtils.getWidthHeightFromPath(feedDetail.getImagePath());
        if (imageInfo != null) {
            // Scales the height to the row width by aspect ratio and caps it at twice the width.
            // With imageWidth 1000, an 800x1200 image gives 1000*1200/800 = 1500. A 400x1200 image
            // gives 3000, capped to 2000.
            height = imageWidth * imageInfo[1] / imageInfo[0];
            if (height > 2 * imageWidth) {
                height = 2 * imageWidth;
            }
        }
        feedDetail.setImageWidth(imageWidth);
        feedDetail.setImageHeight(height);
        feedDetails.add(feedDetail);
    }

    /**
     * Header and placeholder rows carry no data; their text is fixed when the view is created.
     */
    public void addLatestCommentTips() {
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setViewType(4);
        feedDetails.add(feedDetail);
    }

    public void addNoCommentTips() {
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setViewType(5);
        feedDetails.add(feedDetail);
    }

    /**
     * Image rows in display order; the viewer's image index refers to this order.
     */
    public ArrayList<FeedDetail> getImageItems() {
        ArrayList<FeedDetail> imageItems = new ArrayList<>();
        for (int i = 0; i < feedDetails.size(); i++) {
            FeedDetail feedDetail = feedDetails.get(i);
            int viewType = feedDetails.get(i).getViewType();
            if (viewType == 2) {
                imageItems.add(feedDetail);
            }
        }
        return imageItems;
    }

    public String[] getImagePaths(ArrayList<FeedDetail> imageItems) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imageItems.size(); i++) {
            images.add(imageItems.get(i).getImagePath());
        }
        return images.toArray(new String[images.size()]);
    }

    /**
     * Sizes each image URL to the row's stored width and height, for use as the viewer's
     * lower-resolution set.
     */
    public String[] getSmallImages(ArrayList<FeedDetail> imageItems) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imageItems.size(); i++) {
            FeedDetail feedDetail = imageItems.get(i);
            images.add(BaseUtils.transformImageUrl(feedDetail.getImagePath(),
                    feedDetail.getImageWidth(), feedDetail.getImageHeight()));
        }
        return images.toArray(new String[images.size()]);
    }

    /**
     * Returns the first exact match, or 0 when none matches, so the viewer falls back to the first
     * image. imagePath must be non-null because equals is called on it.
     */
    public int getImageIndex(String[] imagePaths, String imagePath) {
        for (int i = 0; i < imagePaths.length; i++) {
            if (imagePath.equals(imagePaths[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return feedDetails.size();
    }

    @Override
    public FeedDetail getItem(int position) {
        return feedDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView only accepts getItemViewType values below this count, so it must stay above the
        // highest type, 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedDetail item = getItem(position);
        int viewType = getItemViewType(position);

        // ListView only passes back a convertView built for the same view type, so each type's
        // view is built once here and only rebound afterwards.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = layoutInflater.inflate(R.layout.feed_list_item_liker_panel, parent, false);
                    convertView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The image is wrapped in a FrameLayout and given R.id.imageView so the Holder
                    // can find it and bindImageView can set FrameLayout params on it.
                    convertView = new FrameLayout(activity);
                    ForegroundImageView imageView = new ForegroundImageView(activity);
                    imageView.setForeground(activity.getResources().getDrawable(R.drawable.item_ground));
                    imageView.setId(R.id.imageView);
                    ((FrameLayout) convertView).addView(imageView);
                    break;
                case 3:
                    convertView = new FrameLayout(activity);
                    // Text rows get side margins equal to the page margin and an 8.67dp bottom
                    // gap.
                    CollapsibleTextView collapsibleTextView = new CollapsibleTextView(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = marginLeftRight;
                    params.rightMargin = marginLeftRight;
                    params.bottomMargin = DeviceUtils.dip2px(8.67f);
                    collapsibleTextView.setLayoutParams(params);
                    collapsibleTextView.setId(R.id.tvText);
                    ((FrameLayout) convertView).addView(collapsibleTextView);
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.list_item_comment_feed, parent, false);
                    break;
                case 4:
                    // A centred header label on a gray band at least 33.34dp tall, with its text
                    // fixed at creation.
                    convertView = new FrameLayout(activity);
                    convertView.setMinimumHeight(DeviceUtils.dip2px(33.34f));
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.new_bg_gray));
                    TextView textView = new TextView(activity);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.new_text_size_micro));
                    textView.setTextColor(activity.getResources().getColor(R.color.new_tag));
                    FrameLayout.LayoutParams FLParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    FLParams.gravity = Gravity.CENTER;
                    textView.setLayoutParams(FLParams);
                    textView.setId(R.id.tvText);
                    textView.setText("评论 (ฅ´ω`ฅ)");
                    ((FrameLayout) convertView).addView(textView);
                    break;
                case 5:
                    // A tall gray placeholder, at least 486dp, with its text fixed at creation.
                    convertView = new FrameLayout(activity);
                    convertView.setMinimumHeight(DeviceUtils.dip2px(486f));
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.new_bg_gray));
                    TextView textView1 = new TextView(activity);
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.new_text_size_micro));
                    textView1.setTextColor(activity.getResources().getColor(R.color.new_tag));
                    FrameLayout.LayoutParams FLParams1 = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    FLParams1.gravity = Gravity.CENTER;
                    textView1.setLayoutParams(FLParams1);
                    textView1.setId(R.id.tvText);
                    textView1.setText("暂无评论呢  o(￣ヘ￣o＃)");
                    ((FrameLayout) convertView).addView(textView1);
                    break;
                default:
                    break;
            }
        }

        bindView(getHolder(convertView, viewType), item, viewType);
        return convertView;
    }

    private Holder getHolder(View convertView, int viewType) {
        // The Holder is created on first bind and stored in the tag. The view type is needed only
        // then, since a recycled view keeps its type.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView, viewType);
            convertView.setTag(holder);
        }
        return holder;
    }

    private void bindView(Holder holder, FeedDetail item, int viewType) {
        switch (viewType) {
            case 0:
                bindLikerView(holder, item);
                break;
            case 3:
                bindTextView(holder, item);
                break;
            case 2:
                bindImageView(holder, item);
                break;
            case 1:
                bindCommentView(holder, item);
                break;
            // Header and placeholder rows need no binding; their text was set when the view was
            // created.
            case 4:
                break;
            case 5:
                break;
        }
    }

    private void bindLikerView(Holder holder, FeedDetail item) {
        // Child 0 of the panel is not an avatar slot, so slots are children 1 to childCount-1.
        // With 9 children there are 8 slots, and slot i uses child i+1.
        int maxSize = holder.liker.getChildCount() - 1;
        int i = 0;
        while (i < maxSize) {
            ImageView imageView = (ImageView) holder.liker.getChildAt(i + 1);
            // Slots beyond the given likers are made INVISIBLE rather than GONE, so the panel
            // keeps its width.
            if (i < item.getLiker().size()) {
                imageView.setVisibility(View.VISIBLE);
                final UserRole user = item.getLiker().get(i);
                // The last slot becomes a "more" button only when it holds a liker and the
                // activity's total liker count exceeds the slot count. With 8 slots, 20 likers in
                // total and at least 8 supplied, slots 0 to 6 show avatars and slot 7 opens the
                // like list for this feed.
                if (i == holder.liker.getChildCount() - 2 && activity.getLikerCount() > maxSize) {
                    imageView.setTag(feedId);
                    imageView.setOnClickListener(likerListClickListener);
                    imageView.setImageResource(R.drawable.feed_list_more_normal);
                } else {
                    // The tag carries the role id that likerClickListener reads back as a long.
                    imageView.setTag(user.getId());
                    imageView.setOnClickListener(likerClickListener);
                    Glide.with(activity)
                            .load(BaseUtils.transformImageUrl(user.getImgPath(), 30.34f, 30.34f))
                            .placeholder(R.drawable.placeholder_circle)
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(imageView);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            i++;
        }
    }

    private void bindTextView(Holder holder, FeedDetail item) {
        holder.collapsibleText.setText(item.getText());
        // Long-presses on the text are handled by the activity.
        holder.collapsibleText.setOnLongClickListener(activity);
    }

    private void bindImageView(Holder holder, final FeedDetail item) {
        // Fresh params on each bind fix the view height to the stored height, so recycled image
        // views always take the current row's size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = marginLeftRight;
        layoutParams.rightMargin = marginLeftRight;
        // Integer division comes first: a 32 px margin gives 32/3 = 10, times 2 = 20 px.
        layoutParams.bottomMargin = marginLeftRight / 3 * 2;
        layoutParams.height = item.getImageHeight();

        holder.image.setLayoutParams(layoutParams);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath = item.getImagePath();
                ArrayList<FeedDetail> imageItems = getImageItems();
                String[] images = getSmallImages(imageItems);
                String[] originImages = getImagePaths(imageItems);
                int index = getImageIndex(originImages, imagePath);
                BaseUtils.viewMultiImage(activity, images, originImages, index, true);
            }
        });

        // The image is requested and decoded at the row's stored size, so each row does not depend
        // on the size of the recycled view. A stored height of 0 sets no override size.
        DrawableRequestBuilder<String> request = Glide.with(activity)
                .load(BaseUtils.transformImageUrl(item.getImagePath(), item.getImageWidth(),
                        item.getImageHeight()))
                .placeholder(R.color.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        if (item.getImageHeight() > 0) {
            request = request.override(item.getImageWidth(), item.getImageHeight());
        }
        request.into(holder.image);
    }

    private void bindCommentView(Holder holder, FeedDetail item) {
        FeedComment comment = item.getFeedComment();
        // Avatars are requested at the small avatar size in pixels and circle-cropped.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(comment.getSenderImg(), size, size))
                .placeholder(R.drawable.placeholder_circle)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.image);

        // The sender id in the tag lets the activity, as click listener, tell which commenter was
        // tapped.
        holder.image.setTag(comment.getSenderId());
        holder.image.setOnClickListener(activity);

        holder.name.setText(comment.getSenderName());
        holder.time.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(comment.getActionTime()));
        // A reply id of 0 marks a plain comment. Otherwise the content is shown as a span built
        // from the replied-to name and id.
        if (comment.getReplyId() == 0) {
            String content = comment.getContent();
            holder.text.setText(content);
        } else {
            Spanned spannedComment = SpanUtils.getSpannedComment(comment.getContent(), comment.getReplyName(), comment.getReplyId());
            holder.text.setText(spannedComment);
        }
        // Visibility is reset on every bind because the row view is recycled.
        holder.time.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener likerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the role id set as the tag by bindLikerView.
            long roleId = (long) v.getTag();
            Intent intent = PersonalPageManager.newIntent(activity, roleId);
            activity.startActivity(intent);
        }
    };

    private View.OnClickListener likerListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the feed id set on the "more" slot and opens the like list for that feed.
            long feedId = (long) v.getTag();
            Intent intent = new Intent(activity, FeedLikeListActivity.class);
            intent.putExtra("feed_id", feedId);
            activity.startActivity(intent);
        }
    };

    /**
     * Holds only the views for its row type; the fields of other types stay null.
     */
    private static class Holder {
        private TextView time;
        private TextView name;
        private TextView text;
        private ImageView image;
        private CollapsibleTextView collapsibleText;
        private LinearLayout liker;

        public Holder(View v, int viewType) {
            switch (viewType) {
                case 0:
                    // The inflated liker panel root is itself the LinearLayout whose children are
                    // the avatar slots.
                    liker = (LinearLayout) v;
                    break;
                case 1:
                    image = (ImageView) v.findViewById(R.id.ivAvatar);
                    name = (TextView) v.findViewById(R.id.tvName);
                    time = (TextView) v.findViewById(R.id.tvTime);
                    text = (TextView) v.findViewById(R.id.tvContent);
                    break;
                case 2:
                    image = (ImageView) v.findViewById(R.id.imageView);
                    break;
                case 3:
                    collapsibleText = (CollapsibleTextView) v.findViewById(R.id.tvText);
                    break;
                case 4:
                    break;
                case 5:
                    break;
                default:
                    break;
            }
        }
    }
}
