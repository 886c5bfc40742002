package com.draneno.trillion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneno.server.StandInServer;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against a fresh stand-in server, with the settings pointed at
 * it. System.exit, which the app calls to restart itself, is refused so the JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace())
                    if (e.getClassName().startsWith("com.draneno.") && !e.getClassName().contains("Test"))
                        throw new SecurityException("the app called exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // the user has granted what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR);
        server = new StandInServer(0);
        System.setProperty("serverLink", server.serverLink());
        System.setProperty("image_path", server.imagePath());
        AppManager.serverLink = server.serverLink();
        AppManager.image_path = server.imagePath();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The action ends in the app's System.exit, which is refused here. */
    protected static void exits(Runnable action) {
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException exit) {
        }
    }

    /** Runs the main looper until the condition holds, while requests finish on their threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The app as a new process sees it: statics reset, the saved state loaded. */
    protected static void restartApp() {
        AppManager.user = new com.draneno.classfile.User();
        AppManager.message_list = AppManager.news_list = new java.util.ArrayList<com.draneno.classfile.News>();
        ((AppManager) RuntimeEnvironment.getApplication()).onCreate();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent that starts an activity of the app; system requests are passed over. */
    protected static Intent nextIntent(Activity from, Class<? extends Activity> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        if (!intent[0].getComponent().getClassName().equals(type.getName()))
            fail("started " + intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Starts the activity that the given one started next, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return start(type, nextIntent(from, type));
    }

    /** Logs in through the saved token as the user the seed gives that token. */
    protected HomeActivity home(String token) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("user", "{\"token\":\"" + token + "\"}").commit();
        restartApp();
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        HomeActivity home = next(loading, HomeActivity.class);
        waitFor(() -> home.HomeListViewAdapter != null);
        return home;
    }

    /** Someone else signs up meanwhile, through the app's own request. */
    protected void signUp(android.content.Context context, String name) throws Exception {
        java.util.ArrayList<org.apache.http.message.BasicNameValuePair> form = new java.util.ArrayList<org.apache.http.message.BasicNameValuePair>();
        for (String[] field : new String[][] { { "display_name", name }, { "email", name + "@agency.example" }, { "password", "x" },
                { "division_code", "D09" }, { "agent_code", "A9" }, { "staff_type_id", "1" } })
            form.add(new org.apache.http.message.BasicNameValuePair(field[0], field[1]));
        com.draneno.api.HttpRequests.Requests.makeRequest(new com.draneno.api.GeneralAPI(context, form, "doMemberRegistration.php"));
        waitFor(() -> server.calls.contains("doMemberRegistration.php"));
    }

    /** Fills the login form and taps Log in. */
    protected static void logIn(LoginActivity login, String email, String password) {
        java.util.List<android.widget.EditText> fields = edits(login);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        find(login, "Log in").performClick();
    }

    /** Taps the row of Home's list that shows the title, and opens the detail it starts. */
    protected static MessageDetailActivity open(HomeActivity home, String title) throws Exception {
        for (int i = 0; i < home.HomeListViewAdapter.getCount(); i++) {
            View row = home.HomeListViewAdapter.getView(i, null, null);
            if (find(row, title) != null) {
                row.performClick();
                return next(home, MessageDetailActivity.class);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Picks an item of the "more" menu. */
    protected static void menu(MessageDetailActivity detail, String item) throws Exception {
        detail.v.get(BaseActivity.edit_image).performClick();
        android.widget.ListView items = (android.widget.ListView) ((android.view.ViewGroup) find(dialog().getWindow().getDecorView(), " Please select").getParent()).getChildAt(1);
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (items.getAdapter().getItem(i) == null ? find(items.getAdapter().getView(i, null, items), item) != null
                    : items.getAdapter().getItem(i).equals(item)) {
                items.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no item " + item);
    }

    protected static AlertDialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The view showing the text in the latest dialog, once that dialog shows. */
    protected static TextView inDialog(String text) throws Exception {
        final TextView[] view = new TextView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (view[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return view[0];
    }

    /** The first view under root that shows the text. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && (((TextView) root).getText().toString().equals(text)
                || String.valueOf(((TextView) root).getHint()).equals(text)))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The EditTexts under root, in the order they are laid out. */
    protected static java.util.List<android.widget.EditText> edits(View root, java.util.List<android.widget.EditText> into) {
        if (root instanceof android.widget.EditText)
            into.add((android.widget.EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                edits(((ViewGroup) root).getChildAt(i), into);
        return into;
    }

    protected static java.util.List<android.widget.EditText> edits(Activity activity) {
        return edits(activity.getWindow().getDecorView(), new java.util.ArrayList<android.widget.EditText>());
    }

    /** The text of the latest toast, once one shows. */
    protected static String toast() throws Exception {
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static TextView find(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }
}
