/*
 * Shows the server's track list in a pull-to-refresh list, 20 tracks per page. Pulling down resets
 * pageNumber to 1 and reloads, and reaching the last row loads the next page unless the footer
 * already says Loading or TheEnd. Tapping a row either returns that track to the caller or opens
 * it in MainRunActivity. Long-pressing a row asks for confirmation, deletes the track on the
 * server and removes it from the adapter. pageNumber, items, isRefresh and the footer state are
 * shared between the listeners and the request callbacks.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.rescue.adapter.PathAdapter;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.network.restful.api.request.rescue.TrackListResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PathListActivity extends AppBarActivity implements
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Next page to request; it is only incremented after a successful response with non-null data,
	 * so a failed load asks for the same page again.
	 */
	private int pageNumber = 1;
	private PullToRefreshListView listView;
	private PathAdapter mAdapter;
	private Handler handler = new Handler();
	/**
	 * True while a load should replace the list; it is reset to false after every successful
	 * response and only read when the response data is null.
	 */
	private boolean isRefresh = true;
	private LoadingFooter loadingFooter;
	private List<TrackBean> items = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		setAppBarTitle("轨迹");
		// Mode from the launching intent: 1 makes a tap return the track as a result, and 2 adds
		// myRid to the list request.
		type = getIntent().getIntExtra("type", 0);
		mAdapter = new PathAdapter(PathListActivity.this);
		listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
		loadingFooter = new LoadingFooter(this);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addFooterView(loadingFooter.getView());
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setAdapter(mAdapter);
		isRefresh = true;
		// The long-click listener goes on the inner ListView returned by getRefreshableView.
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				TrackBean item = (TrackBean) parent.getItemAtPosition(position);
				if(item != null){
					delPath(item);
				}
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrackBean item = (TrackBean) parent.getItemAtPosition(position);
				if(item != null){
					if(type == 1){
						Intent data = new Intent();
						data.putExtra("obj",item);
						setResult(RESULT_OK,data);
						finish();
					}else{
						// This local type shadows the field: 1 when the track's rid equals the
						// current user's role id, otherwise 2, and it is passed on to
						// MainRunActivity.
						int type = item.getRid()==BaseApplication.getCurrentUserRole(bindIid).getId() ? 1 : 2;
						startActivity(new Intent(PathListActivity.this,MainRunActivity.class).putExtra("id",item.getTrackId()).putExtra("type",type));
					}
				}
			}
		});
		// The first load starts 500 ms after creation, passing whether items is still empty.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null)
					listView.startLoad(items.size() == 0);
			}
		}, 500);
	}

	private int type;

	private void loadData() {
		ApiParam param = new ApiParam();
		param.putParam("iid",bindIid);
		param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
		if(type == 2){
			param.putParam("myRid",AppApplication.getCurrentUserRole(bindIid).getId());
		}
		param.putParam("pageSize",20);
		param.putParam("pageNumber",pageNumber);
		param.setUrl(Url.TRACK_LAST_GET);
		param.setResponseClazz(TrackListResponse.class);
		if(!TextUtils.isEmpty(searchContent)){
			param.putParam("queryKey",searchContent);
		}
		executeRequest(new ApiRequest<TrackListResponse>(param, new MyResponseListener<TrackListResponse>(PathListActivity.this) {
			@Override
			public void onResponse(TrackListResponse response) {
				super.onResponse(response);
				setEmptyView();
				listView.onRefreshComplete();
				if (response.isSuccess()) {
					if (response.getData() != null) {
						// A short page marks the end; for example 7 tracks sets TheEnd, while
						// exactly 20 sets Idle so another page is tried.
						if (response.getData().size() < 20) {
							loadingFooter.setState(LoadingFooter.State.TheEnd,
									500);
						} else {
							loadingFooter.setState(LoadingFooter.State.Idle);
						}
						// Page 1 replaces the list with the response list itself, and later pages
						// append to it.
						if (pageNumber == 1)
							items = response.getData();
						else {
							if (items != null)
								items.addAll(response.getData());
							else
								items = response.getData();
						}
						pageNumber++;
						if (mAdapter != null)
							mAdapter.setItems(items);
					} else {
						// Null data during a refresh clears the rows already shown.
						if (isRefresh) {
							if (items != null) {
								items.clear();
								mAdapter.notifyDataSetChanged();
							}
						}
						loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
					}
					isRefresh = false;
				} else {
					// An unsuccessful response keeps pageNumber, so the next scroll to the end
					// retries the same page.
					loadingFooter.setState(LoadingFooter.State.Idle);
				}
			}

		}, new MyResponseErrorListener(PathListActivity.this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				setEmptyView();
				listView.onRefreshComplete();
				// Idle lets onLastItemVisible retry after a network error.
				loadingFooter.setState(LoadingFooter.State.Idle,500);
			}
		}),false);
	}

	@Override
	public void onLastItemVisible() {
		// This guard stops a second page request while one is in flight, and any request once the
		// last page has arrived.
		if (loadingFooter.getState() == LoadingFooter.State.Loading
				|| loadingFooter.getState() == LoadingFooter.State.TheEnd) {
			return;
		}
		loadingFooter.setState(LoadingFooter.State.Loading);
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		// The page counter restarts before the request, so the response replaces items rather than
		// appending.
		pageNumber = 1;
		loadData();
	}

	private void setEmptyView() {
		// The empty view is built and attached to the list's parent only once, on the first
		// callback.
		if (listView.getRefreshableView().getEmptyView() == null) {
			// 设置空view
			View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,
					R.drawable.empty_ic_find, "木有路径 =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		}
	}
	private String searchContent;
	/**
	 * The track is deleted only after the second button is pressed, and both buttons dismiss the
	 * dialog.
	 */
	private void delPath(final TrackBean model) {
		final TextDialog textWithButtonsDialog = new TextDialog().create(this);
		textWithButtonsDialog.setTitle("删除此轨迹？");
		textWithButtonsDialog.addButton("取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						textWithButtonsDialog.dismiss();
					}
				});
		textWithButtonsDialog.addButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						textWithButtonsDialog.dismiss();
						delPathNet(model);
					}
				});
	}
	/**
	 * Sends the delete request for one track id. On success the track is removed from the adapter
	 * and a toast is shown; on error only the base error listener runs.
	 */
	private void delPathNet(final TrackBean model){
		ApiParam param = new ApiParam();
		param.putParam("iid",bindIid);
		param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
		param.putParam("trackId",model.getTrackId());
		param.setUrl(Url.DEL_TRACK);
		param.setResponseClazz(ApiResponse.class);
		executeRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
			@Override
			public void onResponse(ApiResponse response) {
				super.onResponse(response);
				setEmptyView();
				if (response.isSuccess()){
					if(mAdapter != null){
						mAdapter.removeItem(model);
					}
					BaseUtils.showToast(PathListActivity.this,"删除轨迹成功");
				}
			}
		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		}));
	}
}
