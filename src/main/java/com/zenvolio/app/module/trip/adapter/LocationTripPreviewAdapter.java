/*
 * Renders a list of trip site contents as a RecyclerView preview. getItemViewType maps each item's
 * content type to a view type, onCreateViewHolder inflates the matching text, image, video, voice
 * or business layout, and onBindViewHolder passes the item to that holder's showView. The list is
 * stored by reference, so the caller's later edits appear after the caller notifies the adapter.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripBusinessPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVideoPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVoicePreviewHolder;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

public class LocationTripPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<TripSiteContent> list;
    private SuperActivity context;
    private LayoutInflater layoutInflater;


    public LocationTripPreviewAdapter(SuperActivity context, List<TripSiteContent> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, used for unknown content types, falls to the last branch and gets an empty plain
        // View, because RecyclerView does not accept a null holder.
        RecyclerView.ViewHolder holder = null;
        if(viewType==1){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_text_preview,parent,false);
            holder = new TripTextPreviewHolder(view);
        }else if(viewType==2){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_image_preview,parent,false);
            holder = new TripImagePreviewHolder(view);
        }else if(viewType==3){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_video_preview,parent,false);
            holder = new TripVideoPreviewHolder(view);
        }else if(viewType==4){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_voice_preview,parent,false);
            holder = new TripVoicePreviewHolder(view);
        }else if(viewType==5){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_business_preview,parent,false);
            holder = new TripBusinessPreviewHolder(view);
        }else{
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())){};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder matches none of these checks, so unknown types bind nothing; the
        // image, video and business holders also receive the activity.
        if(holder instanceof TripImagePreviewHolder){
            ((TripImagePreviewHolder)holder).showView(context,list.get(position));
        }else if(holder instanceof TripTextPreviewHolder){
            ((TripTextPreviewHolder)holder).showView(list.get(position));
        }else if(holder instanceof TripVoicePreviewHolder){
            ((TripVoicePreviewHolder)holder).showView(list.get(position));
        }else if(holder instanceof TripVideoPreviewHolder){
            ((TripVideoPreviewHolder)holder).showView(context,list.get(position));
        }else if(holder instanceof TripBusinessPreviewHolder){
            ((TripBusinessPreviewHolder)holder).showView(context,list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list==null?0:list.size();
    }

    // The view type is the content type for known types 1..5, otherwise 0.
    @Override
    public int getItemViewType(int position) {
        TripSiteContent content = list.get(position);
        if(content.getType()==1){
            return 1;
        }else if(content.getType()==2){
            return 2;
        }else if(content.getType()==3){
            return 3;
        }else if(content.getType()==4){
            return 4;
        }else if(content.getType()==5){
            return 5;
        }
        return 0;
    }
}
