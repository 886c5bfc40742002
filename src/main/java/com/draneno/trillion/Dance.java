/*
 * Shows a form for one calendar event, prefilled from the launching intent's extras or, where
 * those read "TBC", from a default slot of tomorrow at the current time lasting one hour, and
 * saves it with a reminder. Clicking a date or time field stores that field in focusingView and
 * opens a date or time picker, whose callback writes the padded value back into the field last
 * clicked. The create button parses the four date and time fields and inserts an event row through
 * the calendar content provider. It then inserts a reminder row linked to the new event's id and
 * closes the activity.
 */
package com.draneno.trillion;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Dance extends Activity{
	Context context;
	Button         danceButton;
	String         title="";
	String         locationText="";
	/**
	 * Copied from the intent extras in onCreate; dates must read "yyyy-MM-dd" and times "HH:mm" to
	 * parse on save, and the value "TBC" keeps the default slot.
	 */
	String         startDate="";
	String         startTime="";
	String         endTime="";
	TimePickerDialog timeDialog;
	/**
	 * The field last clicked; both pickers and showDate write into it, so it must be set before
	 * any picker opens.
	 */
	EditText       focusingView;
	View.OnClickListener timeListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	// Storing the field first tells the shared time dialog's callback where to write.
        	focusingView = (EditText)v;
        	timeDialog.show();
        }
    };
	View.OnClickListener dateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// showDialog(999) leads to onCreateDialog, which reads this field's current text to
        	// seed the date picker.
        	focusingView =(EditText) v;
            ((Activity)context).showDialog(999);
        }
    };
    private DatePickerDialog.OnDateSetListener dateSetListener = 
    new DatePickerDialog.OnDateSetListener() {
    	public void onDateSet(DatePicker view, int selectedYear, 
    	int selectedMonth, int selectedDay) {
    		// The picker counts months from 0 while showDate expects 1 to 12, so a selected
    		// January arrives as 0 and is written as "01".
    		showDate(selectedYear,selectedMonth+1,selectedDay);
    	}
    };
	@Override
	    public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dance);
	        context = this;
	        // The launching intent must carry extras; a missing key yields "", which is not "TBC"
	        // and so replaces the default value below.
	        title     = getIntent().getExtras().getString("title","");
	        locationText = getIntent().getExtras().getString("location","");
	        startDate = getIntent().getExtras().getString("start_date","");
	        startTime = getIntent().getExtras().getString("start_time","");
	        endTime   = getIntent().getExtras().getString("end_time","");
	        
	        final EditText nameField   = (EditText)findViewById(R.id.name);
	        final EditText locationField = (EditText)findViewById(R.id.location);
	        final EditText fromDate = (EditText)findViewById(R.id.from_date);
	        final EditText fromTime = (EditText)findViewById(R.id.from_time);
	        final EditText toDate   = (EditText)findViewById(R.id.to_date);
	        final EditText toTime   = (EditText)findViewById(R.id.to_time);
	        final EditText hour     = (EditText)findViewById(R.id.hour);
	        final EditText minute   = (EditText)findViewById(R.id.minute);
	        Button   createButton   = (Button)findViewById(R.id.dance);
	        Calendar cal            = Calendar.getInstance();
	        cal.add(Calendar.DATE, 1);//starting from tomorrow
	        int year           = cal.get(Calendar.YEAR);
	        // Calendar months run 0 to 11, hence the +1; months and days below 10 get a leading
	        // zero so the text matches the "yyyy-MM-dd" pattern parsed on save.
	        int month          = cal.get(Calendar.MONTH)+1;
	        int day            = cal.get(Calendar.DAY_OF_MONTH);
	        fromDate.setText(year+"-");
	        if (month<10)
	        	fromDate.append("0");
	        fromDate.append(month+"-");
	        if (day<10)
	        	fromDate.append("0");
	        fromDate.append(""+day);
	        // The time is built by appending, so hour 9 and minute 5 become "09:05".
	        int hourOfDay      = cal.get(Calendar.HOUR_OF_DAY);
	        if (hourOfDay<10)
	        	fromTime.append("0");
	        fromTime.append(hourOfDay+":");
	        int min            = cal.get(Calendar.MINUTE);
	        if (min<10)
	        	fromTime.append("0");
	        fromTime.append(""+min);
	        // Adding the hour through Calendar carries across midnight, so a 23:30 start gives an
	        // end of 00:30 on the following day; that is why year, month and day are read again.
	        cal.add(Calendar.HOUR, 1); //An hour later
	        year           = cal.get(Calendar.YEAR);
	        month          = cal.get(Calendar.MONTH)+1;
	        day            = cal.get(Calendar.DAY_OF_MONTH);
	        toDate.setText(year+"-");
	        if (month<10)
	        	toDate.append("0");
	        toDate.append(month+"-");
	        if (day<10)
	        	toDate.append("0");
	        toDate.append(""+day);
	        hourOfDay      = cal.get(Calendar.HOUR_OF_DAY);
	        if (hourOfDay<10)
	        	toTime.append("0");
	        toTime.append(hourOfDay+":");
	        min            = cal.get(Calendar.MINUTE);
	        if (min<10)
	        	toTime.append("0");
	        toTime.append(""+min);
	      
	        // A real start date replaces both dates, so the event ends on its start day.
	        if (!startDate.equals("TBC")){
	        	fromDate.setText(startDate);
	        	toDate.setText(startDate);
	        }
	        // A real start time is copied to the end as well, giving a zero-length event unless
	        // end_time is also given below.
	        if (!startTime.equals("TBC")){
	        	fromTime.setText(startTime);
	        	toTime.setText(startTime);
	        }
	        if (!endTime.equals("TBC")){
	        	toTime.setText(endTime);
	        }
	        
	        nameField.setText(title);
	        locationField.setText(locationText);
	        
	        // The reminder defaults to 24 hours 0 minutes, which the save step turns into 24*60+0
	        // = 1440 minutes.
	        hour.setText("24");
	        minute.setText("0");
	        
	        fromDate.setOnClickListener(dateListener);
	        toDate.setOnClickListener(dateListener);
	        // One dialog serves both time fields; it opens in 24-hour mode at the time it was
	        // built, not at the field's current text.
	        timeDialog = new TimePickerDialog(context,
	                new TimePickerDialog.OnTimeSetListener() {
	                    public void onTimeSet(TimePicker view, int hour, int minute) {
	                    	     // Clearing first and then setting "0" for hours below 10 turns 7
	                    	     // and 3 into "07:03".
	                    	     focusingView.setText("");
	                    	     if (hour<10)
	                    		 focusingView.setText("0");
	                    	     focusingView.append(hour+":");
	                    	     if (minute<10)
	                    	     	 focusingView.append("0");
	                    	     focusingView.append(""+minute);
	                    }
	                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true) {
	        };
	         
	        fromTime.setOnClickListener(timeListener);
	        toTime.setOnClickListener(timeListener);
	        createButton.setOnClickListener(new View.OnClickListener(){
	        	public void onClick(View v) {
	        		TimeZone defaultTime = TimeZone.getDefault();
	        		ContentResolver cr = getContentResolver();
	        		ContentValues cv = new ContentValues();
	        		// Each press queries the provider again through getCalendarUriBase and appends
	        		// "events" to the authority it finds.
	        		Uri url = Uri.parse(getCalendarUriBase((Activity)context)+"events");
	        		
	        		// The event goes into the calendar with id 1 as a timed entry, not an all-day
	        		// one.
	        		cv.put("calendar_id", 1);
	        		cv.put("title", nameField.getText().toString());
	        		cv.put("eventLocation", locationField.getText().toString());
	        		cv.put("allDay", 0);
	        		int reminder;
	        		try{
	        			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        			// Parsed in the default time zone, which is also stored as eventTimezone.
	        			long fromTS = sdf.parse(fromDate.getText().toString()+" "+fromTime.getText().toString()).getTime();
	        			long toTS   = sdf.parse(toDate.getText().toString()+" "+toTime.getText().toString()).getTime();
	        			// dtstart and dtend hold epoch milliseconds.
	        			cv.put("dtstart", fromTS);
	        			cv.put("dtend", toTS);
	        			// Reminder offset in minutes is hour*60+minute.
	        			reminder = Integer.valueOf(hour.getText().toString()).intValue()*60 +
	        					Integer.valueOf(minute.getText().toString()).intValue();
	        		} catch (ParseException | NumberFormatException e){
	        			// A date, time or reminder that does not read inserts nothing.
	        			Toast.makeText(context, R.string.please_fill_in_all_the_information, Toast.LENGTH_SHORT).show();
	        			return;
	        		}
	        		cv.put("eventLocation",locationField.getText().toString());
	        		cv.put("eventTimezone",defaultTime.getID());
	        		// hasAlarm 1 marks the event as having reminders, which matches the reminder
	        		// row added below.
	        		cv.put("hasAlarm", 1);
	        		Uri tmp = cr.insert(url, cv);
	        		// Without an event row there is nothing to remind of.
	        		if (tmp == null)
	        			return;
	        		Uri activityurl = Uri.parse(getCalendarUriBase((Activity)context)+"reminders");
	        		
	        		ContentValues activityvalues = new ContentValues();
	        		// The returned Uri ends in the new event's row id, which links the reminder to
	        		// it.
	        		activityvalues.put("event_id", Long.parseLong(tmp.getLastPathSegment()));
	        		// Method 1 is the calendar provider's alert method; minutes count back from
	        		// dtstart, so the default 1440 fires one day before.
	        		activityvalues.put("method", 1);
	        		activityvalues.put("minutes", reminder);
	        		cr.insert(activityurl, activityvalues);
	        		// Closing only after both inserts keeps the form open when a field fails to
	        		// parse.
	        		finish();
	        		
	        	}
	        });
	}
	/**
	 * Finds which content authority the calendar provider answers to: the older "calendar" one is
	 * tried first, then "com.android.calendar". A query that throws counts as one that returns
	 * null, and null is returned when neither responds.
	 */
	private String getCalendarUriBase(Activity act) {
        	String calendarUriBase = null;
        	Uri calendars = Uri.parse("content://calendar/calendars");
        	Cursor managedCursor = null;
        	try {
              		// managedQuery hands the cursor to the activity to manage, so it is not closed
              		// here.
              		managedCursor = act.managedQuery(calendars, null, null, null, null);
        	} catch (Exception e) {
        	} 
        	if (managedCursor != null) {
           	 	calendarUriBase = "content://calendar/";
        	} else {
	            	calendars = Uri.parse("content://com.android.calendar/calendars");
        	    	try {
                      	  managedCursor = act.managedQuery(calendars, null, null, null, null);
                	} catch (Exception e) {
               	 	} 
                	if (managedCursor != null) {
                    		calendarUriBase = "content://com.android.calendar/";

      	     		} 
       		}

        	return calendarUriBase;
 	}
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        // Only id 999, the date request from dateListener, builds a dialog; any other id
	        // returns null.
	        switch (id) {
	        case 999:
	        	// The field's text must be "yyyy-MM-dd"; characters 0-3, 5-6 and 8-9 give year,
	        	// month and day, and a month part "07" is stored as 6 because DatePickerDialog
	        	// counts months from 0.
	        	int year           = Integer.valueOf(focusingView.getText().toString().substring(0, 4)).intValue();
		        int month          = Integer.valueOf(focusingView.getText().toString().substring(5, 7)).intValue()-1;
		        int day            = Integer.valueOf(focusingView.getText().toString().substring(8, 10)).intValue();
		        // Rewrites the field in padded form before the picker opens; month+1 undoes the
		        // 0-based shift above.
		        showDate(year,month+1,day);
	            return new DatePickerDialog(context, dateSetListener, 
	                        year, month,day);
	        }
	        return null;
	    }
	 /**
	  * Takes a month from 1 to 12 and writes "yyyy-MM-dd" into focusingView, padding so that 3 and
	  * 9 become "03" and "09".
	  */
	 private void showDate(int year, int month, int day) {
		 String currentMonth = month+"";
		 String currentDay = day+"";
		 if (month<10)
			 currentMonth = "0"+month;
		 if (day<10)
			 currentDay = "0"+day;
		 	focusingView.setText(new StringBuilder().append(year).append("-")
	            .append(currentMonth).append("-").append(currentDay));
	
	    }	
	
}
