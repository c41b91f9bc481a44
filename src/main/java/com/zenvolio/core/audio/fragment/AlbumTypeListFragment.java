/*
 * Loads the full list of album types for the current iid once, when the activity is created, and
 * shows them in a three-column staggered grid. AlbumTypesAdapter reads from the same albumTypes
 * list that loadData refills, so one notifyDataSetChanged updates the grid. Tapping a tile opens
 * AlbumListActivity for that type. No paging or retry is done, and a failed or empty response
 * leaves the grid as it was.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumListActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumTypeListFragment extends SuperFragment {

    /**
     * This is the same list object the adapter holds, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<AlbumType> albumTypes = new ArrayList<>();
    private RecyclerView listView;
    private AlbumTypesAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_type_list, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onCreateView has set up the adapter that the response
        // handler notifies.
        loadData();
    }

    private void initView() {
        listView = (RecyclerView) rootView.findViewById(R.id.listView);
        adapter = new AlbumTypesAdapter(albumTypes);
        // Uses 3 columns stacked vertically, which matches the divide-by-3 in onBindViewHolder.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_TYPE_LIST);
        param.setResponseClazz(AlbumTypeListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        ApiRequest<AlbumTypeListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<AlbumTypeListResponse>(activity) {
                    @Override
                    public void onResponse(AlbumTypeListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Only a successful, non-empty answer replaces the types. An empty
                            // answer keeps whatever was shown before.
                            if (response.getData() != null && response.getData().size() > 0) {
                                albumTypes.clear();
                                albumTypes.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request, false);
    }

    class AlbumTypesAdapter extends RecyclerView.Adapter<AlbumTypesAdapter.ViewHolder> {

        /**
         * Refers to the same list as albumTypes. getItemCount reads this field, while
         * onBindViewHolder reads albumTypes directly.
         */
        private List newsList;

        public AlbumTypesAdapter(List newsList) {
            this.newsList = newsList;
        }

        @NonNull
        @Override
        public AlbumTypesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = layoutInflater.inflate(R.layout.item_album_type_list, parent, false);
            return new AlbumTypesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumTypesAdapter.ViewHolder holder, int position) {
            // The tile side is the screen width in pixels, minus 48, split across 3 columns. For
            // example, a width of 1080 gives (1080 − 48) / 3 = 344.
            float imageSize = (getContext().getResources().getDisplayMetrics().widthPixels - 48) / 3f;
            ViewGroup.LayoutParams params = holder.ivIcon.getLayoutParams();
            // Only the height is set, to the computed column width, so the icon box comes out
            // square across the column.
            params.height = (int) imageSize;
            holder.ivIcon.setLayoutParams(params);

            final AlbumType albumType = albumTypes.get(position);
            holder.tv.setText(albumType.getName());
            // The image URL is built for the computed size, and a default color is shown until the
            // image loads.
            Glide.with(activity).load(BaseUtils.transformImageUrl(albumType.getImage(), DeviceUtils.dip2px(imageSize), DeviceUtils.dip2px(imageSize))).placeholder(R.color.default_img).into(holder.ivIcon);

            holder.linearLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole tile is the click target, and the bound AlbumType is passed to
                    // AlbumListActivity.newIntent.
                    Intent intent = AlbumListActivity.newIntent(activity, albumType);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so it matches albumTypes after every refill.
            return newsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            ImageView ivIcon;
            LinearLayout linearLy;

            public ViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                linearLy = (LinearLayout) view.findViewById(R.id.linearLy);
            }
        }
    }
}
