/*
 * Binds a video live-room item: the header is filled, the content's text goes to the title line
 * while the caption view is always hidden, the cover image is sized and loaded with rounded
 * corners, and a small state icon is chosen from the status. Listeners set once in the constructor
 * read the content field bound by the latest show; a tap opens VideoPlayNewVersionActivity for the
 * room number, and a long press opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class LiveItemVideoLiveHolder extends LiveItemHeaderHolder {

    private Context context;
    private LiveItem liveItem;
    private TextView tvText;
    private ImageView ivState;
    private TextView tvTitle;
    private RoundedCornersTransformation transformation;
    private LiveItemContent content;
    private ImageView ivPicture;
    public LiveItemVideoLiveHolder(final SuperActivity context, View view) {
        super(context, view);
        this.context = context;
        tvText = (TextView) view.findViewById(R.id.tvText);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivState = (ImageView) view.findViewById(R.id.ivState);
        ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the content has no room number; otherwise the number is
                // passed under the "room_number" extra.
                if (!TextUtils.isEmpty(content.getRoomNo())) {

                    Intent intent = new Intent(context, VideoPlayNewVersionActivity.class);
                    intent.putExtra("room_number",content.getRoomNo());
                    context.startActivity(intent);
                }
            }
        });
        ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
        transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPicture.getLayoutParams();
        // Adding 0.5 before the cast rounds to the nearest pixel: 1080 × 0.666 = 719.28, plus 0.5
        // is 719.78, stored as 719. The params object is changed in place, and show later sets
        // both width and height again.
        layoutParams.height = (int) (DeviceUtils.getScreenWidth() * 0.666 + 0.5);
    }


    public void show(LiveItem liveItem) {
        if (liveItem == null) {
            return;
        }
        this.liveItem = liveItem;

        showHeader(liveItem);
        content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
        tvText.setVisibility(View.GONE);
        tvTitle.setText(content.getText());
        // Size comes from the cover URL rather than an image URL; with no result a square half the
        // screen wide is used, e.g. 540 × 540 on a 1080 px screen.
        int[] widthAndHeight = LiveItemListAdapter.getProperWidthAndHeight(content.getCover());
        if(widthAndHeight==null){
            widthAndHeight = new int[2];
            widthAndHeight[0] = DeviceUtils.getScreenWidth() / 2;
            widthAndHeight[1] = widthAndHeight[0];
        }
        ViewGroup.LayoutParams layoutParams = ivPicture.getLayoutParams();
        layoutParams.width = widthAndHeight[0];
        layoutParams.height = widthAndHeight[1];
        ivPicture.setLayoutParams(layoutParams);
        Glide.with(context).load(content.getCover()).diskCacheStrategy(DiskCacheStrategy.SOURCE).
                transform(transformation).override(widthAndHeight[0],widthAndHeight[1]).placeholder(R.color.default_img).into(ivPicture);

        // Status 1 loads the sportive drawable and every other value, including 0, the static one,
        // both decoded at 13.33 dp square.
        if(content.getStatus()==1){
            Glide.with(context).load(R.drawable.live_content_icon_live_sportive).override(DeviceUtils.dip2px(13.33f),DeviceUtils.dip2px(13.33f)).into(ivState);
        }else{
            Glide.with(context).load(R.drawable.live_content_icon_live_static).override(DeviceUtils.dip2px(13.33f),DeviceUtils.dip2px(13.33f)).into(ivState);
        }
    }
}
