/*
 * Base fragment for a pull-to-refresh list of one viewed user's activities; the fetching itself is
 * left to subclasses through loadData. onViewCreated reads the viewed user's ids and sex from the
 * fragment arguments and attaches an ActivitiesAdapter that starts empty. It wires both pull-down
 * refresh and reaching the last row to loadData, with a LoadingFooter blocking overlapping page
 * loads. Subclasses fill the adapter's list through set or add, and getView builds each row's
 * labels by comparing the row's leader rid, the viewed rid and the current user role's id.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * 活动列表Fragment的基类
 */
public abstract class SuperActivitiesFragment extends SuperFragment implements AdapterView.OnItemClickListener {
    public PullToRefreshListView listView;
    public ActivitiesAdapter adapter;
    /**
     * Its state gates paging: while it is Loading or TheEnd, reaching the last row starts no new
     * load.
     */
    public LoadingFooter footerView;
    /**
     * Filled from the "uid" fragment argument in onViewCreated.
     */
    public long uid;
    /**
     * 所查看用户的角色rid
     */
    public long rid;
    /**
     * Filled from the "iid" fragment argument in onViewCreated.
     */
    public long iid;
    /**
     * 所查看用户的性别，1为男
     */
    public int sex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_activities, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // The adapter starts with a null list, so getCount reports 0 until a subclass supplies
        // data through set or add.
        adapter = new ActivitiesAdapter(this, null);
        listView.setAdapter(adapter);

        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // Bundle; a missing long key reads as 0.
        uid = getArguments().getLong("uid");
        rid = getArguments().getLong("rid");
        iid = getArguments().getLong("iid");
        // If "user_sex" is absent, sex defaults to 1, so rows use the pronoun 他.
        sex = getArguments().getInt("user_sex", 1);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refresh calls loadData(false, true), while the paging path below
                // passes (false, false); the second flag is the only difference between the two
                // callers.
                loadData(false, true);
            }
        });
        footerView = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(footerView.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // This skips duplicate requests while a page is in flight and stops paging once
                // the footer reports the end.
                if (footerView.getState() == LoadingFooter.State.Loading || footerView.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Nothing here moves the footer out of Loading again, so further page loads stay
                // blocked until the subclass changes its state.
                footerView.setState(LoadingFooter.State.Loading);
                loadData(false, false);
            }
        });
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Inner, not static, because getView reads the enclosing fragment's rid and sex and calls
     * getString.
     */
    public class ActivitiesAdapter extends BaseAdapter {
        private List<ActivityInfo> activityInfos;
        private LayoutInflater inflate;
        private Fragment fragment;
        /**
         * The inflater comes from the fragment's activity, so the adapter must be built after the
         * fragment is attached.
         */
        public ActivitiesAdapter(Fragment fragment, List<ActivityInfo> activityInfos) {
            this.activityInfos = activityInfos;
            this.inflate = fragment.getActivity().getLayoutInflater();
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return activityInfos == null ? 0 : activityInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return activityInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when items are added or removed.
            return position;
        }

        /**
         * 添加数据
         */
        public void add(List<ActivityInfo> activityInfos) {
            if (this.activityInfos == null) {
                // With no list yet, the passed list itself is adopted rather than copied, so later
                // add calls append into the caller's list. Neither add, set nor remove calls
                // notifyDataSetChanged; the caller has to do that.
                this.activityInfos = activityInfos;
            } else {
                this.activityInfos.addAll(activityInfos);
            }
        }

        /**
         * 清空数据并设值
         */
        public void set(List<ActivityInfo> activityInfos) {
            this.activityInfos = activityInfos;
        }

        /**
         * 获得数据
         */
        public List<ActivityInfo> getActivityInfos() {
            return activityInfos;
        }

        /**
         * 删除单条数据
         */
        public void remove(ActivityInfo activityInfo) {
            if (activityInfos != null) {
                activityInfos.remove(activityInfo);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row's Holder comes back from the view tag, so only the first inflation
            // pays for the findViewById calls.
            ActivityInfo activityInfo = (ActivityInfo) this.getItem(position);
            UserRole userInfo = AppApplication.getCurrentUserRole(activity.getBindIid());
            String pronoun;
            if (sex == 1) {
                pronoun = "他";
            } else {
                pronoun = "她";
            }
            Holder holder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.list_item_entry_left, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String type = "";
            // The type label has two choices: the row leader being the viewed rid gives 发布的
            // (published), otherwise 参加的 (joined). The viewed rid matching the current user's role
            // id gives 我, otherwise the pronoun. Example: rid 5, user id 5, leader 5 gives "我发布的"
            // plus the event name.
            if (activityInfo.getActivityType() == 1 || activityInfo.getActivityType() == 2) {
                if (activityInfo.getLeaderRid() == rid) {
                    if (rid == userInfo.getId()) {
                        type = String.format("我发布的%s", getString(R.string.company_event_name));
                    } else {
                        type = String.format("%s发布的%s", pronoun, getString(R.string.company_event_name));
                    }
                } else {
                    if (rid == userInfo.getId()) {
                        type = String.format("我参加的%s", getString(R.string.company_event_name));
                    } else {
                        type = String.format("%s参加的%s", pronoun, getString(R.string.company_event_name));
                    }
                }
                // A join count of 0 gets its own wording; for example, 3 becomes "已有3人报名".
                if (activityInfo.getJoinNumber() == 0) {
                    holder.hint.setText("暂时没有人报名");
                } else {
                    holder.hint.setText("已有" + activityInfo.getJoinNumber() + "人报名");
                }

                // For sub types 2 and 4 that the viewed user leads, subTag is parsed as an integer
                // weekday mask and shown as a period name. In the other branches the start
                // timestamp is formatted as a date instead.
                if (activityInfo.getSubType() == 2
                        || activityInfo.getSubType() == 4) {
                    if (activityInfo.getLeaderRid() == rid) {
                        holder.time.setText("开始时间：" + getPeriodName(BaseUtils.opinionNullMold(Integer.valueOf(activityInfo.getSubTag())).intValue()));
                    } else {
                        holder.time.setText("开始时间：" + CommonDateUtils.AT_ACTIVITY_FORMAT.format(new Date(activityInfo.getStartTime())));
                    }
                } else {
                    holder.time.setText("开始时间：" + CommonDateUtils.AT_2_FORMAT.format(new Date(activityInfo.getStartTime())));
                }
            } else if (activityInfo.getActivityType() == 3) {
                if (activityInfo.getLeaderRid() == rid) {
                    if (rid == userInfo.getId()) {
                        type = String.format("我发布的%s", getString(R.string.company_meet_name));
                    } else {
                        type = String.format("%s发布的%s", pronoun, getString(R.string.company_meet_name));
                    }
                } else {
                    if (rid == userInfo.getId()) {
                        type = String.format("我参加的%s", getString(R.string.company_meet_name));
                    } else {
                        type = String.format("%s参加的%s", pronoun, getString(R.string.company_meet_name));
                    }
                }
                String tags = activityInfo.getTags();
                holder.hint.setText("约伴类型：" + tags);
                holder.time.setText("约伴时间：" + CommonDateUtils.AT_2_FORMAT.format(new Date(activityInfo.getStartTime())));
            } else if (activityInfo.getActivityType() == 4) {
                if (activityInfo.getLeaderRid() == rid) {
                    if (rid == userInfo.getId()) {
                        type = String.format("我发布的%s", getString(R.string.company_event_name));
                    } else {
                        type = String.format("%s发布的%s", pronoun, getString(R.string.company_event_name));
                    }
                } else {
                    if (rid == userInfo.getId()) {
                        type = String.format("我参加的%s", getString(R.string.company_event_name));
                    } else {
                        type = String.format("%s参加的%s", pronoun, getString(R.string.company_event_name));
                    }
                }
                if (activityInfo.getJoinNumber() == 0) {
                    holder.hint.setText("暂时没有人报名");
                } else {
                    holder.hint.setText("已有" + activityInfo.getJoinNumber() + "人报名");
                }
                holder.time.setText("开始时间：" + CommonDateUtils.AT_2_FORMAT.format(new Date(activityInfo.getStartTime())));
            }
            // Only status 1 counts as running; every other value shows the ended text and the gray
            // drawables.
            if (activityInfo.getActivityStatus() == 1) {
                holder.tvIsRun.setText("正在进行中");
                holder.ivIsRun.setBackgroundResource(R.drawable.ball_ic);
                holder.llIsRun.setBackgroundResource(R.drawable.activities_shape_ic);
            } else {
                holder.tvIsRun.setText(String.format("%s已结束", getString(R.string.company_event_name)));
                holder.ivIsRun.setBackgroundResource(R.drawable.ball_ic_gray);
                holder.llIsRun.setBackgroundResource(R.drawable.shape_gray_ic);
            }

            holder.type.setText(type);
            holder.title.setText(activityInfo.getTitle());
            // Only the part of the poster string before the first '#' is loaded as the image;
            // Glide is bound to the fragment.
            Glide.with(fragment).load(activityInfo.getPoster().split("#")[0]).placeholder
                    (R.drawable.placeholder_picture).centerCrop().into(holder.image);
            return convertView;
        }

        /**
         * 根据MASK获取周期（周期类型）的名称
         */
        private String getPeriodName(int mask) {
            StringBuilder periodName = new StringBuilder();
            periodName.append("每周");
            if ((mask & 0x7f) == (0x01 | 0x02 | 0x04 | 0x08 | 0x10 | 0x20 | 0x40)) {
                return "每天";
            }
            if ((mask & 0x01) == 0x01) {
                periodName.append("一");
            }
            if ((mask & 0x02) == 0x02) {
                periodName.append("二");
            }
            if ((mask & 0x04) == 0x04) {
                periodName.append("三");
            }
            if ((mask & 0x08) == 0x08) {
                periodName.append("四");
            }
            if ((mask & 0x10) == 0x10) {
                periodName.append("五");
            }
            if ((mask & 0x20) == 0x20) {
                periodName.append("六");
            }
            if ((mask & 0x40) == 0x40) {
                periodName.append("日");
            }

            return periodName.toString();
        }

    }


    /**
     * Called on pull-to-refresh with (false, true) and on reaching the last row with (false,
     * false), after the footer has been set to Loading.
     */
    protected abstract void loadData(boolean bool, boolean b);



    /**
     * Static, so it holds no fragment reference; it is stored as the tag of each
     * list_item_entry_left row.
     */
    public static class Holder {
        public TextView time;
        public ImageView ivIsRun;
        public ImageView image;
        public TextView tvIsRun;
        public TextView title;
        public TextView type;
        public TextView hint;
        public LinearLayout llIsRun;

        public Holder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            ivIsRun = (ImageView) view.findViewById(R.id.iv_is_run);
            image = (ImageView) view.findViewById(R.id.imageview);
            tvIsRun = (TextView) view.findViewById(R.id.tv_is_run);
            title = (TextView) view.findViewById(R.id.title);
            type = (TextView) view.findViewById(R.id.type);
            hint = (TextView) view.findViewById(R.id.hint);
            llIsRun = (LinearLayout) view.findViewById(R.id.ll_is_run);
        }
    }
}
