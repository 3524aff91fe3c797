/*
 * Shows the FAQ page in a WebView. onCreate sets up the toolbar and the WebView from the saved
 * font size and image settings, loads a "Loading" placeholder, then calls getDescription to post a
 * "getCommon" request with type "faqs". processResponse parses the reply on a new background
 * thread and posts each WebView load back with runOnUiThread. It shows the server's data, the
 * server's message, or a network-error note. Every page goes through getHtmlPage with the font
 * size taken from webFontValues at webFontValuesIndex, which onCreate must fill before any load.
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

public class FaqsActivity extends AppCompatActivity implements IWebService {

    WebView browser;
    ImageView storyThumbnail;
    /**
     * Font sizes in px from a resource array; webFontValuesIndex picks the body size and must be a
     * valid index into it, or every page load throws ArrayIndexOutOfBoundsException.
     */
    int[] webFontValues;
    int webFontValuesIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        webFontValues = getResources().getIntArray(R.array.web_font_values);
        // When the stored value is "ND", index "1" is written first, so the parseInt on the next
        // line reads a number instead of throwing.
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(),"webFontValuesIndex").equals("ND")){
            SharedPref.SetValueInSharedPreference(this,"webFontValuesIndex","1");
        }
        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(),"webFontValuesIndex"));

        browser=(WebView)findViewById(R.id.webview);
        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);
        // Images are turned off only when the stored setting is exactly "false"; any other value
        // keeps the WebView default.
        if(SharedPref.getValueFromSharedPreference(this,"loadimages").equals("false")){
            browser.getSettings().setLoadsImagesAutomatically(false);
        }

        // The placeholder stays visible until one of the callbacks replaces the page.
        String html = "<div style='width:100%;' class='text-center'>Loading... Please wait.</div>";

        //Heading font size is two levels above the body font size, which comes from the font setting saved in SharedPreference.
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);
        browser.setWebChromeClient(new WebChromeClient());

        // The request starts last, after browser and the font fields are set, because both
        // callbacks use them.
        getDescription();
    }

    /**
     * Wraps an HTML fragment in a full Bootstrap page; only normalFontSize reaches the style, e.g.
     * "16" gives .container a 16px font size.
     */
    private String getHtmlPage(String html,String headingFontSize, String normalFontSize) {
        return
                "<html lang='en'>"+
                        "<head>"+
                        "<title>Bootstrap Example</title>"+
                        "<meta charset='utf-8'>"+
                        "<meta name='viewport' content='width=device-width, initial-scale=1'>"+
                        "<link rel='stylesheet' href='css/bootstrap.min.css'>"+
                        "<link rel='stylesheet' href='css/font-awesome.css'/>"+
                        "<link rel='stylesheet' href='css/build.css'/>"+


                        "<script src='js/jquery-1.11.3.min.js'></script>"+
                        "<script src='js/bootstrap.min.js'></script>"+
                        "<style>"+
                        "@font-face { font-family:'Roboto'; src: url('fonts/NotoSansDevanagari-Regular.ttf')}" +
                        "body {padding:0;margin:0;background-color:#e5e5e5}"+
                        ".container {padding:0;margin:0;font-family:'Roboto', sans-serif;overflow: hidden !important;font-size:"+normalFontSize+"px;text-align:justify}"+
                        "</style>"+
                        "</head>"+
                        "<body>"+
                        "<div class='container'>"+
                        html+
                        "</div>"+
                        "</body>"+
                        "</html>";
    }

    /**
     * No headers are sent; "getCommon" is the request tag handed back to the callbacks as
     * requestFor.
     */
    private void getDescription() {

        final Map<String, String> params = new HashMap<String, String>();
        params.put("type", "faqs");

        HashMap<String, String> headers = new HashMap<String, String>();

        String url = AppController.SERVER_URL + "getCommon";
        WebService.makeWebServiceCall(this, url, headers, params, "getCommon");
    }

    @Override
    public void processResponse(final String response, int mStatusCode,String requestFor) {
        // JSON parsing runs on a new thread, and every WebView call is posted with runOnUiThread,
        // since WebView methods must run on the UI thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject obj = new JSONObject(response);

                    // A missing "error" or "data" key throws JSONException, which falls through to
                    // the network-error page in the outer catch.
                    boolean error = obj.getBoolean("error");
                    if (!error) {
                        final String data = obj.getString("data");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Heading font size is two levels above the body font size, which comes from the font setting saved in SharedPreference.
                                browser.loadDataWithBaseURL("file:///android_asset/www/" , getHtmlPage(data,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If "message" is missing, the exception is swallowed here and
                                    // the loading placeholder stays on screen.
                                    String data = "<div style='width:100%;' class='text-center'>"+obj.getString("message")+"</div>";
                                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(data,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);
                                } catch (Exception ex) {/* ignored */}
                            }
                        });
                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {String data = "<div style='width:100%;' class='text-center'>Network error...</div>";
                            browser.loadDataWithBaseURL("file:///android_asset/www/" , getHtmlPage(data,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);
                        }
                    });
                }
            }
        };
        // A new thread is started for each response.
        new Thread(runnable).start();
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        // The response text is ignored; the same network-error page is always shown.
        String data = "<div style='width:100%;' class='text-center'>Network error...</div>";
        browser.loadDataWithBaseURL("file:///android_asset/www/" , getHtmlPage(data,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void goUp() {
        super.onBackPressed();
    }
}
