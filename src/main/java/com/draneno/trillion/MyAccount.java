/*
 * Shows the account screen: a titled base layout whose list view is filled by MyAccountAdapter.
 * When a Class extra is present it also reads push-message extras, and a "registration" message
 * type opens ManageVentureMember.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draneno.adapter.MyAccountAdapter;

import java.util.ArrayList;

public class MyAccount extends BaseActivity {

	Context context ;
	ArrayList<View> views;
	String Class = "";
	String id = "";
	String message_type = "";
	String content = "";
	MyAccountAdapter MyAccountAdapter;

	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// setBaselayout returns the shared layout's views by index: 0 is the title, 1 and 6 are
		// image views hidden here, and 7 is the list.
		views = setBaselayout(context);
		((TextView) views.get(0)).setText(R.string.My_account);

		((ImageView) views.get(6)).setVisibility(View.GONE);
		((ImageView) views.get(1)).setVisibility(View.GONE);
		((ListView) views.get(7)).setVisibility(View.VISIBLE);
		((ListView) views.get(7)).setDividerHeight(2);

		// Side padding is 3% of the screen height; for example 1920 px gives 57.6, cast to 57 px
		// on each side.
		double h = AppManager.screenSize.getScreenSizeY() ;
		double w = h * 0.03;
		((ListView) views.get(7)).setPadding((int)w, 0, (int)w, 0);




		// getExtras() returns null when no extras were passed; the resulting exception is
		// swallowed and Class stays "".
		try{

			Class = getIntent().getExtras().getString("Class", "");

		}catch (Exception e)

		{

		}

		// The message extras are read only when Class is non-empty; otherwise message_type stays
		// "" and the registration branch below is skipped.
		try{

			if(!Class.equals("")){

				message_type    = getIntent().getExtras().getString("message_type","");
				id    = getIntent().getExtras().getString("id","");
				content = getIntent().getExtras().getString("content","");

			}

		}catch (Exception e)

		{

		}
		Log.i("","MyAccount.message_type="+message_type);
		// A "registration" push opens ManageVentureMember on top of this screen, once: not again
		// when this screen is rebuilt.
		if(message_type.equals("registration") && savedInstanceState == null)

		{
			Intent i = new Intent(context,ManageVentureMember.class);
			context.startActivity(i);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh adapter on every resume rebuilds the list after returning from other screens.
		MyAccountAdapter = new MyAccountAdapter(context);
		((ListView) views.get(7)).setAdapter(MyAccountAdapter);
	}






}
