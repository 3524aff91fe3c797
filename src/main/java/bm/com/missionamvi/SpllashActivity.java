/*
 * Seeds default settings and moves on to MenuActivity after a delay. onCreate sets the
 * "notification" and "loadimages" preferences to "true" when they read "ND", then schedules the
 * start of MenuActivity on a Timer that onDestroy cancels.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bm.com.missionamvi.utils.SharedPref;

import java.util.Timer;
import java.util.TimerTask;

public class SpllashActivity extends AppCompatActivity {

    Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spllash);
        // Only a stored "ND" is replaced; any other stored value is kept.
        if (SharedPref.getValueFromSharedPreference(getApplicationContext(), "notification").equals("ND")){
            SharedPref.SetValueInSharedPreference(getApplicationContext(), "notification", "true");
        }
        if (SharedPref.getValueFromSharedPreference(getApplicationContext(), "loadimages").equals("ND")){
            SharedPref.SetValueInSharedPreference(getApplicationContext(), "loadimages", "true");
        }

        // MenuActivity starts after 3000 ms from the timer thread, unless the splash is destroyed
        // first. The splash isn't finished.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(SpllashActivity.this, MenuActivity.class));
                // Cancelling inside the task ends the timer thread once its single task has run.
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Cancelling here stops a pending start after the splash is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


}
