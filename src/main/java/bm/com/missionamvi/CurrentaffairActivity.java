package bm.com.missionamvi;

import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.CurrentaffairAdapter;
import bm.com.missionamvi.model.Article;

import java.util.List;

/**
 * The current affairs: the articles' list, search and paging, with their own items and view.
 */
public class CurrentaffairActivity extends ArticlesActivity {

    @Override
    String apiName() {
        return "getCurrentAffairs";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Article> items) {
        return new CurrentaffairAdapter(this, items);
    }

    @Override
    void setFilter(List<Article> filtered) {
        ((CurrentaffairAdapter) mAdapter).setFilter(filtered);
    }

    @Override
    Class<?> viewActivity() {
        return CurrentaffairViewActivity.class;
    }
}
