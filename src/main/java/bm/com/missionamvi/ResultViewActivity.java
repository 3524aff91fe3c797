/*
 * Shows a result saved earlier without recomputing it. onCreate takes a ResultList from the "item"
 * extra and displays its title and total as given. It then decodes the section string with Gson
 * into the same ArrayList<Result> type that ResultActivity serialises, and ResultAdapter lists
 * those entries.
 */
package bm.com.missionamvi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import bm.com.missionamvi.adapter.ResultAdapter;
import bm.com.missionamvi.model.Result;
import bm.com.missionamvi.model.ResultList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ResultViewActivity extends AppCompatActivity {

    TextView name,tot;
    ArrayList<Result> result;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ResultAdapter mAdapter;
    ResultList parentItem;
    boolean examFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_resultview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setElevation(0F);

        // The extra must be present; a null item fails at getTitle below.
        parentItem = (ResultList) getIntent().getSerializableExtra("item");

        name= findViewById(R.id.name);
        name.setText(parentItem.getTitle());
        tot= findViewById(R.id.total);
        tot.setText(parentItem.getTotal());
        Gson gson = new Gson();
        // TypeToken keeps the generic list type at runtime, so Gson builds Result objects instead
        // of generic maps.
        result = gson.fromJson(parentItem.getSection(), new TypeToken<ArrayList<Result>>(){}.getType());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This is the only data the adapter gets; nothing is fetched or changed later.
        mAdapter = new ResultAdapter(this, result);

        recyclerView.setAdapter(mAdapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goUp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        goUp();
    }

    /**
     * Both the up button and Back only finish the activity.
     */
    private void goUp() {
        finish();

    }


}
