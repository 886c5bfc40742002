/*
 * Base screen for the app's activities: it builds a shared screen, shows dialogs and toasts, and
 * sends HTTP requests. setBaselayout builds a white layout with a top bar, icon buttons, two
 * overlapping lists and a slide-in menu held in a ViewFlipper. It makes that layout the content
 * view and returns the views in a list, indexed by the int constants. The dialog helpers build
 * their views in code and hand the work to the UI thread through runOnUiThread. Most of them use
 * the static AppManager.homecontext instead of this activity. The requestGeneralAPI overloads
 * register this activity as the GeneralAPI result, HTTP-error and network-fail listener; its
 * callback methods are empty so subclasses can override them.
 */
package com.draneno.trillion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.draneno.adapter.MenuAdapter;
import com.draneno.adapter.MenuFooterAdapter;
import com.draneno.adapter.MessageDialogListViewAdapter;
import com.draneno.api.GeneralAPI;
import com.draneno.api.HttpRequests;
import com.draneno.api.HttpServiceListener;
import com.draneno.classfile.FileCaptionObject;
import com.draneno.classfile.MessageTag;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Activity base that subclasses extend to get the common screen, the dialog and toast helpers, and
 * the network callbacks; it extends YouTubeBaseActivity, so every subclass is also able to host a
 * YouTube player.
 */
