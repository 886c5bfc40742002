/*
 * Exercises the Home screen through the shared test base. Each test builds Home with a token,
 * reads the list adapter's count and looks up views by the ids kept in BaseActivity. The counts
 * tie the tests together: an empty token gives 2 entries, member-token gives 3, and picking the
 * Training tag narrows the list to 1. Where the work runs in the background, as with the
 * pull-to-refresh reload and the early tag pick, the tests wait with waitFor instead of asserting
 * at once.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home lists the messages, reloads on a pull, filters by tag, and exits on Back twice. */
public class HomeTest extends AppTestBase {

    @Test
    public void aGuestSeesOnlyThePublicMessages() throws Exception {
        // With an empty token the list holds two entries; with member-token it holds three.
        assertEquals(2, home("").HomeListViewAdapter.getCount());
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        HomeActivity home = home("member-token");
        // Counts the server calls made before the pull, so the reload's call is the one found at
        // this index afterwards.
        final int loads = server.calls.size();
        PullToRefreshListView list = (PullToRefreshListView) home.views.get(BaseActivity.main_view);
        long t = SystemClock.uptimeMillis();
        // One press at y=20, moves every 40 px from 40 to 600, then a release at 600, each event
        // stamped later than the one before. This 580 px drag is what the test relies on to start
        // the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Waits for both a new call and the end of refreshing, so the count below is read after
        // the reload has finished.
        waitFor(() -> server.calls.size() > loads && !list.isRefreshing());
        assertEquals("getMessageList.php", server.calls.get(loads));
        assertEquals(3, home.HomeListViewAdapter.getCount());
    }

    @Test
    public void aTagInTheSideMenuFiltersTheList() throws Exception {
        HomeActivity home = home("member-token");
        // Opens the side menu first; row 3 of its list is expected to be the Training tag.
        home.views.get(BaseActivity.menu).performClick();
        ListView menu = (ListView) home.views.get(BaseActivity.menu_listView);
        assertEquals("Training", ((TextView) find(menu.getAdapter().getView(3, null, menu), "Training")).getText());
        // getView builds a fresh row, so this click depends on the click handling the adapter
        // attaches to each row it builds.
        menu.getAdapter().getView(3, null, menu).performClick();
        assertEquals(1, home.HomeListViewAdapter.getCount());
        assertEquals("Training", ((TextView) home.views.get(BaseActivity.top_bar)).getText().toString());
        assertFalse(home.show[0]);
    }

    @Test
    public void aTagPickedBeforeTheListCameFiltersNothingYet() throws Exception {
        // Saves the login as the "user" preference, JSON with a token field, before restartApp.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user", "{\"token\":\"member-token\"}").commit();
        restartApp();
        org.robolectric.android.controller.ActivityController<HomeActivity> screen =
                Robolectric.buildActivity(HomeActivity.class, nextIntent(start(LoadingActivity.class, new Intent()), HomeActivity.class)).create();
        HomeActivity home = screen.get();
        // The tag's id and name are passed as strings; only the top bar can change at this point.
        home.onCallBack("3", "Training");
        assertEquals("Training", ((TextView) home.views.get(BaseActivity.top_bar)).getText().toString());
        // The test passes once an adapter appears, showing that the early pick does not stop the
        // list from loading.
        screen.start().resume().visible();
        waitFor(() -> home.HomeListViewAdapter != null);
    }

    @Test
    public void backTwiceExits() throws Exception {
        HomeActivity home = home("member-token");
        // The first Back only shows this toast; exits expects the second Back to end the app.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        exits(home::onBackPressed);
    }
}
