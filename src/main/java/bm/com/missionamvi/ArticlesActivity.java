/*
 * Supplies the article screen's hooks to OnlineListActivity: the endpoint name, the adapter, how
 * one JSON object becomes an Article, and the id used for paging. The search menu filters itemList
 * into a new list and hands it both to shownList, so taps map positions to the filtered items, and
 * to setFilter, which CurrentaffairActivity overrides to reach its own adapter type.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import bm.com.missionamvi.adapter.ArticleAdapter;
import bm.com.missionamvi.model.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The articles, newest first, paged as they are scrolled. The search field in the toolbar keeps
 * the loaded items whose heading holds the typed text. A tap opens the item with its body.
 */
public class ArticlesActivity extends OnlineListActivity<Article> {

    @Override
    String apiName() {
        return "getArticles";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Article> items) {
        return new ArticleAdapter(this, items);
    }

    void setFilter(List<Article> filtered) {
        ((ArticleAdapter) mAdapter).setFilter(filtered);
    }

    Class<?> viewActivity() {
        return ArticleViewActivity.class;
    }

    @Override
    Article parseItem(JSONObject obj) throws JSONException {
        // Every key is read with a getter that throws JSONException when the key is absent, so one
        // malformed object makes the base class report the whole page as a network error.
        Article item = new Article();
        item.setId(obj.getInt("id"));
        item.setHeading(obj.getString("heading"));
        item.setDate(obj.getString("date"));
        item.setImage(obj.getString("image"));
        item.setDescription(obj.getString("description"));
        return item;
    }

    @Override
    int idOf(Article item) {
        // A positive id lets scrolling ask for older articles starting after the last loaded one.
        return item.getId();
    }

    @Override
    void onItemClick(Article item) {
        // viewActivity is a hook so a subclass can reuse this tap with another viewer screen; the
        // Article travels in the "item" extra.
        Intent intent = new Intent(this, viewActivity());
        intent.putExtra("item", item);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters from the full itemList, not from the previous result, so
                // deleting letters widens the list again; case is ignored, so "exam" matches "Mock
                // Exam Tips", and empty text matches every item.
                List<Article> filtered = new ArrayList<>();
                for (Article item : itemList) {
                    if (item.getHeading().toLowerCase().contains(newText.toLowerCase())) {
                        filtered.add(item);
                    }
                }
                shownList = filtered;
                setFilter(filtered);
                return true;
            }
        });
        return true;
    }
}
