/*
 * Shows a list of text choices, one row per entry of text_list, each with the text over a thin
 * grey divider and an arrow image. Tapping a row puts that row's id, its text and the
 * constructor's type into an Intent. The hosting Activity then sets it as a RESULT_OK result and
 * finishes. id is read at the same position as text_list, so it must be at least as long.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

public class ChooseActivityAdapter extends MyBaseAdapter{
	
	Context context;
	int count = 0,margin_y =0;
	double margin_y_percentage = 0;
	ArrayList<String> text_list = new ArrayList<String>(),id = new ArrayList<String>();
	AlertDialog dialog;
	String type="";
	public ChooseActivityAdapter(Context context,String type,ArrayList<String> text_list,ArrayList<String> id) {
		this.context = context;
		this.type = type;
		// count is taken once here, so the number of rows stays at the list's size at construction
		// even if the list later changes.
		count = text_list.size();
		margin_y = (int) (AppManager.screenSize.getScreenSizeX()*0.03);
		// margin_y is 3% of the screen width in pixels, restated as a percentage of the screen
		// height; e.g. width 1080 gives 32, and with height 1920 that is 3200 / 1920 ≈ 1.67.
		margin_y_percentage = (double)(margin_y*100)/AppManager.screenSize.getScreenSizeY();
		this.text_list = text_list;
		this.id = id;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout view = new RelativeLayout(context);	
		LinearLayout linearLayout = AppManager.setLinearLayout(context,7.5,0,85,LayoutParams.WRAP_CONTENT,LinearLayout.VERTICAL,view);
		
		TextView textView = AppManager.setTextView(context,0,0,(int) (AppManager.screenSize.getScreenSizeX()*0.89),LayoutParams.WRAP_CONTENT,0,margin_y,0,margin_y,18,Gravity.LEFT|Gravity.CENTER_VERTICAL,linearLayout);
		textView.setText(text_list.get(position));
		
		// A divider whose height is 0.2% of the screen height, coloured opaque grey below.
		TextView line = AppManager.setTextView(context,0,0,(int) (AppManager.screenSize.getScreenSizeX()*0.89),(int) (AppManager.screenSize.getScreenSizeY()*0.002),0,0,0,0,18,Gravity.LEFT|Gravity.BOTTOM,linearLayout);
		line.setBackgroundColor(0xffAAAAAA);
		
		ImageView arrow = AppManager.setImageView(context,90,0,4,LayoutParams.WRAP_CONTENT,ImageView.ScaleType.FIT_CENTER,view);
		arrow.setImageResource(R.drawable.message_arrow);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller reads the extras "id", "text" and "type" from the result Intent; the
				// type lets one caller tell apart lists opened for different purposes.
				Intent intent = new Intent();
				intent.putExtra("id",id.get(position));
				intent.putExtra("text",text_list.get(position));
				intent.putExtra("type",type);
				((Activity)context).setResult(Activity.RESULT_OK, intent);
				((Activity)context).finish();
			}
		});
		
		return view;
	}
}
