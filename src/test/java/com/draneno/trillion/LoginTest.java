/*
 * Drives LoginActivity against the test server, reaching it as a guest through row 1 of Home's
 * side-menu footer. A right password must start LoadingActivity with CLEAR_TASK, and starting that
 * intent after restartApp must lead to Home as the member. A wrong password must keep the screen
 * open and show the server's message. In the forgot-password dialog, the field must be an email
 * text input, and its positive button must record one reset mail.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** Log in from the side menu; forgot password. */
public class LoginTest extends AppTestBase {

    private LoginActivity loginFromMenu() throws Exception {
        HomeActivity home = home("");
        ListView footer = (ListView) home.views.get(BaseActivity.menu_footer);
        // Row 1 of the footer is the login entry; the click goes through the row view the adapter
        // builds.
        footer.getAdapter().getView(1, null, footer).performClick();
        return next(home, LoginActivity.class);
    }

    @Test
    public void loginRestartsTheAppAsThatMember() throws Exception {
        LoginActivity login = loginFromMenu();
        logIn(login, "bob@agency.example", "member123");
        Intent restart = nextIntent(login, LoadingActivity.class);
        // CLEAR_TASK makes the relaunch replace the screens opened so far instead of stacking on
        // top of them.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        restartApp();
        LoadingActivity loading = start(LoadingActivity.class, restart);
        HomeActivity home = next(loading, HomeActivity.class);
        waitFor(() -> home.HomeListViewAdapter != null);
        // Bob's name and the three-entry list show that the relaunch ran as him and not as the
        // guest who opened login.
        assertEquals("Bob Member", AppManager.user.display_name);
        assertEquals(3, home.HomeListViewAdapter.getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = loginFromMenu();
        logIn(login, "bob@agency.example", "wrong");
        assertEquals("Wrong password", toast());
        // No started activity and no finish mean the failed login stays on the same screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsAnEmail() throws Exception {
        LoginActivity login = loginFromMenu();
        find(login, "Forgot password?").performClick();
        AlertDialog dialog = dialog();
        // edits collects the EditTexts under the dialog's view; the first one is the email field.
        EditText email = edits(dialog.getWindow().getDecorView(), new java.util.ArrayList<EditText>()).get(0);
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        email.setText("bob@agency.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast follows background work, so the test waits for its text instead of reading it
        // at once.
        waitFor(() -> "An email is sent".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("[bob@agency.example: password reset]", server.mails.toString());
    }
}
