/*
 * Builds a horizontal strip of anchor avatars for a live of type 2 from its JSON anchor list, with
 * an extra "all" icon placed first, and tracks which entry is selected. Unselected avatars load in
 * greyscale through convertToBlackWhite, and the selected one loads in colour. currentIv holds the
 * selection, and every click restores the previous entry before it highlights the new one. Each
 * click asks the hosting LiveContentListActivity to reload items for the anchor's rid, or for 0 on
 * the "all" icon. The strip is built by the first show call that finds llManager empty.
 */
package com.zenvolio.app.module.live.holder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveItemAnchorHolder extends RecyclerView.ViewHolder {

    private View scrollView;
    private SuperActivity context;
    private LiveInfo liveInfo;
    private LinearLayout llManager;
    /**
     * Currently selected entry, set to the "all" icon once the strip is built. Avatars carry their
     * image URL as tag and the "all" icon has none, which is how the click handlers tell them
     * apart.
     */
    private ImageView currentIv;

    public LiveItemAnchorHolder(SuperActivity context, View itemView) {
        super(itemView);
        this.context = context;
        llManager = (LinearLayout) itemView.findViewById(R.id.llManager);
        scrollView = itemView.findViewById(R.id.scrollView);
    }

    /**
     * Loads the avatar as a circle-cropped bitmap and shows it converted to greyscale, for
     * unselected anchors.
     */
    private void showBlackWhiteImg(final ImageView iv, String img) {
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(img,41,41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Makes the same request as showBlackWhiteImg but shows the colour bitmap unchanged, for the
     * selected anchor.
     */
    private void showNormalImg(final ImageView iv, String img) {
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(img,41,41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }

    public void show(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // Children already present mean an earlier call built the strip, so returning here keeps
        // the current selection and a later call only replaces the stored liveInfo.
        if (llManager.getChildCount() > 0) {
            return;
        }
        llManager.removeAllViews();
        // Only type 2 lives with a non-empty anchors string get a strip. Otherwise llManager stays
        // empty, so a later call can still build it.
        if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
            try {
                // Expects an array of objects with rid, img and name. A missing rid reads as 0 and
                // a missing img as an empty string. A parse error ends the loop, and the "all"
                // icon is then not added.
                JSONArray json = new JSONArray(liveInfo.getAnchors());
                for (int i = 0; i < json.length(); i++) {
                    final long rid = json.getJSONObject(i).optLong("rid");
                    final String img = json.getJSONObject(i).optString("img");
                    String name = json.getJSONObject(i).optString("name");
                    final CircleImageView circleImageView = new CircleImageView(context);
                    // The tag keeps the image URL so this view can be reloaded in greyscale when
                    // another entry gets selected.
                    circleImageView.setTag(img);
                    showBlackWhiteImg(circleImageView, img);
                    llManager.addView(circleImageView);
                    // Layout params exist only after addView, which gives the child LinearLayout
                    // params. Each avatar is 41dp square with a 12dp gap on its right.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                    layoutParams.rightMargin = DeviceUtils.dip2px(12f);
                    layoutParams.width = DeviceUtils.dip2px(41);
                    layoutParams.height = DeviceUtils.dip2px(41);
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the previous selection first. An avatar goes back to
                            // greyscale, and the untagged "all" icon switches to its pressed
                            // drawable.
                            if (currentIv.getTag() != null) {
                                showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                            } else {
                                currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                            }
                            currentIv = circleImageView;
                            showNormalImg(currentIv, img);
                            if (context instanceof LiveContentListActivity) {
                                ((LiveContentListActivity) context).getLiveItemListByAnchor(rid);
                            }
                        }
                    });
                }
                // Inserted at index 0 so the "all" entry comes before every avatar. It also starts
                // as the selection.
                final ImageView iv = new ImageView(context);
                iv.setImageResource(R.drawable.live_content_img_all_normal);
                llManager.addView(iv, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.rightMargin = DeviceUtils.dip2px(12f);
                layoutParams.width = DeviceUtils.dip2px(41);
                layoutParams.height = DeviceUtils.dip2px(41);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "all" icon has no tag, so clicking it while it is already selected
                        // only resets its drawable and requests again.
                        if (currentIv.getTag()!=null) {
                            showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                        }
                        currentIv = iv;
                        currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                        // Passes 0 instead of an anchor rid for the "all" entry.
                        if (context instanceof LiveContentListActivity) {
                            ((LiveContentListActivity) context).getLiveItemListByAnchor(0);
                        }
                    }
                });
                currentIv = iv;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理成黑白版图片，即直播头部显示主持人使用
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is forced fully opaque, so the source alpha is discarded.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // Luminance weights are 0.3, 0.59 and 0.11. For example, red 128, green 128, blue
                // 64 gives 38.4 + 75.52 + 7.04 = 120.96, which truncates to 120, so the pixel
                // becomes 0xFF787878.
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel and keeps only 5, 6 and 5 bits of the grey value per
        // channel.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        // ThumbnailUtils scales and centre-crops the grey copy to 380x460, so the returned size
        // does not follow the input size.
        bmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
        return bmp;
    }
}
