/*
 * Tests the statistics screen for module 1 under Robolectric, using the app and forum server
 * provided by ForumTest. Each test sets up data, server flags or sign-in state, then opens the
 * screen through open(). It then reads the statistics card as label/value lines or taps rows, and
 * checks the toasts and which views are visible.
 */
package com.wellaren.fragment.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.lines;
import static standin.StartApp.settle;
import static standin.StartApp.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.sex.position.G10.R;
import com.wellaren.ForumTest;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.StatisticItem;
import com.wellaren.data.forum.ForumStatistics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import it.gmariotti.cardslib.library.view.CardViewNative;

public class StatisticsScreenTest extends ForumTest {

    /**
     * setup() takes the activity through create, start and resume, but the statistics load runs in
     * the background; settle() waits for it and runs what it posts, so callers see a filled card
     * or the empty view.
     */
    private ForumStatisticsActivity open() throws InterruptedException {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        ForumStatisticsActivity screen = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private static ForumStatisticsFragment fragment(ForumStatisticsActivity screen) {
        // Relies on the activity placing its fragment in the content container; any other fragment
        // there makes this cast throw.
        return (ForumStatisticsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void showsTheReportedCountersInOrderGroupedAndCut() throws Exception {
        ForumStatistics statistics = new ForumStatistics();
        statistics.guestOnline = 0;
        statistics.totalMembers = 3;
        statistics.totalThreads = 1234567;
        // Stored on account 1 before the screen opens. The assertion below expects only these
        // three counters, in the screen's order rather than the order assigned here, with
        // thousands grouped: 1234567 shows as 1,234,567.
        app.forumStore.getForumAccount(1).statistics = statistics;
        ForumStatisticsActivity screen = open();
        CardViewNative card = screen.findViewById(R.id.card_statistics_stats);
        assertEquals(asList("Statistics", "Threads 1,234,567", "Members 3", "Guests online 0"), lines(card));
        // The row shows the grouped text, and tapping it toasts that same text.
        tap(card, "Threads");
        assertEquals("1,234,567", ShadowToast.getTextOfLatestToast());

        // Values over 20 characters are cut to 19 and "..."; a tap shows the whole value.
        ForumStatisticsFragment.StatisticsCard longCard = fragment(screen).new StatisticsCard(app);
        StatisticItem twenty = new StatisticItem();
        twenty.label = "Twenty";
        twenty.value = "12345678901234567890";
        StatisticItem longer = new StatisticItem();
        longer.label = "Longer";
        longer.value = "123456789012345678901";
        longCard.statistics = asList(twenty, longer);
        // w() builds the header, runs the set-up, then builds the rows, and card.a reads the
        // header and rows, so w() must come first. The 20-character value stays whole, while the
        // 21-character value is shown as its first 19 characters plus "...", which is 22
        // characters.
        longCard.w();
        card.a(longCard);
        assertEquals(asList("Statistics", "Twenty 12345678901234567890", "Longer 1234567890123456789..."), lines(card));
        tap(card, "Longer");
        assertEquals("123456789012345678901", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalShowsTheEmptyViewAndTheForumsMessage() throws Exception {
        // With this flag the server refuses statistics to a guest session, so the first load fails
        // with the server's message, which the screen shows as a toast.
        server.flags.put("statisticsForMembers", "1");
        ForumStatisticsActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals("Statistics are for members only", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableForumShowsTheEmptyViewWithoutAToast() throws Exception {
        // With the server stopped the request cannot connect at all; unlike a refusal, this shows
        // the empty view but no toast.
        server.stop();
        ForumStatisticsActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshAndCode111ReloadButNotWhileALoadRuns() throws Exception {
        server.flags.put("statisticsForMembers", "1");
        // With this action bar color, the assertion below expects the black refresh icon.
        app.metadataManager.metadataSetting.ActionBarBgColor = "#FFEB3B";
        ForumStatisticsActivity screen = open();
        CardViewNative card = screen.findViewById(R.id.card_statistics_stats);
        app.forumStore.setCredentials("alice", "wonderland");
        // The first load is refused; signing in makes later loads succeed.
        app.forumStore.signIn(1);
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        Object load = loadTask(fragment(screen));
        // A refresh while a load is still running must not start a new one, so the task read from
        // the fragment stays the same object.
        menu.performIdentifierAction(R.id.menu_refresh, 0);
        assertSame(load, loadTask(fragment(screen)));
        settle();
        // The server computes these counts; Online counts every session, and Guests online is 0
        // because the only session now belongs to the signed-in member.
        assertEquals(asList("Statistics", "Threads 2", "Posts 3", "Members 3", "Active members 2", "Online 1", "Guests online 0"), lines(card));
        Object shown = card.getCard();
        // Request code 111 reloads even with RESULT_CANCELED and no data, so once settled the view
        // holds a new card object.
        fragment(screen).onActivityResult(111, Activity.RESULT_CANCELED, null);
        settle();
        assertNotSame(shown, card.getCard());
    }
}
