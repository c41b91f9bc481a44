/*
 * Shows a paged list of albums, with the list kind chosen by the from field. Values 1 and 2 load
 * the user's own albums, 4 loads from Url.ALBUM_SUBS_LIST, and any other value loads albums
 * filtered by albumType, with banners above. onActivityCreated loads the first page, and scrolling
 * to the end of the ListView loads each further page. LoadingFooter state works as a lock so only
 * one page request runs at a time. Pages accumulate in albumList, which AlbumListAdapter renders.
 * When from is 1, each row also offers edit and delete. When from is 2, tapping a row broadcasts
 * the chosen album instead of opening its detail screen.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumCreateActivity;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumListResponse;
import com.zenvolio.core.audio.bean.response.MyAlbumListResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends SuperFragment {


    /**
     * Holds every album loaded so far, in page order, and is the adapter's data. The ListView row
     * for index i is at position i + 1 because of the banner header.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * Holds the next page to request, starting at 1. A response only advances it when it returns a
     * full page of 10, so a short page is never skipped.
     */
    private int pageNumber = 1;
    private LoadingFooter loadingFooter;
    private ListView listView;
    private AlbumListAdapter adapter;
    /**
     * Sent as typeId by loadAlbumList only; the other two loaders ignore it.
     */
    private long albumType;
    /**
     * Chooses the endpoint in loadData, the row layout in getView, and what a row click does. Set
     * it through setFrom before the fragment's view is created so the first load and first rows
     * use it.
     */
    private int from;
    /**
     * 广告banner条
     */
    private List<ArticleBanner> banners = new ArrayList<>();
    private AdvPager pager;
    /**
     * Holds the albumList index of the row whose edit button was tapped last, so onActivityResult
     * knows which entry to replace.
     */
    private int currentEditPosition;

    public AlbumListFragment() {
    }

    /**
     * Appends a single album to the end of the list. It must be called after onCreateView, because
     * adapter is only created in initView.
     */
    public void addAlbum(Album album) {
        if (album != null) {
            albumList.add(album);
            adapter.notifyDataSetChanged();
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setAlbumType(long albumType) {
        this.albumType = albumType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
        // initView runs before the view is returned, so loadingFooter, pager and adapter all exist
        // by the time onActivityCreated starts loading.
        initView();
        return rootView;
    }


    /**
     * Requests one page of 10 from Url.ALBUM_SUBS_LIST for the current iid and role. It uses the
     * same paging rules as loadMyAlbumList.
     */
    private void loadAlbumSubsList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_SUBS_LIST);
        param.setResponseClazz(MyAlbumListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<MyAlbumListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {
                    @Override
                    public void onResponse(MyAlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // On page 1 the old rows are dropped first, so a reload replaces the
                            // list instead of appending to it.
                            if (pageNumber == 1) {
                                albumList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A full page of 10 suggests there may be more. Setting the footer
                                // to Idle lets the next scroll to the end load pageNumber + 1. For
                                // example, page 1 with 10 items moves pageNumber to 2.
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    // A short page, such as 3 items, marks the end. onScroll then
                                    // stops requesting, and pageNumber stays where it was.
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed result puts the footer back to Idle, so the same page is
                            // requested again at the next scroll to the end.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors also free the footer, passing 500, so the same pageNumber
                        // can be retried.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                });
        activity.executeRequest(request, false);
    }

    /**
     * Looks through the current role's interest modules and returns the id of the first one whose
     * type is 17. It returns 0 when none matches.
     */
    private int getModuleId() {
        List<ArticleModule> modules = BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterest().getModules();
        for (ArticleModule articleModule : modules) {
            if (articleModule.getModuleType() == 17) {
                return articleModule.getModuleId();
            }
        }
        return 0;
    }

    /**
     * Loads one page of albums for albumType, together with the banner list. Page 1 also rebuilds
     * the banner header above the albums.
     */
    private void loadAlbumList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_LIST);
        param.setResponseClazz(AlbumListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("typeId", albumType);
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("queryKey", "");
        // Computed again on every page request, from activity.getBindIid(), whereas iid and rid
        // come from BaseApplication.getCurrentIid().
        param.putParam("moduleId", getModuleId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<AlbumListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<AlbumListResponse>(activity) {
                    @Override
                    public void onResponse(AlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // Banners are only read from page 1. Later pages leave the header as
                            // it is.
                            if (pageNumber == 1) {
                                albumList.clear();
                                banners.clear();
                                // getT2 carries the banners and getT1 carries the albums in this
                                // response type.
                                banners = response.getT2();
                                if (banners != null && banners.size() > 0) {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(true);
                                    if (albumList != null && albumList.size() > 0) {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                                    } else {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    pager.startRoll();
                                } else {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(false);
                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                            }

                            // Uses the same paging rules as the other loaders: 10 or more items
                            // means Idle and the next page, fewer or none means TheEnd.
                            if (response.getT1() != null && response.getT1().size() > 0) {
                                if (response.getT1().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(response.getT1());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                });
        activity.executeRequest(request, false);
    }

    private void loadMyAlbumList() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ALBUM_LIST_MY);
        param.setResponseClazz(MyAlbumListResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest<MyAlbumListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<MyAlbumListResponse>(activity) {
                    @Override
                    public void onResponse(MyAlbumListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                albumList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                albumList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                });
        activity.executeRequest(request, false);
    }

    /**
     * Routes to the endpoint for the current from value. Both the first load and every
     * scroll-triggered load come through here, so all three loaders share pageNumber and the
     * footer.
     */
    private void loadData() {
        if (from == 1 || from == 2) {
            loadMyAlbumList();
        } else if (from == 4) {
            loadAlbumSubsList();
        } else {
            loadAlbumList();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer is set to Loading before the request, so any onScroll callback that reaches
        // the end while page 1 is still pending returns early instead of sending a second request.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    private void initView() {
        // The footer and banner pager are created in code and added to the ListView as footer and
        // header views below.
        loadingFooter = new LoadingFooter(activity);
        pager = new AdvPager(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AlbumListAdapter();
        listView.setAdapter(adapter);
        // With one header, ListView positions are offset by one from albumList indexes, which
        // onItemClick accounts for.
        listView.addHeaderView(pager);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer views are not albums
                if (position < 1 || position > albumList.size()) {
                    // With 3 albums, positions 1 to 3 are albums, 0 is the banner header and 4 is
                    // the footer.
                    return;
                }
                // Position 1 maps to albumList index 0.
                Album album = albumList.get(position - 1);
                if (album != null) {
                    if (from == 2) {
                        // When from is 2, the chosen album is sent as JSON under data_album in a
                        // local broadcast with action action_album_choose, and no detail screen is
                        // opened.
                        Intent intent = new Intent("action_album_choose");
                        intent.putExtra("data_album", MyGsonUtils.toJson(album));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        startActivity(AlbumDetailActivity.newIntent(activity, album.getId()));
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is true once the last adapter item, which is the footer, is on screen. It
                // is also true whenever every item fits on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading means a request is already pending, and TheEnd means the last page
                    // has been reached. In both cases no new request is sent.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
    }


    /**
     * Draws each album row from albumList. The header and footer views are added by ListView
     * itself and are not counted in getCount.
     */
    class AlbumListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Album getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                // The layout is picked only when a row is first inflated. Recycled rows keep the
                // layout they were created with.
                if (from == 2) {
                    convertView = layoutInflater.inflate(R.layout.item_album_list_choose, parent, false);
                } else {
                    convertView = layoutInflater.inflate(R.layout.item_album_list, parent, false);
                }
                holder = new Holder(convertView);
            } else {
                // Holder stored itself as the view's tag when the row was created, so a recycled
                // row gives its Holder back here.
                holder = (Holder) convertView.getTag();
            }
            final Album album = getItem(position);
            holder.tvTitle.setText(album.getTitle());
            holder.tvDesc.setText(album.getTypeName());
            // Shows the album's audio count followed by the suffix 段声音, and the play count
            // followed by 次.
            holder.tvAudiosNumber.setText(album.getNum() + "段声音");
            holder.tvAudiosPlayTimes.setText(album.getPlayTimes() + "次");
            // The image URL is requested at the pixel size for 100 × 66.7 dp, cropped to fill, and
            // drawn with 4 dp rounded corners. A default color shows while it loads.
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(album.getImage(), DeviceUtils.dip2px(100), DeviceUtils.dip2px(66.7f)))
                    .centerCrop()
                    .placeholder(R.color.default_img)
                    .bitmapTransform(new RoundedCornersTransformation(getContext(), DeviceUtils.dip2px(4)))
                    .into(holder.ivAlbum);

            /**
             * 如果是我创建的专辑
             */
            if (from == 1) {
                // Only own-album rows show the edit block, and only they get the update time and
                // the edit and delete listeners.
                holder.llEditLayout.setVisibility(View.VISIBLE);
                holder.tvCreateTime.setText("创建时间：" + CommonDateUtils.MD_FORMAT.format(album.getUpdateTime()));

                // When secrecy type is 1, the row shows no icon. Any other value puts the lock
                // icon to the left of the time. Both branches set the icon, because recycled rows
                // may carry the icon from an earlier album.
                if (album.getSecrecyType() == 1) {
                    holder.tvCreateTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.tvCreateTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broadcast_icon_lock, 0, 0, 0);
                }

                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is stored before the editor starts, and onActivityResult
                        // uses it to put the edited album back in the same row.
                        currentEditPosition = position;
                        // Opens the editor in mode 1 with this album, using request code 100,
                        // which onActivityResult checks.
                        startActivityForResult(AlbumCreateActivity.newIntent(activity, 1, album), 100);
                    }
                });

                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting always goes through a confirmation dialog first.
                        alert(album);
                    }
                });
            }

            return convertView;
        }
    }

    private void alert(final Album album) {
        // Builds a two-button confirmation dialog. Cancel only closes it. Confirm, shown in red,
        // closes it and then calls deleteAlbum.
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setTitle("确定删除？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteAlbum(album);
            }
        }, getResources().getColor(R.color.red));
    }

    private void deleteAlbum(final Album album) {
        // Sends the album id to Url.ALBUM_DEL. On success the album is removed from the list in
        // memory, so no reload is needed.
        ApiParam param = new ApiParam(Url.ALBUM_DEL, AbstractResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("id", album.getId());
        executeRequest(new ApiRequest(param,
                new MyResponseListener<AbstractResponse>(activity) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The album is removed by object equality rather than by position, so
                            // the right row goes even if the list has shifted since the dialog
                            // opened.
                            albumList.remove(album);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 100, the edit flow, changes the list.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 100) {
                // The edited album comes back as JSON in the album extra and is decoded with Gson.
                Album album = MyGsonUtils.gson.fromJson(data.getStringExtra("album"), Album.class);
                // Removing at the stored index and then inserting at the same index swaps in the
                // edited album without moving the other rows.
                albumList.remove(currentEditPosition);
                albumList.add(currentEditPosition, album);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the row's child views, so getView can fill a recycled row without calling findViewById
     * again.
     */
    class Holder {
        public ImageView ivAlbum;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvAudiosNumber;
        public TextView tvAudiosPlayTimes;
        public View llEditLayout;
        public TextView tvCreateTime;
        public TextView tvDelete;
        public TextView tvEdit;

        public Holder(View view) {
            // The tag is set first so that getView can get this Holder back from a recycled
            // convertView.
            view.setTag(this);
            ivAlbum = (ImageView) view.findViewById(R.id.ivAlbum);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvAudiosNumber = (TextView) view.findViewById(R.id.tvAudiosNumber);
            tvAudiosPlayTimes = (TextView) view.findViewById(R.id.tvAudiosPlayTimes);
            llEditLayout = view.findViewById(R.id.llEditLayout);
            tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
            tvDelete = (TextView) view.findViewById(R.id.tvDelete);
            tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        }
    }
}
