/*
 * Renders one event member as a horizontal gallery row and sends the attendance edits made from it
 * to the server. The caller sizes the row with setTwoSideViewExist or setMultiSideViewExist, which
 * set count and midPosition. getView then picks each cell's content by comparing its position with
 * midPosition. Action cells either open yes/no dialogs or call the request methods directly. Each
 * request shows a progress dialog, builds form pairs and queues a GeneralAPI call with this
 * adapter as its listener, and a parsed reply goes to the registered callback with memberposition
 * and the gallery. The dialog field is written by both the progress dialog and the message dialog.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.api.GeneralAPI;
import com.draneno.api.HttpRequests;
import com.draneno.api.HttpServiceListener;
import com.draneno.classfile.Member;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows one member as a row of gallery cells: positions before midPosition are the attendance
 * status cell, midPosition is the member card, and positions after it hold action buttons. The adapter is also
 * the listener for its own HTTP requests, so every reply path ends in hideProgressBar.
 */
public class MemberAttendanceGalleryAdapter extends BaseAdapter implements HttpServiceListener.OnHttpErrorListener, GeneralAPI.GeneralAPICallBack, HttpServiceListener.OnNetworkFailListener {
	/**
	 * Number of gallery cells; 1 means only the member card until one of the side setters widens
	 * the row.
	 */
	int count=1;
	/**
	 * Index of the member card; smaller indexes are status cells and larger ones are action cells.
	 */
	int midPosition=0;
	/**
	 * Position of this member in the caller's list, passed back unchanged in every callback.
	 */
	int memberposition=0;
	/**
	 * Pixel height of the card's inner layout, captured once after layout and used to size action
	 * buttons; it stays 0 until the card cell has been laid out.
	 */
	int height=0;
	/**
	 * Holds whichever dialog was created last, either the progress dialog or a message dialog.
	 */
	AlertDialog dialog;
	Context context;
	callback callback=null;
	Member member;
	String event_id;
	Gallery gallery;
	/**
	 * memberList is null when a dialog is cancelled, and is the parsed server list after a
	 * successful request.
	 */
	public interface callback
	{
		void onCallBack(int position,Gallery gallery,ArrayList<Member> memberList);
	}
	
