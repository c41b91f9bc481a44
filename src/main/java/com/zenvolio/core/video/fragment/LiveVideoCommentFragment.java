/*
 * Shows a scrolling list of comments for a video room, each rendered as an HTML string with a
 * colored nickname and escaped text. onViewCreated reads the room number and live flag from the
 * arguments and schedules the first poll. The handler then uses the last comment's ctime, or 0
 * when the list is empty, as a cursor. For a room that is not live, loadHistoryComment fetches
 * newer comments, and both its success and error paths schedule the next poll five seconds later,
 * until onDestroyView clears the handler. Callers can also push entries through
 * commitCommentSuccess, setActions and setComments, which all share one list.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentNewestResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.bean.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveVideoCommentFragment extends SuperFragment {

    private ListView lvComment;

    /**
     * Keeps arrival order, and its last element's ctime is the polling cursor. The adapter, the
     * handler and all three setters read or change it, and setActions and setComments trim it to
     * 200 entries.
     */
    private List<Comment> comments = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Comment comment = comments.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_comment_video, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String color2;
            String color3;
            // Comments whose role id matches the current user's role get gold for both name and
            // text. Others get white text and a random name color that is drawn again each time
            // the row is bound, so the color changes whenever the row is re-rendered.
            if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                color2 = "#ffc000";
                color3 = "#ffc000";
            } else {
                color2 = "#" + getRandColorCode();
                color3 = "#ffffff";
            }
            // Both parts go through parseHtmlString, so nickname and text are HTML-escaped before
            // Html.fromHtml reads the font tags.
            String message = parseHtmlString(comment.getNickName() + " : ", color2) + parseHtmlString(comment.getComment(), color3);
            holder.tvContent.setText(Html.fromHtml(message));
            return convertView;
        }
    };

    private boolean isLive;
    private String roomNo;

    /**
     * The keys "id" and "is_live" must match the ones read back in onViewCreated.
     */
    public static LiveVideoCommentFragment newInstance(String roomNo, boolean isLive) {
        LiveVideoCommentFragment fragment = new LiveVideoCommentFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", roomNo);
        arguments.putBoolean("is_live", isLive);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_comment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        // The arguments are read after initView, and the first poll is sent as message 1 after
        // 5000 ms.
        roomNo = getArguments().getString("id");
        isLive = getArguments().getBoolean("is_live");
        loopHandler.sendEmptyMessageDelayed(1, 5000);
    }

    private void initView() {
        lvComment = (ListView) getView().findViewById(R.id.lvComment);
        lvComment.setAdapter(adapter);
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is hidden.
        lvComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    BaseUtils.hideKeyBoard(getActivity());    //隐藏键盘
                return false;
            }
        });
    }

    /**
     * Unlike the other setters, this one does not call checkSize, so the list can grow past 200
     * until the next trim. lvComment must already exist, so this needs the view to be created.
     */
    public void commitCommentSuccess(Comment comment) {
        comments.add(comment);
        LogUtils.e("commitCommentSuccess", comment.getComment());
        adapter.notifyDataSetChanged();
        lvComment.smoothScrollToPosition(comments.size() - 1);
    }

    public void setActions(List<Video.OnlineAction> actions) {
        if (actions == null || actions.size() == 0) return;
        for (Video.OnlineAction action : actions) {
            Comment comment = new Comment();
            comment.setId(action.getId());
            comment.setNickName(action.getName());
            comment.setComment(action.getAction());
            comment.setCtime(action.getTime());
            comment.setSex(action.getSex());
            // An entry is skipped when Comment.equals finds a match already in the list.
            if(!comments.contains(comment)){
                comments.add(comment);
            }
        }
        checkSize(comments);
        // The null checks let this run before initView has created the list view.
        if (adapter != null && lvComment != null) {
            adapter.notifyDataSetChanged();
            lvComment.smoothScrollToPosition(comments.size() - 1);
        }
    }

    /**
     * Appends without removing duplicates, and it dereferences lvComment, so the view must exist
     * first.
     */
    public void setComments(List<Comment> comments) {
        if (comments == null || comments.size() == 0) return;
        this.comments.addAll(comments);

        checkSize(this.comments);

        adapter.notifyDataSetChanged();

        lvComment.smoothScrollToPosition(this.comments.size() - 1);
    }

    private void checkSize(List<Comment> comments) {
        // Drops the oldest entries first. For example, 195 held plus 10 added gives 205, so the
        // first 5 are removed.
        while (comments.size() > 200) {
            comments.remove(0);
        }
    }

    /**
     * Returns 0 for an empty list, the same cursor the handler uses for a first load.
     */
    public long getLastTime() {
        if (comments != null && comments.size() > 0) {
            return comments.get(comments.size() - 1).getCtime();
        }
        return 0;
    }

    /**
     * 生成随机颜色值
     */
    public static String getRandColorCode() {
        // Each channel is 0 to 255 in upper-case hex and padded to two digits, so the result is
        // always six characters. For example, 10 becomes "A" and then "0A".
        String r,g,b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length()==1 ? "0" + r : r ;
        g = g.length()==1 ? "0" + g : g;
        b = b.length()==1 ? "0" + b : b;

        return r+g+b;
    }

    //对html语言进行处理
    private String parseHtmlString(String str, String color) {
        // String.valueOf turns a null into the text "null" instead of throwing, and htmlEncode
        // escapes markup characters so they cannot break the font tag.
        return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(String.valueOf(str)) + "</font>";
    }

    static class ViewHolder {
        TextView tvContent;
    }

    private Handler loopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled, and each time it starts one load from the newest
            // comment's ctime.
            switch (msg.what) {
                case 1:
                    if (comments == null || comments.size() == 0)
                        loadComment(0);
                    else {
                        loadComment(comments.get(comments.size() - 1).getCtime());
                    }
                    break;
            }
        }
    };

    private void loadComment(long time) {
        // For a live room no request is made and nothing schedules another message, so polling
        // ends after the first message.
        if (!isLive) {
            loadHistoryComment(time);
        }
    }

    private void loadHistoryComment(long time) {
        // The key point "onlineVideo_" plus the room number selects the room, and the ctime passed
        // in limits results to comments after the cursor.
        ComponentCommentNewestParam param = new ComponentCommentNewestParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiCtime(time);
        param.setApiKeyPoint("onlineVideo_" + roomNo);
        executeRequest(new ApiRequest(param, new MyResponseListener<ComponentCommentNewestResponse>(getActivity()) {
            @Override
            public void onResponse(ComponentCommentNewestResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The next poll is scheduled before the new comments are appended. A response
                    // that is not successful schedules nothing, so polling stops there.
                    loopHandler.sendEmptyMessageDelayed(1, 5000);
                    List<com.zenvolio.core.network.restful.api.request.feed.Comment> list = response.getComments();
                    setComments(list);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the same cursor is retried five seconds later.
                loopHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every pending message stops the poll loop once the view is gone.
        loopHandler.removeCallbacksAndMessages(null);
    }
}
