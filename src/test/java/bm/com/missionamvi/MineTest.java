/*
 * Exercises the screens that show a logged-in user's own data: results, purchases, queries and
 * feedback. Each test first registers a fresh user through loggedIn. It then either seeds data on
 * the stub, through recordPurchase or direct posts, or produces it through a screen, and checks
 * the rows a later screen lists. Lists are read only after listOf has waited for the adapter count
 * and layout, because their data comes back asynchronously. The paging test reaches into
 * SwipeRefreshLayout by reflection to fire a refresh the way a pull-down does.
 */
package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.model.Question;
import bm.com.missionamvi.model.ResultList;
import bm.com.missionamvi.utils.SharedPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user's own screens: results, purchases, queries and feedback. */
public class MineTest extends AppTestBase {

    /**
     * Reads a view inside a laid-out child; children are only the rows currently on screen, so row
     * must be one of the visible ones.
     */
    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Only section, mark, correct and attempt matter for scoring, so the other fields are left
     * unset, and every question is worth 2.
     */
    static Question question(String section, int correct, int attempt) {
        Question q = new Question();
        q.setSection(section);
        q.setMark(2);
        q.setCorrect(correct);
        q.setAttempt(attempt);
        return q;
    }

    @Test
    public void anUploadedResultIsListedAndOpensWithItsSections() throws Exception {
        loggedIn();
        bm.com.missionamvi.model.Test test = new bm.com.missionamvi.model.Test();
        test.setId(1);
        test.setTitle("Mock Test 1");
        ArrayList<Question> questions = new ArrayList<>();
        questions.add(question("Reasoning", 2, 2)); // right: +2
        questions.add(question("Reasoning", 1, 0)); // skipped
        questions.add(question("English", 3, 1));   // wrong: -2
        questions.add(question("English", 4, 4));   // right: +2
        Bundle args = new Bundle();
        args.putSerializable("test", test);
        args.putSerializable("questions", questions);
        ResultActivity result = start(ResultActivity.class, new Intent(app(), ResultActivity.class).putExtra("BUNDLE", args));
        // Trace: Reasoning gives +2 and 0, English gives -2 and +2, so the total is 2.0 out of 4 ×
        // 2 = 8; the out-of prints without a decimal point.
        assertEquals("Total : 2.0 / 8", shownText(result, R.id.total));
        // The rank comes back from the server only after the result is uploaded, so the field
        // stays empty until that answer arrives.
        waitFor(() -> !shownText(result, R.id.rank).isEmpty());
        String rank = shownText(result, R.id.rank);
        assertTrue(rank, rank.matches("Rank - \\d+"));

        // There is exactly one row because the user is new; its mark and rank must repeat what
        // ResultActivity showed.
        ResultListActivity results = start(ResultListActivity.class);
        RecyclerView list = listOf(results, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mock Test 1", rowText(list, 0, R.id.heading));
        assertEquals("2.0 / 8", rowText(list, 0, R.id.mark));
        assertEquals(rank, rowText(list, 0, R.id.rank));

        list.getChildAt(0).performClick();
        Intent view = nextStarted(results);
        assertEquals(ResultViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("2.0 / 8", ((ResultList) view.getSerializableExtra("item")).getTotal());

        ResultViewActivity shown = start(ResultViewActivity.class, view);
        assertEquals("Mock Test 1", shownText(shown, R.id.name));
        assertEquals("2.0 / 8", shownText(shown, R.id.total));
        // Per section: Reasoning 2 + 0 = 2.0 of 4 and English -2 + 2 = 0.0 of 4, with rows in the
        // order the sections first appear.
        RecyclerView sections = listOf(shown, 2);
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("Reasoning", rowText(sections, 0, R.id.section));
        assertEquals("2.0 / 4", rowText(sections, 0, R.id.mark));
        assertEquals("English", rowText(sections, 1, R.id.section));
        assertEquals("0.0 / 4", rowText(sections, 1, R.id.mark));
    }

    @Test
    public void aRecordedPurchaseIsListedWithItsFee() throws Exception {
        String email = loggedIn();
        PurchaseActivity empty = start(PurchaseActivity.class);
        // A new user has no purchases, so the screen shows its no_contents view instead of rows.
        waitFor(() -> shown(empty, R.id.no_contents));

        // Seeded on the stub rather than bought through the app; the row shows the package title,
        // its type in brackets and the fee.
        stub.recordPurchase(email, 1, "syllabus");
        RecyclerView list = listOf(start(PurchaseActivity.class), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("General Studies Foundation [syllabus]", rowText(list, 0, R.id.heading));
        assertEquals("Rs. 999", rowText(list, 0, R.id.mark));
    }

    @Test
    public void aSentQueryIsListedAsYetToAnswer() throws Exception {
        loggedIn();
        QueriesActivity queries = start(QueriesActivity.class);
        ((EditText) queries.findViewById(R.id.input_query)).setText("How do I pay?");
        queries.findViewById(R.id.btn_send).performClick();
        // A sent query returns to the menu with a confirmation toast.
        assertEquals(MenuActivity.class.getName(), nextStarted(queries).getComponent().getClassName());
        assertEquals("Your query has been submitted", lastToast());

        RecyclerView list = listOf(start(QueriesActivity.class), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Q - How do I pay?", rowText(list, 0, R.id.query));
        // A query with no resolution yet is listed as YET TO ANSWER.
        assertEquals("YET TO ANSWER", rowText(list, 0, R.id.resolution));
    }

    /** Pulls the list down as the user does, and waits until the refresh has been answered. */
    static void refresh(Activity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The listener field is private, and setRefreshing alone does not call it, so the test
        // reads it by reflection and calls onRefresh itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The activity clears the spinner once its request is answered, whether it succeeded or
        // failed, which marks the end of the refresh.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void queriesPageOnceAfterRefreshesAndKeepTheirListWhenARefreshFails() throws Exception {
        loggedIn();
        String key = SharedPref.getValueFromSharedPreference(app(), "apiKey");
        // Fourteen queries make more than one page: the first load shows 10, and the scroll loads
        // the other 4.
        for (int i = 1; i <= 14; i++) {
            post("query", key, "query", "Query " + i);
        }
        QueriesActivity queries = start(QueriesActivity.class);
        RecyclerView list = listOf(queries, 10);
        // Two refreshes in a row must still leave paging working: afterwards one scroll has to
        // load the rest, and only once.
        refresh(queries);
        refresh(queries);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() >= 14);
        // A further second passes so that any repeated page request would have time to land; the
        // count must stay at 14.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(14, list.getAdapter().getItemCount());

        // A refresh's answer changes the shown list only on the UI thread, where the list is told.
        queries.processResponse(post("getQueries", key, "id", "0").toString(), 200, "latest");
        // The pause shows that the adapter count does not change before the main looper runs;
        // listOf then idles the looper, and the list settles at the refreshed first page of 10.
        Thread.sleep(300);
        assertEquals(14, list.getAdapter().getItemCount());
        listOf(queries, 10);

        String server = AppController.SERVER_URL;
        // The next refresh is pointed at another address, which the test expects to fail; the
        // finally block restores the server address even if refresh throws, so later tests still
        // reach the stub.
        AppController.SERVER_URL = "http://127.0.0.1:9/api/";
        try {
            refresh(queries);
        } finally {
            AppController.SERVER_URL = server;
        }
        // A failed refresh shows the error toast but keeps the list visible with the 10 rows it
        // already had.
        assertEquals("Network error...", lastToast());
        assertTrue(shown(queries, R.id.swipeRefreshLayout));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyQueryIsRefusedAndNotSent() throws Exception {
        loggedIn();
        QueriesActivity queries = start(QueriesActivity.class);
        EditText input = queries.findViewById(R.id.input_query);
        // Text made only of spaces counts as empty: the field gets an error, no progress dialog
        // opens and no screen starts.
        input.setText("   ");
        queries.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter your query", String.valueOf(input.getError()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertNull(shadowOf(queries).getNextStartedActivity());
    }

    @Test
    public void feedbackIsStoredWithItsConcernType() throws Exception {
        String email = loggedIn();
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.input_concern)).setText("Timer is too fast");
        ((Spinner) feedback.findViewById(R.id.input_concerntype)).setSelection(2);
        feedback.findViewById(R.id.btn_feedbak).performClick();
        assertEquals(MenuActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
        assertTrue(stub.feedback().contains(Map.of("email", email, "concern", "Timer is too fast",
                "concerntype", "Test Series")));
    }
}
