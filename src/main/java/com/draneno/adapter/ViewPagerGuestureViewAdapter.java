/*
 * Serves one fragment per image, handing each new fragment its Image through getImage, and reports
 * the list size as the page count. The list must be set with getImageList before the pager asks
 * for pages. Until then the empty default list yields no pages.
 */
package com.draneno.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draneno.classfile.Image;
import com.draneno.fragment.viewpagerGuestViewAdapterfragment;

import java.util.ArrayList;

/** One zoomable page (viewpagerGuestViewAdapterfragment) for each image of the list. */
public class ViewPagerGuestureViewAdapter extends FragmentStatePagerAdapter {
	Context context;
	ArrayList<Image> image_list = new ArrayList<Image>();
	int position;

	public ViewPagerGuestureViewAdapter(FragmentManager fm) {
		super(fm);
	}

	public void getContext(Context context) {
		this.context = context;
	}

	public void getImageList(ArrayList<Image> image_list) {
		this.image_list = image_list;
	}

	public void getPosition(int position) {
		this.position = position;
	}

	@Override
	public Fragment getItem(int i) {
		viewpagerGuestViewAdapterfragment fragment = new viewpagerGuestViewAdapterfragment();
		// A fresh fragment is built on every call; FragmentStatePagerAdapter itself decides which
		// created fragments to keep or destroy.
		fragment.getImage(image_list.get(i));
		return fragment;
	}

	@Override
	public int getCount() {
		return image_list.size();
	}
}
