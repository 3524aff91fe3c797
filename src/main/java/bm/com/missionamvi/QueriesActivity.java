/*
 * Lists the user's submitted queries with their resolutions and lets the user send a new one.
 * Lists are fetched from the "getQueries" endpoint through WebService, which calls back into
 * processResponse or processErrorResponse. The requestFor tag routes each reply: "query" for a
 * submission, "latest" to replace the list, and "old" to append the next page after the last
 * loaded id. List replies are parsed on a background thread, and the view changes are then posted
 * to the UI thread. Swipe-to-refresh, the retry overlays and endless scrolling all go through
 * getOnlineArticles.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bm.com.missionamvi.adapter.QueryAdapter;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Queries;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.EndlessRecyclerOnScrollListener;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.Validations;
import bm.com.missionamvi.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueriesActivity extends AppCompatActivity  implements IWebService{
    EditText input_query;
    Handler handler = new Handler();
    private SwipeRefreshLayout swipeContainer;
    /**
     * Backs the adapter. It is only changed in place with clear and addAll and is never
     * reassigned, so the instance handed to QueryAdapter is always the one that gets updated.
     */
    private List<Queries> itemList = new ArrayList<Queries>();
    private RecyclerView recyclerView;
    private QueryAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    LinearLayout noInternet,noContents;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queries);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new QueryAdapter(this, itemList);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Must run after mLayoutManager is set, because the scroll listener is built around it.
        resetRecyclerViewScrollListener();
        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Installs a fresh scroll listener before reloading the first page, so paging
                // starts again from the refreshed list.
                resetRecyclerViewScrollListener();
                getOnlineArticles(0, "latest");
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Must run before the first request, because the response handlers change progressBar,
        // noInternet and noContents.
        initiateLoadingAndNoInternet();
        getOnlineArticles(0,"latest");
        input_query = (EditText) findViewById(R.id.input_query);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }
    /**
     * Validating form
     */
    private void submitForm() {
        // Continues only when validateEmpty returns true for the query field; otherwise nothing is
        // sent.
        if (Validations.validateEmpty(this, input_query, "Enter your query")) {
            AppController.hideKeyboard(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("query", input_query.getText().toString());
            HashMap<String, String> headers = new HashMap<String, String>();
            // The stored apiKey is sent as the Authorization header, the same way as for list
            // requests.
            headers.put("Authorization", SharedPref.getValueFromSharedPreference(this, "apiKey"));
            Communicate.progressDialog(this, "Processing...Please wait.", "show");
            // Tagged "query" so that processResponse takes the submission branch instead of the
            // list branch.
            WebService.makeWebServiceCall(this, AppController.SERVER_URL + "query", headers, params, "query");
        }
    }

    /**
     * Method to initiate loading and noInternet layouts
     */
    private void initiateLoadingAndNoInternet() {
        progressBar =(ProgressBar)findViewById(R.id.progress_spinner_fullscreen);
        noInternet = (LinearLayout)findViewById(R.id.no_internet);
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-internet overlay: hides every panel, shows the full-screen
                // spinner and asks for the first page again.
                swipeContainer.setVisibility(View.GONE);
                noInternet.setVisibility(View.GONE);
                noContents.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });
        noContents = (LinearLayout)findViewById(R.id.no_contents);
        noContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeContainer.setVisibility(View.GONE);
                noInternet.setVisibility(View.GONE);
                noContents.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });
    }

    private void resetRecyclerViewScrollListener(){
        // Removes the previous listener first; otherwise each refresh would stack one more
        // listener and trigger duplicate page loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                loadMoreData( current_page);
            }
        });
    }
    /**
     * current_page is not used. The next page is keyed on the id of the last loaded item, and an
     * empty list falls back to a fresh first-page load.
     */
    private void loadMoreData(int currentPage) {
        if(itemList.isEmpty()){
            getOnlineArticles(0,"latest");
        }else {
            Queries item = itemList.get(itemList.size()-1);
            // Example: if the last loaded item has id 5, this sends id=5 tagged "old", and the
            // reply is appended rather than replacing the list.
            getOnlineArticles(item.getId(), "old");
        }
    }
    /*
     * Requesting the queries list, older than the given id when paging
     */
    private void getOnlineArticles(int id, String oldNewFlag) {
        // The first page is requested with id 0 and the tag "latest"; paging sends a real item id
        // with "old".
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", SharedPref.getValueFromSharedPreference(this,"apiKey"));
        WebService.makeWebServiceCall(this, AppController.SERVER_URL+"getQueries", headers, params,oldNewFlag);
    }
    @Override
    public void processResponse(final String response, int mStatusCode, final String requestFor){
        // Only submissions use the "query" tag; every other tag is a list reply.
        if(requestFor.equals("query")) {
            Communicate.progressDialog(this, "", "hide");
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    Communicate.showToast(getApplicationContext(), obj.getString("message"));
                    // After a successful submission, MenuActivity is started on top and this
                    // screen is not finished.
                    startActivity(new Intent(QueriesActivity.this, MenuActivity.class));
                } else {
                    Communicate.showToast(QueriesActivity.this, obj.getString("message"));
                }
            } catch (Throwable e) {
                Communicate.showToast(QueriesActivity.this, "Network error...");
            }
        }else {
            // Stops the pull-to-refresh spinner for every list reply, whether it succeeds or
            // fails.
            swipeContainer.setRefreshing(false);
            // JSON parsing runs on a new thread. Every change to itemList and the views is posted
            // back with runOnUiThread, so the list is only mutated on the UI thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject obj = new JSONObject(response);
                        if (!obj.getBoolean("error")) {
                            JSONArray array = obj.getJSONArray("data");
                            ArrayList<Queries> fetchedItems = new ArrayList<Queries>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObj = array.getJSONObject(i);
                                Queries item = new Queries();
                                item.setId(itemObj.getInt("id"));
                                item.setQuery(itemObj.getString("query"));
                                item.setResolution(itemObj.getString("resolution"));
                                // An empty resolution is shown as "YET TO ANSWER" instead of a
                                // blank field.
                                if(item.getResolution().equals("")){
                                    item.setResolution("YET TO ANSWER");
                                }
                                fetchedItems.add(item);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "latest" replaces the list and "old" appends to it. With 10
                                    // items loaded, a "latest" reply of 3 leaves 3 items, while an
                                    // "old" reply of 3 leaves 13.
                                    if (requestFor.equalsIgnoreCase("latest")) {
                                        itemList.clear();
                                    }
                                    itemList.addAll(fetchedItems);
                                    // If the list is still empty after the reply is applied, the
                                    // no-contents panel replaces the list.
                                    if (itemList.size() > 0) {
                                        mAdapter.notifyDataSetChanged();
                                        swipeContainer.setVisibility(View.VISIBLE);
                                        noInternet.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        // noInternet is hidden here as well, so only the
                                        // no-contents panel shows.
                                        noContents.setVisibility(View.VISIBLE);
                                        swipeContainer.setVisibility(View.GONE);
                                        noInternet.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            // The server reported an error, so the no-internet overlay is shown
                            // along with the server's message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getString can throw JSONException if "message" is missing;
                                    // it is caught here so the visibility changes above still
                                    // apply.
                                    try {
                                        swipeContainer.setVisibility(View.GONE);
                                        noInternet.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        Communicate.showToast(QueriesActivity.this, obj.getString("message"));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing "error", "data" or item field,
                        // drops the whole reply and shows the no-internet overlay.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Communicate.showToast(QueriesActivity.this, "Network error...");
                                swipeContainer.setVisibility(View.GONE);
                                noInternet.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            };
            new Thread(runnable).start();
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor){
        if(requestFor.equals("query")) {
            // A failed submission dismisses the progress dialog and shows the error text it
            // received.
            Communicate.progressDialog(QueriesActivity.this, "", "hide");
            Communicate.showToast(this, response);
        }else {
            swipeContainer.setRefreshing(false);
            // The no-internet overlay replaces an empty list only. When items were already loaded,
            // they stay shown and a toast is shown instead.
            if (itemList.size() == 0) {
                swipeContainer.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            if(itemList.size() > 0) {
                Communicate.showToast(this, response);
            }
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
