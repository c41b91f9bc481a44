/*
 * Adapter for a ListView of notes, one list_item_note_info row per NoteInfo. Each row shows a
 * cover image, the author's avatar, the title and nickname, a like button with a strip of liker
 * avatars, share and comment actions, up to four tags, and a tag for the note's interest. getView
 * reuses rows through the Holder stored as the view's tag, and resets each reused part (tags,
 * listeners, visibility) on every bind. A successful like in like() or a successful join updates
 * the data in place and calls notifyDataSetChanged, so the changes show through getView running
 * again.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.NotesFragment;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;

import org.json.JSONObject;

/**
 * @desc 行记列表
 */
public class NotesAdapter extends BaseAdapter {
    /**
     * Used for layout resources, starting screens, running requests and the bound interest id
     * compared against each note's interest.
     */
    private AppBarActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Null until setItems is called; getCount reports 0 for null.
     */
    private List<NoteInfo> noteInfoList;
    private NotesFragment notesFragment;
    /**
     * Created lazily on the first successful join, then reused for later animations.
     */
    private ParabolaAnimationUtils parabolaAnimationUtils;

    public NotesAdapter(final AppBarActivity activity, NotesFragment notesFragment) {
        this.notesFragment = notesFragment;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public Object getItem(int i) {
        // Has no null guard, so it is only valid while getCount() is above 0.
        return noteInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row positions act as ids, so ids change whenever the list is replaced.
        return i;
    }

    @Override
    public int getCount() {
        return noteInfoList != null ? noteInfoList.size() : 0;
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setItems(List<NoteInfo> list) {
        this.noteInfoList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row builds a Holder, which registers itself as the view's tag. Recycled rows read
        // it back here instead of calling findViewById again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_note_info, viewGroup,
                    false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Tags are appended further down, so the previous binding's tags must be cleared first.
        // Without this, a recycled row would collect tags from earlier notes.
        holder.tagListView.clearTag();
        holder.tagListView.setDeleteMode(true);
        final NoteInfo article = noteInfoList.get(position);

        holder.eventDayTv.setVisibility(View.GONE);
        // getTitle() must not be null here, because trim() is called on it directly.
        holder.eventThemeTv.setText(article.getTitle().trim());
        holder.eventUserNameTv.setText("by:  " + article.getNickname());
        // The cover is requested at full screen width by half the width, truncated to an int. For
        // example, a 1080px screen asks for 1080x540. Both Glide loads are tied to the fragment.
        Glide.with(notesFragment)
                .load(BaseUtils.transformImageUrl(article.getImage(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.5)))
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(holder.layoutBgIv);
        Glide.with(notesFragment)
                .load(BaseUtils.transformImageUrl(article.getImgPath(), 42.0F, 42.0F))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.eventAvatarIv);


        // The button's selected state mirrors whether the note is already liked.
        if (!article.isPraise()) {
            holder.tvDiggTv.setSelected(false);
            article.setPraise(false);
        } else {
            holder.tvDiggTv.setSelected(true);
            article.setPraise(true);
        }

        View.OnClickListener viewOnclickListener = null;
        // Only unliked notes get a like listener. Liked rows get a null listener, so a recycled
        // row cannot keep the listener of a previous note. When GuestUtils.checkLogin returns
        // true, the click does nothing.
        if (!article.isPraise()) {
            viewOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GuestUtils.checkLogin(activity)) {
                        return;
                    }
                    like(article);
                }
            };
            holder.tvDiggTv.setOnClickListener(viewOnclickListener);
        } else {
            holder.tvDiggTv.setOnClickListener(null);
        }
        // A count of 0 shows the fixed label; any other count is shown as a number.
        holder.tvDiggTv.setText(article.getPraiseNum() == 0 ? "喜欢" : String.valueOf
                (article.getPraiseNum()));

        // The id and "note" are later joined as "note_<id>" for the full liker list.
        showLikeListView(article.getPraises(), holder.likeListLL, article.getNoteId().toString(),
                "note");

        viewOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(article,activity);
            }
        };
        holder.shareTv.setOnClickListener(viewOnclickListener);
        // Tags come as a comma-separated string. Only the text before the first '#' of each tag is
        // shown, and at most four tags appear, although colors are generated for all of them. For
        // example, "a#1,b#2" shows tags "a" and "b".
        if (!TextUtils.isEmpty(article.getTags())) {
            String[] tagStr = article.getTags().split(",");
            if (tagStr.length > 0) {
                holder.tagLl.setVisibility(View.VISIBLE);
                int colors[] = TagsUtils.getRandomColor(tagStr.length);
                for (int i = 0; i < Math.min(4, tagStr.length); i++) {
                    holder.tagListView.addTag(TagsUtils.createTag(tagStr[i].split("#")[0], colors[i], activity));
                }
            } else {
                holder.tagLl.setVisibility(View.GONE);
            }
        } else {
            holder.tagLl.setVisibility(View.GONE);
        }

        if (article.getCommentNum() > 0) {
            holder.commentTv.setText(String.valueOf(article.getCommentNum()));
        } else {
            holder.commentTv.setText("评论");
        }
        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuestUtils.checkLogin(activity)) {
                    return;
                }
                // Opens the comment screen with the note's title, its id and load_type 1.
                Intent commentIntent = new Intent(activity, ComCommentActivity.class);
                commentIntent.putExtra("extra_title", article.getTitle());
                commentIntent.putExtra("id", article.getNoteId());
                commentIntent.putExtra("load_type", 1);
                activity.startActivity(commentIntent);
            }
        });
        holder.eventAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article == null) {
                    return;
                }
                // The avatar click does nothing when the note's interest differs from the bound
                // one while the company interest id is 1000.
                if (activity.getBindIid() != article.getIid() && BaseUtils
                        .getCompanyInterestId(activity) == 1000L) {
                    return;
                }
                Intent personalIntent = PersonalPageManager.newIntent(activity, article.getRid());
                activity.startActivity(personalIntent);
            }
        });
        // The interest tag is shown only when the bound interest is 1000, the note comes from a
        // different interest and BaseApplication.CROSS_WORLD is set. Otherwise it is hidden.
        if (activity.getBindIid() == 1000L && activity.getBindIid() != article.getIid() && BaseApplication.CROSS_WORLD) {
            holder.worldTagTv.setVisibility(View.VISIBLE);

            Drawable drawable;
            // No role for the note's interest gives a "follow" style with a join action. Otherwise
            // the "from" style is used and the listener is cleared, so reuse leaves no stale
            // action.
            if (AppApplication.getRoleByInterestId(article.getIid()) == null) {
                holder.worldTagTv.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                holder.worldTagTv.setTextColor(activity.getResources().getColor(R.color.world_tag));
                holder.worldTagTv.setText("关注‘" + article.getIname() + "’");
                drawable = activity.getResources().getDrawable(R.drawable.btn_add);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.worldTagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        JoinInInterestUtil.JoinInInterestRequest(activity, article.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int Result, List<UserRole> listRole) {
                                // Result 0 is treated as success. The app bar dot and sliding menu
                                // are refreshed, all rows are rebound so the tag switches to the
                                // "from" style, and an icon is animated from the clicked view's
                                // position in the window.
                                if (0 == Result) {
                                    activity.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    notifyDataSetChanged();
                                    int location[] = new int[2];
                                    v.getLocationInWindow(location);
                                    if (parabolaAnimationUtils == null) {
                                        parabolaAnimationUtils = new ParabolaAnimationUtils(activity);
                                    }
                                    parabolaAnimationUtils.doAnimation(activity.getResources().getDrawable(R.drawable.ic_video_record_time), location, null, DeviceUtils.dip2px(20.0F));
                                }
                            }
                        });

                    }
                });
            } else {
                holder.worldTagTv.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                holder.worldTagTv.setTextColor(activity.getResources().getColor(R.color.white));
                holder.worldTagTv.setText("来自‘" + article.getIname() + "’");
                drawable = activity.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.worldTagTv.setOnClickListener(null);
            }
            // setCompoundDrawables uses the drawable's bounds as given, which is why both branches
            // set them to the intrinsic size first.
            holder.worldTagTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.worldTagTv.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(article.getLabel())) {
            holder.userLabelTv.setVisibility(View.GONE);
        } else {
            holder.userLabelTv.setVisibility(View.VISIBLE);
            holder.userLabelTv.setText(article.getLabel());
        }
        return convertView;
    }

    /**
     * Sends a like for key point "note_<id>", using the access token and the current user role for
     * the fragment activity's bound interest. On success the note is changed in place: marked
     * liked, the current role inserted first in its praises (which must be non-null) and the count
     * raised by one. The list is then redrawn, so the button shows as selected and loses its
     * listener.
     */
    private void like(final NoteInfo article) {
        ComnPraiseParam praiseParam = new ComnPraiseParam(AppApplication.getAccessToken());
        praiseParam.setApiIid(AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid()).getInterestId());
        praiseParam.setApiRid(AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid()).getId());
        praiseParam.setApiKeyPoint("note_" + article.getNoteId());
        ApiRequest request = new ApiRequest<>(
                praiseParam,
                new MyResponseListener<ApiResponse>(activity) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            article.setPraise(true);
                            UserRole currentUserRole = AppApplication.getCurrentUserRole(notesFragment.activity.getBindIid());
                            article.getPraises().add(0, currentUserRole);
                            article.setPraiseNum(article.getPraiseNum() + 1);
                            notifyDataSetChanged();
                            BaseUtils.showToast(activity, "点赞成功");
                        }
                    }
                },
                new MyResponseErrorListener(activity));
        activity.executeRequest(request);
    }

    /**
     * Child 0 of the layout is skipped, and children 1 to n-1 are slots. Slot i is shown only when
     * there are more than i likers. The last slot (i == childCount - 2) opens the full liker list
     * instead of showing an avatar. For example, with 6 children and 2 likers, slots 0 and 1 show
     * avatars and slots 2 to 4 are invisible; the overflow slot appears only with at least 5
     * likers.
     */
    private void showLikeListView(final List<UserRole> list, LinearLayout likeListLl, String id,
                                  final String keyPoint) {
        if (list != null && list.size() > 0) {
            likeListLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < likeListLl.getChildCount() - 1; i++) {
                ImageView imageView = (ImageView) likeListLl.getChildAt(i + 1);
                if (i < list.size()) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    continue;
                }
                if (i == likeListLl.getChildCount() - 2) {
                    imageView.setOnClickListener(new OtherPraiseListClickListener(keyPoint + "_" + id));
                } else {//使用tag设置监听器，为了复用ImageView的时候更新头像可以点击到其他人的页面
                    final UserRole bean = list.get(i);
                    imageView.setTag(bean.getId());
                    imageView.setOnClickListener(new UserClickListener(bean));
                    Glide.with((Activity) activity).load(BaseUtils.transformImageUrl(bean.getImgPath(), 30.34F, 30.34F))
                            .placeholder(R.drawable.placeholder_avatar108)
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(imageView);
                }
            }
        } else {
            likeListLl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a share card of type 11, with the note's details as a JSON string in cardClick. Any
     * exception while filling the JSON is swallowed, so only the fields added before it are sent.
     * The context must be a SuperActivity because of the cast.
     */
    public static void showShareDialog(NoteInfo info,Context context) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(11);
        commonCard.setCardTitle(info.getTitle());
        commonCard.setCardDescr(info.getDesc());
        commonCard.setCardImage(info.getImage());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", info.getNoteId());
            jsonObject.put("shareDesc", info.getDesc());
            jsonObject.put("name", info.getNickname());
            jsonObject.put("leaderImgUrl", info.getImgPath());
            // The trip length passes through BaseUtils.opinionNullMold before being placed between
            // the fixed text pieces.
            jsonObject.put("time", "行程" + BaseUtils.opinionNullMold(info.getTripDur()) + "天");
            // The "address" field carries the note's read count as a string.
            jsonObject.put("address", String.valueOf(info.getReadNum()) );
        } catch (Exception e) {
        }
        commonCard.setCardClick(jsonObject.toString());
        ShareDialogManager.getShareDialog().show((SuperActivity)context, commonCard, false);
    }


    /**
     * Opens a liker's profile, with the same interest and company check as the author avatar
     * click.
     */
    class UserClickListener implements View.OnClickListener {
        private UserRole bean;

        public UserClickListener(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean == null) {
                return;
            }
            if (activity.getBindIid() != bean.getInterestId() && BaseUtils
                    .getCompanyInterestId(activity) == 1000) {
                return;
            }
            Intent intent = PersonalPageManager.newIntent(activity, bean.getId());
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the full liker list for the given key point, in the form "note_<id>"; guests are
     * stopped by the login check.
     */
    class OtherPraiseListClickListener implements View.OnClickListener {
        String pointKey;

        public OtherPraiseListClickListener(String pointKey) {
            this.pointKey = pointKey;
        }

        @Override
        public void onClick(View v) {
            if (GuestUtils.checkLogin(activity)) {
                return;
            }
            Intent intent = CommonLikeActivity.newIntent(activity, pointKey);
            activity.startActivity(intent);
        }
    }

    /**
     * Looks up all row views once and stores itself as the row's tag for reuse in getView.
     */
    public class Holder {
        public final CircleImageView eventAvatarIv;
        public final ImageView layoutBgIv;
        public final TextView tvDiggTv;
        public final TextView eventThemeTv;
        public final TextView eventUserNameTv;
        public final LinearLayout likeListLL;
        public final TextView shareTv;
        public final TextView eventDayTv;
        public final TextView commentTv;
        public TextView userLabelTv;
        public final TagListView tagListView;
        public TextView worldTagTv;
        public LinearLayout tagLl;
        public final View rootView;
        public Holder(View itemView) {
            eventAvatarIv = (CircleImageView) itemView.findViewById(R.id.avatar);
            layoutBgIv = (ImageView) itemView.findViewById(R.id.pack_img);
            tvDiggTv = (TextView) itemView.findViewById(R.id.tvDigg);
            eventThemeTv = (TextView) itemView.findViewById(R.id.note_name);
            eventUserNameTv = (TextView) itemView.findViewById(R.id.user_name);
            likeListLL = (LinearLayout) itemView.findViewById(R.id.llDiggList);
            shareTv = (TextView) itemView.findViewById(R.id.tvRepost);
            eventDayTv = (TextView) itemView.findViewById(R.id.note_info);
            commentTv = (TextView) itemView.findViewById(R.id.tvComment);
            userLabelTv = (TextView) itemView.findViewById(R.id.tv_user_label);
            tagListView = (TagListView) itemView.findViewById(R.id.tagview);
            worldTagTv = (TextView) itemView.findViewById(R.id.tv_world_tag);
            tagLl = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            rootView = itemView;
            itemView.setTag(this);
        }
    }
}
