/*
 * Covers event features of MessageDetailActivity: joining and undoing a join, adding the event to
 * the device calendar through the Dance screen, the admin guest list, and the "more" menu items
 * Respond Rate, Export Guest List and Delete. CalendarProvider has to be registered before the
 * detail opens so that the app's calendar inserts land in its lists. Guest rows are Galleries that
 * rest at the adapter's midPosition; swipe() selects a cell left or right of it, where -1 toggles
 * attendance and +1 asks to delete the guest.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.draneno.adapter.GuestAttendanceGalleryAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Join an event and add it to the calendar; guests; the message menu. */
public class EventTest extends AppTestBase {

    @Test
    public void joiningListsTheMemberAndAddsTheEventToTheCalendar() throws Exception {
        // Registered under com.android.calendar, the provider records the events and reminders the
        // Dance screen inserts.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        MessageDetailActivity detail = open(home("member-token"), "Year-end dinner");
        assertEquals("Join Event", detail.join.getText().toString());
        detail.join.performClick();
        // The calendar question appears only after the join reply, so the button label and the
        // member list are already updated when checked.
        inDialog("\nDo you want to add to the calendar?\n");
        assertEquals("Undo Join Event", detail.join.getText().toString());
        // Joined members are listed numbered, with the division code in parentheses before the
        // name.
        find(detail, "1.(D02)Bob Member");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dance dance = next(detail, Dance.class);
        ((EditText) dance.findViewById(R.id.hour)).setText("");
        dance.findViewById(R.id.dance).performClick();
        // An empty hour is refused before any insert, so the calendar stays empty.
        assertEquals("please fill in all the information", toast());
        assertEquals(0, calendar.events.size());
        ((EditText) dance.findViewById(R.id.hour)).setText("24");
        dance.findViewById(R.id.dance).performClick();
        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.get(0);
        assertEquals("Year-end dinner", event.getAsString("title"));
        assertEquals("Harbour Hall", event.getAsString("eventLocation"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Start and end come from the event's date with its start and end times, parsed in the
        // default time zone.
        assertEquals(format.parse("2026-12-30 19:00").getTime(), (long) event.getAsLong("dtstart"));
        assertEquals(format.parse("2026-12-30 22:00").getTime(), (long) event.getAsLong("dtend"));
        assertEquals(1, calendar.reminders.size());
        // The reminder is set that many hours ahead: 24 hours gives 24 * 60 = 1440 minutes.
        assertEquals(24 * 60, (int) calendar.reminders.get(0).getAsInteger("minutes"));
        // The reminder refers to the event id that CalendarProvider returned for the first insert,
        // which is 1.
        assertEquals(1L, (long) calendar.reminders.get(0).getAsLong("event_id"));

        detail.join.performClick();
        // A second tap undoes the join, and the label returns after the server replies.
        waitFor(() -> detail.join.getText().toString().equals("Join Event"));
    }

    @Test
    public void withoutAJoinButtonTheTabsStillSwitch() throws Exception {
        HomeActivity home = home("member-token");
        // Every cached message loses its join button before the detail opens, so the tab switch is
        // tested without it.
        for (com.draneno.classfile.News news : AppManager.message_list)
            news.show_join_button = "no";
        MessageDetailActivity detail = open(home, "Year-end dinner");
        find(detail, "Guest").performClick();
        assertEquals(View.VISIBLE, detail.guest_ll.getVisibility());
        assertEquals(View.GONE, detail.member_ll.getVisibility());
    }

    private static void addGuest(MessageDetailActivity detail, String name) throws Exception {
        detail.join.performClick();
        AlertDialog dialog = dialog();
        List<EditText> fields = edits(dialog.getWindow().getDecorView(), new java.util.ArrayList<EditText>());
        // The add-guest dialog holds 10 inputs; the first is the name, and the second shows in
        // parentheses after the name in the row.
        assertEquals(10, fields.size());
        fields.get(0).setText(name);
        fields.get(1).setText("Finance");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void swipe(Gallery gallery, int offset) {
        GuestAttendanceGalleryAdapter adapter = (GuestAttendanceGalleryAdapter) gallery.getAdapter();
        AdapterView.OnItemSelectedListener listener = gallery.getOnItemSelectedListener();
        // The listener is called at midPosition plus the offset, as if the user had swiped that
        // far from the resting cell.
        listener.onItemSelected(gallery, null, adapter.midPosition + offset, 0);
    }

    @Test
    public void guestsAreAddedMarkedAndDeleted() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Year-end dinner");
        find(detail, "Guest").performClick();
        assertEquals("Add Guest", detail.join.getText().toString());
        addGuest(detail, "");
        assertEquals("please fill in all the information", toast());
        // An empty name is refused locally, and no add request is sent.
        assertFalse(server.calls.contains("addGuestToEvent.php"));

        addGuest(detail, "Dan Guest");
        waitFor(() -> detail.guest_ll.getChildCount() == 1);
        find(detail.guest_ll, "Dan Guest(Finance)");
        swipe((Gallery) detail.guest_ll.getChildAt(0), -1);
        // attended_dt holds the string "null" while the guest is unmarked; the first swipe sets it
        // and the second clears it.
        waitFor(() -> !detail.news.eventGuestList.get(0).attended_dt.equals("null"));
        Gallery attended = (Gallery) detail.guest_ll.getChildAt(0);
        GuestAttendanceGalleryAdapter row = (GuestAttendanceGalleryAdapter) attended.getAdapter();
        // The row is read again from guest_ll because the list is rebuilt after the reply, and the
        // cell at midPosition now shows the tick.
        assertEquals(View.VISIBLE, row.getView(row.midPosition, null, attended).findViewById(R.id.tick).getVisibility());
        swipe((Gallery) detail.guest_ll.getChildAt(0), -1);
        waitFor(() -> detail.news.eventGuestList.get(0).attended_dt.equals("null"));

        swipe((Gallery) detail.guest_ll.getChildAt(0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button in the delete question keeps the guest.
        assertEquals(1, detail.guest_ll.getChildCount());
        swipe((Gallery) detail.guest_ll.getChildAt(0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes the guest, and the row disappears after the reply.
        waitFor(() -> detail.guest_ll.getChildCount() == 0);
    }

    @Test
    public void theMoreMenuIsForEditorsAndDoorHostsOnly() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Welcome to the agency");
        // A plain member's detail hides the more button, so none of the menu items can be reached.
        assertEquals(View.GONE, detail.v.get(BaseActivity.edit_image).getVisibility());
    }

    @Test
    public void respondRateListsWhoReadIt() throws Exception {
        open(home("member-token"), "Welcome to the agency");
        // The member opens the message first so that the server has a reader to report.
        waitFor(() -> server.calls.contains("recordReadMessage.php"));
        MessageDetailActivity detail = open(home("admin-token"), "Welcome to the agency");
        menu(detail, "Respond Rate");
        // rebuilt, as after a rotation, it lists the same readers
        ReadRecord readers = Robolectric.buildActivity(ReadRecord.class, nextIntent(detail, ReadRecord.class)).setup().recreate().get();
        ListView list = (ListView) readers.views.get(BaseActivity.listview);
        View row = list.getAdapter().getView(1, null, list);
        find(row, "Bob Member");
        // The row at index 1 names the reader and shows 1.
        find(row, "1");
    }

    @Test
    public void exportSendsTheGuestList() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Year-end dinner");
        menu(detail, "Export Guest List");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The Guest List will be sent to your email shortly") != null);
        // The server recorded exactly one mail, sent to the admin account and titled with the
        // event's name.
        assertEquals("[admin@agency.example: guest list of Year-end dinner]", server.mails.toString());
    }

    @Test
    public void deleteRemovesTheMessage() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Welcome to the agency");
        menu(detail, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        // After the delete, a fresh login lists 2 messages.
        assertEquals(2, home("admin-token").HomeListViewAdapter.getCount());
        assertTrue(server.calls.contains("deleteMessage.php"));
    }
}
