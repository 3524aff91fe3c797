/*
 * Fills the results list from "getResults" through OnlineListActivity, pages it by result id, and
 * passes a tapped ResultList to ResultViewActivity in the "item" extra.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.ResultListAdapter;
import bm.com.missionamvi.model.ResultList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's test results. A tap shows the result's section rows in ResultViewActivity.
 */
public class ResultListActivity extends OnlineListActivity<ResultList> {

    @Override
    String apiName() {
        return "getResults";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<ResultList> items) {
        return new ResultListAdapter(this, items);
    }

    @Override
    ResultList parseItem(JSONObject obj) throws JSONException {
        ResultList item = new ResultList();
        item.setId(obj.getInt("id"));
        item.setTitle(obj.getString("title"));
        item.setDatedOn(obj.getString("datedOn"));
        // total is kept as a string and rank as an int; a missing key of either fails the whole
        // page.
        item.setTotal(obj.getString("total"));
        item.setRank(obj.getInt("rank"));
        item.setSection(obj.getString("section"));
        return item;
    }

    @Override
    int idOf(ResultList item) {
        // A positive id makes scrolling ask for the results that follow this one.
        return item.getId();
    }

    @Override
    void onItemClick(ResultList item) {
        Intent intent = new Intent(this, ResultViewActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }
}
