/*
 * Builds the account screen as a fixed list of rows. The rows are the user's picture, name and
 * staff group; a QR code made from the user id and the current time; four action labels; and the
 * app version. Each getView call creates a new RelativeLayout and picks its content by position.
 * Action rows open the edit-profile, change-password or member-management screens. The logout row
 * asks for confirmation, then clears stored user data, restarts at the loading screen and ends the
 * process.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneno.classfile.StaffType;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.ChangePasswordActivity;
import com.draneno.trillion.EditProfileActivity;
import com.draneno.trillion.LoadingActivity;
import com.draneno.trillion.ManageVentureMember;
import com.draneno.trillion.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

public class MyAccountAdapter extends MyBaseAdapter {
	public interface Callback{
		public void onCallBack(String ItemID);
	}
	Context context;
	/**
	 * There are seven rows: position 0 is the profile, 1 the QR code, 2 to 5 the entries of words,
	 * and 6 the version line, since 6 - 2 equals words.length, which is 4.
	 */
	int count = 7;
	Callback Callback;
	AlertDialog dialog;
	double margin = 0;
	/**
	 * Order matters, because the click handler matches a tapped label against words[0] to words[3]
	 * to choose its action.
	 */
	int[] words = {R.string.Edit_Profile, R.string.Change_Password, R.string.Manage_User, R.string.Logout};
	public MyAccountAdapter(Context context) {
		this.context = context;
		// This is the base unit for sizes in this adapter, 2% of screen height. For example, a
		// height of 1920 gives 38.4, so margin*7.5 is 288.
		margin = AppManager.screenSize.getScreenSizeY()*0.02;
	}
	@Override
	public int getCount() {
		return count;
	}
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		RelativeLayout RelativeLayout = new RelativeLayout(context);
		if (position == 0) {
			ImageView Icon = AppManager.setImageView(context,
					0, 0, margin*7.5, margin*7.5, margin, margin, margin, margin, ImageView.ScaleType.CENTER_CROP, RelativeLayout);
			Log.i("", "MyAccountAdapter.profile_pic="+AppManager.user.profile_pic);
			AppManager.imageloader.displayImage(AppManager.image_path+AppManager.user.profile_pic, Icon, AppManager.options);
			
			// The border drawable uses the same position and size as the picture and is added
			// after it, so it is drawn on top as a frame.
			ImageView Border = AppManager.setImageView(context,
					0, 0, margin*7.5, margin*7.5, margin, margin, margin, margin, ImageView.ScaleType.FIT_CENTER, RelativeLayout);
			Border.setImageResource(R.drawable.round_image_border);
			
			TextView Name = AppManager.setTextView(context, margin*950/AppManager.screenSize.getScreenSizeX(), margin*100/AppManager.screenSize.getScreenSizeY(), 100-margin*1050/AppManager.screenSize.getScreenSizeX(), (margin*375/AppManager.screenSize.getScreenSizeY()), 25, 83, RelativeLayout);
			Name.setText(AppManager.user.display_name);
			
			TextView Group = AppManager.setTextView(context, margin*950/AppManager.screenSize.getScreenSizeX(), margin*450/AppManager.screenSize.getScreenSizeY(), 100-margin*1050/AppManager.screenSize.getScreenSizeX(), ViewGroup.LayoutParams.WRAP_CONTENT, 18, 83, RelativeLayout);
			// Every staff type whose id matches sets the text, so with duplicate ids the last
			// match wins; with no match the group line stays empty.
			for (StaffType staff : AppManager.staff_type_list) {
				if (staff.staff_type_id.equals(AppManager.user.staff_type_id)) {
					Group.setText(staff.staff_type_name);
				}
			}
		}else if (position == 1) {
			QRCodeWriter writer = new QRCodeWriter();
			// The payload is the user id, a comma and the Unix time in whole seconds, so the code
			// changes whenever the row is rebuilt.
			String str = AppManager.user.user_info_id+","+System.currentTimeMillis()/1000;
			// If encryption throws, the exception is swallowed and the plain payload is encoded
			// instead.
			try {
				str = AppManager.aes.encrypt(str.getBytes("UTF-8"));
			} catch (InvocationTargetException|UnsupportedEncodingException e) {

			}
			try {
				// The matrix is requested at 256 by 256. The loops copy each cell to one bitmap
				// pixel, black where set and white elsewhere.
				BitMatrix bitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, 256, 256);
				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
					}
				}
				ImageView Icon = AppManager.setImageView(context,
						0, 0, -1, AppManager.screenSize.getScreenSizeY()*0.3, 0, 0, 0, 0, ImageView.ScaleType.FIT_CENTER, RelativeLayout);
				Icon.setImageBitmap(bmp);
				
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}else if (position-2 == words.length) {
			TextView app_ver = AppManager.setTextView(context, 0, 0, -1, -2, margin, margin, margin, margin, RelativeLayout);
			app_ver.setGravity(Gravity.RIGHT);
			app_ver.setTextSize(AppManager.textSize(16));
			app_ver.setText("V "+AppManager.AppsVersion);
		}else if (words[position-2] == R.string.Manage_User && !AppManager.user.membership_type_id.equals("1")){
			// Manage_User row stays empty unless membership type is 1
		}else {
			TextView text = AppManager.setTextView(context, 0, 0, -1, -2, margin, margin, margin, margin, RelativeLayout);
			text.setTextSize(AppManager.textSize(20));
			text.setText(words[position-2]);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					// The tapped TextView's text is compared with each localized label, in the
					// order of words, to choose the screen to open.
					if (tv.getText().toString().equals(context.getResources().getString(words[0]))) {
						Intent intent = new Intent(context, EditProfileActivity.class);
						context.startActivity(intent);
					}else if (tv.getText().toString().equals(context.getResources().getString(words[1]))) {
						Intent intent = new Intent(context, ChangePasswordActivity.class);
						context.startActivity(intent);
					}else if (tv.getText().toString().equals(context.getResources().getString(words[2]))) {
						Intent intent = new Intent(context, ManageVentureMember.class);
						context.startActivity(intent);
					}else if (tv.getText().toString().equals(context.getResources().getString(words[3]))) {
						// This four-argument call resolves to MyBaseAdapter's overload, which
						// shows a title bar and a message and stores the dialog in that class's
						// dialog field. It does not call the three-argument method below.
						MessageDialogWithYesNo(context, context.getResources().getString(R.string.Logout), context.getResources().getString(R.string.Do_you_want_to_logout),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppManager.clearinfo();
										Intent intent = new Intent(context, LoadingActivity.class);
										// NEW_TASK with CLEAR_TASK removes the existing activities
										// so the loading screen starts a fresh task; System.exit
										// then ends the process.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										context.startActivity(intent);
										System.exit(0);
										
									}
						});
					}
				}
			});
		}
		
		return RelativeLayout;
	}
	
	/**
	 * Shows a confirm/cancel dialog whose only text is the title, padded with blank lines.
	 * runOnUiThread runs the work at once when called on the UI thread, so dialogs[0] holds the
	 * dialog on return; from another thread the work is posted and null is returned. The
	 * one-element array lets the Runnable assign a result through an effectively final reference.
	 */
	public AlertDialog MessageDialogWithYesNo(Context context4,
			String title, final DialogInterface.OnClickListener ConfirmListener) {
		final Context context = context4;
		final String s = title;
		
		final AlertDialog[] dialogs = new AlertDialog[1];
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TextView title = new TextView(context);
				title.setText("\n"+s+"\n");
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.BLACK);
				title.setBackgroundColor(Color.WHITE);
				title.setTextSize(AppManager.textSize(25));
				
				AlertDialog.Builder builder =
						new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
						.setView(title)
						.setPositiveButton(R.string.confirm, ConfirmListener)
						.setNegativeButton(R.string.cancel, null)
						.setCancelable(false);
				dialogs[0] = builder.create();
				dialogs[0].show();
				// Buttons exist only after show, so their text size is set afterwards.
				dialogs[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(22));
				dialogs[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(22));
			}
		});
		return dialogs[0];
	}
	
	public void setCallBack(Callback callback) {
		Callback = callback;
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
