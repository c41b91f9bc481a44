/*
 * Shows the current user role's collected items (text, image, voice, video, location, article and
 * card entries) in a pull-to-refresh list, first from a local database cache and then from the
 * server. onCreate reads the launch extras, builds the list and starts a background read of the
 * cache. When that read finishes, it requests the newest server page, which replaces both the
 * on-screen rows and the cached rows. Scrolling to the bottom asks for older pages by collect
 * time, and pull-to-refresh starts again from the newest page. Taps open a viewer, player or
 * detail screen, or in pick mode (from 2) return the tapped item to the caller; long-press deletes
 * an item on the server and reports a running deletion count as the result.
 */
package com.zenvolio.core.collect.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.handler.CollectHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.collect.Collect;
import com.zenvolio.core.network.restful.api.request.collect.CollectDelParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectGetParam;
import com.zenvolio.core.network.restful.api.request.collect.CollectGetResponse;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for reaching the last row, which loads the next older page, and for
 * pull-down refresh, which loads the first page again.
 */
public class FavoriteActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView ptrCollectListView;
    /**
     * Backs the adapter and both click listeners; indices into it are list positions minus the
     * list's header count. The cache task fills it, the first server page clears and refills it,
     * and later pages append to it.
     */
    private List<CollectBean> collectBeanList = new ArrayList<>();
    private LoadingFooter loadingFooter;
    /**
     * Player for the voice item now playing, or null; it is replaced on each start and released on
     * completion, on error and in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Animated icon of the voice row last tapped; startPlayMedia drives it, so it must be set
     * before any playback starts, including playback that resumes after a download.
     */
    private VoiceImageView imgVoice;

    /**
     * Number of items deleted successfully while this screen is open, sent back as the count
     * extra.
     */
    private int deleteCount;
    /**
     * Created on the first successful delete and then reused, so the result always carries the
     * latest count.
     */
    private Intent backIntent;
    // 2: opened to pick a collect item to send into the current chat
    private int from = 1;

    /**
     * True until the first successful server page after launch or after a refresh is handled;
     * while it is true, that page clears the list and overwrites the local cache.
     */
    private boolean isFirst = true;

    /**
     * Holds the last started background task, either the cache read or the cache rewrite, so
     * onDestroy can cancel it.
     */
    private AsyncTask localDateLoadTask;

    /**
     * Content type filter taken from the type extra; 0 sends no filter.
     */
    private int contentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setAppBarTitle("收藏");

        // from defaults to 1, and only 2 changes behaviour: voice items are hidden, there is no
        // long-press delete, and a tap returns the item.
        from = getIntent().getIntExtra("from", 1);
        contentType = getIntent().getIntExtra("type",0);
        initView();
        // The network load is started from the cache task's onPostExecute, not here, so cached
        // rows always reach the list before the first server page clears them.
        loadLocalCollectData();
    }

    /**
     * Wires the list: a footer for paging state, refresh and last-item callbacks, the shared
     * adapter and, outside pick mode, long-press delete.
     */
    private void initView() {
        ptrCollectListView = (PullToRefreshListView) findViewById(R.id.collect_list);
        ptrCollectListView.setOnItemClickListener(itemClickListener);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter; older platform ListViews accept footers only in
        // that order.
        ptrCollectListView.getRefreshableView().addFooterView(loadingFooter.getView());
        ptrCollectListView.setOnRefreshListener(this);
        ptrCollectListView.setOnLastItemVisibleListener(this);
        ptrCollectListView.setAdapter(adapter);

        // Pick mode (from 2) gets no long-press handler, so items cannot be deleted while choosing
        // one to send.
        if (from != 2)
            ptrCollectListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Builds a one-item dialog whose single text view triggers deletion when
                    // clicked.
                    final Dialog dialog = new Dialog(FavoriteActivity.this, R.style.MyDialog);
                    TextView tvDelete = new TextView(getApplicationContext());
                    tvDelete.setTextColor(getResources().getColor(R.color.black));
                    tvDelete.setGravity(Gravity.CENTER);
                    tvDelete.setText("删除");
                    tvDelete.setBackgroundResource(R.drawable.dialog_bg);
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View ve) {
                            dialog.dismiss();
                            // The position counts the pull-to-refresh header rows, so the header
                            // count is subtracted; with one header, long-pressing position 3
                            // deletes collectBeanList index 2.
                            CollectBean bean = collectBeanList.get(position - ptrCollectListView.getRefreshableView().getHeaderViewsCount());
                            deleteCollect(bean);
                        }
                    });
                    tvDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.67f);
                    // The text view is 50 dp high and fills the dialog's width.
                    dialog.setContentView(tvDelete, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(50f)));
                    // The dialog window is 80% of the screen width, e.g. 864 px on a 1080 px wide
                    // screen.
                    dialog.getWindow().setLayout((int) (BaseUtils.getScreenInfo(FavoriteActivity.this).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialog.show();
                    // Returning true consumes the long press, so the normal item click does not
                    // also fire.
                    return true;
                }
            });
    }

    /**
     * Runs after each successful delete: it increments deleteCount and sets RESULT_OK with it, so
     * after two deletions the caller receives count 2 whenever this screen finishes.
     */
    private void setBackResult() {
        if (backIntent == null) backIntent = new Intent();
        deleteCount++;
        backIntent.putExtra("count", deleteCount);
        setResult(RESULT_OK, backIntent);
    }

    /**
     * Reads the cached collects for the current role off the main thread, converts them to
     * CollectBean rows, then starts the first network load.
     */
    private void loadLocalCollectData() {
        localDateLoadTask = new AsyncTask<Object, Object, ArrayList<CollectBean>>() {
            @Override
            protected ArrayList<CollectBean> doInBackground(Object[] params) {
                // Each cached row stores a Collect as Gson JSON under the role's id; if nothing is
                // cached, the bean list is empty and the screen just waits for the network.
                List<LocalCollect> list = CollectHandler.getCollects(BaseApplication.getCurrentUserRole(bindIid).getId());
                ArrayList<Collect> collects = new ArrayList<>();
                ArrayList<CollectBean> bean = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (LocalCollect localCollect : list) {
                        collects.add(MyGsonUtils.gson.fromJson(localCollect.getCollect(), Collect.class));
                    }
                }
                CollectBean collectBean;
                for (Collect collect : collects) {
                    // In pick mode (from 2) voice items (type 3) are skipped, so they can never be
                    // sent from here.
                    if (from == 2 && collect.getType() == 3) continue;
                    collectBean = new CollectBean();
                    collectBean.setId(collect.getCollectId());
                    collectBean.setCollectTime(collect.getCollectTime());
                    collectBean.setCreatorHeadImg(collect.getCreatorHeadImg());
                    collectBean.setCreatorName(collect.getCreatorName());
                    collectBean.setType(collect.getType());
                    try {
                        // content is a JSON string whose keys depend on the type; optString and
                        // optInt return default values for missing keys instead of throwing.
                        JSONObject jsonObject = new JSONObject(collect.getContent());
                        switch (collect.getType()){
                            case 1:
                                collectBean.setText(jsonObject.optString("text"));
                                break;
                            case 2:
                                collectBean.setImageUrl(jsonObject.optString("imageUrl"));
                                break;
                            case 3:
                                collectBean.setVoiceUrl(jsonObject.optString("voiceUrl"));
                                collectBean.setVoiceLength(jsonObject.optInt("voiceLength"));
                                break;
                            case 4:
                                collectBean.setVideoImageUrl(jsonObject.optString("videoImageUrl"));
                                collectBean.setVideoLength(jsonObject.optInt("videoLength"));
                                collectBean.setVideoUrl(jsonObject.optString("videoUrl"));
                                break;
                            case 8:
                                // Article items come in two shapes: fields at the top level, or
                                // fields nested under articleString. isNull is true both when the
                                // key is absent and when it holds JSON null.
                                if (jsonObject.isNull("articleString")) {
                                    collectBean.setArticle_id(jsonObject.optString("article_id"));
                                    collectBean.setArticle_thumbnail(jsonObject.optString("article_thumbnail"));
                                    collectBean.setArticle_title(jsonObject.optString("article_title"));
                                    collectBean.setIname(jsonObject.optString("interest_name"));
                                } else {
                                    // If articleString is present but is not an object,
                                    // getJSONObject throws, and the catch below leaves the article
                                    // fields unset.
                                    jsonObject = jsonObject.getJSONObject("articleString");
                                    collectBean.setArticle_id(jsonObject.optString("article_id"));
                                    collectBean.setArticle_thumbnail(jsonObject.optString("article_thumbnail"));
                                    collectBean.setArticle_title(jsonObject.optString("article_title"));
                                    collectBean.setIname(jsonObject.optString("interest_name"));
                                }
                                break;
                            case 5:
                                // Location and card payloads are JSON strings inside content and
                                // are decoded with Gson; the result may be null, which getView
                                // checks before using it.
                                collectBean.setLocation(MyGsonUtils.gson.fromJson(jsonObject.optString("location"), Location.class));
                                break;
                            case 12:
                                CommonCard commonCard = MyGsonUtils.gson.fromJson(jsonObject.optString("cardString"), CommonCard.class);
                                collectBean.setCommonCard(commonCard);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the seven types the adapter can draw are kept; any other code, e.g. 6
                    // or 7, is dropped, so getView never meets an unknown type.
                    if (collectBean.getType() == 1
                            || collectBean.getType() == 2
                            || collectBean.getType() == 3
                            || collectBean.getType() == 4
                            || collectBean.getType() == 5
                            || collectBean.getType() == 8
                            || collectBean.getType() == 12)
                        bean.add(collectBean);
                }
                return bean;
            }

            @Override
            protected void onPostExecute(ArrayList<CollectBean> list) {
                super.onPostExecute(list);
                // Runs on the main thread, so the list and adapter change where the UI reads them.
                collectBeanList.addAll(list);
                adapter.notifyDataSetChanged();
                // Long.MAX_VALUE as the before-time asks for the newest page; isFirst is still
                // true, so that page will replace these cached rows.
                loadNetCollect(Long.MAX_VALUE);
            }
        };
        BaseUtils.executeAsyncTask(localDateLoadTask);
    }

    /**
     * Requests one page of collects older than beforeThisTime for bindIid and merges it into the
     * list. The first page (isFirst) replaces the list and the cache; later pages append.
     */
    public void loadNetCollect(long beforeThisTime) {
        CollectGetParam collectGetParam = new CollectGetParam();
        collectGetParam.setApiBeforeThisTime(beforeThisTime);
        collectGetParam.setIid(bindIid);
        // A contentType of 0 sends no filter; any other value from the launch extra is sent as the
        // content type.
        if(contentType!=0)
            collectGetParam.setContentType(contentType);
        executeRequest(
                new ApiRequest<CollectGetResponse>(collectGetParam, new MyResponseListener<CollectGetResponse>(this) {
                    @Override
                    public void onResponse(final CollectGetResponse response) {
                        super.onResponse(response);
                        // The empty view is attached only once a server answer or error arrives,
                        // so an empty list shows it only after the network result.
                        setEmptyView();
                        // Ends the pull-to-refresh spinner whether this call came from a refresh
                        // or from paging.
                        ptrCollectListView.onRefreshComplete();
                        // An unsuccessful response leaves the list unchanged and resets the footer
                        // to Idle, so the next bottom scroll can try again.
                        if (!response.isSuccess()) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            return;
                        }
                        final List<Collect> collects = response.getCollects();
                        if (collects != null) {
                            // A page with fewer than 10 items counts as the last one: 7 items sets
                            // TheEnd, while 10 items sets Idle so the next bottom scroll loads
                            // more.
                            if (collects.size() < 10) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                            // The first page after launch or refresh drops the cached or
                            // previously loaded rows, so the server list replaces them instead of
                            // duplicating them.
                            if (isFirst) collectBeanList.clear();
                            CollectBean collectBean;
                            for (Collect collect : collects) {
                                // Uses the same conversion as the cache task, including the
                                // pick-mode voice skip and the type filter; here article_desc is
                                // also read for article items.
                                if (from == 2 && collect.getType() == 3) continue;
                                collectBean = new CollectBean();
                                collectBean.setId(collect.getCollectId());
                                collectBean.setCollectTime(collect.getCollectTime());
                                collectBean.setCreatorHeadImg(collect.getCreatorHeadImg());
                                collectBean.setCreatorName(collect.getCreatorName());
                                collectBean.setType(collect.getType());
                                try {
                                    JSONObject jsonObject = new JSONObject(collect.getContent());
                                    switch (collect.getType()){
                                        case 1:
                                            collectBean.setText(jsonObject.optString("text"));
                                            break;
                                        case 2:
                                            collectBean.setImageUrl(jsonObject.optString("imageUrl"));
                                            break;
                                        case 3:
                                            collectBean.setVoiceUrl(jsonObject.optString("voiceUrl"));
                                            collectBean.setVoiceLength(jsonObject.optInt("voiceLength"));
                                            break;
                                        case 4:
                                            collectBean.setVideoImageUrl(jsonObject.optString("videoImageUrl"));
                                            collectBean.setVideoLength(jsonObject.optInt("videoLength"));
                                            collectBean.setVideoUrl(jsonObject.optString("videoUrl"));
                                            break;
                                        case 8:
                                            if (jsonObject.isNull("articleString")) {
                                                collectBean.setArticle_id(jsonObject.optString("article_id"));
                                                collectBean.setArticle_thumbnail(jsonObject.optString("article_thumbnail"));
                                                collectBean.setArticle_title(jsonObject.optString("article_title"));
                                                collectBean.setArticle_desc(jsonObject.optString("article_desc"));
                                                collectBean.setIname(jsonObject.optString("interest_name"));
                                            }else{
                                                jsonObject = jsonObject.getJSONObject("articleString");
                                                collectBean.setArticle_id(jsonObject.optString("article_id"));
                                                collectBean.setArticle_thumbnail(jsonObject.optString("article_thumbnail"));
                                                collectBean.setArticle_title(jsonObject.optString("article_title"));
                                                collectBean.setArticle_desc(jsonObject.optString("article_desc"));
                                                collectBean.setIname(jsonObject.optString("interest_name"));
                                            }
                                            break;
                                        case 5:
                                            collectBean.setLocation(MyGsonUtils.gson.fromJson(jsonObject.optString("location"), Location.class));
                                            break;
                                        case 12:
                                            CommonCard commonCard = MyGsonUtils.gson.fromJson(jsonObject.optString("cardString"), CommonCard.class);
                                            collectBean.setCommonCard(commonCard);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (collectBean.getType() == 1
                                        || collectBean.getType() == 2
                                        || collectBean.getType() == 3
                                        || collectBean.getType() == 4
                                        || collectBean.getType() == 5
                                        || collectBean.getType() == 8
                                        || collectBean.getType() == 12)
                                    collectBeanList.add(collectBean);

                            }
                            // Refreshes the rows once, after the whole page is merged.
                            adapter.notifyDataSetChanged();

                            // Only the first page is cached, and only once per launch or refresh,
                            // because isFirst is cleared here.
                            if (isFirst) {
                                isFirst = false;
                                // replace the local cache with the first page from the server
                                localDateLoadTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        List<LocalCollect> list = new ArrayList<LocalCollect>();
                                        LocalCollect localCollect;
                                        for (Collect collect : collects) {
                                            localCollect = new LocalCollect();
                                            localCollect.setId(collect.getCollectId());
                                            localCollect.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
                                            localCollect.setCollect(MyGsonUtils.gson.toJson(collect));
                                            list.add(localCollect);
                                        }
                                        // Deletes every cached row for the role before saving, so
                                        // the cache holds exactly this first page; pages loaded
                                        // later are not stored.
                                        CollectHandler.deleteAll(BaseApplication.getCurrentUserRole(bindIid).getId());
                                        CollectHandler.saveAll(list);
                                        return null;
                                    }
                                };
                                BaseUtils.executeAsyncTask(localDateLoadTask);
                            }
                        } else {
                            // A null collects list is treated as no more data.
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // On a network error the list keeps its rows and the footer goes back to
                        // Idle, so paging can be retried.
                        setEmptyView();
                        ptrCollectListView.onRefreshComplete();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                    }
                }),
                false);
    }

    /**
     * Creates the empty-state view at most once, adds it to the list's parent layout and registers
     * it; later calls do nothing because getEmptyView is no longer null.
     */
    private void setEmptyView() {
        if (ptrCollectListView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_collect, "\u6536\u85cf\u8fd8\u662f\u6709\u5fc5\u8981\u7684\u2517(\u2022\u0300\u3078 \u2022\u0301 \u256e )");
            ((ViewGroup) ptrCollectListView.getParent()).addView(emptyView);
            ptrCollectListView.setEmptyView(emptyView);
        }
    }

    /**
     * Draws each CollectBean as a row with avatar, name and time, plus a content area whose child
     * view depends on the item type.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return collectBeanList.size();
        }

        @Override
        public CollectBean getItem(int position) {
            return collectBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            CollectBean bean = collectBeanList.get(position);
            // Standard holder reuse: the four shared views are looked up once per inflated row and
            // kept in the row's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_collect, null);
                viewHolder = new ViewHolder();
                viewHolder.ivCollectAvatar = (ImageView) convertView.findViewById(R.id.collect_avatar);
                viewHolder.tvCollectName = (TextView) convertView.findViewById(R.id.collect_name);
                viewHolder.llCollectContent = (LinearLayout) convertView.findViewById(R.id.collect_content);
                viewHolder.tvCollectTime = (TextView) convertView.findViewById(R.id.collect_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may have shown another type, so the content area is emptied before
            // this row's view is added.
            viewHolder.llCollectContent.removeAllViews();

            // The avatar is requested at the smallest avatar dimension in both directions and
            // cropped to a circle, with a placeholder shown until it loads.
            Glide.with(FavoriteActivity.this)
                    .load(BaseUtils.transformImageUrl(bean.getCreatorHeadImg(), getResources().getDimensionPixelSize(R.dimen.avatar_size_smallest), getResources().getDimensionPixelSize(R.dimen.avatar_size_smallest)))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(new CircleCropTransformation(FavoriteActivity.this))
                    .into(viewHolder.ivCollectAvatar);
            viewHolder.tvCollectName.setText(bean.getCreatorName());
            viewHolder.tvCollectTime.setText(CommonDateUtils.getMsgBirdTime(bean.getCollectTime()));

            LinearLayout.LayoutParams linearParam;
            linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView imageView;
            // getItemViewType returns the collect type itself, so these cases match the type codes
            // the loaders keep.
            switch (getItemViewType(position)) {
                case 1:
                    TextView textView = new EmojiconTextView(getApplicationContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
                    textView.setTextColor(getResources().getColor(R.color.new_black));
                    textView.setText(SpanUtils.getChatSpanned(bean.getText(), R.color.blue_link_color));
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.llCollectContent.addView(textView, linearParam);
                    break;
                case 2:
                    imageView = new ImageView(getApplicationContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The image box is 103 x 58 dp, and the same 103 x 58 size goes to
                    // transformImageUrl.
                    linearParam = new LinearLayout.LayoutParams(DeviceUtils.dip2px(103f), DeviceUtils.dip2px(58f));
                    viewHolder.llCollectContent.addView(imageView, linearParam);
                    // An empty image URL skips loading and leaves the blank image view in place.
                    if (!TextUtils.isEmpty(bean.getImageUrl())) {
                        Glide.with(FavoriteActivity.this)
                                .load(BaseUtils.transformImageUrl(bean.getImageUrl(),103f,58f))
                                .placeholder(R.drawable.placeholder_picture)
                                .centerCrop()
                                .into(imageView);
                    }
                    break;
                case 3:
                    linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View voiceView = layoutInflater.inflate(R.layout.layout_collect_voice, null);
                    TextView contentView = (TextView) voiceView.findViewById(R.id.tvVoiceLength);
                    int voiceTime = bean.getVoiceLength();
                    // Shows the length in seconds as a 00:ss label, e.g. 7 gives 00:07 and 42
                    // gives 00:42.
                    if (voiceTime >= 10) {
                        contentView.setText("00:" + voiceTime);
                    } else {
                        contentView.setText("00:0" + voiceTime);
                    }
                    viewHolder.llCollectContent.addView(voiceView, linearParam);
                    break;
                case 4:
                    // Video rows use the same 103 x 58 dp box, with the cover loaded into the
                    // inflated layout's image view.
                    linearParam = new LinearLayout.LayoutParams(DeviceUtils.dip2px(103f), DeviceUtils.dip2px(58f));
                    View videoView = layoutInflater.inflate(R.layout.layout_collect_video, null);
                    ImageView videoImageView = (ImageView) videoView.findViewById(R.id.video_iv);
                    Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl(bean.getVideoImageUrl(),103f,58f)).centerCrop().into(videoImageView);
                    viewHolder.llCollectContent.addView(videoView, linearParam);
                    break;
                case 8:
                    linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View topicView = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView albumCoverImageView = (ImageView) topicView.findViewById(R.id.collect_article_iv);
                    // The 51 x 51 thumbnail is loaded only when present, otherwise the layout's
                    // image view is left as it is.
                    if (!TextUtils.isEmpty(bean.getArticle_thumbnail()))
                        Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl(bean.getArticle_thumbnail(),51f,51f)).placeholder(R.drawable.placeholder_picture).centerCrop().into(albumCoverImageView);
                    ((TextView) topicView.findViewById(R.id.collect_article_tv)).setText(bean.getArticle_title());
                    viewHolder.llCollectContent.addView(topicView, linearParam);
                    break;
                case 5:
                    linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Location rows reuse the article layout, showing a fixed location icon and
                    // the address as the text.
                    View locationView = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView locationCoverImageView = (ImageView) locationView.findViewById(R.id.collect_article_iv);
                    Glide.with(FavoriteActivity.this).load(R.drawable.collect_location).centerCrop().into(locationCoverImageView);
                    if (bean.getLocation() != null)
                        ((TextView) locationView.findViewById(R.id.collect_article_tv)).setText(bean.getLocation().address);
                    viewHolder.llCollectContent.addView(locationView, linearParam);
                    break;
                case 12:
                    linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Card rows also reuse the article layout and stay empty when the card could
                    // not be parsed.
                    View commonCardView = layoutInflater.inflate(R.layout.layout_collect_article, null);
                    ImageView commonCardAlbumCoverImageView = (ImageView) commonCardView.findViewById(R.id.collect_article_iv);
                    CommonCard commonCard = bean.getCommonCard();
                    if (commonCard != null) {
                        Glide.with(FavoriteActivity.this).load(BaseUtils.transformImageUrl(commonCard.getCardImage(),51f,51f)).placeholder(R.drawable.placeholder_picture).centerCrop().into(commonCardAlbumCoverImageView);
                        ((TextView) commonCardView.findViewById(R.id.collect_article_tv)).setText(commonCard.getCardTitle());
                    }
                    viewHolder.llCollectContent.addView(commonCardView, linearParam);
                    break;
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return collectBeanList.get(position).getType();
        }
    };

    /**
     * In pick mode, asks for confirmation and returns the tapped item; otherwise opens the viewer
     * that matches the item type.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Applies the same header offset as the long-press handler.
            final CollectBean bean = collectBeanList.get(position - ptrCollectListView.getRefreshableView().getHeaderViewsCount());
            if (from == 2) {
                final TextDialog dialog = new TextDialog().create(FavoriteActivity.this);
                dialog.setTitle("确定发送该收藏内容到当前聊天？");
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Sends the bean back as JSON under collect_bean with RESULT_OK, then
                        // finishes so the caller receives it.
                        intent.putExtra("collect_bean", MyGsonUtils.toJson(bean));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else
                switch (bean.getType()) {
                    case 2:
                        // Opens the multi-image viewer with one image at index 0, using the 103 x
                        // 58 URL as the preview and the original URL as the full image.
                        String[] thumbnails = new String[]{BaseUtils.transformImageUrl(bean.getImageUrl(),103f,58f)};
                        String[] images = new String[]{bean.getImageUrl()};
                        BaseUtils.viewMultiImage(FavoriteActivity.this, thumbnails, images, 0, false);
                        break;
                    case 4:
                        BaseUtils.toPlayVideo(FavoriteActivity.this, bean.getVideoUrl(), bean.getVideoImageUrl(), bean.getVideoLength(), false);
                        break;
                    case 3:
                        // Keeps this row's icon so startPlayMedia and the completion listener
                        // animate the tapped row.
                        imgVoice = (VoiceImageView) view.findViewById(R.id.voice_ivImg);
                        // A tap while anything is playing only stops it, even on a different voice
                        // row; the stopped player is released on the next start or in onDestroy.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            imgVoice.stop();
                        } else {
                            startPlayMedia(bean);
                        }
                        break;
                    case 5:
                        if (bean.getLocation() != null) {
                            // Opens the map screen as type 1 with the saved coordinates and
                            // address; nothing happens if the location was not parsed.
                            Intent intent = new Intent(FavoriteActivity.this, MapShowActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lat", bean.getLocation().latitude);
                            intent.putExtra("lng", bean.getLocation().longitude);
                            intent.putExtra("address", bean.getLocation().address);
                            startActivity(intent);
                        }
                        break;
                    case 12:
                        ProtocolHandleManager.goToDetail(FavoriteActivity.this, bean.getCommonCard());
                        break;
                    case 1:
                        // Text items open FavoriteDetailActivity with the bean as JSON.
                        Intent intent = new Intent(FavoriteActivity.this, FavoriteDetailActivity.class);
                        intent.putExtra("collect_bean", MyGsonUtils.gson.toJson(bean));
                        startActivity(intent);
                        break;
                    // Article items (type 8) and any other type do nothing on tap.
                    default:
                        break;
                }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the last background task, which may be the cache read or the cache rewrite, and
        // releases any player so audio stops when the screen closes.
        if (localDateLoadTask != null)
            localDateLoadTask.cancel(true);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLastItemVisible() {
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || collectBeanList.isEmpty()) {
            return;
        }

        loadingFooter.setState(LoadingFooter.State.Loading);
        // The last row's collect time is the cursor: if that row was collected at time T, the
        // server is asked for items before T.
        loadNetCollect(collectBeanList.get(collectBeanList.size() - 1).getCollectTime());
    }

    /**
     * Downloads a remote voice file into the voice folder, named after the current time, records
     * which local path belongs to the server URL, then plays it.
     */
    private void downloadAudio(final CollectBean bean) {
        cancelTaskOnDestroy(FileDownloader.downloadFile(bean.getVoiceUrl(), FileSaveDir.VOICE + CommonDateUtils.getCurrentTime(), new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File f) {
                if (f != null) {
                    String path = f.getPath();
                    CommonHandler.setupServerUrlLocalPathRelationship(bean.getVoiceUrl(), path);
                    // Swapping voiceUrl for the local path makes the call below take the local
                    // branch of startPlayMedia instead of downloading again.
                    bean.setVoiceUrl(path);
                    startPlayMedia(bean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download only shows a toast, and nothing plays.
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }));
    }

    /**
     * Finds a playable local path for the bean's voice and plays it while animating imgVoice; a
     * remote URL uses an earlier downloaded copy or is downloaded first.
     */
    private void startPlayMedia(CollectBean bean) {
        String path;

        // A URL starting with http is remote. If no local copy is recorded, or the file is gone,
        // the download runs and calls back here when done.
        if (bean.getVoiceUrl().startsWith("http")) {
            path = CommonHandler.getLocalPathByServerUrl(bean.getVoiceUrl());
            if (path == null || !new File(path).exists()) {
                downloadAudio(bean);
                return;
            }
        } else {
            path = bean.getVoiceUrl();
        }

        // Only one player exists at a time; the previous one is released even if it is still
        // playing.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(new File(path).getAbsolutePath());
            // prepare runs synchronously on the main thread, and the source is always a local file
            // by this point.
            mediaPlayer.prepare();
            mediaPlayer.start();
            imgVoice.play();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imgVoice.stop();
                    mp.release();
                    // Clears the field only if it still points to this player, so a newer player
                    // started in the meantime is kept.
                    if (mediaPlayer == mp) mediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the player is released and the field cleared, so the next tap starts
            // fresh.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isFirst = true;
        loadNetCollect(Long.MAX_VALUE);
    }

    /**
     * Deletes on the server first; the row, its cached copy and the result count change only after
     * a successful response, so a failed request leaves everything as it was.
     */
    private void deleteCollect(final CollectBean bean) {
        CollectDelParam collectDelParam = new CollectDelParam(BaseApplication.getAccessToken());
        collectDelParam.setApiCollectId(bean.getId());
        executeRequest(new ApiRequest<ApiResponse>(
                collectDelParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Removes by object rather than by position, so rows that shifted since the
                    // long press do not change which item goes.
                    collectBeanList.remove(bean);
                    adapter.notifyDataSetChanged();
                    CollectHandler.delete(bean.getId());
                    setBackResult();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Holds the four views every row shares, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView ivCollectAvatar;
        TextView tvCollectName;
        LinearLayout llCollectContent;
        TextView tvCollectTime;
    }
}
