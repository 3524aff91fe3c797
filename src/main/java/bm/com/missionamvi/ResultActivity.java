/*
 * Shows the score of a finished test and reports it to a server. onCreate reads the test and its
 * answered questions from the intent's "BUNDLE" extra. prepareResult folds the questions into one
 * Result per section while summing total and outoff, and the list is shown through ResultAdapter
 * before uploadDataToServer posts it. The reply arrives in processResponse or
 * processErrorResponse, which fill in the rank or offer a retry dialog that uploads again.
 * Separately, the download button checks the storage permission before download enqueues the
 * answer key, and a receiver registered only between onResume and onPause opens the downloads
 * screen when a download completes.
 */
package bm.com.missionamvi;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bm.com.missionamvi.adapter.ResultAdapter;
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.model.Question;
import bm.com.missionamvi.model.Result;
import bm.com.missionamvi.model.Test;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.WebService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity implements IWebService {

    TextView name,tot,rank;
    Button btnDownload;
    /**
     * One entry per section, built by prepareResult and shared by the adapter and the upload; the
     * adapter is notified again after a successful upload.
     */
    ArrayList<Result> result = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ResultAdapter mAdapter;
    ArrayList<Question> questions;
    Test exam;
    /**
     * Running sums over all questions: total gains a question's mark when it is answered correctly
     * and loses it when answered wrongly, while outoff adds every mark, attempted or not.
     */
    double total = 0,outoff=0;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_WRITE_STORAGE = 0;
    boolean examFlag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setElevation(0F);
        // Both extras must be present; a missing bundle or test fails here or at getTitle below.
        Bundle args = getIntent().getBundleExtra("BUNDLE");
        exam = (Test) args.getSerializable("test");
        questions = (ArrayList<Question>) args.getSerializable("questions");
        name= findViewById(R.id.name);
        name.setText(exam.getTitle());
        tot= findViewById(R.id.total);
        rank= findViewById(R.id.rank);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        btnDownload = findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWriteExternalStoragePermission();
            }
        });


        // prepareResult must run before the total is displayed and before the adapter and the
        // upload read result.
        prepareResult();
        // total is shown as a double and outoff is cast to int, so 3 marks out of 5 reads "Total :
        // 3.0 / 5".
        tot.setText("Total : " + total + " / " +(int) outoff);

        mAdapter = new ResultAdapter(this, result);

        recyclerView.setAdapter(mAdapter);

        // The upload starts as soon as the screen is built, and the rank stays empty until the
        // server answers.
        uploadDataToServer();
    }
    /**
     * Each pass builds a fresh Result for the question's section, copies the marks and outof
     * already stored for a matching entry, adds this question, and writes it back in place or
     * appends it. Matching goes through contains and indexOf, so it depends on how Result defines
     * equality. Example for one section with two 2-mark questions, the first right and the second
     * wrong: after the first, marks 2, outof 2, total 2; after the second, marks 0, outof 4, total
     * 0, outoff 4.
     */
    private void prepareResult() {
        for (Question q:questions){
            outoff+=q.getMark();
            Result item = new Result();
            item.setSection(q.getSection());
            item.setMarks(0);
            double marks=0,outof=0;
            if (result.contains(item)){
                marks=result.get(result.indexOf(item)).getMarks();
                outof=result.get(result.indexOf(item)).getOutof();
            }
            item.setOutof(q.getMark()+outof);
            // The equality check comes first, so it decides any question whose attempt and correct
            // values are equal, including when both are 0.
            if (q.getAttempt()==q.getCorrect()){
                item.setMarks(q.getMark()+marks);
                total+=q.getMark();
            }else if (q.getAttempt()==0){
                item.setMarks(marks);
            }
            else{
                item.setMarks(marks-q.getMark());
                total-=q.getMark();
            }
            if (!result.contains(item)){
                result.add(item);
            }
            else {
                result.set(result.indexOf(item), item);
            }
        }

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

    /**
     * Sends the test id, the per-section list as Gson JSON, the obtained total and the int-cast
     * outoff, authorised with the stored apiKey. The progress dialog opened here is closed by
     * whichever callback answers.
     */
    private void uploadDataToServer() {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(exam.getId()));
        params.put("sections", gson.toJson(result));
        params.put("obtained", String.valueOf(total));
        params.put("outoff", String.valueOf((int)outoff));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", SharedPref.getValueFromSharedPreference(getApplicationContext(), "apiKey"));
        Communicate.progressDialog(this, "Processing... Please wait.", "show");
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "uploadResult", headers, params, "uploadResult");
    }

    @Override
    public void processResponse(String response, int code, String apiName) {
        Log.i("KNEWS", response);
        Communicate.progressDialog(this, "", "hide");
        try {
            JSONObject obj = new JSONObject(response);
            // Only a reply whose "error" is false carries a rank; any other reply, or JSON without
            // these keys, ends in the retry dialog.
            if (!obj.getBoolean("error")) {
                examFlag = true;
                rank.setText("Rank - " + obj.getInt("rank"));
                mAdapter.notifyDataSetChanged();
            }
            else {
                showTryAgainDialog();
            }
        } catch (Exception e) {
            Communicate.showToast(this, e.getMessage());
            showTryAgainDialog();

        }
    }

    @Override
    public void processErrorResponse(String response, String apiName) {
        Communicate.progressDialog(this, "", "hide");
        Communicate.showToast(this, response);
        showTryAgainDialog();
    }

    /**
     * Touching outside cannot dismiss the dialog. Back cancels it and leaves the screen, while TRY
     * AGAIN repeats the whole upload with the same result data, which opens a new progress dialog.
     */
    private void showTryAgainDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    goUp();
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(R.layout.dialog);

        TextView text = dialog.findViewById(R.id.textDialog);
        text.setText("We are facing problem while uploading your result to the server.\n\nPlease check your internet connection and try again.");

        dialog.show();

        Button declineButton = dialog.findViewById(R.id.okButton);
        declineButton.setText("TRY AGAIN");
        declineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uploadDataToServer();
                dialog.dismiss();
            }
        });

    }

    /**
     * The registration here is balanced by the unregister in onPause, since unregistering a
     * receiver that is not registered throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Reacts to every download-complete broadcast received while the screen is resumed by opening
     * the system downloads list; it does not check which download finished.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(onComplete);
    }

    /**
     * The answer key URL joins IMAGE_URL, "answerkey/" and the test's answer key.
     * DownloadManager.Request rejects a URI that is not http or https, and that exception, like
     * any other here, only shows the "no valid download link" toast.
     */
    private void download() {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppController.IMAGE_URL + "answerkey/" + exam.getAnswerKey()));
            request.setDescription("");
            request.setTitle(exam.getTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Communicate.showToast(this, "Download started...");
        }
        catch (Exception e){
            Communicate.showToast(this, "no valid download link...");
        }
    }

    /**
     * Downloads at once when the permission is already held; otherwise the download waits for
     * onRequestPermissionsResult.
     */
    private void checkWriteExternalStoragePermission() {
        boolean check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!check) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        } else {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults means the request was interrupted, so it counts as a
                // refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else {
                    Communicate.showToast(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission");
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        goUp();
    }

    /**
     * Back, the toolbar's up button and Back on the retry dialog all end here and just finish the
     * activity.
     */
    private void goUp() {
         finish();
    }

}
