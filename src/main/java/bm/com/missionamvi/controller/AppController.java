/*
 * Sets up app-wide state when the process starts. onCreate stores the singleton and derives three
 * server addresses from the server_url string resource. getRequestQueue creates the Volley queue
 * on first use, so every addToRequestQueue call after that shares one queue. getInstance and the
 * static addresses stay null until onCreate has run. hideKeyboard is a standalone helper that
 * needs no instance.
 */
package bm.com.missionamvi.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bm.com.missionamvi.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue and the server addresses, which come from the
 * server_url setting (a string resource).
 */
public class AppController extends Application {

    public static String SERVER_URL;
    public static String IMAGE_URL;
    public static String THUMBNAIL_URL;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        String server = getString(R.string.server_url);
        // The addresses are plain concatenations with no separator added, so server_url must end
        // with '/'; otherwise "api/" is glued onto its last path segment.
        SERVER_URL = server + "api/";
        IMAGE_URL = server + "images/";
        THUMBNAIL_URL = server + "thumbnails/";
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built with the application context rather than an activity, so the queue can outlive any
        // single screen.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a group of requests be cancelled together through the queue's
        // cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no window token to hide the keyboard from, so the call
        // is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
