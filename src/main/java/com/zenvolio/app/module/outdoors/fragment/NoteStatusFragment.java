/*
 * Lists the user's notes from the server in a pull-to-refresh list, 20 per page, with a loading
 * footer that shows paging state. The "type" and "role_id" arguments feed every list request.
 * update() starts a load 500 ms after the fragment first becomes visible, and again after a
 * handled screen returns RESULT_OK. Pulling down calls loadData(true) and reaching the last item
 * calls loadData(false), with pageNumber holding the next page to fetch. A tap opens a detail or
 * republish screen depending on the note's status; for type 1 a long press asks for confirmation
 * and then calls deleteNote.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.ServerNoteStatusAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteDelAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNotesGetAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNotesGetAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class NoteStatusFragment extends EnterLoadFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView pullToRefreshListView;

    private LoadingFooter footerView;

    private ServerNoteStatusAdapter serverNoteStatusAdapter;

    private ArrayList<NoteInfo> noteInfoArrayList;

    /**
     * Next page to request when scrolling: set to 2 after a refresh from the top, and raised by
     * one after each successful append.
     */
    private int pageNumber;

    private long roleId;

    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Arguments must be set. A missing key reads as 0.
        type = getArguments().getInt("type");
        roleId = getArguments().getLong("role_id");

        rootView = layoutInflater.inflate(R.layout.fragment_note_of_server, viewGroup, false);

        footerView = new LoadingFooter(activity);

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLastItemVisibleListener(this);
        // The footer counts as a list row, so click positions can point past the last note.
        pullToRefreshListView.getRefreshableView().addFooterView(footerView.getView());
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        // Deleting by long press is offered only when type is 1.
        if (type == 1) {
            pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                    // the loading footer is not a note
                    if (index < 0 || index >= noteInfoArrayList.size()) {
                        // Returning true consumes the long press, also for footer or header rows,
                        // so no click follows.
                        return true;
                    }
                    final NoteInfo item = noteInfoArrayList.get(index);
                    if (item != null) {
                        final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
                        textWithButtonsDialog.setTitle(String.format("删除此%s？", getString(R.string.company_note_name)));
                        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textWithButtonsDialog.dismiss();
                            }
                        });
                        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textWithButtonsDialog.dismiss();
                                // The dialog is dismissed before the delete request, which then
                                // runs on the host activity.
                                deleteNote(item, activity);
                            }
                        });
                    }
                    return true;
                }
            });
        }
        noteInfoArrayList = new ArrayList<>();
        serverNoteStatusAdapter = new ServerNoteStatusAdapter(activity, noteInfoArrayList);
        pullToRefreshListView.setAdapter(serverNoteStatusAdapter);

        return rootView;
    }

    public void update() {
        // Delayed 500 ms; the null check covers the view being gone by then.
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshListView != null) {
                    // The flag is true only when no notes are loaded yet.
                    pullToRefreshListView.startLoad(noteInfoArrayList.size() == 0);
                }
            }
        }, 500);
    }

    @Override
    protected void onUserFirstVisible() {
        update();
    }

    private void loadData(final boolean refreshFromTop) {
        ActivityNotesGetAppParam param = new ActivityNotesGetAppParam(AppApplication.getAccessToken());
        param.setApiType(type);
        param.setApiIid(activity.getBindIid());
        param.setApiRid(roleId);
        // Example: a refresh asks for page 1 and sets pageNumber to 2; the next scroll asks for
        // page 2 and, on success, sets it to 3.
        param.setApiPageNum(refreshFromTop ? 1 : pageNumber);
        param.setApiPageSize(20);
        executeRequest(new ApiRequest(param, new MyResponseListener<ActivityNotesGetAppResponse>(activity) {
            @Override
            public void onResponse(ActivityNotesGetAppResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {

                    if (!refreshFromTop) {
                        pageNumber += 1;
                    } else {
                        pageNumber = 2;
                    }

                    // Clearing waits until the response arrives, so old rows stay visible during a
                    // refresh and after a failed one.
                    if (refreshFromTop)
                        noteInfoArrayList.clear();

                    if (response.getNotes() != null) {
                        noteInfoArrayList.addAll(response.getNotes());
                        // A full page of 20 means more may exist, so the footer goes back to Idle.
                        // Fewer than 20 sets TheEnd after 500 ms, which stops further scroll
                        // loads.
                        if (response.getNotes().size() >= 20) {
                            footerView.setState(LoadingFooter.State.Idle);
                        } else {
                            footerView.setState(LoadingFooter.State.TheEnd, 500L);
                        }
                        // The empty view is installed only when the first page comes back empty.
                        if (refreshFromTop && response.getNotes().size() == 0)
                            setEmptyView();
                    } else {
                        footerView.setState(LoadingFooter.State.TheEnd, 500L);
                    }
                    serverNoteStatusAdapter.notifyDataSetChanged();
                }else{
                    // On an unsuccessful response the footer returns to Idle and pageNumber stays
                    // the same, so the next scroll retries the same page.
                    footerView.setState(LoadingFooter.State.Idle);
                }
                // The refresh indicator is stopped after a success and after a failure alike.
                pullToRefreshListView.onRefreshComplete();
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // A network error also leaves pageNumber unchanged and lets the footer return to
                // Idle after 500 ms.
                footerView.setState(LoadingFooter.State.Idle, 500L);
                pullToRefreshListView.onRefreshComplete();
            }
        }), false);
    }

    private void setEmptyView() {
        // Installed only once; later empty refreshes reuse the same view.
        if (pullToRefreshListView.getRefreshableView().getEmptyView() == null) {
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, "空空如也o(╯□╰)o");
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DeviceUtils.dip2px(8), view.getPaddingRight(), view.getPaddingBottom());
            pullToRefreshListView.setEmptyView(view);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(true);
    }

    @Override
    public void onLastItemVisible() {
        // Skipping while Loading prevents overlapping page requests, and skipping at TheEnd stops
        // requests past the last page.
        if (footerView.getState() == LoadingFooter.State.Loading || footerView.getState() == LoadingFooter.State.TheEnd)
            return;
        footerView.setState(LoadingFooter.State.Loading);
        loadData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted to map the list position to a note index.
        int index = position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
        // the loading footer is not a note
        if (index < 0 || index >= noteInfoArrayList.size()) {
            return;
        }
        NoteInfo item = noteInfoArrayList.get(index);
        // Statuses 1 and 3 open the detail screen with that status; status 4 opens the write
        // screen to republish, with the note's fields filled in; any other status ignores the tap.
        if (item.getStatus() == 1) {
            OutdoorsDetailActivity.start(this, 1, item.getNoteId(), item.getTitle(), 2);
        } else if (item.getStatus() == 3) {
            OutdoorsDetailActivity.start(this, 3, item.getNoteId(), item.getTitle(), 2);
        } else if (item.getStatus() == 4) {
            // Tags are stored as one comma-separated string; null or empty gives a null array.
            String[] tags = !TextUtils.isEmpty(item.getTags()) ? item.getTags().split(",") : null;
            NoteInfoWriteActivity.startRePublish(this, 1, item.getImage(), tags, item.getTitle(),
                    item.getTripDur(), item.getDesc(), item.getContent(), item.getNoteId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the list on RESULT_OK; case 2 has no break, but default is
        // empty, so nothing more happens.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    update();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    update();
                }
            default:
        }
    }

    public void deleteNote(final NoteInfo item, final SuperActivity mContext) {
        ActivityNoteDelAppParam param = new ActivityNoteDelAppParam(AppApplication.getAccessToken());
        // The iid and rid come from the current user role for the activity's bind iid, not from
        // the fragment's roleId argument.
        param.setApiIid(AppApplication.getCurrentUserRole(mContext.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(mContext.getBindIid()).getId());
        param.setApiNoteId(item.getNoteId());
        mContext.executeRequest(new ApiRequest(param, new MyResponseListener<ActivityNoteDelAppResponse>(mContext) {
            @Override
            public void onResponse(ActivityNoteDelAppResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(mContext, "删除成功");
                    // On success the entry is dropped locally, without reloading and without
                    // changing pageNumber. The null checks cover a fragment whose view was never
                    // created.
                    if (noteInfoArrayList != null && serverNoteStatusAdapter != null) {
                        noteInfoArrayList.remove(item);
                        serverNoteStatusAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new MyResponseErrorListener(mContext) {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Errors get only the base listener's handling; the list is left as it was.
                super.onErrorResponse(e);
            }
        }));
    }
}
