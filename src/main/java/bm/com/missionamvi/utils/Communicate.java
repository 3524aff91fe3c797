package bm.com.missionamvi.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts, and the one progress dialog that screens show while a request is under way.
 */
public class Communicate {

    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * action "show" opens a dialog with the text, replacing one still open; "hide" closes it.
     */
    public static void progressDialog(Activity activity, String text, String action) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (action.equals("show")) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(text);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
