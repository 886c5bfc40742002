/*
 * Builds a string array that lays a run of days around today into week-aligned slots, as a
 * calendar grid would. The constructor only records how many days to show before and after today.
 * getarray computes the layout, fills the array and sets startdayposition, so that field only
 * means something after getarray has run.
 */
package com.draneno.classfile;

import java.util.Calendar;

public class CalendarDatePattern
{
    String[]date;
    public int startdayposition = 0;
    int numberofdaybeforetoday = 0;
    int numberofdayaftertoday = 0;
    int numberofday = 0;

    public CalendarDatePattern(int numberofdaybeforetoday, int numberofdayaftertoday) {
        this.numberofdaybeforetoday = numberofdaybeforetoday;
        this.numberofdayaftertoday = numberofdayaftertoday;

    }

    public String[] getarray()
    {
        numberofday = numberofdaybeforetoday +  numberofdayaftertoday + 1;
        // The 7 extra slots leave room for the weekday offset (0 to 6) in front of the first day;
        // slots before startdayposition and after the last day stay null.
        date = new String[numberofday + 7 ];

        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


        // startdayposition is the weekday column of the first day shown, today itself when there
        // are no days before it.
        if (numberofdaybeforetoday>=0) {
            c.add(Calendar.DATE,(0-numberofdaybeforetoday));
            startdayposition = c.get(Calendar.DAY_OF_WEEK)-1;

            // With 2 days before and 3 after, numberofday is 6 and the array has 13 slots; if the
            // first day is a Monday, DAY_OF_WEEK is 2, so startdayposition is 1, dates fill slots
            // 1 and 2, "today" sits at 3 and later days at 4 to 6.
            for (int i = startdayposition;i< startdayposition+ numberofdaybeforetoday; i ++) {
                date[i] = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
                if ((c.get(Calendar.MONTH) + 1) < 10) {
                    // Padding splices at fixed indexes that assume a four-digit year: month 3 and
                    // day 5 go from "YYYY-3-5" to "YYYY-03-5", then to "YYYY-03-05".
                    date[i] = date[i].substring(0, 5) + "0" + date[i].substring(5);
                }
                if (c.get(Calendar.DATE) < 10) {
                    date[i] = date[i].substring(0, 8) + "0" + date[i].substring(8);
                }
                c.add(Calendar.DATE, 1);
            }
        }// add some days before today
        date[startdayposition + numberofdaybeforetoday] = "today";

        // After the loop above the calendar is back on today, so one step forward lands on the
        // first day after today.
        c.add(Calendar.DATE, 1);
        if (numberofdayaftertoday > 0 ) {
            for (int i = startdayposition +  numberofdaybeforetoday+1  ;i<  startdayposition + numberofday;i ++) {
                date[i] = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
                if ((c.get(Calendar.MONTH) + 1) < 10) {
                    date[i] = date[i].substring(0, 5) + "0" + date[i].substring(5);
                }
                if (c.get(Calendar.DATE) < 10) {
                    date[i] = date[i].substring(0, 8) + "0" + date[i].substring(8);
                }
                c.add(Calendar.DATE, 1);
            }
        }// add some days after today


        return date;
    }

}
