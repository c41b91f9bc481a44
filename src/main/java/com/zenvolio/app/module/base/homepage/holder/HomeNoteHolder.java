/*
 * Renders a note card from the first item of a home-page section. It shows the cover image, title,
 * leader avatar and name, like state and count, and an optional leader label. When cross-world
 * mode is on and the bound interest id is 1000, a tag shows whether the note comes from another
 * interest. If the user has no role there, the tag offers to join it. A successful join refreshes
 * this card through the adapter and plays a parabola animation from the tag.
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
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

public class HomeNoteHolder extends OutDoorBaseHolder {


	public ImageView packImg;
	public TextView noteName;
	public TextView noteInfo;
	public CircleImageView avatar;
	public TextView userName;
	public TagListView tagview;
	public LinearLayout llDiggList;
	/**
	 * The like toggle is bound to the tvDigg view. Its selected state mirrors whether the item is
	 * praised.
	 */
	public TextView tvFavoriteSwitch,tvRepost,tvComment;
	/**
	 * The animation helper is created on the first successful join and reused by later joins on
	 * the same holder.
	 */
	private ParabolaAnimationUtils animationUtils;
	public TextView tvWorldTag;
	public LinearLayout llTag;
	private TextView tvUserLabel;

	public HomeNoteHolder(View itemView) {
		super(itemView);
		packImg = (ImageView) itemView.findViewById(R.id.pack_img);
		noteName = (TextView) itemView.findViewById(R.id.note_name);
		noteInfo = (TextView) itemView.findViewById(R.id.note_info);
		avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
		userName = (TextView) itemView.findViewById(R.id.user_name);
		tagview = (TagListView) itemView.findViewById(R.id.tagview);
		itemView.findViewById(R.id.itemDivider).setVisibility(View.GONE);
		llDiggList = (LinearLayout) itemView.findViewById(R.id.llDiggList);
		tagview.setDeleteMode(true);
		tvFavoriteSwitch = (TextView) itemView.findViewById(R.id.tvDigg);
		tvRepost = (TextView) itemView.findViewById(R.id.tvRepost);
		tvComment = (TextView) itemView.findViewById(R.id.tvComment);
		tvWorldTag = (TextView) itemView.findViewById(R.id.tv_world_tag);
		llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
		tvUserLabel=(TextView) itemView.findViewById(R.id.tv_user_label);
	}

	public void onBindViewHolder(final HomeAdapter adapter,HomeTypeContent contentList, final SuperActivity context, RoundedCornersTransformation transformation) {
		// A null or empty content list returns before any view is touched, so a recycled holder
		// keeps its previous content.
		if(contentList.getContent()==null ||contentList.getContent().size() <= 0)return;
		final HomeItemContent hic = contentList.getContent().get(0);
		// The cover is requested at screen width by 0.55 of that width. For example, a 1080px-wide
		// screen asks for 1080×594.
		String url=BaseUtils.transformImageUrl(hic.getImage(),DeviceUtils.getScreenWidth(),(int) ( DeviceUtils.getScreenWidth()*0.55));
		if(contentList.isSetRadius()){
			Glide.with((Activity) context).load(url)
					.placeholder(R.drawable.placeholder_rounded_corners_16px)
					.bitmapTransform(transformation)
					.into(packImg);
		}else{
			Glide.with((Activity) context).load(url)
					.placeholder(R.color.default_img).centerCrop()
					.into(packImg);
		}

		noteName.setText(hic.getTitle());
		// The avatar is requested at 33×33 and cropped to a circle.
		Glide.with((Activity) context).load(BaseUtils.transformImageUrl(hic.getLeaderHead(),33.0F,33.0F))
				.placeholder(R.drawable.placeholder_avatar126).bitmapTransform(new CircleCropTransformation(context)).into(avatar);
		userName.setText(hic.getLeaderName());
		noteInfo.setVisibility(View.GONE);
		if(hic.isPraise()){
			tvFavoriteSwitch.setSelected(true);
		} else {
			tvFavoriteSwitch.setSelected(false);
		}
		// A positive count replaces the label with the number. A zero or negative count shows the
		// fixed text instead.
		if (hic.getPraiseNum() > 0) {
			tvFavoriteSwitch.setText(String.valueOf(hic.getPraiseNum()));
		} else {
			tvFavoriteSwitch.setText("喜欢");
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The personal page opens only when the note belongs to the bound interest, or
				// when the company interest id is not 1000. Otherwise the tap does nothing.
				if (context.getBindIid() == hic.getIid()||BaseUtils.getCompanyInterestId(context)!=1000L) {
					Intent intent = PersonalPageManager.newIntent(context,hic.getLeaderRid());
					context.startActivity(intent);
				}
			}
		});
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProtocolHandleManager.handleEvent(context, hic.getAction());
			}
		});
		if(context.getBindIid()==1000L&&BaseApplication.CROSS_WORLD) {
			tvWorldTag.setVisibility(View.VISIBLE);
			Drawable drawable;
			// Notes from the bound interest itself, and notes with a negative interest id, get no
			// tag.
			if (hic.getIid() == context.getBindIid() || hic.getIid() < 0) {
				tvWorldTag.setVisibility(View.GONE);
			} else {
				// A null role means the user has not joined the note's interest, so the tag is
				// styled as a join action.
				if (AppApplication.getRoleByInterestId(hic.getIid()) == null) {
					tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
					tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
					tvWorldTag.setText("关注‘" + hic.getIname() + "’");
					drawable = context.getResources().getDrawable(R.drawable.btn_add);
					// setCompoundDrawables uses the drawable's bounds exactly as given, so the
					// bounds must be set to the intrinsic size first or nothing is drawn.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					tvWorldTag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							JoinInInterestUtil.JoinInInterestRequest(context, hic.getIid(), new JoinInInterestUtil.JoinInListener() {
								@Override
								public void back(int code, List<UserRole> rs) {
									// Only code 0 counts as a successful join. Any other code
									// leaves the card unchanged.
									if (code == 0) {
										LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
										// Rebinding this position makes the card take the joined
										// branch on the next bind, which shows the "from" styling.
										adapter.notifyItemChanged(HomeNoteHolder.this.getAdapterPosition());
										int[] center = new int[2];
										// The tag's position in the window is the start point of
										// the parabola animation.
										v.getLocationInWindow(center);
										if (animationUtils == null) {
											animationUtils = new ParabolaAnimationUtils((AppBarActivity) context);
										}
										animationUtils.doAnimation(context.getResources().getDrawable(R.drawable.ic_video_record_time), center, null, DeviceUtils.dip2px(20.0F));
									}
								}
							});
						}
					});
				} else {
					tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
					tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
					tvWorldTag.setText("来自‘" + hic.getIname() + "’");
					// The listener is cleared because a recycled holder may still carry the join
					// listener from an earlier card.
					tvWorldTag.setOnClickListener(null);
					drawable = context.getResources().getDrawable(R.drawable.btn_source);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				tvWorldTag.setCompoundDrawables(drawable, null, null, null);
			}
		}else{
			tvWorldTag.setVisibility(View.GONE);
		}
		// The label is shown or hidden on every bind, so a recycled holder never keeps a stale
		// label.
		if (TextUtils.isEmpty(hic.getLeaderLabel())){
			tvUserLabel.setVisibility(View.GONE);
		}else{
			tvUserLabel.setVisibility(View.VISIBLE);
			tvUserLabel.setText(hic.getLeaderLabel());
		}
	}

}
