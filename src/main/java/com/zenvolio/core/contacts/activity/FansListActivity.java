/*
 * Shows a paged, pull-to-refresh list of the followers of the role given by the intent's "role_id"
 * extra, loading 20 at a time from the followers API. onRefresh and onLastItemVisible both go
 * through loadData, with isRefresh telling the response handler whether to replace or extend
 * items, and the last item's add time serving as the cursor for the next page. The LoadingFooter
 * state gates paging: Loading or TheEnd blocks further requests until a response sets it back to
 * Idle. Tapping a row opens that role's personal page.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.FansListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FansListActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView listView;
	private LoadingFooter loadingFooter;

	private boolean otherPeople;
	/**
	 * True means the next successful response replaces items instead of appending to them.
	 */
	private boolean isRefresh = true;

	private FansListAdapter fansAdapter;
	private ArrayList<RolesFollower> items;

	private long roleId;

	private Handler handler = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_fans);
		setAppBarTitle("粉丝");

		items = new ArrayList<>();
		fansAdapter = new FansListAdapter(this, items);

		listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
		loadingFooter = new LoadingFooter(this);
		listView.getRefreshableView().addFooterView(loadingFooter.getView());
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);

		listView.setAdapter(fansAdapter);
		isRefresh = true;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows such as the footer carry no RolesFollower, so a null item is ignored.
				RolesFollower rolesFollower = (RolesFollower) parent.getItemAtPosition(position);
				if (rolesFollower == null) {
					return;
				}
				Intent intent = PersonalPageManager.newIntent(FansListActivity.this, rolesFollower.getRole().getId());
				startActivity(intent);
			}
		});

		roleId = getIntent().getLongExtra("role_id", -1);
		// A missing extra gives -1, compared like any other id; any mismatch with the current
		// user's role marks the list as someone else's.
		if (roleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
			otherPeople = true;
		}

		// After 500 ms the list is told to start loading, passing whether nothing has been loaded
		// yet.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					listView.startLoad(items.size() == 0);
				}
			}
		}, 500);
    }
	public boolean isOtherPeople() {
		return otherPeople;
	}

	private void setEmptyView() {
		// The empty view is built once and added beside the list in its parent; the null check
		// keeps repeated responses from adding copies.
		if (listView.getRefreshableView().getEmptyView() == null) {
			View v = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "木有粉丝 =͟͟͞͞(●⁰ꈊ⁰● |||)");
			((ViewGroup) listView.getParent()).addView(v);
			listView.setEmptyView(v);
		}
	}

	private void loadData(long roleId, long queryTime) {
		FriendshipsFollowersListParam param = new FriendshipsFollowersListParam(BaseApplication.getAccessToken());
		// Page size 20 here is also the threshold below which a response is treated as the last
		// page.
		param.setApiNumber(20);
		param.setApiRid(roleId);
		param.setApiQueryTimestamp(queryTime);
		MyResponseListener<FriendshipsFollowersListResponse> listener = new MyResponseListener<FriendshipsFollowersListResponse>(this) {
			@Override
			public void onResponse(FriendshipsFollowersListResponse r) {
				super.onResponse(r);
				setEmptyView();
				listView.onRefreshComplete();
				if (r.isSuccess()) {
					if (r.getFollowers() != null) {
						// A short page, e.g. 12 followers, means no more data, so the footer goes
						// to TheEnd and stops further paging.
						if (r.getFollowers().size() < 20) {
							loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
						} else {
							loadingFooter.setState(LoadingFooter.State.Idle);
						}
						if (isRefresh) {
							// On refresh the response's own list becomes items, so later pages are
							// appended to that list.
							items = (ArrayList<RolesFollower>) r.getFollowers();
						} else {
							if (items != null) {
								items.addAll(r.getFollowers());
							} else {
								items = (ArrayList<RolesFollower>) r.getFollowers();
							}
						}
						if (fansAdapter != null) {
							// setList is needed because items may now be a different list from the
							// one the adapter was built with.
							fansAdapter.setList(items);
						}
					} else {
						// A refresh that returns no list empties the old rows instead of leaving
						// them on screen.
						if (isRefresh && items != null) {
							items.clear();
							fansAdapter.notifyDataSetChanged();
						}
						loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
					}
					// This is cleared on success and when a further page is requested, so only a
					// refresh response replaces the list.
					isRefresh = false;
				} else {
					// An unsuccessful result resets the footer to Idle so scrolling to the end can
					// try again.
					loadingFooter.setState(LoadingFooter.State.Idle);
				}
			}

		};

		Response.ErrorListener errorListener = new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				setEmptyView();
				listView.onRefreshComplete();
				// Network errors also return the footer to Idle, keeping paging retryable.
				loadingFooter.setState(LoadingFooter.State.Idle, 500L);
			}
		};
		executeRequest(new ApiRequest(param,listener,errorListener),false);
	}

	@Override
	public void onLastItemVisible() {
		// Skipping while Loading stops duplicate page requests; TheEnd stops requests past the
		// last page.
		if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
			return;
		} else {
			loadingFooter.setState(LoadingFooter.State.Loading);
			// With no loaded item the first page is requested; otherwise the last item's add time
			// is the cursor.
			isRefresh = false;
			loadData(roleId, items.isEmpty() ? 0 : items.get(items.size() - 1).getAddTime());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		// A zero timestamp asks for the first page; isRefresh makes its response replace the
		// current rows.
		loadData(roleId, 0);
	}
}
