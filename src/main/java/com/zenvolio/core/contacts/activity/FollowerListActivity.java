/*
 * Shows the roles followed by the role in the intent's "role_id" extra as a paged pull-to-refresh
 * list, and for the user's own list adds a header search box that queries followed roles by
 * nickname. loadData serves both paging and searching: with a null nickname it pages by add-time
 * cursor into items, otherwise it fills searchItems, and the adapter is switched between the two
 * lists. The adapter is only attached on the first successful response, after the header is added
 * when one is needed. isSearching allows one search request at a time, and each search response
 * re-issues the search if the box text changed meanwhile.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.FollowerListAdapter;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FollowerListActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private boolean isRefresh = true;
	/**
	 * Set when the last normal page was full, so the footer can return to Idle when a search is
	 * cleared.
	 */
	private boolean recordStatus;
	/**
	 * True while a nickname search request is in flight; further searches wait for its response.
	 */
	private boolean isSearching;
	private boolean otherPeople;

	private ArrayList<LocalRolesFollow> items;
	private ArrayList<LocalRolesFollow> searchItems;
	private FollowerListAdapter adapter;
	private LinearLayout headerView;

	private PullToRefreshListView listView;
	private LoadingFooter loadingFooter;
	private EditText searchEdt;

	private Handler handler = new Handler();
	private long roleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_followers);
		setAppBarTitle("关注");
		roleId = getIntent().getLongExtra("role_id", -1);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		loadingFooter = new LoadingFooter(this);
		listView.getRefreshableView().addFooterView(loadingFooter.getView());

		items = new ArrayList<>();
		searchItems = new ArrayList<>();
		adapter = new FollowerListAdapter(this, items);
		isRefresh = true;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalRolesFollow localRolesFollow = (LocalRolesFollow) parent.getItemAtPosition(position);
				if (localRolesFollow == null) {
					return;
				}
				Intent intent = PersonalPageManager.newIntent(FollowerListActivity.this, localRolesFollow.getRolesFollow().getRole().getId());
				startActivity(intent);
			}
		});

		// Any mismatch with the current user's role, including the -1 default, marks the list as
		// someone else's, which suppresses the search header.
		if (roleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
		    otherPeople = true;
		}

		// The delayed start gives the screen 500 ms before loading begins, passing whether the
		// list is still empty.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					listView.startLoad(items.size() == 0);
				}
			}
		}, 500);
	}
	private void loadData(final String nickname, long addTime) {
        FriendshipsFollowListParam param = new FriendshipsFollowListParam(BaseApplication.getAccessToken());
		param.setApiNumber(20);
		// The current time is set first; only the paging branch below overrides it with addTime,
		// so searches always query from now and carry no role id.
		param.setApiQueryTimestamp(System.currentTimeMillis());
		if (nickname != null) {
			param.setApiNickname(nickname);
		} else {
			param.setApiRid(roleId);
			param.setApiQueryTimestamp(addTime);
		}
        MyResponseListener<FriendshipsFollowListResponse> listener = new MyResponseListener<FriendshipsFollowListResponse>(this) {
            @Override
            public void onResponse(FriendshipsFollowListResponse r) {
                super.onResponse(r);
                if (r.isSuccess()) {
                    // For the own list the header is inflated and added before the adapter is
                    // attached; for another's list the adapter is attached once, when none is set
                    // yet.
                    if (!otherPeople && headerView == null) {
                        initHeaderView();
                        listView.setAdapter(adapter);
                    } else if (headerView == null && listView.getRefreshableView().getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    if (nickname != null) {
                        // Each search response replaces the previous results rather than adding to
                        // them.
                        searchItems.clear();
                        if (r.getFollows() != null) {
                            if (r.getFollows().size() < 20) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        }
                    } else {
                        if (r.getFollows() != null) {
                            if (r.getFollows().size() < 20) {
								// A page under 20, e.g. 7 rows, is the last one: recordStatus goes
								// false and the footer to TheEnd.
								recordStatus = false;
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                            } else {
								recordStatus = true;
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                            // Refreshed rows are cleared only now, so the old list stays visible
                            // while the refresh request runs.
                            if (isRefresh) {
                                items.clear();
                            }
                        }
                        isRefresh = false;
                    }
                    if (r.getFollows() != null) {
                        for (RolesFollower rolesFollower : r.getFollows()) {
                            LocalRolesFollow localRolesFollow = new LocalRolesFollow(rolesFollower);
                            if (nickname == null) {
                                items.add(localRolesFollow);
                            } else if (!searchEdt.getText().toString().equals("")) {
                                searchItems.add(localRolesFollow);
                            }
                        }
                    }
                    if (nickname != null && !searchEdt.getText().toString().equals("")) {
                        adapter.setList(searchItems);
                    }
                    // Needed for both branches, since items and searchItems are changed in place.
                    adapter.notifyDataSetChanged();
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                if (nickname != null) {
                    isSearching = false;
                    // If the text changed while this search ran, e.g. "ab" typed during a search
                    // for "a", the current text is searched now so the latest input still gets a
                    // query.
                    if (!nickname.equals(searchEdt.getText().toString()) && !searchEdt.getText().toString().equals("")) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
                listView.onRefreshComplete();
                // The empty view depends on items alone and is skipped while a follow-up search is
                // in flight.
                if(!isSearching&&(items == null || items.size() == 0)){
                    setEmptyView();
                }
            }
        };
        Response.ErrorListener errorListener = new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(!isSearching&&(items == null || items.size() == 0)){
                    setEmptyView();
                }
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500L);
                // A failed search also releases isSearching and follows up on any newer text, so a
                // single error doesn't block later searches.
                if (nickname != null) {
                    isSearching = false;
                    if (!nickname.equals(searchEdt.getText().toString()) && !searchEdt.getText().toString().equals("")) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
            }
        };
        executeRequest(new ApiRequest(param,listener,errorListener),false);
	}

	private void initHeaderView() {
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_follower_search, null);
		searchEdt = (EditText) headerView.findViewById(R.id.editText);
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME action starts a search only when none is running; returning true
				// consumes the action.
				if (!isSearching && !searchEdt.getText().toString().equals("")) {
					searchFollowers(searchEdt.getText().toString());
				}
				return true;
			}
		});
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box restores the full list, and the footer is reopened only if the
				// normal list still has more pages.
				if (searchEdt.getText().toString().equals("")) {
					adapter.setList(items);
					adapter.notifyDataSetChanged();
					if (recordStatus) {
						loadingFooter.setState(LoadingFooter.State.Idle);
					}
				} else {
					// While a search is running the change is not lost: the response handler
					// compares the text and searches again.
					if (!isSearching) {
						searchFollowers(searchEdt.getText().toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listView.getRefreshableView().addHeaderView(headerView);
	}

    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View v = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "木有关注 =͟͟͞͞(●⁰ꈊ⁰● |||)");
            ((ViewGroup) listView.getParent()).addView(v);
            listView.setEmptyView(v);
        }
    }

	@Override
	public void onBackPressed() {
		// With search text present, the first back press clears it, which through the text watcher
		// restores the full list.
		if (searchEdt != null && !searchEdt.getText().toString().equals("")) {
			searchEdt.setText("");
		} else {
			super.onBackPressed();
		}
	}

	public void changeFollowState(long rolesId, boolean followed) {
		// Only items is scanned and only the first matching role is updated; search results are
		// built as separate LocalRolesFollow objects and are not touched.
		if (items != null && items.size() > 0) {
			for (LocalRolesFollow rolesFollow : items) {
				if (rolesFollow.getRolesFollow().getRole().getId() == rolesId) {
					rolesFollow.setFollowed(followed);
					break;
				}
			}
		}
	}
	public boolean isOtherPeople() {
		return otherPeople;
	}

	private void searchFollowers(final String nickname) {
		// The flag is set before the request so text changes and IME actions don't start another
		// search meanwhile.
		isSearching = true;
		loadData(nickname, 0);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// addTime 0 with isRefresh set makes the response clear items and refill them from the
		// first page.
		isRefresh = true;
		loadData(null, 0);
	}

	@Override
	public void onLastItemVisible() {
		// Loading blocks duplicate page requests and TheEnd stops paging past a short page.
		if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
			return;
		} else {
			loadingFooter.setState(LoadingFooter.State.Loading);
			// The last loaded row's add time is the cursor for the next page.
			loadData(null, items.get(items.size() - 1).getRolesFollow().getAddTime());
		}
	}
}
