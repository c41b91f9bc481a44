/*
 * Binds a list of ActivityInfo records to list rows. setItems swaps the list and refreshes the
 * widget; getCount and getItem read that list. getView inflates or recycles a row, caches its
 * views in a Holder, and fills in the title, address, a time label, a Glide-loaded poster and up
 * to four coloured tags. Under one condition it also fills a follow/source badge. That badge's
 * click sends a join request, and a successful join refreshes every visible row and plays a
 * parabola animation from the clicked badge.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.res.Resources;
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
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.view.tag.TagListView;

import java.util.List;
import java.util.Random;

public class SimpleActivityAdapter extends BaseAdapter {
    private final Random random;
    /**
     * Used as Glide's lifecycle owner, so poster loads are tied to this fragment rather than to
     * the activity.
     */
    private SuperTabListFragment eventListFragment;

    private List<ActivityInfo> items;
    private AppBarActivity appBarActivity;
    private LayoutInflater inflater;
    /**
     * Created lazily on the first successful join and reused for every later animation.
     */
    private ParabolaAnimationUtils animationUtils;


    public SimpleActivityAdapter(AppBarActivity appBarActivity, SuperTabListFragment eventListFragment) {
        this.eventListFragment = eventListFragment;
        inflater = LayoutInflater.from(appBarActivity);
        this.appBarActivity = appBarActivity;
        random = new Random();
    }
    /**
     * A null list is accepted: getCount then reports 0, so the list asks getView for no rows.
     */
    public void setItems(List<ActivityInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Expects setItems to have supplied a non-null list and position to be within its size.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setItems supplies a different list.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when there is no view to recycle; the Holder attaches itself
        // as the view's tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_simple_event_info, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ActivityInfo activityInfo = items.get(position);
        holder.eventTheme.setText(activityInfo.getTitle());
        holder.eventContent.setText(activityInfo.getAddress());
        // Hidden on every bind, so this adapter never shows the watch count.
        holder.watchNum.setVisibility(View.GONE);
        // A start time of 0, as read through BaseUtils.opinionNullMold, shows the fixed label 长期
        // instead of a date.
        if (BaseUtils.opinionNullMold(activityInfo.getStartTime()) == 0) {
            holder.eventStartTime.setText("长期");
        } else {
            // Subtype 2 treats subTag as a weekday bitmask rendered by getPeriodString; the other
            // subtypes format the start time with formatTime3.
            if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 2) {
                holder.eventStartTime.setText(getPeriodString(BaseUtils.opinionNullMold(activityInfo.getSubTag())));
            } else if (BaseUtils.opinionNullMold(activityInfo.getSubType()) == 3) {
                holder.eventStartTime.setText(CommonTimeUtils.formatTime3(BaseUtils.opinionNullMold(activityInfo.getStartTime())));
            } else{
                holder.eventStartTime.setText(CommonTimeUtils.formatTime3(BaseUtils.opinionNullMold(activityInfo.getStartTime())));
            }
        }
        // Requests a poster sized to the full screen width and 0.6 of it high, e.g. 1080 px gives
        // 1080 × 648, cropped to fill and showing the placeholder colour until loaded.
        Glide.with(eventListFragment).
                load(BaseUtils.transformImageUrl(activityInfo.getPoster(), BaseUtils.
                        getScreenInfo(appBarActivity).widthPixels, BaseUtils.
                        getScreenInfo(appBarActivity).widthPixels * 0.6f))
                .placeholder(R.color.default_img).centerCrop().into(holder.bgLayout);
        // A recycled row still carries the previous item's tags, so they are cleared before any
        // new ones are added.
        holder.tagListView.clearTag();
        holder.tagListView.setDeleteMode(true);
        if (!TextUtils.isEmpty(activityInfo.getTags())) {
            // A value made only of commas, such as ",,", splits to an empty array, which the inner
            // else branch hides like an empty value.
            String[] tags = activityInfo.getTags().split(",");
            if (tags.length > 0) {
                holder.firstTagTv.setVisibility(View.VISIBLE);
                holder.llTag.setVisibility(View.VISIBLE);
                // The colour array is sized to every tag while the loop stops at four, so
                // colors[i] is always in range.
                int[] colors = TagsUtils.getRandomColor(tags.length);
                for (int i = 0; i < Math.min(4, tags.length); i++) {
                    // Blank entries are skipped but still count toward the four-tag limit; only
                    // the text before the first '#' is shown, so "hiking#12" becomes "hiking".
                    if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                        holder.tagListView.addTag(TagsUtils.createTag(tags[i].split("#")[0], colors[i], appBarActivity));
                    }

                    // The first-tag label takes the raw first entry, keeping any '#' part.
                    if(i == 0){
                        holder.firstTagTv.setText(tags[0]);
                    }
                }
            } else {
                holder.firstTagTv.setVisibility(View.GONE);
                holder.llTag.setVisibility(View.GONE);
            }
        } else {
            holder.firstTagTv.setVisibility(View.GONE);
            holder.llTag.setVisibility(View.GONE);
        }
        // The badge appears only when the bound id is 1000L, the item's iid differs from it and
        // CROSS_WORLD is set; otherwise it is hidden, so a recycled row never keeps a stale badge.
        if (appBarActivity.getBindIid() == 1000L && appBarActivity.getBindIid() != activityInfo.getIid() && BaseApplication.CROSS_WORLD) {
            holder.tvWorldTag.setVisibility(View.VISIBLE);
            final Drawable dw;
            // With no role stored for the item's interest id, the badge offers to follow that
            // interest and becomes clickable.
            if (AppApplication.getRoleByInterestId(activityInfo.getIid()) == null) {
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                holder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.world_tag));
                holder.tvWorldTag.setText("关注‘" + activityInfo.getIname() + "’");
                Resources res = appBarActivity.getResources();
                dw = res.getDrawable(R.drawable.btn_add);
                // setCompoundDrawables draws using the drawable's existing bounds, so they are set
                // to its intrinsic size first; without this the icon would not appear.
                dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());

                holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        JoinInInterestUtil.JoinInInterestRequest(appBarActivity, activityInfo.getIid(), new JoinInInterestUtil.JoinInListener() {
                            @Override
                            public void back(int ret, List<UserRole> list) {
                                // Only ret 0 counts as success; any other result leaves the row
                                // and the badge unchanged.
                                if (ret == 0) {
                                    appBarActivity.updateAppBarLeftDotView();
                                    LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                    // Rebinds the visible rows, so each badge is rebuilt from a
                                    // fresh role lookup.
                                    notifyDataSetChanged();
                                    int[] start_location = new int[2];
                                    // The clicked badge's window position becomes the animation's
                                    // start point; the animation is given no end view and a 20 dp
                                    // size.
                                    v.getLocationInWindow(start_location);
                                    if (animationUtils == null) {
                                        animationUtils = new ParabolaAnimationUtils(appBarActivity);
                                    }
                                    animationUtils.doAnimation(appBarActivity.getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null,
                                            DeviceUtils.dip2px(20f));
                                }
                            }
                        });
                    }
                });

            } else {
                holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                holder.tvWorldTag.setTextColor(appBarActivity.getResources().getColor(R.color.white));
                holder.tvWorldTag.setText("来自‘" + activityInfo.getIname() + "’");
                Resources res = appBarActivity.getResources();
                dw = res.getDrawable(R.drawable.btn_source);
                dw.setBounds(0, 0, dw.getIntrinsicWidth(), dw.getIntrinsicHeight());
                // The listener is cleared so a row recycled from the follow branch does not keep
                // its join action.
                holder.tvWorldTag.setOnClickListener(null);
            }
            holder.tvWorldTag.setCompoundDrawables(dw, null, null, null);

        } else {
            holder.tvWorldTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Built once for each inflated row and stored as that row's tag; getView reads it back when
     * the row is recycled.
     */
    public class Holder {
        public final View root;
        public final TextView eventTheme;
        public final TextView eventStartTime;
        public final ImageView bgLayout;
        public final TextView watchNum;
        public final TextView eventContent;
        public final TextView tvWorldTag;
        public final TextView firstTagTv;
        public final TagListView tagListView;
        public final LinearLayout llTag;//标签的布局

        public Holder(View root) {
            eventTheme = (TextView) root.findViewById(R.id.event_theme);
            eventStartTime = (TextView) root.findViewById(R.id.event_starttime);
            bgLayout = (ImageView) root.findViewById(R.id.bg_layout);
            watchNum = (TextView) root.findViewById(R.id.tv_watch_num);
            eventContent = (TextView) root.findViewById(R.id.event_content);
            firstTagTv = root.findViewById(R.id.tv_activity_first_tag);
            tvWorldTag = root.findViewById(R.id.tv_world_tag);
            llTag = root.findViewById(R.id.ll_tag);
            tagListView = (TagListView) root.findViewById(R.id.tagview);
            root.setTag(this);
            this.root = root;
        }
    }



    /**
     * Bits 0 to 6 stand for 一 through 日. For example, 0x15 (binary 0010101) sets bits 0, 2 and 4
     * and yields 每周一三五.
     */
    private String getPeriodString(int period) {
        StringBuilder sb = new StringBuilder();
        sb.append("每周");
        // All seven low bits set returns 每天 before the 每周 prefix is used; higher bits are ignored,
        // so 0xff also gives 每天.
        if ((period & 0x7f) == 0x7f) {
            return "每天";
        }
        if ((period & 0x01) == 1) {
            sb.append("一");
        }
        if ((period & 0x02) == 0x02) {
            sb.append("二");
        }
        if ((period & 0x04) == 0x04) {
            sb.append("三");
        }
        if ((period & 0x08) == 0x08) {
            sb.append("四");
        }
        if ((period & 0x10) == 0x10) {
            sb.append("五");
        }
        if ((period & 0x20) == 0x20) {
            sb.append("六");
        }

        if ((period & 0x40) == 0x40) {
            sb.append("日");
        }
        // When no day bit is set, only the prefix 每周 is returned.
        return sb.toString();
    }
}
