/*
 * A list screen whose subclasses supply the endpoint, adapter, item parser and tap action, and may
 * override idOf and onListChanged. Every load goes through getOnlineItems with an id and a tag:
 * "latest" with id 0 from start-up, swipe and the retry panels, or "old" with the last item's id
 * from the scroll listener. The tag comes back as requestFor, so processResponse knows whether to
 * replace or append. itemList holds what was loaded, shownList what the adapter shows, and taps
 * index into shownList.
 */
package bm.com.missionamvi;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.EndlessRecyclerOnScrollListener;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list from the server, loaded the way QueriesActivity loads its list: swipe to refresh, paging
 * by the last item's id with "latest" (replace) and "old" (append), and the no-internet and
 * no-contents panels, whose tap reloads. A tap on a row hands its item to onItemClick.
 */
public abstract class OnlineListActivity<T> extends AppCompatActivity implements IWebService {

    /**
     * Loaded items in server order; "latest" replaces them and "old" appends, always on this same
     * object because the adapter is built on it.
     */
    List<T> itemList = new ArrayList<>();
    /**
     * The items the adapter shows, position for position: itemList, or what a search left of it.
     */
    List<T> shownList = itemList;
    /**
     * Created once in onCreate; later loads reach it only through notifyDataSetChanged.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    SwipeRefreshLayout swipeContainer;
    LinearLayout noInternet, noContents;
    ProgressBar progressBar;

    abstract String apiName();

    abstract RecyclerView.Adapter createAdapter(List<T> items);

    abstract T parseItem(JSONObject obj) throws JSONException;

    abstract void onItemClick(T item);

    /**
     * The id to page from, or -1 for a list that comes whole.
     */
    int idOf(T item) {
        // An id of 0 or less stops paging, so with this default only the first page is ever
        // requested.
        return -1;
    }

    /**
     * Called after every load, before the adapter is told.
     */
    void onListChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = createAdapter(itemList);
        recyclerView.setAdapter(mAdapter);
        // Click handling is attached here as each row view enters the window, so the adapters need
        // no listener of their own.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        // The position is NO_POSITION when the row's place in the adapter is not
                        // known, as while it is being removed; such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick(shownList.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh scroll listener is installed before reloading from the top.
                resetRecyclerViewScrollListener();
                getOnlineItems(0, "latest");
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_spinner_fullscreen);
        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noContents = (LinearLayout) findViewById(R.id.no_contents);
        // Shared by both panels: it hides them and shows the full-screen spinner until the reply
        // arrives.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternet.setVisibility(View.GONE);
                noContents.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                resetRecyclerViewScrollListener();
                getOnlineItems(0, "latest");
            }
        };
        noInternet.setOnClickListener(retry);
        noContents.setOnClickListener(retry);

        resetRecyclerViewScrollListener();
        getOnlineItems(0, "latest");
    }

    private void resetRecyclerViewScrollListener() {
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: if the last loaded item's id is 57, scrolling to the end requests id 57
                // tagged "old"; an empty list or a last id of 0 or less sends nothing.
                if (!itemList.isEmpty() && idOf(itemList.get(itemList.size() - 1)) > 0) {
                    getOnlineItems(idOf(itemList.get(itemList.size() - 1)), "old");
                }
            }
        });
    }

    void getOnlineItems(int id, String oldNewFlag) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string form field; 0 asks for the newest items.
        params.put("id", String.valueOf(id));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharedPref.getValueFromSharedPreference(this, "apiKey"));
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + apiName(), headers, params, oldNewFlag);
    }

    @Override
    public void processResponse(String response, int mStatusCode, String requestFor) {
        // Both spinners are stopped first, whatever the reply.
        swipeContainer.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(response);
            // A server-side error shows the no-internet panel even when items are already loaded.
            if (obj.getBoolean("error")) {
                Communicate.showToast(this, obj.getString("message"));
                showNoInternet();
                return;
            }
            JSONArray array = obj.getJSONArray("data");
            // Compared ignoring case; any tag other than "latest" appends.
            if (requestFor.equalsIgnoreCase("latest")) {
                itemList.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                itemList.add(parseItem(array.getJSONObject(i)));
            }
            // Runs before the adapter is told, so a derived list such as CoursesActivity's
            // packages is current when rows are rebound.
            onListChanged();
            mAdapter.notifyDataSetChanged();
            // The list and the no-contents panel swap by emptiness, so a successful reply with no
            // items shows the no-contents panel.
            swipeContainer.setVisibility(itemList.isEmpty() ? View.GONE : View.VISIBLE);
            noContents.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
            noInternet.setVisibility(View.GONE);
        } catch (JSONException e) {
            Communicate.showToast(this, "Network error...");
            showNoInternet();
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        swipeContainer.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        // With nothing loaded, the no-internet panel offers a retry; otherwise the list stays and
        // the message is shown as a toast.
        if (itemList.isEmpty()) {
            showNoInternet();
        } else {
            Communicate.showToast(this, response);
        }
    }

    private void showNoInternet() {
        swipeContainer.setVisibility(View.GONE);
        noContents.setVisibility(View.GONE);
        noInternet.setVisibility(View.VISIBLE);
    }
}
