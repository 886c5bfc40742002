/*
 * Lists message tags as a tappable menu, with a fixed first entry taken from the Latest_News
 * string and given the id "all", ahead of the supplied tags. Tapping a row reports that tag's id
 * and name to the callback, records it as the highlighted position and redraws, so only that row
 * shows red text.
 */
package com.draneno.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.classfile.MessageTag;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

public class MenuAdapter extends MyBaseAdapter  {
	
	int count=0;
	Context context;
	/**
	 * Starts at 0, so the first entry is highlighted before any tap.
	 */
	int hightposition=0;
	Callback Callback;
	ArrayList<MessageTag> message_tag_list= new ArrayList<MessageTag>();
	AlertDialog dialog;
	public interface Callback{
		void onCallBack(String strID, String strTag);
	}
	public MenuAdapter(Context context,ArrayList<MessageTag> tag_list) {
		this.context=context;
		message_tag_list.add(0,new MessageTag(context.getString(R.string.Latest_News), "all"));
		for(MessageTag tag:tag_list)
		{
			message_tag_list.add(tag);
		}
		// count is fixed here from the combined list of the first entry plus the supplied tags.
		count=message_tag_list.size();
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
			RelativeLayout RelativeLayout = new RelativeLayout(context);
			TextView tvMenu = AppManager.setTextView(context, 0.0, 0.0, -1.0, 6.0, 20, 19, RelativeLayout);
			tvMenu.setText(message_tag_list.get(position).message_tag);
			RelativeLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Without a callback the tap is ignored and the highlight does not move.
					if(Callback!=null)
					{
						Callback.onCallBack(message_tag_list.get(position).message_tag_id, message_tag_list.get(position).message_tag);
						hightposition=position;
						MenuAdapter.this.notifyDataSetChanged();
					}
				}});
			if(hightposition==position)
			{
				tvMenu.setTextColor(Color.RED);
			}
		return RelativeLayout;
	}
	
	public void setCallBack(Callback callback)
	{
		this.Callback=callback;
	}
}
