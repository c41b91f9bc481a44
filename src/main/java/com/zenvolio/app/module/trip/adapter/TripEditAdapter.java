/*
 * Feeds a RecyclerView of trip site content items, turning each item's numeric type (1 to 5) into
 * a view type and building the matching holder from its own layout. Every kind is bound the same
 * way: the holder is told whether its row is the one marked by showContentPosition, then gets the
 * activity, the item and its position so it can fill itself in. Any other content type becomes an
 * empty row that is never bound. The list is held by reference, not copied, so changes made to it
 * elsewhere appear once the adapter is notified.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripBusinessHolder;
import com.zenvolio.app.module.trip.holder.TripImageHolder;
import com.zenvolio.app.module.trip.holder.TripTextHolder;
import com.zenvolio.app.module.trip.holder.TripTypeHolder;
import com.zenvolio.app.module.trip.holder.TripVideoHolder;
import com.zenvolio.app.module.trip.holder.TripVoiceHolder;

import java.util.List;

public class TripEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private LocationTripEditActivity context;
    private List<TripSiteContent> list;
    //用来标识显示的哪一个view
    private int showContentPosition = -1;

    public TripEditAdapter(LocationTripEditActivity context, List<TripSiteContent> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Only stores the index and does not notify, so rows change the next time they are bound and a
     * refresh has to be requested for the change to appear.
     */
    public void setShowContentPosition(int showContentPosition) {
        this.showContentPosition = showContentPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch builds a TripTypeHolder subtype from its own layout; the view type comes
        // from getItemViewType, where 1 is text and 2 is image.
        TripTypeHolder holder = null;
        if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.trip_holder_item_text, parent, false);
            holder = new TripTextHolder(view);
        } else if (viewType == 2) {
            View view = layoutInflater.inflate(R.layout.trip_holder_item_image, parent, false);
            holder = new TripImageHolder(view);
        } else if (viewType == 3) {//视频
            View view = layoutInflater.inflate(R.layout.trip_holder_item_video, parent, false);
            holder = new TripVideoHolder(view);
        } else if (viewType == 4) {//录音
            View view = layoutInflater.inflate(R.layout.trip_holder_item_voice, parent, false);
            holder = new TripVoiceHolder(view);
        } else if (viewType == 5) {//商业项目
            View view = layoutInflater.inflate(R.layout.trip_holder_item_business, parent, false);
            holder = new TripBusinessHolder(view);
        } else {
            // View type 0, which covers every unknown content type, gets a bare empty View in an
            // anonymous holder; no branch of onBindViewHolder matches it, so the row stays blank.
            return new RecyclerView.ViewHolder(new View(parent.getContext())){};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In every branch the flag is set before showView runs, and only the row equal to
        // showContentPosition gets true; with the index at 2, position 2 gets true and all other
        // rows false.
        if (holder instanceof TripImageHolder) {
            TripImageHolder imageHolder = (TripImageHolder) holder;
            imageHolder.setShowContent(showContentPosition == position);
            imageHolder.showView(context, list.get(position), position);
        } else if (holder instanceof TripTextHolder) {
            TripTextHolder textHolder = (TripTextHolder) holder;
            textHolder.setShowContent(showContentPosition == position);
            textHolder.showView(context, list.get(position), position);
        } else if (holder instanceof TripVoiceHolder) {
            TripVoiceHolder voiceHolder = (TripVoiceHolder) holder;
            voiceHolder.setShowContent(showContentPosition == position);
            voiceHolder.showView(context, list.get(position), position);
        } else if (holder instanceof TripVideoHolder) {
            TripVideoHolder videoHolder = (TripVideoHolder) holder;
            videoHolder.setShowContent(showContentPosition == position);
            videoHolder.showView(context, list.get(position), position);
        } else if (holder instanceof TripBusinessHolder) {
            TripBusinessHolder businessHolder = (TripBusinessHolder) holder;
            businessHolder.setShowContent(showContentPosition == position);
            businessHolder.showView(context, list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never asked
        // about any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        //1代表文字，2代表图片
        TripSiteContent content = list.get(position);
        // Content types 1 to 5 map one to one onto view types; for example, type 4 gives 4 and a
        // voice holder, while type 7 falls through to 0.
        if (content.getType() == 1) {//文字类别
            return 1;
        } else if (content.getType() == 2) {//图片类别
            return 2;
        } else if (content.getType() == 3) {//视频类别
            return 3;
        } else if (content.getType() == 4) {//录音类别
            return 4;
        } else if (content.getType() == 5) {//商业项目类别
            return 5;
        }
        return 0;
    }
}
