/*
 * Drives the account screens under Robolectric. Each test creates its own user, starts a screen,
 * types into fields and clicks. It then checks the latest toast, the next activity started and the
 * auth or database state. Emails come from a static counter, so within one run no two calls ask
 * for the same account.
 */
package com.galmezo.srilankabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Accounts: sign in, sign up, welcome, password reset and log out. */
public class AccountsTest extends AppTestBase {

    /**
     * Static, so the count carries across tests in the run and every newEmail result is distinct.
     */
    private static int emails;

    private static String newEmail() {
        return "wacc" + (++emails) + "@example.com";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** empty and wrong input refused, right password opens the browser; links; signed-in skip. */
    @Test
    public void signInRefusesEmptyAndWrongInputAndOpensBrowser() {
        // Signed up and then signed out, so the welcome screen shows its form instead of skipping
        // to the browser.
        String email = newEmail();
        signUp(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        welcomeActivity welcome = start(welcomeActivity.class, null);

        click(welcome, R.id.txtSignup);
        assertStarted(registerActivity.class, nextStarted(welcome));
        click(welcome, R.id.txtForgetPassword);
        assertStarted(forgetPasswordActivity.class, nextStarted(welcome));

        // Only the email is filled, so the empty-field check fires before any sign-in attempt.
        type(welcome, R.id.loginEmailTxt, email);
        click(welcome, R.id.btnLogin);
        assertEquals("No empty fields allowed", ShadowToast.getTextOfLatestToast());

        type(welcome, R.id.loginPasswordTxt, "wrong99");
        click(welcome, R.id.btnLogin);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A wrong password must start nothing, keep the screen open and leave no user signed in.
        assertNull(nextStarted(welcome));
        assertFalse(welcome.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(welcome, R.id.loginPasswordTxt, "secret1");
        click(welcome, R.id.btnLogin);
        assertStarted(browserActivity.class, nextStarted(welcome));
        assertTrue(welcome.isFinishing());

        // A second start while signed in must go straight to the browser and finish.
        welcomeActivity again = start(welcomeActivity.class, null);
        assertStarted(browserActivity.class, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    /** sign-up stores the name and opens welcomeUser; empty fields and a taken email refused. */
    @Test
    public void signUpStoresNameOpensWelcomeUserAndRefusesTakenEmail() {
        String email = newEmail();
        // The name field is left empty on the first click, so the refusal comes before any account
        // is made.
        registerActivity register = start(registerActivity.class, null);
        type(register, R.id.emailTxtSignup, email);
        type(register, R.id.passwordTxtSignup, "secret1");
        click(register, R.id.btnSignup);
        assertEquals("No empty field allowed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(register));

        type(register, R.id.nameTxtSignup, "Nimal");
        click(register, R.id.btnSignup);
        // The successful sign-up leaves the new user signed in, which gives the uid for the stored
        // name.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Nimal", accountName(uid));
        assertStarted(welcomeUser.class, nextStarted(register));

        FirebaseAuth.getInstance().signOut();
        // The same email again must fail and leave the first account's name untouched.
        registerActivity second = start(registerActivity.class, null);
        type(second, R.id.nameTxtSignup, "Other");
        type(second, R.id.emailTxtSignup, email);
        type(second, R.id.passwordTxtSignup, "secret2");
        click(second, R.id.btnSignup);
        assertEquals("Error!..", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(second));
        assertEquals("Nimal", accountName(uid));

        // no mobile radio, Wi-Fi off
        shadowOf((ConnectivityManager) second.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The toast shows that this click checks the connection and refuses before asking to
        // create the account.
        click(second, R.id.btnSignup);
        assertEquals("Sorry internet connection is required", ShadowToast.getTextOfLatestToast());
    }

    /** welcomeUser greets with the stored name and its button opens the browser. */
    @Test
    public void welcomeUserGreetsByStoredNameAndOpensBrowser() {
        String uid = signUp();
        // The name is written directly, so this test does not depend on the sign-up screen.
        FirebaseDatabase.getInstance().getReference().child("accounts").child(uid).setValue("Kamala");
        welcomeUser screen = start(welcomeUser.class, null);
        String greeting = ((TextView) screen.findViewById(R.id.txtWelcomeUser)).getText().toString();
        assertTrue(greeting, greeting.contains("Kamala"));

        click(screen, R.id.btnStartBrowsing);
        assertStarted(browserActivity.class, nextStarted(screen));
    }

    /** a reset for a known email is sent; an unknown or empty one is refused. */
    @Test
    public void passwordResetSentOnlyForKnownEmail() {
        String email = newEmail();
        signUp(email, "secret1");
        FirebaseAuth.getInstance().signOut();
        forgetPasswordActivity screen = start(forgetPasswordActivity.class, null);

        // The first click has an empty field; the second has the registered email.
        click(screen, R.id.btnSendPassword);
        assertEquals("No empty fields allowed", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.editRecoverEmail, email);
        click(screen, R.id.btnSendPassword);
        assertEquals("New password has been send to email", ShadowToast.getTextOfLatestToast());

        // An address that was never registered must be refused with the failure toast.
        type(screen, R.id.editRecoverEmail, "nobody-wacc@example.com");
        click(screen, R.id.btnSendPassword);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** menu, logout, yes signs out and shows welcomeActivity. */
    @Test
    public void logoutFromMenuSignsOutAndShowsWelcome() {
        signUp();
        browserActivity browser = startBrowser();
        // The menu opens first, then logout, and confirm answers yes in the dialog.
        click(browser, R.id.btnMenu);
        click(browser, R.id.btnLogoutMenu);
        confirm();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout successful", ShadowToast.getTextOfLatestToast());
        assertStarted(welcomeActivity.class, nextStarted(browser));
    }

    /** The name stored under accounts/<uid>. */
    private static String accountName(String uid) {
        // Reads the value stored under accounts/<uid> and returns it as a String.
        return read("accounts/" + uid).getValue(String.class);
    }
}