	/**
	 * Stores the arguments only; the row stays at a single card cell until a side setter is
	 * called.
	 */
	public MemberAttendanceGalleryAdapter(Context context,Member member,String event_id,int memberposition) {
		this.context=context;
		this.member=member;
		this.event_id=event_id;
		this.memberposition=memberposition;
	}
	@Override
	public int getCount() {
		return count;
	}
	/**
	 * There are no backing items; every cell is built from the single member field.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is ignored, so sizes and
		// listeners are attached to new views each time.
		final RelativeLayout layout = new RelativeLayout(context);
		((Activity)context).getLayoutInflater().inflate(R.layout.manage_venture_member_item, layout);
		// This local variable shadows the RelativeLayout class name from here on; it is the
		// container the action buttons are added to.
		final RelativeLayout RelativeLayout =(RelativeLayout)layout.findViewById(R.id.RelativeLayout);
		ImageView icon = (ImageView) layout.findViewById(R.id.icon);
		TextView name = (TextView) layout.findViewById(R.id.name);
		TextView type = (TextView) layout.findViewById(R.id.type);
		TextView status = (TextView) layout.findViewById(R.id.status);
		TextView company = (TextView) layout.findViewById(R.id.company);
		ImageView tick=(ImageView)layout.findViewById(R.id.tick);
		// Only the card cell turns the status line back on.
		status.setVisibility(View.GONE);
		
		// The icon is a square 12% of the screen's Y size with 1% margins; on a 1000-pixel screen
		// that is 120 by 120 with 10-pixel margins.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(AppManager.screenSize.getScreenSizeY()*0.12),(int)(AppManager.screenSize.getScreenSizeY()*0.12));
		params.setMargins((int)(AppManager.screenSize.getScreenSizeY()*0.01),(int)(AppManager.screenSize.getScreenSizeY()*0.01),
				(int)(AppManager.screenSize.getScreenSizeY()*0.01),(int)(AppManager.screenSize.getScreenSizeY()*0.01));
		icon.setLayoutParams(params);
		
		// Cells left of midPosition show the status; with no left cell, position 0 is the member card.
		if(position<midPosition)
		{
			type.setGravity(Gravity.RIGHT);
			type.setTextColor(Color.BLACK);
			// attended_dt is compared with the literal text "null"; any other value shows PENDING
			// on yellow, and "null" shows ATTEND on green.
			if(!member.attended_dt.equals("null"))
			{
				type.setText("PENDING");
				layout.setBackgroundColor(0xFFCCCC44);	
			}
			else
			{
				type.setText("ATTEND");
				layout.setBackgroundColor(0xFF44CC44);	
			}
			
		}
		else if(position==midPosition)
		{
			status.setVisibility(View.VISIBLE);
			if(member.is_doorhost.equals("yes"))
				status.setText("door host");
			else
				status.setText(member.substitute_name);
			// An empty profile_pic falls back to the bundled people icon; otherwise the name is
			// appended to AppManager.image_path.
			if(member.profile_pic.equals(""))
				AppManager.imageloader.displayImage("drawable://" + R.drawable.people_icon, icon,AppManager.options);
			else
				AppManager.imageloader.displayImage(AppManager.image_path+member.profile_pic, icon,AppManager.options);
			name.setText(member.display_name);
			type.setText(member.member_type);
			company.setText(member.staff_type_name);
			// Uses the same "null" text test as the status cell to decide whether to show the
			// tick.
			if(!member.attended_dt.equals("null"))
			{
				tick.setVisibility(View.VISIBLE);
			}
			
			// remember the row height once it has been laid out, for sizing the action buttons
			RelativeLayout.post(new Runnable(){
				@Override
				public void run() {
					// Only the first measured height is kept, so later rebinds do not overwrite
					// it.
					if(height==0)
						height=RelativeLayout.getHeight();
				}});
		}
		else if(position>midPosition)
		{
			Log.i("", "position>midPosition.is_doorhost="+member.is_doorhost);
			// Door hosts get one wide button; everyone else gets buttons chosen by is_substitute.
			if(member.is_doorhost.equals("yes"))
			{
				// The height argument is the card height as a percent of screen Y, e.g. 150 pixels
				// on a 1500-pixel screen gives 10; integer division truncates, and height 0 gives
				// 0.
				TextView doorhost=AppManager.setTextView(context, 10.0, 0.0, 90.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);
				doorhost.setText("Not door host");
				doorhost.setBackgroundColor(0xFFCC4444);

				doorhost.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The flag is read at click time, so the request sends the opposite of the
						// current value; in this branch it is "yes", so "no" is sent.
						if(member.is_doorhost.equals("yes"))
							requestAssignEventDoorHost("no",member.user_info_id);
						else
							requestAssignEventDoorHost("yes",member.user_info_id);
					}});
			}
			else 
			{
				Log.i("", "position>midPosition.is_substitute="+member.is_substitute);
				// Both "no" and "N/A" count as not a substitute and get three 30-wide buttons at
				// 10, 40 and 70.
				if(member.is_substitute.equals("no")||member.is_substitute.equals("N/A"))
				{
					TextView doorhost=AppManager.setTextView(context, 10.0, 0.0, 30.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);
					TextView substitute=AppManager.setTextView(context, 40.0, 0.0, 30.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);
					TextView remark=AppManager.setTextView(context, 70.0, 0.0, 30.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);
					doorhost.setText("Door host");
					doorhost.setBackgroundColor(0xFFCC4444);
					substitute.setText("Substitute");
					substitute.setBackgroundColor(0xFF44CC44);
					remark.setText("Remark");
					remark.setBackgroundColor(0xFF4444CC);
					
					remark.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The EditText is created here so the confirm listener can read the
							// typed text; MessageDialogWithYesNo prefills it with the current
							// remark.
							final EditText tv=new EditText(context);
							MessageDialogWithYesNo("("+member.display_name+")Remark", member.remark, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestmarkAttendanceRemarkToEventMember(member.user_info_id,tv.getText().toString());
								}}, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel sends no request and notifies the caller with a null
									// list.
									callback.onCallBack(memberposition,gallery,null);	
								}}, tv);							
						}});
					
					substitute.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// An existing substitute is cleared at once with an empty name;
							// otherwise a dialog asks for the substitute's name first.
							if(member.is_substitute.equals("yes"))
								requestMarkSubstituteToEventMember(member.user_info_id,"","no");
							else
							{
								final EditText substitute_name=new EditText(context);
								MessageDialogWithYesNo("substitute by:", member.substitute_name, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestMarkSubstituteToEventMember(member.user_info_id,substitute_name.getText().toString(),"yes");
									}}, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onCallBack(memberposition,gallery,null);	
									}}, substitute_name);		
							}
						}});
					
					doorhost.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(member.is_doorhost.equals("yes"))
								requestAssignEventDoorHost("no",member.user_info_id);
							else
								requestAssignEventDoorHost("yes",member.user_info_id);
						}});
				}
				else 
				{
					// Any other is_substitute value, such as "yes", gets two 45-wide buttons at 10
					// and 55, and the first one toggles the substitute mark instead of door host.
					Log.i("", "position>midPosition.Remark=");
					TextView doorhost=AppManager.setTextView(context, 10.0, 0.0, 45.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);
					TextView remark=AppManager.setTextView(context, 55.0, 0.0, 45.0, height*100/AppManager.screenSize.getScreenSizeY(), 20, 17, RelativeLayout);

					doorhost.setText("Not substitute");
					doorhost.setBackgroundColor(0xFF44CC44);
					remark.setText("Remark");
					remark.setBackgroundColor(0xFF4444CC);
					
					remark.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							final EditText substitute_name=new EditText(context);
							MessageDialogWithYesNo("("+member.display_name+")Remark", member.remark, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									requestmarkAttendanceRemarkToEventMember(member.user_info_id,substitute_name.getText().toString());
								}}, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.onCallBack(memberposition,gallery,null);	
								}}, substitute_name);							
						}});
					
					doorhost.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Same toggle as the Substitute button in the three-button case.
							if(member.is_substitute.equals("yes"))
								requestMarkSubstituteToEventMember(member.user_info_id,"","no");
							else
							{
								final EditText substitute_name=new EditText(context);
								MessageDialogWithYesNo("substitute by:", member.substitute_name, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestMarkSubstituteToEventMember(member.user_info_id,substitute_name.getText().toString(),"yes");
									}}, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onCallBack(memberposition,gallery,null);	
									}}, substitute_name);		
							}						
						}});
				}
			}
		}
		return layout;
	}
	/**
	 * count is 1 plus one per side present, and midPosition is 1 only with a left cell; both sides
	 * give count 3 and midPosition 1, and right only gives count 2 and midPosition 0.
	 */
	public void setTwoSideViewExist(boolean isleftSide,boolean isRightSide)
	{
		count=1;
        if(isRightSide)
        {       
        	count=count+1;
        }
        if(isleftSide)
        {       
        	count=count+1;
           	midPosition=1;
        }  
        else
        {
        	midPosition=0;
        }
	}
	public void setMultiSideViewExist(int leftSideCount,int rightSideCount)
	{
		// For example, leftSideCount 2 and rightSideCount 1 give count 4 and midPosition 2, so
		// cells 0 and 1 show status and cell 3 shows actions.
		count = leftSideCount+1+rightSideCount;
		midPosition=leftSideCount;
	}
	/**
	 * Dialog cancels and successful replies call callback directly, so it is set before either can
	 * happen.
	 */
	public void setCallBack(callback callback,Gallery gallery)
	{
		this.callback=callback;
		this.gallery=gallery;
	}
	@Override
	public void onHttpTimeout(String url,int id) {
		hideProgressBar(dialog);			
	}
	
