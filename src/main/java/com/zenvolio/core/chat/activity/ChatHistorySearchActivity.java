/*
 * Lets the user search one chat channel's stored messages by keyword. onCreate reads the channel
 * id and role id from the intent, builds two adapters over two lists and loads a first page of
 * history into the plain list. Every edit to the search field then calls searchMsg, which swaps
 * the ListView between the history adapter and the keyword-result adapter and shows or hides a
 * cover view. Tapping a row from either adapter opens ChatSearchResultSelectedActivity at that
 * message's autoID.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatHistorySearchActivity extends AppBarActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Shared by both adapters; searchMsg decides which one it currently shows.
	 */
	private ListView listView;
	private MessageListAdapter adapter;
	private EditText searchEdt;
	private View coverView;
	private SearchMsgAdapter searchMsgAdapter;
	private String cid;
	private long rid;
	private long latestMsgId = -1;// 最后一条消息的id
	/**
	 * Backs adapter; refresh clears and refills it in place, so the adapter keeps the same list
	 * instance.
	 */
	private List<MessageObj> msgObjList = new ArrayList<MessageObj>();
	/**
	 * Backs searchMsgAdapter and is likewise refilled in place by searchMsg.
	 */
	private List<MessageObj> searchMsgObjList = new ArrayList<MessageObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history_search);
		setAppBarVisible(false);
		cid = getIntent().getStringExtra("channel_id");
		// Defaults to 0 when the extra is absent; the value goes straight to the MessageHandler
		// queries.
		rid = getIntent().getLongExtra("role_id", 0);
		adapter = new MessageListAdapter(this, msgObjList);
		// The 0 resource id is not used for rendering, because the overridden getView inflates its
		// own row layout.
		searchMsgAdapter = new SearchMsgAdapter(this, 0, searchMsgObjList);
		initView();
		loadData();
	}

	private void initView() {
		coverView = findViewById(R.id.coverView);
		listView = (ListView) findViewById(R.id.lv);
		searchEdt = (EditText) findViewById(R.id.etSearch);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.tvCancel).setOnClickListener(this);
		// Returning true consumes every touch on the cover, so while it is visible the list
		// beneath does not react.
		coverView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		searchEdt.addTextChangedListener(new TextWatcher() {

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
				// The trimmed text goes to searchMsg on every change, so each keystroke runs a new
				// query.
				searchMsg(s.toString().trim());
			}
		});
	}

	/**
	 * Collects the autoIDs already in msgObjList and asks for up to 10 messages from latestMsgId,
	 * passing the result to refresh. When called from onCreate the list is still empty, so the id
	 * list is empty and latestMsgId is -1.
	 */
	private void loadData() {
		List<Long> ids = new ArrayList<Long>();
		if (msgObjList != null && msgObjList.size() > 0) {
			for (MessageObj obj : msgObjList) {
				if (obj.autoID != null) {
					ids.add(obj.autoID);
				}
			}
		}
		refresh(MessageHandler.getMessageObjListByChannelId(rid, cid, latestMsgId, 10,
				ids));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvCancel) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ChatSearchResultSelectedActivity.class);
		intent.putExtra("channel_id", cid);
		// Reads the item through the parent's current adapter, so the same handler works for both
		// the history list and the search results.
		MessageObj messageObj = (MessageObj) parent.getAdapter().getItem(position);
		// The result screen reads this as its starting message id.
		intent.putExtra("id", messageObj.autoID);
		intent.putExtra("role_id", rid);
		startActivity(intent);
	}

	/**
	 * Replaces the list rather than appending to it. latestMsgId comes from the first element's id
	 * field and stays unchanged when data is null or empty.
	 */
	private void refresh(List<MessageObj> data) {
		msgObjList.clear();
		if (data != null && data.size() > 0) {
			latestMsgId = data.get(0).id;
			msgObjList.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	private void searchMsg(String keyWords) {
		// Blank text restores the history adapter with a transparent divider and shows the cover
		// again.
		if (keyWords == null || keyWords.trim().equals("")) {
			listView.setAdapter(adapter);
			listView.setDivider(
					new ColorDrawable(getResources().getColor(R.color.transparent)));
			coverView.setVisibility(View.VISIBLE);
			return;
		}
		// 需要做数据的的匹配
		List<MessageObj> list = MessageHandler.getMessageObjListByChannelIdAndKeyWords(rid,
				cid, keyWords);
		// The list is cleared before adding, so a query that returns null leaves the results empty
		// instead of showing the previous matches.
		searchMsgObjList.clear();
		if (list != null) {
			searchMsgObjList.addAll(list);
		}
		searchMsgAdapter.notifyDataSetChanged();
		coverView.setVisibility(View.GONE);
		// Search results use a 1-pixel drawable divider, replacing the transparent one set for the
		// history view.
		listView.setDivider(getResources().getDrawable(R.drawable.divider));
		listView.setDividerHeight(1);
		// setAdapter runs on every non-empty query, even when the search adapter is already
		// attached.
		listView.setAdapter(searchMsgAdapter);
	}

	/**
	 * Shows each match as the sender's nickname, the message text and a circular avatar; rows are
	 * inflated once and reused through the ViewHolder stored in the view tag.
	 */
	private class SearchMsgAdapter extends ArrayAdapter<MessageObj> {

		public SearchMsgAdapter(Context context, int textViewResourceId,
				List<MessageObj> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_search_msg,
						null);
			}
			ViewHolder holder = getViewHolder(convertView);
			MessageObj msgObj = getItem(position);
			holder.nameTv.setText(msgObj.content.sender.nick_name);
			Spanned spanned;
			// Body type 10 goes through getChatOperateSpanned, which also receives this activity
			// as context; every other type uses getChatSpanned.
			if (msgObj.content.body.type == 10) {
				spanned = SpanUtils.getChatOperateSpanned(msgObj.content.body.text,
						ChatHistorySearchActivity.this, R.color.blue_link_color);
			} else {
				spanned = SpanUtils.getChatSpanned(msgObj.content.body.text,
						 R.color.blue_link_color);
			}
			holder.contentTv.setText(spanned);

			// The avatar URL is transformed to the normal avatar size in both dimensions, and a
			// placeholder shows until Glide finishes loading.
			Glide
					.with(ChatHistorySearchActivity.this)
					.load(BaseUtils.transformImageUrl(msgObj.content.sender.avatar,
							getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
							getResources().getDimensionPixelSize(
									R.dimen.avatar_size_normal)))
					.placeholder(R.drawable.placeholder_avatar144)
					.bitmapTransform(new CircleCropTransformation(ChatHistorySearchActivity.this))
					 .into(holder.avatarIv);

			return convertView;
		}
	}

	/**
	 * Creates the holder the first time a row view is bound and caches it in the view's tag, so
	 * later binds skip the findViewById lookups.
	 */
	private ViewHolder getViewHolder(View layout) {
		ViewHolder viewHolder = (ViewHolder) layout.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(layout);
			layout.setTag(viewHolder);
		}
		return viewHolder;
	}

	static class ViewHolder {

		public TextView nameTv;
		public ImageView avatarIv;
		public TextView contentTv;

		public ViewHolder(View layout) {
			nameTv = (TextView) layout.findViewById(R.id.tvName);
			avatarIv = (ImageView) layout.findViewById(R.id.ivAvatar);
			contentTv = (TextView) layout.findViewById(R.id.tvContent);
		}
	}
}
