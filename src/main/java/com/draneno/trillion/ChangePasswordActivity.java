/*
 * Shows the change-password form as a list driven by ChangePasswordAdapter inside the shared base
 * layout. setBaselayout returns the layout's views by index: 0 is the title text, 1 and 6 are
 * images that get hidden, and 7 is the list that carries the form.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draneno.adapter.ChangePasswordAdapter;

import java.util.ArrayList;

public class ChangePasswordActivity extends BaseActivity {

	ChangePasswordAdapter ChangePasswordAdapter;
	AlertDialog dialog;
	Context context;
	ArrayList<View> v;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		v = setBaselayout(context);
		((TextView) v.get(0)).setText(R.string.Change_Password);
		((ImageView) v.get(6)).setVisibility(View.GONE);
		((ImageView) v.get(1)).setVisibility(View.GONE);
		((ListView) v.get(7)).setVisibility(View.VISIBLE);
		
		ChangePasswordAdapter = new ChangePasswordAdapter(context);
		((ListView) v.get(7)).setAdapter(ChangePasswordAdapter);
		
		((ListView) v.get(7)).setDivider(null);
		
		
		// The side padding is 3% of the screen's Y size; on a Y size of 1280 that is 38.4, cast
		// down to 38 pixels.
		double width = AppManager.screenSize.getScreenSizeY();
		int padding = (int) (width*0.03);
		((ListView) v.get(7)).setPadding(padding, 0, padding, 0);

	}
}
