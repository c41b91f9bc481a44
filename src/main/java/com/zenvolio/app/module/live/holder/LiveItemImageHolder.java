/*
 * Shows a live item with up to nine pictures and optional text under the shared header. show
 * parses the item's JSON content and asks LiveItemListAdapter for a view type code. A fall-through
 * switch turns that code into the set of picture views to look up, and setPictureData loads each
 * picture and sets the text. Pictures load through Glide from http URLs or local paths. A lone
 * picture is sized from its own dimensions, while several are centre-cropped into views whose tags
 * carry a width and height. Each picture opens a multi-image viewer on click and the header menu
 * on long press.
 */
package com.zenvolio.app.module.live.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;
import com.zenvolio.core.view.TextViewFixTouchConsume;

public class LiveItemImageHolder extends LiveItemHeaderHolder {

    /**
     * Shadows the parent's private context and holds the same activity.
     */
    private Activity context;
    private View v;

    private ImageView ivPicture;
    private ImageView ivPicture2;
    private ImageView ivPicture3;
    private ImageView ivPicture4;
    private ImageView ivPicture5;
    private ImageView ivPicture6;
    private ImageView ivPicture7;
    private ImageView ivPicture8;
    private ImageView ivPicture9;
    private TextView tvText;

    public LiveItemImageHolder(SuperActivity context, View v) {
        super(context, v);
        this.context = context;
        this.v = v;
        // One rounded-corner transformation with a 3dp radius is shared by every single-picture
        // load of this holder.
        transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(3));
    }


    private LiveItem liveItem;
    private RoundedCornersTransformation transformation;

    public void show(LiveItem liveItem) {
        // The header is bound first so the shared long-press menu sees this item.
        super.showHeader(liveItem);
        this.liveItem = liveItem;
        LiveItemContent content = MyGsonUtils.gson.fromJson(liveItem.getContent(),
                LiveItemContent.class);
        // Cases fall through from the highest type, so each type finds every view up to its count:
        // 21 finds 9, 19-20 find 8, 17-18 find 7, 16 finds 6, 14-15 find 5, 11-13 find 4, 9-10
        // find 3, 7-8 find 2, and 3 finds only ivPicture. Views are looked up on every call, and
        // views not reached keep their earlier value.
        switch (LiveItemListAdapter.getImageViewType(content.getImages())) {
            case 21:
                ivPicture9 = (ImageView) v.findViewById(R.id.ivPicture9);
            case 20:
            case 19:
                ivPicture8 = (ImageView) v.findViewById(R.id.ivPicture8);
            case 18:
            case 17:
                ivPicture7 = (ImageView) v.findViewById(R.id.ivPicture7);
            case 16:
                ivPicture6 = (ImageView) v.findViewById(R.id.ivPicture6);
            case 15:
            case 14:
                ivPicture5 = (ImageView) v.findViewById(R.id.ivPicture5);
            case 13:
            case 12:
            case 11:
                ivPicture4 = (ImageView) v.findViewById(R.id.ivPicture4);
            case 10:
            case 9:
                ivPicture3 = (ImageView) v.findViewById(R.id.ivPicture3);
            case 8:
            case 7:
                ivPicture2 = (ImageView) v.findViewById(R.id.ivPicture2);
            case 3:
                ivPicture = (ImageView) v.findViewById(R.id.ivPicture);
                tvText = (TextView) v.findViewById(R.id.tvText);

                tvText.setMovementMethod(
                        TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                setPictureData(LiveItemListAdapter.getImageViewType(content.getImages()), content);
                break;
            // Other types look up no views. setPictureData returns at once for them, so only the
            // header is bound.
            default:
                setPictureData(LiveItemListAdapter.getImageViewType(content.getImages()), content);
                break;
        }
    }


    /**
     * Falls through like show, loading indices from the last one down to 1, then setting the text
     * and loading index 0 last. For example, type 10 loads 2 and 1, then the text, then 0, while
     * type 3 loads only index 0.
     */
    private void setPictureData(int type, LiveItemContent content) {
        switch (type) {
            case 21:
                showImage(content.getImages(), 8, true);
            case 20:
            case 19:
                showImage(content.getImages(), 7, true);
            case 18:
            case 17:
                showImage(content.getImages(), 6, true);
            case 16:
                showImage(content.getImages(), 5, true);
            case 15:
            case 14:
                showImage(content.getImages(), 4, true);
            case 13:
            case 12:
            case 11:
                showImage(content.getImages(), 3, true);
            case 10:
            case 9:
                showImage(content.getImages(), 2, true);
            case 8:
            case 7:
                showImage(content.getImages(), 1, true);
            case 3:
                break;
            default:
                return;
        }
        // Empty text hides the view and clears it so a reused holder shows no stale text.
        if (!TextUtils.isEmpty(content.getText())) {
            tvText.setText(content.getText());
            tvText.setOnTouchListener(new LinkMovementListener());
            tvText.setVisibility(View.VISIBLE);
        } else {
            tvText.setVisibility(View.GONE);
            tvText.setText("");
        }
        showImage(content.getImages(), 0, true);
    }

    private void showImage(String[] images, int i, boolean hasLong) {
        ImageView[] imageViews = new ImageView[]{ivPicture, ivPicture2, ivPicture3, ivPicture4,
                ivPicture5, ivPicture6, ivPicture7, ivPicture8, ivPicture9};
        // A lone picture gets a view sized to its own proportions, loaded at exactly that size
        // with rounded corners while caching the source data.
        if (images.length == 1 && i == 0) {
            String temp;
            if (images[i].startsWith("http")) {
                temp = images[i];
            } else {
                temp = "file://" + images[i];
            }
            int[] arr = LiveItemListAdapter.getProperWidthAndHeight(temp);
            // Falls back to a square half the screen width when the adapter returns no size.
            if (arr == null) {
                arr = new int[2];
                arr[0] = DeviceUtils.getScreenWidth() / 2;
                arr[1] = arr[0];
            }
            ViewGroup.LayoutParams lp = imageViews[i].getLayoutParams();
            lp.width = arr[0];
            lp.height = arr[1];
            imageViews[i].setLayoutParams(lp);
            Glide.with(context)
                    .load(temp)
                    .diskCacheStrategy(
                            DiskCacheStrategy.SOURCE).transform(transformation)
                    .override(arr[0], arr[1])
                    .placeholder(R.color.default_img)
                    .into(imageViews[i]);
        } else if (images[i].startsWith("http")) {
            // When there are several pictures, a remote one loads a URL adjusted to the view's
            // tagged width and height and fills the view with centre crop.
            String url = getTransUrl(imageViews[i], images[i]);

            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(
                            DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageViews[i]);
        } else {
            // Local files load without URL adjustment, also centre-cropped.
            Glide.with(context)
                    .load("file://" + images[i])
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageViews[i]);
        }
        if (hasLong) {
            setIvOnClickListener(imageViews, i, images);
        }
    }

    private static String getTransUrl(ImageView imageView, String url) {
        // The tag must be "width,height", for example "120,120" gives 120f and 120f for
        // transformImageUrl. A missing tag, or one that does not split into two numbers, throws.
        String[] widthAndHeight = ((String) imageView.getTag()).split(",");
        float originWidth = Float.parseFloat(widthAndHeight[0]);
        float originHeight = Float.parseFloat(widthAndHeight[1]);
        url = BaseUtils.transformImageUrl(url, originWidth, originHeight);
        return url;
    }

    /**
     * 为指定位置的ImageView设置点击与长按事件
     */
    private void setIvOnClickListener(ImageView[] imageViews,
            final int position,
            String[] images) {
        final String[] smallPictures = new String[images.length]; // 小图
        final String[] largePictures = images.clone(); // 大图
        for (int i = 0; i < images.length; i++) {
            if (images[i].startsWith("http")) {
                smallPictures[i] = getTransUrl(imageViews[i], images[i]);
            } else {
                largePictures[i] = "file://" + images[i];
            }
        }
        imageViews[position].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer at this picture's position among all the item's pictures.
                BaseUtils.viewMultiImage(context, smallPictures, largePictures, position, true);
            }
        });
        imageViews[position].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press reuses the header's report/delete menu.
                showMenu();
                return true;
            }
        });
    }
}
