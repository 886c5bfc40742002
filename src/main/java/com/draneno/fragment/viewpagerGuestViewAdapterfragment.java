/*
 * Shows one image in a zoomable gesture view, with its caption in white, as a page of a pager.
 * getImage must run before the fragment is added; it stores the image in the arguments, and
 * onCreateView reads it back from there. onCreateView loads the picture through the shared loader
 * from AppManager.image_path plus the image name, then adds the view to the Image_image container.
 * A touch listener compares the current scale with the first scale it recorded and switches paging
 * in the activity's static pager on or off, so swiping only works while the picture is near its
 * starting zoom.
 */
package com.draneno.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneno.classfile.Image;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;
import com.draneno.trillion.ViewPagerGuestureViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

public class viewpagerGuestViewAdapterfragment extends Fragment{
	
	GestureImageView view;
	Image image;
	/**
	 * Zero means no scale has been recorded yet; the first touch stores the view's scale at that
	 * moment as the baseline.
	 */
	float initialscale = 0;
	
	public viewpagerGuestViewAdapterfragment(){
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_image, container, false);
		// A fragment that Android rebuilds after a configuration change has only its arguments.
		image = getArguments().getParcelable("image");
		
		TextView caption = (TextView) rootView.findViewById(R.id.Activity_Image_Caption);
		caption.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view = new GestureImageView(getContext());
		
		ImageLoader.getInstance();
		AppManager.imageloader.displayImage(AppManager.image_path + image.getImage(), view , AppManager.options);
		caption.setText(image.caption);
		view.setLayoutParams(params);
		
		ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.Image_image);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("","MyViewPager.GestureImageView.onTouch");
				Log.i("","MyViewPager.view.getScale()="+view.getScale());
				if(initialscale == 0){
					initialscale = view.getScale();
				}
				// Paging is only allowed while the image is not noticeably zoomed in
				if(view.getScale() <= initialscale*1.3){
					ViewPagerGuestureViewActivity.viewpager.setPagingEnabled(true);
				}else{
					ViewPagerGuestureViewActivity.viewpager.setPagingEnabled(false);
				}
				// Returning false leaves the event unconsumed, so the gesture view still handles
				// pinch and drag itself.
				return false;
			}
			
		});
		viewGroup.addView(view);
		return rootView;
	}

	/**
	 * Must be called before the fragment is added; the image is kept in its arguments.
	 */
	public void getImage(Image image) {
		this.image = image;
		Bundle arguments = new Bundle();
		arguments.putParcelable("image", image);
		setArguments(arguments);
	}
}
