/*
 * Shows one message or event in full. The News object is fetched from AppManager by the "id"
 * extra, and the whole view tree is built in code inside a scroll view. Besides the content, the
 * screen offers an options menu for editors and doorhosts, attachment download and open buttons,
 * and Member/Guest tabs with a join button. Server calls go out through requestGeneralAPI.
 * onGeneralAPICallBack branches on the same script names and rebuilds the guest or member views
 * from the reply. The shared state is news, the current dialog, member_and_guest_layout_type,
 * member_ll/guest_ll and join.
 */
package com.draneno.trillion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draneno.adapter.GuestAttendanceGalleryAdapter;
import com.draneno.adapter.ViewPagerAdapter;
import com.draneno.api.AES;
import com.draneno.classfile.News;
import com.draneno.classfile.PassOverActivityObject;
import com.draneno.classfile.eventGuest;
import com.draneno.classfile.eventMember;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Later callbacks rebuild views from these fields. The single dialog field always holds the most
 * recent progress or choice dialog, so each hideProgressBar(dialog) acts on whichever dialog was
 * opened last.
 */
public class MessageDetailActivity extends BaseActivity {
	/**
	 * This is the key for AppManager.getPOAO. It stays "" when the starting Intent carries no
	 * extras.
	 */
	String id = "";
	News news;
	/**
	 * These are the views returned by setBaselayout and are used by index: the parent of 0 hosts
	 * the scroll view, 1, 5 and 6 are hidden, and 9 becomes the options button.
	 */
	ArrayList<View> v;
	Context context;
	/**
	 * This request code shares its name with the activity class. In this class the bare name means
	 * this int, while EditComposeActivity.class still names the class.
	 */
	int EditComposeActivity=1001;
	/**
	 * The side margin is 6.3% of the screen width, for example 0.063 * 1080 = 68 pixels after the
	 * int cast.
	 */
	int margin=0;
	boolean member_and_guest_layout=false;
	/**
	 * Blocks a second attachment click while the click handler is still running.
	 */
	boolean isClicked = false;
	/**
	 * Holds either "member" or "guest". It picks the visible tab, the join label and what the join
	 * button sends.
	 */
	String member_and_guest_layout_type = "member";
	/**
	 * Holds one Download/Open button for each attachment, indexed the same way as news.att.
	 */
	TextView[] dl;
	LinearLayout guest_ll;
	LinearLayout member_ll;
	YouTubePlayerView youtube;
	YouTubeThumbnailView thumbnailView;
	TextView join;
	AlertDialog dialog;
	private final static int READ_REQUEST_CODE = 42;
	WebView wv;
	/**
	 * Holds the file name of the last download that GetFileName started.
	 */
	String downloaded_file;
	/**
	 * Stays null until a download registers onComplete, so onDestroy unregisters only a receiver
	 * that was registered.
	 */
	private BroadcastReceiver mReceiver = null;

