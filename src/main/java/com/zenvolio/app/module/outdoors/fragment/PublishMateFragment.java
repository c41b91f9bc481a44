/*
 * Lists, page by page, the activities the current user has published, and opens a detail screen
 * when one is tapped. The list, adapter, footer, iid and rid come from SuperActivitiesFragment;
 * onViewCreated starts the first load after 500 ms. loadData fetches ten items per page, replacing
 * the adapter contents on refresh and appending them otherwise. pageIndex holds the next page to
 * request, and the footer shows its end state once a page returns fewer than ten items. Tapping an
 * item remembers it, so that a successful result for request 101 removes it from the list.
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
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Response;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.List;

public class PublishMateFragment extends SuperActivitiesFragment {
    /**
     * Next page to request; a refresh always sends 1 and then sets this to 2, so the following
     * load-more asks for page 2.
     */
    private int pageIndex = 1;
    private View emptyLayout;
    private ActivityInfo activityInfo;

    /**
     * Packs iid, rid and uid into the arguments; loadData takes uid from AppApplication, not from
     * these arguments.
     */
    public  static PublishMateFragment newInstance(long iid, long rid, long uid) {
        Bundle args = new Bundle();
        args.putLong("iid", iid);
        args.putLong("rid", rid);
        args.putLong("uid", uid);

        PublishMateFragment fragment = new PublishMateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here but attached only after the first response, so the empty message cannot show
        // before any data has been requested.
        emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), R.drawable.empty_ic_find, String.format("你还没发布过%s", getString(R.string.company_event_name)));
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(true);
            }
        },500);
    }

    @Override
    protected void loadData(boolean showProgress, final boolean refresh) {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/activity/published");
        apiParam.setResponseClazz(ActivityGetMyActV2Response.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("uid", (long) AppApplication.getUserId_2());
        apiParam.putParam("pageSize", 10);
        // Example: a refresh sends pageNum 1 and leaves pageIndex at 2; later load-mores send 2,
        // then 3, incrementing after each success, while a failed load leaves pageIndex unchanged
        // so the same page is asked for again.
        if (refresh) {
            apiParam.putParam("pageNum", 1);
        } else {
            apiParam.putParam("pageNum", pageIndex);
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<ActivityGetMyActV2Response>(getActivity()) {
            @Override
            public void onResponse(ActivityGetMyActV2Response response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                listView.setEmptyView(emptyLayout);
                if (response.getActivityList() != null) {
                    List<ActivityInfo> activities = response.getActivityList();
                    int size = 0;
                    if (refresh) {
                        pageIndex = 2;
                        size = activities.size();
                        adapter.set(activities);
                    } else {
                        pageIndex++;
                        size = activities.size();
                        adapter.add(activities);
                    }
                    // With pageSize 10, a page of 7 items sets TheEnd after 500 ms, while exactly
                    // 10 leaves the footer Idle and allows another page request, which may come
                    // back empty.
                    if (size < 10) {
                        footerView.setState(LoadingFooter.State.TheEnd,
                                500);
                    } else {
                        footerView.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    footerView.setState(LoadingFooter.State.Idle);
                }
            }
        },new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Returns the footer to Idle and stops the refresh indicator so another load can
                // be triggered.
                footerView.setState(LoadingFooter.State.Idle,500);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, showProgress);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because the list counts one row ahead of the adapter's items.
        ActivityInfo item = (ActivityInfo) adapter
                .getItem(position - 1);
        if (item != null) {
             // Types 2 and 4 both open EventInfoActivity, with type 4 adding "type" 1; type 3
             // opens OutdoorsDetailActivity with request code 101; any other type opens nothing
             // but is still remembered below.
             if (item.getActivityType()==2){
                Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("extra_title",item.getTitle());
                startActivity(intent);
            }else if (item.getActivityType()==3){
                OutdoorsDetailActivity.start(getActivity(),2,String.valueOf(item.getId()),item.getTitle(),101);
            }else if (item.getActivityType()==4){
                Intent intent = new Intent(getActivity(), EventInfoActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("extra_title",item.getTitle());
                intent.putExtra("type",1);
                startActivity(intent);
            }
            activityInfo = item;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes only from the type 3 branch; RESULT_OK removes the item remembered at
        // click time and redraws the list.
        if (requestCode == 101&&resultCode == Activity.RESULT_OK){
            adapter.remove(activityInfo);
            adapter.notifyDataSetChanged();
        }
    }
}
