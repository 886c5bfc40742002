/*
 * Supplies rows for the list shown inside MyBaseAdapter's list dialogs, one text row per string
 * with an 8-pixel margin above and below. It writes the inherited context and count fields, so
 * MyBaseAdapter's getCount returns the list size taken at construction.
 */
package com.draneno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.trillion.AppManager;

import java.util.ArrayList;

public class MessageDialogListViewAdapter extends MyBaseAdapter{
	ArrayList<String> content;
	public MessageDialogListViewAdapter(Context context,ArrayList<String> content) {
		this.context = context;
		this.content = content;
		count = content.size();
	}
	
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		RelativeLayout RelativeLayout = new RelativeLayout(context);
		TextView rate = AppManager.setTextView(context, 0.0, 0.0, -1.0, -2.0, 25, 17, RelativeLayout);
		rate.setText(content.get(position));
		RelativeLayout.LayoutParams RlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RlParams.setMargins(0, 8, 0, 8);
		rate.setLayoutParams(RlParams);
		return RelativeLayout;
	}

}
