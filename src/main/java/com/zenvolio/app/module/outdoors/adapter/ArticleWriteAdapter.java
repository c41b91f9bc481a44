/*
 * Drives a RecyclerView editor for an article built from a list of Content entries, each drawn by
 * its view type: 0 title, 1 words, 2 image, 3 video, and 4 an insertion toolbar that sits below
 * another entry. The adapter works on the same ArrayList the caller passes in. The add methods
 * insert into that list, refresh every row and then call updateNavigationRightStatus on the
 * activity. Each non-toolbar row has an add icon that inserts or removes a toolbar directly
 * beneath it, and the toolbar's buttons hand their own position to the activity's toAdd methods.
 * Image and video rows show a spinning location icon while their entry is locating, and a tap
 * opens an image viewer or a video player.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.ArticleWriteActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;

public class ArticleWriteAdapter extends RecyclerView.Adapter<ArticleWriteAdapter.Holder> {
    private ArticleWriteActivity articleWriteActivity;
    /**
     * The list is held by reference, so entries added or removed here are also seen through the
     * caller's list. Each entry's view type decides which layout its row gets.
     */
    private ArrayList<Content> contentArrayList;
    private LayoutInflater inflater;

    public ArticleWriteAdapter(ArticleWriteActivity articleWriteActivity, ArrayList<Content> contentArrayList) {
        this.articleWriteActivity = articleWriteActivity;
        this.contentArrayList = contentArrayList;
        inflater = LayoutInflater.from(articleWriteActivity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed, including 0, falls through to the title layout. The type is
        // also passed to Holder so it looks up only the views that layout contains.
        switch (viewType) {
            case 1:
                return new Holder(inflater.inflate(R.layout.list_item_write_article_words, parent, false), viewType);
            case 2:
                return new Holder(inflater.inflate(R.layout.list_item_write_article_image, parent, false), viewType);
            case 3:
                return new Holder(inflater.inflate(R.layout.list_item_write_article_video, parent, false), viewType);
            case 4:
                return new Holder(inflater.inflate(R.layout.list_item_write_article_controller, parent, false), viewType);
        }
        return new Holder(inflater.inflate(R.layout.list_item_write_article_title, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final Content content = contentArrayList.get(position);

        // Toolbar rows have no add icon, so addIv is touched only for other types. The icon shows
        // close when a toolbar is already directly below this row, and add otherwise.
        if (getItemViewType(position) != 4) {
            if (belowHasController(position)) {
                holder.addIv.setImageResource(R.drawable.list_write_article_close);
            } else {
                holder.addIv.setImageResource(R.drawable.list_write_article_add);
            }

            int addIvVisibility;
            // The entry second from the end hides its add icon. For example, with 5 entries,
            // position 3 gets GONE while positions 0 to 2 keep theirs.
            if (position == contentArrayList.size() - 2) {
                addIvVisibility = View.GONE;
            } else {
                addIvVisibility = View.VISIBLE;
            }
            holder.addIv.setVisibility(addIvVisibility);
        } else {
            // A toolbar at the very end gets no padding; any other toolbar gets 8dp above and
            // below, converted to pixels for the device.
            if (position == contentArrayList.size() - 1) {
                holder.itemView.setPadding(0, 0, 0, 0);
            } else {
                int padding = DeviceUtils.dip2px(8);
                holder.itemView.setPadding(0, padding, 0, padding);
            }

            // The limits are rechecked on every bind by scanning the whole list: adding images is
            // disabled at 100 images and adding videos at 2. The add methods refresh all rows, so
            // toolbar states follow the counts.
            if (getImageItemCount() >= 100) {
                holder.addImageTv.setEnabled(false);
            } else {
                holder.addImageTv.setEnabled(true);
            }

            if (getVideoItemCount() >= 2) {
                holder.addVideoTv.setEnabled(false);
            } else {
                holder.addVideoTv.setEnabled(true);
            }
        }

        // Title and words rows hide the location icon, which Holder looks up for every non-toolbar
        // layout.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
            holder.locationIv.setVisibility(View.GONE);
            holder.textTv.setText(content.getText());
        }

        if (getItemViewType(position) == 2 || getItemViewType(position) == 3) {
            // 地址
            if (content.isLocating()) {
                holder.addressTv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(content.getAddress())) {
                    holder.addressTv.setVisibility(View.GONE);
                } else {
                    holder.addressTv.setText(content.getAddress());
                    holder.addressTv.setVisibility(View.VISIBLE);
                }
            }

            // Clears any rotation left from an earlier bind, because holders are recycled. Without
            // this, a reused row could keep spinning after its entry stopped locating.
            holder.locationIv.clearAnimation();
            holder.locationIv.setVisibility(View.VISIBLE);

            // While locating, the icon is disabled, so its click listener does not fire. It spins
            // around its centre at one full turn per second, at constant speed, without end.
            if (content.isLocating()) {
                holder.locationIv.setEnabled(false);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                holder.locationIv.startAnimation(rotateAnimation);
            } else {
                holder.locationIv.setEnabled(true);
            }


            String path;
            // Image rows load the local path and fall back to url when path is null.
            if (getItemViewType(position) == 2) {
                if (content.getPath() == null) {
                    path = content.getUrl();
                } else {
                    path = content.getPath();
                }
            } else {
                if (content.getPath() == null || content.getPath().startsWith("http://")) {
                    if (content.getThumbPath() == null) {
                        path = content.getThumbUrl();
                    } else {
                        path = content.getThumbPath();
                    }
                } else {
                    path = content.getPath();
                }
            }
            // Glide shows the default image colour until loading finishes, then crops the image to
            // fill the view.
            Glide.with(articleWriteActivity)
                    .load(path)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(holder.imageIv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is stored on each Content, so the list alone decides which layout each
        // position gets.
        return contentArrayList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return contentArrayList.size();
    }

    /**
     * Counts type-2 entries; the toolbar bind uses this to cap images at 100.
     */
    public int getImageItemCount() {
        int count = 0;
        for (Content item : contentArrayList) {
            if (item.getViewType() == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true as soon as one entry is not a toolbar. An empty list, or one holding only
     * toolbars, gives false.
     */
    public boolean hasContentItems() {
        for (Content item : contentArrayList) {
            if (item.getViewType() != 4) {
                return true;
            }
        }
        return false;
    }

    public int getVideoItemCount() {
        int count = 0;
        for (Content item : contentArrayList) {
            if (item.getViewType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new list of the non-toolbar entries in their order. The Content objects themselves
     * are the same instances, so changes made to them show up in the adapter.
     */
    public ArrayList<Content> getItemsButController() {
        ArrayList<Content> contentArrayList = new ArrayList<>();
        for (Content item : this.contentArrayList) {
            if (item.getViewType() != 4) {
                contentArrayList.add(item);
            }
        }
        return contentArrayList;
    }

    /**
     * Collects image paths in list order, choosing path or url exactly as onBindViewHolder does,
     * to feed the multi-image viewer.
     */
    private String[] getImagePathArray() {
        ArrayList<String> pathArrayList = new ArrayList<>();
        for (Content content : contentArrayList) {
            if (content.getViewType() == 2) {
                String path;
                if (content.getPath() == null) {
                    path = content.getUrl();
                } else {
                    path = content.getPath();
                }

                pathArrayList.add(path);
            }
        }
        return pathArrayList.toArray(new String[pathArrayList.size()]);
    }

    /**
     * Returns the image's index among images only, not its adapter position. For example, entries
     * [title, imageA, words, imageB] with imageB's path give 1. The result is 0 when no image
     * matches.
     */
    private int getImagePositionByPath(String path) {
        int i = 0;
        for (Content content : contentArrayList) {
            if (content.getViewType() == 2) {
                if (content.getPath() == null) {
                    if (content.getUrl().equals(path)) {
                        return i;
                    }
                } else {
                    if (content.getPath().equals(path)) {
                        return i;
                    }
                }
                // i advances only on image entries, which keeps it aligned with the indexes of
                // getImagePathArray.
                i++;

            }
        }
        return 0;
    }

    /**
     * The size check runs first, so the last position never reads past the end of the list.
     */
    public boolean belowHasController(int position) {
        if (contentArrayList.size() > position + 1 && getItemViewType(position + 1) == 4) {
            return true;
        }
        return false;
    }

    /**
     * Inserts an empty toolbar entry and notifies only the new row. The row above sets its own
     * icon in the add icon's click handler.
     */
    public void addController(int position) {
        Content content = new Content();
        content.setViewType(4);
        contentArrayList.add(position, content);
        notifyItemInserted(position);
    }

    /**
     * Inserts a title entry (type 0). It refreshes all rows because each row's add icon and each
     * toolbar's limits depend on neighbours and counts, then notifies the activity.
     */
    public void addText(int position, String text) {
        Content content = new Content();
        content.setViewType(0);
        content.setText(text);
        contentArrayList.add(position, content);
        notifyDataSetChanged();

        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * Same as addText, but the entry is type 1 (words).
     */
    public void addWords(int position, String text) {
        Content content = new Content();
        content.setViewType(1);
        content.setText(text);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * The locating flag set here makes the row spin its location icon and hide its address until
     * the flag is cleared.
     */
    public void addImage(int position, String path, String address, double latitude, double longitude, boolean locating) {
        Content content = new Content();
        content.setViewType(2);
        content.setPath(path);
        content.setAddress(address);
        content.setLatitude(latitude);
        content.setLongitude(longitude);
        content.setLocating(locating);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * Inserts a video entry (type 3); its local path and thumbPath drive the thumbnail choice in
     * onBindViewHolder.
     */
    public void addVideo(int position, String path, String thumbPath, int duration) {
        Content content = new Content();
        content.setViewType(3);
        content.setPath(path);
        content.setThumbPath(thumbPath);
        content.setDuration(duration);
        contentArrayList.add(position, content);
        notifyDataSetChanged();
        articleWriteActivity.updateNavigationRightStatus();
    }

    /**
     * One article entry; which fields matter depends on viewType. Text is used by types 0 and 1,
     * and the media and location fields by types 2 and 3.
     */
    public static class Content implements Parcelable {
        private int viewType;
        private String text;
        /**
         * reverseGeoCodeTiming and geoCoder are not written to the Parcel, so a Content rebuilt
         * from a Parcel has both set to null.
         */
        private Handler reverseGeoCodeTiming;
        private double latitude;
        private String url;
        private String address;
        private String thumbUrl;
        private boolean locating;
        private double longitude;
        private String thumbPath;
        private int duration;
        private String path;
        private GeoCoder geoCoder;

        public Content() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one side without
         * the other shifts and corrupts every later field.
         */
        protected Content(Parcel in) {
            viewType = in.readInt();
            text = in.readString();
            latitude = in.readDouble();
            url = in.readString();
            address = in.readString();
            thumbUrl = in.readString();
            // locating travels as one byte, 1 for true and 0 for false.
            locating = in.readByte() != 0;
            longitude = in.readDouble();
            thumbPath = in.readString();
            duration = in.readInt();
            path = in.readString();
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Handler getReverseGeoCodeTiming() {
            return reverseGeoCodeTiming;
        }

        public void setReverseGeoCodeTiming(Handler reverseGeoCodeTiming) {
            this.reverseGeoCodeTiming = reverseGeoCodeTiming;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public void setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isLocating() {
            return locating;
        }

        public void setLocating(boolean locating) {
            this.locating = locating;
        }

        public GeoCoder getGeoCoder() {
            return geoCoder;
        }

        public void setGeoCoder(GeoCoder geoCoder) {
            this.geoCoder = geoCoder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(viewType);
            dest.writeString(text);
            dest.writeDouble(latitude);
            dest.writeString(url);
            dest.writeString(address);
            dest.writeString(thumbUrl);
            dest.writeByte((byte) (locating ? 1 : 0));
            dest.writeDouble(longitude);
            dest.writeString(thumbPath);
            dest.writeInt(duration);
            dest.writeString(path);
        }
    }

    /**
     * Looks up only the views the given view type's layout has; fields for other types stay null.
     * This is why onBindViewHolder checks the type before touching them.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView textTv;
        private ImageView addIv;
        private ImageView deleteIv;
        private ImageView locationIv;
        private ImageView editIv;
        private ImageView imageIv;
        private TextView addTitleTv;
        private TextView addWordsTv;
        private TextView addImageTv;
        private TextView addVideoTv;
        private TextView addressTv;

        public Holder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0 || viewType == 1) {
                textTv = (TextView) itemView.findViewById(R.id.textView);
            }
            if (viewType == 2 || viewType == 3) {
                imageIv = (ImageView) itemView.findViewById(R.id.imageView);
                addressTv= (TextView) itemView.findViewById(R.id.locationTv);
            }
            if (viewType == 2) {
                imageIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners read the position when the click happens rather than when the
                        // holder is created, because the holder is reused for other positions. A
                        // value of -1 means the row no longer has a layout position.
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }

                        String path;
                        if (contentArrayList.get(position).getPath() == null) {
                            path = contentArrayList.get(position).getUrl();
                        } else {
                            path = contentArrayList.get(position).getPath();
                        }
                        // Opens the viewer over every image in the article, starting at the tapped
                        // one. For example, tapping the second image opens at index 1.
                        BaseUtils.viewMultiImage(articleWriteActivity, null, getImagePathArray(),
                                getImagePositionByPath(path), false);
                    }
                });
            }
            if (viewType == 3) {
                imageIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }

                        if (!TextUtils.isEmpty(contentArrayList.get(position).getPath())
                                && !contentArrayList.get(position).getPath().startsWith("http://")) {
                            BaseUtils.toPlayVideo(articleWriteActivity,
                                    new File(contentArrayList.get(position).getPath()));
                        } else if (!TextUtils.isEmpty(contentArrayList.get(position).getPath())) {
                            BaseUtils.toPlayVideo(articleWriteActivity,
                                    contentArrayList.get(position).getPath(), null, false, false);
                        } else if (!TextUtils.isEmpty(contentArrayList.get(position).getUrl())){
                            BaseUtils.toPlayVideo(articleWriteActivity,
                                    contentArrayList.get(position).getUrl(), null, false, false);
                        }
                    }
                });
            }
            if (viewType == 4) {
                addTitleTv = (TextView) itemView.findViewById(R.id.addTitleTv);
                addWordsTv = (TextView) itemView.findViewById(R.id.addWordsTv);
                addImageTv = (TextView) itemView.findViewById(R.id.addImageTv);
                addVideoTv = (TextView) itemView.findViewById(R.id.addVideoTv);
                addTitleTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Each toolbar button passes the toolbar's own position to the activity.
                        articleWriteActivity.toAddTitle(position);
                    }
                });
                addWordsTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddWords(position);
                    }
                });
                addImageTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddImage(position);
                    }
                });
                addVideoTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        articleWriteActivity.toAddVideo(position);
                    }
                });
            }
            if (viewType != 4) {
                addIv = (ImageView) itemView.findViewById(R.id.addIv);
                deleteIv = (ImageView) itemView.findViewById(R.id.deleteIv);
                editIv = (ImageView) itemView.findViewById(R.id.editIv);
                locationIv = (ImageView) itemView.findViewById(R.id.locationIv);
                // Toggles a toolbar directly below this row: it inserts one at position + 1 and
                // shows close, or removes the one there and shows add. The icon is set here
                // because only the inserted or removed row is notified, so this row is not
                // rebound.
                addIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        if (!belowHasController(position)) {
                            addIv.setImageResource(R.drawable.list_write_article_close);
                            ArticleWriteAdapter.this.addController(position + 1);
                        } else {
                            addIv.setImageResource(R.drawable.list_write_article_add);
                            contentArrayList.remove(position + 1);
                            notifyItemRemoved(position + 1);
                        }

                    }
                });
                deleteIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the delete icon is tapped and reused by
                        // the confirm button. The first dialog button only dismisses. The second
                        // removes the entry, refreshes all rows and notifies the activity.
                        final int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        final TextDialog dialog = new TextDialog().create(articleWriteActivity);
                        dialog.setTitle("确认删除？");
                        dialog.addButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                contentArrayList.remove(position);
                                notifyDataSetChanged();
                                articleWriteActivity.updateNavigationRightStatus();
                            }
                        });

                    }
                });
                editIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Branches on the holder's view type. Titles and words pass their current
                        // text along; images and videos pass only the position. Toolbars never
                        // reach this code because they have no edit icon.
                        switch (getItemViewType()) {
                            case 0:
                                articleWriteActivity.toEditTitle(position, contentArrayList.get(position).getText());
                                break;
                            case 1:
                                articleWriteActivity.toEditWords(position, contentArrayList.get(position).getText());
                                break;
                            case 2:
                                articleWriteActivity.toEditImage(position);
                                break;
                            case 3:
                                articleWriteActivity.toEditVideo(position);
                                break;
                        }

                    }
                });
                locationIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 选择位置
                        int position =getLayoutPosition();
                        if (position == -1) {
                            return;
                        }
                        // Reached only when the icon is enabled, that is, when the entry is not
                        // locating, because bind disables it while locating.
                        articleWriteActivity.toSelectLocation(position);
                    }
                });
            }
        }
    }
}
