/*
 * Shows the subjects of one course as swipeable tabs, one ChaptersFragment per subject. onCreate
 * reads the Courses object from the launching intent, sets up the toolbar and calls
 * getOnlineArticles, which posts the course id and the stored API key to the getSubjects endpoint
 * through WebService. The reply comes back through the IWebService callbacks. processResponse
 * parses subjects and their chapters on a new thread into itemList, then switches to the UI thread
 * to either build the pager or show the empty panel. processErrorResponse shows the no-internet
 * panel, and tapping either status panel sends the same request again.
 */
package bm.com.missionamvi;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.fragments.ChaptersFragment;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Chapter;
import bm.com.missionamvi.model.Courses;
import bm.com.missionamvi.model.Subject;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectsActivity extends AppCompatActivity implements IWebService {


    /**
     * Rebuilt by setupViewPager after each successful load; holds one fragment and one title per
     * subject.
     */
    ViewPagerAdapter adapter;
    /**
     * Full-screen panels shown in place of the pager: noInternet after an error reply or a parse
     * failure, noContents after a successful reply with no subjects.
     */
    LinearLayout noInternet,noContents;
    /**
     * Course passed under the intent extra "parentItem"; its id is the request parameter and its
     * title the toolbar title, so the extra must be present when the activity starts.
     */
    Courses parentItem;
    /**
     * Full-screen spinner, hidden by every response path and shown again when a panel is tapped to
     * retry.
     */
    ProgressBar progressBar;
    /**
     * Subjects in server order; tab order follows this list. A reply tagged "latest" replaces its
     * contents, and any other tag appends to it.
     */
    private List<Subject> itemList = new ArrayList<>();
    private String mSearchTerm;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);

        parentItem = (Courses) getIntent().getSerializableExtra("parentItem");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(parentItem.getTitle());
        // setSupportActionBar must run before getSupportActionBar, which otherwise has no toolbar
        // to return the up arrow and elevation settings to.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);


        // Views are bound before the request is sent because every response path toggles their
        // visibility.
        initiateLoadingAndNoInternet();

        // Tag "latest" makes the reply replace itemList rather than add to it.
        getOnlineArticles(0, "latest");
    }


    /**
     * Gives both status panels the same retry action: hide pager, tabs and panels, show the
     * spinner, and send the "latest" request again. noContents is assigned after the first
     * listener is created, but before any click can run it.
     */
    private void initiateLoadingAndNoInternet() {
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner_fullscreen);
        noInternet = (LinearLayout) findViewById(R.id.no_internet);
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                noInternet.setVisibility(View.GONE);
                noContents.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });

        noContents = (LinearLayout) findViewById(R.id.no_contents);
        noContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                noInternet.setVisibility(View.GONE);
                noContents.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOnlineArticles(0, "latest");
            }
        });
    }

    /**
     * Sends the course id as parameter "id" and the "apiKey" preference as the Authorization
     * header to SERVER_URL + "getSubjects". requestFor is handed to WebService and comes back
     * unchanged in the callback.
     */
    private void getOnlineArticles(int itemsOffset, String requestFor) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(parentItem.getId()));
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", SharedPref.getValueFromSharedPreference(this,"apiKey"));
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "getSubjects", headers, params, requestFor);
    }

    /**
     * Parses on a new thread and posts every view change back through runOnUiThread. The reply
     * must be a JSON object with a boolean "error"; when it is false, "data" holds subjects with
     * "id", "title" and a "chapters" array whose items carry "id", "title" and "doc". A missing
     * key or malformed text throws into the outer catch, which toasts "Network error..." and shows
     * the no-internet panel. Example: two subjects with 3 and 0 chapters give itemList size 2 and
     * two tabs, the second with an empty chapter list.
     */
    @Override
    public void processResponse(final String response, int mStatusCode, final String requestFor) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject obj = new JSONObject(response);
                    // "error" true means the server rejected the request; its "message" is toasted
                    // in the else branch.
                    if (!obj.getBoolean("error")) {
                        JSONArray array = obj.getJSONArray("data");
                        ArrayList<Subject> fetchedItems = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subjectObj = array.getJSONObject(i);
                            Subject item = new Subject();
                            item.setId(subjectObj.getInt("id"));
                            item.setTitle(subjectObj.getString("title"));

                            JSONArray chapterArray = subjectObj.getJSONArray("chapters");
                            ArrayList<Chapter> chapterList = new ArrayList<>();
                            for (int j = 0; j < chapterArray.length(); j++) {
                                JSONObject chapterObj = chapterArray.getJSONObject(j);
                                Chapter ch = new Chapter();
                                ch.setId(chapterObj.getInt("id"));
                                ch.setTitle(chapterObj.getString("title"));
                                ch.setDoc(chapterObj.getString("doc"));
                                chapterList.add(ch);
                            }
                            item.setChapters(chapterList);
                            fetchedItems.add(item);
                        }

                        // Only a "latest" reply clears earlier subjects, so a reload does not
                        // duplicate tabs.
                        if (requestFor.equalsIgnoreCase("latest")) {
                            itemList.clear();
                        }

                        itemList.addAll(fetchedItems);

                        //setting adapter
                        SubjectsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the merged list, not just this reply: an empty "latest"
                                // reply leaves itemList empty and shows noContents.
                                if (itemList.size() > 0) {
                                    viewPager.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                    noInternet.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    // The adapter must be set before setupWithViewPager so the
                                    // tabs take their labels from getPageTitle.
                                    setupViewPager(viewPager);
                                    tabLayout.setupWithViewPager(viewPager);
                                } else {
                                    noContents.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.GONE);
                                    noInternet.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        SubjectsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    viewPager.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.GONE);
                                    noInternet.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    // If "message" is absent, getString throws and the empty catch
                                    // keeps the panels already switched, with no toast.
                                    Communicate.showToast(SubjectsActivity.this, obj.getString("message"));
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    SubjectsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Communicate.showToast(SubjectsActivity.this, "Network error...");
                            viewPager.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                            noInternet.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        // A new thread is started for each reply.
        new Thread(runnable).start();
    }

    /**
     * Hides pager and tabs. It shows the no-internet panel only while nothing has been loaded, and
     * toasts the error text only when subjects already exist. Example: a failed first load shows
     * the panel with no toast, and a failed reload shows only the toast.
     */
    @Override
    public void processErrorResponse(final String response, String requestFor) {
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        if (itemList.size() == 0) {
            noInternet.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        if (itemList.size() > 0) {
            Communicate.showToast(SubjectsActivity.this, response);
        }
    }

    /**
     * Pops the whole back stack (null name with POP_BACK_STACK_INCLUSIVE) and clears the fragment
     * list when it is non-null. It then builds a new adapter with one ChaptersFragment per
     * subject, labelled with the subject title, so subjects "A" and "B" give two pages titled in
     * that order.
     */
    private void setupViewPager(ViewPager viewPager) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (getSupportFragmentManager().getFragments() != null) {
            getSupportFragmentManager().getFragments().clear();
        }
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (Subject item : itemList) {
            adapter.addFragment(ChaptersFragment.newInstance(item), item.getTitle());
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Backed by two parallel lists: index i of mFragmentList pairs with index i of
     * mFragmentTitleList, kept in step because addFragment appends to both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        FragmentManager manager;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            this.manager = manager;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount()-1, so the index stays inside the
            // list.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
