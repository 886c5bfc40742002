/*
 * Displays event members as a list where each row is a horizontally scrolling Gallery backed by
 * its own MemberAttendanceGalleryAdapter, and scrolling a row to a view left of its middle sends
 * an attend or pending request for that member. getView builds each row's Gallery and setGallery
 * wires the per-row adapter, which reports back through onCallBack with either a replacement
 * member list or null to snap the row back. requestGeneralAPI shows a progress dialog before
 * queuing the request, and every response, error, timeout or no-network callback hides whatever
 * dialog the shared dialog field holds at that moment. A successful attendance response rebuilds
 * memberList from the returned JSON, resizes both per-row arrays and refreshes the list.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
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
 * Acts as its own listener for gallery-adapter callbacks and for every outcome of the GeneralAPI
 * requests it starts, so all results come back into this instance.
 */
public class MemberAttendanceAdapter extends BaseAdapter implements HttpServiceListener.OnHttpErrorListener, MemberAttendanceGalleryAdapter.callback, GeneralAPI.GeneralAPICallBack, HttpServiceListener.OnNetworkFailListener {
	
	Gallery[] gallery;
	
	Context context;
	ArrayList<Member> memberList;
	/**
	 * Mirrors memberList.size() and is updated each time the list is replaced; getCount returns
	 * it, so it must stay in step with the arrays resized by resize().
	 */
	int count=0;
	/**
	 * Both side counts go to every gallery adapter through setMultiSideViewExist, and
	 * number_of_left_view is also the selection a row snaps back to when onCallBack receives null.
	 */
	int number_of_left_view=1;
	int number_of_right_view=1;
	/**
	 * Shared by the progress dialog and the yes/no dialog, so it holds only the most recently
	 * created one, and hideProgressBar closes that one.
	 */
	AlertDialog dialog;
	String event_id;
	
	MemberAttendanceGalleryAdapter[] MemberAttendanceGalleryAdapter;
	String type;
	
	public MemberAttendanceAdapter(Context context, ArrayList<Member> memberList, String event_id, String type) {
		this.context = context;
		this.memberList = memberList;
		this.event_id = event_id;
		this.type = type;
		count = memberList.size();
		// Both arrays are sized from the member count and indexed by list position, one gallery and
		// one gallery adapter per row; resize() follows a new count.
		MemberAttendanceGalleryAdapter = new MemberAttendanceGalleryAdapter[count];
		gallery=new Gallery[count];
	}

	/**
	 * Arrays.copyOf truncates or pads with null, so shrinking from 5 to 3 keeps entries 0 to 2,
	 * while growing to 6 leaves slot 5 null until getView fills it.
	 */
	private void resize() {
		MemberAttendanceGalleryAdapter = java.util.Arrays.copyOf(MemberAttendanceGalleryAdapter, count);
		gallery = java.util.Arrays.copyOf(gallery, count);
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
		// convertView is ignored, so each call builds a fresh layout and Gallery and overwrites
		// that position's array slot.
		RelativeLayout layout = new RelativeLayout(context);
		gallery[position]=new Gallery(context);
		RelativeLayout.LayoutParams RelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		gallery[position].setLayoutParams(RelativeLayoutParams);
		layout.addView(gallery[position]);
		setGallery(position, gallery[position]);
		return layout;
	}
	
	private void setGallery(final int position, final Gallery gallery) {
		MemberAttendanceGalleryAdapter[position] = new MemberAttendanceGalleryAdapter(context, memberList.get(position), event_id, position);
		MemberAttendanceGalleryAdapter[position].setMultiSideViewExist(number_of_left_view, number_of_right_view);
		MemberAttendanceGalleryAdapter[position].setCallBack(this, gallery);
		gallery.setAdapter(MemberAttendanceGalleryAdapter[position]);
		// Opening on midPosition leaves views on both sides of the starting item, so a scroll left
		// of it reaches the branch in the selection listener.
		gallery.setSelection(MemberAttendanceGalleryAdapter[position].midPosition, false);
		gallery.setSpacing(0);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position_sub, long id) {
				// Selecting a view left of the middle toggles the member between attended and pending
				if(position_sub<MemberAttendanceGalleryAdapter[position].midPosition){
					// attended_dt is compared with the literal text "null", so an absent
					// attendance date arrives as that string; absent sends attend, anything else
					// sends pending.
					if(memberList.get(position).attended_dt.equals("null")){
		 				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		 				try {
		 					params.add(new BasicNameValuePair("event_id", event_id));
							params.add(new BasicNameValuePair("affected_user_info_id", memberList.get(position).user_info_id));
							params.add(new BasicNameValuePair("action", "attend"));
						} catch (Exception e) {}
		 				requestGeneralAPI(context, params, "markAttendanceToEventMember.php");
					}else{
						ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		 				try {
		 					params.add(new BasicNameValuePair("event_id", event_id));
							params.add(new BasicNameValuePair("affected_user_info_id", memberList.get(position).user_info_id));
							params.add(new BasicNameValuePair("action", "pending"));
						} catch (Exception e) {}
		 				requestGeneralAPI(context, params, "markAttendanceToEventMember.php");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Casts context to Activity to reach runOnUiThread and the layout inflater, so the adapter
	 * must be built with an Activity context.
	 */
	public void showProgressBar(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout layout = new LinearLayout(context);
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				inflater.inflate(R.layout.progressbar, layout);

				layout.setBackgroundColor(Color.WHITE);
				TextView tv = (TextView) layout.findViewById(R.id.textView1);
				tv.setText(context.getResources().getString(R.string.Loading));
				tv.setTextSize(28);
				tv.setTextColor(Color.BLACK);

				ProgressBar pb = (ProgressBar) layout.findViewById(R.id.progressBar1);
				pb.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
				AlertDialog.Builder adb = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				adb.setView(layout).setCancelable(true);

				dialog = adb.create();
				dialog.show();
			}
		});
	}

