/*
 * Checks the two DAO sessions kept by BaseApplication and the handler classes written over them,
 * with no network involved. The per-user session's file ends in _finger.db and the login session's
 * in global_finger.db. Rows written through handlers are read back through handlers or the raw
 * DAOs, to confirm each table's key, replacement on a duplicate key, and how unread counts are
 * summed. Assertions such as a count of one rely on each test starting with empty tables.
 */
package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.NoteDraftHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    @Test
    public void perUserAndGlobalDatabasesOpenAndKeepRows() {
        assertTrue(BaseApplication.getDaoSession().getDatabase().getPath().endsWith("_finger.db"));
        assertTrue(BaseApplication.getLoginDaoSession().getDatabase().getPath().endsWith("global_finger.db"));
        // History accounts are keyed by the phone string, so loading by that string returns the
        // row.
        BaseApplication.getLoginDaoSession().getHistoryAccountDao().insertOrReplace(new HistoryAccount("13800000000", 9L, "a.png", "Ann"));
        assertEquals("Ann", BaseApplication.getLoginDaoSession().getHistoryAccountDao().load("13800000000").getNickName());
    }

    @Test
    public void autoincrementDraftAndLongKeyedCountRoundTrip() {
        // A null id lets the table assign one, so the returned id must be positive.
        long id = NoteDraftHandler.addDraft(new NoteDraft(null, 101, "Trip", "intro", 2, "i.png", "a,b", "text", 5));
        assertTrue(id > 0);
        NoteDraft draft = NoteDraftHandler.getNoteDraft(id);
        assertEquals("Trip", draft.getTitle());
        assertEquals(Integer.valueOf(2), draft.getDays());
        // RoleNewsCount is keyed by the role id; saving 101L a second time replaces the first row,
        // which leaves count 5 and one row in the table.
        AccountHandler.saveOrUpdateRoleNewsCount(new RoleNewsCount(101L, 3, 4));
        AccountHandler.saveOrUpdateRoleNewsCount(new RoleNewsCount(101L, 5, 6));
        assertEquals(5, AccountHandler.getRoleNewsCount(101L).getCount());
        assertEquals(1, BaseApplication.getDaoSession().getRoleNewsCountDao().count());
    }

    @Test
    public void applyFriendIsKeyedByItsIdAndCountedUnreadPerOwner() {
        ApplyFriendHandler handler = ApplyFriendHandler.instance();
        // Saving the same id twice replaces the row, so the stored message is the second one,
        // "hello again".
        handler.saveFriend(friend("APPLYFRIEND2001102101", "hi"));
        handler.saveFriend(friend("APPLYFRIEND2001102101", "hello again"));
        // This id ends in 999, so friend() gives it role 999, another owner.
        handler.saveFriend(friend("APPLYFRIEND2003103999", "other owner"));
        ApplyFriend stored = BaseApplication.getDaoSession().getApplyFriendDao().load("APPLYFRIEND2001102101");
        assertNotNull(stored);
        assertEquals("hello again", stored.getMessage());
        // Only role 101's rows count, and its two saves collapsed into one, so the unread count is
        // 1.
        assertEquals(1, handler.getCountUnread(101));
    }

    @Test
    public void unreadMessageCountSumsTheRoleConversations() {
        // With the one-argument call, rows whose roleId is 101 sum to 2 + 3 = 5; passing true also
        // counts the row whose receiveRoleId is 101, giving 2 + 3 + 4 = 9.
        ConversationHandler.saveConversation(conversation(101, 0, "CHANNEL_CLUB_1", 2));
        ConversationHandler.saveConversation(conversation(101, 0, "CHANNEL_CLUB_2", 3));
        ConversationHandler.saveConversation(conversation(202, 101, "CHANNEL_CLUB_3", 4));
        assertEquals(5, ConversationHandler.getUnreadMessageCount(101));
        assertEquals(9, ConversationHandler.getUnreadMessageCount(101, true));
    }

    private static ApplyFriend friend(String id, String message) {
        ApplyFriend friend = new ApplyFriend(id);
        // The role is the last three characters of the id, so APPLYFRIEND2001102101 gives role
        // 101.
        friend.setRoleid(Long.parseLong(id.substring(id.length() - 3)));
        friend.setSyscode(30001);
        friend.setMessage(message);
        return friend;
    }

    /**
     * Builds a conversation with only these four fields set.
     */
    private static MessageConversation conversation(long roleId, long receiveRoleId, String channelId, int unread) {
        MessageConversation conversation = new MessageConversation();
        conversation.setRoleId(roleId);
        conversation.setReceiveRoleId(receiveRoleId);
        conversation.setChannelId(channelId);
        conversation.setUnreadNumber(unread);
        return conversation;
    }
}
