/*
 * Fragment that lists search results from a SearchObj list and opens a detail screen matching each
 * result's type code. updateList only stores the list reference, and the inner adapter reads that
 * same field for counting, binding and clicks. The list must therefore be set before the view is
 * created, because getItemCount dereferences it. Taps route through onItemClick, which switches on
 * getType(); type codes with no case do nothing.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TrackDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SearchObj;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.information.activity.InformationDetailActivity;

import java.util.List;

public class GlobalSearchFragment extends Fragment {

    /**
     * Shared by the adapter and onItemClick; it is read live, so rows reflect whatever list was
     * last stored.
     */
    private List<SearchObj> objs;

    /**
     * Stores the reference only and notifies no adapter, so a new list shows only once the
     * RecyclerView rebinds or the view is recreated.
     */
    public void updateList(List<SearchObj> objs){
        this.objs = objs;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh adapter is created each time the view is built, so it picks up the latest objs
        // at that moment.
        View view = inflater.inflate(R.layout.fragment_global_search_item, container, false);
        RecyclerView re = (RecyclerView) view.findViewById(R.id.re);
        re.setAdapter(new MyRVAdapter());
        re.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    /**
     * 按搜索结果类型跳转
     */
    private void onItemClick(SearchObj obj) {
        // Case 1 parses the id with Long.valueOf outside any try block, so its id must be numeric.
        // Cases 5 to 10 catch NumberFormatException, log it and open nothing.
        switch (obj.getType()){
            case 1:
                // The ActivityInfo is built only to carry the id and title into the intent extras.
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.setTitle(obj.getTitle());
                activityInfo.setId(Long.valueOf(obj.getId()));
                activityInfo.setShareDesc(obj.getDesc());
                activityInfo.setPoster(obj.getImg());
                Intent intent1 = new Intent(getContext(), EventInfoActivity.class);
                intent1.putExtra("id", activityInfo.getId());
                intent1.putExtra("extra_title", activityInfo.getTitle());
                startActivity(intent1);
                break;
            case 2:
                // Types 2 and 3 open the same screen with mode 2 or 1, pass the id as a string and
                // use request code 0.
                OutdoorsDetailActivity.start(GlobalSearchFragment.this, 2, obj.getId(), obj.getTitle(), 0);
                break;
            case 3:
                OutdoorsDetailActivity.start(GlobalSearchFragment.this, 1, obj.getId(), obj.getTitle(), 0);
                break;
            case 4:
                // Information results pass the id unparsed, as a string extra.
                Intent intent = new Intent(getContext(), InformationDetailActivity.class);
                intent.putExtra("information_id", obj.getId());
                startActivity(intent);
                break;
            case 5:
                //活动
                try {
                    // This reuses the intent variable declared in case 4, which is in scope across
                    // the whole switch. Event results add the extra type 1, as type 4 rows do in
                    // JoinedActivitiesFragment.
                    intent = new Intent(getContext(), EventInfoActivity.class);
                    intent.putExtra("id", Long.parseLong(obj.getId()));
                    intent.putExtra("extra_title", obj.getTitle());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                //同行群
                try {
                    // The group id is parsed twice: once for apiCid and once to derive the chat
                    // channel id through ChatActivity.getClubChatChannelId.
                    Intent intent2 = new Intent(getContext(), CircleInfoActivity.class);
                    intent2.putExtra("apiCid",Long.parseLong(obj.getId()));
                    intent2.putExtra("channel_id",ChatActivity.getClubChatChannelId(Long.parseLong(obj.getId())));
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                // 行程
                try {
                    // Trip and goods results build their intents through each activity's newIntent
                    // factory, with the parsed long id.
                    long id = Long.parseLong(obj.getId());
                    startActivity(TripDetailActivity.newIntent(getContext(), id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                // mall
                try {
                    long id = Long.parseLong(obj.getId());
                    startActivity(GoodsDetailActivity.newIntent(getContext(), id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 9:
                // route
                try {
                    // Route and track results both pass the parsed id as a long "id" extra.
                    long id = Long.parseLong(obj.getId());
                    Intent intent2 = new Intent(getContext(), RouteDetailActivity.class);
                    intent2.putExtra("id",id);
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;


            case 10:
                // track
                try {
                    long id = Long.parseLong(obj.getId());
                    Intent intent2 = new Intent(getContext(), TrackDetailActivity.class);
                    intent2.putExtra("id",id);
                    startActivity(intent2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Inner, non-static adapter, so it reads the fragment's objs field and calls its onItemClick
     * directly.
     */
    class MyRVAdapter extends RecyclerView.Adapter<MyRVAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_global_search, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            // Every row shows its title. Concatenating with "" turns a null desc into the text
            // "null", while desc2 is set as given.
            holder.search_theme.setText(objs.get(position).getTitle());
            holder.search_theme.setVisibility(View.VISIBLE);
            // Images load with the fragment's context, center-cropped, with a placeholder colour
            // shown until the load finishes.
            Glide.with(getContext()).load(objs.get(position).getImg()).placeholder(R.color.default_img).centerCrop().into(holder.search_img);
            holder.search_more.setText("" + objs.get(position).getDesc());
            holder.search_desc.setText(objs.get(position).getDesc2());
            // The click looks up objs by the bound position at tap time, so it uses the list
            // currently stored in the field.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(objs.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Throws NullPointerException if updateList was never called before layout.
            return objs.size();
        }

        public class VH extends RecyclerView.ViewHolder{

            private final ImageView search_img;
            private final TextView search_theme;
            private final TextView search_more;
            private final TextView search_desc;

            public VH(View view) {
                super(view);
                search_img = (ImageView)view. findViewById(R.id.search_img);
                search_theme = (TextView)view. findViewById(R.id.search_theme);
                search_more = (TextView)view. findViewById(R.id.search_more);
                search_desc = (TextView)view. findViewById(R.id.search_desc);
            }
        }
    }
}
