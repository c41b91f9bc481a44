/*
 * Shows a paged running leaderboard in a pull-to-refresh list for one period picked by fromType: 0
 * for week, 1 for month, 2 for year. initRootView builds the channel string once, then getData
 * posts channel, pageNo, PAGE_SIZE and the bound iid and role id to the ranking endpoint.
 * updateView replaces the list on page 1 or appends to it on later pages, moves pageNo forward
 * only after a full page, and passes the whole response to the host RankingActivity. Pulling down
 * resets pageNo to 1. Reaching the last row asks for the next page unless the footer shows Loading
 * or TheEnd.
 */
package com.zenvolio.app.module.running.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.module.running.bean.RunRankBean;
import com.zenvolio.app.module.running.bean.RunRankRoleBean;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.running.RankResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行界面
 */
public class RunRankFragment extends SuperFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Set only in onAttach when the host is a RankingActivity, so it stays null under any other
     * host; updateData checks for null before using it.
     */
    private RankingActivity attachActivity;
    private LoadingFooter mLoadingFooter;
    private RankingAdapter mAdapter;
    /**
     * On page 1 this reference is swapped for the response's own list rather than copied into. The
     * adapter reads the field directly, so the swap shows up after notifyDataSetChanged.
     */
    private List<RunRankBean> rakeList;
    private PullToRefreshListView listView;
    /**
     * A response with at least this many rows counts as a full page and allows another request; a
     * shorter one ends paging.
     */
    private int PAGE_SIZE = 20;
    /**
     * Number of the next page to request, starting at 1; only updateView increases it, and refresh
     * or updateData set it back to 1.
     */
    private int pageNo = 1;
    /**
     * Set before the first-page request and cleared only on failure or network error. After a
     * successful load it stays true, so later updateData calls do not fetch again.
     */
    private boolean isLoading;

    //区分3个fragment
    private int fromType;//0 本周。1本月。2本年

    /**
     * Shared prefix built in createChannel; channel adds the week or month part to it, or ignores
     * it for the year.
     */
    private String HEAD_CHANNEL;
    private String channel;

    /**
     * Last successful response, kept so updateData can pass it to the activity again without a new
     * request.
     */
    private RankResponse tempData;

    public RunRankFragment() {
        rakeList = new ArrayList<>();
    }

    /**
     * Must be called before the view is created, because createChannel reads fromType only once,
     * inside initRootView.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_rank, container, false);
        initRootView(view);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initRootView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.ranking_list);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added to the inner ListView before the adapter is set, because older
        // Android versions reject addFooterView after setAdapter.
        listView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageNo back at 1, updateView treats the reply as a first page and replaces
                // the list instead of adding to it.
                pageNo = 1;
                getData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops duplicate page requests while one is in flight, and stops any request once
                // a short page has marked the end.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                getData();
            }
        });
        // Must run before any getData call, since the request sends channel.
        createChannel();
        mAdapter = new RankingAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The host intent's "index" extra chooses which period loads at once. Only the fragment
        // whose fromType equals it fetches now; for example, index 1 loads the month list and the
        // others wait for updateData. This local variable hides the field.
        int fromType = getActivity().getIntent().getIntExtra("index", 0);
        if (this.fromType == fromType && !isLoading) {
            isLoading = true;
            pageNo = 1;
            getData();
        }
    }

    /**
     * Builds channel from the bound iid and TimeUtils values. For iid 42 the week channel is
     * "orbit_42_" + getMonthorWeek(now, 2) + "_w" + getMonthorWeek(now, 0), and the year channel
     * is just "orbit_42". A fromType other than 0, 1 or 2 leaves channel null.
     */
    private void createChannel() {
        //头衔
        HEAD_CHANNEL = String.format("orbit_%d_%d", activity.getBindIid(), TimeUtils.getMonthorWeek(System.currentTimeMillis(), 2));
        //周、月或年
        if (fromType == 0) {
            channel = HEAD_CHANNEL + "_w" + TimeUtils.getMonthorWeek(System.currentTimeMillis(), 0);
        } else if (fromType == 1) {
            channel = HEAD_CHANNEL + "_m" + TimeUtils.getMonthorWeek(System.currentTimeMillis(), 1);
        } else if (fromType == 2) {
            channel = "orbit_" + activity.getBindIid();
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        if (!isLoading) {
            isLoading = true;
            pageNo = 1;
            getData();
        }
        if (tempData != null) {
            if (attachActivity != null) {
                attachActivity.updateView(tempData);
            }
        }
    }

    //请求数据
    private void getData() {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("channel", channel);
        apiParam.putParam("pageNo", pageNo);
        apiParam.putParam("pageSize", PAGE_SIZE);
        apiParam.putParam("iid", activity.getBindIid());
        // The role id comes from the current user's role for the bound iid, so the rank list is
        // requested for that role.
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.setUrl(Url.RUNNING_RANK_LIST);
        apiParam.setResponseClazz(RankResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<RankResponse>(getActivity()) {
            @Override
            public void onResponse(RankResponse response) {
                super.onResponse(response);
                // Called on every reply so the pull-to-refresh spinner always stops, whether or
                // not data came back.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        updateView(response);
                    } else {
                        // A success with no data field ends paging after a 500 ms delay and leaves
                        // the list and pageNo as they were.
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // On a failed reply, isLoading is cleared so a later updateData or scroll can
                    // try again.
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    isLoading = false;
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
            }
        }));

    }

    /**
     * For example, page 1 with 20 rows makes pageNo 2, sets the footer to Idle and replaces the
     * list; page 2 with 7 rows leaves pageNo at 2, sets TheEnd and brings the list to 27.
     * firstPage is read before the increment so that a full first page is still treated as a
     * replacement.
     */
    private void updateView(RankResponse response) {
        if (response != null) {
            List<RunRankBean> data = response.getData();
            boolean firstPage = pageNo == 1;
            if (data != null && data.size() >= PAGE_SIZE) {
                pageNo++;
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            } else {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            }
            if (firstPage) {
                rakeList = data;
            } else {
                rakeList.addAll(data);
            }
            tempData = response;
            attachActivity.updateView(tempData);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads rakeList directly on each call, so a list swapped in by updateView is shown after
     * notifyDataSetChanged.
     */
    private class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (rakeList != null) {
                return rakeList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return rakeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns id 0, so onItemClick gets the row's bean through getItemAtPosition
            // rather than from the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.item_ranking, parent, false);
                holder.ranking_num = (TextView) convertView.findViewById(R.id.ranking_num);
                holder.ranking_avatar = (ImageView) convertView.findViewById(R.id.ranking_avatar);
                holder.ranking_name = (TextView) convertView.findViewById(R.id.ranking_name);
                holder.ranking_level = (TextView) convertView.findViewById(R.id.ranking_level);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The first three rows show a gold, silver or bronze drawable with empty text. Every
            // other row clears the drawable, because a recycled view may still hold a medal, and
            // shows a 1-based rank, so position 3 shows "4".
            if (position == 0) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_gold, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (position == 1) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_silver, 0, 0, 0);
                holder.ranking_num.setText("");
            } else if (position == 2) {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sport_cycle_rank_list_img_bronze, 0, 0, 0);
                holder.ranking_num.setText("");
            } else {
                holder.ranking_num.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.ranking_num.setText(String.valueOf(position + 1));
            }
            RunRankRoleBean roleBean = rakeList.get(position).getRoleBean();
            holder.ranking_name.setText(roleBean.getNickname());
            //计算每公里的时间
            double s = 16.7 / (rakeList.get(position).getScore() / rakeList.get(position).getLastupdateTime());
            // The total mileage shown is the score divided by 1000.0.
            holder.ranking_level.setText(String.format("总里程%s公里,平均速度%s分钟/公里",
                    BaseUtils.getMainDouble(rakeList.get(position).getScore() / 1000.0),
                    BaseUtils.getMainDouble(s)));
            // The avatar URL is sized to 126×126 through transformImageUrl, then cropped to a
            // circle, with a colour placeholder until it loads.
            Glide.with(RunRankFragment.this).
                    load(BaseUtils.transformImageUrl(roleBean.getImgPath(), 126, 126)).
                    placeholder(R.color.default_img).centerCrop().bitmapTransform(new CircleCropTransformation(getActivity())).into(holder.ranking_avatar);
            return convertView;
        }

        private class Holder {
            public TextView ranking_num;
            public ImageView ranking_avatar;
            public TextView ranking_name;
            public TextView ranking_level;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RankingActivity) {
            attachActivity = (RankingActivity) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        if (o != null) {
            RunRankBean bean = (RunRankBean) o;
            Intent intent = new Intent(activity, PersonalProfileActivity.class);
            intent.putExtra("role_id", Long.valueOf(bean.getId()));
            activity.startActivity(intent);
        }
    }
}
