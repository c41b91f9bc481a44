/*
 * Lists audio items ten per page: the recommended list from Url.AUDIO_RECOMMEND_LIST when type is
 * 1, or the items of one album from Url.AUDIO_LIST when type is 2. Any other type loads nothing.
 * type, albumId and canPlay must be set before onActivityCreated starts the first load, because
 * loadData reads them when it builds each request. Later pages load when onScroll reaches the end
 * of the list, and refresh() starts again from page one. Each request takes a sequence number so
 * that only the reply to the latest request changes the list, the page number or the footer. Each
 * row shows a play or pause icon read from AudioUtils, and playback depends on canPlay.
 */
package com.zenvolio.core.audio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioListResponse;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：语音推荐列表
 */

public class AudiosRecommendFragment extends SuperFragment {

    /**
     * type=1为推荐（audioRecommendList），=2为单个 专辑内（audioList）
     */
    private int type;


    /**
     * Built without a Looper, so it posts to the looper of the thread that creates the fragment.
     * It redraws the rows 700 ms after a play or pause tap.
     */
    private Handler handler = new Handler();

    private ListView listView;

    private AudiosRecommendAdapter adapter;

    /**
     * Shared by the adapter, the item click and the row play button. Replies clear it on page one
     * and add to it on later pages.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<>();

    private int pageNumber = 1;

    /**
     * Number of the latest list request; replies to older requests are ignored.
     */
    private int requestSeq;

    private LoadingFooter loadingFooter;

    //专辑id
    private long albumId;
    /**
     * When false, an item tap shows a toast and the row play button does nothing.
     */
    private boolean canPlay;
    
