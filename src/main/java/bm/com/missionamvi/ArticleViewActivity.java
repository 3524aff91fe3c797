/*
 * Displays one Article passed in the launching Intent under "item". The page shows a header with
 * the date, app name, category line and heading, then the body, rendered into a WebView at a
 * user-selectable font size. When the article arrives without a description, a placeholder is
 * shown and getDescription is requested for its id. The reply is parsed on a background thread,
 * stored back into the Article, and the page is redrawn on the UI thread. The menu actions step
 * the font index within the array bounds, save it, and redraw from the Article's current fields.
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

public class ArticleViewActivity extends AppCompatActivity implements IWebService {
    WebView browser;
    ImageView storyThumbnail;
    /**
     * Inserted into the category div on every render; it starts empty.
     */
    String categories = "";
    int[] webFontValues;
    int webFontValuesIndex;
    /**
     * The Article from the Intent. Its description also serves as the cache that decides whether a
     * fetch is still needed and what each redraw shows.
     */
    Article item;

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

        webFontValues = getResources().getIntArray(R.array.web_font_values);
        // If nothing has been stored yet ("ND"), index 1 is saved first so that parseInt always
        // gets a number.
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex").equals("ND")) {
            SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "1");
        }
        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(), "webFontValuesIndex"));

        item = (Article) getIntent().getSerializableExtra("item");

        // The header image loads only when the preference is exactly "true" and the article names
        // an image file; Picasso then fetches it from IMAGE_URL plus articles/. Otherwise the view
        // is hidden so that no empty space remains.
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("true") && !item.getImage().equals("")) {
            storyThumbnail = (ImageView) findViewById(R.id.storyThumbnail);
            Picasso.with(ArticleViewActivity.this).load(AppController.IMAGE_URL + "articles/" + item.getImage()).into(storyThumbnail);
        }
        else {
            findViewById(R.id.storyThumbnail).setVisibility(View.GONE);
        }
        browser = (WebView) findViewById(R.id.webview);
        // The listener consumes every long press and long-clicking is disabled, so the WebView's
        // default long-press handling, such as text selection, never starts.
        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browser.setLongClickable(false);

        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);
        if(SharedPref.getValueFromSharedPreference(this, "loadimages").equals("false")) {
            browser.getSettings().setLoadsImagesAutomatically(false);
        }
        // An empty description means the body has not been fetched yet. A centred placeholder
        // stands in until processGetNewsDescription redraws the page.
        String desc = item.getDescription().equals("") ? "<div style='width:100%;text-align:center;'>Fetching content...</div>" : item.getDescription();
        String html = "<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + desc;

        // The heading size is the selected entry plus 2; for example, an entry of 16 gives an 18px
        // heading over 16px body text.
        browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
        browser.setWebChromeClient(new WebChromeClient());

        // The fetch happens only when the description is missing, so an Article passed in with its
        // text renders without a network call.
        if(item.getDescription().equals("")) {
            getNewsDescription();
        }
    }

    /**
     * The author and category lines are fixed at 14px whatever font size is chosen, and the
     * category div is clipped to one line with an ellipsis.
     */
    private String getHtmlPage(String html, String headingFontSize, String normalFontSize) {
        return "<html lang='en'><head><title>Bootstrap Example</title><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1'><link rel='stylesheet' href='css/bootstrap.min.css'><link rel='stylesheet' href='css/font-awesome.css'/><link rel='stylesheet' href='css/build.css'/><script src='js/jquery-1.11.3.min.js'></script><script src='js/bootstrap.min.js'></script><style>@font-face { font-family:'Roboto'; src: url('fonts/NotoSansDevanagari-Regular.ttf')}.container {font-family:'Roboto', sans-serif;overflow: hidden !important;padding:0;padding-top:5px;margin:0 10px;font-size:" + normalFontSize + "px;text-align:justify}div#heading {font-size:" + headingFontSize + "px;margin-bottom:20px}div#author {font-size:14px;margin-bottom:20px;color:#888}div#category {font-size:14px;margin-bottom:5px;color:#888;white-space: nowrap; overflow: hidden; text-overflow: ellipsis;}</style></head><body><div class='container'>" + html + "</div></body></html>";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_font_controls, menu);
        return true;
    }

    /**
     * Home returns true at once. The two font actions break out of the switch and still reach the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.goUp();
                return true;
            case R.id.action_decrease_font:
                // Index 0 is the smallest size, so decrease does nothing there. The new index is
                // saved before the redraw, so the next onCreate here or on the about page starts
                // from it.
                if(webFontValuesIndex != 0) {
                    webFontValuesIndex--;
                    SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "" + webFontValuesIndex);
                    String desc = item.getDescription().equals("") ? "<div>Fetching content...</div>" : item.getDescription();
                    String html = "<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + desc;
                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                }
                break;
            case R.id.action_increase_font:
                // Stops at the last array entry; for example, with four sizes the index never goes
                // past 3.
                if(webFontValuesIndex != webFontValues.length - 1) {
                    webFontValuesIndex++;
                    SharedPref.SetValueInSharedPreference(this, "webFontValuesIndex", "" + webFontValuesIndex);
                    String desc = "";
                    // This is the same empty-description check as in onCreate. It lets a resize
                    // done before the fetch returns keep showing the placeholder.
                    if(item.getDescription().equals("")) {
                        desc = "<div>Fetching content...</div>";
                    }
                    else {
                        desc = item.getDescription();
                    }
                    String html = "<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + desc;
                    browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage(html, "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void getNewsDescription() {
        Map<String, String> params = new HashMap<>();
        // The article id is sent as contentId. The tag getNewsDescription comes back as requestFor
        // but is not checked.
        params.put("contentId", String.valueOf(item.getId()));
        HashMap<String , String> headers = new HashMap <>();

        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "getDescription", headers, params, "getNewsDescription");
    }

    @Override
    public void processResponse(String response, int mStatusCode, String requestFor) {
        processGetNewsDescription(response);
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        // The error response text is shown as a toast, and whatever page is loaded stays in place.
        Communicate.showToast(this, response);
    }

    /**
     * Parses the reply on a new thread. On success, the description is written into item before
     * the redraw is posted, so later font changes reuse it without another request. If error is
     * true, the server's message is shown as a toast. If parsing throws, a toast reads Network
     * error.
     */
    private void processGetNewsDescription(final String response) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.getBoolean("error")) {
                        item.setDescription(obj.getString("data"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                browser.loadDataWithBaseURL("file:///android_asset/www/", getHtmlPage("<div id='author'>" + item.getDate() + "<span style='float:right'>" + getString(R.string.app_name) + "</span></div><div id='category'>" + categories + "</div><div id='heading'><b>" + item.getHeading() + "</b></div>" + item.getDescription(), "" + (webFontValues[webFontValuesIndex] + 2), "" + webFontValues[webFontValuesIndex]), "text/html", "UTF-8", null);
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If reading message throws inside this UI-thread runnable,
                                    // the exception is swallowed, so the failure produces no
                                    // toast.
                                    Communicate.showToast(ArticleViewActivity.this, obj.getString("message"));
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
                            Communicate.showToast(ArticleViewActivity.this, "Network error...");
                        }
                    });
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Back goes through goUp, the same path the toolbar's home button takes in
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        this.goUp();
    }

    private void goUp() {
        super.onBackPressed();
    }
}
