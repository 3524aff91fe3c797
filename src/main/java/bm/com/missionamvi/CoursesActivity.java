/*
 * Lists the courses through OnlineListActivity, but the adapter shows a parallel list of Packages
 * that onListChanged rebuilds from itemList after each load, taking the fee that matches the
 * "type" extra. A tap on a paid test-series course sends "getTests"; that reply fills tests and a
 * chooser dialog, whose pick sets selectedTest and sends "getQuestions"; that reply builds the
 * questions and starts ExamPanelActivity with selectedTest. processResponse and
 * processErrorResponse route by the request tag: these two tags are handled here, and any other
 * goes to the base list handling.
 */
package bm.com.missionamvi;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.PackagesAdapter;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.model.Courses;
import bm.com.missionamvi.model.Packages;
import bm.com.missionamvi.model.Question;
import bm.com.missionamvi.model.Test;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses with their fee of the "type" extra: "syllabus" (study material) or "testseries".
 * Only a course whose fee of that type is paid goes on: to its subjects, or to a choice of its
 * tests, whose questions then start the exam.
 */
public class CoursesActivity extends OnlineListActivity<Courses> {

    /**
     * One entry per course at the same position as in itemList, so a row's position is also its
     * course's position.
     */
    List<Packages> packages = new ArrayList<>();
    ArrayList<Test> tests = new ArrayList<>();
    /**
     * Set by the test chooser before "getQuestions" is sent, and read by startExam when that reply
     * arrives.
     */
    Test selectedTest;

    boolean isSyllabus() {
        // Calling equals on the literal means a missing extra yields false, so the screen then
        // behaves as the test series.
        return "syllabus".equals(getIntent().getStringExtra("type"));
    }

    @Override
    String apiName() {
        return "getCourses";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Courses> items) {
        // The items argument is ignored; the adapter holds packages instead, which stays the same
        // object and is refilled in place.
        return new PackagesAdapter(this, packages);
    }

    @Override
    Courses parseItem(JSONObject obj) throws JSONException {
        Courses item = new Courses();
        item.setId(obj.getInt("id"));
        item.setTitle(obj.getString("title"));
        item.setTestFee(obj.getInt("testFee"));
        item.setSyllabusFee(obj.getInt("syllabusFee"));
        item.setTestFeePaid(obj.getBoolean("testFeePaid"));
        item.setSyllabusFeePaid(obj.getBoolean("syllabusFeePaid"));
        return item;
    }

    @Override
    void onListChanged() {
        // Cleared and rebuilt from the whole itemList each time, so a reload leaves no duplicates.
        // idOf is not overridden here, so the base class never asks for further pages.
        packages.clear();
        for (Courses course : itemList) {
            Packages item = new Packages();
            item.setTitle(course.getTitle());
            item.setFee(isSyllabus() ? course.getSyllabusFee() : course.getTestFee());
            packages.add(item);
        }
    }

    @Override
    void onItemClick(Courses item) {
        // Checks the paid flag of the type in force: syllabusFeePaid for "syllabus", testFeePaid
        // otherwise.
        if (!(isSyllabus() ? item.isSyllabusFeePaid() : item.isTestFeePaid())) {
            Communicate.showToast(this, "Please buy this course to continue.");
        } else if (isSyllabus()) {
            Intent intent = new Intent(this, SubjectsActivity.class);
            intent.putExtra("parentItem", item);
            startActivity(intent);
        } else {
            request("getTests", item.getId());
        }
    }

    private void request(String api, int id) {
        // The dialog shown here is hidden by whichever of the two response callbacks receives the
        // reply.
        Communicate.progressDialog(this, "Loading... Please wait.", "show");
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharedPref.getValueFromSharedPreference(this, "apiKey"));
        // The endpoint name doubles as the request tag, which is how the callbacks below tell
        // these replies from the list loads tagged "latest" or "old".
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + api, headers, params, api);
    }

    @Override
    public void processResponse(String response, int mStatusCode, String requestFor) {
        if (!requestFor.equals("getTests") && !requestFor.equals("getQuestions")) {
            super.processResponse(response, mStatusCode, requestFor);
            return;
        }
        Communicate.progressDialog(this, "", "hide");
        try {
            JSONObject obj = new JSONObject(response);
            // A true "error" flag shows the server's message and nothing else happens.
            if (obj.getBoolean("error")) {
                Communicate.showToast(this, obj.getString("message"));
            } else if (requestFor.equals("getTests")) {
                showTests(obj.getJSONArray("data"));
            } else {
                startExam(obj.getJSONArray("data"));
            }
        } catch (JSONException e) {
            Communicate.showToast(this, "Network error...");
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        if (requestFor.equals("getTests") || requestFor.equals("getQuestions")) {
            Communicate.progressDialog(this, "", "hide");
            Communicate.showToast(this, response);
        } else {
            super.processErrorResponse(response, requestFor);
        }
    }

    private void showTests(JSONArray array) throws JSONException {
        tests.clear();
        // titles is filled in step with tests, so the dialog's index which picks the matching
        // Test.
        String[] titles = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Test test = new Test();
            test.setId(obj.getInt("id"));
            test.setTitle(obj.getString("title"));
            test.setTime(obj.getInt("time"));
            test.setAnswerKey(obj.getString("answerKey"));
            tests.add(test);
            titles[i] = test.getTitle();
        }
        // Checked after parsing, so an empty "data" array shows a toast instead of an empty
        // dialog.
        if (tests.isEmpty()) {
            Communicate.showToast(this, "No tests in this course yet.");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Choose a test")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedTest = tests.get(which);
                        request("getQuestions", selectedTest.getId());
                    }
                })
                .show();
    }

    private void startExam(JSONArray array) throws JSONException {
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Question question = new Question();
            question.setSection(obj.getString("section"));
            question.setQuestion(obj.getString("question"));
            question.setOptionA(obj.getString("optionA"));
            question.setOptionB(obj.getString("optionB"));
            question.setOptionC(obj.getString("optionC"));
            question.setOptionD(obj.getString("optionD"));
            // correct is read as an int and mark as a double, so fractional marks per question are
            // kept.
            question.setCorrect(obj.getInt("correct"));
            question.setMark(obj.getDouble("mark"));
            questions.add(question);
        }
        Intent intent = new Intent(this, ExamPanelActivity.class);
        // The chosen Test travels with the questions as "parentItem".
        intent.putExtra("parentItem", selectedTest);
        intent.putExtra("questions", questions);
        startActivity(intent);
    }
}
