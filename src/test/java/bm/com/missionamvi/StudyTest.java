/*
 * Covers paid study material and the test series end to end. stub.recordPurchase stands for a
 * purchase, and course rows stay locked until it is made. A paid syllabus opens subjects as tabs
 * whose chapters open a downloadable view, and a paid test series runs an exam that ends in
 * ResultActivity, whose marks, rank and answer-key download are checked. Helpers start
 * CoursesActivity for a type, tap rows, reach ViewPager pages and read result rows. They also
 * build Test and Question objects, so ResultActivity and ExamPanelActivity can be driven without
 * the server. The timer test advances the main looper by hand to reach expiry.
 */
package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bm.com.missionamvi.model.Chapter;
import bm.com.missionamvi.model.Courses;
import bm.com.missionamvi.model.Question;
import bm.com.missionamvi.model.Test;
import bm.com.missionamvi.utils.SharedPref;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

public class StudyTest extends AppTestBase {

    @org.junit.Test
    public void paidStudyMaterialOpensSubjectsChaptersAndTheirDownload() throws Exception {
        String email = loggedIn();
        CoursesActivity courses = courses("syllabus");
        // Without a purchase the tap only shows a toast and starts nothing.
        tapFirstRow(courses);
        assertEquals("Please buy this course to continue.", lastToast());
        assertNull(shadowOf(courses).getNextStartedActivity());

        // Course 1's syllabus is bought for the logged-in email; courses is started again so its
        // rows show the purchase.
        stub.recordPurchase(email, 1, "syllabus");
        courses = courses("syllabus");
        tapFirstRow(courses);
        Intent next = nextStarted(courses);
        assertEquals(SubjectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Courses) next.getSerializableExtra("parentItem")).getId());

        SubjectsActivity subjects = start(SubjectsActivity.class, next);
        TabLayout tabs = subjects.findViewById(R.id.tabs);
        // Course 1 has two subjects, shown as tabs in the order Polity, Economy.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Polity", tabs.getTabAt(0).getText().toString());
        assertEquals("Economy", tabs.getTabAt(1).getText().toString());
        // Pager pages exist only once made, so the test waits before clicking the first subject's
        // chapter list.
        waitFor(() -> pagerView(subjects, 0) != null);
        ((ListView) pagerView(subjects, 0)).performItemClick(null, 0, 0);
        next = nextStarted(subjects);
        assertEquals(ChapterViewActivity.class.getName(), next.getComponent().getClassName());
        Chapter chapter = (Chapter) next.getSerializableExtra("parentItem");
        assertEquals("constitution.txt", chapter.getDoc());

        ChapterViewActivity view = start(ChapterViewActivity.class, next);
        waitFor(() -> page(view).contains("The constitution is the supreme law of the country."));
        // The body comes from the server; the download lands under syllabus/ with the chapter's
        // doc name.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(view).clickMenuItem(R.id.action_download);
        assertTrue(downloaded().endsWith("syllabus/constitution.txt"));
    }

    @org.junit.Test
    @SuppressWarnings("unchecked")
    public void paidTestSeriesRunsAnExamAndShowsItsResultRankAndAnswerKey() throws Exception {
        loggedIn(); // a rival, with a better result of the same test
        // The rival's key is read now, because the next loggedIn stores the second user's key in
        // its place; the rival scores 2.0 of 8 on test 1.
        String rivalKey = SharedPref.getValueFromSharedPreference(app(), "apiKey");
        post("uploadResult", rivalKey, "id", "1", "obtained", "2.0", "outoff", "8");
        stub.recordPurchase(loggedIn(), 1, "testseries");
        CoursesActivity courses = courses("testseries");
        tapFirstRow(courses);
        // With the test series paid, the row opens a dialog listing the course's tests by title;
        // course 1 has one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView tests = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, tests.getAdapter().getCount());
        assertEquals("Mock Test 1", tests.getAdapter().getItem(0));
        tests.performItemClick(null, 0, 0);
        Intent next = nextStarted(courses);
        assertEquals(ExamPanelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mock1_key.txt", ((Test) next.getSerializableExtra("parentItem")).getAnswerKey());
        // All 4 questions of the test travel in the intent with the Test.
        assertEquals(4, ((ArrayList<Question>) next.getSerializableExtra("questions")).size());

        ExamPanelActivity exam = start(ExamPanelActivity.class, next);
        // The timer text stays empty until the instructions dialog's OK is pressed, then starts at
        // the test's 30 minutes.
        assertEquals("", shownText(exam, R.id.txt_time));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(shown(exam, R.id.txt_time));
        assertEquals("00:30:00", shownText(exam, R.id.txt_time));
        // Waiting for page 1 ensures both question pages exist before answers are picked.
        waitFor(() -> pagerView(exam, 1) != null);
        assertEquals("Q1", exam.getSupportActionBar().getTitle());
        pagerView(exam, 0).findViewById(R.id.optionB).performClick();      // correct
        exam.findViewById(R.id.btn_next).performClick();
        assertEquals("Q2", exam.getSupportActionBar().getTitle());
        pagerView(exam, 1).findViewById(R.id.optionC).performClick();      // wrong
        exam.findViewById(R.id.btn_prev).performClick();
        assertEquals("Q1", exam.getSupportActionBar().getTitle());
        // Back asks for confirmation in a SweetAlert dialog; confirming submits, starts
        // ResultActivity and finishes the exam.
        exam.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        next = nextStarted(exam);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exam.isFinishing());
        List<Integer> attempts = new ArrayList<>();
        for (Question q : (ArrayList<Question>) next.getBundleExtra("BUNDLE").getSerializable("questions")) {
            attempts.add(q.getAttempt());
        }
        // Attempts hold the chosen option number with A as 1, so B gives 2 and C gives 3; 0 marks
        // an unanswered question.
        assertEquals(Arrays.asList(2, 3, 0, 0), attempts);

        ResultActivity result = start(ResultActivity.class, next);
        waitFor(() -> !shownText(result, R.id.rank).isEmpty());
        // The right answer's mark is cancelled by the wrong one's, and the two unanswered
        // questions add nothing, so every section and the total show 0.0. Each denominator is the
        // full marks of that section.
        assertEquals(Arrays.asList("Reasoning: 0.0 / 4", "English: 0.0 / 4"), rows(result));
        assertEquals("Total : 0.0 / 8", shownText(result, R.id.total));
        // The stand-in ranks 1 + the results of the test with more marks (at least the rival's); a
        // result with the same 0.0 marks, sent right after, is ranked against exactly the same ones.
        String key = SharedPref.getValueFromSharedPreference(app(), "apiKey");
        // With only the rival's 2.0 and the screen's own 0.0 stored, this 0.0 result ranks 1 + 1 =
        // 2.
        int rank = post("uploadResult", key, "id", "1", "obtained", "0.0", "outoff", "8").getInt("rank");
        assertEquals("Rank - " + rank, shownText(result, R.id.rank));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer key is saved under answerkey/ with the file name carried by the Test.
        result.findViewById(R.id.btn_download).performClick();
        assertTrue(downloaded().endsWith("answerkey/mock1_key.txt"));
    }

    @org.junit.Test
    public void resultAddsCorrectMarksTakesOffWrongOnesAndSkipsUnanswered() throws Exception {
        loggedIn();
        // Expected: Maths gives +2 - 1 = 1.0 of 2 + 1 = 3, History gives 0.0 of 3 because the skip
        // adds nothing, and the total is 1.0 of 6.
        ArrayList<Question> questions = new ArrayList<>(Arrays.asList(
                question("Maths", 2, 1, 1),       // correct: +2
                question("History", 3, 4, 0),     // skipped: 0
                question("Maths", 1, 2, 3)));     // wrong: -1
        // ResultActivity takes the test and questions inside a Bundle under BUNDLE, the same shape
        // the exam sends, so it can be driven without an exam.
        Bundle args = new Bundle();
        args.putSerializable("test", test(2, 15));
        args.putSerializable("questions", questions);
        ResultActivity result = start(ResultActivity.class,
                new Intent(app(), ResultActivity.class).putExtra("BUNDLE", args));
        // There is one row per section, Maths before History, in the order they first appear.
        waitFor(() -> rows(result).size() == 2);
        assertEquals(Arrays.asList("Maths: 1.0 / 3", "History: 0.0 / 3"), rows(result));
        assertEquals("Total : 1.0 / 6", shownText(result, R.id.total));
    }

    @org.junit.Test
    public void examTimeRunningOutOffersTheResult() {
        ArrayList<Question> questions = new ArrayList<>(Arrays.asList(question("Maths", 2, 1, 0)));
        // A one-minute test. The exam takes parentItem and questions as plain extras, unlike
        // ResultActivity's bundle.
        ExamPanelActivity exam = start(ExamPanelActivity.class, new Intent(app(), ExamPanelActivity.class)
                .putExtra("parentItem", test(2, 1)).putExtra("questions", questions));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals("00:01:00", shownText(exam, R.id.txt_time));
        // After 58 s no AlertDialog has appeared yet. Three more seconds pass the 60 s mark, and
        // the expiry dialog must then be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(expired.isShowing());
        assertEquals("Time expired.Please proceed to view result",
                ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        assertEquals("View Result", expired.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ResultActivity.class.getName(), nextStarted(exam).getComponent().getClassName());
    }

    /**
     * Starts CoursesActivity for a purchase type, syllabus or testseries, and waits for its 2
     * course rows.
     */
    static CoursesActivity courses(String type) {
        CoursesActivity courses = start(CoursesActivity.class,
                new Intent(app(), CoursesActivity.class).putExtra("type", type));
        listOf(courses, 2);
        return courses;
    }

    /**
     * Clicks the first laid-out row of recycler_view; callers use it only after the list has
     * loaded.
     */
    static void tapFirstRow(Activity activity) {
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    }

    /** The view of the i-th page of the activity's ViewPager, null until it is made. */
    static View pagerView(Activity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The result rows as "section: marks". */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.section)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.mark)).getText());
        }
        return rows;
    }

    /**
     * Builds a Test with the given id and length in minutes; the title and answer key are fixed
     * and no test checks them.
     */
    static Test test(int id, int minutes) {
        Test test = new Test();
        test.setId(id);
        test.setTitle("Aptitude Test 1");
        test.setTime(minutes);
        test.setAnswerKey("apt1_key.txt");
        return test;
    }

    /**
     * correct and attempt are option numbers from 1 (A) to 4 (D), and attempt 0 means unanswered,
     * as the exam test's attempts show.
     */
    static Question question(String section, double mark, int correct, int attempt) {
        Question q = new Question();
        q.setSection(section);
        q.setQuestion("Which?");
        q.setOptionA("a");
        q.setOptionB("b");
        q.setOptionC("c");
        q.setOptionD("d");
        q.setMark(mark);
        q.setCorrect(correct);
        q.setAttempt(attempt);
        return q;
    }
}
