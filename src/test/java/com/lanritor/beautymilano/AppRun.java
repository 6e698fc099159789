package com.lanritor.beautymilano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import com.lanritor.beautymilano.shared_prefrences.SessionManagement_login;

import store.StoreServer;

/** Runs the app under Robolectric against the store replacement on base_url's port. */
public final class AppRun {
    /**
     * Must equal the port in base_url, because the app builds its URLs from that.
     */
    public static final int PORT = 18080;

    private AppRun() {
    }

    /** The store replacement, running and fresh. */
    public static StoreServer store() {
        StoreServer store = StoreServer.start(PORT);
        // reset gives each caller the store's initial data.
        store.reset();
        return store;
    }

    /** Asks the store directly (form POST with the app's header), as the app would. */
    public static JSONObject ask(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments come in key, value pairs. Only values are URL-encoded, and an odd count
            // ends in an AssertionError.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
            conn.setRequestProperty("Mobiconnectheader", "::magenative::");
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // Reading the reply sends the request. Any failure, including an error status, becomes
            // an AssertionError.
            return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers Ann Lee on the store and logs her in as the login screen would: {customer_id, hashkey}. */
    public static String[] logIn(StoreServer store) {
        String[] c = store.addCustomer("Ann", "Lee", "ann@example.com", "secret12");
        SessionManagement_login session = new SessionManagement_login(RuntimeEnvironment.getApplication());
        // c[1] is the hashkey and goes in as the login session's first argument; c[0] is the
        // customer id.
        session.createLoginSession(c[1], "ann@example.com");
        session.saveCustomerId(c[0]);
        return c;
    }

    /** Runs the main looper (advancing its clock) until done holds, while requests run on their threads. */
    public static void waitFor(BooleanSupplier done) {
        // The 20 s limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper by 50 ms, so posted and delayed work, including
            // request results, runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the request threads time before the next check.
            sleep();
        }
    }

    /**
     * Waits until the app's requests (AsyncTask.execute, so the serial executor) are done and
     * their results delivered. The libraries' own tasks on the thread pool are not waited for.
     */
    public static void settle() {
        int[] quiet = {0};
        waitFor(() -> {
            // Needs five idle checks in a row, so a result that starts another request resets the
            // count.
            quiet[0] = requestsRunning() ? 0 : quiet[0] + 1;
            return quiet[0] >= 5;
        });
    }

    private static boolean requestsRunning() {
        try {
            // Reads AsyncTask's private serial executor by reflection. If those fields are
            // renamed, this throws and the test fails.
            Field field = AsyncTask.class.getDeclaredField("SERIAL_EXECUTOR");
            field.setAccessible(true);
            Object serial = field.get(null);
            Field active = serial.getClass().getDeclaredField("mActive");
            Field tasks = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            tasks.setAccessible(true);
            // The executor's methods synchronize on the executor itself, so holding its lock reads
            // mActive and mTasks consistently.
            synchronized (serial) {
                return active.get(serial) != null || !((Collection<?>) tasks.get(serial)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that activity starts, once it starts one. */
    public static Intent next(Activity activity) {
        // peek leaves the intent queued, and get then removes it, so a later call waits for a new
        // one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen an intent names, and lets its requests finish. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume until it is visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the screen, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden views are skipped together with all their children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
