/*
 * Shows a contact-choosing screen by taking the fragment supplied by ContactListChooseManager,
 * setting its type from the intent's integer "from" extra, and handing it the extras and selection
 * limit that belong to that code. Once configured in onCreate, the fragment replaces the contents
 * of the container view.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.manager.ContactListChooseManager;
import com.zenvolio.core.database.bean.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsChooseActivity extends AppBarActivity {

    /**
     * Overwritten in onCreate before any use, so the initial 1 never takes effect.
     */
    private int from=1;
    private Contact contact;
    private List<GroupChatMember> groupChatMembers;
    private List<Contact> getSelecters=new ArrayList<>();
    private ArrayList<Long> clubIds = new ArrayList<>();
    private String channelId;
    private int leftMebs;
    private long apiCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_friends);
        setAppBarTitle(getString(R.string.choose_contacts));

        Intent intent=getIntent();
        // Without the extra this is 0, which matches no case below, so the fragment gets its type
        // but no extras and no limit.
        from=intent.getIntExtra("from", 0);

        BaseContactsListFragment baseContactsListFragment= ContactListChooseManager.getContactListChooseFragment();
        baseContactsListFragment.setType(from);
        switch (from){
            case 100:
                contact=(Contact)intent.getSerializableExtra("obj");
                // Fixed limit of 148 when a single contact is passed in.
                leftMebs=148;
                baseContactsListFragment.setContact(contact);
                baseContactsListFragment.setLeftMebs(leftMebs);
                break;
            case 101:
                channelId=intent.getStringExtra("channel_id");
                groupChatMembers=(List<GroupChatMember>)intent.getSerializableExtra("list");
                // Room left under 150 after existing members, e.g. 3 members gives 147; the "list"
                // extra must be present or size() fails.
                leftMebs=150-groupChatMembers.size();
                baseContactsListFragment.setChannelId(channelId);
                baseContactsListFragment.setGroupChatMembers(groupChatMembers);
                baseContactsListFragment.setLeftMebs(leftMebs);
                break;
            case 102:
                getSelecters=(List<Contact>)intent.getSerializableExtra("list");
                // The passed list replaces the field's empty list; the limit is a fixed 10.
                leftMebs = 10;
                baseContactsListFragment.setGetSelecters(getSelecters);
                baseContactsListFragment.setLeftMebs(leftMebs);
                break;
            case 103:
                leftMebs=150;
                baseContactsListFragment.setLeftMebs(leftMebs);
                break;
            case 104:
                clubIds = (ArrayList<Long>) intent.getSerializableExtra("club_id");
                apiCid = intent.getLongExtra("apiCid", 0);
                // Integer.MAX_VALUE leaves no practical cap for the club case; apiCid falls back
                // to 0 when absent.
                leftMebs = Integer.MAX_VALUE;
                baseContactsListFragment.setClubIds(clubIds);
                baseContactsListFragment.setApiCid(apiCid);
                baseContactsListFragment.setLeftMebs(leftMebs);
        }
        // Every setter runs before this commit, so the fragment is configured by the time the
        // transaction attaches it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, baseContactsListFragment).commit();
    }
}
