/*
 * Shows a swipeable pager of images. The caller passes an id and a start position in the intent
 * extras. The image list stored under that id in AppManager is handed to
 * ViewPagerGuestureViewAdapter, together with the context and position, and the pager opens at
 * that position.
 */
package com.draneno.trillion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.draneno.adapter.ViewPagerGuestureViewAdapter;
import com.draneno.classfile.MyViewPager;

import java.util.ArrayList;

public class ViewPagerGuestureViewActivity extends FragmentActivity{

	public static MyViewPager viewpager;
	Context context;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		Bundle d=getIntent().getExtras();
		id=d.getString("id");
		int position=	d.getInt("position");
		// The list is looked up by id in shared storage rather than carried in the intent.
		ArrayList imagelist=(ArrayList) AppManager.getPOAO(id);

		ViewPagerGuestureViewAdapter adapter= new ViewPagerGuestureViewAdapter(getSupportFragmentManager());
		adapter.getContext(context);
		adapter.getImageList(imagelist);
		adapter.getPosition(position);
		setContentView(R.layout.viewpager);
		// The pager is kept in a static field, so other classes can reach it; each new instance of
		// this screen replaces it.
		viewpager = (MyViewPager)findViewById(R.id.viewpager);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(position);
	}	
	
	@Override
	public void onDestroy() {
		// Drops the image list stored under this id once this screen closes, so it lasts only as
		// long as the screen, rebuilt or not.
		if (isFinishing())
			AppManager.RemoveIdFromPOAO(id);
		super.onDestroy();
	}
}
