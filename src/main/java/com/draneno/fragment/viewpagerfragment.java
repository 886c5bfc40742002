/*
 * Shows one image as a center-cropped page in a pager and opens the full-screen gesture viewer
 * when the page is tapped. getImage must run first; it stores the position, the image and the
 * whole list in the arguments, and onCreateView reads them back from there. On a click, the list
 * is placed in AppManager.POAO under a key made from the current time in milliseconds. Only that
 * key and the position go into the intent, so the viewer can find the list by key and open at the
 * tapped page.
 */
package com.draneno.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draneno.classfile.Image;
import com.draneno.classfile.PassOverActivityObject;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.ViewPagerGuestureViewActivity;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class viewpagerfragment extends Fragment{
	
	GestureImageView view;
	int position = 0;
	int position2 = 0;
	Image image;
	Context context;
	float initialscale = 0;
    ArrayList<Image> image_list;
	public viewpagerfragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
		// A fragment that Android rebuilds after a configuration change has only its arguments.
		context = getActivity();
		position = getArguments().getInt("position");
		image = getArguments().getParcelable("image");
		image_list = getArguments().getParcelableArrayList("list");
		RelativeLayout rl = new RelativeLayout(context);
		
        ImageView iv = AppManager.setImageView(context,0,0, 100, -1, ImageView.ScaleType.CENTER_CROP, rl);

		AppManager.imageloader.displayImage(AppManager.image_path+image.getImage(), iv, AppManager.options);
		
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("","viewpagerfragment.onClick");
				Intent intent = new Intent(context, ViewPagerGuestureViewActivity.class);
				// The click time in milliseconds, as text, is the key that links the stored list
				// to the "id" extra.
				String id = System.currentTimeMillis()+"";
				AppManager.POAO.add(new PassOverActivityObject(id,image_list));
				intent.putExtra("id", id);
				// The viewer opens at this index of the list, so the index must match the image's
				// place in image_list.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		
		return rl;
	}

	/**
	 * Must be called before the fragment is added; all but the context are kept in its arguments.
	 * position decides which page the viewer opens on.
	 */
	public void getImage(Image image , int position, Context context, ArrayList<Image> list) {
		this.position = position;
		this.image = image;
		// Only kept in the field; onCreateView replaces it with the hosting activity, which also
		// covers a rebuilt fragment.
		this.context = context;
		this.image_list = list;
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		arguments.putParcelable("image", image);
		arguments.putParcelableArrayList("list", list);
		setArguments(arguments);
	}
}
