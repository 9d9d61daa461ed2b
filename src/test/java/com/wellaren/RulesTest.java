/*
 * Checks the data and utility rules without any screens: what the forum flags mean, how the
 * contrast colour is chosen, and how ForumStore keeps a refused statistics message, replaces it
 * after a successful fetch and tracks the session through sign-in and sign-out.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.ColorUtils;

import org.junit.Test;

public class RulesTest extends ForumTest {

    @Test
    public void forumFlagsMeanYesOnlyAsOneInALoadedConfig() {
        ForumAccount account = new ForumAccount(1);
        // With no config every flag check is false, and with no user the account counts as a
        // guest.
        assertFalse(account.isGuestSearchEnabled() || account.isMessageSupported()
                || account.isConversationSupported() || account.isPeopleHidden() || account.isSignedIn());
        account.config = new ForumAccount.Config();
        account.config.guestSearchFlag = "1";
        account.config.messageFlag = "0";
        account.config.conversationFlag = "1";
        // Only the exact string "1" means yes, so both "0" and "true" read as no.
        account.config.peopleHiddenFlag = "true";
        assertTrue(account.isGuestSearchEnabled());
        assertFalse(account.isMessageSupported());
        assertTrue(account.isConversationSupported());
        assertFalse(account.isPeopleHidden());
        account.user = new ForumAccount.User();
        assertTrue(account.isSignedIn());
    }

    @Test
    public void contrastColourIsBlackOnLightColoursAndWhiteOnDarkOnes() {
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
        // For #1565C0 the brightness is (21*299 + 101*587 + 192*114) / 1000 = 87, and for pure red
        // it is 255*299 / 1000 = 76. Both are below 128, so both get white.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.RED));
    }

    @Test
    public void aRefusalKeepsTheForumsMessageUntilAFetchSucceeds() throws Exception {
        // With this flag the server refuses statistics to a guest. The refusal leaves data null
        // and success false, and keeps the forum's text.
        server.flags.put("statisticsForMembers", "1");
        ForumStore store = app.forumStore;
        store.fetchForumStatistics(1);
        ForumStore.ServiceResult<ForumStatistics> refused = store.getForumStatistics(1);
        assertFalse(refused.success);
        assertNull(refused.data);
        assertEquals("Statistics are for members only", refused.message);

        store.setCredentials("alice", "wonderland");
        // Signing in stores the session from the answer, and post sends it with the next fetch.
        // That successful answer has no message, so optString resets the old message to null.
        store.signIn(1);
        store.fetchForumStatistics(1);
        ForumStore.ServiceResult<ForumStatistics> fetched = store.getForumStatistics(1);
        assertTrue(fetched.success);
        assertNull(fetched.message);
        assertEquals(Integer.valueOf(3), fetched.data.totalPosts);
        // The first sign-out ends the session and succeeds. The second finds no session at the
        // forum and returns false.
        assertTrue(store.signOut(1));
        assertFalse(store.signOut(1));
    }
}
