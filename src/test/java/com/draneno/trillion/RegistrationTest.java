/*
 * Walks the sign-up path: guest Home, the footer's login row, the Sign up link, then
 * RegistrationActivity, whose text fields fill sets in on-screen order. open sets the shared
 * registration and fields, so it must run before pickTitle and fill. The title comes from
 * ChooseActivity; the test hands its result back by hand, because Robolectric does not pass
 * results between activities on its own. The form itself rejects a missing title, unequal
 * passwords and a bad email before any call, while a duplicate email is refused by the server.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

/** Register a member, with the form's checks. */
public class RegistrationTest extends AppTestBase {

    /**
     * Set by open and read by fill and pickTitle; JUnit makes a new instance for each test, so
     * nothing carries over between tests.
     */
    private RegistrationActivity registration;
    private List<EditText> fields;

    private void open() throws Exception {
        HomeActivity home = home("");
        ListView footer = (ListView) home.views.get(BaseActivity.menu_footer);
        footer.getAdapter().getView(1, null, footer).performClick();
        LoginActivity login = next(home, LoginActivity.class);
        find(login, "Sign up").performClick();
        registration = next(login, RegistrationActivity.class);
        // fill relies on six fields in this view order.
        fields = edits(registration);
    }

    private void fill(String name, String email, String password, String again) {
        fields.get(0).setText(name);
        // Fields 1 and 2 get the same fixed values on every fill; only the name, the email and the
        // two passwords vary.
        fields.get(1).setText("D09");
        fields.get(2).setText("A009");
        fields.get(3).setText(email);
        fields.get(4).setText(password);
        fields.get(5).setText(again);
    }

    /** The title is picked in ChooseActivity, whose choice comes back as the result. */
    private void pickTitle() throws Exception {
        find(registration, "Please select").performClick();
        Intent choose = nextIntent(registration, ChooseActivity.class);
        ChooseActivity chooser = start(ChooseActivity.class, choose);
        // The chooser's list is looked up by BaseActivity.listview in its v map; row 1 is expected
        // to be Agent.
        ListView list = (ListView) chooser.v.get(BaseActivity.listview);
        list.getAdapter().getView(1, null, list).performClick();
        // Delivers the chooser's result intent as the answer to the very intent that started it,
        // as the system would.
        shadowOf(registration).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Agent", registration.title_text.getText().toString());
    }

    @Test
    public void aNewMemberRegistersAndCanLogIn() throws Exception {
        open();
        pickTitle();
        fill("Carol New", "carol@agency.example", "pw1", "pw1");
        find(registration, "Submit").performClick();
        // The dialog text must match including its surrounding newlines; clicking it must end the
        // app, and registration must then have started LoadingActivity.
        TextView success = inDialog("\nRegistration success\n");
        exits(success::performClick);
        nextIntent(registration, LoadingActivity.class);

        // A fresh LoginActivity shows the new account works; staff_type_id "2" is expected from
        // row 1, Agent, of the chooser.
        LoginActivity login = start(LoginActivity.class, new Intent());
        logIn(login, "carol@agency.example", "pw1");
        nextIntent(login, LoadingActivity.class);
        assertEquals("Carol New", AppManager.user.display_name);
        assertEquals("2", AppManager.user.staff_type_id);
    }

    @Test
    public void theFormsChecksSendNothing() throws Exception {
        open();
        fill("Carol New", "carol@agency.example", "pw1", "pw1");
        // Submitted before pickTitle with every text filled, so the missing title alone must cause
        // this toast.
        find(registration, "Submit").performClick();
        assertEquals("please fill in all the information", toast());
        pickTitle();
        fill("Carol New", "carol@agency.example", "pw1", "pw2");
        find(registration, "Submit").performClick();
        assertEquals("Passwords do not match", toast());
        // This address must fail the form's email check even though both passwords match.
        fill("Carol New", "carol-at-agency", "pw1", "pw1");
        find(registration, "Submit").performClick();
        assertEquals("Email is not correct", toast());
        // None of the three refusals may reach the server.
        assertFalse(server.calls.contains("doMemberRegistration.php"));
    }

    @Test
    public void aRegisteredEmailIsRefusedWithTheServersMessage() throws Exception {
        open();
        pickTitle();
        fill("Bob Again", "bob@agency.example", "pw1", "pw1");
        find(registration, "Submit").performClick();
        assertEquals("This e-mail is already registered", toast());
        // The call is made here, so the refusal message comes from the server and not from the
        // form.
        assertTrue(server.calls.contains("doMemberRegistration.php"));
    }
}