@SuppressLint({ "ResourceAsColor", "ViewConstructor", "NewApi" })
public class BaseActivity extends YouTubeBaseActivity implements
		GeneralAPI.GeneralAPICallBack, HttpServiceListener.OnHttpErrorListener,
		HttpServiceListener.OnNetworkFailListener {
	// Slots in the list that setBaselayout returns; subclasses fetch views by these numbers, so
	// each value must match the position at which its view is added there.
	public static final int top_bar = 0;
	public static final int menu = 1;
	public static final int menu_listView = 2;
	public static final int menu_footer = 3;
	public static final int footer = 4;
	public static final int main_view = 5;
	public static final int compose = 6;
	public static final int listview = 7;
	public static final int edit = 8;
	public static final int edit_image = 9;
	// One-element holder for whether the side menu is open; it is an array because the anonymous
	// click listener can change an element but cannot reassign a captured local. setBaselayout
	// replaces it on every call, so a second call starts again with the menu closed.
	public Boolean[] show;
	// Adapter for the menu footer list; it is public so subclasses can reach it, and it stays null
	// until setBaselayout has run.
	public MenuFooterAdapter MenuFooterAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before any content is set, and
		// setBaselayout is what sets the content, so subclasses must call super.onCreate before
		// building their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Builds the whole common screen from code, installs it with setContentView and returns its
	// ten key views in the order of the slot constants. Calling it again replaces the content, the
	// menu flag and the footer adapter with new ones.
	public ArrayList<View> setBaselayout(final Context c) {
		RelativeLayout basic_layout = new RelativeLayout(c);
		basic_layout.setBackgroundColor(Color.WHITE);

		// The top bar is added first; the RelativeLayout draws later children above earlier ones,
		// so the icons added after it appear on top of the bar.
		TextView top_bar = AppManager.setTextView(c, 0.0, 0.0, 100.0, 6.0, 20, 17, basic_layout);

		top_bar.setBackgroundColor(getResources().getColor(R.color.title_bar));
		top_bar.setTextColor(Color.WHITE);

		ImageView compose = AppManager.setImageView(c, 91.5, 0.0, 6.5, 6.0,
				ImageView.ScaleType.FIT_CENTER, basic_layout);
		compose.setImageResource(R.drawable.compose);

		// The Edit label and the more icon start hidden and sit over the same spot next to
		// compose; subclasses reveal them through slots edit and edit_image.
		TextView edit = AppManager.setTextView(c, 88.0, 0.0, 12.0, 6.0, 18, 17, basic_layout);
		edit.setText(R.string.Edit);
		edit.setTextColor(Color.WHITE);
		edit.setVisibility(View.GONE);

		ImageView more = AppManager.setImageView(c, 88.0, 0.0, 6.3, 6.0,
				ImageView.ScaleType.FIT_CENTER, basic_layout);
		more.setImageResource(R.drawable.more_btn);
		more.setVisibility(View.GONE);

		ImageView menu = AppManager.setImageView(c, 5.7, 0.0, 6.3, 6.0,
				ImageView.ScaleType.FIT_CENTER, basic_layout);
		menu.setImageResource(R.drawable.btn_menu);

		// The pull-to-refresh list is placed with the same 6 offset as the top bar's height, so it
		// begins where the bar ends; removing the divider on its inner ListView drops the lines
		// between rows.
		PullToRefreshListView listLayout = AppManager.setPullToRefreshListView(
				c, 0, 6, 100, 94, basic_layout);
		listLayout.getRefreshableView().setDivider(null);

		// A plain ListView covers the same area but starts INVISIBLE, so subclasses can choose
		// which list to show through slots main_view and listview.
		ListView listview = AppManager.setListView(c, 0, 6, 100, 94, basic_layout);
		listview.setVisibility(View.INVISIBLE);

		// The menu container is added after both lists, so it is drawn above them when the menu
		// opens.
		RelativeLayout flipperLayout = new RelativeLayout(c);
		basic_layout.addView(flipperLayout);

		// Sized from the screen height in pixels: with a height of 1920 it is 1824 px tall (0.95 ×
		// 1920) and placed at y = 115 (0.06 × 1920 = 115.2, truncated), below the top bar.
		flipperLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (AppManager.screenSize.getScreenSizeY() * (0.95))));
		flipperLayout.setY((int) (AppManager.screenSize.getScreenSizeY() * (0.06)));

		// The flipper, the menu list, the footer views and the click-catching layer are all looked
		// up inside this inflated layout, so those ids must exist in it.
		getLayoutInflater().inflate(R.layout.view_filpper, flipperLayout);
		final ViewFlipper viewFlipper = (ViewFlipper) flipperLayout.findViewById(R.id.viewFlipper);

		final ListView menu_lv = (ListView) flipperLayout.findViewById(R.id.menu_listView);

		final TextView invisible_layer = (TextView) flipperLayout.findViewById(R.id.menu_invisible_layer);

		final Animation l2r = AnimationUtils.loadAnimation(c, R.anim.your_boxes_l2r);
		final Animation r2l = AnimationUtils.loadAnimation(c, R.anim.your_boxes_r2l);
		// The menu starts closed; the flag and the flipper's displayed child have to change
		// together, and only the menu button's listener does that.
		show = new Boolean[] { false };
		invisible_layer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Consumes clicks so they do not reach the views underneath
			}
		});

		// Slides the side menu in or out
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the flipper fully opaque before every toggle, whatever alpha it was left
				// at.
				viewFlipper.setAlpha(1f);
				// When the menu is open, the out animation is set and the flag cleared to close
				// it; when it is closed, the in animation is set and the flag raised to open it.
				if (show[0] == true) {
					show[0] = false;
					viewFlipper.setOutAnimation(r2l);
				} else {
					show[0] = true;
					viewFlipper.setInAnimation(l2r);
				}
				// showNext moves the flipper to its next child, and the animation set just above
				// plays for the change.
				viewFlipper.showNext();
			}
		});

		// Starts ComposeActivity, using the context passed to setBaselayout as the source.
		compose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent composeIntent = new Intent(c, ComposeActivity.class);
				startActivity(composeIntent);
			}
		});
		// The menu rows come from the shared static AppManager.message_tag_list, so the menu shows
		// whatever that list holds when the adapter reads it.
		final ArrayList<MessageTag> menulist = AppManager.message_tag_list;

		final MenuAdapter ma = new MenuAdapter(c, menulist);

		menu_lv.setAdapter(ma);

		final ListView menu_footer = (ListView) flipperLayout.findViewById(R.id.menu_footer);

		TextView footer = (TextView) flipperLayout.findViewById(R.id.footer);

		// The footer list gets two rows, and its second row is the localised My_account text.
		String[] footer_array = new String[] { "", getResources().getString(R.string.My_account) };
		MenuFooterAdapter = new MenuFooterAdapter(c, footer_array);
		menu_footer.setAdapter(MenuFooterAdapter);
		footer.setText(R.string.TRILLION_AGENCY);
		// The footer text is set to opaque light grey (the ARGB literal 0xffaaaaaa).
		footer.setTextColor(0xffaaaaaa);

		// The screen is installed only after every view and listener is in place; this call
		// replaces any content set before.
		setContentView(basic_layout);

		// add(index, view) needs index ≤ size(). Each slot constant equals the list's size at the
		// moment it is added, so the calls must stay in ascending order; an out-of-order index
		// that is larger than the size throws IndexOutOfBoundsException.
		ArrayList<View> return_view = new ArrayList<View>();

		return_view.add(BaseActivity.top_bar, top_bar);
		return_view.add(BaseActivity.menu, menu);
		return_view.add(BaseActivity.menu_listView, menu_lv);
		return_view.add(BaseActivity.menu_footer, menu_footer);
		return_view.add(BaseActivity.footer, footer);
		return_view.add(BaseActivity.main_view, listLayout);
		return_view.add(BaseActivity.compose, compose);
		return_view.add(BaseActivity.listview, listview);
		return_view.add(BaseActivity.edit, edit);
		return_view.add(BaseActivity.edit_image, more);

		return return_view;
	}

	// Maps AppManager.crowd_index to an opaque ARGB colour: up to 40 gives green, 41 to 80 gives
	// yellow, and anything higher gives red. For example, 55 fails the first test and passes the
	// second, giving 0xffffff00.
	public int getColor() {
		if (AppManager.crowd_index <= 40) {
			return 0xff00ff00;
		} else if (AppManager.crowd_index <= 80) {
			return 0xffffff00;
		} else {
			return 0xffff0000;
		}
	}

	// Shows a white, cancelable "Loading" dialog with a spinner. runOnUiThread runs the block at
	// once only when called on the UI thread, so the returned dialog is set only for calls made
	// from that thread. From any other thread the block is queued and the method returns null
	// before the dialog exists.
	public AlertDialog showProgressBar(final Context c) {
		final AlertDialog[] mDialog = new AlertDialog[1];
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout mProgressBar = new LinearLayout(c);
				getLayoutInflater().inflate(R.layout.progressbar, mProgressBar);
				mProgressBar.setBackgroundColor(Color.WHITE);
				TextView tv = (TextView) mProgressBar.findViewById(R.id.textView1);
				tv.setText(getResources().getString(R.string.Loading));
				tv.setTextSize(AppManager.textSize(30));
				tv.setTextColor(Color.BLACK);
				ProgressBar x = (ProgressBar) mProgressBar.findViewById(R.id.progressBar1);
				// The spinner side is 35 × textratio × density pixels; with textratio 1.0 and
				// density 3.0 that gives 105 px square.
				x.setLayoutParams(new LinearLayout.LayoutParams(
						(int) ((35) * AppManager.textratio * AppManager.screenSize.getdensity()),
						(int) ((35) * AppManager.textratio * AppManager.screenSize.getdensity())));
				// setCancelable(true) lets the back key close this dialog without hideProgressBar
				// being called.
				mDialog[0] = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).setView(mProgressBar)
						.setCancelable(true).create();
				mDialog[0].show();
			}
		});
		return mDialog[0];
	}

	// Shows a non-cancelable dialog with a large spinner, a "Loading" label and a "downloading"
	// title, and returns the label so the caller can update its text. The views are inflated on
	// the calling thread and only styled and shown on the UI thread; the dialog itself is not
	// returned.
	public TextView showProgressBarWithTextView() {

		final AlertDialog[] mDialog = new AlertDialog[1];

		final LinearLayout progressbarwithtextview = new LinearLayout(AppManager.homecontext);
		getLayoutInflater().inflate(R.layout.progressbarwithtextview, progressbarwithtextview);
		progressbarwithtextview.setBackgroundColor(Color.WHITE);
		final TextView tv = (TextView) progressbarwithtextview.findViewById(R.id.textView1);
		final TextView tv1 = (TextView) progressbarwithtextview.findViewById(R.id.tvtitle);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				tv.setText(getResources().getString(R.string.Loading));
				tv.setTextSize(AppManager.textSize(30));
				tv.setTextColor(Color.BLACK);
				tv1.setBackgroundColor(Color.WHITE);
				tv1.setTextColor(Color.BLACK);
				tv1.setTextSize(AppManager.textSize(30));
				tv1.setText(" " + getResources().getString(R.string.downloading));
				ProgressBar x = (ProgressBar) progressbarwithtextview.findViewById(R.id.progressBar1);
				// The spinner side is 200 × textratio × density pixels, so it is far larger than
				// the one in showProgressBar; with textratio 1.0 and density 2.0 it is 400 px.
				x.setLayoutParams(new RelativeLayout.LayoutParams((int) ((200) * AppManager.textratio
						* AppManager.screenSize.getdensity()),
						(int) ((200) * AppManager.textratio * AppManager.screenSize.getdensity())));
				mDialog[0] = new AlertDialog.Builder(AppManager.homecontext, AlertDialog.THEME_HOLO_LIGHT)
						.setView(progressbarwithtextview).setCancelable(false).create();
				mDialog[0].show();

			}
		});

		return tv;

	}

	// Queues the dismissal on the UI thread; a null dialog or one that is already hidden is
	// ignored, so calling this twice is harmless. Any exception thrown while queueing is
	// swallowed.
	public void hideProgressBar(final AlertDialog mDialog) {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Shows a cancelable dialog with the content centred between two blank lines; tapping the text
	// closes it.
	public void Messagedialog(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog[] messagedialog = new AlertDialog[1];
				TextView tv = new TextView(AppManager.homecontext);

				tv.setText("\n" + content + "\n");
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(AppManager.textSize(25));
				tv.setBackgroundColor(Color.WHITE);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// messagedialog[0] is assigned before show(), so by the time a user can
						// tap the text the holder already refers to the dialog.
						messagedialog[0].dismiss();
					}
				});

				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(tv);
				messagedialog[0] = messdia.create();
				messagedialog[0].show();

			}

		});

	}

	// Same text dialog, but the back key and outside touches cannot close it, and taps on the text
	// go to theListener. The dialog is not returned, so only what theListener does can end it.
	public void Messagedialog(final String content, final View.OnClickListener theListener) {
		final AlertDialog[] messagedialog = new AlertDialog[1];
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView tv = new TextView(AppManager.homecontext);

				tv.setText("\n" + content + "\n");
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setOnClickListener(theListener);

				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(tv).setCancelable(false);
				messagedialog[0] = messdia.create();
				messagedialog[0].show();

			}

		});

	}

	// Same as the two-argument version, but the text view is built on the given context and uses a
	// fixed text size of 22; the dialog itself still uses AppManager.homecontext.
	@SuppressLint("NewApi")
	public void Messagedialog(final String content, final View.OnClickListener theListener, final Context c) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog[] messagedialog = new AlertDialog[1];
				TextView tv = new TextView(c);

				tv.setText("\n" + content + "\n");
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(22));
				tv.setOnClickListener(theListener);
				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(tv).setCancelable(false);
				messagedialog[0] = messdia.create();
				messagedialog[0].show();
			}
		});

	}

	// Shows left-aligned text inside a ScrollView so long descriptions can scroll. Back can close
	// it, and taps on the text go to theListener. The padding values are raw pixels.
	public void MessagedialogForLongDescription(final String content, final View.OnClickListener theListener) {
		final AlertDialog[] messagedialog = new AlertDialog[1];
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ScrollView sv = new ScrollView(AppManager.homecontext);
				sv.setPadding(20, 20, 20, 20);

				TextView tv = new TextView(AppManager.homecontext);

				tv.setText(content);
				tv.setGravity(Gravity.LEFT);
				tv.setTextColor(Color.BLACK);
				tv.setPadding(20, 20, 20, 20);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(22));

				tv.setOnClickListener(theListener);

				sv.addView(tv);
				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(sv).setCancelable(true);
				messagedialog[0] = messdia.create();
				messagedialog[0].show();

			}
		});
	}

	// Shows a dialog with a red title bar over a list of the given strings, with item taps going
	// to the listener. As with the other helpers, the returned dialog is set only when the call is
	// made on the UI thread, and that handle is what lets a caller close the dialog after a pick.
	public AlertDialog MessageDialogListView(final Context c, final String title,
			final AdapterView.OnItemClickListener onItemClickListener, final ArrayList<String> list) {

		final AlertDialog[] messagedialog = new AlertDialog[1];
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout linear = new LinearLayout(c);
				linear.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(c);
				// The title bar is 8% of the screen height; with a height of 1920 that is 153 px
				// (153.6, truncated).
				tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						(int) ((double) (AppManager.screenSize.getScreenSizeY()) * 0.08)));
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(Color.RED);
				tv.setText(title);
				tv.setTextSize(AppManager.textSize(25));
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				linear.addView(tv);

				ListView lv = new ListView(c);
				MessageDialogListViewAdapter ma = new MessageDialogListViewAdapter(c, list);
				lv.setAdapter(ma);
				lv.setOnItemClickListener(onItemClickListener);
				linear.addView(lv);

				AlertDialog.Builder messdia = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT)
						.setView(linear);
				messagedialog[0] = messdia.create();
				messagedialog[0].show();

			}
		});
		return messagedialog[0];
	}

	// Stacks seven caller-owned EditTexts with their hints under a title, then adds Confirm and
	// Cancel buttons. The caller keeps the fields and reads them in ok. Each field must have no
	// parent, because addView throws IllegalStateException otherwise, so the same field cannot sit
	// in two open dialogs. c must be an Activity, or the cast fails.
	public AlertDialog MessageDialogWithTextViewSevenEditTextYesNo(final Context c, final String title,
			final DialogInterface.OnClickListener ok, final EditText temp1, final EditText temp2, final EditText temp3,
			final EditText temp4, final EditText temp5, final EditText temp6, final EditText temp7,
			final String hint1, final String hint2, final String hint3, final String hint4, final String hint5,
			final String hint6, final String hint7) {

		final AlertDialog[] mDialog = new AlertDialog[1];

		((Activity) c).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout layout = new LinearLayout(c);
				layout.setOrientation(LinearLayout.VERTICAL);
				temp1.setHint(hint1);
				temp1.setGravity(Gravity.LEFT);
				temp1.setTextColor(Color.BLACK);
				temp1.setBackgroundColor(Color.WHITE);
				temp1.setTextSize(AppManager.textSize(18));
				temp1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp2.setHint(hint2);
				temp2.setGravity(Gravity.LEFT);
				temp2.setTextColor(Color.BLACK);
				temp2.setBackgroundColor(Color.WHITE);
				temp2.setTextSize(AppManager.textSize(18));
				temp2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp3.setHint(hint3);
				temp3.setGravity(Gravity.LEFT);
				temp3.setTextColor(Color.BLACK);
				temp3.setBackgroundColor(Color.WHITE);
				temp3.setTextSize(AppManager.textSize(18));
				temp3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp4.setHint(hint4);
				temp4.setGravity(Gravity.LEFT);
				temp4.setTextColor(Color.BLACK);
				temp4.setBackgroundColor(Color.WHITE);
				temp4.setTextSize(AppManager.textSize(18));
				temp4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp5.setHint(hint5);
				temp5.setGravity(Gravity.LEFT);
				temp5.setTextColor(Color.BLACK);
				temp5.setBackgroundColor(Color.WHITE);
				temp5.setTextSize(AppManager.textSize(18));
				temp5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp6.setHint(hint6);
				temp6.setGravity(Gravity.LEFT);
				temp6.setTextColor(Color.BLACK);
				temp6.setBackgroundColor(Color.WHITE);
				temp6.setTextSize(AppManager.textSize(18));
				temp6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp7.setHint(hint7);
				temp7.setGravity(Gravity.LEFT);
				temp7.setTextColor(Color.BLACK);
				temp7.setBackgroundColor(Color.WHITE);
				temp7.setTextSize(AppManager.textSize(18));
				temp7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// Only the fourth field is limited to numeric input.
				temp4.setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(temp1);
				layout.addView(temp2);
				layout.addView(temp3);
				layout.addView(temp4);
				layout.addView(temp5);
				layout.addView(temp6);
				layout.addView(temp7);

				// Confirm runs ok; Cancel has no listener, so it only closes the dialog. With
				// setCancelable(false), back and outside touches leave the dialog open.
				AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
						.setView(layout).setPositiveButton(R.string.confirm, ok)
						.setNegativeButton(R.string.cancel, null).setCancelable(false);
				mDialog[0] = builder.create();
				mDialog[0].show();
				// getButton returns the buttons only after show() has built them, so the button
				// text size is set after the dialog is shown.
				mDialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(20));
				mDialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(20));
			}

		});
		return mDialog[0];
	}

	// Ten-field version of the dialog above. It wraps the fields in a ScrollView so they can still
	// be reached on short screens, uses text size 20 for the fields and 18 for the buttons, and
	// limits only the fourth field to numeric input.
	public AlertDialog MessageDialogWithTextViewTenEditTextYesNo(final Context c, final String title,
			final DialogInterface.OnClickListener ok, final EditText temp1, final EditText temp2, final EditText temp3,
			final EditText temp4, final EditText temp5, final EditText temp6, final EditText temp7,
			final EditText temp8, final EditText temp9, final EditText temp10, final String hint1, final String hint2,
			final String hint3, final String hint4, final String hint5, final String hint6, final String hint7,
			final String hint8, final String hint9, final String hint10) {

		final AlertDialog[] mDialog = new AlertDialog[1];

		((Activity) c).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ScrollView scrollview = new ScrollView(c);
				final LinearLayout layout = new LinearLayout(c);
				layout.setOrientation(LinearLayout.VERTICAL);
				temp1.setHint(hint1);
				temp1.setGravity(Gravity.LEFT);
				temp1.setTextColor(Color.BLACK);
				temp1.setBackgroundColor(Color.WHITE);
				temp1.setTextSize(AppManager.textSize(20));
				temp1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp2.setHint(hint2);
				temp2.setGravity(Gravity.LEFT);
				temp2.setTextColor(Color.BLACK);
				temp2.setBackgroundColor(Color.WHITE);
				temp2.setTextSize(AppManager.textSize(20));
				temp2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp3.setHint(hint3);
				temp3.setGravity(Gravity.LEFT);
				temp3.setTextColor(Color.BLACK);
				temp3.setBackgroundColor(Color.WHITE);
				temp3.setTextSize(AppManager.textSize(20));
				temp3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp4.setHint(hint4);
				temp4.setGravity(Gravity.LEFT);
				temp4.setTextColor(Color.BLACK);
				temp4.setBackgroundColor(Color.WHITE);
				temp4.setTextSize(AppManager.textSize(20));
				temp4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				temp4.setInputType(InputType.TYPE_CLASS_NUMBER);

				temp5.setHint(hint5);
				temp5.setGravity(Gravity.LEFT);
				temp5.setTextColor(Color.BLACK);
				temp5.setBackgroundColor(Color.WHITE);
				temp5.setTextSize(AppManager.textSize(20));
				temp5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp6.setHint(hint6);
				temp6.setGravity(Gravity.LEFT);
				temp6.setTextColor(Color.BLACK);
				temp6.setBackgroundColor(Color.WHITE);
				temp6.setTextSize(AppManager.textSize(20));
				temp6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp7.setHint(hint7);
				temp7.setGravity(Gravity.LEFT);
				temp7.setTextColor(Color.BLACK);
				temp7.setBackgroundColor(Color.WHITE);
				temp7.setTextSize(AppManager.textSize(20));
				temp7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp8.setHint(hint8);
				temp8.setGravity(Gravity.LEFT);
				temp8.setTextColor(Color.BLACK);
				temp8.setBackgroundColor(Color.WHITE);
				temp8.setTextSize(AppManager.textSize(20));
				temp8.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp9.setHint(hint9);
				temp9.setGravity(Gravity.LEFT);
				temp9.setTextColor(Color.BLACK);
				temp9.setBackgroundColor(Color.WHITE);
				temp9.setTextSize(AppManager.textSize(20));
				temp9.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp10.setHint(hint10);
				temp10.setGravity(Gravity.LEFT);
				temp10.setTextColor(Color.BLACK);
				temp10.setBackgroundColor(Color.WHITE);
				temp10.setTextSize(AppManager.textSize(20));
				temp10.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				layout.addView(temp1);
				layout.addView(temp2);
				layout.addView(temp3);
				layout.addView(temp4);
				layout.addView(temp5);
				layout.addView(temp6);
				layout.addView(temp7);
				layout.addView(temp8);
				layout.addView(temp9);
				layout.addView(temp10);

				scrollview.addView(layout);
				AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
						.setView(scrollview).setPositiveButton(R.string.confirm, ok)
						.setNegativeButton(R.string.cancel, null).setCancelable(false);
				mDialog[0] = builder.create();
				mDialog[0].show();
				mDialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(18));
				mDialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(18));
			}
		});
		return mDialog[0];
	}

	// Two-field version with larger text (22); it has no scrolling and no numeric field.
	public AlertDialog MessageDialogWithTextViewTwoEditTextYesNo(final Context c, final String title,
			final DialogInterface.OnClickListener ok, final EditText temp1, final EditText temp2, final String hint1,
			final String hint2) {

		final AlertDialog[] mDialog = new AlertDialog[1];

		((Activity) c).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout layout = new LinearLayout(c);
				layout.setOrientation(LinearLayout.VERTICAL);
				temp1.setHint(hint1);
				temp1.setGravity(Gravity.LEFT);
				temp1.setTextColor(Color.BLACK);
				temp1.setBackgroundColor(Color.WHITE);
				temp1.setTextSize(AppManager.textSize(22));
				temp1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				temp2.setHint(hint2);
				temp2.setGravity(Gravity.LEFT);
				temp2.setTextColor(Color.BLACK);
				temp2.setBackgroundColor(Color.WHITE);
				temp2.setTextSize(AppManager.textSize(22));
				temp2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				layout.addView(temp1);
				layout.addView(temp2);
				AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
						.setView(layout).setPositiveButton(R.string.confirm, ok)
						.setNegativeButton(R.string.cancel, null).setCancelable(false);
				mDialog[0] = builder.create();
				mDialog[0].show();
				mDialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(20));
				mDialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(20));
			}

		});

		return mDialog[0];

	}

	// Shows a single caller-owned EditText under a title bar in the title_bar colour, with Confirm
	// and Cancel buttons. The dialog is built and shown directly on the calling thread, with no
	// runOnUiThread, so this helper must be called on the UI thread.
	public void MessageDialogWithEditTextYesNo(final String title, final DialogInterface.OnClickListener ok,
			final EditText layout) {

		final LinearLayout ll = new LinearLayout(AppManager.homecontext);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams temp123 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView tv = new TextView(AppManager.homecontext);
		ll.addView(tv);

		tv.setTextSize(AppManager.textSize(20));
		tv.setText(title);
		tv.setGravity(Gravity.LEFT);
		tv.setBackgroundColor(getResources().getColor(R.color.title_bar));
		tv.setTextColor(Color.WHITE);

		tv.setPadding(10, 10, 10, 10);
		tv.setLayoutParams(temp123);

		// The EditText is added as given, so it must not already belong to another parent; its
		// style is changed after it is added.
		ll.addView(layout);

		layout.setGravity(Gravity.LEFT);
		layout.setTextColor(Color.BLACK);
		layout.setTextSize(AppManager.textSize(20));
		layout.setPadding(20, 20, 20, 20);
		layout.setBackgroundResource(R.drawable.cornered_grey_border);

		AlertDialog messdia = new AlertDialog.Builder(AppManager.homecontext, AlertDialog.THEME_HOLO_LIGHT)
				.setView(ll).setPositiveButton(R.string.confirm, ok).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).create();
		messdia.show();
		messdia.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(20));
		messdia.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(20));
	}

	// Shows centred content with Confirm (which runs ok) and Cancel, and back cannot close it. c
	// must be an Activity, and the returned dialog is set only when the call runs on the UI
	// thread.
	public AlertDialog MessageDialogWithYesNo(final Context c, final String content,
			final DialogInterface.OnClickListener ok) {
		final AlertDialog[] mDialog = new AlertDialog[1];

		((Activity) c).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView tv = new TextView(c);

				tv.setText("\n" + content + "\n");
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(25));

				AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).setView(tv)
						.setPositiveButton(R.string.confirm, ok).setNegativeButton(R.string.cancel, null)
						.setCancelable(false);
				mDialog[0] = builder.create();
				mDialog[0].show();
				mDialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(22));
				mDialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(22));
			}

		});
		return mDialog[0];
	}

	// Shows a plain title above centred content, with one button whose label is yes_text and which
	// runs ok. The cancelable argument decides whether back can close it; no dialog is returned.
	public void MessageDialogWithYes(final String title, final String content, final String yes_text,
			final DialogInterface.OnClickListener ok, final boolean cancelable) {

		((Activity) AppManager.homecontext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout ll = new LinearLayout(AppManager.homecontext);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams temp123 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv = new TextView(AppManager.homecontext);
				TextView ttle = new TextView(AppManager.homecontext);
				ttle.setTextSize(AppManager.textSize(25));
				ll.addView(ttle);
				tv.setLayoutParams(temp123);
				ll.addView(tv);

				tv.setText(content);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(25));

				ttle.setText(title);
				ttle.setGravity(Gravity.LEFT);
				ttle.setTextColor(Color.BLACK);

				tv.setPadding(10, 10, 10, 10);
				ttle.setPadding(10, 10, 10, 10);
				ttle.setLayoutParams(temp123);

				AlertDialog messdia = new AlertDialog.Builder(AppManager.homecontext, AlertDialog.THEME_HOLO_LIGHT)
						.setView(ll).setPositiveButton(yes_text, ok).setCancelable(cancelable).create();
				messdia.show();
				messdia.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(22));
			}
		});
	}

	// Shows a black title bar above the content, with Confirm and Cancel. It returns the holder
	// array instead of the dialog, so a caller on any thread can read element 0 once the queued
	// block has run. The dialog is built on AppManager.homecontext, not on c.
	public AlertDialog[] MessageDialogWithTitleYesNo(final Context c, final String title, final String content,
			final DialogInterface.OnClickListener ok, final boolean cancelable) {
		final AlertDialog[] mDialog = new AlertDialog[1];

		((Activity) AppManager.homecontext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout ll = new LinearLayout(AppManager.homecontext);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams temp123 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv = new TextView(AppManager.homecontext);
				TextView ttle = new TextView(AppManager.homecontext);
				ttle.setTextSize(AppManager.textSize(25));
				ll.addView(ttle);
				tv.setLayoutParams(temp123);
				ll.addView(tv);

				tv.setText(content);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(22));

				ttle.setText(title);
				ttle.setGravity(Gravity.LEFT);
				ttle.setBackgroundColor(Color.BLACK);
				ttle.setTextColor(Color.WHITE);

				tv.setPadding(10, 10, 10, 10);
				ttle.setPadding(10, 10, 10, 10);
				ttle.setLayoutParams(temp123);

				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(ll).setPositiveButton(R.string.confirm, ok)
						.setNegativeButton(R.string.cancel, null).setCancelable(cancelable);
				mDialog[0] = messdia.create();
				mDialog[0].show();
				mDialog[0].getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(AppManager.textSize(22));
				mDialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(AppManager.textSize(22));
			}
		});

		return mDialog;
	}

	// Shows a titled message with no buttons. With cancelable false, only a dismiss through the
	// returned holder can close it.
	public AlertDialog[] MessageDialogWithTitle(final String title, final String content, final boolean cancelable) {
		final AlertDialog[] mDialog = new AlertDialog[1];
		((Activity) AppManager.homecontext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout ll = new LinearLayout(AppManager.homecontext);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams temp123 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv = new TextView(AppManager.homecontext);
				TextView ttle = new TextView(AppManager.homecontext);
				ttle.setTextSize(AppManager.textSize(25));
				ll.addView(ttle);
				tv.setLayoutParams(temp123);
				ll.addView(tv);

				tv.setText(content);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(22));

				ttle.setText(title);
				ttle.setGravity(Gravity.LEFT);
				ttle.setBackgroundColor(Color.BLACK);
				ttle.setTextColor(Color.WHITE);

				tv.setPadding(10, 10, 10, 10);
				ttle.setPadding(10, 10, 10, 10);
				ttle.setLayoutParams(temp123);

				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(ll).setCancelable(cancelable);
				mDialog[0] = messdia.create();
				mDialog[0].show();

			}

		});

		return mDialog;
	}

	// Same titled message, but taps on the content go to theListener, which can close the dialog
	// through the returned holder.
	public AlertDialog[] MessageDialogWithTitle(final String title, final String content, final boolean cancelable,
			final View.OnClickListener theListener) {
		final AlertDialog[] mDialog = new AlertDialog[1];
		((Activity) AppManager.homecontext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final LinearLayout ll = new LinearLayout(AppManager.homecontext);
				ll.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams temp123 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				TextView tv = new TextView(AppManager.homecontext);
				TextView ttle = new TextView(AppManager.homecontext);
				ttle.setTextSize(AppManager.textSize(25));
				ll.addView(ttle);
				tv.setLayoutParams(temp123);
				ll.addView(tv);

				tv.setText(content);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextSize(AppManager.textSize(22));
				tv.setOnClickListener(theListener);

				ttle.setText(title);
				ttle.setGravity(Gravity.LEFT);
				ttle.setBackgroundColor(Color.BLACK);
				ttle.setTextColor(Color.WHITE);

				tv.setPadding(10, 10, 10, 10);
				ttle.setPadding(10, 10, 10, 10);
				ttle.setLayoutParams(temp123);

				AlertDialog.Builder messdia = new AlertDialog.Builder(AppManager.homecontext,
						AlertDialog.THEME_HOLO_LIGHT).setView(ll).setCancelable(cancelable);
				mDialog[0] = messdia.create();
				mDialog[0].show();

			}

		});

		return mDialog;
	}

	// Shows a long toast on the given context; it is posted through runOnUiThread, so it works
	// from any thread.
	public void toast(final Context c, final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(c, message, Toast.LENGTH_LONG).show();
			}

		});
	}

	// Shows a short toast on AppManager.homecontext.
	public void shorttoast(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AppManager.homecontext, message, Toast.LENGTH_SHORT).show();
			}

		});

	}

	// Builds a GeneralAPI request for the given path and inputs, and registers this activity for
	// its result, HTTP errors and network failures. The other overloads follow the same steps and
	// only pass more data into the request.
	public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path) {
		final GeneralAPI generalaapi = new GeneralAPI(c, inputs, path);
		generalaapi.setGeneralAPICallBack(this);
		generalaapi.setOnHttpErrorListener(this);
		generalaapi.setOnNetworkFailListener(this);
		// new Handler() binds to the calling thread's Looper and throws if that thread has none,
		// so the request must be started from a thread with a Looper. Posting delays makeRequest
		// until the current message has finished.
		new Handler().post(new Runnable() {

			public void run() {
				HttpRequests.Requests.makeRequest(generalaapi);
			}
		});
	}

	// Adds the image and attachment lists to the request before it is queued.
	public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path,
			final ArrayList<FileCaptionObject> image, final ArrayList<FileCaptionObject> attachment) {
		final GeneralAPI generalaapi = new GeneralAPI(c, inputs, path);
		generalaapi.setImage(image);
		generalaapi.setAttachment(attachment);
		generalaapi.setGeneralAPICallBack(this);
		generalaapi.setOnHttpErrorListener(this);
		generalaapi.setOnNetworkFailListener(this);
		new Handler().post(new Runnable() {

			public void run() {
				HttpRequests.Requests.makeRequest(generalaapi);
			}
		});
	}

	// Passes an extra data object into the GeneralAPI constructor along with the inputs and path.
	public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path, Object data) {
		final GeneralAPI generalaapi = new GeneralAPI(c, inputs, path, data);
		generalaapi.setGeneralAPICallBack(this);
		generalaapi.setOnHttpErrorListener(this);
		generalaapi.setOnNetworkFailListener(this);
		new Handler().post(new Runnable() {

			public void run() {
				HttpRequests.Requests.makeRequest(generalaapi);
			}
		});
	}

	// Passes a type list and a JSON array into the GeneralAPI constructor along with the inputs
	// and path.
	public void requestGeneralAPI(Context c, ArrayList<BasicNameValuePair> inputs, String path,
			ArrayList<String> type, JSONArray content) {
		final GeneralAPI generalaapi = new GeneralAPI(c, inputs, path, type, content);
		generalaapi.setGeneralAPICallBack(this);
		generalaapi.setOnHttpErrorListener(this);
		generalaapi.setOnNetworkFailListener(this);
		new Handler().post(new Runnable() {

			public void run() {
				HttpRequests.Requests.makeRequest(generalaapi);
			}
		});
	}

	// Empty default result handlers; subclasses override the variant that GeneralAPI calls for
	// their requests.
	@Override
	public void onGeneralAPICallBack(String result, String apiName, Object data) {

	}

	@Override
	public void onNoNetwork(String path) {

	}

	// The default error handler returns false; subclasses can override it to handle HTTP errors
	// themselves.
	@Override
	public boolean onError(String path, int resultCode, String resultDescription) {
		return false;
	}

	@Override
	public void onHttpTimeout(String path, int retrynumber) {

	}

	@Override
	public void onGeneralAPICallBack(String result, String apiName) {

	}

}
