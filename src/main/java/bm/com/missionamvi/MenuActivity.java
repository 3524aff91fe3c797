/*
 * Shows the app's home screen: a toolbar with a custom title view, a login button and a grid of
 * fifteen menu tiles. Each tile carries a ready-built Intent with an "isAccessible" extra. A
 * tapped tile opens its screen if it is marked accessible or if the stored "apiKey" preference is
 * not "ND"; otherwise LoginActivity opens instead. The login button uses the same check: it stays
 * visible only while the stored key equals "ND". Back sends the user to the home screen rather
 * than closing this activity.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import bm.com.missionamvi.adapter.MenuAdapter;
import bm.com.missionamvi.model.MenuList;
import bm.com.missionamvi.utils.SharedPref;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {
    /**
     * Hidden in onCreate when a stored key other than "ND" exists.
     */
    Button btnLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //show custom title view instead of the default one
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Turns off the built-in title so that only the custom view set below shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        //inflate your custom layout
        final View v = LayoutInflater.from(this).inflate(R.layout.view_title, null);
        //show custom Title
        TextView titleView = (TextView) v.findViewById(R.id.title);
        // getTitle() returns the activity's label, which is copied into the custom title view.
        titleView.setText(getTitle());
        getSupportActionBar().setCustomView(v);
        btnLogin = (Button)findViewById(R.id.btn_login);
        // Any stored apiKey value other than "ND" hides the login button, so only the "ND" value
        // keeps it visible.
        if(!SharedPref.getValueFromSharedPreference(getApplicationContext(),"apiKey").equals("ND")){
            btnLogin.setVisibility(View.GONE);
        }
            // The click listener is attached even when the button is GONE; a hidden button simply
            // never receives clicks.
            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                }
            });
        // The grid is built on every onCreate, so the menu is recreated with the activity.
        setupMenu();
    }
    private void  setupMenu(){
        // Every tile's Intent is created here, bound to this activity as its source context.
        final ArrayList<MenuList> image_details = getMenuListData();
        final GridView menuGridView = (GridView) findViewById(R.id.gridview);
        menuGridView.setAdapter(new MenuAdapter(this, image_details));
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast relies on MenuAdapter returning the MenuList stored at that position.
                MenuList menuList = (MenuList) menuGridView.getItemAtPosition(position);
                Intent i = menuList.getIntent();
                // Defaults to false, so an Intent built without the extra counts as locked.
                boolean flag = i.getBooleanExtra("isAccessible",false);
                // Redirects to LoginActivity only when the tile is locked and the key equals "ND".
                // For example, "Test Series" (isAccessible false) with key "ND" opens
                // LoginActivity, while "Videos" (true) opens directly whatever the key is.
                if(!flag && SharedPref.getValueFromSharedPreference(getApplicationContext(),"apiKey").equals("ND")){
                    startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                }else {
                    startActivity(i);
                }
            }
        });
    }
    /**
     * Returns the tiles in display order; the list position equals the grid position used in
     * onItemClick. Eight tiles are marked accessible and seven are marked locked.
     */
    private ArrayList<MenuList> getMenuListData() {
        ArrayList<MenuList> results = new ArrayList<MenuList>();

        MenuList menuList = new MenuList();
        menuList.setTitle("Current Affairs");
        Intent i = new Intent(MenuActivity.this, CurrentaffairActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_currentaffair);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Introduction");
        i = new Intent(MenuActivity.this, IntroductionActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_introduction);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Study Material");
        // "Study Material" and "Test Series" both open CoursesActivity and differ only in the
        // "type" extra ("syllabus" versus "testseries").
        i = new Intent(MenuActivity.this, CoursesActivity.class);
        i.putExtra("isAccessible",false);
        i.putExtra("type","syllabus");
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_courses);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Test Series");
        i = new Intent(MenuActivity.this, CoursesActivity.class);
        i.putExtra("isAccessible",false);
        i.putExtra("type","testseries");
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_testseries);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Articles");
        i = new Intent(MenuActivity.this, ArticlesActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_article);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Videos");
        i = new Intent(MenuActivity.this, VideosActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_videos);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Documents");
        i = new Intent(MenuActivity.this, DocumentsActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_documents);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("My Result");
        i = new Intent(MenuActivity.this, ResultListActivity.class);
        i.putExtra("isAccessible",false);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_result);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("My Purchase");
        i = new Intent(MenuActivity.this, PurchaseActivity.class);
        i.putExtra("isAccessible",false);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_purchase);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("My Account");
        // The "My Account" tile opens the password reset screen.
        i = new Intent(MenuActivity.this, ResetPasswordActivity.class);
        i.putExtra("isAccessible",false);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_account);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("My Queries");
        i = new Intent(MenuActivity.this, QueriesActivity.class);
        i.putExtra("isAccessible",false);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_query);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Feedback");
        i = new Intent(MenuActivity.this, FeedbackActivity.class);
        i.putExtra("isAccessible",false);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_feedback);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Faq's");
        i = new Intent(MenuActivity.this, FaqsActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_faqs);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("About Us");
        i = new Intent(MenuActivity.this, AboutUsActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_aboutus);
        results.add(menuList);

        menuList = new MenuList();
        menuList.setTitle("Contact");
        i = new Intent(MenuActivity.this, ContactActivity.class);
        i.putExtra("isAccessible",true);
        menuList.setIntent(i);
        menuList.setResource(R.drawable.ic_contact);
        results.add(menuList);

        return results;
    }

    /**
     * Starts the launcher home screen in a new task instead of calling super, so this activity is
     * left in place rather than finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
