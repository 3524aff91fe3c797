/*
 * Registers a new account. register checks the four form fields in order and stops at the first
 * one Validations rejects, then posts them to the "register" endpoint with no headers.
 * processResponse stores the returned apiKey, email, mobile and name in shared preferences and
 * opens the splash screen, which leads on to MenuActivity. A refusal from the server shows the
 * server's message, and any other failure shows "Network error!".
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.Validations;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements IWebService {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

    }

    private void register() {
        // Fields are checked name, phone, email, password, so each tap stops at the first field
        // that fails.
        if (!Validations.validateEmpty(this, ((EditText) findViewById(R.id.input_name)), "Please enter your Name")) return;
        if (!Validations.validatePhone(this, ((EditText) findViewById(R.id.input_phone)), "Please enter Phone Number")) return;
        if (!Validations.validateEmail(this, ((EditText) findViewById(R.id.input_email)), "Please enter valid Email")) return;
        if (!Validations.validateEmpty(this, ((EditText) findViewById(R.id.input_password)), "Please enter Password")) return;

        // The dialog is hidden by whichever callback answers.
        Communicate.progressDialog(this, "Signing in... Please wait.", "show");
        Map<String, String> params = new HashMap<>();
        // Values are read again from the views, not taken from the validation calls.
        params.put("name", ((EditText) findViewById(R.id.input_name)).getText().toString());
        params.put("email", ((EditText) findViewById(R.id.input_email)).getText().toString());
        params.put("mobile", ((EditText) findViewById(R.id.input_phone)).getText().toString());
        params.put("password", ((EditText) findViewById(R.id.input_password)).getText().toString());
        HashMap<String, String> headers = new HashMap<>();
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "register", headers, params, "register");

    }

    @Override
    public void processResponse(String response, int code, String apiName) {
        try {
            // Hiding comes first inside the try, so the dialog closes even when parsing fails.
            Communicate.progressDialog(this, "", "hide");
            JSONObject obj = new JSONObject(response);
            if (!obj.getBoolean("error")) {
                // These values come from the server reply, not the form; a missing key throws and
                // falls to the "Network error!" toast, which can leave some values already saved.
                SharedPref.SetValueInSharedPreference(this, "apiKey", obj.getString("apiKey"));
                SharedPref.SetValueInSharedPreference(this, "email", obj.getString("email"));
                SharedPref.SetValueInSharedPreference(this, "mobile", obj.getString("mobile"));
                SharedPref.SetValueInSharedPreference(this, "name", obj.getString("name"));
                // The sign-up screen is not finished, so it stays on the back stack.
                startActivity(new Intent(this, SpllashActivity.class));
            } else {
                Communicate.showToast(this, obj.getString("message"));
            }
        } catch (Exception e) {
            Communicate.showToast(this, "Network error!");
        }
    }

    @Override
    public void processErrorResponse(String response, String apiName) {
        Communicate.progressDialog(this, "", "hide");
        Communicate.showToast(this, "Network error!");
    }
}
