/*
 * Builds a fixed 13-row edit form for a profile: the signed-in user's, copied from
 * AppManager.user, or another member's when built from a Member. getView creates each row afresh:
 * a photo with an Edit button, five labels, three text fields, a tappable staff title, an email
 * field, an Update button and a keyboard-height spacer. Text watchers copy each edit into the
 * *_text fields, so values outlive row rebuilding and are what Update sends. Update validates,
 * shows a progress dialog and posts the request; this adapter's own HTTP callbacks hide the
 * dialog, and success closes the host activity with RESULT_OK. The host pushes a new photo, staff
 * type or keyboard height in through updateProfilePic, updatestaffTypeId and setBottomBlock.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.api.GeneralAPI;
import com.draneno.api.HttpRequests;
import com.draneno.api.HttpServiceListener;
import com.draneno.classfile.Member;
import com.draneno.classfile.StaffType;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.ChooseActivity;
import com.draneno.trillion.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EditProfileAdapter extends MyBaseAdapter implements
		GeneralAPI.GeneralAPICallBack, HttpServiceListener.OnHttpErrorListener,
		HttpServiceListener.OnNetworkFailListener {
	/**
	 * Rows 0 to 12 as laid out in getView; an index with no branch there comes back as an empty
	 * layout.
	 */
	int count = 13;
	/**
	 * Base spacing unit in pixels, set in the constructors to 2% of screen height; a
	 * 1920-pixel-high screen gives 38.4, so the photo's 7.5 × margin size arguments come to 288.
	 */
	double margin = 0;
	EditText name, division_code, agent_code, email;
	TextView title;
	Context context;
	String staff_type_id;
	/**
	 * Height of spacer row 12, set by setBottomBlock; while it is 0 the spacer takes no height.
	 */
	int keypadHeight = 0;
	TextView update;
	ImageView Profile;
	/**
	 * Current field values; watchers overwrite them on each edit, and Update validates and sends
	 * these rather than reading the text views.
	 */
	String name_text, division_code_text, agent_code_text, email_text;
	AlertDialog dialog;
	Callback Callback;
	int REQUEST_CHOOSEACTIVITY = 111, REQUEST_CAMERA = 100,
			REQUEST_SELECT_MULTI = 200;
	String profile_pic;
	/**
	 * Local file paths of a newly picked photo, empty until updateProfilePic; only path[0] is
	 * displayed, but every entry is passed to the request.
	 */
	String[] path = {};
	/**
	 * True only through the Member constructor; it switches Update to editMemberInfo.php and adds
	 * affected_user_info_id to the request.
	 */
	boolean from_edit_member = false;
	String affected_user_info_id;

	/**
	 * Edits the signed-in user; each value is copied once from AppManager.user, so later
	 * reassignments of that object's fields are not seen here.
	 */
	public EditProfileAdapter(Context context) {
		this.context = context;
		margin = 0.02 * AppManager.screenSize.getScreenSizeY();
		staff_type_id = AppManager.user.staff_type_id;
		name_text = AppManager.user.display_name;
		division_code_text = AppManager.user.division_code;
		agent_code_text = AppManager.user.agent_code;
		email_text = AppManager.user.email;
		profile_pic = AppManager.user.profile_pic;
	}

	/**
	 * Edits another member; member.user_info_id is kept to name the edited member in the request
	 * when from_edit_member is true.
	 */
	public EditProfileAdapter(Context context, Member member, boolean from_edit_member) {
		this.from_edit_member = from_edit_member;
		this.context = context;
		margin = 0.02 * AppManager.screenSize.getScreenSizeY();
		affected_user_info_id = member.user_info_id;
		staff_type_id = member.staff_type_id;
		name_text = member.display_name;
		division_code_text = member.division_code;
		agent_code_text = member.agent_code;
		email_text = member.email;
		profile_pic = member.profile_pic;
	}


	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new layout is built on every call and convertView is ignored, so the view fields below
		// always refer to the most recently built row of each kind.
		RelativeLayout item = new RelativeLayout(context);
		if (position == 12) {
			// empty spacer row as tall as the on-screen keyboard
			TextView pass = new TextView(context);
			item.addView(pass);
			pass.setLayoutParams(new RelativeLayout.LayoutParams(0, keypadHeight));
		} else if (position == 0) {

			// With a 1080 × 1920 screen (margin 38.4), the horizontal argument is (1080 − 288 −
			// 115.2) / 2 = 338.4.
			Profile = AppManager.setImageView(context, 0, 0, 7.5 * margin,
					7.5 * margin, (AppManager.screenSize.getScreenSizeX()
							- 7.5 * margin - 3 * margin) / 2, 2 * margin,
					margin, margin, ScaleType.CENTER_CROP, item);
			Log.i("", "path.length=" + path.length);
			if (path.length > 0)
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AppManager.imageloader.displayImage(
								"file://" + path[0], Profile,
								AppManager.options);
					}
				});
			else
				AppManager.imageloader.displayImage(AppManager.image_path
						+ profile_pic, Profile, AppManager.options);
			// round border drawn over the profile picture
			AppManager
					.setImageView(context, 0, 0, 7.5 * margin, 7.5 * margin,
							(AppManager.screenSize.getScreenSizeX() - 7.5
									* margin - 3 * margin) / 2, 2 * margin,
							margin, margin, ScaleType.FIT_CENTER, item)
					.setImageResource(R.drawable.round_image_border);

			TextView edit = AppManager.setTextView(context, 0, 0,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					(AppManager.screenSize.getScreenSizeX() - 2.5f * margin)
							/ 2, 2 * margin, margin, margin, item);
			edit.setText(R.string.Edit);
			edit.setTextSize(AppManager.textSize(18));
			edit.setTextColor(Color.RED);
			edit.setBackgroundColor(0x88ffffff);
			edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Does nothing until setCallBack registers a host, and always passes an empty
					// string.
					if (Callback != null) {
						Callback.onCallBack("");
					}
				}

			});
		} else if (position == 1 || position == 3 || position == 5 || position == 7 || position == 9) {
			// Odd rows 1 to 9 are caption labels for the input row that follows each one.
			TextView catagory = AppManager.setTextView(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0,
					margin, 0, 0, item);
			catagory.setTextSize(AppManager.textSize(20));
			if (position == 1)
				catagory.setText(R.string.Name_c);
			else if (position == 3)
				catagory.setText(R.string.Division_Code_c);
			else if (position == 5)
				catagory.setText(R.string.Agent_Code_c);
			else if (position == 7)
				catagory.setText(R.string.Title_c);
			else if (position == 9)
				catagory.setText(R.string.Email_c);
		} else if (position == 2) {
			name = AppManager.setEditText(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 3,
					1 , item);
			name.setBackgroundResource(R.drawable.cornered_grey_border);
			name.setPadding((int) margin, (int) margin, (int) margin,
					(int) margin);
			name.setText(name_text);
			// Keeps name_text in step with the field so the typed value survives this row being
			// rebuilt; rows 4, 6 and 10 do the same for their fields.
			name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

					name_text = arg0.toString();
				}

			});
		} else if (position == 4) {

			division_code = AppManager.setEditText(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 3,
					1 , item);
			division_code
					.setBackgroundResource(R.drawable.cornered_grey_border);
			division_code.setPadding((int) margin, (int) margin, (int) margin,
					(int) margin);
			division_code.setText(division_code_text);
			division_code.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					division_code_text = arg0.toString();
				}

			});

		} else if (position == 6) {
			agent_code = AppManager.setEditText(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 3,
					1 , item);
			agent_code
					.setBackgroundResource(R.drawable.cornered_grey_border);
			agent_code.setPadding((int) margin, (int) margin, (int) margin,
					(int) margin);
			agent_code.setText(agent_code_text);
			agent_code.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					agent_code_text = arg0.toString();
				}

			});

		} else if (position == 8) {
			title = AppManager.setTextView(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					margin, margin, margin, margin, item);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(AppManager.textSize(20));
			// Looks up the display name for staff_type_id; with no match the title stays blank,
			// and the loop does not stop early, so a later entry with the same id wins.
			for (StaffType staff_type : AppManager.staff_type_list) {
				if (staff_type.staff_type_id.equals(staff_type_id)) {
					title.setText(staff_type.staff_type_name);
				}
			}
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The chosen staff type reaches this adapter only if the host passes it to
					// updatestaffTypeId after the REQUEST_CHOOSEACTIVITY result.
					Intent intent = new Intent(context, ChooseActivity.class);
					intent.putExtra("type", "registration");
					((Activity) context).startActivityForResult(intent,
							REQUEST_CHOOSEACTIVITY);
				}

			});
		} else if (position == 10) {
			email = AppManager.setEditText(context, 0, 0,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 3,
					InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, item);
			email.setBackgroundResource(R.drawable.cornered_grey_border);
			email.setPadding((int) margin, (int) margin, (int) margin,
					(int) margin);
			email.setText(email_text);
			email.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					email_text = arg0.toString();
				}

			});
		} else if (position == 11) {
			update = AppManager
					.setTextView(
							context,
							(int) (0.3 * AppManager.screenSize.getScreenSizeX() - 2.5f * margin),
							0,
							(int) (0.4 * AppManager.screenSize.getScreenSizeX()),
							LayoutParams.WRAP_CONTENT, margin, margin, margin,
							margin, item);
			update.setBackgroundColor(Color.RED);
			update.setTextColor(Color.WHITE);
			update.setGravity(Gravity.CENTER);
			update.setTextSize(AppManager.textSize(20));
			update.setPadding((int) margin, (int) margin, (int) margin,
					(int) margin);
			update.setText(R.string.Update);
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// All five values must be non-empty, checked through the stored strings; the
					// email format check then reads the email view directly.
					if (!name_text.equals("") && !division_code_text.equals("")
							&& !agent_code_text.equals("")
							&& !staff_type_id.equals("")
							&& !email_text.equals("")) {
						if (AppManager.checkEmail(email.getText().toString())) {

							ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

							list.add(new BasicNameValuePair("display_name",
									name_text));
							list.add(new BasicNameValuePair("division_code",
									division_code_text));
							list.add(new BasicNameValuePair("agent_code",
									agent_code_text));
							list.add(new BasicNameValuePair("staff_type_id",
									staff_type_id));
							list.add(new BasicNameValuePair("email", email_text));
							list.add(new BasicNameValuePair("profile_pic",
									profile_pic));
							// Every picked path goes into path_list for upload with the form
							// fields; with no new photo the list is empty and profile_pic still
							// holds the stored name.
							ArrayList<String> path_list = new ArrayList<String>();

							for (String path : path)
								path_list.add(path);

							// Called from the click on the UI thread, runOnUiThread in
							// showProgressBar runs its block at once, so dialog is set before the
							// request is posted and the callbacks can hide it.
							dialog = showProgressBar(context);
							// A member edit adds the target's id and uses editMemberInfo.php; the
							// own-profile edit uses editUserInfo.php with the same fields.
							if (from_edit_member){
								list.add(new BasicNameValuePair("affected_user_info_id",
										affected_user_info_id));
								requestGeneralAPI(context, list,
									"editMemberInfo.php", path_list);
							}
							else
								requestGeneralAPI(context, list,
									"editUserInfo.php", path_list);
						} else
							toast(context, context.getResources().getString(
									R.string.email_not_correct));
					} else
						toast(context, context.getResources().getString(
								R.string.please_fill_in_all_the_information));

				}

			});
		}

		return item;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCallBack(Callback Callback) {
		this.Callback = Callback;
	}

	/**
	 * Runs on the UI thread; the id is always stored, but the title text and list refresh happen
	 * only once row 8 has been built.
	 */
	public void updatestaffTypeId(final String staff_type_id_new,
			final String staff_type_name) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				staff_type_id = staff_type_id_new;
				if (title != null) {
					title.setText(staff_type_name);
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onHttpTimeout(String url, int connection_error_time) {
		hideProgressBar(dialog);
	}

	/**
	 * Reached on success only. getJSON takes the updated user from the reply. Any exception from
	 * getJSON is swallowed and the activity always closes with RESULT_OK.
	 */
	@Override
	public void onGeneralAPICallBack(String result, String apiName) {
		hideProgressBar(dialog);
		try {
			AppManager.getJSON(result);

		} catch (Exception e) {

		}
		((Activity) context).setResult(Activity.RESULT_OK);
		((Activity) context).finish();
	}

	@Override
	public boolean onError(String url, int error_code, String error_message) {
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onGeneralAPICallBack(String result, String apiName, Object classinfo) {

	}

	@Override
	public void onNoNetwork(String url) {
		hideProgressBar(dialog);
	}

	public void requestGeneralAPI(Context context,
			ArrayList<BasicNameValuePair> list, String path,
			ArrayList<String> path_list) {
		// Registers this adapter for success, HTTP error and network failure, so its callbacks are
		// the ones that dismiss the dialog.
		final GeneralAPI GeneralAPI = new GeneralAPI(context, list, path);
		GeneralAPI.setProfiePic(path_list);
		GeneralAPI.setGeneralAPICallBack(this);
		GeneralAPI.setOnHttpErrorListener(this);
		GeneralAPI.setOnNetworkFailListener(this);
		// new Handler() binds to the calling thread's looper; posting defers the request until the
		// current message, such as the click, has finished.
		new Handler().post(new Runnable() {
			public void run() {
				HttpRequests.Requests.makeRequest(GeneralAPI);
			}
		});
	}

	public void toast(final Context context, final String sentence) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, sentence, Toast.LENGTH_LONG).show();
			}
		});

	}

	public AlertDialog showProgressBar(final Context context) {
		// A one-element array lets the UI-thread block hand the dialog back to this method.
		final AlertDialog[] dialog = new AlertDialog[1];
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout tableLayout = new LinearLayout(context);
				((Activity) context).getLayoutInflater().inflate(
						R.layout.progressbar, tableLayout);
				tableLayout.setBackgroundColor(Color.WHITE);

				TextView textView1 = (TextView) tableLayout
						.findViewById(R.id.textView1);
				textView1.setText(context.getResources().getString(
						R.string.Loading));
				textView1.setTextSize(AppManager.textSize(30));
				textView1.setTextColor(Color.BLACK);
				ProgressBar progressBar1 = (ProgressBar) tableLayout
						.findViewById(R.id.progressBar1);
				// The spinner is a square of 35 × textratio × density pixels; textratio 1 and
				// density 3 give 105.
				progressBar1.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (35.0 * AppManager.textratio * AppManager.screenSize
								.getdensity()),
						(int) (35.0 * AppManager.textratio * AppManager.screenSize
								.getdensity())));
				AlertDialog.Builder builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_HOLO_LIGHT);
				// Cancelable, so the user can dismiss it with back before the reply arrives.
				builder.setView(tableLayout).setCancelable(true);
				dialog[0] = builder.create();
				dialog[0].show();
			}
		});

		return dialog[0];
	}

	public void hideProgressBar(final AlertDialog dialog) {
		// A null or already closed dialog is ignored, and any exception from posting is swallowed.
		try {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * Host hook for the Edit button over the photo.
	 */
	public static interface Callback {
		void onCallBack(String path);
	}

	/**
	 * Stores the picked paths, sets profile_pic to "new" so that value is sent in place of the old
	 * name, and refreshes so row 0 shows path[0].
	 */
	public void updateProfilePic(String[] path) {
		this.path = path;
		profile_pic = "new";
		int i = path.length;
		notifyDataSetChanged();
	}

	/**
	 * Does not refresh the list; the new height applies the next time row 12 is built.
	 */
	public void setBottomBlock(int keypadHeight) {
		this.keypadHeight = keypadHeight;
	}
}
