/*
 * Lets the logged-in user change their password. reset checks that both fields are filled, then
 * posts the old and new values with the stored apiKey to the "resetPassword" endpoint. WebService
 * reports the result through the two callbacks below. Success returns to MenuActivity, and a
 * server error flag shows the server's message.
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
import bm.com.missionamvi.utils.SharedPref;
import bm.com.missionamvi.utils.Validations;
import bm.com.missionamvi.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements IWebService {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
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
    private void reset(){
        // The checks are nested, so an empty current password stops the request before the
        // new-password field is checked.
        if(Validations.validateEmpty(this,(EditText)findViewById(R.id.input_old),"Please enter Current Password")) {
            if (Validations.validateEmpty(this,(EditText)findViewById(R.id.input_new),"Please enter New Password")) {
                Communicate.progressDialog(ResetPasswordActivity.this, "Proccessing... Please wait.", "show");
                Map<String, String> params = new HashMap<String, String>();
                params.put("old", ((TextView) findViewById(R.id.input_old)).getText().toString());
                params.put("new", ((TextView) findViewById(R.id.input_new)).getText().toString());
                HashMap<String, String> headers = new HashMap<String, String>();
                // The Authorization header carries the stored apiKey, like the other authenticated
                // calls.
                headers.put("Authorization", SharedPref.getValueFromSharedPreference(getApplicationContext(), "apiKey"));
                WebService.makeWebServiceCall(this, AppController.SERVER_URL + "resetPassword", headers, params, "resetPassword");
            }
        }
    }
    @Override
    public void processResponse(final String response, int mStatusCode, final String requestFor){
        try {
            Communicate.progressDialog(this,"","hide");
            JSONObject obj = new JSONObject(response);
            if(!obj.getBoolean("error")){
                Communicate.showToast(this,obj.getString("message"));
                // MenuActivity is started on top of this screen; this activity is not finished.
                startActivity(new Intent(ResetPasswordActivity.this, MenuActivity.class));
            }else {
                Communicate.showToast(this,obj.getString("message"));
            }
        }catch (Exception e){
            Communicate.showToast(this,"Network error!");
        }
    }

    @Override
    public void processErrorResponse(String response, String requestFor){
        Communicate.progressDialog(this,"","hide");
        // The error text received from WebService is not shown; the user always sees the same
        // generic message.
        Communicate.showToast(this,"Network error!");
    }
}