	/**
	 * Takes the dialog as an argument; callers pass the field's value at call time, which is
	 * whichever dialog was created last.
	 */
	public void hideProgressBar(final AlertDialog dialog) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Uses the caller's EditText as the message view, so that view must not already have a parent.
	 * The buttons are resized only after show(), because getButton returns the dialog's buttons
	 * only once it is shown.
	 */
	public void MessageDialogWithYesNo(final String title, final String msg, final android.content.DialogInterface.OnClickListener Yes,final android.content.DialogInterface.OnClickListener No, final EditText tv) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout layout = new RelativeLayout(context);
				tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				tv.setGravity(Gravity.LEFT);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(20);
				tv.setText(msg);
				layout.addView(tv);

				AlertDialog.Builder adb = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT).setTitle(title).setView(layout)
						.setPositiveButton(com.draneno.trillion.R.string.confirm, Yes)
						.setNegativeButton(com.draneno.trillion.R.string.cancel, No).setCancelable(false);
				dialog = adb.create();
				dialog.show();
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(20);
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(20);
			}
		});

	}

	/**
	 * A non-null list replaces the data and rebuilds this row's gallery before the list is
	 * refreshed. A null list only resets the row's selection to number_of_left_view.
	 */
	@Override
	public void onCallBack(final int position, final Gallery gallery, final ArrayList<Member> temp_member_list) {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(temp_member_list!=null){
					memberList = temp_member_list;
					count = memberList.size();
					resize();
					setGallery(position, gallery);
					notifyDataSetChanged();
				}else{
					gallery.setSelection(number_of_left_view, false);
				}
			}
		});
	}
	
	public void requestGeneralAPI(final Context context, ArrayList<BasicNameValuePair> param, String action){
		showProgressBar(context);
		final GeneralAPI GeneralAPI = new GeneralAPI(context, param, action);
        GeneralAPI.setGeneralAPICallBack(this);
        GeneralAPI.setOnHttpErrorListener(this);
        GeneralAPI.setOnNetworkFailListener(this);
        // The Handler binds to the calling thread's looper, so that thread must have one. Posting
        // defers makeRequest to a later message, after the progress dialog request is made.
        new Handler().post(new Runnable() {
			@Override
			public void run() {
				HttpRequests.Requests.makeRequest(GeneralAPI);
			}
		});
	}

 	@Override
	public void onHttpTimeout(String url, int statusCode) {
		hideProgressBar(dialog);	
	}

	@Override
	public void onGeneralAPICallBack(final String response, String action_tag, Object obj) {
	}

	@Override
	public void onGeneralAPICallBack(final String response, String action_tag) {
		hideProgressBar(dialog);	
		// Only the attendance action tag is acted on; responses for any other tag just close the
		// progress dialog.
		if(action_tag.equals("markAttendanceToEventMember.php")){
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// If parsing or list building throws, the exception is swallowed and the
						// current memberList and count stay as they were.
						JSONObject json = new JSONObject(response);
						memberList = AppManager.ManagerGetMemberList(json);
						count = memberList.size();
						resize();
						notifyDataSetChanged();
					} catch (Exception e) {
						
					}
				}
			});
		}
	}

	@Override
	public boolean onError(String url, int statusCode, String errorMsg) {
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String action_tag) {
		hideProgressBar(dialog);		
	}
}
