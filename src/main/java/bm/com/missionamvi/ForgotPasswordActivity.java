/*
 * Asks the server to reset a password. reset checks that the username field is not empty, shows a
 * progress dialog and posts the username to "forgotPassword". processResponse hides the dialog and
 * shows the server's message, then opens LoginActivity on success. processErrorResponse hides the
 * dialog and shows a fixed network message.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.interfaces.IWebService;
import bm.com.missionamvi.utils.Communicate;
import bm.com.missionamvi.utils.Validations;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements IWebService {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void reset() {

        // An empty field stops the request; the validator gets the prompt text.
        if(!Validations.validateEmpty(this,(EditText)findViewById(R.id.input_username),"Please enter Email / Phone Number")){

        }
        else{
            Communicate.progressDialog(this, "Proccessing... Please wait.", "show");

            Map<String, String> params = new HashMap<String, String>();
            // The same field is read again through a TextView cast, which works because EditText
            // extends TextView.
            params.put("username", ((TextView) findViewById(R.id.input_username)).getText().toString());
            HashMap<String, String> headers = new HashMap<String, String>();

            String url = AppController.SERVER_URL + "forgotPassword";
            WebService.makeWebServiceCall(this, url, headers, params,"forgotPassword");
        }
    }

    @Override
    public void processResponse(String response, int mStatusCode,String requestFor) {
        try {
            // The dialog is hidden before parsing, so it is already gone when a parse failure
            // reaches the catch.
            Communicate.progressDialog(this, "", "hide");
            JSONObject obj = new JSONObject(response);
            boolean error = obj.getBoolean("error");
            if (!error) {
                Communicate.showToast(this, obj.getString("message"));

                // On success LoginActivity is opened and this screen stays underneath it.
                Intent startNewActivityOpen = new Intent(this,LoginActivity.class);
                startActivity(startNewActivityOpen);
            }else{
                Communicate.showToast(this, obj.getString("message"));
            }
        }catch (Exception ex){
            Communicate.showToast(this, "Network error!");
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor) {
        Communicate.progressDialog(this, "", "hide");
        // The error response is ignored, and the same fixed text is always shown.
        Communicate.showToast(this, "Network error!");
    }
}
