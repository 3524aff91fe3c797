package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendStub;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.utils.SharedPref;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process on the port
 * that the app's server_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final long DOWNLOAD_ID = 0;
    static BackendStub stub;

    @Before
    public void startStub() {
        stub = BackendStub.start(Uri.parse(app().getString(R.string.server_url)).getPort());
    }

    @After
    public void stopRequestQueue() {
        AppController.getInstance().getRequestQueue().stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app(), activityClass));
    }

    /** The activity's list, once its adapter holds count items and they are laid out. */
    static RecyclerView listOf(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == count && !list.hasPendingAdapterUpdates() && list.getChildCount() > 0);
        return list;
    }

    /** Waits for the activity to start another one, and returns that intent. */
    static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String shownText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The page that the activity's WebView shows last. */
    static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /** The address of the one download that the app has handed to the DownloadManager. */
    static String downloaded() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        return shadowOf(downloads.getRequest(DOWNLOAD_ID)).getUri().toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the stand-in, as the app would, and returns its JSON answer. */
    static JSONObject post(String api, String apiKey, String... nameValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppController.SERVER_URL + api).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", apiKey);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8")).append('&');
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a new user on the stand-in and stores its key as a logged-in app would. */
    static String loggedIn() throws Exception {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        String mobile = "9" + (long) (Math.random() * 1e9);
        mobile = (mobile + "000000000").substring(0, 10);
        JSONObject user = post("register", "", "name", "Tester", "email", email, "mobile", mobile, "password", "secret");
        SharedPref.SetValueInSharedPreference(app(), "apiKey", user.getString("apiKey"));
        return email;
    }
}
