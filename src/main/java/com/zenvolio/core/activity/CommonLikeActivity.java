/*
 * Shows the people who liked one item as a pull-to-refresh list that pages in more entries on
 * scroll. The liked item's key arrives through the launching intent, a delayed start triggers the
 * first load, and loadData routes each response to refresh or load-more handlers that replace or
 * append adapter entries and set the footer state. Those handlers share pageNo and loadingFooter:
 * the footer's Idle state gates further paging, and pageNo holds the next page to request. Each
 * row shows avatar, name and time, plus, under certain interest conditions, a tag that can join
 * the liker's interest.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.PraiseGetListResponse;
import com.zenvolio.core.network.restful.api.request.account.PraiseRole;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类是所有点赞人的列表
 */
public class CommonLikeActivity extends AppBarActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Backed by LikerListAdapter; its entity list is replaced on refresh and appended to on
     * load-more.
     */
    private SuperAdapter<PraiseRole> adapter;
    /**
     * Next page to request on load-more; set to 2 after each successful refresh, because the
     * refresh itself fetched page 1, and incremented after each successful load-more.
     */
    private int pageNo = 1;

    /**
     * Read from the intent in onCreate and sent as keyPoint with every request.
     */
    private String pointKey;//点赞key

    private PullToRefreshListView listView;

    /**
     * Its state doubles as the paging gate: onLastItemVisible only issues a request while it is
     * Idle.
     */
    private LoadingFooter loadingFooter;

    /**
     * The extra key written here must match the one read in onCreate, or pointKey will be null.
     */
    public static Intent newIntent(Activity activity, String pointKey) {
        Intent intent = new Intent(activity, CommonLikeActivity.class);
        intent.putExtra("@#hl*uecp[-7dnv+", pointKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("喜欢");
        setContentView(R.layout.activity_liker);

        pointKey = getIntent().getStringExtra("@#hl*uecp[-7dnv+");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);

        loadingFooter = new LoadingFooter(this);
        // Starting in TheEnd keeps onLastItemVisible from paging before the first refresh decides
        // whether more pages exist.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        adapter = new LikerListAdapter(this, new ArrayList<PraiseRole>());
        listView.setAdapter(adapter);

        // Starts the first load half a second after creation, passing whether the adapter is still
        // empty; the null check guards the listView field at the time the runnable runs.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.startLoad(adapter.getCount() == 0);
                }
            }
        }, 500);
    }

    /**
     * Requests one page of likers: page 1 when refreshing, otherwise pageNo, along with the key
     * and the rid and iid of the current role for bindIid. Results are dispatched by isRefresh so
     * that refresh and load-more each reset their own UI state, and a response whose isSuccess is
     * false is handled the same way as a network error.
     */
    private void loadData(final boolean isRefresh) {

        ApiParam param = new ApiParam();
        param.setResponseClazz(PraiseGetListResponse.class);
        param.setUrl(Url.PRAISE_GET_LIST_URL);
        param.putParam("keyPoint", pointKey);
        if (isRefresh) {
            param.putParam("pageNum", 1);
        } else {
            param.putParam("pageNum", pageNo);
        }
        // A current role must exist for bindIid, since its id and interest id are read directly.
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.putParam("rid", role.getId());
        param.putParam("iid", role.getInterestId());

        executeRequest(new ApiRequest(param, new MyResponseListener<PraiseGetListResponse>(this) {
            @Override
            public void onResponse(PraiseGetListResponse response) {
                super.onResponse(response);
                boolean success = response.isSuccess();
                if (isRefresh) {
                    if (success) {
                        onRefreshSuccess(response.getPraiseInfos());
                    } else {
                        onRefreshError();
                    }
                } else {
                    if (success) {
                        onLoadMoreSuccess(response.getPraiseInfos());
                    } else {
                        onLoadMoreError();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (isRefresh) {
                    onRefreshError();
                } else {
                    onLoadMoreError();
                }
            }
        }), false);
    }


    /**
     * Installs the empty placeholder once, and only after the first successful refresh, so it does
     * not show while the first request is still pending.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "空空如也o(╯□╰)o");
            listView.setEmptyView(emptyView);
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
    }

    /**
     * Example: after a refresh returns 10 entries the footer is Idle, so reaching the end sets
     * Loading and requests page 2; further end-of-list events during that request are ignored
     * because the state is no longer Idle.
     */
    @Override
    public void onLastItemVisible() {
        if (loadingFooter.getState() == LoadingFooter.State.Idle) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(false);
        }
    }

    /**
     * Going back to Idle lets the next end-of-list event retry the same page, since pageNo only
     * advances on success.
     */
    private void onLoadMoreError() {
        loadingFooter.setState(LoadingFooter.State.Idle);
    }


    /**
     * Only stops the refresh indicator; the entries already shown stay in place.
     */
    private void onRefreshError() {
        listView.onRefreshComplete();
    }

    /**
     * Replaces all entries with page 1, then decides from its size whether paging may continue.
     */
    protected void onRefreshSuccess(List<PraiseRole> entities) {
        setEmptyView();
        listView.onRefreshComplete();

        adapter.setEntities(entities);
        adapter.notifyDataSetChanged();
        setFooterState(entities);
        pageNo = 2;
    }

    /**
     * A full page of 10 means more may follow, so the footer becomes Idle; fewer means the list is
     * complete. Example: 10 entries give Idle, 7 give TheEnd. When the total is an exact multiple
     * of 10, one extra request returns fewer than 10 entries and that ends paging.
     */
    private void setFooterState(List<PraiseRole> entities) {
        int pageSize = 10;
        if (entities.size() >= pageSize) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * Appends the page to the existing entries; the footer state comes from this page's size
     * alone.
     */
    protected void onLoadMoreSuccess(List<PraiseRole> entities) {
        adapter.addEntities(entities);
        adapter.notifyDataSetChanged();
        setFooterState(entities);
        pageNo++;
    }


    /**
     * Created on the first successful join and reused for later joins.
     */
    private ParabolaAnimationUtils parabolaAnimationUtils;

    /**
     * A liker's personal page opens when the liker belongs to the bound interest or when the
     * company interest id is not 1000; otherwise a toast names the liker's interest. The item is
     * taken from the parent's adapter and checked for null before either branch uses it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PraiseRole role = (PraiseRole) parent.getAdapter().getItem(position);
        if (role != null && (bindIid == role.getIid() || BaseUtils.getCompanyInterestId(this) != 1000l  )) {
            startActivity(PersonalPageManager.newIntent(this, role.getId()));
        } else if (role != null) {
            BaseUtils.showToast(this, String.format("请进入%s社团查看", role.getIname()));
        }
    }

    /**
     * Caches the holder in the view's tag so a recycled row skips the findViewById lookups.
     */
    private ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class LikerListAdapter extends SuperAdapter<PraiseRole> {

        public LikerListAdapter(Context context, List<PraiseRole> entities) {
            super(context, entities);
        }

        /**
         * Reuses the given view when there is one, so every field, listener and visibility must be
         * set again to overwrite what the previous liker left behind.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = CommonLikeActivity.this.layoutInflater.inflate(R.layout.list_item_goods_liker, null);
            }

            final ViewHolder holder = getHolder(view);
            final PraiseRole role = getItem(i);
            holder.nickname.setText(role.getName());
            holder.time.setText(CommonDateUtils.getTimeByMillisecondsOfConversation(role.getPraiseTime()));
            // Sex 1 gets the man badge; any other value gets the woman badge.
            holder.avatar.setDrawableRightBottomResource(role.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(role.getImgPath(), 36.67f, 36.67f))
                    .placeholder(R.drawable.placeholder_circle)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(holder.avatar);

            // The tag shows only when the bound interest id is 1000, the liker's interest differs
            // from it, and CROSS_WORLD is set; in all other cases it is hidden so that recycled
            // rows never keep a stale tag.
            if(getBindIid() == 1000l && getBindIid() !=role.getIid() && BaseApplication.CROSS_WORLD) {
                holder.tvWorldTag.setVisibility(View.VISIBLE);
                Drawable icon = null;
                // When no role is found for the liker's interest id, the tag becomes a join
                // button; otherwise it is a plain label naming the liker's interest.
                if (BaseApplication.getRoleByInterestId(role.getIid()) == null) {
                    holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                    holder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
                    holder.tvWorldTag.setText("关注‘" + role.getIname() + '’');
                    icon = context.getResources().getDrawable(R.drawable.btn_add);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            JoinInInterestUtil.JoinInInterestRequest(CommonLikeActivity.this, role.getIid(), new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int code, List<UserRole> userRoleList) {
                                    // On code 0, the button's window position is read before the
                                    // button is hidden, because the parabola animation starts
                                    // there. The app bar dot and the sliding menu are then
                                    // notified, and notifyDataSetChanged rebinds the rows so that
                                    // tags for that interest run the role lookup again.
                                    if (code == 0) {
                                        //添加成功
                                        int[] start_location = new int[2];
                                        v.getLocationInWindow(start_location);// 获取点击添加按钮的位置
                                        v.setVisibility(View.GONE);
                                        if (null == parabolaAnimationUtils)
                                            parabolaAnimationUtils = new ParabolaAnimationUtils(CommonLikeActivity.this);
                                        parabolaAnimationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time), start_location,
                                                null, DeviceUtils.dip2px(20));
                                        updateAppBarLeftDotView();
                                        LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Clearing the listener is needed because this row may be recycled from one
                    // whose tag was a join button.
                    holder.tvWorldTag.setOnClickListener(null);
                    holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                    holder.tvWorldTag.setTextColor(context.getResources().getColor(R.color.white));
                    holder.tvWorldTag.setText("来自‘" + role.getIname() + '’');
                    icon = context.getResources().getDrawable(R.drawable.btn_source);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
                // Both branches set the icon's bounds first, because setCompoundDrawables draws
                // with the bounds already set on the drawable.
                holder.tvWorldTag.setCompoundDrawables(icon, null, null, null);
            }else {
                holder.tvWorldTag.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Holds the row's subviews, found once per inflated row and then reached through the view's
     * tag.
     */
    private class ViewHolder {

        CircleImageView avatar;
        TextView nickname;
        TextView signature;
        TextView time;
        TextView tvWorldTag;

        public ViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.avatarIv);
            nickname = (TextView) view.findViewById(R.id.nicknameTv);
            signature = (TextView) view.findViewById(R.id.signatureTv);
            time = (TextView) view.findViewById(R.id.timeTv);
            tvWorldTag = (TextView) view.findViewById(R.id.tv_world_tag);
        }
    }
}
