/*
 * Validates the fields, posts them to the "login" endpoint, and on success writes apiKey, email,
 * mobile and name to SharedPref, where the list screens later read apiKey for their Authorization
 * header. The web-service callbacks hide the progress dialog that login shows, then either store
 * the credentials and open SpllashActivity or show a toast.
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

/**
 * Logs in with an email or phone number and a password, and stores the returned credentials as
 * SignUpActivity does. It also leads to SignUpActivity and ForgotPasswordActivity.
 */
public class LoginActivity extends AppCompatActivity implements IWebService {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.link_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
        findViewById(R.id.link_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    /**
     * A user name with '@' is checked as an email, any other as a phone number, then the password
     * must not be empty.
     */
    private void login() {
        EditText username = (EditText) findViewById(R.id.input_username);
        if (username.getText().toString().contains("@")) {
            if (!Validations.validateEmail(this, username, "Please enter valid Email")) return;
        } else if (!Validations.validatePhone(this, username, "Please enter valid Email / Phone Number")) return;
        // Any failed check returns before the progress dialog is shown and before any request is
        // sent.
        if (!Validations.validateEmpty(this, ((EditText) findViewById(R.id.input_password)), "Please enter Password")) return;

        Communicate.progressDialog(this, "Logging in... Please wait.", "show");
        Map<String, String> params = new HashMap<>();
        // The user name is trimmed but the password is sent as typed, so its spaces count.
        params.put("username", username.getText().toString().trim());
        params.put("password", ((EditText) findViewById(R.id.input_password)).getText().toString());
        // Left empty because there is no apiKey before login; this request is what returns it.
        HashMap<String, String> headers = new HashMap<>();
        WebService.makeWebServiceCall(this, AppController.SERVER_URL + "login", headers, params, "login");
    }

    @Override
    public void processResponse(String response, int code, String apiName) {
        try {
            // Hidden first, inside the try, so the dialog closes even when parsing fails.
            Communicate.progressDialog(this, "", "hide");
            JSONObject obj = new JSONObject(response);
            if (!obj.getBoolean("error")) {
                // getString throws if any of the four keys is missing and the catch then shows the
                // network error; keys written before the missing one stay stored.
                SharedPref.SetValueInSharedPreference(this, "apiKey", obj.getString("apiKey"));
                SharedPref.SetValueInSharedPreference(this, "email", obj.getString("email"));
                SharedPref.SetValueInSharedPreference(this, "mobile", obj.getString("mobile"));
                SharedPref.SetValueInSharedPreference(this, "name", obj.getString("name"));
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
        // The error body is ignored; every failure shows the same toast.
        Communicate.progressDialog(this, "", "hide");
        Communicate.showToast(this, "Network error!");
    }
}
