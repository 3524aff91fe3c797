/*
 * Shows an about-us page in a WebView. onCreate restores the saved font-size index, renders a
 * loading placeholder, and asks the server's getCommon endpoint for content of type aboutus.
 * WebService answers through the IWebService callbacks: processResponse parses the JSON off the
 * main thread, then replaces the page with the returned HTML or with the server's message, and
 * failures show a network-error line. Every render goes through getHtmlPage with the same asset
 * base URL. The font index must be read before the first render because each render indexes
 * webFontValues with it.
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

public class AboutUsActivity extends AppCompatActivity implements IWebService {
    WebView browser;
    ImageView storyThumbnail;
    /**
     * Font pixel sizes from the web_font_values resource. webFontValuesIndex selects one of them
     * and is stored as a string in shared preferences under the same key.
     */
    int[] webFontValues;
    int webFontValuesIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        webFontValues = getResources().getIntArray(R.array.web_font_values);
        // When no index has been stored yet, the lookup returns "ND". In that case index 1 is
        // saved as the default, so the parseInt below always reads a number.
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex").equals("ND")) {
            SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "1");
        }
        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex"));

        browser = (WebView) findViewById(R.id.webview);
        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);
        // Images are turned off only when the preference is exactly "false"; any other value keeps
        // the WebView default.
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("false")) {
            browser.getSettings().setLoadsImagesAutomatically(false);
        }
        String html = "<div style='width:100%;' class='text-center'>Loading... Please wait.</div>";

        // The base URL lets the relative css/, js/ and fonts/ links in getHtmlPage load from the
        // app's bundled www assets. The size strings come from the selected entry; for example, an
        // entry of 16 passes "18" and "16".
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
        browser.setWebChromeClient(new WebChromeClient());
        // The request is started after the placeholder is loaded, so the later reply replaces the
        // loading text.
        getDescription();
    }

    /**
     * Wraps a body fragment in a full HTML document. normalFontSize becomes the container's
     * font-size in px, and the Devanagari font file is registered under the family name Roboto.
     */
    private String getHtmlPage(String html, String headingFontSize, String normalFontSize) {
        return "<html lang='en'><head><title>Bootstrap Example</title><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'><link rel='stylesheet' href='css/bootstrap.min.css'><link rel='stylesheet' href='css/font-awesome.css'/><link rel='stylesheet' href='css/build.css'/><script src='js/jquery-1.11.3.min.js'></script><script src='js/bootstrap.min.js'></script><style>@font-face { font-family:'Roboto'; src: url('fonts/NotoSansDevanagari-Regular.ttf')}body {padding:0;margin:0;background-color:#e5e5e5}.container {padding:0;margin:0;font-family:'Roboto', sans-serif;overflow: hidden !important;font-size:" + normalFontSize + "px;text-align:justify}</style></head><body><div class='container'>" + html + "</div></body></html>";
    }

    private void getDescription() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "aboutus");
        HashMap<String , String> headers = new HashMap <>();

        // The last argument is a tag that comes back as requestFor. This screen sends a single
        // request, so the callbacks do not check it.
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "getCommon", headers, params, "getCommon");
    }

    /**
     * Parsing runs on a new thread, and each WebView update is posted back with runOnUiThread. If
     * error is false, data becomes the page body. If error is true, the message is shown in a
     * centred div. If parsing throws, the network-error line is shown.
     */
    @Override
    public void processResponse(final String response, int mStatusCode, String requestFor) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.getBoolean("error")) {
                        final String data = obj.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If reading message throws, the exception is swallowed and the
                                // loading text stays on the page.
                                try {
                                    String data = "<div style='width:100%;' class='text-center'>" + obj.getString("message") + "</div>";
                                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                                }
                                catch (Exception ex) {}
                            }
                        });
                    }
                }
                catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String data = "<div style='width:100%;' class='text-center'>Network error...</div>";
                            browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Renders the same network-error line directly on the calling thread, without the thread hop
     * used in processResponse.
     */
    @Override
    public void processErrorResponse(String response, String requestFor) {
        String data = "<div style='width:100%;' class='text-center'>Network error...</div>";
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
    }

    /**
     * Back is routed through goUp, which simply calls the superclass handler.
     */
    @Override
    public void onBackPressed() {
        this.goUp();
    }
    private void goUp() {
        super.onBackPressed();
    }
}
