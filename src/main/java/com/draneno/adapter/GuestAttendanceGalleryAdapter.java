/*
 * Builds a Gallery of one to three views around a single event guest: a middle view with the
 * guest's number, name and, for some users, company, contact and referrer, plus an optional left
 * view labelled PENDING or ATTEND and an optional right view labelled DELETE. setTwoSideViewExist
 * sets count and midPosition, and getView compares each position with midPosition to choose the
 * left, middle or right form. Every view is a fresh inflation of the news list item with its
 * news-specific children hidden.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.classfile.News;
import com.draneno.classfile.eventGuest;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

public class GuestAttendanceGalleryAdapter extends BaseAdapter {
	/**
	 * Starts at 1 with midPosition 0, so until setTwoSideViewExist is called only the middle view
	 * exists.
	 */
	int count = 1;
	/**
	 * Index of the guest's detail view; positions below it render the left view and positions
	 * above it the right view.
	 */
	public int  midPosition = 0;
	News news;
	Context context;
	eventGuest eventGuest;
	int guestPosition;
	
	public GuestAttendanceGalleryAdapter(Context context,News news, eventGuest eventGuest,int guestPosition){
		this.context = context;
		this.eventGuest = eventGuest;
		this.news = news;
		this.guestPosition  =guestPosition;
	}
	
	public int getmidPosition(){
		return midPosition;
	}
	
	@Override
	public int getCount() {
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new container is inflated on every call and convertView is ignored, so nothing from an
		// earlier view carries over.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		
		
		((Activity)context).getLayoutInflater().inflate(R.layout.news_fragment_listview_item, relativeLayout);
		
		
		ImageView imageView1 = (ImageView)relativeLayout.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.GONE);
		
		TextView news2_number = (TextView)relativeLayout.findViewById(R.id.news2_number);
		TextView news2_guest_name = (TextView)relativeLayout.findViewById(R.id.news2_guest_name);
		TextView news2_guest_industry = (TextView)relativeLayout.findViewById(R.id.news2_guest_industry);
		TextView news2_invited_by = (TextView)relativeLayout.findViewById(R.id.news2_invited_by);
		
		
		Gallery item_pic =(Gallery) relativeLayout.findViewById(R.id.news2_item_pic);
		TextView item_content =(TextView) relativeLayout.findViewById(R.id.news2_item_content);
		ImageView profile_pic =(ImageView) relativeLayout.findViewById(R.id.news2_item_profile_pic);
		ImageView tick =(ImageView) relativeLayout.findViewById(R.id.tick);
		TextView item_name =(TextView) relativeLayout.findViewById(R.id.news2_item_name);
		TextView create_dt =(TextView) relativeLayout.findViewById(R.id.news2_item_create_dt);
		TextView title_tag =(TextView) relativeLayout.findViewById(R.id.news2_editText_newsType);
		TextView title =(TextView) relativeLayout.findViewById(R.id.news2_item_title);
		
		title.setVisibility(View.GONE);
		title_tag.setVisibility(View.GONE);
		create_dt.setVisibility(View.GONE);
		item_name.setVisibility(View.GONE);
		profile_pic.setVisibility(View.GONE);
		
		item_content.setVisibility(View.GONE);	
		item_pic.setVisibility(View.GONE);
		news2_guest_industry.setVisibility(View.VISIBLE);
		// The industry line is reused in every case: it starts as the career label plus a space,
		// and each branch below either replaces or extends that text.
		news2_guest_industry.setText(R.string.Career_c);
		news2_guest_industry.append(" ");
		
		if(position<midPosition){
			news2_guest_industry.setGravity(Gravity.RIGHT);
			news2_guest_industry.setTextColor(Color.BLACK);
			
			ImageView rl = (ImageView)relativeLayout.findViewById(R.id.news2_guest_name_edit);
			rl.setVisibility(View.INVISIBLE);
			news2_invited_by.setVisibility(View.INVISIBLE);
			
			
			// Fresh params carry no RelativeLayout rules, so the label drops any placement the
			// layout file gave it and spans the row width.
			RelativeLayout.LayoutParams layoutParams_name = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			
			news2_guest_industry.setLayoutParams(layoutParams_name);
			
			// attended_dt holds the literal text "null" when no attendance is recorded; any other
			// value shows PENDING on yellow, otherwise ATTEND on green.
			if(!eventGuest.attended_dt.equals("null")){
				news2_guest_industry.setText("PENDING");
				relativeLayout.setBackgroundColor(0xffcccc44);
			}
			else{
				news2_guest_industry.setText("ATTEND");
				relativeLayout.setBackgroundColor(0xff44cc44);
			}
		}
		else if(position>midPosition){

			news2_guest_industry.setGravity(Gravity.LEFT);
			news2_guest_industry.setTextColor(Color.BLACK);
			
			ImageView rl = (ImageView)relativeLayout.findViewById(R.id.news2_guest_name_edit);
			rl.setVisibility(View.INVISIBLE);
			news2_invited_by.setVisibility(View.INVISIBLE);
			
			
			RelativeLayout.LayoutParams layoutParams_name = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			
			news2_guest_industry.setLayoutParams(layoutParams_name);
			news2_guest_industry.setText("DELETE");
			relativeLayout.setBackgroundColor(0xffcc4444);
		}
		else if(position==midPosition){
			news2_number.setVisibility(View.VISIBLE);
			news2_guest_name.setVisibility(View.VISIBLE);
			news2_invited_by.setVisibility(View.VISIBLE);
			
			// guestPosition is zero-based, so the first guest is numbered 1.
			news2_number.setText((guestPosition+1)+"");
			news2_guest_name.setText(eventGuest.name+"("+eventGuest.industry+")");
			
			// Company, contact and referrer appear only when the current user's membership_type_id
			// is "1" or news.is_doorhost is "yes"; otherwise the industry and invited-by lines are
			// hidden.
			if(AppManager.user.membership_type_id.equals("1") || news.is_doorhost.equals("yes")){
				news2_guest_industry.append(eventGuest.company+context.getString(R.string.Career_Date_c)+eventGuest.contact);
				
				// A walk-in guest gets the invited-by text replaced with Walkin; any other status
				// appends referral_name to the text the layout already holds.
				if(eventGuest.status.equals("walkin")){
					news2_invited_by.setText("Walkin");
				}
				else
					news2_invited_by.append(eventGuest.referral_name);
				
				if(!eventGuest.attended_dt.equals("null")){
					tick.setVisibility(View.VISIBLE);
				}
			}
			else{
				news2_guest_industry.setVisibility(View.GONE);
				news2_invited_by.setVisibility(View.GONE);
			}
			
		}
		
		return relativeLayout;
	}

	/**
	 * Recomputes count and midPosition: exist adds the left view and moves the middle to index 1,
	 * exist1 adds the right view. For example, both true gives count 3 with left at 0, middle at 1
	 * and right at 2; exist false and exist1 true gives count 2 with middle at 0 and right at 1.
	 * The adapter is not notified here, so the caller decides when the Gallery reloads.
	 */
	public void setTwoSideViewExist(boolean exist,boolean exist1){
		
		count = 1;
		if(exist1)
			count++;
		
		if(exist){
			count++;
			midPosition =1;
		}
		else
			midPosition =0;
			
	}
}
