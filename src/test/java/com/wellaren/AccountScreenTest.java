/*
 * Drives the main screen's account and forum cards against the test forum server. It covers which
 * rows a guest sees under each config flag and theme, which screens those rows open and with which
 * request codes, how a refresh reloads the cards without starting a second load, and when the
 * search item shows and what a query starts.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.lines;
import static standin.StartApp.settle;
import static standin.StartApp.tap;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sex.position.G10.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import it.gmariotti.cardslib.library.view.CardViewNative;

public class AccountScreenTest extends ForumTest {

    @Test
    public void guestCardsFollowTheForumFlagsInTheLightTheme() throws Exception {
        // With the sample flags a guest gets both a Sign up row and a People row. A PrimaryBgColor
        // other than "DARK" selects the light title colour.
        MainActivity main = openMain();
        assertEquals(asList("Account", "Sign in", "Sign up"), lines(main.findViewById(R.id.card_account)));
        assertEquals(asList("Forum", "People", "Statistics"), lines(main.findViewById(R.id.card_forum)));
        TextView title = main.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());
    }

    @Test
    public void guestCardsWithoutSignUpOrGuestPeopleInTheDarkTheme() throws Exception {
        // The flags and the theme are changed before openMain so that the first config load and
        // the first drawing already see them.
        server.flags.put("signUpFlag", "0");
        server.flags.put("guestPeopleFlag", "0");
        app.metadataManager.metadataSetting.PrimaryBgColor = "DARK";
        MainActivity main = openMain();
        assertEquals(asList("Account", "Sign in"), lines(main.findViewById(R.id.card_account)));
        assertEquals(asList("Forum", "Statistics"), lines(main.findViewById(R.id.card_forum)));
        TextView title = main.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        TextView row = main.findViewById(R.id.row_label);
        assertEquals(app.getResources().getColor(R.color.theme_dark_text), row.getCurrentTextColor());
    }

    @Test
    public void guestRowsOpenTheirScreensForTheModule() throws Exception {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.card_account), "Sign in");
        // Sign in and sign up are started for a result, so MainActivity can reload once they end
        // with RESULT_OK. People and statistics are plain starts, read through the application's
        // shadow.
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(ForumSignInActivity.class, signIn.intent);
        assertEquals(3, signIn.requestCode);
        tap(main.findViewById(R.id.card_account), "Sign up");
        IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(ForumSignUpActivity.class, signUp.intent);
        assertEquals(7, signUp.requestCode);
        tap(main.findViewById(R.id.card_forum), "People");
        assertOpens(ForumPeopleActivity.class, shadowOf(app).getNextStartedActivity());
        tap(main.findViewById(R.id.card_forum), "Statistics");
        assertOpens(ForumStatisticsActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshAndCode111ReloadTheCardsButNotWhileALoadRuns() throws Exception {
        // The first refresh starts a load. A second refresh while that load runs must keep the
        // same task object, and only after settling does the account card hold a new card.
        MainActivity main = openMain();
        CardViewNative accountCard = main.findViewById(R.id.card_account);
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Object shown = accountCard.getCard();
        Menu menu = shadowOf(main).getOptionsMenu();
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        // loadTask reads the fragment's private field by reflection, so this test depends on that
        // field's name.
        Object load = loadTask(fragment);
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertSame(load, loadTask(fragment));
        settle();
        assertNotSame(shown, accountCard.getCard());
        shown = accountCard.getCard();
        // The fragment is called directly and reloads for request code 111 even with
        // RESULT_CANCELED. MainActivity itself reloads only on RESULT_OK.
        fragment.onActivityResult(111, Activity.RESULT_CANCELED, null);
        settle();
        assertNotSame(shown, accountCard.getCard());
    }

    @Test
    public void searchIsHiddenWithoutGuestSearch() throws Exception {
        MainActivity main = openMain();
        // With the sample flags a guest has no search item.
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void guestSearchOpensTheSearchScreenWithIconsForTheBarColour() throws Exception {
        server.flags.put("guestSearchFlag", "1");
        // For #FFEB3B the brightness is (255*299 + 235*587 + 59*114) / 1000 = 220, which is at
        // least 128. ColorUtils therefore gives black, matching the black icons expected below.
        app.metadataManager.metadataSetting.ActionBarBgColor = "#FFEB3B";
        MainActivity main = openMain();
        Menu menu = shadowOf(main).getOptionsMenu();
        MenuItem search = menu.findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        // Submitting a query starts the search screen with the text in ARG_SEARCH_QUERY and then
        // collapses the search view.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("welcome", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertOpens(ForumSearchActivity.class, intent);
        assertEquals("welcome", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }
}
