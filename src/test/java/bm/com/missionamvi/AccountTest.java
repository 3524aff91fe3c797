/*
 * Checks sign-up, login, forgotten password and password change against the stub backend by
 * driving the real activities under Robolectric. Tests either type into fields and click buttons,
 * or call post directly to set up a user first. The stored apiKey preference is the shared state
 * that shows whether a login happened; the tests expect "ND" when none has stored a key. logIn
 * waits for the progress dialog to close before reading what LoginActivity started.
 */
package bm.com.missionamvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import bm.com.missionamvi.utils.SharedPref;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String storedKey() {
        return SharedPref.getValueFromSharedPreference(app(), "apiKey");
    }

    /** Logs in through LoginActivity and returns what it starts, or null when it starts nothing. */
    static Intent logIn(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.input_username, username);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting on the dialog rather than a fixed sleep covers the network round trip; after it,
        // a failed login has started nothing and getNextStartedActivity returns null.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void signUpStoresTheKeyThatOpensGatedEntries() {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.input_name, "Asha");
        type(signUp, R.id.input_phone, "9876500001");
        type(signUp, R.id.input_email, "asha@example.com");
        type(signUp, R.id.input_password, "pass1");
        signUp.findViewById(R.id.btn_signup).performClick();
        // A completed sign-up goes on to SpllashActivity and stores the email, so the rest of this
        // test runs as a logged-in user.
        assertEquals(SpllashActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals("asha@example.com", SharedPref.getValueFromSharedPreference(app(), "email"));

        // Cell 8 is one of the entries the test name calls gated; with the new key stored, tapping
        // it reaches PurchaseActivity.
        MenuActivity menu = start(MenuActivity.class);
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 8, 8);
        assertEquals(PurchaseActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void logInWithTheRightPasswordOnly() throws Exception {
        JSONObject user = post("register", "", "name", "Ravi", "email", "ravi@example.com", "mobile", "9876500002", "password", "right");

        // A phone number works as the username. The wrong password starts nothing, shows the error
        // toast and leaves the key preference at "ND".
        assertNull(logIn("9876500002", "wrong"));
        assertEquals("Invalid username or password", lastToast());
        assertEquals("ND", storedKey());

        // The email works as the username too. A good login stores the same key the server issued
        // at registration, plus the account's mobile number.
        assertEquals(SpllashActivity.class.getName(), logIn("ravi@example.com", "right").getComponent().getClassName());
        assertEquals(user.getString("apiKey"), storedKey());
        assertEquals("9876500002", SharedPref.getValueFromSharedPreference(app(), "mobile"));
    }

    @Test
    public void loginLinksToSignUpAndForgotPasswordWhichAnswers() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.link_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // nextStarted takes each started intent off the queue, so this check sees only the
        // forgot-password launch.
        login.findViewById(R.id.link_forgot).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        post("register", "", "name", "Mira", "email", "mira@example.com", "mobile", "9876500003", "password", "pw");
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.input_username, "mira@example.com");
        forgot.findViewById(R.id.btn_reset).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
        // The toast must match what the server says for the same request; posting it again here is
        // how the test learns that message.
        assertEquals(post("forgotPassword", "", "username", "mira@example.com").getString("message"), lastToast());
    }

    @Test
    public void myAccountChangesThePassword() throws Exception {
        JSONObject user = post("register", "", "name", "Dev", "email", "dev@example.com", "mobile", "9876500004", "password", "old1");
        // Storing the key directly acts as a logged-in user without going through the login
        // screen.
        SharedPref.SetValueInSharedPreference(app(), "apiKey", user.getString("apiKey"));
        ResetPasswordActivity reset = start(ResetPasswordActivity.class);
        type(reset, R.id.input_old, "old1");
        type(reset, R.id.input_new, "new2");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals(MenuActivity.class.getName(), nextStarted(reset).getComponent().getClassName());

        // After the change only the new password logs in; the old one starts nothing.
        assertNull(logIn("dev@example.com", "old1"));
        assertNotNull(logIn("dev@example.com", "new2"));
    }

    @Test
    public void aBadPhoneNumberSendsNothing() {
        LoginActivity login = start(LoginActivity.class);
        // Five digits fail the form's check, so the field gets an error, no progress dialog is
        // shown and no key is stored.
        type(login, R.id.input_username, "12345");
        type(login, R.id.input_password, "pw");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.input_username)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("ND", storedKey());
    }
}
