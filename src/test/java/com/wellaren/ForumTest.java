package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.inBackground;
import static standin.StartApp.settle;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ForumServer;

/** Each test gets the forum stand-in with the sample data, and the app's forum URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
    protected ForumServer server;
    protected ApplicationContext app;

    @Before
    public void startForum() throws Exception {
        server = ForumServer.sample();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // As for an app built for Android 9 or later, a screen started outside an activity throws.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
        app.metadataManager.metadataSetting.ForumUrl = server.url();
    }

    @After
    public void stopForum() {
        server.stop();
    }

    /** Opens the main screen; as on a device, it and its menu are drawn before the forum answers. */
    protected MainActivity openMain() throws InterruptedException {
        final CountDownLatch drawn = new CountDownLatch(1);
        inBackground(() -> {
            try {
                drawn.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drawn.countDown();
        settle();
        return main;
    }

    protected static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    /** The fragment's running or last load. */
    protected static Object loadTask(Object fragment) throws Exception {
        Field field = fragment.getClass().getDeclaredField("loadTask");
        field.setAccessible(true);
        return field.get(fragment);
    }
}
