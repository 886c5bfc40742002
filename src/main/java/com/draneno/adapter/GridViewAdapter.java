/*
 * Renders one calendar cell per position from a date-string array, for count cells. Each call
 * inflates layoutResource afresh, hides the remark and writes "Today" for the string "today" or
 * else the day of month; positions up to startdayposition + 6 get grey text. Any exception, such
 * as a short or non-numeric string, is swallowed and the partly filled view is still returned.
 */
package com.draneno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draneno.trillion.R;

public class GridViewAdapter extends BaseAdapter {
	
	Context context;
    int layoutResource;
    String[] date;
    int count=0;
	int startdayposition;
	int numberofdaybeforetoday;
    public GridViewAdapter(Context context, int layoutResource, String[] date, int startdayposition, int numberofdaybeforetoday,int count) {
    	
        this.context = context;
        this.layoutResource = layoutResource;
        this.date =date;
        this.startdayposition=startdayposition;
        this.numberofdaybeforetoday=numberofdaybeforetoday;
        this.count =count;
    }

    @Override
    public int getCount() {
        return count;
    }
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	try{
    	convertView = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResource,null); 
    	TextView calendar_date = (TextView)convertView.findViewById(R.id.calendar_date);
        TextView calendar_remark = (TextView)convertView.findViewById(R.id.calendar_remark);
        calendar_remark.setVisibility(View.GONE);
            // A null entry leaves the cell's date text as inflated.
            if(date[position]!=null){
            	if(date[position].equals("today")){
                	calendar_date.setText("Today");
                }
                else {
                	// Characters from index 8 on are parsed as an int, dropping a leading zero, so
                	// "07" shows as 7.
                	calendar_date.setText(""+Integer.valueOf(date[position].substring(8)));
                	// show the month next to the first day of a month
                	if(Integer.valueOf(date[position].substring(8))==1){
                		// The month comes from indices 5 and 6, so day 1 of month "03" reads
                		// "1/3".
                		calendar_date.append("/"+Integer.valueOf(date[position].substring(5, 7)));
                	}
                }
            }
            // Positions 0 through startdayposition + 6 are greyed; startdayposition 2 greys the
            // first nine cells.
            if(position<=(startdayposition+6)){
            	calendar_date.setTextColor(0xffaaaaaa);
            }
    	}
    	catch(Exception e){
    		
    	}
        return convertView;
    }
    

}
