/*
 * Shows the current role's comments in a paged pull-to-refresh list. loadFeedComment sends a ctime
 * cursor (0 for the first page), and each response either replaces commentList (isRefresh) or
 * appends to it. The LoadingFooter state gates further loads: a page of fewer than 20 marks
 * TheEnd, otherwise Idle lets onLastItemVisible fetch the next page. Row taps and title taps both
 * route by the comment's keyPoint, "type_rid", to the matching screen.
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidParam;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidResponse;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FeedCommentListActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    /**
     * Null until the first successful response with comments. The adapter reads this list
     * directly.
     */
    private List<Comment> commentList;
    private LoadingFooter loadingFooter;
    /**
     * Starts true so the first response replaces the list. It becomes false after any successful
     * response, and onRefresh sets it back.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_list_info);
        setAppBarTitle("评论");
        initView();
        // The first page uses cursor 0, and isRefresh is already true.
        loadFeedComment(0L);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.info_list);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        // commentAdapter is non-null here because field initializers run when the activity is
        // constructed.
        listView.setAdapter(commentAdapter);
    }

    private void loadFeedComment(long ctime) {
        ComponentCommentGetbyRidParam param = new ComponentCommentGetbyRidParam(
                BaseApplication.getAccessToken());
        param.setApiCtime(ctime);
        // The comments requested are those for the id of the current user role bound to bindIid.
        param.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());

        executeRequest(new ApiRequest<ComponentCommentGetbyRidResponse>(param, new MyResponseListener
                <ComponentCommentGetbyRidResponse>(this) {

            @Override
            public void onResponse(ComponentCommentGetbyRidResponse response) {
                super.onResponse(response);
                // The empty view is installed on the first response, success or error, so no
                // placeholder shows while the first load is pending.
                setEmptyView();
                listView.onRefreshComplete();
                if(response.isSuccess()) {
                    if(response.getComments() != null) {
                        // 20 acts as the full-page size. A page of 20 leaves the footer Idle so
                        // another load can start, while a page of 7 marks the end.
                        if (response.getComments().size() < 20) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }

                        // 数据绑定显示
                        if(isRefresh) {
                            // The response's own list becomes commentList, and later pages are
                            // appended to that same list.
                            commentList = response.getComments();
                        } else {
                            if(commentList != null) {
                                commentList.addAll(response.getComments());
                            } else {
                                commentList = response.getComments();
                            }
                        }
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A refresh with no comments clears the old rows, while a paging response
                        // with none keeps them. Either way, no more pages are requested.
                        if (isRefresh) {
                            if (commentList != null) {
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    // From here on, responses append until a pull-to-refresh sets isRefresh again.
                    isRefresh = false;
                } else {
                    // On an unsuccessful response, the footer returns to Idle so reaching the list
                    // end retries. isRefresh is left unchanged.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                setEmptyView();
                listView.onRefreshComplete();
                // Errors also reset the footer to Idle, allowing a retry on the next scroll to the
                // end.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        }), false);
    }

    private void setEmptyView() {
        // The empty view is created only once and added to the list's parent, which must be a
        // ViewGroup.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View empty_view = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    R.drawable.empty_ic_comment,"暂无评论");
            ((ViewGroup) (listView.getParent())).addView(empty_view);
            listView.setEmptyView(empty_view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row carries no data, so tapping it yields null and does nothing.
        Comment comment = (Comment) parent.getItemAtPosition(position);
        if (comment == null) return;
        String keyPoint = comment.getKeyPoint();
        if (!TextUtils.isEmpty(keyPoint)) {
            // For "video_123" the split gives type "video" and rid "123". A keyPoint without an
            // underscore is ignored.
            String[] split = keyPoint.split("_");
            if (split.length > 1) {
                String type = split[0];
                String rid = split[1];
                Intent intent=null;
                // Only "mate", "video" and "note" open a screen. Other types, such as "article" or
                // "subject", do nothing.
                switch (type){
                    case "mate":
                        intent = new Intent(this, ComCommentActivity.class);
                        intent.putExtra("id",rid);
                        intent.putExtra("extra_title",comment.getExt());
                        intent.putExtra("load_type",2);
                        break;
                    case "video":
                        intent=new Intent(this,VideoPlayNewVersionActivity.class);
                        // The room number is the keyPoint with every "video_" removed, so
                        // "video_12_3" gives "12_3", whereas rid would be only "12".
                        intent.putExtra("room_number", keyPoint.replace("video_", ""));
                        break;
                    case "note":
                        intent = new Intent(this, ComCommentActivity.class);
                        intent.putExtra("id", rid);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 1);
                        break;
                }
                if(intent!=null) startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        loadFeedComment(0L);
    }

    @Override
    public void onLastItemVisible() {
        // Skipping while Loading prevents duplicate page requests, and skipping at TheEnd stops
        // paging after a short or empty page.
        if(loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // The ctime of the last loaded comment is sent as the cursor for the next page, or 0
            // when no comment is loaded.
            loadFeedComment(commentList == null || commentList.isEmpty() ? 0L
                    : commentList.get(commentList.size() - 1).getCtime());
        }
    }

    /**
     * Handles taps on a row's title line, using the Comment stored in that view's tag by getView.
     * Here "note" opens OutdoorsDetailActivity with the rid instead of the comment screen, and
     * "mate" is not handled.
     */
    private View.OnClickListener articleTitleClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof Comment)) return;
            Comment comment = (Comment) v.getTag();

            String keyPoint = comment.getKeyPoint();
            if (!TextUtils.isEmpty(keyPoint)) {
                String[] split = keyPoint.split("_");
                if (split.length > 1) {
                    String type = split[0];
                    String rid = split[1];

                    switch (type) {
                        case "video":
                            Intent intent = new Intent(FeedCommentListActivity.this, VideoPlayNewVersionActivity.class);
                            intent.putExtra("room_number", keyPoint.replace("video_", ""));
                            startActivity(intent);
                            break;
                        case "note":
                            OutdoorsDetailActivity.start(FeedCommentListActivity.this, 1, rid, comment.getExt(), 0);
                            break;
                    }
                }
            }

        }
    };
    private BaseAdapter commentAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns zero rows until commentList has been set.
            return commentList != null ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // The row layout is inflated only when no recycled view is supplied.
                convertView = layoutInflater.inflate(R.layout.list_item_me_feed_comment, null);
            }
            Holder holder = getViewHolder(convertView);
            Comment comment = commentList.get(position);
            Glide.with(FeedCommentListActivity.this)
                    .load(comment.getImgPath())
                    .placeholder(R.drawable.placeholder_circle_head_image_small)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(FeedCommentListActivity.this))
                    .into(holder.avatarIv);

            // A comment that replies to someone is shown as "回复 name : text". Otherwise the plain
            // text is shown.
            if (TextUtils.isEmpty(comment.getReplyname())) {
                holder.contentTv.setText(comment.getComment());
            } else {
                holder.contentTv.
                        setText("回复 " + comment.getReplyname()+ " : "+comment.getComment());
            }
            holder.nameTv.setText(comment.getNickName());
            holder.dateTv.setText(CommonDateUtils.getArticleComment(comment.getCtime()));

            String keyPoint = comment.getKeyPoint();
            if (!TextUtils.isEmpty(keyPoint)) {
                String[] split = keyPoint.split("_");
                // The prefix on the source title follows the keyPoint type. Unknown types, and
                // keyPoints without an underscore, fall back to "原文：".
                if (split.length > 1) {
                    String type = split[0];
                    switch (type) {
                        case "article"://文章
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                        case "subject"://话题
                            holder.articleTitleTv.setText("话题：" + comment.getExt());
                            break;
                        case "video"://视频
                            holder.articleTitleTv.setText("视频：" + comment.getExt());
                            break;
                        case "note"://游记
                            holder.articleTitleTv.setText(getString(R.string.company_note_name) + "："
                                    + comment.getExt());
                            break;
                        default:
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                    }
                } else {
                    holder.articleTitleTv.setText("原文：" + comment.getExt());
                }
            }
            // Every row shares one listener, which reads the Comment back from this tag.
            holder.articleTitleTv.setTag(comment);
            holder.articleTitleTv.setOnClickListener(articleTitleClickListener);
            return convertView;
        }
    };

    /**
     * The Holder is stored in the row view's tag on first use, so recycled rows skip the
     * findViewById lookups.
     */
    private Holder getViewHolder(View view) {
        Holder vh = (Holder) view.getTag();
        if (vh == null) {
            vh = new Holder(view);
            view.setTag(vh);
        }
        return vh;
    }

    private static class Holder {
        TextView nameTv;
        TextView dateTv;
        ImageView avatarIv;
        TextView contentTv;
        TextView articleTitleTv;

        public Holder(View view) {
            nameTv = (TextView) view.findViewById(R.id.tvName);
            dateTv = (TextView) view.findViewById(R.id.tvDate);
            avatarIv = (ImageView) view.findViewById(R.id.ivAvatar);
            contentTv = (TextView) view.findViewById(R.id.tvContent);
            articleTitleTv = (TextView) view.findViewById(R.id.tvArticleTitle);
        }
    }


}