    public void setType(int type) {
        this.type = type;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audios_recommend, container, false);
        initView();
        return rootView;
    }
    /**
     * Going back to page one makes the reply replace the list. Because loadData takes a new
     * sequence number, any older reply still in flight is dropped.
     */
    public void refresh(){
        pageNumber=1;
        loadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. type, and albumId when type is 2, must be set by now.
        loadData();
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new AudiosRecommendAdapter();
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canPlay){
                    Intent intent = AudioPlayerActivity.newIntent(activity, audioInfoList, position);
                    activity.startActivity(intent);
                }else {
                    BaseUtils.showToast(activity,"购买后才能收听");
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer included, is on screen. This also holds while
                // the list is short enough to fit on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading blocks duplicate requests while onScroll keeps firing, and TheEnd
                    // stops fetching after the last page.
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

    private void getAudioList() {
        // 读取推荐单个 专辑内 语音
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.AUDIO_LIST);
        // Incremented before sending and captured by both callbacks, so they can tell whether a
        // newer request was sent. For example, a scroll sends page 2 as seq 4 and refresh() then
        // sends seq 5. When the page 2 reply arrives, 4 != 5, so it returns without adding to the
        // list that the seq 5 reply will rebuild.
        final int seq = ++requestSeq;
        apiParam.setResponseClazz(AudioListResponse.class);
        apiParam.putParam("iid", BaseApplication.getCurrentIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        // Only this album request sends albumId. The recommended request leaves it out.
        apiParam.putParam("albumId", albumId);
        ApiRequest apiRequest = new ApiRequest<AudioListResponse>(apiParam,
                new MyResponseListener<AudioListResponse>(activity) {
                    @Override
                    public void onResponse(AudioListResponse response) {
                        super.onResponse(response);
                        // A stale reply returns before it touches the list, pageNumber or the
                        // footer. pageNumber is read from the field, so this check is what keeps
                        // it in step with the reply.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // Page one replaces the list, which is how refresh() drops the old
                            // rows.
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                // A full page of ten may have more behind it. For example, an
                                // album of 14 loads page 1 with 10 items, moving pageNumber to 2
                                // with the footer Idle, then page 2 with 4 items, which sets
                                // TheEnd and leaves 14 rows.
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A reply that is not a success changes nothing but the footer, which
                            // goes back to Idle so a later scroll retries the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // Errors from superseded requests are ignored too, so they cannot reset the footer
                // that the current request is using.
                if (seq != requestSeq) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Idle, 500l);
            }
        });
        activity.executeRequest(apiRequest,false);
    }

    private void getRemcommedAudioList() {
        // 读取推荐的语音
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.AUDIO_RECOMMEND_LIST);
        // Uses the same counter as getAudioList, so a request of either kind makes every earlier
        // one stale.
        final int seq = ++requestSeq;
        apiParam.setResponseClazz(AudioListResponse.class);
        apiParam.putParam("iid", BaseApplication.getCurrentIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        ApiRequest apiRequest = new ApiRequest<AudioListResponse>(apiParam,
                new MyResponseListener<AudioListResponse>(activity) {
                    @Override
                    public void onResponse(AudioListResponse response) {
                        super.onResponse(response);
                        if (seq != requestSeq) {
                            return;
                        }
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                audioInfoList.clear();
                            }
                            // Handled as in getAudioList: a full page of 10 advances pageNumber,
                            // and fewer or none sets TheEnd.
                            if (response.getData() != null && response.getData().size() > 0) {
                                if (response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                    pageNumber++;
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                                }
                                audioInfoList.addAll(response.getData());
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500l);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                if (seq != requestSeq) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Idle, 500l);
            }
        });
        activity.executeRequest(apiRequest,false);
    }
    private void loadData() {
        // 按类型读取推荐语音或单个专辑内语音
        if (1==type){
            getRemcommedAudioList();
        }else if (2==type){
            getAudioList();
        }
    }


    /**
     * Caches a row's views and stores itself as that view's tag in its constructor, so a recycled
     * row gets it back through getTag instead of looking each view up again.
     */
    class Holder {
        public View rlPlay;
        public ImageView ivPlayState, ivImage;
        public TextView tvTitle, tvDuration, tvCreateTime;

        public Holder(View view) {
            view.setTag(this);
            rlPlay = view.findViewById(R.id.rlPlay);
            ivPlayState = (ImageView) view.findViewById(R.id.ivPlayState);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);
        }
    }

    /**
     * Reads straight from the fragment's audioInfoList, so calling notifyDataSetChanged after each
     * change to that list is what keeps the rows in step.
     */
    class AudiosRecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return audioInfoList.size();
        }

        @Override
        public AudioInfo getItem(int position) {
            return audioInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.item_audios_recommend_list, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // holder is assigned twice above, so the click listener cannot capture it; this final
            // copy can.
            final Holder finalHolder = holder;

            final AudioInfo item = getItem(position);
            holder.tvTitle.setText(item.getName());
            holder.tvDuration.setText(CommonDateUtils.getMediaTimeByMilliseconds(item.getDur()));
            // This view shows the play count followed by "次", not a creation time.
            holder.tvCreateTime.setText(item.getPlayTimes() + "次");

            // The icon is chosen on every bind, so a recycled row never keeps the icon of the item
            // it showed before.
            if (AudioUtils.isAudioIsPlaying(item.getId(), item.getType())) {
                holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
            } else {
                holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
            }

            // A new listener is set on each bind. It captures this row's item and position and
            // replaces the one left from the row's previous item.
            holder.rlPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without canPlay the tap is ignored with no message, unlike the item click,
                    // which shows a toast.
                    if (canPlay){
                        if (AudioUtils.isAudioIsPlaying(item.getId(), item.getType())) {
                            // 292: 暂停当前播放
                            AudioUtils.sendBroadcastToService(activity, 292);
                            // The icon flips at once, and the delayed redraw below then sets every
                            // row from AudioUtils again.
                            finalHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
                        } else {
                            // Hands the whole list and this position to
                            // AudioUtils.playAudioInList.
                            AudioUtils.playAudioInList(activity, audioInfoList, position);
                            finalHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
                        }

                        // After 700 ms every row is rebound, so the icons of the other rows are
                        // also read again from AudioUtils.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 700);
                    }
                }
            });

            // Glide.with on the fragment ties the load to the fragment's lifecycle, and loading
            // into a recycled ImageView replaces any earlier load aimed at it. The thumbnail URL
            // asks for 56 dp converted to pixels on both sides, and the image is cropped to a
            // circle, with a placeholder shown until it arrives.
            Glide.with(AudiosRecommendFragment.this)
                    .load(BaseUtils.transformImageUrl(item.getThumb(),
                            DeviceUtils.dip2px(56),
                            DeviceUtils.dip2px(56)))
                    .placeholder(R.drawable.default_circle_img)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(holder.ivImage);
            return convertView;
        }
    }

}
