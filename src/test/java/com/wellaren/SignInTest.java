/*
 * Runs the sign-in path end to end. The main screen opens ForumSignInActivity, the typed name and
 * password go to both the credential store and ForumStore, and the result handed back makes
 * MainActivity reload its cards. The tests then check what a member sees, that a wrong password
 * leaves a guest, that saved credentials sign in again after the store is replaced, and that
 * sign-out asks first and then clears everything.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.lines;
import static standin.StartApp.settle;
import static standin.StartApp.tap;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.sex.position.G10.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.manager.ForumStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends ForumTest {

    /** Taps Sign in, fills the sign-in screen and hands its result back to the main screen. */
    private MainActivity signIn(String userName, String password) throws InterruptedException {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.card_account), "Sign in");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The sign-in screen is built from the intent the main screen started, so it gets the same
        // ARG_MODULE_ID.
        ForumSignInActivity screen = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.user_name)).setText(userName);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.sign_in).performClick();
        assertTrue(screen.isFinishing());
        // receiveResult passes the screen's result code to MainActivity, whose onActivityResult
        // calls refresh on RESULT_OK.
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        return main;
    }

    @Test
    public void aMemberWhoSignsInSeesTheMembersCardAfterRestartsToo() throws Exception {
        // Guest people is off, yet the member still gets the People row asserted below.
        server.flags.put("guestPeopleFlag", "0");
        MainActivity main = signIn("alice", "wonderland");
        assertEquals(asList("alice", "Messages", "Profile", "Sign out"), lines(main.findViewById(R.id.card_account)));
        assertEquals(asList("Forum", "People", "Statistics"), lines(main.findViewById(R.id.card_forum)));
        // Search shows for a member although guest search is off; icons are white on the default bar.
        Menu menu = shadowOf(main).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());

        tap(main.findViewById(R.id.card_account), "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertOpens(ForumProfileActivity.class, profile);
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        // ARG_USER_ID carries the userId the forum returned when alice signed in.
        assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));

        // A fresh ForumStore has no credentials and no user. Alice's row after reopening therefore
        // shows the credentials were read back from CredentialStore, as after a process restart.
        app.forumStore = new ForumStore(app.metadataManager);
        assertEquals("alice", lines(openMain().findViewById(R.id.card_account)).get(0));
    }

    @Test
    public void aWrongPasswordKeepsTheGuestRows() throws Exception {
        // The forum answers with success false, so signIn leaves the user null and the guest rows
        // stay.
        MainActivity main = signIn("alice", "wrong");
        assertEquals(asList("Account", "Sign in", "Sign up"), lines(main.findViewById(R.id.card_account)));
    }

    @Test
    public void signOutAsksThenForgetsTheMemberHereAndAtTheForum() throws Exception {
        MainActivity main = signIn("alice", "wonderland");
        ForumAccount account = app.forumStore.getForumAccount(1);
        tap(main.findViewById(R.id.card_account), "Sign out");
        // The negative button cancels, so the member row and the saved password both stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("alice", lines(main.findViewById(R.id.card_account)).get(0));
        assertEquals("wonderland", app.credentialStore.getPassword(account));

        tap(main.findViewById(R.id.card_account), "Sign out");
        // The positive button brings back the guest rows, removes both saved values and leaves no
        // server session holding the value 1L.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(asList("Account", "Sign in", "Sign up"), lines(main.findViewById(R.id.card_account)));
        assertNull(app.credentialStore.getUserName(account));
        assertNull(app.credentialStore.getPassword(account));
        assertFalse(server.sessions.containsValue(1L));
    }
}
