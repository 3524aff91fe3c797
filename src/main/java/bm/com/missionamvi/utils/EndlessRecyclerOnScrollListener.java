/*
 * Drives paging for a RecyclerView laid out by a LinearLayoutManager. onScrolled calls the
 * subclass's onLoadMore with the next page number. The listener then waits until the item count
 * rises above the count it last saw before it can fire again.
 */
package bm.com.missionamvi.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the list has been scrolled to within visibleThreshold items of its end,
 * and again only after the list has grown since.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 2;
    private int currentPage = 1;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLinearLayoutManager.getItemCount();
        // Since previousTotal starts at 0, the first scroll over a filled list also clears the
        // initial loading flag.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 10 items and a threshold of 2, a downward scroll whose last visible
        // position is 7 gives 7 + 2 >= 9, so page 2 is requested; upward scrolls (dy <= 0) never
        // trigger a load.
        if (!loading && dy > 0 && mLinearLayoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount - 1) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
