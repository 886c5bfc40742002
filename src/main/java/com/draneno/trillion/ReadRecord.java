/*
 * Lists read records for one item. onCreate takes an id from the extras, fetches the matching list
 * from AppManager.getPOAO and shows it through ReadRecordAdapter in the base layout's list view;
 * onDestroy removes that entry when the screen finishes.
 */
package com.draneno.trillion;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draneno.adapter.ReadRecordAdapter;
import com.draneno.classfile.read_record;

import java.util.ArrayList;

public class ReadRecord extends BaseActivity {


	Context context ;
	ArrayList<View> views;
	ArrayList<read_record> read_records;
	String id = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The base layout's views are indexed: 0 is the title, 7 is the list, and 1 and 6 are
		// image views hidden here.
		views = setBaselayout(context);
		((TextView) views.get(0)).setText(R.string.Read_Records);
		((ListView) views.get(7)).setVisibility(View.VISIBLE);
		((ImageView) views.get(1)).setVisibility(View.GONE);
		((ImageView) views.get(6)).setVisibility(View.GONE);
		context = this;

		id = getIntent().getExtras().getString("id");

		// The unchecked cast requires that the value stored under this id is a list of
		// read_record.
		read_records = (ArrayList<read_record>) AppManager.getPOAO(id);
		((ListView) views.get(7)).setAdapter(new ReadRecordAdapter(context, read_records));
	}
	@Override
	public void onDestroy(){
		// The entry is dropped when the screen closes, not when it is rebuilt, so the list lives
		// only as long as this screen.
		if (isFinishing())
			AppManager.RemoveIdFromPOAO(id);
		super.onDestroy();
	}


}
