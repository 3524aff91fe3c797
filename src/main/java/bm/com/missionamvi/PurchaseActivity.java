/*
 * Fills a purchase list from "getPurchases" through OnlineListActivity; without an idOf override
 * only the first page is requested, and taps do nothing.
 */
package bm.com.missionamvi;

import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.PurchaseAdapter;
import bm.com.missionamvi.model.Purchase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's purchases, as one list.
 */
public class PurchaseActivity extends OnlineListActivity<Purchase> {

    @Override
    String apiName() {
        return "getPurchases";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Purchase> items) {
        return new PurchaseAdapter(this, items);
    }

    @Override
    Purchase parseItem(JSONObject obj) throws JSONException {
        // No id is read, since purchases are neither paged nor opened; a missing key fails the
        // whole load.
        Purchase item = new Purchase();
        item.setTitle(obj.getString("title"));
        item.setType(obj.getString("type"));
        item.setAmount(obj.getInt("amount"));
        item.setDate(obj.getString("date"));
        return item;
    }

    @Override
    void onItemClick(Purchase item) {
    }
}
