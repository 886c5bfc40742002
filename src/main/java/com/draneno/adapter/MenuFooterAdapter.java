/*
 * Renders a footer menu list in which each label in the given string array becomes one row.
 * getView builds a fresh RelativeLayout per call. The row whose text equals the My_account
 * resource string gets an avatar image beside its label, and every other row gets a plain label.
 * Only that account row reacts to taps: it opens the login screen when no user id is stored, and
 * otherwise notifies the callback set through setMenuFooterAdapterCallback.
 */
package com.draneno.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.trillion.AppManager;
import com.draneno.trillion.LoginActivity;
import com.draneno.trillion.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MenuFooterAdapter extends MyBaseAdapter{
	public interface MenuFooterAdapterCallback{
		public void onMenuFooterAdapterCallback(String id, String info);
	}
	/**
	 * Declared again here, so these fields hide the MyBaseAdapter fields of the same names, and
	 * code inherited from MyBaseAdapter reads its own copies.
	 */
	Context context;
	int count = 0;
	MenuFooterAdapterCallback MenuFooterAdapterCallback;
	AlertDialog dialog;
	String[] strings;
	public MenuFooterAdapter(Context context,String[] strings) {
		this.context = context;
		this.strings = strings;
		// The row count is fixed at construction from the array length, so later changes to which
		// array is held are not seen by getCount.
		count = strings.length;
	}
	@Override
	public int getCount() {
		return count;
	}
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		RelativeLayout RelativeLayout = new RelativeLayout(context);
		
		TextView rate = null;
		// Rows are told apart by comparing the label with the localized My_account string, not by
		// position.
		if (strings[position].equals(context.getResources().getString(R.string.My_account))) {
			ImageView pic = AppManager.setImageView(context,
					0, 0, AppManager.screenSize.getScreenSizeY()*7.5/AppManager.screenSize.getScreenSizeX(), 7.5, ImageView.ScaleType.FIT_CENTER, RelativeLayout);
			// Padding is half a percent of screen width, truncated to an int. For example, 1080
			// pixels gives 5, and the label below gets twice that, 10.
			int padding = (int) (0.005*AppManager.screenSize.getScreenSizeX());
			pic.setPadding(padding, padding, padding, padding);
			// An avatar is loaded only when both a user id and a picture name are non-empty;
			// otherwise the bundled people icon is shown.
			if (!AppManager.user.user_info_id.equals("") && !AppManager.user.profile_pic.equals("")) {
				
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer((int) (AppManager.screenSize.getScreenSizeY()*3.75)))
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				AppManager.imageloader.displayImage(AppManager.image_path+AppManager.user.profile_pic, pic, displayImageOptions);

			}else {
				pic.setImageResource(R.drawable.people_icon);
			}
			rate = AppManager.setTextView(context, (AppManager.screenSize.getScreenSizeY()*9)/AppManager.screenSize.getScreenSizeX(), 0, 45, 7.5, 20,19, RelativeLayout);
			rate.setPadding(padding*2, 0, 0, 0);
		}else {
			rate = AppManager.setTextView(context, 0, 0, -1, 7.5, 20,19, RelativeLayout);
		}
		rate.setText(strings[position]);
		
		RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (strings[position].equals(context.getResources().getString(R.string.My_account))) {
					if (AppManager.user.user_info_id.equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else {
						// The callback is optional, so a logged-in tap with none registered does
						// nothing. Both arguments passed are empty strings.
						if (MenuFooterAdapterCallback != null) {
							MenuFooterAdapterCallback.onMenuFooterAdapterCallback("","");
						}
					}
				}
			}
		});
		return RelativeLayout;
	}
	public void setMenuFooterAdapterCallback(MenuFooterAdapterCallback menuFooterAdapterCallback) {
		MenuFooterAdapterCallback = menuFooterAdapterCallback;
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
