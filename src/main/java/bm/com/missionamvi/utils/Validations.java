/*
 * Form checks for Android input fields. Each public validate method trims the text and tests it.
 * On failure it shows errorMsg, moves focus to the field and asks for the soft keyboard, then
 * returns false. On success it clears the error and returns true. The email, phone and six-digit
 * checks are in private or static helpers that the validate methods call.
 */
package bm.com.missionamvi.utils;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

@SuppressWarnings("All")
public class Validations {

    /**
     * Input made only of whitespace counts as empty, because the text is trimmed first.
     */
    public static boolean validateEmpty(Activity ac, EditText textInput, String errorMsg) {
        if (textInput.getText().toString().trim().isEmpty()) {
            textInput.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            textInput.setError(null);
        }
        return true;
    }

    public static boolean validateEmail(Activity ac, EditText textInput, String errorMsg) {
        String email = textInput.getText().toString().trim();
        if (email.isEmpty() || !Validations.isValidEmail(email)) {
            textInput.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            textInput.setError(null);
        }
        return true;
    }

    public static boolean validatePhone(Activity ac, EditText textInput, String errorMsg) {
        String phone = textInput.getText().toString().trim();
        if (phone.isEmpty() || !Validations.isValidMobile(phone)) {
            textInput.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            textInput.setError(null);
        }
        return true;
    }

    public static boolean validatePincode(Activity ac, EditText textInput, String errorMsg) {
        String zip = textInput.getText().toString().trim();
        if (zip.isEmpty() || !Validations.isValidZipCode(zip)) {
            textInput.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            textInput.setError(null);
        }
        return true;
    }
    /**
     * The two trimmed texts must match exactly. Any error is shown on the second field and focus
     * moves there, so for example " abc" and "abc" count as equal.
     */
    public static boolean validateEqual(Activity ac, EditText textInput1, EditText textInput2, String errorMsg) {
        if (!textInput1.getText().toString().trim().equals(textInput2.getText().toString().trim())) {
            textInput2.setError(errorMsg);
            Validations.requestFocus(ac, textInput2);
            return false;
        } else {
            textInput2.setError(null);
        }
        return true;
    }
    /**
     * The error is shown on the TextInputLayout instead of the EditText. Success turns the
     * layout's error display off instead of setting the error to null.
     */
    public static boolean validateVerificationCode(Activity ac, EditText textInput, TextInputLayout inputLayout, String errorMsg) {
        String zip = textInput.getText().toString().trim();
        if (zip.isEmpty() || !Validations.isValidVCode(zip)) {
            inputLayout.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks only that the password is not blank. There is no length or format rule.
     */
    public static boolean validatePassword(Activity ac, EditText textInput, TextInputLayout inputLayout, String errorMsg) {
        if (textInput.getText().toString().trim().isEmpty()) {
            inputLayout.setError(errorMsg);
            Validations.requestFocus(ac, textInput);
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        // Delegates entirely to the Android EMAIL_ADDRESS pattern, which must match the whole
        // string.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The input must be exactly 10 characters before the PHONE pattern is checked. PHONE also
     * accepts separators, so digits alone are required too and "98765-4321" fails.
     */
    private static boolean isValidMobile(String phone) {
        if (phone.length() != 10) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(phone).matches() && android.text.TextUtils.isDigitsOnly(phone);
        }
    }

    /**
     * The soft keyboard is made visible only when the view actually accepts focus.
     */
    private static void requestFocus(Activity ac, View view) {
        if (view.requestFocus()) {
            ac.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * String.matches needs the whole string to match, so this accepts exactly six digits. "560001"
     * passes, while "5600011" and "56 001" fail.
     */
    public static boolean isValidZipCode(String zip) {
        String regex = "^\\d{6}";
        return zip.matches(regex);
    }

    /**
     * Same rule as the zip code check: exactly six digits.
     */
    public static boolean isValidVCode(String zip) {
        String regex = "^\\d{6}";
        return zip.matches(regex);
    }
}
