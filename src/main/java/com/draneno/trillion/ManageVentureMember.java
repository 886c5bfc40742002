/*
 * Member management screen. On the shared base layout it shows a search box above a list of
 * members fetched from getMemberFullList.php with the user's email and token. The first reply
 * creates the list adapter, and later replies update the same adapter; one such reply is the
 * refetch after an activity returns request code 123 with RESULT_OK. Typing in the search box
 * filters that adapter, and the header icon asks for confirmation before calling
 * exportMemberList.php.
 */
package com.draneno.trillion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.adapter.ManageVentureMemberAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ManageVentureMember extends BaseActivity{

	Context context;
	AlertDialog dialog;
	ArrayList<View> v;
	/**
	 * This stays null until the first member list arrives, and both the search watcher and the
	 * reply handler check it before use.
	 */
	ManageVentureMemberAdapter ManageVentureMemberAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		v=setBaselayout(context);
		((TextView)v.get(0)).setText(R.string.Manage_User);
		((ImageView)v.get(6)).setVisibility(View.VISIBLE);
		((ImageView)v.get(6)).setImageDrawable(getDrawable(R.drawable.ic_open_in_new_black_24dp));
		((ImageView)v.get(6)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setCancelable(false);
				alert.setTitle(R.string.export_member_list);
				alert.setMessage(R.string.export_member_description);

				alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

						// The export request carries the same email and token pair as the list
						// request and shows no progress dialog. Its reply only triggers a toast.
						nameValuePairs.add(new BasicNameValuePair("username", AppManager.user.email));
						nameValuePairs.add(new BasicNameValuePair("token", AppManager.user.token));


						requestGeneralAPI(context, nameValuePairs, "exportMemberList.php");


					}
				});
				alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.create().show();
			}
		});
		((ImageView)v.get(1)).setVisibility(View.GONE);
		((ListView)v.get(7)).setVisibility(View.VISIBLE);

		//上面加edittext的高度
		AppManager.screenSize.getScreenSizeY();
		((ListView)v.get(7)).setY((float) (0.14*AppManager.screenSize.getScreenSizeY()));
		((ListView)v.get(7)).setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(0.86*AppManager.screenSize.getScreenSizeY())));

		((ListView)v.get(7)).setDivider(null);


		EditText searchText = AppManager.setEditText(context,0,
				6,-1,6,
				20,3,InputType.TYPE_CLASS_TEXT ,
				(RelativeLayout) ((ListView)v.get(7)).getParent()) ;
		searchText.setHint(R.string.Search);


		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable arg0)
			{

				String text = arg0.toString();
				// Text typed before the first reply is not applied, since no adapter exists yet.
				// Filtering only takes effect from the next edit after the list arrives.
				if (ManageVentureMemberAdapter != null)
					ManageVentureMemberAdapter.setFilter(text);

			}
		});

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("username", AppManager.user.email));
		nameValuePairs.add(new BasicNameValuePair("token", AppManager.user.token));

		requestGeneralAPI(context, nameValuePairs, "getMemberFullList.php");


	}
	@Override
	public void onHttpTimeout(String url, int count) {
		hideProgressBar(dialog);
	}
	@Override
	public void onGeneralAPICallBack(String result, String APIName) {
		hideProgressBar(dialog);
		if (APIName.equals("getMemberFullList.php")) {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Parsing and adapter work run on the UI thread because the adapter is
						// attached to a ListView. Any exception, including bad JSON, is swallowed,
						// and the list keeps its previous content.
						JSONObject response = new JSONObject(result);
						// Creating the adapter once and updating it afterwards keeps the same
						// adapter object that the search watcher filters.
						if (ManageVentureMemberAdapter == null){
							ManageVentureMemberAdapter = new ManageVentureMemberAdapter(context, AppManager.ManagerGetMemberList(response));
							((ListView)v.get(7)).setAdapter(ManageVentureMemberAdapter);
						}else {
							ManageVentureMemberAdapter.update(AppManager.ManagerGetMemberList(response));
						}

					}catch (Exception e){}
				}
			});
		}else if (APIName.equals("exportMemberList.php")) {
			runOnUiThread(new Runnable() {
				public void run() {
					// This is shown for any reply to exportMemberList.php, because the reply body
					// is not read.
					Toast.makeText(context,"Success!",Toast.LENGTH_SHORT).show();
				}
			});

		}
	}
	@Override
	public boolean onError(String url, int statusCode, String message) {
		hideProgressBar(dialog);
		return false;
	}
	@Override
	public void onNoNetwork(String url) {
		hideProgressBar(dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if(resultCode == Activity.RESULT_OK) {

			// Only request code 123 with RESULT_OK refetches the full list. That reply then goes
			// through the update branch of the reply handler.
			if (requestCode == 123) {//update UserList
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

						nameValuePairs.add(new BasicNameValuePair("username", AppManager.user.email));
						nameValuePairs.add(new BasicNameValuePair("token", AppManager.user.token));

						requestGeneralAPI(context, nameValuePairs, "getMemberFullList.php");
					}
				});
			}
		}
	}
}
