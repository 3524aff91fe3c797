/*
 * Runs a timed test by showing one QuestionFragment per question in a ViewPager. Next and previous
 * buttons and swipes change the page and the "Q<n>" title. The countdown starts only when the
 * instruction dialog is dismissed with OK. The timer is cancelled in onPause and recreated in
 * onResume from the last remaining time. Back, up, a confirmed submit or an expired timer all lead
 * to ResultActivity, which receives the test and the question list together with the attempts
 * recorded by updateAttempt.
 */
package bm.com.missionamvi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bm.com.missionamvi.fragments.QuestionFragment;
import bm.com.missionamvi.model.Question;
import bm.com.missionamvi.model.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ExamPanelActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnNext, btnPrev;
    /**
     * Number of pages, fixed in onCreate from the size of the questions list.
     */
    int totalQuestion;
    TextView txtTime;
    Test test;
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Test length in minutes, as returned by Test.getTime().
     */
    int examTime;
    /**
     * Remaining milliseconds captured in onPause; it stays 0 until the first pause.
     */
    long lasttime;
    /**
     * Replaced by a new instance on each resume after a pause, so onFinish and onPause always
     * refer to the current timer.
     */
    MyCountDownTimer countdowntimer;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_panel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();
        test = (Test) intent.getSerializableExtra("parentItem");
        // The activity works on this list and writes each chosen option into it before passing it
        // on to the results screen.
        questions = (ArrayList<Question>) getIntent().getSerializableExtra("questions");

        examTime = test.getTime();
        // Minutes are converted to milliseconds with a one-second tick; a 30-minute test gives
        // 1,800,000 ms.
        countdowntimer = new MyCountDownTimer(examTime * 1000 * 60, 1000);

        totalQuestion = questions.size();
        txtTime = (TextView) findViewById(R.id.txt_time);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrev = (Button) findViewById(R.id.btn_prev);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Page 0 is shown as "Q1", since titles are 1-based.
        setCurrentQuestion(1);
        viewPager.setCurrentItem(0);
        showInstructionDialog();
    }

    private void showInstructionDialog() {

        final Dialog dialog = new Dialog(ExamPanelActivity.this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Instruction");
        TextView text = (TextView) dialog.findViewById(R.id.textDialog);
        text.setText(Html.fromHtml(
                "<p><strong>Please read these instructions carefully.</strong> A candidate who breaches any of the Examination Regulations will be liable to disciplinary action including (but not limited to) suspension or expulsion from the University.</p>\n" +
                        "\n" +
                        "<p> </p>\n" +
                        "\n" +
                        "<p><strong>Timings</strong></p>\n" +
                        "\n" +
                        "<p>·         Examinations will be conducted during the allocated times shown in the examination timetable.</p>\n" +
                        "\n" +
                        "<p>·         The examination hall will be open for admission <strong>10 minutes </strong>before the time scheduled for the commencement of the examination. You are to find your allocated seat but do<strong> NOT </strong>turn over the question paper until instructed at the time of commencement of the examination.</p>\n" +
                        "\n" +
                        "<p>·         You will not be admitted for the examination after <strong>one hour</strong> of the commencement of the examination.</p>\n"
        ));
        dialog.show();

        Button declineButton = (Button) dialog.findViewById(R.id.okButton);
        // if the button is clicked, start the timer and close the custom dialog
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This OK button is the only place where the first countdown starts.
                countdowntimer.startCountDown();
                dialog.dismiss();
            }

        });
    }

    /**
     * Sets the toolbar title to "Q" followed by the 1-based question number.
     */
    private void setCurrentQuestion(int i) {
        getSupportActionBar().setTitle("Q" + i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                loadNextQestion();
                break;
            case R.id.btn_prev:
                loadPreviousQestion();
                break;

        }
    }

    /**
     * Adds one fragment per question in list order, so page i shows questions.get(i), labelled i +
     * 1.
     */
    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < totalQuestion; i++) {
            adapter.addFragment(QuestionFragment.newInstance(questions.get(i)), "" + (i + 1));
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the title in step when the user swipes rather than tapping the buttons.
                setCurrentQuestion(viewPager.getCurrentItem() + 1);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void loadNextQestion() {
        // Moves only while a next page exists: with 10 questions on page 9, 9 + 1 < 10 is false,
        // so nothing happens.
        if (viewPager.getCurrentItem() + 1 < totalQuestion) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            setCurrentQuestion(viewPager.getCurrentItem() + 1);
        }
    }

    private void loadPreviousQestion() {
        // Page 0 has no previous page, so the button does nothing there.
        if (viewPager.getCurrentItem() - 1 >= 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            setCurrentQuestion(viewPager.getCurrentItem() + 1);
        }

    }

    /**
     * Shown when the countdown finishes. The dialog cannot be cancelled, so View Result is the
     * only way out.
     */
    public void timeExpired() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ExamPanelActivity.this);

        // set dialog message
        alertDialogBuilder
                .setMessage("Time expired.Please proceed to view result")
                .setPositiveButton("View Result", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        proceedToResult();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Asks for confirmation; Submit Test goes to the results, while Cancel only closes the dialog
     * and the exam continues.
     */
    public void endTest() {

        new SweetAlertDialog(ExamPanelActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setConfirmText("Submit Test")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        proceedToResult();
                    }
                })
                .setCancelText("Cancel")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Packs the test and the answered question list into a Bundle stored under "BUNDLE" and starts
     * ResultActivity.
     */
    public void proceedToResult() {
        Intent intent = new Intent(ExamPanelActivity.this, ResultActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("test", test);
        args.putSerializable("questions", questions);
        intent.putExtra("BUNDLE", args);
        startActivity(intent);
        // finish() removes the exam from the back stack, so back from the results does not return
        // to it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts only after a pause that happened while the timer was running. A pause
            // before the instruction dialog's OK leaves isRunning false, so no timer starts.
            if (lasttime != 0 && countdowntimer.isRunning()) {
                // The new timer counts down from the time left at the pause, so time spent in the
                // background is not deducted.
                countdowntimer = new MyCountDownTimer(lasttime, 1000);
                countdowntimer.startCountDown();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the value from the last tick, which can lag the true remainder by up to one
            // tick interval.
            lasttime = countdowntimer.mPauseTimeRemaining;
            countdowntimer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * CountDownTimer that shows the remaining time as hh:mm:ss in txtTime and records the latest
     * remainder so that a pause can resume from it.
     */
    public class MyCountDownTimer extends CountDownTimer {
        private long starttime = 0;
        private boolean isrunning = false;
        /**
         * Starts at the full duration and is updated on each tick; onPause reads it.
         */
        private long mPauseTimeRemaining;

        public MyCountDownTimer(long startTime, long interval) {

            super(startTime, interval);
            starttime = startTime;
            mPauseTimeRemaining = starttime;
        }

        public void startCountDown() {
            isrunning = true;
            txtTime.setVisibility(View.VISIBLE);
            // Shows the full duration before the first tick, e.g. 1,800,000 ms gives 0 h, 30 m and
            // 0 s, which is "00:30:00".
            int h = (int) (starttime / 1000 / 3600);
            int m = (int) ((starttime / 1000 / 60) % 60);
            int s = (int) ((starttime / 1000) % 60);
            txtTime.setText(String.format("%02d", h) + ":"
                    + String.format("%02d", m) + ":" + String.format("%02d", s));
            start();
        }

        public boolean isRunning() {
            return isrunning;
        }

        /**
         * Hides the clock, marks the timer stopped so onResume will not restart it, and opens the
         * time-expired dialog.
         */
        @Override
        public void onFinish() {
            txtTime.setVisibility(View.INVISIBLE);
            isrunning = false;
            countdowntimer.cancel();
            timeExpired();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPauseTimeRemaining = millisUntilFinished;
            int h = (int) (millisUntilFinished / 1000 / 3600);
            int m = (int) ((millisUntilFinished / 1000 / 60) % 60);
            int s = (int) ((millisUntilFinished / 1000) % 60);

            txtTime.setText(String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled here and reports true, while other items go to the superclass.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goUp();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    /**
     * Back opens the submit confirmation instead of leaving the exam directly.
     */
    @Override
    public void onBackPressed() {
        goUp();
    }

    private void goUp() {

        endTest();
    }

    /**
     * Records the option on the question of the page currently shown, so it must run while that
     * question's page is selected.
     */
    public void updateAttempt(int option) {

        questions.get(viewPager.getCurrentItem()).setAttempt(option);
    }

    /**
     * Holds fragments and page titles in two parallel lists that addFragment keeps the same
     * length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the 1-based question numbers given at setup.
            return mFragmentTitleList.get(position);
        }
    }
}
