/*
 * Shows and edits the comment thread of one item. The launching intent names the item and its
 * kind, getComments pages comments from the server into the shared comments list, and the adapter
 * draws that list inside a pull-to-refresh list. The bottom bar holds an emoji-capable input, a
 * toggle for the emoji panel and a send button. Sending goes through addArticleComment, and a long
 * press offers reply, copy and, for the user's own comments, deletion through
 * deleteArticleComment. Both of these writers adjust changeNum, which finish returns to the
 * caller, and unsent text is kept as a draft in shared preferences between pauses.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the send and emoji buttons, and as the emoji fragment's
 * listener, so emoji and backspace events from the panel land in etComment.
 */
public class ComCommentActivity extends AppBarActivity implements  View.OnClickListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private LoadingFooter mLoadingFooter;
    private PullToRefreshListView lvComment;
    private EmojiconEditText etComment;
    private View faceKeyBoard;
    private ImageView ivEmotion;
    private Button btnSend;
    // 评论回复对象
    private Comment answerComment;
    /**
     * Net count of comments added minus comments deleted on this screen. finish returns it as the
     * num extra, so it is negative when only deletions happened.
     */
    private int changeNum;
    /**
     * Item id from the intent. Every request joins it to a prefix chosen by loadType to form the
     * key point.
     */
    private String id_2;

    /**
     * Selects the key point prefix: 1 gives note_, 2 gives mate_, 3 gives onlineVideo_, and any
     * other value, including the -1 default, gives article_.
     */
    private int loadType = -1;

    private String title;
    /**
     * When non-empty, an image header row is added above the comments, and the path is also sent
     * as the sub key point on load and add. That extra row is why item positions are shifted by
     * two instead of one.
     */
    private String headImgPath = "";

    /**
     * Starting ctime from the intent. Only the first refresh uses it, as date + 1, and the first
     * successful page resets it to 0, so later refreshes start from 0.
     */
    private long date;
    /**
     * True when the next successful page should replace the list rather than be appended to it.
     * Every pull to refresh sets it, and the page that replaces the list clears it.
     */
    private boolean isFirst = true;

    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * Shows the emoji panel when the delayed message posted by the emotion button arrives. The
     * panel therefore appears only after the soft keyboard has had 300 ms to hide.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            faceKeyBoard.setVisibility(View.VISIBLE);
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_comment);

        // Reads the item kind, optional header image, item id and starting ctime. Missing extras
        // give -1, null, null and 0.
        loadType = getIntent().getIntExtra("load_type", -1);
        headImgPath = getIntent().getStringExtra("img_path");
        id_2 = getIntent().getStringExtra("id");
        date = getIntent().getLongExtra("comment_date",0);
        if(TextUtils.isEmpty(title))
            title = getIntent().getStringExtra("extra_title");

        // initView wires every listener and starts the first load, so the fields read from the
        // intent must already be set before it runs.
        initView();
        getSaveDraftData();
    }

    private void initView() {
        // Places the emoji picker into the emojicons container, passing false as useSystemDefault.
        setEmojiconFragment(false);
        faceKeyBoard = findViewById(R.id.emojicons);
        setAppBarTitle("评论");

        lvComment = (PullToRefreshListView) findViewById(R.id.lvComment);
        mLoadingFooter = new LoadingFooter(this);
        // The loading footer becomes the last row of the list. This is why clicks at positions
        // beyond the comments are treated as footer clicks in the listeners below.
        lvComment.getRefreshableView().addFooterView(mLoadingFooter.getView());

        // The header row is only added when an image path was passed. The position offsets in the
        // click listeners depend on this same check.
        if(!TextUtils.isEmpty(headImgPath)) {
            View v = layoutInflater.inflate(R.layout.header_good_brand_image, null, false);
            ImageView brand_img = (ImageView) v.findViewById(R.id.brand_img);
            lvComment.getRefreshableView().addHeaderView(v);
            Glide.with(ComCommentActivity.this).load(headImgPath)
                    .placeholder(R.color.default_img)
                    .into(brand_img);
        }
        findViewById(R.id.llCommentBottom).setVisibility(View.VISIBLE);

        btnSend = (Button) findViewById(R.id.btnSend);
        // Starts disabled. The text watcher and the draft restore enable it once there is text.
        btnSend.setEnabled(false);
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        etComment = (EmojiconEditText) findViewById(R.id.etComment);
        etComment.setHint("吐槽");
        // Tapping the input while the emoji panel is open closes the panel and resets the icon, so
        // the panel and the soft keyboard are not shown together.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                }
                etComment.requestFocus();
            }

        });
        btnSend.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before counting, so only non-space characters count toward
                // the limit and toward enabling send. For example, a text made only of spaces
                // gives length 0 and disables the button.
                String content = etComment.getText().toString().replace(" ", "");
                // At 240 or more counted characters the toast is shown and the method returns
                // before the button state is touched. The button keeps its previous state, and
                // nothing here truncates the text.
                if (content.length() >= 240) {
                    BaseUtils.showToast(
                            getApplicationContext(),
                            "最多可输入240个字");
                    return;
                }

                if (content.length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }
        });
        // 点击表情面板展开按钮
        ivEmotion.setOnClickListener(this);

        lvComment.setAdapter(adapter);
        // Any change of scroll state closes the emoji panel and the keyboard and resets the
        // emotion icon.
        lvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                faceKeyBoard.setVisibility(View.GONE);
                BaseUtils.hideKeyBoard(ComCommentActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh replaces the list. With a starting date of 1000 the request is sent
                // with ctime 1001. Once date has been reset to 0, every later refresh sends 0.
                isFirst = true;
                if(date != 0)
                    getComments(date + 1);
                else
                    getComments(0);
            }

        });
        lvComment.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skips paging while a page is already loading, after the last page has arrived,
                // or when nothing is loaded yet to take a cursor from.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading ||
                        mLoadingFooter.getState() == LoadingFooter.State.TheEnd ||
                        comments.isEmpty()) {
                    return;
                }
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                // Uses the ctime of the last loaded comment as the cursor for the next page. The
                // response is appended because isFirst is already false by then.
                getComments(comments.get(comments.size() - 1).getCtime());
            }
        });
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions count the pull-to-refresh header row first, and the image header
                // row second when it exists, so the comment index is position minus one or two.
                // For example, with an image header, position 3 maps to comments index 1. The
                // footer row falls outside the range and only hides the keyboard.
                Comment comment = null;
                if(TextUtils.isEmpty(headImgPath)) {
                    // 点击底部加载项时不在列表范围内
                    if(comments.size() > position - 1 && position - 1 >= 0) {
                        comment = comments.get(position - 1);
                    } else {
                        BaseUtils.hideKeyBoard(ComCommentActivity.this);
                        return;
                    }
                } else {
                    if(comments.size() > position - 2 && position - 2 >= 0) {
                        comment = comments.get(position - 2);
                    } else {
                        BaseUtils.hideKeyBoard(ComCommentActivity.this);
                        return;
                    }
                }
                // Remembers the target so that the next send is posted as a reply to it.
                answerComment = comment;
                showReplyContent();
            }
        });

        lvComment.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the comment with the same position offsets as the click listener.
                // Returning true for header and footer rows consumes the long press without
                // showing a menu.
                final Comment comment;
                if(TextUtils.isEmpty(headImgPath)) {
                    if(comments.size() > position - 1 && position - 1 >= 0) {
                        comment = comments.get(position - 1);
                    } else {
                        return true;
                    }
                } else {
                    if(comments.size() > position - 2 && position - 2 >= 0) {
                        comment = comments.get(position - 2);
                    } else {
                        return true;
                    }
                }
                final ListDialog dialog = new ListDialog().create(ComCommentActivity.this);
                dialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This reply entry only changes the hint and the target. Unlike a tap on
                        // the row, it does not open the keyboard.
                        etComment.setHint("回复" + comment.getNickName() + ":");
                        answerComment = comment;
                        dialog.dismiss();
                    }
                });
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(
                                comment.getComment(),
                                BaseApplication.getContext().getString(R.string.has_copy_comment)
                        );
                        dialog.dismiss();
                    }
                });

                // The delete entry is offered only when the comment's role id matches the id of
                // the current user's role for the bound interest.
                if(comment.getRoleId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion needs a second confirmation. The list dialog closes first,
                            // and the request is sent only from the confirm button.
                            final TextDialog tdialog = new TextDialog().create(ComCommentActivity.this);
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
                                    deleteArticleComment(comment);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });

        // Restores the draft saved by onPause. A non-empty draft also enables send.
        setSveDraftData(SharedPreferencesUtils.getString("comment_draft", ""));
        lvComment.startLoad(comments.size() == 0);
    }
    /**
     * 设置保存草稿信息
     *
     * @param data
     *            保存的草稿信息
     */
    public void setSveDraftData(String data) {
        // Does nothing before the views exist or when the draft is empty. After restoring, the
        // cursor moves to the end of the text.
        if (etComment != null && !TextUtils.isEmpty(data)) {
            etComment.setText(data);
            if (btnSend != null) {
                btnSend.setEnabled(true);
            }
            etComment.setSelection(etComment.getText().length());
        }
    }

    /**
     * 获得保存草稿信息数据
     *
     * @return 草稿信息
     */
    public String getSaveDraftData() {
        // Returns an empty string when initView has not yet created the input.
        if (etComment != null) {
            return etComment.getText().toString();
        }
        return "";
    }

    /**
     * Draws rows directly from the shared comments list. Every change to that list must be
     * followed by notifyDataSetChanged, as the request callbacks do.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the comment. The listeners here read
            // comments by index instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Comment comment = comments.get(position);
            ViewHolder holder;
            // Inflates a row and caches its child views once. Recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_com_comment, null);
                holder = new ViewHolder();
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvText);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
                holder.tvWorldTag = (TextView) convertView.findViewById(R.id.tv_world_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind because rows are recycled and must open the
            // profile of the comment currently shown. Nothing opens when the company interest id
            // equals 1000.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseUtils.getCompanyInterestId(ComCommentActivity.this) != 1000L) {
                        Intent intent = PersonalPageManager.newIntent(ComCommentActivity.this, comment.getRoleId());
                        startActivity(intent);
                    }
                }
            });
            // Requests a 40 by 40 avatar variant and crops it to a circle, showing a circular
            // placeholder while it loads.
            Glide.with(ComCommentActivity.this)
                    .load(BaseUtils.transformImageUrl(comment.getImgPath(), 40.0F, 40.0F))
                    .placeholder(R.drawable.placeholder_circle_head_image_small)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(ComCommentActivity.this))
                    .into(holder.ivAvatar);
            holder.tvName.setText(comment.getNickName());

            // Both tags are hidden first, so a recycled row never keeps the tag of its previous
            // comment.
            holder.tvWorldTag.setVisibility(View.GONE);
            holder.tvLabel.setVisibility(View.GONE);
            // The world tag branch applies only when the bound interest id is 1000 and CROSS_WORLD
            // is on. Otherwise the comment's own label is shown, but only when it is non-empty.
            if (getBindIid() == 1000L && BaseApplication.CROSS_WORLD)  {
                // Comments from the same interest, or with interest id 0, get no tag.
                if(comment.getIid() != getBindIid() && comment.getIid() != 0) {
                    holder.tvWorldTag.setVisibility(View.VISIBLE);
                    Drawable drawable;
                    // When no role exists for the comment's interest, the tag becomes a join
                    // button. A join result with state 0 refreshes the app bar dot, notifies the
                    // sliding menu and rebinds all rows.
                    if (BaseApplication.getRoleByInterestId(comment.getIid()) == null) {
                        holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        holder.tvWorldTag.setTextColor(getResources().getColor(R.color.world_tag));
                        holder.tvWorldTag.setText("关注‘" + comment.getIname() + "’");
                        drawable = getResources().getDrawable(R.drawable.btn_add);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JoinInInterestUtil.JoinInInterestRequest(ComCommentActivity.this, comment.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int join_state, List<UserRole> list) {
                                        if (join_state == 0) { //关注成功
                                            updateAppBarLeftDotView();
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // For an interest that has a role, the tag is a plain source label.
                        // Clearing the listener keeps a recycled row from still triggering a join.
                        holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        holder.tvWorldTag.setOnClickListener(null);
                        holder.tvWorldTag.setClickable(false);
                        holder.tvWorldTag.setTextColor(getResources().getColor(R.color.white));
                        holder.tvWorldTag.setText("来自‘" + comment.getIname() + "’");
                        drawable = getResources().getDrawable(R.drawable.btn_source);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                    // setCompoundDrawables draws using the bounds already set, which is why each
                    // branch sets them to the drawable's intrinsic size.
                    holder.tvWorldTag.setCompoundDrawables(drawable, null, null, null);
                } else {
                    holder.tvWorldTag.setVisibility(View.GONE);
                }
            } else {
                if(TextUtils.isEmpty(comment.getLabel())) {
                    holder.tvLabel.setVisibility(View.GONE);
                } else {
                    holder.tvLabel.setVisibility(View.VISIBLE);
                    holder.tvLabel.setText(comment.getLabel());
                }
            }



            // A non-zero reply id marks a reply, and SpanUtils builds the text together with the
            // replied name.
            if (comment.getReplyId() != 0)
                holder.tvContent.setText(SpanUtils.getSpannedComment(comment.getComment(), comment.getReplyname(), comment.getReplyId()));
            else
                holder.tvContent.setText(comment.getComment());
            holder.tvDate.setText(CommonDateUtils.getArticleComment(comment.getCtime()));
            return convertView;
        }
    };

    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons,
                        EmojiconsFragment.newInstance(useSystemDefault)).commit();
    }

    private void setEmptyView() {
        // Adds the empty view only once, since later calls find it already set. It is attached to
        // the list's parent so that it sits beside the list.
        if(lvComment.getRefreshableView().getEmptyView() == null) {
            View v = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_comment, "暂无评论");
            ((ViewGroup)lvComment.getParent()).addView(v);
            lvComment.setEmptyView(v);
        }
    }

    /**
     * Used by a tap on a row: sets the reply hint, closes the emoji panel if it is open, and
     * raises the keyboard on the input.
     */
    private void showReplyContent() {
        etComment.setHint("回复" + answerComment.getNickName()
                + ":");
        if (faceKeyBoard.getVisibility() == View.VISIBLE) {
            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
            faceKeyBoard.setVisibility(View.GONE);
        }
        etComment.requestFocus();
        BaseUtils.showKeyBoard(this);
    }

    @Override
    public  void onClick(View v) {
        // Toggles between the emoji panel and the keyboard. Closing the panel shows the keyboard
        // at once. Opening it hides the keyboard, defers showing the panel by 300 ms through the
        // handler, and switches the icon to the keyboard picture.
        if (v.getId() == R.id.ivEmotion) {
            etComment.requestFocus();
            if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                faceKeyBoard.setVisibility(View.GONE);
                BaseUtils.showKeyBoard(this);
            } else {
                BaseUtils.hideKeyBoard(this);
                handler.sendEmptyMessageDelayed(0, 300);
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
        } else if (v.getId() == R.id.btnSend) {
            // The raw text is sent, including the spaces that the length check ignores.
            String comment = etComment.getText().toString();
            // Without a reply target, the name, role id and comment id are empty and 0, so
            // addArticleComment leaves the reply fields unset.
            if (answerComment == null) {
                addArticleComment(comment, "", 0,0);
            } else {
                addArticleComment(comment, answerComment.getNickName(),
                        answerComment.getRoleId(), answerComment.getId());
                // The hint is reset right away, but answerComment is cleared only after a
                // successful post, so a failed reply can be sent again to the same target.
                etComment.setHint("吐槽");
            }
        } else if (v.getId() == R.id.leftIcon || v.getId() == R.id.leftTextView) {
            finish();
        }

    }

    private void addArticleComment(final String comment,
                                   final String replyName, final long replyId, final long replyCommentId) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        // The same prefix chain appears in deleteArticleComment and getComments. All three must
        // map loadType identically so that they address the same thread.
        if(loadType == 1) {
            param.setApiKeyPoint("note_" + id_2);
        }else if(loadType == 2) {
            param.setApiKeyPoint("mate_" + id_2);
        }else if(loadType == 3) {
            param.setApiKeyPoint("onlineVideo_" + id_2);
        }else
            param.setApiKeyPoint("article_" + id_2);
        if(!TextUtils.isEmpty(headImgPath))
            param.setApiSubKeyPoint(headImgPath);
        // The author fields come from the current user's role for the bound interest.
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiIid(role.getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(role.getId());
        param.setApiExt(title);
        // 表示回复某人的评论
        if (!TextUtils.isEmpty(replyName)) {
            param.setApiReplyname(replyName);
            param.setApiReplyroleid(replyId);
            param.setApiReplyCommentId(replyCommentId);
        }

        executeRequest(new ApiRequest(
                param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {

                    @Override
                    public void onResponse(ComponentCommentAddResponse response) {
                        super.onResponse(response);
                        // On success, the counter, reply target and input are reset. A local copy
                        // of the comment is then built from the response's id and timestamp plus
                        // the current role.
                        if (response.isSuccess()) {
                            changeNum ++;
                            answerComment = null;
                            etComment.setText("");
                            Comment comm = new Comment();
                            comm.setComment(comment);
                            comm.setCtime(response.getTimestamp());
                            comm.setId(response.getId());
                            comm.setIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
                            comm.setImgPath(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                            comm.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                            comm.setNickName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                            comm.setReplyname(replyName);
                            comm.setReplyId(replyId);
                            // The copy is appended only once the last page has been loaded. While
                            // more pages remain, the list is left unchanged.
                            if(mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                                comments.add(comm);
                                adapter.notifyDataSetChanged();
                            }

                            // Broadcasts that the user's own data changed before confirming with a
                            // toast.
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(ComCommentActivity.this, "评论成功");

                        }
                    }
                },
                new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        ));
    }

    private void deleteArticleComment(final Comment comment) {

        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        if(loadType == 1)
            param.setApiKeyPoint("note_" + id_2);
        else if(loadType == 2)
            param.setApiKeyPoint("mate_" + id_2);
        else if(loadType == 3)
            param.setApiKeyPoint("onlineVideo_" + id_2);
        else
            param.setApiKeyPoint("article_" + id_2);

        // The comment is identified by its id together with its ctime.
        param.setApiId(comment.getId());
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());
        executeRequest(new ApiRequest(
                param,
                new MyResponseListener<ApiResponse>(this) {

                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        // A successful delete removes the comment object from the list and lowers
                        // changeNum. A response that is not a success only logs the error code and
                        // message.
                        if (response.isSuccess()) {
                            changeNum --;
                            comments.remove(comment);
                            adapter.notifyDataSetChanged();
                            BaseUtils.showToast(ComCommentActivity.this, "已删除");
                        } else {
                            LogUtils.e("mm", "msg = " + response.getErrorCode() + " msg = " + response.getSubMsg());
                        }
                    }
                },
                new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        LogUtils.e("mm", "error = " + error.getMessage());
                    }
                }
        ));
    }

    @Override
    protected void onPause() {
        // Saves the current input as the draft every time the activity pauses. After a successful
        // send the input is empty, so an empty draft is stored.
        SharedPreferencesUtils.put("comment_draft", etComment.getText().toString());
        super.onPause();
    }

    /**
     * Loads one page of comments, using ctime as the cursor, with 0 for a fresh start. Refresh and
     * paging share this method and are told apart by isFirst.
     */
    public void getComments(final long ctime) {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiCtime(ctime);
        if(loadType == 1)
            param.setApiKeyPoint("note_"+id_2);
        else if(loadType == 2)
            param.setApiKeyPoint("mate_" + id_2);
        else if(loadType == 3)
            param.setApiKeyPoint("onlineVideo_" + id_2);
        else
            param.setApiKeyPoint("article_"+id_2);

        if(!TextUtils.isEmpty(headImgPath))
            param.setApiSubKeyPoint(headImgPath);
        param.setLt(false);
        executeRequest(new ApiRequest(
                param,
                new MyResponseListener<ComponentCommentGetResponse>(this) {

                    @Override
                    public void onResponse(ComponentCommentGetResponse response) {
                        super.onResponse(response);

                        // The empty view is attached only when there is no image header. This
                        // happens on both success and failure.
                        if(TextUtils.isEmpty(headImgPath))
                            setEmptyView();
                        // Ends the pull-to-refresh animation whatever the outcome.
                        lvComment.onRefreshComplete();
                        if(response.isSuccess()){
                            List<Comment> coms = response.getComments();
                            if(coms != null) {
                                // A page shorter than 20 marks the end. For example, a response of
                                // 12 comments sets TheEnd and stops further paging, while exactly
                                // 20 leaves the footer idle for another request.
                                if (coms.size() < 20)
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                else
                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                // The first page after a refresh replaces the list and clears
                                // date, so the starting ctime from the intent is used only once.
                                if(isFirst) {
                                    date = 0;
                                    comments.clear();
                                    comments.addAll(coms);
                                    isFirst = false;
                                } else {
                                    comments.addAll(coms);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A response that is not a success puts the footer back to idle, so
                            // reaching the last row can request the page again.
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                },
                new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if(TextUtils.isEmpty(headImgPath))
                            setEmptyView();
                        // After a network error the footer returns to idle, which allows paging to
                        // retry.
                        mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                        lvComment.onRefreshComplete();
                    }
                }
        ), false);

    }

    /**
     * Holds the child views of one row so that binding does not look them up again.
     */
    private static class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvContent;
        public TextView tvDate;
        TextView tvLabel;
        TextView tvWorldTag;
    }

    @Override
    public void finish() {
        // Every path through finish, including the back arrow handled in onClick, returns
        // RESULT_OK with the net change count under num.
        Intent intent = new Intent();
        intent.putExtra("num", changeNum);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji panel's callbacks edit the same input that the send button reads.
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }
}
