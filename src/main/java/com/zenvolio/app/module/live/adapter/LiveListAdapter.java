/*
 * Lists live sessions. Every row uses the same live_list_item layout and a LiveListHolder built
 * with the activity and fragment, and binding passes the LiveInfo at each position to showView. A
 * null list counts as empty.
 */
package com.zenvolio.app.module.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.app.module.live.holder.LiveListHolder;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter {

    private SuperActivity activity;
    /**
     * Passed to every holder at creation so that rows can reach the hosting list fragment.
     */
    private LiveListFragment liveListFragment;
    private List<LiveInfo> liveList;
    private LayoutInflater layoutInflater;

    public LiveListAdapter(SuperActivity activity, LiveListFragment liveListFragment, List<LiveInfo> liveList) {
        this.activity = activity;
        this.liveListFragment = liveListFragment;
        this.liveList = liveList;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.live_list_item, parent, false);
        return new LiveListHolder(activity, liveListFragment, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created here is a LiveListHolder, so this check always passes.
        if (holder instanceof LiveListHolder) {
            LiveListHolder liveListHolder = (LiveListHolder) holder;
            liveListHolder.showView(liveList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }
}
