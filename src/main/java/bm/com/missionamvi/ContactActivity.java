/*
 * Shows the app's contact page in a WebView beneath a collapsing toolbar, fetching its HTML from
 * the server's getCommon endpoint with type "contact". onCreate shows a loading placeholder sized
 * by the stored font index and starts the request. processResponse swaps in the returned data or
 * the server's message, and processErrorResponse or any parse failure shows a network-error
 * notice. Every page goes through getHtmlPage, so the bundled styles, scripts and font apply to
 * whatever the server returns.
 */
package bm.com.missionamvi;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity implements IWebService {

    ImageView storyThumbnail;

    /**
     * Pixel sizes from web_font_values, chosen by webFontValuesIndex as read from shared
     * preferences in onCreate; the index must fall inside the array or each page build throws.
     */
    int[] webFontValues;
    int webFontValuesIndex;
    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // The title is cleared and the expanded title made transparent, so no text shows over the
        // collapsing header.
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        webFontValues = getResources().getIntArray(R.array.web_font_values);

        // A stored "ND" becomes "1" before parseInt, giving entry 1 of the font array on first
        // use; any other non-numeric value would make parseInt throw.
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex").equals("ND"))
            SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "1");

        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex"));

        browser = (WebView) findViewById(R.id.webview);

        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);

        // Images stay on unless the preference is exactly "false".
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("false"))
            browser.getSettings().setLoadsImagesAutomatically(false);

        String html = "<div style='width:100%;' class='text-center'>Loading... Please wait.</div>";

        // Relative css/, js/ and fonts/ links in the page resolve under assets/www through this
        // base URL; headings get the chosen size plus 2, e.g. an entry of 14 gives "16" and "14".
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]),
                "text/html", "UTF-8", null);

        browser.setWebChromeClient(new WebChromeClient());

        getDescription();
    }


    /**
     * normalFontSize becomes the container's px font-size, e.g. "14" gives font-size:14px; the
     * fragment is inserted as raw HTML inside that container.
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
     * Requests the getCommon endpoint with type "contact" and empty headers, passing this activity
     * as the IWebService for the result.
     */
    private void getDescription() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "contact");

        HashMap<String, String> headers = new HashMap<String, String>();
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "getCommon", headers, params, "getCommon");
    }

    /**
     * JSON parsing happens on a new thread and each WebView load is posted with runOnUiThread,
     * since WebView calls belong on the UI thread. A false "error" loads "data"; true wraps
     * "message" in a centered div; a parse failure or missing key shows "Network error...".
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
                                // is swallowed and the loading text stays.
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
}
