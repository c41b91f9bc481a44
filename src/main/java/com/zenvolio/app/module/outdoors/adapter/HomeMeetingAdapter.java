/*
 * Binds a list of MateInfo records into list rows with a poster, leader avatar, tags,
 * like/comment/share controls and, in one case, a follow badge for another interest. setItems
 * swaps in the list and refreshes. getView reuses the Holder stored as each row view's tag and
 * resets every field on every bind, because recycled rows keep whatever the previous row set. A
 * like tap goes through digg, which sends a praise request and on success changes the MateInfo in
 * place. It then calls notifyDataSetChanged so the next getView shows the new state.
 * showDiggListView fills the avatar strip of users who liked the item.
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
import com.zenvolio.app.module.outdoors.fragment.TogetherListFragment;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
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
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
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
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HomeMeetingAdapter extends BaseAdapter {

    /**
     * Null until setItems is called; getCount reports 0 in that case.
     */
    private List<MateInfo> items;
    private LayoutInflater inflater;
    private AppBarActivity context;
    /**
     * One scratch list shared by every getView call; it is cleared at the start of each bind, so
     * it only ever holds the current row's tags.
     */
    private List<String> tagList;
    private TogetherListFragment fragment;
    /**
     * Created on the first successful join and reused for later ones.
     */
    private ParabolaAnimationUtils animationUtils;

    /**
     * The fragment is the Glide lifecycle owner for row images, and digg reads the bound interest
     * id through its activity.
     */
    public HomeMeetingAdapter(AppBarActivity context,TogetherListFragment fragment) {
        this.fragment=fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        tagList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference, so digg's changes to its MateInfo objects are the same
     * objects the caller holds.
     */
    public void setItems(List<MateInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; items carry no stable id here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        // Only a fresh row is inflated; the Holder constructor stores itself as the view's tag,
        // which is what the else branch reads back.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_meeting_info, viewGroup, false);
            holder = new Holder(view);
        } else {
            holder = (Holder) view.getTag();
        }
        final MateInfo info = items.get(i);
        // A recycled row still shows the previous item's tags, so they are cleared before the new
        // ones are added.
        holder.tagListView.clearTag();
        tagList.clear();
        holder.tagListView.setDeleteMode(true);//设置显示删除
        if(!TextUtils.isEmpty(info.getTags())){
            String[] tags=info.getTags().split(",");
            if(tags.length>0){
                Collections.addAll(tagList,tags);
            }
        }
        if (tagList.size() > 0) {
            holder.llTag.setVisibility(View.VISIBLE);
            // One color index per tag, read back by the same index j below.
            int[] colorIndex = TagsUtils.getRandomColor(tagList.size());
            for (int j = 0; j < tagList.size(); j++) {
                String tag=tagList.get(j).split("#")[0];
                holder.tagListView.addTag(TagsUtils.createTag(tag, colorIndex[j],context));
            }
        } else {
            holder.llTag.setVisibility(View.GONE);
        }


        holder.eventTheme.setText(info.getTitle());
        holder.eventStartTime.setText(CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(info.getStartTime())));
        holder.eventAddress.setText(info.getAddress());
        holder.userName.setText(info.getLeaderName());

        // The poster is requested at full screen width and half that height, for example 1080 by
        // 540.
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(info.getPoster(), DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 0.5)))
                .placeholder(R.color.default_img).centerCrop().into(holder.bayLayout);
        Glide.with(fragment)
                .load(BaseUtils.transformImageUrl(info.getLeaderHead(), 33.0f, 33.0f))
                .placeholder(R.drawable.placeholder_avatar126)
                .bitmapTransform(new CircleCropTransformation(context)).into(holder.eventAvatar);

        // An already-liked row shows the selected state and has no click listener, so this list
        // allows one like per item; for an unliked row, digg runs only when GuestUtils.checkLogin
        // returns false.
        if (!info.isPraise()) {
            holder.tvDigg.setSelected(false);
            holder.tvDigg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!GuestUtils.checkLogin(context)) {
                        digg(info);
                    }
                }
            });
        }else{
            holder.tvDigg.setSelected(true);
            holder.tvDigg.setOnClickListener(null);
        }
        // A count of zero shows the text label instead of "0".
        holder.tvDigg.setText(info.getPraiseNum() == 0 ? "喜欢" : String.valueOf(info.getPraiseNum()));
        // The key type "mate" plus the id gives the same "mate_<id>" form that digg sends as its
        // key point.
        showDiggListView(info.getPraises(), holder.llDiggList, String.valueOf(info.getId()), "mate");
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               shareDialog(info,context);
            }
        });
        if(info.getCommentNum()>0){
            holder.tvComment.setText(String.valueOf(info.getCommentNum()));
        }else {
            holder.tvComment.setText("评论");
        }
        // The comment screen receives the title, the id as a string and load_type 2; the same
        // login check as the like button gates it.
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!GuestUtils.checkLogin(context)) {
                    Intent intent = new Intent(context, ComCommentActivity.class);
                    intent.putExtra("extra_title", info.getTitle());
                    intent.putExtra("id",String.valueOf(info.getId()));
                    intent.putExtra("load_type", 2);
                    context.startActivity(intent);
                }
            }
        });
        holder.eventAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    // The profile opens when the activity's bound interest equals the item's
                    // interest, or when the company interest id is anything other than 1000;
                    // otherwise the tap does nothing.
                    if (context.getBindIid() == info.getIid() || BaseUtils.getCompanyInterestId(context) != 1000L) {
                        Intent intent = PersonalPageManager.newIntent(context, info.getLeaderRid());
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The badge shows only when the bound interest is 1000, the item comes from a different
        // interest and CROSS_WORLD is on; every other case hides it, so a recycled row does not
        // keep a stale badge.
        if(context.getBindIid()== 1000L&&context.getBindIid()!=info.getIid()&& BaseApplication.CROSS_WORLD){
            holder.tvWorldTag.setVisibility(View.VISIBLE);
            Drawable drawable=null;
            // With no role for the item's interest, the badge takes the follow styling, add icon
            // and join action; otherwise it takes the source styling and its click listener is
            // cleared.
            if(AppApplication.getRoleByInterestId(info.getIid())==null){
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                holder.tvWorldTag.setText("关注‘"+info.getIname()+"’");
                holder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                drawable= context.getResources().getDrawable(R.drawable.btn_add);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to the intrinsic size first; without this the icon would not appear at its
                // proper size.
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        JoinInInterestUtil.JoinInInterestRequest(context,info.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int code, List<UserRole> roles) {
                                // Code 0 is treated as a successful join: the app bar dot and
                                // sliding menu are refreshed, and the list rebinds so badges
                                // reflect the current roles.
                                if(code == 0){
                                    context.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    notifyDataSetChanged();

                                    // Gets the tapped badge's window coordinates as [x, y]; the
                                    // flying-icon animation starts from them, 20dp converted to
                                    // pixels being passed alongside.
                                    int[] mStartLocation = new int[2];
                                    v.getLocationInWindow(mStartLocation);// 获取在当前窗口内的绝对坐标
                                    if(animationUtils==null) {
                                        animationUtils =new ParabolaAnimationUtils(context);
                                    }
                                    Drawable mDrawable=context.getResources().getDrawable(R.drawable.ic_video_record_time);
                                    animationUtils.doAnimation(mDrawable,mStartLocation,null,DeviceUtils.dip2px(20.0f));
                                }
                            }
                        });
                    }
                });
            }else{
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                holder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvWorldTag.setText("来自‘"+info.getIname()+"’");
                drawable= context.getResources().getDrawable(R.drawable.btn_source);
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                holder.tvWorldTag.setOnClickListener(null);
            }
            holder.tvWorldTag.setCompoundDrawables(drawable,null,null,null);

        }else{
            holder.tvWorldTag.setVisibility(View.GONE);
        }
        // Creation time is formatted by CommonDateUtils as for conversations.
        holder.tvCreateTime.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(info.getCreateTime()));
        // An empty label hides the view, and a non-empty one shows it again, so recycled rows stay
        // correct.
        if (TextUtils.isEmpty(info.getLabel())) {
            holder.tvUserLabel.setVisibility(View.GONE);
        } else {
            holder.tvUserLabel.setVisibility(View.VISIBLE);
            holder.tvUserLabel.setText(info.getLabel());
        }
        return view;
    }

    /**
     * 点赞
     *
     * @param info
     */
    private void digg(final MateInfo info) {
        // Builds a praise request from the access token and the current user role for the fragment
        // activity's bound interest, keyed "mate_<id>". On success it marks the item praised, puts
        // the user's role at the front of the praise list and adds one to the count. It then calls
        // notifyDataSetChanged so getView redraws the button and avatar strip. Errors are passed
        // to MyResponseErrorListener.
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(fragment.activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(fragment.activity.getBindIid()).getId());
        param.setApiKeyPoint("mate_"+info.getId());

        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(context) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    info.setPraise(true);
                    UserRole userRole=AppApplication.getCurrentUserRole(fragment.activity.getBindIid());
                    // The praise list can be null for an item nobody liked yet, so one is created
                    // before inserting.
                    if(info.getPraises()==null){
                        info.setPraises(new ArrayList<UserRole>());
                    }
                    // Index 0 puts the current user's avatar first in the strip drawn by
                    // showDiggListView.
                    info.getPraises().add(0,userRole);
                    info.setPraiseNum(info.getPraiseNum()+1);
                    notifyDataSetChanged();
                    BaseUtils.showToast(context, "点赞成功");
                }
            }
        }, new MyResponseErrorListener(context));
        context.executeRequest(request);
    }

    /**
     * 喜欢的列表
     *
     * @param pList
     */
    private void showDiggListView(List<UserRole> pList, LinearLayout llDiggListview, String id, String type) {
        // Child 0 of the strip is not an avatar; slot i maps to child i+1, giving childCount-1
        // slots. The last slot opens the full like list instead of showing an avatar. With 6
        // children there are slots 0 to 4: three praises fill slots 0 to 2 and leave 3 and 4
        // invisible. Seven praises fill slots 0 to 3 with avatars, and slot 4 becomes the see-all
        // button. Unused slots are INVISIBLE rather than GONE, so they keep their space.
        if (pList != null && pList.size() > 0) {
            llDiggListview.setVisibility(View.VISIBLE);

            for (int i = 0; i < llDiggListview.getChildCount() - 1; i++) {
                ImageView iv = (ImageView) llDiggListview.getChildAt(i + 1);
                if (i < pList.size()) {
                    iv.setVisibility(View.VISIBLE);
                    if (i == llDiggListview.getChildCount() - 2) {//显示点击查看喜欢列表
                        iv.setOnClickListener(new OtherPraiseListClick(type + "_" + id));
                    } else {
                        UserRole role = pList.get(i);
                        // The avatar view is tagged with the role id.
                        iv.setTag(role.getId());
                        iv.setOnClickListener(new UserClick(role));
                        Glide.with((Activity) context)
                                .load(BaseUtils.transformImageUrl(role.getImgPath(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108)
                                .bitmapTransform(new CircleCropTransformation(context)).into(iv);
                    }
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            llDiggListview.setVisibility(View.GONE);
        }
    }

    /**
     * Looks each row widget up once and attaches itself to the row view, so getView can skip
     * findViewById on recycled rows.
     */
    public class Holder {
        public final View root;
        public final ImageView bayLayout;
        public final EmojiconTextView eventTheme;
        public final CircleImageView eventAvatar;
        public final TextView eventStartTime, eventAddress, userName,tvDigg;
        public final TextView tvShare;
        public TagListView tagListView;//标签
        public TextView tvWorldTag;
        public final LinearLayout llDiggList;
        public final TextView tvComment;
        public TextView tvUserLabel;
        public LinearLayout llTag;
        public TextView tvCreateTime;
        public Holder(View view) {
            bayLayout = (ImageView) view.findViewById(R.id.pack_img);
            eventTheme = (EmojiconTextView) view.findViewById(R.id.pack_title);
            eventAvatar = (CircleImageView) view.findViewById(R.id.avatar);
            eventStartTime = (TextView) view.findViewById(R.id.pack_time);
            eventAddress = (TextView) view.findViewById(R.id.pack_address);
            userName = (TextView) view.findViewById(R.id.user_name);
            tagListView = (TagListView) view.findViewById(R.id.tagview);
            tvDigg = (TextView) view.findViewById(R.id.tvDigg);
            llDiggList = (LinearLayout) view.findViewById(R.id.llDiggList);
            tvShare= (TextView) view.findViewById(R.id.tvRepost);
            tvComment= (TextView) view.findViewById(R.id.tvComment);
            tvWorldTag= (TextView) view.findViewById(R.id.tv_world_tag);
            tvCreateTime= (TextView) view.findViewById(R.id.creatTimeTv);
            llTag = (LinearLayout) view.findViewById(R.id.ll_tag);
            tvUserLabel = (TextView) view.findViewById(R.id.tv_user_label);
            view.setTag(this);
            this.root = view;
        }
    }

    /**
     * 喜欢列表的点击事件
     */
    class OtherPraiseListClick implements View.OnClickListener {
        /**
         * A key of the form "type_id", such as "mate_42", passed to CommonLikeActivity to list
         * everyone who liked that item.
         */
        String pointKey;

        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }
        @Override
        public void onClick(View v) {
            if(!GuestUtils.checkLogin(context)) {
                Intent intent = CommonLikeActivity.newIntent(context, pointKey);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 用户信息点击
     */
    class UserClick implements View.OnClickListener {
        /**
         * The user whose avatar was tapped in the like strip.
         */
        private UserRole bean;

        public UserClick(UserRole bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // Same rule as the leader avatar, but compared against the liker's own interest
                // id.
                if (context.getBindIid() == bean.getInterestId() || BaseUtils.getCompanyInterestId(context) != 1000L) {
                    Intent intent = PersonalPageManager.newIntent(context, bean.getId());
                    context.startActivity(intent);
                }
            }
        }
    }
    /**
     * Builds a share card of type 10 with the title, formatted start time and poster. It adds a
     * JSON payload holding the id, leader details, time and address, stored as cardClick text. If
     * a put fails, the exception is printed and the card is shown with whatever was added so far.
     * The context is cast to SuperActivity, so callers must pass one.
     */
    public static  void  shareDialog(MateInfo info,Context context){
        CommonCard card = new CommonCard();
        card.setCardType(10);
        card.setCardTitle(info.getTitle());
        card.setCardDescr("开始时间: "+CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(info.getStartTime())));
        card.setCardImage(info.getPoster());
        JSONObject object=new JSONObject();
        try {
            object.put("id",info.getId());
            object.put("leaderRid",info.getLeaderRid());
            object.put("name",info.getLeaderName());
            object.put("leaderImgUrl",info.getLeaderHead());
            object.put("time",CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(info.getStartTime())));
            object.put("address",info.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        card.setCardClick(object.toString());
        ShareDialogManager.getShareDialog().show((SuperActivity) context, card,true);
    }
}
