/*
 * Builds a trip detail page from one list of LocalTripContent. getItemViewType maps content types
 * 1 to 9 to text, image, video, voice, business, title, map, comment and author holders, and every
 * holder except the placeholder is bound with the host TripDetailActivity. The comment holder
 * created most recently is kept, so addComment can forward a new comment to it. Until a comment
 * row has been created, addComment does nothing.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripAuthorHolder;
import com.zenvolio.app.module.trip.holder.TripBusinessPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripCommentHolder;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripMapHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripTitleHolder;
import com.zenvolio.app.module.trip.holder.TripVideoPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVoicePreviewHolder;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

public class TripDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<LocalTripContent> list;
    private TripDetailActivity context;
    private LayoutInflater layoutInflater;
    /**
     * The comment holder created most recently; each new type-8 holder replaces it, and it stays
     * null until the first one is created.
     */
    private TripCommentHolder tripCommentHolder;

    public TripDetailAdapter(TripDetailActivity context, List<LocalTripContent> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        }else if(viewType==6){
            View view =  layoutInflater.inflate(R.layout.trip_holder_item_title,parent,false);
            holder = new TripTitleHolder(view);
        }else if(viewType==7){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_map,parent,false);
            holder = new TripMapHolder(view);
        }else if(viewType==8){
            View view = layoutInflater.inflate(R.layout.trip_holder_tail_comment,parent,false);
            // Stored so that addComment reaches this holder and not a fresh one.
            tripCommentHolder = new TripCommentHolder(view);
            holder = tripCommentHolder;
        }else if(viewType==9){
            View view = layoutInflater.inflate(R.layout.trip_holder_item_author,parent,false);
            holder = new TripAuthorHolder(view);
        }else{
            // Unknown types get an empty plain View, because RecyclerView does not accept a null
            // holder.
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())){};
        }
        return holder;
    }

    public void addComment(Comment comment){
        // Comments added before any comment row exists are not kept.
        if(tripCommentHolder!=null){
            tripCommentHolder.addComment(comment);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The map holder gets the whole list rather than one item, and the title holder also gets
        // its position; the placeholder for unknown types is never bound.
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
        }else if(holder instanceof TripTitleHolder){
            ((TripTitleHolder)holder).showView(context,list.get(position),position);
        }else if(holder instanceof TripMapHolder){
            ((TripMapHolder)holder).showView(context,list);
        }else if(holder instanceof TripCommentHolder){
            ((TripCommentHolder)holder).showView(context,list.get(position));
        }else if(holder instanceof TripAuthorHolder){
            ((TripAuthorHolder)holder).showData(context,list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list==null?0:list.size();
    }

    // The view type is the content type for known types 1..9, otherwise 0.
    @Override
    public int getItemViewType(int position) {
        // This assignment compiles only because LocalTripContent is a subtype of TripSiteContent.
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
        }else if(content.getType()==6){
            return 6;
        }else if(content.getType()==7){
            return 7;
        }else if(content.getType()==8){
            return 8;
        }else if(content.getType()==9){
            return 9;
        }
        return 0;
    }
}
