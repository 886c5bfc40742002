/*
 * Registered under the calendar authority, this provider records the app's inserts in two lists
 * that the tests read back. A query always yields one row with _id 1.
 */
package com.draneno.trillion;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar provider (com.android.calendar): one calendar, events and reminders kept. */
public class CalendarProvider extends DeviceProvider {
    final List<ContentValues> events = new ArrayList<ContentValues>();
    final List<ContentValues> reminders = new ArrayList<ContentValues>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
        cursor.addRow(new Object[] { 1 });
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getLastPathSegment().equals("events") ? events : reminders;
        table.add(values);
        // The returned id is the table's new size, so the first event gets id 1, which is the
        // event_id the reminder then carries.
        return ContentUris.withAppendedId(uri, table.size());
    }
}
