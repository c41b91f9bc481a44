/*
 * Binds one home-feed card for a trip or outing to its views, using only the first item of the
 * given HomeTypeContent. The constructor looks up every child view once. onBindViewHolder then
 * fills the cover image, the leader's avatar and name, the title, time, address and creation time,
 * the like state and the user label. It also wires click handlers: the avatar opens the leader's
 * personal page, and the whole card hands the item's action to ProtocolHandleManager. When
 * cross-world mode applies, a world tag offers to join the item's interest. A successful join asks
 * the adapter to rebind this row and plays a parabola animation.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeBackPackingHolder extends OutDoorBaseHolder {


    public ImageView packImg;

    public CircleImageView avatar;

    public TextView userName;

    public LinearLayout llDiggList;

    public TextView packTitle;

    public TextView packTime;

    public TextView packAddress;

    public TagListView tagView;

    public LinearLayout llTag;

    public TextView tvFavoriteSwitch;  // 是否喜欢

    public TextView tvRepost;  // 转发

    public TextView tvComment;  	// 评论

    public TextView tvWorldTag;

    private final TextView tvUserLabel;

    public TextView tvCreateTime;

    /**
     * Built lazily on the first successful join from this holder, then reused for later joins on
     * the same holder.
     */
    private ParabolaAnimationUtils animationUtils;

    public HomeBackPackingHolder(View itemView) {
        super(itemView);
        packImg = (ImageView) itemView.findViewById(R.id.pack_img);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        llDiggList = (LinearLayout) itemView.findViewById(R.id.llDiggList);
        packTitle = (TextView) itemView.findViewById(R.id.pack_title);
        packTime = (TextView) itemView.findViewById(R.id.pack_time);
        packAddress = (TextView) itemView.findViewById(R.id.pack_address);
        tagView = (TagListView) itemView.findViewById(R.id.tagview);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagView.setDeleteMode(true);
        itemView.findViewById(R.id.itemDivider).setVisibility(View.GONE);
        tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
        tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
        tvComment = (TextView) itemView.findViewById(R.id.tvComment);
        tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
        tvCreateTime = (TextView) itemView.findViewById(R.id.creatTimeTv);
        tvUserLabel= (TextView) itemView.findViewById(R.id.tv_user_label);
    }

    public void onBindViewHolder(final HomeAdapter adapter, HomeTypeContent typeContent, final SuperActivity context, RoundedCornersTransformation transformation) {
        // With no items the method returns before touching any view, so nothing is rebound or
        // rewired.
        if (typeContent.getContent() == null || typeContent.getContent().size() <= 0) {
            return;
        }

        // Only the first item is shown; any further items in the list are ignored by this card.
        final HomeItemContent hic = typeContent.getContent().get(0);
        // The image is requested at full screen width and 0.48 of that as height; for a 1080 px
        // wide screen that is 1080 by 518, because the int cast drops the 0.4.
        String imgUrl = BaseUtils.transformImageUrl(hic.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.48));
        // Rounded cards use the shared corner transformation passed in by the caller; otherwise
        // the image is centre-cropped over a plain colour placeholder.
        if (typeContent.isSetRadius()) {
            Glide.with((Activity) context).load(imgUrl)
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(packImg);
        } else {
            Glide.with((Activity) context).load(imgUrl)
                    .placeholder(R.color.default_img).centerCrop()
                    .into(packImg);
        }

        // The avatar URL is sized at 33 by 33, and the image is cropped to a circle here instead
        // of relying only on the CircleImageView.
        Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getLeaderHead(), 33.0f, 33.0f))
                .placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(context)).into(avatar);
        userName.setText(hic.getLeaderName());
        packAddress.setText(hic.getAddress());
        packTime.setText(hic.getFormatStartTime());
        packTitle.setText(hic.getTitle());
        tvCreateTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(hic.getCreateTime()));

        // 如果为true，说明点赞了
        if (hic.isPraise()) {
            // Both branches set the selected state, so a like shown for an earlier item does not
            // carry over when these views are bound again.
            tvFavoriteSwitch.setSelected(true);
        } else {
            tvFavoriteSwitch.setSelected(false);
        }

        // A positive count replaces the label; with zero or a negative count the text falls back
        // to the fixed word meaning "like".
        if(hic.getPraiseNum()>0){
            tvFavoriteSwitch.setText(String.valueOf(hic.getPraiseNum()));
        }else{
            tvFavoriteSwitch.setText("喜欢");
        }



        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前处于同一世界内
                //如果当前处于跨世界模式
                if (context.getBindIid() == hic.getIid() || BaseUtils.getCompanyInterestId(context) != 1000L) {
                    Intent intent = PersonalPageManager.newIntent(context, hic.getLeaderRid());
                    context.startActivity(intent);
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the card passes the item's action string to
                // ProtocolHandleManager, which decides where to go.
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });

        // The world tag is considered only when the bound interest id is 1000L and
        // BaseApplication.CROSS_WORLD is set; in every other case it is hidden.
        if (context.getBindIid() == 1000L && BaseApplication.CROSS_WORLD) {
            tvWorldTag.setVisibility(View.VISIBLE);
            // Items from the bound interest itself, or with a negative iid, get no tag even in
            // cross-world mode.
            if (hic.getIid() == context.getBindIid() || hic.getIid() < 0) {
                tvWorldTag.setVisibility(View.GONE);
            } else {
                Drawable drawable;
                UserRole role = AppApplication.getRoleByInterestId(hic.getIid());
                // No role for the item's interest means the user has not joined it, so the tag
                // becomes a join prompt with the add icon and the interest name in quotes.
                if (role == null) {
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                    tvWorldTag.setText("关注‘"+hic.getIname()+"’");

                    drawable = context.getResources().getDrawable(R.drawable.btn_add);
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are set to the intrinsic size before it is attached.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The join request runs asynchronously, and only errorCode 0 in the
                            // callback counts as success; any other code leaves the tag unchanged.
                            JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(),
                                    new JoinInInterestUtil.JoinInListener() {
                                        @Override
                                        public void back(int errorCode, List<UserRole> data) {
                                            if (errorCode == 0) {
                                                //本地刷新interest数据
                                                LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                                // After a successful join the left menu is told to
                                                // refresh, and this row is rebound at its current
                                                // position so the tag can show the new role.
                                                adapter.notifyItemChanged(getAdapterPosition());
                                                int[] parentLocation = new int[2];
                                                // The tapped tag's position in the window is the
                                                // start point handed to the parabola animation.
                                                v.getLocationInWindow(parentLocation);
                                                if (animationUtils == null) {
                                                    animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
                                                }
                                                animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time),
                                                        parentLocation, null, DeviceUtils.dip2px(20.0f));
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    // The joined branch clears the click listener, so a join handler left from an
                    // earlier bind of this view cannot fire again.
                    tvWorldTag.setOnClickListener(null);
                    tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));


                    tvWorldTag.setText("来自‘"+hic.getIname()+"’");
                    drawable = context.getResources().getDrawable(R.drawable.btn_source);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvWorldTag.setOnClickListener(null);
                }
                // Whichever branch ran, its icon is placed on the left of the tag text.
                tvWorldTag.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            tvWorldTag.setVisibility(View.GONE);
        }

        // 用户标签
        if (TextUtils.isEmpty(hic.getLeaderLabel())){
            tvUserLabel.setVisibility(View.GONE);
        }else{
            tvUserLabel.setVisibility(View.VISIBLE);
            tvUserLabel.setText(hic.getLeaderLabel());
        }

    }
}
