/*
 * Shows read records as a list with one header row on top. Position 0 draws the Name and Number
 * column titles. Each later position shows one record inflated from the response_rate layout, with
 * its picture, display name, staff type and read count. Pictures come from the image loader, which
 * uses the bundled people icon when a record has no picture name.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.classfile.read_record;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

public class ReadRecordAdapter extends BaseAdapter {
	Context context;
	ArrayList<read_record> read_records;
	int count = 0;
	public ReadRecordAdapter(Context context, ArrayList<read_record> read_records) {
		this.context = context;
		this.read_records = read_records;
		// There is one extra row for the header. For example, 3 records give 4 rows, and position
		// 2 shows read_records.get(1).
		count = read_records.size() + 1;
	}
	@Override
	public int getCount() {
		return count;
	}
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		RelativeLayout RelativeLayout = new RelativeLayout(context);
		
		if (position == 0) {
			
			// Header widths and offsets are fractions of screen width, cast to whole pixels.
			TextView text = AppManager.setTextView(context, 0, 0, 
					(int)(AppManager.screenSize.getScreenSizeX()*0.73), ViewGroup.LayoutParams.WRAP_CONTENT, 
					(int)(AppManager.screenSize.getScreenSizeX()*0.01), 
					(int)(AppManager.screenSize.getScreenSizeX()*0.01), 
					(int)(AppManager.screenSize.getScreenSizeX()*0.01), 0, RelativeLayout);
			text.setTextSize(AppManager.textSize(20));
			text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			text.setText(R.string.Name);
			
			text = AppManager.setTextView(context, 0, 0, 
					(int)(AppManager.screenSize.getScreenSizeX()*0.23), ViewGroup.LayoutParams.WRAP_CONTENT, 
					(int)(AppManager.screenSize.getScreenSizeX()*0.76), 
					(int)(AppManager.screenSize.getScreenSizeX()*0.01), 
					(int)(AppManager.screenSize.getScreenSizeX()*0.01), 0, RelativeLayout);
			text.setTextSize(AppManager.textSize(18));
			text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			text.setText(R.string.Number);
		}else {
			// Shifts past the header so that position indexes read_records.
			position -= 1;
			((Activity) context).getLayoutInflater().inflate(R.layout.response_rate, RelativeLayout);
			ImageView icon = (ImageView)RelativeLayout.findViewById(R.id.icon);
			TextView name = (TextView) RelativeLayout.findViewById(R.id.name);
			TextView type = (TextView) RelativeLayout.findViewById(R.id.type);
			// This local hides the count field only inside this branch.
			TextView count = (TextView) RelativeLayout.findViewById(R.id.count);
			
			name.setTextSize(20);
			count.setTextSize(20);
			type.setTextSize(18);
			name.setText(read_records.get(position).display_name);
			count.setText(read_records.get(position).readcount);
			type.setText(read_records.get(position).staff_type_name);

			// The picture is a square 8% of screen height; for example, 1920 gives 153 pixels per
			// side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int)(AppManager.screenSize.getScreenSizeY()*0.08),
					(int)(AppManager.screenSize.getScreenSizeY()*0.08));
			params.setMargins((int)(AppManager.screenSize.getScreenSizeY()*0.01),
					(int)(AppManager.screenSize.getScreenSizeY()*0.005), 
					(int)(AppManager.screenSize.getScreenSizeY()*0.005), 
					(int)(AppManager.screenSize.getScreenSizeY()*0.01));
			icon.setLayoutParams(params);
			
			if (read_records.get(position).profile_pic.equals("")) {
				AppManager.imageloader.displayImage("drawable://" + R.drawable.people_icon, icon, AppManager.options);
			}else {
				AppManager.imageloader.displayImage(AppManager.image_path+read_records.get(position).profile_pic, icon,  AppManager.options);
				
			}
		}
	
		return RelativeLayout;
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
}
