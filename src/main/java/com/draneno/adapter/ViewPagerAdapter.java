/*
 * Builds each page as a RelativeLayout holding one image, adds it in instantiateItem and removes
 * it in destroyItem. The layout doubles as the page key, so isViewFromObject compares by identity.
 * A tap puts the whole list into AppManager.POAO under a time-based id, not just the tapped image,
 * and starts the gallery with that id and the tapped position.
 */
package com.draneno.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draneno.classfile.Image;
import com.draneno.classfile.PassOverActivityObject;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.ViewPagerGuestureViewActivity;

import java.util.ArrayList;

/**
 * Pages of a message's images, loaded from AppManager.image_path. A tap opens the zoomable
 * gallery at that image.
 */
public class ViewPagerAdapter extends PagerAdapter {
	Context context;
	ArrayList<Image> image_list;

	public ViewPagerAdapter(Context context, ArrayList<Image> image_list) {
		this.context = context;
		this.image_list = image_list;
	}

	@Override
	public int getCount() {
		return image_list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RelativeLayout rl = new RelativeLayout(context);
		// Width 100 is the whole screen width, and height -1 is the LayoutParams fill-parent
		// value; the image sits at the layout's top left.
		ImageView iv = AppManager.setImageView(context, 0, 0, 100, -1, ImageView.ScaleType.CENTER_CROP, rl);
		AppManager.imageloader.displayImage(AppManager.image_path + image_list.get(position).getImage(), iv, AppManager.options);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewPagerGuestureViewActivity.class);
				// The id is the current time in milliseconds as text. Only this id travels in the
				// intent; the list itself stays in AppManager.POAO.
				String id = System.currentTimeMillis() + "";
				AppManager.POAO.add(new PassOverActivityObject(id, image_list));
				intent.putExtra("id", id);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		container.addView(rl);
		return rl;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
