/*
 * Shows a contact-list fragment for choosing who receives shared content. The share kind comes
 * from the "type" extra and is passed to the fragment. Each known kind also reads its own payload
 * from other extras and hands it to the fragment. The fragment is configured before it is
 * committed into the container.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.manager.ContactListManager;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;

public class ChooseContactSendActivity extends AppBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message_for_contacts);
		setAppBarTitle(getString(R.string.choose_contacts));
		// Defaults to -1 when the extra is absent; no case matches that, so the fragment only
		// receives setType(-1) and no payload.
		int type = getIntent().getIntExtra("type", -1);
		BaseContactsListFragment f = ContactListManager.getContactListFragment();
		f.setType(type);
		
		switch (type) {
		case 2:
			// The feed arrives as Gson JSON under "feed_string" and is turned back into a Feed
			// object here; types 5 and 8 use the same approach.
			f.setFeed(MyGsonUtils.gson.fromJson(getIntent().getStringExtra("feed_string"), Feed.class));
			break;
		case 4:
			f.setMessageBody(getIntent().getStringExtra("obj"));
			break;
		case 5:
			f.setOperateShareMsg(MyGsonUtils.gson.fromJson(getIntent().getStringExtra("obj"), OperateShareMsg.class));
			break;
		case 6:
			f.setImageUrl(getIntent().getStringExtra("imageUrl"));
			break;
		case 7:
			f.setUrl(getIntent().getStringExtra("url"));
			break;
		case 8:
			//名片
			f.setCommonCard(MyGsonUtils.gson.fromJson(getIntent().getStringExtra("card_obj"),CommonCard.class));
			break;
		case 9:
			String imageUrl = getIntent().getStringExtra("imageUrl");
			String videoUrl = getIntent().getStringExtra("video_url");
			long videoLength = getIntent().getLongExtra("video_length", 0);
			f.setImageUrl(imageUrl);
			f.setVideoLength(videoLength);
			f.setVideoUrl(videoUrl);
		default:
			break;
		}
		// The commit comes after every setter, so the fragment already holds its type and payload
		// when it is attached.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
	}
}
