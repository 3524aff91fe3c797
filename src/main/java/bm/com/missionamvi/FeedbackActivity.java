/*
 * Sends the user's feedback. submitForm checks that the concern text is not empty, then posts it
 * with the chosen category to the "chapter" endpoint and uses the stored apiKey as the
 * Authorization header. A progress dialog stays up until one of the two callbacks hides it. A
 * successful reply shows the server's message and opens MenuActivity. A failed reply shows the
 * message, or the raw error text, and keeps the form open.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.Validations;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements IWebService {

    /**
     * The selected label is sent as "concerntype" word for word, so changing the wording here
     * changes what the server receives.
     */
    String[] SPINNERLIST = {"Current Affairs / Articles", "Study Material", "Test Series","Videos","Purchase / Payments", "Suggestion","Other"};

    Spinner concernType;
    EditText input_concern;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SPINNERLIST);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        concernType = (Spinner) findViewById(R.id.input_concerntype);
        concernType.setAdapter(adapter);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        input_concern = (EditText) findViewById(R.id.input_concern);

        findViewById(R.id.btn_feedbak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    private void submitForm() {
        // When validation fails, nothing is sent; the message string goes to the validator for the
        // empty field.
        if (!Validations.validateEmpty(this, input_concern, "Enter your concern")) {

        } else {
            AppController.hideKeyboard(this);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("concern", input_concern.getText().toString());
            params.put("concerntype", concernType.getSelectedItem().toString());
            HashMap<String, String> headers = new HashMap<String, String>();
            // The Authorization header is the apiKey stored in SharedPref.
            headers.put("Authorization", SharedPref.getValueFromSharedPreference(this,"apiKey"));

            // The dialog shown here is hidden by each callback as its first step, so both paths
            // must keep that call.
            Communicate.progressDialog(this, "Processing...Please wait.", "show");
            String url = AppController.SERVER_URL + "chapter";
            WebService.makeWebServiceCall(this, url, headers, params, "chapter");
        }
    }

    @Override
    public void processResponse(String response, int mStatusCode, String requestFor) {
        Communicate.progressDialog(this, "", "hide");
        try {
            final JSONObject obj = new JSONObject(response);
            boolean error = obj.getBoolean("error");
            if (!error) {
                Communicate.showToast(getApplicationContext(), obj.getString("message"));
                // MenuActivity is started without finish(), so this form stays on the back stack.
                Intent startNewActivityOpen = new Intent(this,MenuActivity.class);
                startActivity(startNewActivityOpen);
            } else {
                Communicate.showToast(this, obj.getString("message"));
            }
        } catch (Throwable tx) {
            Communicate.showToast(this, "Network error...");
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        Communicate.progressDialog(this, "", "hide");
        // The raw error response text is shown as the toast.
        Communicate.showToast(this, response);
    }
}
