/*
 * Shows the current user role's locally saved note drafts in a RecyclerView and keeps that list in
 * step with results from the note-writing screen. load() reads the drafts on a background thread,
 * then clears and refills noteDraftArrayList, which the adapter was built on, and notifies the
 * adapter. onActivityResult removes or replaces one entry, found by draft id through
 * getPositionByDraftId. The empty-state view is added to and removed from rootView, which both
 * empty-view methods cast to FrameLayout.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.adapter.LocalNoteDraftsAdapter;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.EmptyListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteDraftsFragment extends SuperFragment {
    private LocalNoteDraftsAdapter localNoteDraftsAdapter;
    private ArrayList<NoteDraft> noteDraftArrayList;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The root of this layout must stay a FrameLayout, because removeEmptyView and
        // showEmptyView cast rootView to one.
        rootView = layoutInflater.inflate(R.layout.fragment_note_of_drafts, viewGroup, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.transparent, DeviceUtils.dip2px(8), false, true));
        // The list is created once here and afterwards only cleared, refilled, or edited in place,
        // never replaced, so the adapter and this fragment keep working on the same instance.
        noteDraftArrayList = new ArrayList<>();
        localNoteDraftsAdapter = new LocalNoteDraftsAdapter(activity, this, noteDraftArrayList);
        recyclerView.setAdapter(localNoteDraftsAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loading waits until the view exists, because onPostExecute touches the adapter and
        // rootView.
        load();
    }

    public void load() {
        // The progress indicator shown here is dismissed in onPostExecute, except when the
        // activity is already finishing.
        activity.showProgress();
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<NoteDraft>>() {

            @Override
            protected List<NoteDraft> doInBackground(Object... params) {
                // Runs off the main thread; the drafts are limited to the role bound to the host
                // activity's iid.
                return NoteDraftHandler.getAllDraft(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            }

            @Override
            protected void onPostExecute(List<NoteDraft> noteDrafts) {
                // When the activity is finishing, the UI is not touched at all, so the progress
                // indicator is not dismissed either.
                if (activity.isFinishing())
                    return;
                activity.dismissProgress();
                noteDraftArrayList.clear();
                // A null result and an empty result both lead to the empty view.
                if (noteDrafts != null && noteDrafts.size() > 0) {
                    noteDraftArrayList.addAll(noteDrafts);
                    localNoteDraftsAdapter.notifyDataSetChanged();
                    removeEmptyView();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Only request code 100 is handled: RESULT_OK drops the returned draft from the list, and
        // result code 101 reloads it from the database.
        if (requestCode == 100){
            if (resultCode == Activity.RESULT_OK){
                // The position is looked up after the delay. When the id is not found, nothing is
                // removed.
                final long resultDraftId = NoteInfoWriteActivity.getResultDraftId(data);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the 500 ms wait; then the
                        // list is left alone.
                        if(isDetached())
                            return;
                        int position = getPositionByDraftId(resultDraftId);
                        if (position < 0)
                            return;
                        noteDraftArrayList.remove(position);
                        localNoteDraftsAdapter.notifyItemRemoved(position);
                        // Removing the last draft switches to the empty view.
                        if (noteDraftArrayList.size() == 0){
                            showEmptyView();
                        }
                    }
                }, 500);

            } else if (resultCode == 101){
                // Unlike the RESULT_OK branch, this update runs at once, with no delay.
                long draftId = NoteInfoWriteActivity.getResultDraftId(data);
                int position = getPositionByDraftId(draftId);
                if (position < 0)
                    return;
                // A fresh copy is read with NoteDraftHandler.getNoteDraft on the main thread and
                // stored at the same index, so the row keeps its place.
                noteDraftArrayList.set(position, NoteDraftHandler.getNoteDraft(draftId));
                localNoteDraftsAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Returns the index of the first draft with this id, or -1 when none matches, including for an
     * empty list.
     */
    private int getPositionByDraftId(long draftId) {
        int position = -1;
        for (int i = 0; i < noteDraftArrayList.size(); i++) {
            if (noteDraftArrayList.get(i).getId() == draftId) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void removeEmptyView() {
        // Does nothing when no empty view has been created yet.
        if (emptyView != null)
            ((FrameLayout) rootView).removeView(emptyView);
    }

    public void showEmptyView() {
        // A view cannot be added while it still has a parent, so an attached view is detached and
        // a new one built. For example, calling this twice in a row: the second call finds a
        // parent, removes the old view, creates a new one and adds it, leaving one empty view
        // attached.
        if (emptyView == null || emptyView.getParent()!=null){
            if (emptyView != null && emptyView.getParent()!=null)
                removeEmptyView();
            emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "没有草稿");
        }
        ((FrameLayout) rootView).addView(emptyView);
    }
}
