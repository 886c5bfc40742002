/*
 * Drives the member attendance screen, which opens from an event's "more" menu, and checks that
 * swipes and action buttons in a member's row change both what the row shows and what the server
 * records. Each list row is a Gallery of three cells: 0 for attendance, 1 for the member (where
 * the tick is looked up) and 2 for the actions. bob() and cell() rebuild that row from the adapter
 * on every call, so each check reads current data rather than an old view. answer() fills the only
 * input of the latest dialog and presses one of its buttons.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.draneno.adapter.MemberAttendanceGalleryAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Member attendance, by swipe rows. */
public class AttendanceTest extends AppTestBase {

    /**
     * Each test sets this before calling bob() or cell(), because both read the list from it.
     */
    private MemberAttendance attendance;

    /** Bob's row: a gallery of attend, the member, and the actions. */
    private Gallery bob() {
        ListView list = (ListView) attendance.findViewById(R.id.member_attendance_listview);
        // The row at list index 1 is rebuilt through getView with no convertView, so it reflects
        // the adapter's data at the moment of the call; the Gallery is that row's first child.
        return (Gallery) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
    }

    private View cell(int position) {
        Gallery row = bob();
        return row.getAdapter().getView(position, null, row);
    }

    private void answer(String title, String text, int button) throws Exception {
        // inDialog waits until a showing dialog holds the title, so the dialog taken next is the
        // one meant; index 0 assumes the field to fill is the dialog's first EditText.
        inDialog(title);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = edits(dialog.getWindow().getDecorView(), new java.util.ArrayList<EditText>()).get(0);
        field.setText(text);
        dialog.getButton(button).performClick();
    }

    @Test
    public void membersAreMarkedAndGivenRoles() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Year-end dinner");
        menu(detail, "Member Attendance");
        attendance = next(detail, MemberAttendance.class);
        find(cell(1), "Bob Member");

        // The selection listener is called directly, as a swipe to position 0 would call it; the
        // first call sets attendance and the tick appears, and the second clears it, each after a
        // server round trip.
        bob().getOnItemSelectedListener().onItemSelected(bob(), null, 0, 0);
        waitFor(() -> cell(1).findViewById(R.id.tick).getVisibility() == View.VISIBLE);
        bob().getOnItemSelectedListener().onItemSelected(bob(), null, 0, 0);
        waitFor(() -> cell(1).findViewById(R.id.tick).getVisibility() != View.VISIBLE);

        // The button toggles: after a tap, cell 1 shows the role and the button's label becomes
        // its opposite, which a second tap undoes.
        find(cell(2), "Door host").performClick();
        waitFor(() -> find(cell(1), "door host") != null);
        find(cell(2), "Not door host").performClick();
        waitFor(() -> find(cell(2), "Door host") != null);

        find(cell(2), "Substitute").performClick();
        answer("substitute by:", "Eve Stand-in", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> find(cell(1), "Eve Stand-in") != null);
        find(cell(2), "Not substitute").performClick();
        waitFor(() -> find(cell(2), "Substitute") != null);

        find(cell(2), "Remark").performClick();
        answer("(Bob Member)Remark", "Came late", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.calls.contains("markAttendanceRemarkToEventMember.php"));
        find(cell(2), "Remark").performClick();
        // Reopening the remark shows the text saved a moment ago, so the remark was kept on the
        // row.
        inDialog("Came late");
        answer("(Bob Member)Remark", "changed", DialogInterface.BUTTON_NEGATIVE);
        // The negative button discards the edit, so the count of remark calls stays at 1 even
        // though the text was changed.
        assertEquals(1, java.util.Collections.frequency(server.calls, "markAttendanceRemarkToEventMember.php"));
    }

    @Test
    public void theListFollowsTheServerAndOutlivesARebuild() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Year-end dinner");
        menu(detail, "Member Attendance");
        ActivityController<MemberAttendance> screen = Robolectric.buildActivity(MemberAttendance.class, nextIntent(detail, MemberAttendance.class)).setup();
        // recreate destroys and rebuilds the activity as a rotation would, so the row check that
        // follows proves that the list data survives.
        attendance = screen.recreate().get();
        find(cell(1), "Bob Member");

        // a member who signed up meanwhile comes with the next reply
        signUp(attendance, "Carol");
        bob().getOnItemSelectedListener().onItemSelected(bob(), null, 0, 0);
        ListView list = (ListView) attendance.findViewById(R.id.member_attendance_listview);
        // The list grows from 2 to 3 only once the reply to the attendance request at 308 arrives,
        // and the new member sits at index 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        Gallery carol = (Gallery) ((ViewGroup) list.getAdapter().getView(2, null, list)).getChildAt(0);
        find(carol.getAdapter().getView(1, null, carol), "Carol");

        // a row without a status cell starts with the member
        MemberAttendanceGalleryAdapter row = new MemberAttendanceGalleryAdapter(attendance, attendance.MemberList.get(1), "2", 1);
        // Once the first side flag is false, position 0 holds the member cell; in list rows that
        // cell is at position 1.
        row.setTwoSideViewExist(false, true);
        org.junit.Assert.assertNotNull(find(row.getView(0, null, null), "Bob Member"));
    }
}
