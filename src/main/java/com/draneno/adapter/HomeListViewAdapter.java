/*
 * Shows a list of News messages, optionally narrowed to one message_tag_id, with rows built
 * entirely in code through AppManager's percentage-based view helpers. setList and setFilter
 * rebuild message_list and count and notify the list, and getView reads message_list by position.
 * Tapping a row stores that News in AppManager.POAO under a timestamp key and opens
 * MessageDetailActivity with the key as its "id" extra.
 */
package com.draneno.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.classfile.News;
import com.draneno.classfile.PassOverActivityObject;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.MessageDetailActivity;
import com.draneno.trillion.R;

import java.util.ArrayList;

public class HomeListViewAdapter extends MyBaseAdapter {

	int count = 0;
	ArrayList<News> message_list;
	Context context;
	double iv_margin_y_percentage = 0;
	double iv_y_percentage = 0;
	String message_tag_id = "all";
	ArrayList<News> all_message_list;

	AlertDialog dialog;

	public HomeListViewAdapter(Context context, ArrayList<News> message_list) {
		super();
		this.context = context;
		this.all_message_list = message_list;

		setFilter(message_tag_id);

		// Rescales 24 units of screen width into units of screen height: on 1080x1920,
		// 1080*24/1920 = 13.5; the margin below works the same way with 3, giving 1.6875.
		iv_y_percentage = (double) (AppManager.screenSize
				.getScreenSizeX() * 24)
				/ AppManager.screenSize.getScreenSizeY();
		iv_margin_y_percentage = (double) (AppManager.screenSize
				.getScreenSizeX() * 3)
				/ AppManager.screenSize.getScreenSizeY();
	}

	public void setList(ArrayList<News> message_list) {
		this.all_message_list = message_list;

		setFilter(message_tag_id);
	}

	public void setFilter(String message_tag_id) {

		this.message_tag_id = message_tag_id;

		message_list = new ArrayList<News>();

		// With "all", message_list becomes the same list object as all_message_list, so later
		// edits to it reach getView, but count keeps the size taken here until setList or
		// setFilter runs again. Any other tag copies the matching items into a fresh list, and no
		// match gives count 0.
		if (message_tag_id.equals("all")) {
			message_list = all_message_list;
			count = message_list.size();
		} else {
			for (News news : all_message_list) {
				if (news.message_tag_id.equals(message_tag_id))
					message_list.add(news);
			}

			count = message_list.size();

			Log.i("", "setFilter.message_tag_id=" + message_tag_id);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RelativeLayout rellayout_back_ground = new RelativeLayout(context);

		// Row height is the icon height plus a margin above and below, e.g. 13.5 + 2 * 1.6875 =
		// 16.875 on 1080x1920.
		RelativeLayout rellayout_item = AppManager.setRelativeLayout(context, 0, 0, 100,
				iv_y_percentage + (iv_margin_y_percentage * 2),
				rellayout_back_ground);

		ImageView icon = AppManager.setImageView(context, 1 + 4.5,
				iv_margin_y_percentage, 24, iv_y_percentage, ImageView.ScaleType.CENTER_CROP,
				rellayout_item);

		// The first image, if any, becomes the icon; messages without images get the default
		// people icon.
		if (message_list.get(position).images.size() > 0) {

			AppManager.imageloader.displayImage(
					AppManager.image_path
							+ message_list.get(position).images.get(0).image,
					icon, AppManager.options);
		} else {
			icon.setImageResource(com.draneno.trillion.R.drawable.people_icon);
		}

		TextView name = AppManager.setTextView(context, 32, 0, 55,
				(iv_y_percentage + (iv_margin_y_percentage * 2)) * 0.55,
				22, Gravity.BOTTOM | Gravity.LEFT, rellayout_item);

		name.setMaxLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);

		name.setText(message_list.get(position).title);
		
		TextView department = AppManager.setTextView(context, 32,
				(iv_y_percentage + (iv_margin_y_percentage * 2)) * 0.55,
				50,
				iv_y_percentage * 0.45,
				18, Gravity.TOP | Gravity.LEFT, rellayout_item);

		// create_date is set as a hint, so it shows in the hint colour while the text stays empty.
		department.setHint(message_list.get(position).create_date);

		// A 0.2-high grey strip placed at the bottom edge of the row acts as a divider.
		TextView line = AppManager.setTextView(context, 1 + 4.5,
				(iv_y_percentage + (iv_margin_y_percentage * 2)) - 0.2, 89, 0.2,
				22, Gravity.BOTTOM | Gravity.LEFT, rellayout_item);

		line.setBackgroundColor(0xffaaaaaa);

		ImageView arrow = AppManager.setImageView(context, 90,
				iv_margin_y_percentage, 4, iv_y_percentage,
				ImageView.ScaleType.FIT_CENTER, rellayout_item);

		arrow.setImageResource(com.draneno.trillion.R.drawable.message_arrow);

		rellayout_back_ground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent MessageDetailIntent = new Intent(context,
						MessageDetailActivity.class);

				// The timestamp key ties this Intent to the POAO entry; the Intent itself carries
				// only the key.
				String random_id = System.currentTimeMillis() + "";
				AppManager.POAO.add(new PassOverActivityObject(random_id,
						message_list.get(position)));
				MessageDetailIntent.putExtra("id", random_id);

				context.startActivity(MessageDetailIntent);
			}
		});

		return rellayout_back_ground;
	}
}
