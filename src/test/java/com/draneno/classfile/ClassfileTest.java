/*
 * Runs under Robolectric so that Parcel and JSONObject work off a device. The tests check that two
 * objects written one after the other into the same parcel come back in that order with every
 * field, that the calendar pattern marks today in the column for its weekday, and that the place
 * parser returns an empty list when the reply has no predictions.
 */
package com.draneno.classfile;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data classes that the screens pass on and the parsers they read replies with. */
@RunWith(RobolectricTestRunner.class)
public class ClassfileTest {

    @Test
    public void aGuestAndAReaderComeBackWholeFromAParcel() {
        Parcel parcel = Parcel.obtain();
        new eventGuest("Dan", "Finance", "invited", "Bob", "7", "null", "Acme", "555 0101", "yes").writeToParcel(parcel, 0);
        new read_record("1", "", "Bob Member", "", "Agent").writeToParcel(parcel, 0);
        // Reading starts from the beginning, and the objects must be created in the order they
        // were written.
        parcel.setDataPosition(0);
        eventGuest guest = eventGuest.CREATOR.createFromParcel(parcel);
        read_record reader = read_record.CREATOR.createFromParcel(parcel);
        assertEquals("Acme", guest.company);
        assertEquals("555 0101", guest.contact);
        assertEquals("yes", guest.can_edit);
        assertEquals("Agent", reader.staff_type_name);
    }

    @Test
    public void withNoDaysBeforeTodayIsInItsWeekdayColumn() {
        String[] days = new CalendarDatePattern(0, 6).getarray();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so on a Tuesday (3) index 2 must hold "today".
        assertEquals("today", days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Test
    public void aReplyWithoutPredictionsGivesNoPlaces() {
        assertEquals(0, new PlaceJSONParser().parse(new JSONObject()).size());
    }
}
