/*
 * Shows locally saved note drafts in a RecyclerView, using a list that the caller passes in and
 * this adapter changes. Each bind fills the title, day count, saved time and cover image, and
 * hides parts that are empty. A tap reopens the draft in NoteInfoWriteActivity through the
 * fragment, so the result comes back there. A long press asks for confirmation, then deletes the
 * database row on a background task. It also removes the item from the list at once and tells the
 * fragment to show its empty view once none are left.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.NoteInfoWriteActivity;
import com.zenvolio.app.module.outdoors.fragment.NoteDraftsFragment;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalNoteDraftsAdapter extends RecyclerView.Adapter<LocalNoteDraftsAdapter.Holder> {

    private LayoutInflater inflater ;
    /**
     * Formats draft times as "yyyy-MM-dd HH:mm" in the default locale.
     */
    private SimpleDateFormat simpleDateFormat;
    private SuperActivity superActivity;
    private NoteDraftsFragment noteDraftsFragment;
    /**
     * The caller's own list; removals made on delete are visible to the caller too.
     */
    private ArrayList<NoteDraft> noteDraftArrayList;
    public LocalNoteDraftsAdapter(SuperActivity context, NoteDraftsFragment noteDraftsFragment,ArrayList<NoteDraft> noteDraftArrayList) {
        this.simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.superActivity=context;
        this.noteDraftArrayList=noteDraftArrayList;
        this.inflater= LayoutInflater.from(context);
        this.noteDraftsFragment=noteDraftsFragment;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.list_item_note_drafts, viewGroup, false);
        return new Holder(view);
    }

    /***
     * 适配
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        NoteDraft noteDraft=noteDraftArrayList. get(position);
        // With no title, the day line gets 4dp of bottom padding; with a title, the padding is set
        // back to zero, because holders are recycled between drafts.
        if(TextUtils.isEmpty(noteDraft.getTitle())){
            holder.titleTv.setVisibility(View.GONE);
            holder.daysTv.setPadding(0,0,0,DeviceUtils.dip2px(4.0f));
        } else{
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(noteDraft.getTitle());
            holder.daysTv.setPadding(0,0,0,0);
        }
        // A null or non-positive day count hides the line; 3 shows as "3天".
        if(noteDraft.getDays()==null||noteDraft.getDays()<=0){
            holder.daysTv.setVisibility(View.GONE);
        } else{
            holder.daysTv.setVisibility(View.VISIBLE);
            holder.daysTv.setText(noteDraft.getDays()+"天");
        }
        // The stored time is taken as epoch milliseconds.
        holder.timeTv.setText(simpleDateFormat.format(new Date(noteDraft.getTime())));
        // With no image, the image view becomes INVISIBLE, keeping its space, and the no-image
        // panel shows in its place.
        if(noteDraft.getImage()!=null) {
            holder.noImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(superActivity)
                    .load(noteDraft.getImage())
                    .placeholder(R.color.default_img).centerCrop().into(holder.imageView);
        }else{
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.noImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return noteDraftArrayList.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView titleTv;
        private TextView daysTv;
        private TextView timeTv;
        private ImageView imageView;
        private View noImageView;
        public Holder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.imageView);
            titleTv= (TextView) itemView.findViewById(R.id.titleTv);
            daysTv= (TextView) itemView.findViewById(R.id.daysTv);
            timeTv= (TextView) itemView.findViewById(R.id.timeTv);
            noImageView=itemView.findViewById(R.id.noImagePanel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition returns NO_POSITION while a row is being removed or laid
                    // out; the guard avoids indexing the list with it.
                    int position = getLayoutPosition();
                    if(position == RecyclerView.NO_POSITION){
                        return;
                    }
                    NoteDraft noteDraft=noteDraftArrayList.get(position);
                    // The draft is reopened with request code 100. Its comma-separated tags become
                    // an array, or null when absent, and a null day count becomes 0.
                    NoteInfoWriteActivity.startDraft(noteDraftsFragment,100,noteDraft.getRid(),
                            noteDraft.getImage(),noteDraft.getTags()==null?null:noteDraft.getTags().split(","),
                            noteDraft.getTitle(),noteDraft.getDays()==null?0:noteDraft.getDays(),noteDraft.getIntro(), noteDraft.getContent(),noteDraft.getId());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = getLayoutPosition();
                    if(position==RecyclerView.NO_POSITION){
                        // Returns true to consume the long press even when no dialog is shown.
                        return true;
                    }
                    final TextDialog textWithButtonsDialog = new TextDialog().create(superActivity);
                    textWithButtonsDialog.setTitle("删除此草稿？");
                    textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textWithButtonsDialog.dismiss();
                        }
                    });
                    textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // take the draft before it is removed from the list below
                            final NoteDraft draft = noteDraftArrayList.get(position);
                            // The database delete runs off the main thread; the list change below
                            // does not wait for it.
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... params) {
                                    NoteDraftHandler.deleteDraft(draft.getId());
                                    return null;
                                }
                            });
                            textWithButtonsDialog.dismiss();
                            // The item is removed and the same position reported to the
                            // RecyclerView, so the remaining rows animate up without a full
                            // rebind.
                            noteDraftArrayList.remove(position);
                            notifyItemRemoved(position);
                            // Deleting the last draft switches the fragment to its empty state.
                            if(noteDraftArrayList.size()==0){
                                noteDraftsFragment.showEmptyView();
                            }
                        }
                    });
                    return true;
                }
            });
        }
    }
}
