/*
 * Base adapter for the app's lists, plus helpers that show toasts and dialogs. Subclasses set
 * count to fix the row count. The dialog helpers keep the dialog they last created in the shared
 * dialog field, so hideProgressBar can dismiss it. Every helper casts a Context to Activity and
 * does its work through runOnUiThread, so the Context must be an Activity or the cast fails. The
 * list dialogs read the context field, which must be set before they are called.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

public class MyBaseAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * getCount returns this value as is; subclasses assign it in their constructors.
	 */
	int count = 0;
	/**
	 * Holds only the most recent dialog. Opening another replaces the reference without closing
	 * the earlier one.
	 */
	AlertDialog dialog;
	
	public MyBaseAdapter() {
		
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public void toast(final String s, final Context context){
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Dismisses the last stored dialog if it exists and is still showing; a null or already closed
	 * dialog is ignored.
	 */
	public void hideProgressBar(){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The layout stacks a colored title bar above a centered black-on-white message. The dialog
	 * can't be closed by back or outside taps, so the user must choose; cancel has no listener and
	 * only closes it.
	 */
	public void MessageDialogWithYesNo(final Context context,
			final String title, final String content, final DialogInterface.OnClickListener ConfirmListener) {
		
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LinearLayout dialogView = new LinearLayout(context);
				dialogView.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				TextView title_bar = new TextView(context);
				TextView message_view = new TextView(context);
				title_bar.setTextSize(AppManager.textSize(22));
				title_bar.setBackgroundColor(context.getResources().getColor(R.color.title_bar));
				message_view.setLayoutParams(layout_params);
				dialogView.addView(title_bar);
				dialogView.addView(message_view);
				
				message_view.setText(content);
				message_view.setGravity(Gravity.CENTER);
				message_view.setTextColor(Color.BLACK);
				message_view.setBackgroundColor(Color.WHITE);
				message_view.setTextSize(AppManager.textSize(22));
				title_bar.setText(title);
				title_bar.setGravity(Gravity.LEFT);
				title_bar.setTextColor(Color.WHITE);
				message_view.setPadding(10, 10, 10, 10);
				title_bar.setPadding(10, 10, 10, 10);
				title_bar.setLayoutParams(layout_params);
				AlertDialog.Builder builder =
						new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
						.setView(dialogView)
						.setPositiveButton(R.string.confirm, ConfirmListener)
						.setNegativeButton(R.string.cancel, null)
						.setCancelable(false);
				dialog = builder.create();
				dialog.show();
				
				// Buttons exist only after show, so sizing must follow it. Here the size is
				// textratio times 20 rather than a textSize value.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize((float) (AppManager.textratio*20));
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize((float) (AppManager.textratio*20));
			}
		});
	}
	
	/**
	 * Lists each string as a row through MessageDialogListViewAdapter. The item listener receives
	 * the tapped position, and the dialog stays open unless that listener closes it.
	 */
	public void MessageDialogListView(final String s, final AdapterView.OnItemClickListener itemclick, final ArrayList<String> content) {
		((Activity) context).runOnUiThread(new Runnable() {
	
			@Override
			public void run() {
				RelativeLayout list = new RelativeLayout(context);
				
				ListView listview = new ListView(context);
				listview.setAdapter(new MessageDialogListViewAdapter(context,
						content));
				listview.setOnItemClickListener(itemclick);
				list.addView(listview);
				
				AlertDialog.Builder builder = 
						new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
						.setView(list)
						.setTitle(s);
				dialog = builder.create();
				dialog.show();
			}
		});
		
	}

	/**
	 * Works like MessageDialogListView, but the dialog has no title.
	 */
	public void MessageDialogListViewWithNoTitle(final AdapterView.OnItemClickListener itemclick, final ArrayList<String> content) {
		((Activity) context).runOnUiThread(new Runnable() {
	
			@Override
			public void run() {
				RelativeLayout list = new RelativeLayout(context);
				
				ListView listview = new ListView(context);
				listview.setAdapter(new MessageDialogListViewAdapter(context,
						content));
				listview.setOnItemClickListener(itemclick);
				list.addView(listview);
				
				AlertDialog.Builder builder = 
						new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
						.setView(list);
				dialog = builder.create();
				dialog.show();
			}
		});
		
	}
	
}