	@Override
	protected void onDestroy() {
		if (wv != null) {
			wv.loadUrl("about:blank"); // clean up web view
		}
		super.onDestroy();
		// mReceiver is set once a download starts, so onComplete is unregistered here only after
		// it was registered.
		if (mReceiver != null) {
			unregisterReceiver(onComplete);
		}
	}

	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		 // Window features must be requested before any content is added, and setBaselayout below
		 // adds it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.detectFileUriExposure();
		}

		// A start Intent without extras throws here; the exception is swallowed and id keeps "".
		try{
			id=getIntent().getExtras().getString("id","");
		}catch(Exception e){

		}
		// The caller stored this News in AppManager under id before starting the activity.
		news=(News) AppManager.getPOAO(id);
		v=setBaselayout(context);
		if (AppManager.user.user_info_id.equals("")){
			((ImageView)v.get(6)).setVisibility(View.GONE);
		}

		// The Member/Guest tabs appear only for events, and only when a user is logged in
		// (non-empty user_info_id).
		if (news.message_type.equals("event") && !AppManager.user.user_info_id.equals("")){
			member_and_guest_layout=true;
		}
		v.get(1).setVisibility(View.GONE);
		v.get(5).setVisibility(View.GONE);
		v.get(6).setVisibility(View.GONE);
		// Editors and doorhosts get the options button. Editor items come first, then the event
		// items, and Cancel is always last. For example, a doorhost who cannot edit an event sees:
		// Member Attendance, Attendance Scanner, Cancel.
		if (news.can_edit.equals("yes")||news.is_doorhost.equals("yes")){
			v.get(9).setVisibility(View.VISIBLE);
			final ArrayList<String> temp=new ArrayList<String>();
			if (news.can_edit.equals("yes")){
				temp.add(getResources().getString(R.string.Edit));
				temp.add(getResources().getString(R.string.Delete));
				temp.add(getResources().getString(R.string.Export_Guest_List));
				temp.add(getResources().getString(R.string.Respond_Rate));
			}
			if (news.message_type.equals("event")) {
				temp.add(getResources().getString(R.string.Member_Attendance));
				temp.add(getResources().getString(R.string.Attendance_Scanner));
			}
			temp.add(getResources().getString(R.string.Cancel));
			v.get(9).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The chosen row is matched by its localized text rather than its position,
					// because the list changes with permissions. Cancel matches no branch, so
					// choosing it only dismisses the dialog.
					dialog = MessageDialogListView(context, " "+getResources().getString(R.string.please_select), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							dialog.dismiss();

							if (temp.get(position).equals(getResources().getString(R.string.Edit))){//edit
								Intent i = new Intent(context,EditComposeActivity.class);
								// The current time in milliseconds is a fresh key. news is stored
								// under it, and EditComposeActivity reads it back from the "id"
								// extra.
								String new_object_id =""+ System.currentTimeMillis();
								AppManager.POAO.add(new PassOverActivityObject(new_object_id,news));
								i.putExtra("id",new_object_id);
								// If the edit returns RESULT_OK, onActivityResult closes this
								// activity.
								startActivityForResult(i,EditComposeActivity);
							}else if (temp.get(position).equals(getResources().getString(R.string.Delete))){//delete
								dialog.dismiss();
								dialog = MessageDialogWithYesNo(context,getString(R.string.Do_you_want_to_delete_this), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
										ArrayList<BasicNameValuePair> nvps = new ArrayList<>();
										nvps.add(new BasicNameValuePair("message_type", news.message_type));
										nvps.add(new BasicNameValuePair("id", news.id));
										showProgressBar(context);
										// When the deleteMessage.php reply arrives,
										// onGeneralAPICallBack finishes this activity.
										requestGeneralAPI(context, nvps, "deleteMessage.php");
									}
								});
							}else if (temp.get(position).equals(getResources().getString(R.string.Export_Guest_List))){//Export Guest List
								ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
								nvps.add(new BasicNameValuePair("event_id", news.id));
								dialog=showProgressBar(context);
								requestGeneralAPI(context,nvps,"exportEventGuestToEmail.php");
							}else if (temp.get(position).equals(getResources().getString(R.string.Respond_Rate))){//Respond_Rate
								Intent i = new Intent(context,ReadRecord.class);
								// The value returned by AppManager.setPOAO for the read records is
								// passed as the id extra to ReadRecord.
								i.putExtra("id",AppManager.setPOAO(news.read_records));
								startActivity(i);
							}else if (temp.get(position).equals(getResources().getString(R.string.Member_Attendance))){//Member Attendance
								ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
								nvps.add(new BasicNameValuePair("event_id",news.event_id));
								dialog=showProgressBar(context);
								// The reply is parsed in onGeneralAPICallBack, which then opens
								// MemberAttendance.
								requestGeneralAPI(context,nvps,"getEventMemberAttendanceList.php");
							}else if (temp.get(position).equals(getResources().getString(R.string.Attendance_Scanner))){//Attendance Scanner
								Intent i = new Intent(context,CameraActivity.class);
								i.putExtra("event_id",news.event_id);
								startActivity(i);
							}
						}
					}, temp);
				}
			});
		}


		// The scroll view goes into the parent of base view 0. All further content is added to the
		// vertical ll inside it.
		ScrollView sv=AppManager.setScrollView(context, 0, 6, 100, 94, (RelativeLayout) v.get(0).getParent());

		LinearLayout ll=new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);

		if (news.images.size() > 0) {
			// The height argument scales 57 by the screen's width-to-height ratio. For 1080x1920
			// that is 57 * 1080 / 1920 ≈ 32.06; the cast to double happens before the division, so
			// the fraction is kept.
			ViewPager vp = AppManager.setViewPager(context, 0, 0, -1, (double) (57 * AppManager.screenSize.getScreenSizeX()) / AppManager.screenSize.getScreenSizeY(), ll);
			vp.setId(1);
			vp.setAdapter(new ViewPagerAdapter(this, news.images));
			// A click always opens images.get(0), whichever page is showing.
			vp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i("", "vp.onClick");
					Intent i=new Intent(context,ImageviewActivity.class);
					i.putExtra("path", news.images.get(0).image);
					startActivity(i);
				}
			});
		}
		margin=(int)(0.063*AppManager.screenSize.getScreenSizeX());
		// A width of 0.874 = 1 - 2 * 0.063, so the title fills the space between the two side
		// margins.
		TextView title=AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), ViewGroup.LayoutParams.WRAP_CONTENT, margin, 0, margin, margin/2, 20, Gravity.LEFT, ll);
		title.setText(news.title);
		title.setTextSize(AppManager.textSize(35));
		title.setGravity(Gravity.LEFT);

		// An empty text view one percent of the screen width tall, coloured title_bar, acts as a
		// divider under the title.
		AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), (int)(0.01*AppManager.screenSize.getScreenSizeX()), margin, 0, margin, margin/2, 20, Gravity.CENTER, ll).setBackgroundColor(getResources().getColor(R.color.title_bar));
		if (news.show_event_detail.equals("yes")) {
			TextView date = AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), ViewGroup.LayoutParams.WRAP_CONTENT, margin, 0, margin, 0, 20, Gravity.LEFT, ll);
			// The date shows a range only when start and end differ. For example, "12/3" to "12/3"
			// shows just "12/3". The values are set as hints, so they appear in hint colour.
			if (!news.start_date.equals(news.end_date))
				date.setHint(getResources().getString(R.string.Date_c) + " " + news.start_date + " to " + news.end_date);
			else
				date.setHint(getResources().getString(R.string.Date_c) + " " + news.start_date);
			date.setTextSize(AppManager.textSize(18));

			TextView time = AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), ViewGroup.LayoutParams.WRAP_CONTENT, margin, 0, margin, 0, 20, Gravity.LEFT, ll);
			time.setHint(getResources().getString(R.string.Time_c) + " " + news.start_time + " - " + news.end_time);
			time.setTextSize(AppManager.textSize(18));

			TextView venue = AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), ViewGroup.LayoutParams.WRAP_CONTENT, margin, 0, margin, margin, 20, Gravity.LEFT, ll);
			venue.setHint(getResources().getString(R.string.Venue_c) + " " + news.venue);
			venue.setTextSize(AppManager.textSize(18));
		}

		// The bottom margin is doubled to separate the body from what follows.
		final TextView content=AppManager.setTextView(context, 0, 0, (int) (0.874 * AppManager.screenSize.getScreenSizeX()), ViewGroup.LayoutParams.WRAP_CONTENT, margin, 0, margin, margin*2, 20, Gravity.LEFT, ll);
		content.setText(news.content);
		// Web addresses in the body become tappable links.
		Linkify.addLinks(content,Linkify.WEB_URLS);

		// An empty video string adds no player. Otherwise news.video is passed to cueVideo as the
		// video id.
		if (!news.video.equals("")){
			youtube=new YouTubePlayerView(context);
			youtube.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.addView(youtube);
			// If initialization fails, the failure is ignored and no video is cued.
			youtube.initialize(AppManager.google_api_key,
					new YouTubePlayer.OnInitializedListener() {

						@Override
						public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer player, boolean wasRestored) {
							player.setShowFullscreenButton(true);
							player.cueVideo(news.video);
						}

						@Override
						public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {

						}
					});
		}

		ArrayList<TextView> y = new ArrayList<TextView>();
		// Sized to the attachment count, so dl[i] lines up with news.att.get(i).
		dl = new TextView[news.att.size()];

		LinearLayout ll_document_list = AppManager.setLinearLayout(context, 0, 0, -1, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, ll);
		for (int i = 0; i < news.att.size(); i++) {
				RelativeLayout rl = AppManager.setRelativeLayout(context, 0, 0, -1, ViewGroup.LayoutParams.WRAP_CONTENT, ll_document_list);
				ImageView img = AppManager.setImageView(context, 4, 0, 22, ViewGroup.LayoutParams.WRAP_CONTENT, ImageView.ScaleType.FIT_CENTER, rl);
				img.setImageResource(R.drawable.attachment_icon);

				LinearLayout ll_desp = AppManager.setLinearLayout(context, 30, 0, 55, LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, rl);
				// An empty text view two percent of the screen height tall adds vertical space
				// before the file name.
				AppManager.setTextView(context, 0, 0, -1, (int) (AppManager.screenSize.getScreenSizeY() * 0.02), 0, 0, 0, 0, 18, Gravity.CENTER_VERTICAL | Gravity.LEFT, ll_desp);
				TextView tv4 = AppManager.setTextView(context, 0, 0, -1, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, 18, Gravity.CENTER_VERTICAL | Gravity.LEFT, ll_desp);
				tv4.setBackgroundColor(Color.WHITE);
				tv4.setTextColor(Color.BLACK);
				tv4.setText(getResources().getString(R.string.File_name) + " " + news.att.get(i).file_name);

				AppManager.setTextView(context, 0, 0, -1, (int) (AppManager.screenSize.getScreenSizeY() * 0.02), 0, 0, 0, 0, 18, Gravity.CENTER_VERTICAL | Gravity.LEFT, ll_desp);
				TextView tv5 = AppManager.setTextView(context, 0, 0, -1, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, 18, Gravity.CENTER_VERTICAL | Gravity.LEFT, ll_desp);
				tv5.setBackgroundColor(Color.WHITE);
				tv5.setTextColor(Color.BLACK);
				tv5.setText(R.string.File_size);
				tv5.append(" " + AppManager.data_and_unit_conversion(news.att.get(i).file_size));

				dl[i] = AppManager.setTextView(context, 0, 0, -1, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, 18, Gravity.CENTER, ll_desp);
				dl[i].setBackgroundColor(getResources().getColor(R.color.title_bar));
				dl[i].setTextColor(Color.WHITE);

				// Only the last path segment of file_name is looked for in the public Downloads
				// folder, for example "docs/a.pdf" is checked as Downloads/a.pdf. If the file
				// exists the button reads Open, otherwise Download.
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + new File(news.att.get(i).file_name).getName());
				if (file.exists()) {
					dl[i].setText(R.string.Open);
				} else {
					dl[i].setText(R.string.Download);
				}

				dl[i].setPadding(0, 20, 0, 20);

				// A final copy of the loop index for the listener, so each button refers to its
				// own attachment.
				final int n = i;
				dl[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// isClicked is set for the length of this handler and cleared at its end.
						if (!isClicked) {
							isClicked = true;

							AES cipher = new AES();

							ArrayList<BasicNameValuePair> nvpss = new ArrayList<BasicNameValuePair>();

							// Collects "name=value&" pairs. The array wrapper lets the loop append
							// to a final variable.
							final String urlParameters[] = new String[]{""};

							// uuid is read from the private "uuid" preferences and sent only when
							// it is non-empty.
							SharedPreferences settings = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
							String uuid = "";
							if (!settings.getString("uuid", "").equals("")) {
								uuid = settings.getString("uuid", "");
								nvpss.add(new BasicNameValuePair("uuid", uuid));
							}
							if (AppManager.GCMtoken != null)
								nvpss.add(new BasicNameValuePair("push_key", AppManager.GCMtoken));
							// lang is the only user field guarded by try/catch, so an exception
							// from it just leaves "lang" out.
							try {
								if (!AppManager.user.lang.equals(""))
									nvpss.add(new BasicNameValuePair("lang", AppManager.user.lang));
							}catch (Exception e){

							}
							if (!AppManager.user.token.equals(""))
								nvpss.add(new BasicNameValuePair("token", AppManager.user.token));
							if (!AppManager.user.email.equals(""))
								nvpss.add(new BasicNameValuePair("username", AppManager.user.email));
							nvpss.add(new BasicNameValuePair("platform", "android"));

							String mat_id = news.att.get(n).message_attachment_id;
							nvpss.add(new BasicNameValuePair("message_attachment_id", mat_id));

							String device = getDeviceName();
							nvpss.add(new BasicNameValuePair("device", device));

							String os_version = Build.VERSION.RELEASE;
							nvpss.add(new BasicNameValuePair("os_version", os_version));

							String version = AppManager.AppsVersion;
							nvpss.add(new BasicNameValuePair("version", version));

							// Values are URL-encoded as UTF-8 and names are not, and a trailing
							// "&" is kept. For example, device "Maker Z5" and platform "android"
							// give "...platform=android&...device=Maker+Z5&...".
							for (int j = 0; j < nvpss.size(); j++) {
								try {
									urlParameters[0] += nvpss.get(j).getName() + "=" + URLEncoder.encode(nvpss.get(j).getValue(), "utf-8") + "&";
								} catch (UnsupportedEncodingException e) {

								}
							}

							dialog = showProgressBar(context);
							// This is the same Downloads path computed when the label was chosen.
							String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + new File(news.att.get(n).file_name).getName();
							File builtFile = new File(path);

							if (builtFile.exists()) {
								// Any name containing ".pdf" goes to PDFViewActivity with the full
								// path in "file_path".
								if (builtFile.getName().contains(".pdf")) {
									hideProgressBar(dialog);
									Uri uri = Uri.fromFile(builtFile);
									Intent intent = new Intent(MessageDetailActivity.this, PDFViewActivity.class);
									intent.putExtra("file_path", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + builtFile.getName());
									startActivity(intent);
								} else {
									hideProgressBar(dialog);
									File directory = new File(builtFile, "myself");
									Uri uri = Uri.fromFile(builtFile);
									context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

									Intent intent = new Intent(Intent.ACTION_VIEW, uri)
											.setDataAndType(uri, "*/*")
											.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									startActivityForResult(intent, 123);
								}
							} else {
								// When the file is missing locally, the script name and the
								// parameter string are each passed through cipher.encrypt and
								// URL-encoded, then sent as php and vars on serverLink.
								// GetFileName then reads the file name and starts the download.
								GetFileName task = new GetFileName();
								try {
									task.execute(AppManager.serverLink + "?php=" + URLEncoder.encode(cipher.encrypt("getAttachmentById.php".getBytes("UTF-8")), "utf-8") + "&vars=" + URLEncoder.encode(cipher.encrypt(urlParameters[0].getBytes("UTF-8")), "utf-8"));
								} catch (UnsupportedEncodingException e) {

								} catch (InvocationTargetException e) {
								}
								// The label switches to Open as soon as the task starts, before
								// the download has finished.
								dl[n].setText(R.string.Open);
							}

							isClicked=false;
						}
					}
				});
			}

		if (member_and_guest_layout){
			// The height uses integer arithmetic. For example, margin 68 on a 1920-pixel-tall
			// screen gives 68 * 50 / 1920 = 1.
			AppManager.setLinearLayout(context,0,0,LayoutParams.MATCH_PARENT, margin*50/AppManager.screenSize.getScreenSizeY(),LinearLayout.VERTICAL,ll);
			RelativeLayout rl = new RelativeLayout(context);
			rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// tv1 spans 20 to 50.5 and tv2 spans 49.5 to 80 in the same units, so the pair sits
			// centred.
			final TextView tv1 = AppManager.setTextView(context,20,0,30.5,6,20,Gravity.CENTER,rl);
			final TextView tv2 = AppManager.setTextView(context,49.5,0,30.5,6,20,Gravity.CENTER,rl);
			tv1.setText(R.string.Member);
			tv2.setText(R.string.Guest);
			ll.addView(rl);

			// Both containers must exist before setGuestOrMemberButtonOnClickEffect, which
			// switches their visibility.
			member_ll = AppManager.setLinearLayout(context,0,0,LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,LinearLayout.VERTICAL,ll);
			guest_ll = AppManager.setLinearLayout(context,0,0,LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,LinearLayout.VERTICAL,ll);

			// The type starts as "member", so the Member tab opens selected.
			setGuestOrMemberButtonOnClickEffect(tv1 ,tv2);
			setMemberlayout();
			setGuestlayout(guest_ll);

			// When guests cannot be invited, both tabs are hidden and the type stays "member", so
			// only the member list shows.
			if (!news.can_invite_guest.equals("yes")){
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
			}

			// Switching tabs changes the type and relabels the join button to match.
			tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					member_and_guest_layout_type = "guest";
					setGuestOrMemberButtonOnClickEffect(tv1,tv2);
					setJoinText(true);
				}
			});
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					member_and_guest_layout_type = "member";
					setGuestOrMemberButtonOnClickEffect(tv1,tv2);
					setJoinText(true);
				}
			});
		}


		// Without show_join_button "yes", join stays null and setJoinText returns early.
		if (news.show_join_button.equals("yes")){

			LinearLayout join_btn_ll = AppManager.setLinearLayout(context,0,0,LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,LinearLayout.HORIZONTAL,ll);
			// The button height is 5.5% of the screen height, for example 105 pixels on a
			// 1920-pixel screen.
			join = AppManager.setTextView(context, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (AppManager.screenSize.getScreenSizeY() * 0.055), margin, (int) (margin * 0.5), margin, margin * 2, 20, Gravity.CENTER, join_btn_ll);
			join.setTextSize(AppManager.textSize(21));
			join.setTextColor(Color.WHITE);
			join.setPadding(20, 10, 20, 10);
			join.setBackgroundColor(getResources().getColor(R.color.title_bar));
			join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Member mode toggles the user's own attendance. The user's status is looked
					// up by user_info_id and defaults to "no" when absent. "no" sends "yes", and
					// any other status sends "no".
					if (member_and_guest_layout_type.equals("member")) {
						ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
						String temp = "no";
						for (eventMember em : news.eventMemberList) {
							if (em.user_info_id.equals(AppManager.user.user_info_id)) {
								temp = em.status;
								break;
							}
						}
						if (temp.equals("no"))
							nvps.add(new BasicNameValuePair("status","yes"));
						else
							nvps.add(new BasicNameValuePair("status","no"));
						nvps.add(new BasicNameValuePair("event_id",news.id));
						dialog=showProgressBar(context);
						requestGeneralAPI(context,nvps,"answerEventStatus.php");
					} else {
						// Guest mode collects ten fields in one dialog, and only the name is
						// required. An empty name shows a toast and sends nothing.
						final EditText name = new EditText(context);
						final EditText name_eng = new EditText(context);
						final EditText gender = new EditText(context);
						final EditText age = new EditText(context);
						final EditText language = new EditText(context);
						final EditText career = new EditText(context);
						final EditText career_date = new EditText(context);
						final EditText apply_date = new EditText(context);
						final EditText mobile = new EditText(context);
						final EditText ara_name = new EditText(context);
						dialog = MessageDialogWithTextViewTenEditTextYesNo(context, getResources().getString(R.string.Please_enter_the_Guest_info), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (name.getText().toString().equals("")) {
									toast(context, getResources().getString(R.string.please_fill_in_all_the_information));
								} else {
									ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
									nvps.add(new BasicNameValuePair("event_id",news.id));
									nvps.add(new BasicNameValuePair("guest_name",name.getText().toString()));
									// The server fields differ from the dialog fields: name_eng is
									// sent as "industry", career as "company" and career_date as
									// "contact".
									nvps.add(new BasicNameValuePair("industry",name_eng.getText().toString()));
									nvps.add(new BasicNameValuePair("company",career.getText().toString()));
									nvps.add(new BasicNameValuePair("contact",career_date.getText().toString()));
									nvps.add(new BasicNameValuePair("gender",gender.getText().toString()));
									nvps.add(new BasicNameValuePair("age",age.getText().toString()));
									nvps.add(new BasicNameValuePair("language",language.getText().toString()));
									nvps.add(new BasicNameValuePair("apply_date",apply_date.getText().toString()));
									nvps.add(new BasicNameValuePair("mobile",mobile.getText().toString()));
									nvps.add(new BasicNameValuePair("ara_name",ara_name.getText().toString()));
									dialog = showProgressBar(context);
									requestGeneralAPI(context, nvps, "addGuestToEvent.php");
								}
							}
						}, name, name_eng, gender, age, language, career, career_date,apply_date,mobile,ara_name
								, getResources().getString(R.string.Name)
								, getResources().getString(R.string.English_Name)
								, getResources().getString(R.string.M_or_F)
								, getResources().getString(R.string.Age)
								, getResources().getString(R.string.Language)
								, getResources().getString(R.string.Career)
								, getResources().getString(R.string.Career_Date)
								, getResources().getString(R.string.apply_date)
								, getResources().getString(R.string.mobile)
								, getResources().getString(R.string.ara_name)
						);
					}
				}
			});
			// Sets the first label while the type is still "member".
			setJoinText(member_and_guest_layout);
		}

		AppManager.setTextView(context, 0, 0, (int) (0.31 * AppManager.screenSize.getScreenSizeX()), (int)(0.02*AppManager.screenSize.getScreenSizeY()), 0, 0, 0, 0, 20, Gravity.CENTER, ll);

		// Records the read each time the activity is created. Its reply only closes the progress
		// bar.
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("id",news.id));
		list.add(new BasicNameValuePair("message_type",news.message_type));
		requestGeneralAPI(context,list,"recordReadMessage.php");
	}

	/**
	 * Clears ll and adds one Gallery per guest, each with an adapter holding the guest and its
	 * index. The adapter's side views depend on permissions. Editors and doorhosts get both sides,
	 * a guest with can_edit "yes" gets only the second, and everyone else gets neither.
	 */
	private void setGuestlayout(LinearLayout ll){
		ll.removeAllViews();
		int i =0;
		for (eventGuest eg : news.eventGuestList){
			Gallery gallery= new Gallery(context);
			LinearLayout.LayoutParams gal = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			gallery.setLayoutParams(gal);
			ll.addView(gallery);
			final GuestAttendanceGalleryAdapter GuestAttendanceGalleryAdapter= new GuestAttendanceGalleryAdapter(context,news,eg , i);
			if (news.can_edit.equals("yes")||news.is_doorhost.equals("yes")){
				GuestAttendanceGalleryAdapter.setTwoSideViewExist(true,true);
			}else if (news.eventGuestList.get(i).can_edit.equals("yes")){
				GuestAttendanceGalleryAdapter.setTwoSideViewExist(false,true);
			}else{
				GuestAttendanceGalleryAdapter.setTwoSideViewExist(false,false);
			}
			gallery.setAdapter(GuestAttendanceGalleryAdapter);
			// Each gallery starts on midPosition, the neutral item, without animation.
			gallery.setSelection(GuestAttendanceGalleryAdapter.midPosition, false);
			gallery.setSpacing(0);
			final int j=i;
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					if (i<GuestAttendanceGalleryAdapter.midPosition){
						// Moving below midPosition toggles attendance. An attended_dt of "null",
						// which org.json's optString returns for a JSON null, sends "attend"; any
						// other value sends "pending".
						if (news.eventGuestList.get(j).attended_dt.equals("null")){
							dialog = showProgressBar(context);
							ArrayList<BasicNameValuePair> list = new ArrayList<>();
							list.add(new BasicNameValuePair("username", AppManager.user.email));
							list.add(new BasicNameValuePair("event_id", news.event_id));
							list.add(new BasicNameValuePair("event_guest_id", news.eventGuestList.get(j).event_guest_id));
							list.add(new BasicNameValuePair("action", "attend"));
							requestGeneralAPI(context, list, "markAttendanceToEventGuest.php");
						}else{
							dialog = showProgressBar(context);
							ArrayList<BasicNameValuePair> list = new ArrayList<>();
							list.add(new BasicNameValuePair("username", AppManager.user.email));
							list.add(new BasicNameValuePair("event_id", news.event_id));
							list.add(new BasicNameValuePair("event_guest_id", news.eventGuestList.get(j).event_guest_id));
							list.add(new BasicNameValuePair("action", "pending"));
							requestGeneralAPI(context, list, "markAttendanceToEventGuest.php");
						}
					}else if (i>GuestAttendanceGalleryAdapter.midPosition){
						AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
						builder.setMessage(R.string.Delete_this_guest_Q)
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int id) {
										dialog = showProgressBar(context);
										ArrayList<BasicNameValuePair> nvps = new ArrayList<>();
										nvps.add(new BasicNameValuePair("event_id", news.id));
										nvps.add(new BasicNameValuePair("event_guest_id",  news.eventGuestList.get(j).event_guest_id));
										requestGeneralAPI(context, nvps, "deleteGuestFromExternalEvent.php");
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int id) {
										gallery.setSelection(GuestAttendanceGalleryAdapter.midPosition, false);
									}
								}).show();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			// i follows the loop, so it equals the guest's index in eventGuestList for the adapter
			// and the listener.
			i++;
		}
	}
	/**
	 * Gives the selected tab the solid red style and white text and the other tab the red border,
	 * and shows only that tab's container.
	 */
	private void setGuestOrMemberButtonOnClickEffect(TextView tv1, TextView tv2){
		if (member_and_guest_layout_type.equals("guest")){
			tv1.setBackgroundResource(R.drawable.cornered_red_border);
			tv2.setBackgroundResource(R.drawable.cornered_red_solid);
			tv1.setTextColor(0xffed1c24);
			tv2.setTextColor(Color.WHITE);
			member_ll.setVisibility(View.GONE);
			guest_ll.setVisibility(View.VISIBLE);
		}else {
			tv1.setBackgroundResource(R.drawable.cornered_red_solid);
			tv2.setBackgroundResource(R.drawable.cornered_red_border);
			tv1.setTextColor(Color.WHITE);
			tv2.setTextColor(0xffed1c24);
			member_ll.setVisibility(View.VISIBLE);
			guest_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists only members whose status is "yes", numbered from 1. A newline goes before every entry
	 * except the first, for example "1.(D1)Name\n2.(D2)Name".
	 */
	private void setMemberlayout(){
		member_ll.removeAllViews();
		TextView tv = AppManager.setTextView(context,0,0, -1, -2, margin, 0, margin, 0, 20, Gravity.LEFT, member_ll);
		int i = 1;
		for (eventMember  em : news.eventMemberList) {
			if (em.status.equals("yes")) {
				if (!tv.getText().toString().equals(""))
					tv.append("\n");
				tv.append(i+".");
				tv.append("("+em.division_code+")");
				tv.append(em.member_name);
					i++;
			}
		}
	}

	/**
	 * join exists only when show_join_button is "yes"; without it there is nothing to label. The
	 * label reflects the current user's own status in eventMemberList.
	 */
	private void setJoinText(boolean is_member_and_guest_layout){
		if (join == null)
			return;
		String temp = "no";
		for (eventMember em : news.eventMemberList) {
			if (em.user_info_id.equals(AppManager.user.user_info_id)) {
				temp = em.status;
				break;
			}
		}

		// Visibility depends only on can_join; the label below is chosen separately.
		if (news.can_join.equals("yes")) {
			join.setVisibility(View.VISIBLE);
		} else {
			join.setVisibility(View.GONE);
		}

		// In member mode the label shows the user's own status. In guest mode "Add Guest" comes
		// first when membership_type_id is "1" or can_invite_guest is "yes", even for a member who
		// has joined.
		if (member_and_guest_layout_type.equals("member")){
			if (temp.equals("yes") && news.show_join_button.equals("yes")) {
				join.setText(R.string.Undo_Join_Event);
			}else if (news.show_join_button.equals("yes")) {
				join.setText(R.string.Join_Event);
			}
		}else{
			if ((AppManager.user.membership_type_id.equals("1") || news.can_invite_guest.equals("yes")) ) {
				join.setText(R.string.Add_Guest);
			}else if (temp.equals("yes") && news.show_join_button.equals("yes")) {
				join.setText(R.string.Undo_Join_Event);
			}else if (news.show_join_button.equals("yes")) {
				join.setText(R.string.Join_Event);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finish is called after the default back handling.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Only RESULT_OK is acted on, and a successful edit closes this activity.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == EditComposeActivity){
				finish();
			}else if(requestCode == 123){
				Uri intentuRi = Uri.parse(getIntent().getStringExtra("file_path"));
			}
		}
	}

	/**
	 * Returns the consumer friendly device name
	 */
	public String getDeviceName() {
		// When the model already starts with the manufacturer (a case-sensitive check), only the
		// capitalized model is returned. Otherwise the manufacturer is capitalized and prefixed:
		// "maker" with "Z5" gives "Maker Z5", while "maker Z5" alone also gives "Maker Z5".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is uppercased, and the rest is left as it is. Null or empty input
	 * gives "".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Turns on JavaScript, wide viewport with overview mode, plugins, DOM storage, database, app
	 * cache and file access.
	 */
	@SuppressWarnings("deprecation")
	private void setUpWebViewDefaults(WebView webView) {
		WebSettings settings = webView.getSettings();

		// Enable Javascript
		settings.setJavaScriptEnabled(true);

		// Use WideViewport and Zoom out if there is no viewport defined
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Enable plugins
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		// The database files go into the app's private "databases" directory.
		settings.setDatabasePath(webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// Allow file URLs to access content from any origin
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		// Show zoom controls for pinch zoom
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(true);
		}
	}

	@Override
	public void onHttpTimeout(String api,int i) {
		hideProgressBar(dialog);
	}

	/**
	 * Parses the "event_guest" array into eventGuest objects. A missing array gives an empty list,
	 * and missing keys become "" through optString. A JSONException, such as an element that is
	 * not an object, stops the loop and returns the guests parsed up to that point.
	 */
	public ArrayList<eventGuest> ManagerGetEventGuest(JSONObject json_object) {
		ArrayList<eventGuest> getlist = new ArrayList<eventGuest>();
		try {
			JSONArray list = json_object.optJSONArray("event_guest");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = (JSONObject) list.get(i);
					getlist.add(new eventGuest(object.optString("name"), object.optString("industry"), object.optString("status")
							, object.optString("referral_name"), object.optString("event_guest_id"), object.optString("attended_dt"), object.optString("company"), object.optString("contact"),object.optString("can_edit")
					));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getlist;
	}

	@Override
	public void onGeneralAPICallBack(final String response, String api) {
		// The progress dialog is closed first for every reply, whichever script it came from.
		hideProgressBar(dialog);
		if (api.equals("deleteMessage.php")) {
			finish();
		}else if (api.equals("addGuestToEvent.php")) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json_object = new JSONObject(response);
						news.eventGuestList = ManagerGetEventGuest(json_object);
						int i = 0;
						for (News temp_news : AppManager.news_list) {
							if (news.id.equals(temp_news.id) && news.message_type.equals(temp_news.message_type)) {
								AppManager.news_list.get(i).eventGuestList = news.eventGuestList;
								break;
							}
							i++;
						}
						setGuestlayout(guest_ll);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (api.equals("deleteGuestFromExternalEvent.php")) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json_object = new JSONObject(response);
						news.eventGuestList = ManagerGetEventGuest(json_object);
						int i = 0;
						for (News temp_news : AppManager.news_list) {
							if (news.id.equals(temp_news.id) && news.message_type.equals(temp_news.message_type)) {
								AppManager.news_list.get(i).eventGuestList = news.eventGuestList;
								break;
							}
							i++;
						}
						setGuestlayout(guest_ll);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (api.equals("markAttendanceToEventGuest.php")) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json_object = new JSONObject(response);
						// Unlike the add and delete branches, this branch updates only this
						// activity's news before rebuilding.
						news.eventGuestList = ManagerGetEventGuest(json_object);
						setGuestlayout(guest_ll);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (api.equals("getEventMemberAttendanceList.php")) {
			// Parses the member list, stores it with setPOAO and opens MemberAttendance with
			// event_id and event_type. Any exception is swallowed and no screen opens.
			try {
				JSONObject json_object = new JSONObject(response);
				Intent i = new Intent(context, MemberAttendance.class);
				i.putExtra("id", AppManager.setPOAO(AppManager.ManagerGetMemberList(json_object)));
				i.putExtra("event_id", news.event_id);
				i.putExtra("type", news.event_type);
				startActivity(i);
			}catch (Exception e){

			}
		}else if (api.equals("exportEventGuestToEmail.php")) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Only shows a notice; the list itself is sent by the server.
					builder.setMessage("The Guest List will be sent to your email shortly")
							.setNegativeButton("OK", null)
							.show();
				}
			});

		}else if (api.equals("answerEventStatus.php")) {
			// Replaces the member list and recomputes the user's own status before relabelling.
			// join is non-null here because this request is sent only from join's listener. Once
			// the user has joined, a dialog offers to open Dance with the event's title, venue,
			// date and times.
			try{
				JSONObject json_object = new JSONObject(response);
				news.eventMemberList = AppManager.ManagerGetEventMemberList(json_object);
					MessageDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String temp = "no";
							for (eventMember em : news.eventMemberList) {
								if (em.user_info_id.equals(AppManager.user.user_info_id)) {
									temp = em.status;
									break;
								}
							}
							// The attendee list is rebuilt so that it includes or drops the user.
							setMemberlayout();
							if (temp.equals("yes") && news.show_join_button.equals("yes")) {
								join.setText(R.string.Undo_Join_Event);
								dialog = MessageDialogWithYesNo(context, getResources().getString(R.string.Do_you_want_to_add_to_the_calendar), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
										Intent intent = new Intent(MessageDetailActivity.this, Dance.class);
										intent.putExtra("title", news.title);
										intent.putExtra("location", news.venue);
										intent.putExtra("start_date", news.start_date);
										intent.putExtra("start_time", news.start_time);
										intent.putExtra("end_time", news.end_time);
										MessageDetailActivity.this.startActivity(intent);
									}
								});
							}else if (news.show_join_button.equals("yes")) {
								join.setText(R.string.Join_Event);
							}
						}
					});
			}catch (Exception e){

			}
		}
	}

	@Override
	public boolean onError(String api, int resultCode, String response) {
		// On error, the progress dialog is closed and false is returned.
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String api) {
		hideProgressBar(dialog);
	}

	/**
	 * Sends a HEAD request with the WebView cookies for the URL and without following redirects,
	 * then takes the file name from Content-Disposition. For example, attachment;
	 * filename="a\b.pdf" is split to "\"a\\b.pdf\"", stripped of quotes to a\b.pdf, and then, with
	 * backslashes turned into slashes, reduced by getName to b.pdf.
	 */
	class GetFileName extends AsyncTask<String, Integer, String> {
		/**
		 * The URL is kept so onPostExecute downloads the same address it queried.
		 */
		String url_str="";

		protected String doInBackground(String... paramss) {
			String fileName = null;
			try {
				url_str = paramss[0];
				URL url = new URL(paramss[0]);
				String cook = CookieManager.getInstance().getCookie(paramss[0]);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestProperty("Cookie", cook);
				con.setRequestMethod("HEAD");
				con.setInstanceFollowRedirects(false);
				con.connect();
				// A missing header makes split throw NullPointerException, and a header without
				// "filename=" makes index 1 throw. Both are RuntimeExceptions, so fileName ends up
				// null.
				fileName = con.getHeaderField("Content-Disposition");
				fileName = fileName.split("filename=")[1];
				fileName = fileName.replace("filename=","");
				fileName = fileName.replace("\"","").trim();
				fileName = new File(fileName.replace('\\', '/')).getName();
				Log.e("fileName",fileName);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException | RuntimeException e) {
				fileName = null;
			}
			// Returns null when the connection fails or the reply names no file.
			return fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final String filename) {
			// Nothing to download: the progress dialog closes.
			if (filename == null) {
				hideProgressBar(dialog);
				return;
			}
			// Runs on the UI thread. The URL, the "/Trillion" folder and the server's file name go
			// to AppManager.downloadFile.
			DownloadManager dm= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			AppManager.downloadFile(context,url_str,"/Trillion",filename,dm);
			downloaded_file = filename;
			// The completion receiver is registered once for each download started, and recorded
			// so that onDestroy unregisters it.
			registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			mReceiver = onComplete;
		}

	}

	int position = 0;
	/**
	 * Closes the progress dialog on any ACTION_DOWNLOAD_COMPLETE broadcast, and records itself in
	 * mReceiver so onDestroy unregisters it.
	 */
	BroadcastReceiver onComplete = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
			Log.i("Download","Download Finish");
			mReceiver = onComplete;
			hideProgressBar(dialog);
		}
	};
}
