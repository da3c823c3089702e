package com.zaldevan.net.translation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zaldevan.net.translation.storage.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.ServiceStandIn;

/**
 * Starts MainActivity as Android does, on a first run, with the service stand-in behind the
 * JVM's proxy setting; AsyncTasks run on one real background thread that settle() waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * This is the app's data folder under Robolectric. Tests read the database and audio files
     * from here.
     */
    static final String DATA = "/data/data/com.zaldevan.net.sqentranslation/";
    static ServiceStandIn standIn;

    final ExecutorService background = Executors.newSingleThreadExecutor();
    MainActivity activity;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The static field is set only once, so a single server is shared by every test class in
        // the JVM.
        if (standIn == null) {
            standIn = new ServiceStandIn(0);
        }
    }

    @Before
    public void startApp() {
        // Plain http requests made through HttpURLConnection go through this proxy, so the app's
        // translate.google.com URLs reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        // The app's folder, which a device makes at install; no database yet, as on a first run.
        File databases = new File(DATA, "databases");
        databases.mkdirs();
        // Removing the database files makes each test start as a first run.
        for (File file : databases.listFiles()) {
            file.delete();
        }
        // Every AsyncTask runs on this one thread, so settle() can wait for all of them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AppHelper.getPrefs(RuntimeEnvironment.getApplication());
        // Type 0 starts each test translating Chinese to English, whatever an earlier test
        // swapped.
        AppHelper.setTranType(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app's process ends with the test: its shared database handle is closed. */
    @After
    public void closeDatabase() {
        AppHelper.openDatabase().close();
    }

    void type(String text) {
        ((TextView) activity.findViewById(R.id.edit_input)).setText(text);
    }

    /** Types the text, taps translate and waits for the answer. */
    void translate(String text) throws Exception {
        type(text);
        tap(R.id.translate_fab);
        settle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the background tasks, then runs what they posted to the main thread. */
    void settle() throws Exception {
        // An empty task finishes only after every task queued before it on this single thread.
        // idle() then runs their onPostExecute.
        background.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
