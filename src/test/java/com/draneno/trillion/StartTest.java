/*
 * Checks what LoadingActivity does before Home, against the test server.
 * server.setVersions("1.1","1.1") must lead to a required update and ("1.1","1.0") to an optional
 * one. The required update offers one choice that exits and opens the app link; the optional one
 * can be put off, after which the token login runs and Home opens. With the server stopped, the
 * last test expects a reply cached by the first run to stand in.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

/** The start checks the app's status, logs in by the saved token and opens Home. */
public class StartTest extends AppTestBase {

    @Test
    public void savedTokenOpensHomeLoggedIn() throws Exception {
        HomeActivity home = home("member-token");
        assertEquals("Bob Member", AppManager.user.display_name);
        assertEquals(3, home.HomeListViewAdapter.getCount());
    }

    @Test
    public void requiredUpdateOffersOnlyQuitAndUpdate() throws Exception {
        server.setVersions("1.1", "1.1");
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        ListView items = dialog().getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("Quit and update", items.getAdapter().getItem(0).toString());
        // Position 0 is the only item; exits expects the app to end when it is picked.
        exits(() -> items.performItemClick(null, 0, 0));
        Intent view = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
    }

    @Test
    public void optionalUpdateCanBePutOffToHome() throws Exception {
        server.setVersions("1.1", "1.0");
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        AlertDialog dialog = dialog();
        assertEquals("Remind me later", dialog.getListView().getAdapter().getItem(1).toString());
        // Item 1 puts the update off; Home must follow, and the token login must have reached the
        // server.
        dialog.getListView().performItemClick(null, 1, 1);
        next(loading, HomeActivity.class);
        assertTrue(server.calls.contains("doLoginByToken.php"));
    }

    @Test
    public void withTheServerStoppedTheCachedReplyOpensHome() throws Exception {
        home("member-token");
        server.stop();
        restartApp();
        // A blank User replaces the one loaded by the first run, so the name checked below must
        // come from the cached reply.
        AppManager.user = new com.draneno.classfile.User();
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        next(loading, HomeActivity.class);
        assertEquals("Bob Member", AppManager.user.display_name);
    }
}
