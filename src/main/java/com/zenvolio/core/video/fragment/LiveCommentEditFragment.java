/*
 * Comment entry box for a live room: it keeps a per-room draft in SharedPreferences, enables the
 * send button only for text with non-space characters, and posts the comment to the server under
 * the room's key point. On success it clears the box and hands a locally built Comment to the host
 * activity if that activity implements OnSendBtnClick. The room id and title come from the
 * newInstance arguments or, after recreation, from the saved state.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class LiveCommentEditFragment extends SuperFragment implements View.OnClickListener {
	private EmojiconEditText commentEt;
	/**
	 * Room number used both in the server key point and in the draft's preference key; it stays
	 * empty until onViewCreated reads it.
	 */
	private String roomNoStr = "";
	private String titleStr = "";
	private Button sendBtn;
	/**
	 * When set, the comment is sent as a reply to this comment's author; it is cleared after a
	 * successful send.
	 */
	private Comment replyComment;

	public static LiveCommentEditFragment newInstance(String id, String title) {
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("titleStr", title);
		LiveCommentEditFragment fragment = new LiveCommentEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the current values lets onViewCreated restore them from saved state instead of
		// the arguments after recreation.
		outState.putString("id", roomNoStr);
		outState.putString("titleStr", titleStr);
		super.onSaveInstanceState(outState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.layout_edit_emoji_video, null, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A fresh fragment reads from the newInstance arguments; a recreated one reads what
		// onSaveInstanceState stored.
		if(savedInstanceState == null) {
			roomNoStr = getArguments().getString("id");
			titleStr = getArguments().getString("titleStr");
		} else {
			roomNoStr = savedInstanceState.getString("id");
			titleStr = savedInstanceState.getString("titleStr");
		}

		sendBtn = (Button) view.findViewById(R.id.btnSend);
		// Starts disabled; the watcher below and the draft restore decide its state.
		sendBtn.setEnabled(false);
		commentEt = (EmojiconEditText) view.findViewById(R.id.etComment);
		commentEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentEt.requestFocus();
			}
		});
		sendBtn.setOnClickListener(this);
		commentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are removed before counting, so "a b" counts as 2 and a text of only
				// spaces counts as 0, which keeps the button disabled.
				String commentsStr = commentEt.getText().toString().replace(" ", "");
				// At 240 or more counted characters the watcher shows the limit toast and returns
				// early, leaving the button in its previous state.
				if (commentsStr.length() >= 240) {
					BaseUtils.showToast(getActivity(), "最多可输入240个字");
					return;
				}
				if (commentsStr.length() > 0) {
					sendBtn.setEnabled(true);
				} else {
					sendBtn.setEnabled(false);
				}
			}
		});
		// Restoring the draft runs the watcher, so a saved draft of "hi" enables the send button
		// at once.
		setSveDraftData(SharedPreferencesUtils.getString("video_comment_draft" + roomNoStr, ""));
	}

	public void setSveDraftData(String text) {
		if (commentEt != null) {
			commentEt.setText(text);
			commentEt.setSelection(commentEt.getText().length());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores whatever is in the box, even an empty string, under the same room-specific key
		// that onViewCreated reads.
		SharedPreferencesUtils.put("video_comment_draft" + roomNoStr, getSaveDraftData());
	}

	public String getSaveDraftData() {
		String text = "";
		if (commentEt != null){
			text = commentEt.getText().toString();
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnSend) {
			final String comment = commentEt.getText().toString();
			// Disabled until the request answers, which blocks a double send; the error handler
			// turns it back on.
			v.setEnabled(false);
            if (null == replyComment) {
                addArticleComment(comment, "", 0, 0);
            } else {
                addArticleComment(comment, replyComment.getNickName(), replyComment.getRoleId(), replyComment.getId());
            }
        } else if(v.getId() == R.id.ivEmotion) {
			commentEt.requestFocus();
        }
    }

	/**
	 * 添加评论请求
	 */
    private void addArticleComment(final String comment, final String replyname, final long replyroleid, long replyCommentId) {
		ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
		// Comments are keyed by "onlineVideo_" plus the room number, and the title goes in the ext
		// field.
		param.setApiKeyPoint("onlineVideo_" + roomNoStr);
		param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
		param.setApiExt(titleStr);

        // Reply fields are sent only when a reply name is present, so for a top-level comment the
        // "" and zeros passed in go unused.
        if (!TextUtils.isEmpty(replyname)) {
            param.setApiReplyname(replyname);
            param.setApiReplyroleid(replyroleid);
            param.setApiReplyCommentId(replyCommentId);
        }
        executeRequest(new ApiRequest(param, new MyResponseListener<ComponentCommentAddResponse>(getActivity()) {
            @Override
            public void onResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                	replyComment = null;
                    // Clearing the text fires the watcher, which disables the send button again
                    // for the next comment.
                    commentEt.setText("");
                    // Builds the new comment locally from the response id and timestamp plus the
                    // current role's details, without fetching it again.
                    Comment c = new Comment();
                    c.setComment(comment);
                    c.setCtime(response.getTimestamp());
                    c.setId(response.getId());
                    c.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                    c.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    c.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
					c.setNickName(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
					c.setReplyname(replyname);
                    c.setReplyId(replyroleid);

                    if (getActivity() instanceof OnSendBtnClick) {
						((OnSendBtnClick) getActivity()).onCommentSuccess(c);
					}
				}
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
				sendBtn.setEnabled(true);
				BaseUtils.showToast(getActivity().getApplicationContext(), "评论失败");
			}
        }), false);
    }

	/**
	 * Needs the view to exist, since commentEt is set in onViewCreated.
	 */
	public void onShow() {
		commentEt.requestFocus();
		BaseUtils.showKeyBoard(getActivity());
	}

	public String getEditText() {
		return commentEt.getText().toString();
	}

	public interface OnSendBtnClick {
		void onCommentSuccess(Comment comment);
	}
}
