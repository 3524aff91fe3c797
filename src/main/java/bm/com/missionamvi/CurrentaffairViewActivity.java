/*
 * Shows one current-affairs article inside a WebView and lets the reader step its font size up or
 * down. onCreate takes the Article from the intent and builds an HTML page with getHtmlPage around
 * the date, app name, heading and description. When the description is empty, it shows a
 * placeholder and asks the server for the text. The response is parsed on a worker thread, stored
 * back into the article and rendered on the UI thread. The font menu re-renders the same page with
 * the next or previous size from a resource array and saves the chosen index in shared
 * preferences.
 */
package bm.com.missionamvi;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Article;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CurrentaffairViewActivity extends AppCompatActivity implements IWebService {

    //to increase and decrease font size
    int webFontValues[];
    /**
     * Position in webFontValues, saved under the key "webFontValuesIndex". The font menu only
     * moves it while it stays between 0 and the array's last index.
     */
    int webFontValuesIndex;

    /**
     * Article received through the intent extra "item". Its description is replaced by the server
     * text when it arrives empty, so later re-renders use the fetched content.
     */
    Article item;
    WebView browser;
    /**
     * Text for the category line of the page; it starts empty.
     */
    String categories = "";
    ImageView storyThumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        // The body size is webFontValues[index] and the heading size is two more. If the array
        // held {14, 16, 18} and the index were 1, the body would be 16px and the heading 18px.
        webFontValues = getResources().getIntArray(R.array.web_font_values);

        // A stored value of "ND" is overwritten with "1" before the parse below, so parseInt gets
        // a number in that case.
        if (SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex").equals("ND")) {
            SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "1");
        }

        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex"));
        item = (Article) getIntent().getSerializableExtra("item");

        //If image doesnt exist or not allowed to load images, hide the thumbnail
        if (!SharedPref.getValueFromSharedPreference(this, "loadimages").equals("true") || item.getImage().equals("")) {
            findViewById(R.id.storyThumbnail).setVisibility(View.GONE);

        } else {
            storyThumbnail = (ImageView) findViewById(R.id.storyThumbnail);
            // The image path is the server image root, then the "currentaffairs/" folder, then the
            // article's file name.
            Picasso.with(this).load(AppController.IMAGE_URL + "currentaffairs/" + item.getImage()).into(storyThumbnail);
        }

        String htmlDescription;

        browser = (WebView) findViewById(R.id.webview);
        // Consuming every long press, together with setLongClickable(false), stops the WebView
        // from starting its own long-press action on the article text.
        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        browser.setLongClickable(false);
        // Baseline size for text that the page's own CSS does not size.
        browser.getSettings().setDefaultFontSize(18);
        // JavaScript is enabled so the jQuery and Bootstrap scripts linked from getHtmlPage can
        // run.
        browser.getSettings().setJavaScriptEnabled(true);

        // Only an exact "false" turns off image loading inside the page, while the thumbnail above
        // is hidden for any value other than "true".
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("false")) {
            browser.getSettings().setLoadsImagesAutomatically(false);
        }

        //If description is empty
        if(item.getDescription().equals("")) {
            htmlDescription = "<div style='width:100%;text-align:center;'>"+"Fetching content..."+"</div>";
        } else {
            htmlDescription = item.getDescription();
        }

        // The base URL makes the page's relative css/, js/ and fonts/ links resolve to the app's
        // www assets folder.
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage("<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + htmlDescription, (webFontValues[webFontValuesIndex] + 2) + "", webFontValues[webFontValuesIndex] + ""), "text/html", "UTF-8", null);
        browser.setWebChromeClient(new WebChromeClient());

        // The fetch starts only after the placeholder page is loaded; the response later replaces
        // that page.
        if (item.getDescription().equals("")) {
            getNewsDescription();
        }
    }

    /**
     * Wraps the given HTML fragment in a full page whose CSS takes the two sizes as pixel strings,
     * with the heading size first and the body size second.
     */
    private String getHtmlPage(String data, String headingFontSize, String bodyContentFontSize) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<html lang='en'><head><title>Bootstrap Example</title><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'><link rel='stylesheet' href='css/bootstrap.min.css'><link rel='stylesheet' href='css/font-awesome.css'/><link rel='stylesheet' href='css/build.css'/><script src='js/jquery-1.11.3.min.js'></script><script src='js/bootstrap.min.js'></script><style>@font-face { font-family:'Roboto'; src: url('fonts/NotoSansDevanagari-Regular.ttf')}");

        // The body size applies to everything inside the container div, which holds all of the
        // article content.
        stringBuilder.append(".container {font-family:'Roboto', sans-serif;overflow: hidden !important;padding:0;padding-top:5px;margin:0 10px;font-size:").append(bodyContentFontSize).append("px;text-align:justify}");

        stringBuilder.append("div#heading {font-size:").append(headingFontSize).append("px;margin-bottom:20px}");

        stringBuilder.append("div#author {font-size:14px;margin-bottom:20px;color:#888}");

        // Keeps the category on one line and cuts overflow with an ellipsis.
        stringBuilder.append("div#category {font-size:14px;margin-bottom:5px;color:#888;white-space: nowrap; overflow: hidden; text-overflow: ellipsis;}");

        // The data is inserted as HTML without escaping, so the description's own markup is
        // rendered.
        stringBuilder.append("</style></head><body><div class='container'>").append(data).append("</div></body></html>");

        return stringBuilder.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_font_controls, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                goUp();
                return true;
            case R.id.action_decrease_font:
                // At index 0 nothing changes and nothing is saved. Otherwise the lowered index is
                // persisted and the page is rebuilt at the smaller size.
                if (webFontValuesIndex != 0) {
                    webFontValuesIndex--;
                    SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "" + (webFontValuesIndex));
                    String htmlDescription;

                    if(this.item.getDescription().equals("")) {
                        // This placeholder is a plain div, without the centering style used in
                        // onCreate.
                        htmlDescription = "<div>"+"Fetching content..."+"</div>";
                    } else {
                        htmlDescription = this.item.getDescription();
                    }

                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage("<div id='author'>" + this.item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + this.item.getHeading() + "</b></div>" + htmlDescription, (webFontValues[webFontValuesIndex] + 2) + "", webFontValues[webFontValuesIndex] + ""), "text/html", "UTF-8", null);

                }
                break;

            case R.id.action_increase_font:
                // At the last index of the array the size stays as it is.
                if (webFontValuesIndex != webFontValues.length - 1) {
                    webFontValuesIndex++;
                    SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "" + (webFontValuesIndex));
                    String htmlDescription;

                    if(this.item.getDescription().equals("")) {
                        htmlDescription = "<div>"+"Fetching content..."+"</div>";
                    } else {
                        htmlDescription = this.item.getDescription();
                    }

                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage("<div id='author'>" + this.item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + this.item.getHeading() + "</b></div>" + htmlDescription, (webFontValues[webFontValuesIndex] + 2) + "", webFontValues[webFontValuesIndex] + ""), "text/html", "UTF-8", null);
                }
                break;

            default:
                break;
        }
        // After a font change the switch breaks, so the superclass's result is returned rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

    //region WebService Related Functionality
    private void getNewsDescription() {
        // The server is asked for the text of this article by its id, sent as "contentId".
        Map<String, String> params = new HashMap<>();

        params.put("contentId", String.valueOf(item.getId()));

        HashMap<String, String> headers = new HashMap<>();

        // "getNewsDescription" is the request tag that the WebService call passes back to the
        // callbacks.
        WebService.makeWebServiceCall(CurrentaffairViewActivity.this, AppController.SERVER_URL + "getDescription", headers, params, "getNewsDescription");
    }

    @Override
    public void processResponse(String mResponse, int mStatusCode, String mRequestFor) {
        processGetNewsDescription(mResponse);
    }

    @Override
    public void processErrorResponse(String mResponse, String mRequestFor) {
        // Shows the error text from the WebService layer as-is.
        Communicate.showToast(this, mResponse);
    }

    private void processGetNewsDescription(final String response) {
        // The JSON is parsed on a new thread, and every view update is posted back with
        // runOnUiThread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject obj = new JSONObject(response);

                    // A false "error" flag means "data" holds the article HTML; otherwise
                    // "message" holds text to show the user.
                    if (!obj.getBoolean("error")) {
                        // Storing the text on the article means later font changes render it
                        // instead of the placeholder.
                        item.setDescription(obj.getString("data"));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage("<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + item.getDescription(), (webFontValues[webFontValuesIndex] + 2) + "", webFontValues[webFontValuesIndex] + ""), "text/html", "UTF-8", null);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Communicate.showToast(CurrentaffairViewActivity.this, obj.getString("message"));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing key, is reported as a network error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Communicate.showToast(CurrentaffairViewActivity.this, "Network error...");
                        }
                    });
                }
            }
        };

        new Thread(runnable).start();
    }
    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar up arrow behaves exactly like the back button.
     */
    private void goUp() {
        super.onBackPressed();
    }
}
