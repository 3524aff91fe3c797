/*
 * Shows one chapter's HTML description from the server in a WebView, and lets the user download
 * the chapter's document through the system DownloadManager. onCreate reads the Chapter from the
 * launching intent, shows a loading placeholder, then asks the web service for the description.
 * processResponse or processErrorResponse then replaces the placeholder through getHtmlPage, sized
 * by the stored font index. A download runs from the menu through a storage-permission check,
 * which either downloads at once or waits for onRequestPermissionsResult.
 */
package bm.com.missionamvi;

import android.Manifest;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Chapter;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChapterViewActivity extends AppCompatActivity implements IWebService {

    /**
     * Passed in as the "parentItem" extra; its id keys the description request, its title labels
     * the toolbar and the download, and its doc names the file to fetch.
     */
    Chapter item;

    /**
     * Pixel sizes from the web_font_values resource; webFontValuesIndex picks the entry, so it
     * must stay inside the array's bounds or every page build throws.
     */
    int[] webFontValues;
    int webFontValuesIndex;
    WebView browser;

    /**
     * Copied from the chapter when download is chosen, because download() may run later from the
     * permission callback and reads them from here.
     */
    String name, filename;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_WRITE_STORAGE = 0;

    /**
     * Fires for every completed-download broadcast while registered, without checking the download
     * id, and opens the system downloads list.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            startActivity(new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapterview);

        // The cast expects the launcher to have put a Chapter under "parentItem"; without it item
        // is null and setting the toolbar title fails.
        item = (Chapter)getIntent().getSerializableExtra("parentItem");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(item.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webFontValues = getResources().getIntArray(R.array.web_font_values);

        // A stored value of "ND" is replaced with "1" before parsing, so the first run uses entry
        // 1 of the font array and parseInt gets a number.
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex").equals("ND"))
            SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "1");

        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex"));

        browser = (WebView) findViewById(R.id.webview);

        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);

        // Images are turned off only when the preference is exactly "false"; any other value
        // leaves the WebView default.
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("false"))
            browser.getSettings().setLoadsImagesAutomatically(false);

        String html = "<div style='width:100%;' class='text-center'>Loading... Please wait.</div>";

        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]),
                "text/html", "UTF-8", null);

        browser.setWebChromeClient(new WebChromeClient());

        // Starts the request; the placeholder stays until one of the IWebService callbacks loads a
        // replacement.
        getDescription();
    }


    /**
     * Wraps a fragment in a full page that links the bundled Bootstrap, Font Awesome, jQuery and a
     * Devanagari font, and turns normalFontSize into the container's size, e.g. "16" becomes
     * font-size:16px; the fragment goes in as raw HTML.
     */
    private String getHtmlPage(String html, String headingFontSize, String normalFontSize) {
        return "<html lang='en'><head><title>Bootstrap Example</title><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'>" +
                "<link rel='stylesheet' href='css/bootstrap.min.css'><link rel='stylesheet' href='css/font-awesome.css'/>" +
                "<link rel='stylesheet' href='css/build.css'/><script src='js/jquery-1.11.3.min.js'></script><script src='js/bootstrap.min.js'></script>" +
                "<style>@font-face { font-family:'Roboto'; src: url('fonts/NotoSansDevanagari-Regular.ttf')}" +
                "body {padding:0;margin:0;background-color:#e5e5e5}" +
                ".container {padding:0;margin:0;font-family:'Roboto', sans-serif;overflow: hidden !important;font-size:" + normalFontSize + "px;text-align:justify}" +
                "</style></head><body><div class='container'>" + html + "</div></body></html>";
    }

    /**
     * Sends the chapter id as the "id" parameter with empty headers, passing this activity as the
     * IWebService for the result.
     */
    private void getDescription() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(item.getId()));

        HashMap<String, String> headers = new HashMap<String, String>();
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "getChapterDescription", headers, params, "getChapterDescription");
    }

    /**
     * Parses on a new thread and posts each WebView load back with runOnUiThread, since WebView
     * calls belong on the UI thread. A false "error" flag shows "data"; true shows the server's
     * "message" in a centered div; any JSON failure, such as a missing key or a non-JSON body,
     * shows "Network error...".
     */
    @Override
    public void processResponse(final String response, int mStatusCode, String requestFor) {
        Runnable rb = new Runnable() {

            @Override
            public void run() {
                try {
                    final JSONObject obj = new JSONObject(response);
                    final String data;

                    if (!obj.getBoolean("error")) {
                        data = obj.getString("data");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data ,"" + (webFontValues[webFontValuesIndex]+2), "" + webFontValues[webFontValuesIndex]),
                                        "text/html", "UTF-8", null);
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // getString throws a checked JSONException, so a missing "message"
                                // is swallowed here and the loading text stays.
                                try {
                                    String html = "<div style='width:100%;' class='text-center'>" + obj.getString("message") + "</div>";

                                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html ,"" + (webFontValues[webFontValuesIndex]+2), "" + webFontValues[webFontValuesIndex]),
                                            "text/html", "UTF-8", null);
                                } catch (Exception e) { }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String html = "<div style='width:100%;' class='text-center'>Network error...</div>";

                            browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html ,"" + (webFontValues[webFontValuesIndex]+2), "" + webFontValues[webFontValuesIndex]),
                                    "text/html", "UTF-8", null);
                        }
                    });
                }
            }
        };

        new Thread(rb).start();
    }

    /**
     * Loads the error page on the calling thread without runOnUiThread, so it must be called on
     * the UI thread.
     */
    @Override
    public void processErrorResponse(String response, String requestFor) {
        String html = "<div style='width:100%;' class='text-center'>Network error...</div>";

        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html ,"" + (webFontValues[webFontValuesIndex]+2), "" + webFontValues[webFontValuesIndex]),
                "text/html", "UTF-8", null);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private void goUp() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chapter, menu);

        // With an empty doc every menu item is hidden, so the download action can't be chosen for
        // chapters without a file.
        if(item.getDoc().equals("")) {
            for(int i=0; i<menu.size(); i++)
                menu.getItem(i).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_download:
                name = item.getTitle();
                filename = item.getDoc();

                // Either downloads at once or defers to onRequestPermissionsResult after the
                // system dialog.
                checkWriteExternalStoragePermission();

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause; unregistering a receiver that is not
        // registered throws.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(onComplete);
    }

    /**
     * Builds the URL as IMAGE_URL + "syllabus/" + filename, so a doc of "ch1.pdf" fetches
     * IMAGE_URL followed by "syllabus/ch1.pdf". A URI that Request rejects, such as a non-http
     * one, lands in the catch and only shows a toast.
     */
    private void download() {
        try {
            Request request = new Request(Uri.parse(AppController.IMAGE_URL + "syllabus/" + filename));
            request.setDescription("");
            request.setTitle(name);

            // Media scanning and the completion notification are set only from Honeycomb on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            manager.enqueue(request);

            Communicate.showToast(this, "Download started...");
        }
        catch (Exception e) {
            Communicate.showToast(this, "no valid download link...");
        }
    }

    private void checkWriteExternalStoragePermission(){
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
        else {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty result array, which Android sends when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else {
                    Communicate.showToast(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission");
                }
                break;
        }
    }
}
