/*
 * Shows a trip's comments in a ListView nested inside a RecyclerView row, and handles replying to,
 * copying and deleting them. showView must run first, because it stores the activity, trip id and
 * avatar transformation that every request and row binding later reads. getComments fetches up to
 * 1000 comments for the key point "trip_" plus the trip id and appends them to the shared list.
 * addComment appends one comment that was posted locally. Long-pressing a row opens a menu, and
 * deletion goes to the server before the comment leaves the list and the activity is told through
 * deleteComment.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.view.common.CommentTextViewFixTouchConsume;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ListViewUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TripCommentHolder extends RecyclerView.ViewHolder {

    private ListView listView;
    private long tripId;
    /**
     * Null until showView runs, so a long press, a fetch or getView before then would throw a
     * NullPointerException.
     */
    private TripDetailActivity activity;
    private CircleCropTransformation circleCropTransformation;
    private TripCommentAdapter adapter;

    /**
     * The single backing list read by the adapter and by the long-press handler. Only addComment,
     * the fetch callback and a successful delete change it.
     */
    private List<Comment> list = new ArrayList<>();

    private TripSiteContent tripSiteContent;

    public TripCommentHolder(View itemView) {
        super(itemView);
        listView = (ListView) itemView.findViewById(R.id.listView);
        adapter = new TripCommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps each row position straight to a list index, so the pressed
                // position picks out the matching comment.
                final Comment comment = list.get(position);
                final ListDialog dialog = new ListDialog().create(activity);
                dialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.setReplyText(comment, comment.getNickName());
                        dialog.dismiss();
                    }
                });
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(comment.getComment(), BaseApplication.getContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // The delete entry is added only when the comment's role id equals the current
                // user's role for the activity's bound iid.
                if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextDialog tdialog = new TextDialog().create(activity);
                            tdialog.setTitle("删除此评论？");
                            tdialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                }
                            });
                            tdialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                    deleteComment(comment);
                                }
                            });
                            // The outer menu is dismissed as soon as the confirmation dialog has
                            // been built, so only the confirmation stays up.
                            dialog.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press.
                return true;
            }
        });

    }

    public void addComment(Comment comment) {
        list.add(comment);
        // The list view's height is reset through ListViewUtils whenever the item count grows,
        // before the adapter is told to rebind.
        ListViewUtils.setListViewHeight(listView);
        adapter.notifyDataSetChanged();
    }

    public void showView(TripDetailActivity activity, TripSiteContent tripSiteContent) {
        // Once comments are loaded, later binds of this holder neither refetch nor replace the
        // activity or trip id. If the first fetch brought back nothing, the next bind fetches
        // again.
        if (list.size() > 0) {
            return;
        }
        circleCropTransformation = new CircleCropTransformation(activity);
        this.tripId = tripSiteContent.getTripId();
        this.tripSiteContent = tripSiteContent;
        this.activity = activity;
        getComments(0);
    }

    /**
     * The delete request identifies the comment by its id and creation time, together with the
     * current role's interest id and role id. On success the same Comment object is removed, the
     * adapter rebinds, the activity's deleteComment is called and a toast is shown. On failure the
     * error is only logged.
     */
    private void deleteComment(final Comment comment) {
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("trip_" + tripId);
        param.setApiId(comment.getId());
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    list.remove(comment);
                    adapter.notifyDataSetChanged();
                    activity.deleteComment();
                    BaseUtils.showToast(activity, "已删除");
                } else {
                    LogUtils.e("mm", "msg = " + response.getErrorCode() + " msg = " + response.getSubMsg());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtils.e("mm", "error = " + error.getMessage());
            }
        });
        activity.executeRequest(request);
    }

    /**
     * ctime is forwarded as the request's time value, and showView passes 0. Results are appended
     * and never replace the list, so every call adds to what an earlier call already loaded.
     */
    public void getComments(long ctime) {
        ComponentCommentGetParam componentCommentGetParam = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        componentCommentGetParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        componentCommentGetParam.setApiCtime(ctime);
        componentCommentGetParam.setApiKeyPoint("trip_" + tripId);
        componentCommentGetParam.setLt(false);
        componentCommentGetParam.setPageSize(1000);
        ApiRequest request = new ApiRequest<>(componentCommentGetParam, new MyResponseListener<ComponentCommentGetResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<Comment> comments = response.getComments();
                    // A missing comment list is skipped, but the height reset and rebind still
                    // run.
                    if (comments != null) {
                        list.addAll(comments);
                    }
                    ListViewUtils.setListViewHeight(listView);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        activity.executeRequest(request, false);
    }

    /**
     * Caches the row's child views and stores itself in the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    class Holder {
        CircleImageView ivAvatar;
        EmojiconTextView tvName;
        TextView tvDate;
        CommentTextViewFixTouchConsume tvComment;

        public Holder(View convertView) {
            convertView.setTag(this);
            ivAvatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            tvName = (EmojiconTextView) convertView.findViewById(R.id.tvName);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            tvComment = (CommentTextViewFixTouchConsume) convertView.findViewById(R.id.tvComment);
        }
    }

    public class TripCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list is initialised at construction and never reassigned, so the count is the
            // list size.
            return list == null ? 0 : list.size();
        }

        @Override
        public Comment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated only when there is no recycled view. Otherwise the cached Holder
            // is fetched back from the tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_comment, parent, false);
                holder = new Holder(convertView);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Comment item = getItem(position);
            holder.tvName.setText(item.getNickName());
            // The creation time is formatted with MD_4_HM_FORMAT from CommonDateUtils.
            holder.tvDate.setText(CommonDateUtils.MD_4_HM_FORMAT.format(item.getCtime()));
            holder.tvComment.setText(item.getComment());
            // A nonzero reply id switches to the spanned text built from the comment, the reply
            // name and the reply id. A zero reply id shows the plain comment.
            if (item.getReplyId() != 0) {
                holder.tvComment.setText(SpanUtils.getSpannedComment(item.getComment(), item.getReplyname(), item.getReplyId()));
            } else {
                holder.tvComment.setText(item.getComment());
            }
            // The avatar URL is transformed to the medium avatar dimension in both width and
            // height, then drawn through the circle-crop transformation created in showView.
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(item.getImgPath(), activity.getResources().getDimension(R.dimen.avatar_size_medium),
                            activity.getResources().getDimension(R.dimen.avatar_size_medium)))
                    .bitmapTransform(circleCropTransformation)
                    .into(holder.ivAvatar);
            // The listener is replaced on each bind, so a recycled row opens the personal page for
            // its current comment's role id.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PersonalPageManager.newIntent(activity, item.getRoleId());
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
