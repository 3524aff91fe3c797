/*
 * Loads the introduction entries from "getIntroduction". It shows their titles in a one-row
 * horizontal RecyclerView and the HTML of the selected entry in a WebView. processResponse parses
 * on a background thread into a local list, then on the UI thread replaces or extends itemList. It
 * marks the first item active, loads it and switches the visible panel. A tap on a tile makes that
 * item the only active one and reloads the WebView with its description. Tapping the no-internet
 * or no-contents panel hides every panel, shows the spinner and repeats the "latest" request.
 */
package bm.com.missionamvi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bm.com.missionamvi.adapter.IntroductionAdapter;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Item;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroductionActivity extends AppCompatActivity implements IWebService {

    RecyclerView iRecyclerView;
    IntroductionAdapter iAdapter;
    /**
     * Shared by reference with IntroductionAdapter, so each change here is followed by
     * notifyDataSetChanged; it is changed only inside runOnUiThread or touch callbacks.
     */
    private List<Item> itemList = new ArrayList<>();
    GridLayoutManager mLayoutManager;
    /**
     * Of these three panels and the progress bar, the callbacks leave one visible as the final
     * state.
     */
    LinearLayout contentMain, noInternet, noContents;
    ProgressBar progressBar;
    WebView browser;
    int[] webFontValues;
    int webFontValuesIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        webFontValues = getResources().getIntArray(R.array.web_font_values);
        if(SharedPref.getValueFromSharedPreference(getApplicationContext(),"webFontValuesIndex").equals("ND")){
            SharedPref.SetValueInSharedPreference(this,"webFontValuesIndex","1");
        }
        webFontValuesIndex = Integer.parseInt(SharedPref.getValueFromSharedPreference(getApplicationContext(),"webFontValuesIndex"));

        browser=(WebView)findViewById(R.id.webview);
        // Returning true marks the long press as handled, so the WebView's own long-press
        // behaviour such as text selection does not start.
        browser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        browser.setLongClickable(false);
        browser.getSettings().setDefaultFontSize(18);
        browser.getSettings().setJavaScriptEnabled(true);
        if(SharedPref.getValueFromSharedPreference(this,"loadimages").equals("false")){
            browser.getSettings().setLoadsImagesAutomatically(false);
        }
        browser.setWebChromeClient(new WebChromeClient());

        contentMain = (LinearLayout)findViewById(R.id.content_main);

        iRecyclerView = (RecyclerView) findViewById(R.id.introduction_recycler_view);
        iRecyclerView.setHasFixedSize(true);

        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        iRecyclerView.setLayoutManager(mLayoutManager);
        iRecyclerView.setNestedScrollingEnabled(false);

        iAdapter = new IntroductionAdapter(this, itemList);
        iRecyclerView.setItemAnimator(new DefaultItemAnimator());
        iRecyclerView.setAdapter(iAdapter);

        iRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), iRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Item cont = itemList.get(position);
                // All flags are cleared before the tapped item is set, so exactly one tile is
                // active.
                for (Item aItemList : itemList) {
                    aItemList.setActive(false);
                }
                cont.setActive(true);
                iAdapter.notifyDataSetChanged();
                setData(cont.getDescription());
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // This must run before getOnlineArticles, because the callbacks and the retry listeners
        // use progressBar, noInternet and noContents.
        initiateLoadingAndNoInternet();

        // "latest" becomes the request tag, which makes processResponse clear itemList before
        // adding.
        getOnlineArticles(0, "latest");

    }

    private void initiateLoadingAndNoInternet(){
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner_fullscreen);

        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry hides every panel and shows the spinner until a callback picks the new
                // state.
                contentMain.setVisibility(LinearLayout.GONE);
                noInternet.setVisibility(LinearLayout.GONE);
                noContents.setVisibility(LinearLayout.GONE);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });


        noContents = (LinearLayout) findViewById(R.id.no_contents);
        noContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentMain.setVisibility(LinearLayout.GONE);
                noInternet.setVisibility(LinearLayout.GONE);
                noContents.setVisibility(LinearLayout.GONE);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });
    }

    /**
     * Same page wrapper as the FAQ screen but with a white background; only normalFontSize reaches
     * the style.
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
                        "body {padding:0;margin:0;background-color:#fff}"+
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
     * The body font size is webFontValues[webFontValuesIndex]; the heading value passed is two
     * more, e.g. 16 and 18.
     */
    private void setData(String des){

        //Heading font size is two levels above the body font size, which comes from the font setting saved in SharedPreference.
        browser.loadDataWithBaseURL("file:///android_asset/www/" , getHtmlPage(des,""+(webFontValues[webFontValuesIndex]+2),""+webFontValues[webFontValuesIndex] ), "text/html", "UTF-8", null);
    }

    /**
     * No params or headers are sent; oldNewFlag travels as the request tag and comes back as
     * requestFor.
     */
    private void getOnlineArticles(final int id, final String oldNewFlag) {

        final Map<String, String> params = new HashMap<String, String>();

        HashMap<String, String> headers = new HashMap<String, String>();

        String url = AppController.SERVER_URL + "getIntroduction";
        WebService.makeWebServiceCall(IntroductionActivity.this, url, headers, params, oldNewFlag);
    }

    @Override
    public void processResponse(final String response, int mStatusCode,final String requestFor) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject obj = new JSONObject(response);
                    boolean error = obj.getBoolean("error");

                    if (!error) {
                        // Each element must have "id", "title" and "introduction"; one missing key
                        // throws and ends in the network-error branch.
                        JSONArray array = obj.getJSONArray("data");
                        // Items are built into a local list off the UI thread; itemList itself is
                        // only touched in the runOnUiThread block below.
                        ArrayList<Item> fetchedItems = new ArrayList<Item>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObj = array.getJSONObject(i);
                            Item item = new Item();
                            item.setId(itemObj.getInt("id"));
                            item.setTitle(itemObj.getString("title"));
                            item.setDescription(itemObj.getString("introduction"));
                            // The first item starts active, which matches the setData call on
                            // itemList.get(0) below.
                            if(i == 0){
                                item.setActive(true);
                            }else{
                                item.setActive(false);
                            }


                            fetchedItems.add(item);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "latest" replaces the list and any other tag appends; e.g. a
                                // retry that returns 3 items leaves 3 items, not 6.
                                if (requestFor.equalsIgnoreCase("latest")) {
                                    itemList.clear();
                                }
                                itemList.addAll(fetchedItems);
                                // An empty "data" array shows the no-contents panel instead of the
                                // content.
                                if (itemList.size() > 0) {
                                    iAdapter.notifyDataSetChanged();
                                    setData(itemList.get(0).getDescription());
                                    contentMain.setVisibility(LinearLayout.VISIBLE);
                                    noInternet.setVisibility(LinearLayout.GONE);
                                    progressBar.setVisibility(ProgressBar.GONE);
                                } else {
                                    noContents.setVisibility(LinearLayout.VISIBLE);
                                    contentMain.setVisibility(LinearLayout.GONE);
                                    noInternet.setVisibility(LinearLayout.GONE);
                                    progressBar.setVisibility(ProgressBar.GONE);
                                }
                            }
                        });
                    } else {
                        // An error reply from the server shows the no-internet panel plus the
                        // server's message as a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    contentMain.setVisibility(LinearLayout.GONE);
                                    noInternet.setVisibility(LinearLayout.VISIBLE);
                                    progressBar.setVisibility(ProgressBar.GONE);
                                    Communicate.showToast(IntroductionActivity.this, obj.getString("message"));
                                } catch (Exception ex) {/* ignored */}
                            }
                        });

                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Communicate.showToast(IntroductionActivity.this, "Network error...");
                            contentMain.setVisibility(LinearLayout.GONE);
                            noInternet.setVisibility(LinearLayout.VISIBLE);
                            progressBar.setVisibility(ProgressBar.GONE);
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        // With items already loaded, the content is hidden and only a toast appears; with none,
        // the no-internet panel appears so the user can tap to retry.
        contentMain.setVisibility(LinearLayout.GONE);

        if(itemList.size() == 0){
            noInternet.setVisibility(LinearLayout.VISIBLE);
        }
        progressBar.setVisibility(ProgressBar.GONE);

        if(itemList.size() > 0){
            Communicate.showToast(IntroductionActivity.this, response);
        }
    }

    /**
     * Feeds touch events to a GestureDetector and turns single taps and long presses on a child
     * view into ClickListener calls with the child's adapter position.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private IntroductionActivity.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final IntroductionActivity.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap, which is
                    // what fires onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the tile under the press point; a press over empty space finds no
                    // child and is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuit order, the detector only sees events that land on a child
            // view.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false leaves the touch stream with the RecyclerView, so scrolling still
            // works after a tap.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks that RecyclerTouchListener calls with the touched view and its position in
     * itemList.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

}
