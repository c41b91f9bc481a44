/*
 * Shows recommended users and clubs in a three-column grid, each group headed by a full-width
 * title row, and lets the user toggle which ones are selected. setData stores both lists, marks
 * every id as selected in userIds and clubIds, and refreshes the adapter. Tapping an avatar flips
 * its marker and adds or removes that id. The adapter's position math assumes the order [user
 * title, users..., club title, clubs...], with the user block left out when that list is null or
 * empty. The caller supplies the confirm button's action through setListener.
 */
package com.zenvolio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户/部落的对话框
 */
public class RecommendDialog extends Dialog {

    /**
     * View-type ids returned by getItemViewType; the span lookup makes TITLE_TYPE rows take all
     * three columns.
     */
    private final int TITLE_TYPE = 1;
    private final int CONTENT_TYPE = 2;

    private Context context;
    private View contentView;
    private LayoutInflater layoutInflater;
    private RecyclerView remGrid;
    private TextView remTitle;
    private TextView remSure;
    private RecommendAdapter adapter;
    private float widthScale = 0.9f;
    private List<UserRole> userRoles;
    private List<Club> clubs;
    /**
     * Ids of the selected entries; setUser and setClub keep each id at most once.
     */
    private List<Long> userIds;
    private List<Long> clubIds;

    public RecommendDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView(context);
        userIds = new ArrayList<>();
        clubIds = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Sizes the window to 90% of the display width in pixels, with the height wrapping the
        // content.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }

    private void initView(Context context) {
        layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_recommend_list_v2, null);
        remGrid = (RecyclerView) contentView.findViewById(R.id.rem_grid);
        remTitle = (TextView) contentView.findViewById(R.id.rem_title_tv);
        remSure = (TextView) contentView.findViewById(R.id.rem_sure_tv);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        remGrid.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter();
        remGrid.setAdapter(adapter);
        // With 2 users and 4 clubs, positions 0 and 3 are titles and span 3 columns, while
        // positions 1-2 and 4-7 each take one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int viewType = adapter.getItemViewType(position);
                    if (viewType == TITLE_TYPE)
                        return 3;
                    else
                        return 1;
                }
                return 1;
            }

        });
        contentView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogTitle(String title) {
        remTitle.setText(title);
        remTitle.getPaint().setFakeBoldText(true);

    }

    /**
     * Both id lists are cleared and refilled from the new data, so every recommended entry starts
     * out selected; null lists are allowed and contribute nothing.
     */
    public void setData(List<UserRole> userRoles, List<Club> clubs) {
        this.userRoles = userRoles;
        this.clubs = clubs;
        userIds.clear();
        clubIds.clear();
        if(userRoles!=null) {
            for (UserRole userRole : userRoles) {
                setUser(userRole.getId(), true);
            }
        }
        if(clubs!=null) {
            for (Club club : clubs) {
                setClub(club.getId(), true);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(View.OnClickListener listener) {
        remSure.setOnClickListener(listener);
    }

    /**
     * Adding skips an id that is already present. Because id is a Long, remove deletes that value
     * rather than an element at an index.
     */
    private void setClub(Long id, boolean isAdd) {
        if (isAdd) {
            if (!clubIds.contains(id)) {
                clubIds.add(id);
            }
        } else {
            clubIds.remove(id);
        }
    }

    private void setUser(Long id, boolean isAdd) {
        if (isAdd) {
            if (!userIds.contains(id)) {
                userIds.add(id);
            }
        } else {
            userIds.remove(id);
        }
    }

    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only TITLE_TYPE and CONTENT_TYPE are produced by getItemViewType, so each call
            // matches one of the two cases.
            RecyclerView.ViewHolder vh = null;
            switch (viewType) {
                case TITLE_TYPE:
                    View titleView = layoutInflater.inflate(R.layout.list_item_recommend_title, parent, false);
                    vh = new TitleViewHolder(titleView);
                    break;
                case CONTENT_TYPE:
                    View contentView = layoutInflater.inflate(R.layout.list_item_recommend, parent, false);
                    vh = new ContentViewHolder(contentView);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                // Position 0 gets the user heading when users exist; any other title row,
                // including position 0 when there are no users, gets the club heading.
                if(userRoles!=null&&userRoles.size()>0&&position == 0) {
                    holder.onBindViewHolder("推荐用户");
                } else {
                    holder.onBindViewHolder("推荐圈子");
                }
            } else if (viewHolder instanceof ContentViewHolder) {
                ContentViewHolder holder = (ContentViewHolder) viewHolder;
                // Without users, the club title is at position 0, so clubs start at index position
                // - 1.
                if(userRoles==null||userRoles.size()==0){
                    holder.onBindViewHolder(clubs.get(position-1),context);
                } else {
                    // With 2 users, positions 1-2 map to users 0-1, position 3 is the club title,
                    // and position 4 maps to club 4 - 2 - 2 = 0.
                    if (position > userRoles.size()) {
                        holder.onBindViewHolder(clubs.get(position - userRoles.size() - 2), context);
                    } else {
                        holder.onBindViewHolder(userRoles.get(position - 1),context);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The second title sits right after the user block, at userRoles.size() + 1, and only
            // when there are users.
            if(position==0||(userRoles!=null&&userRoles.size()>0&&userRoles.size()+1==position)){
                return TITLE_TYPE;
            }
            return CONTENT_TYPE;
        }

        @Override
        public int getItemCount() {
            // Each non-empty list adds its own size plus one title row; e.g. 2 users and 4 clubs
            // give 3 + 5 = 8 rows.
            int size = 0;
            if(userRoles!=null&&userRoles.size()>0){
                size += userRoles.size()+1;
            }
            if(clubs!=null&&clubs.size()>0){
                size += clubs.size()+1;
            }
            return size;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTv = (EmojiconTextView) itemView.findViewById(R.id.title_tv);
        }

        public void onBindViewHolder(String title) {
            titleTv.setText(title);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView itemIv, itemSelIv;
        TextView itemNameTv;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            itemSelIv = (ImageView) itemView.findViewById(R.id.item_sel);
            itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
        }

        /**
         * Loads the avatar resized to avatar_size_normal in both dimensions and cropped to a
         * circle. Because holders are recycled, the marker is set from userIds on every bind
         * rather than kept in the view.
         */
        public void onBindViewHolder(final UserRole userRole, Context context) {
            Glide.with(context).load(BaseUtils.transformImageUrl(userRole.getImgPath(), context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(context)).into(itemIv);
            itemNameTv.setText(userRole.getNickname());
            itemSelIv.setSelected(userIds.contains(userRole.getId()));
            itemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the marker first, then records the new state, so the id list and what
                    // is shown stay in step.
                    itemSelIv.setSelected(!itemSelIv.isSelected());
                    setUser(userRole.getId(), itemSelIv.isSelected());
                }
            });
        }
        /**
         * Works like the user bind, but reads and updates clubIds and shows the club name.
         */
        public void onBindViewHolder(final Club club, Context context) {
            Glide.with(context).load(BaseUtils.transformImageUrl(club.getImgPath(), context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(context)).into(itemIv);
            itemNameTv.setText(club.getClubName());
            itemSelIv.setSelected(clubIds.contains(club.getId()));
            itemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemSelIv.setSelected(!itemSelIv.isSelected());
                    setClub(club.getId(), itemSelIv.isSelected());
                }
            });
        }
    }

}
