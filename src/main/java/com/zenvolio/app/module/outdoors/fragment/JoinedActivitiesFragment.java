/*
 * Paged list of the activities a user has joined, built on SuperActivitiesFragment, whose
 * listView, adapter, footerView, activity, iid, rid, uid and sex it uses. After the view is
 * created, it picks empty-list text based on whether rid is the current user's role id, then
 * starts a load 500 ms later. loadData fetches pages of 10: a refresh replaces the rows, and a
 * load-more appends only rows whose ids are not yet listed. The footer ends once a page returns
 * fewer than 10 items. A click opens a detail screen by activity type, and a RESULT_OK for request
 * 101 removes the last clicked item.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Param;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Response;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class JoinedActivitiesFragment extends SuperActivitiesFragment{

    /**
     * Next page to request on load-more; a successful refresh resets it to 2 after loading page 1.
     */
    private int pageNumber = 1;
    private View emptyLayout;
    /**
     * The last clicked item, kept so onActivityResult knows which row to remove.
     */
    private ActivityInfo activityInfo;

    /**
     * Packs the ids and sex into the argument bundle under the keys "iid", "rid", "uid" and
     * "user_sex".
     */
    public static JoinedActivitiesFragment newInstance(long iid, long rid,long uid, int sex) {
        JoinedActivitiesFragment fragment = new JoinedActivitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("iid",iid);
        bundle.putLong("rid",rid);
        bundle.putLong("uid",uid);
        bundle.putInt("user_sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserRole userRole = AppApplication.getCurrentUserRole(activity.getBindIid());
        // A sex value of 1 selects "他"; any other value selects "她".
        String clazz = sex == 1 ? "他" : "她";
        // When rid equals the current user's role id, the empty text addresses the user directly
        // ("你"); otherwise it uses the third-person pronoun.
        if(rid == userRole.getId()){
            emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), R.drawable.empty_ic_find, String.format("你还没参加过%s",getString(R.string.company_event_name)));
        }else {
            emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), R.drawable.empty_ic_find, String.format("%s还没参加过%s",clazz,getString(R.string.company_event_name)));
        }
        // The first load is posted 500 ms after view creation and runs as a refresh.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(true);
            }
        },500);
    }

    @Override
    protected void loadData(boolean showDialog, final boolean isRefresh) {
        ActivityGetMyActV2Param param = new ActivityGetMyActV2Param(AppApplication.getAccessToken());
        param.setApiIid(iid);
        param.setApiRid(rid);
        // A refresh always asks for page 1, whatever pageNumber holds.
        if(isRefresh){
            param.setApiPageNum(1);
        }else {
            param.setApiPageNum(pageNumber);
        }
        param.setApiPageSize(10);
        param.setApiUid(uid);
        executeRequest(new ApiRequest(param,new MyResponseListener<ActivityGetMyActV2Response>(getActivity()){

            @Override
            public void onResponse(ActivityGetMyActV2Response response) {
                super.onResponse(response);
                // The empty view is attached only after the first response, so it does not show
                // while the first load is in progress.
                listView.setEmptyView(emptyLayout);
                listView.onRefreshComplete();
                if(response.isSuccess() && response.getActivityList()!=null){
                    List<ActivityInfo> infoList = response.getActivityList();
                    int size;
                    // Example: a refresh returns 10 items; the adapter is replaced, pageNumber
                    // becomes 2 and the footer stays Idle for further loads.
                    if (isRefresh) {
                        pageNumber = 2;
                        adapter.set(infoList);
                        size = infoList.size();
                    }else {
                        // size is taken before duplicates are removed, so a page of 10 with 3 ids
                        // already listed still counts as 10 and keeps the footer Idle.
                        pageNumber++;
                        size = infoList.size();
                        // 去掉已在列表中的活动
                        List<ActivityInfo> sameList = new ArrayList<>();
                        for(ActivityInfo ia : infoList)
                            for(ActivityInfo ia2 : adapter.getActivityInfos()){
                                // Items are matched by id; the inner loop stops at the first
                                // match, so each returned item is added to sameList at most once.
                                if(ia.getId() == ia2.getId()){
                                    sameList.add(ia);
                                    break;
                                }
                            }
                        infoList.removeAll(sameList);
                        adapter.add(infoList);
                    }
                    // A page shorter than the page size of 10 means there is nothing more, so the
                    // footer switches to TheEnd after 500 ms.
                    if (size < 10) {
                        footerView.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        footerView.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // A failed result or a null list leaves the rows and pageNumber unchanged and
                    // only resets the footer.
                    footerView.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(getActivity()){

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error pageNumber is not advanced, so the next load-more asks for
                // the same page again.
                footerView.setState(LoadingFooter.State.Idle,500);
                listView.onRefreshComplete();
            }
        }),showDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps list position 1 to adapter item 0, so the list's first row is not
        // an adapter item.
        ActivityInfo info = (ActivityInfo) adapter.getItem(position - 1);
        if (info != null) {
            // Types 2 and 4 both open EventInfoActivity, and type 4 adds the extra type 1. Type 3
            // opens OutdoorsDetailActivity for result 101, and other types open nothing.
            if (info.getActivityType() == 2) { //跳转到活动详情页面
                Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("extra_title", info.getTitle());
                startActivity(intent);
            }else if (info.getActivityType() == 3) {
                OutdoorsDetailActivity.start(this, 2, String.valueOf(info.getId()), info.getTitle(),101);
            }else if(info.getActivityType() == 4){
                Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("extra_title", info.getTitle());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            // The item is recorded whatever its type, but only the type 3 path can return request
            // code 101.
            activityInfo  = info;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removal needs both request code 101 and RESULT_OK; the adapter is then refreshed to drop
        // the row.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            adapter.remove(activityInfo);
            adapter.notifyDataSetChanged();
        }
    }
}
