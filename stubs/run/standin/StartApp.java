package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sex.position.G10.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): the forum stand-in with its sample data on a free local port, then
 * MainActivity under Robolectric, the stand-in for an Android device here, with the module's URL
 * pointed at it. Prints what the screen shows once the load is done, then taps Statistics and prints
 * that screen. Its helpers read and tap cards as a user would, for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ForumServer server = ForumServer.sample();
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.metadataManager.metadataSetting.ForumUrl = server.url();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        System.out.println("\n=== " + main.getTitle() + " (forum at " + server.url() + ")");
        print(main.findViewById(R.id.card_account));
        print(main.findViewById(R.id.card_forum));

        tap(main.findViewById(R.id.card_forum), "Statistics");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ForumStatisticsActivity statistics = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        settle();
        System.out.println("=== " + statistics.getTitle());
        print(statistics.findViewById(R.id.card_statistics_stats));
        server.stop();
    }

    private static void print(ViewGroup card) {
        List<String> lines = lines(card);
        for (int i = 0; i < lines.size(); i++) {
            System.out.println(i == 0 ? "[" + lines.get(i) + "]" : "  " + lines.get(i));
        }
    }

    /** Runs the main thread's work, waits for all background tasks, then runs what they posted. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        inBackground(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues work on the app's background thread, behind the tasks started before it. */
    public static void inBackground(final Runnable work) {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                work.run();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
            }
        }.execute();
    }

    /** A card's title, then each row as its label and value; nothing while the card is hidden. */
    public static List<String> lines(ViewGroup card) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; card.getVisibility() == View.VISIBLE && i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            TextView title = child.findViewById(R.id.card_header_title);
            if (title != null) {
                lines.add(title.getText().toString());
            } else {
                lines.add((((TextView) child.findViewById(R.id.row_label)).getText() + " "
                        + ((TextView) child.findViewById(R.id.row_value)).getText()).trim());
            }
        }
        return lines;
    }

    /** Taps the row of a card with the given label. */
    public static void tap(ViewGroup card, String label) {
        for (int i = 0; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            TextView rowLabel = row.findViewById(R.id.row_label);
            if (rowLabel != null && rowLabel.getText().toString().equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("No row " + label + " in " + lines(card));
    }
}