	@Override
	public void onGeneralAPICallBack(String result, String url) {
		// Closes the dialog, then parses the reply into a member list for the callback; a reply
		// that fails to parse or convert is dropped, and nothing is passed on.
		hideProgressBar(dialog);
		try{
			JSONObject resultObject = new JSONObject(result);
			callback.onCallBack(memberposition,gallery,AppManager.ManagerGetMemberList(resultObject));
			}catch(Exception e)
		{
		
		}
	}

	@Override
	public boolean onError(String apiName, int error, String result) {
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String apiName) {
		hideProgressBar(dialog);
	}
	/**
	 * Runs on the UI thread so listeners can call it. The caller supplies tv so its confirm
	 * listener can read the typed text, and setCancelable(false) leaves the two buttons as the
	 * only way to close the dialog.
	 */
	public void MessageDialogWithYesNo(final String title,final String data,final DialogInterface.OnClickListener PositiveListener,final DialogInterface.OnClickListener NegativeListener,final EditText tv)
	{
		((Activity) context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		        RelativeLayout messageView = new RelativeLayout(context);
		        tv.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		        tv.setGravity(Gravity.LEFT);
		        tv.setTextColor(Color.BLACK);
		        tv.setTextSize(20);
		        tv.setText(data);
		        messageView.addView(tv);
		        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
		                .setTitle(title)
		                .setView(messageView)
		                .setPositiveButton(R.string.confirm, PositiveListener)
		                .setNegativeButton(R.string.cancel, NegativeListener).setCancelable(false);
		       // Overwrites the shared dialog field, so a later hideProgressBar call refers to
		       // this dialog until a progress dialog replaces it.
		       dialog = builder.create();
		       dialog.show();
		       // Button sizes are set after show, because AlertDialog creates its buttons only
		       // when shown.
		       dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
		        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);
		        }});

	}
	
	/**
	 * Sends the typed remark for the affected member; like the other request methods, it shows the
	 * progress dialog first and then queues the call.
	 */
	private void requestmarkAttendanceRemarkToEventMember(String affected_user_info_id,String remark)     
	{
		showProgressBar(context);
		ArrayList<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
		// Every request sends the logged-in user's email as username along with this adapter's
		// event_id.
		try {
			para.add(new BasicNameValuePair ("username", AppManager.user.email));
			para.add(new BasicNameValuePair ("event_id", event_id));
			para.add(new BasicNameValuePair ("affected_user_info_id", affected_user_info_id));
			para.add(new BasicNameValuePair ("remark", remark));
		} catch (Exception e) {
		}
		requestGeneralAPI(context, para, "markAttendanceRemarkToEventMember.php");
	}
	/**
	 * is_doorhost is the "yes" or "no" chosen by the click handlers from the member's current
	 * flag.
	 */
	private void requestAssignEventDoorHost(String is_doorhost,String affected_user_info_id)     
	{
		showProgressBar(context);
		ArrayList<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
		try {
			para.add(new BasicNameValuePair ("username", AppManager.user.email));
			para.add(new BasicNameValuePair ("event_id", event_id));
			para.add(new BasicNameValuePair ("affected_user_info_id", affected_user_info_id));
			para.add(new BasicNameValuePair ("is_doorhost", is_doorhost));
		} catch (Exception e) {
		}
		requestGeneralAPI(context, para, "assignEventDoorHost.php");
	}
	/**
	 * Clearing passes an empty substitute_name with "no"; setting passes the typed name with
	 * "yes".
	 */
	private void requestMarkSubstituteToEventMember(String affected_user_info_id,String substitute_name,String is_substitute)     
	{
		showProgressBar(context);
		ArrayList<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
		try {
			para.add(new BasicNameValuePair ("username", AppManager.user.email));
			para.add(new BasicNameValuePair ("event_id", event_id));
			para.add(new BasicNameValuePair ("affected_user_info_id", affected_user_info_id));
			para.add(new BasicNameValuePair ("substitute_name", substitute_name));
			para.add(new BasicNameValuePair ("is_substitute", is_substitute));
		} catch (Exception e) {
		}
		requestGeneralAPI(context, para, "markSubstituteToEventMember.php");
	}
	
	/**
	 * Builds a cancelable progress dialog on the UI thread and stores it in the shared dialog
	 * field for hideProgressBar.
	 */
	public  void showProgressBar(final Context context)   
	{
		((Activity) context).runOnUiThread(new Runnable(){
			public void run(){
		LinearLayout layout = new LinearLayout(context);
		((Activity)context).getLayoutInflater().inflate(R.layout.progressbar, layout);
		layout.setBackgroundColor(Color.WHITE);
		TextView text = (TextView) layout.findViewById(R.id.textView1);
		text.setText(context.getResources().getString(R.string.Loading));
		text.setTextSize(28);
		text.setTextColor(Color.BLACK);
		ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(35,35));
		AlertDialog.Builder progressDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
		progressDialog.setView(layout).setCancelable(true);
		dialog= progressDialog.create();
		dialog.show();
			}});
	}
	/**
	 * The dialog is a parameter, so callers pass the field's value at call time; a null or already
	 * hidden dialog is ignored.
	 */
	public  void hideProgressBar(final AlertDialog dialog) {
		((Activity)context).runOnUiThread(new Runnable() {
		    public void run() {
		    	if(dialog!=null)
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
		    }
		});
	}
	/**
	 * Registers this adapter as success, error and no-network listener, then posts the request
	 * through a Handler on the current thread's looper, so it starts after the current callback
	 * returns.
	 */
	public void requestGeneralAPI(Context mcontext,ArrayList<BasicNameValuePair> para,String filename)
	{

			final GeneralAPI generalapi = new GeneralAPI(mcontext,para,filename);
			generalapi.setGeneralAPICallBack(this);
			generalapi.setOnHttpErrorListener(this);
			generalapi.setOnNetworkFailListener(this);
			new Handler().post(new Runnable() {
				public void run() 
				{
					HttpRequests.Requests.makeRequest(generalapi);
				}
			});
	
	}
	/**
	 * Replaces the member and makes the gallery rebuild every cell, which reapplies the status,
	 * card and button logic.
	 */
	public void update(Member member)
	{
		this.member=member;
		this.notifyDataSetChanged();
	}
	@Override
	public void onGeneralAPICallBack(String result, String url, Object tag) {
		
	}

}
