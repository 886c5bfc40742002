/*
 * Offers a pick list whose contents depend on the "type" extra: groups for "send_to", message tags
 * for "type" and staff types for "registration". Labels and ids are copied from the matching
 * AppManager list into two parallel lists, so they share each index. Both lists go to
 * ChooseActivityAdapter together with the type. Any other type leaves the title unset and the list
 * empty.
 */
package com.draneno.trillion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draneno.adapter.ChooseActivityAdapter;

import java.util.ArrayList;

public class ChooseActivity extends BaseActivity {

	String type = "";
	/**
	 * Parallel to id: entry i is the label shown for id i.
	 */
	ArrayList<String> text = new ArrayList<String>();
	ArrayList<String> id = new ArrayList<String>();
	Context context;  
	ArrayList<View>v;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An extras bundle is required here; a missing "type" key falls back to an empty type.
		type = getIntent().getExtras().getString("type","");
		v = setBaselayout(context);
		((ListView) v.get(7)).setDivider(null);
		if(type.equals("send_to")){
			((TextView) v.get(0)).setText(R.string.send_to);	
			for(int i=0;i<AppManager.group_list.size();i++){
				text.add(AppManager.group_list.get(i).group_name);
				id.add(AppManager.group_list.get(i).group_id);  
			}
		}else if(type.equals("type")){   
			((TextView) v.get(0)).setText(R.string.type);	
			for(int i=0;i<AppManager.message_tag_list.size();i++){
				text.add(AppManager.message_tag_list.get(i).message_tag);
				id.add(AppManager.message_tag_list.get(i).message_tag_id);  
			}
		}else if(type.equals("registration")){
			((TextView) v.get(0)).setText(R.string.Staff_type);	
			for(int i=0;i<AppManager.staff_type_list.size();i++){
				text.add(AppManager.staff_type_list.get(i).staff_type_name);
				id.add(AppManager.staff_type_list.get(i).staff_type_id);
			}
		}
		
		((ImageView) v.get(1)).setVisibility(View.GONE);
		((ImageView) v.get(6)).setVisibility(View.GONE);
		((ListView) v.get(7)).setVisibility(View.VISIBLE);
		((ListView) v.get(7)).setAdapter(new ChooseActivityAdapter(context,type,text, id));
	}
}
