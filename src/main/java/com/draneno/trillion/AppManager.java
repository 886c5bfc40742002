/*
 * onCreate reads the server address and image folder, opens the preference files and restores the
 * saved user, so the static fields are ready before any screen uses them. getJSON and the Manager
 * parsers turn reply text into model objects and replace each shared list wholesale rather than
 * editing it in place. POAO carries objects between activities by id: setPOAO stores, getPOAO
 * finds the newest match, and RemoveIdFromPOAO drops every match. The layout helpers add a view to
 * its parent using either percent-of-screen or pixel geometry and return it for further setup.
 */
package com.draneno.trillion;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draneno.api.AES;
import com.draneno.classfile.Attachment;
import com.draneno.classfile.Group;
import com.draneno.classfile.Image;
import com.draneno.classfile.Member;
import com.draneno.classfile.MessageTag;
import com.draneno.classfile.News;
import com.draneno.classfile.PassOverActivityObject;
import com.draneno.classfile.ScreenSize;
import com.draneno.classfile.StaffType;
import com.draneno.classfile.User;
import com.draneno.classfile.eventGuest;
import com.draneno.classfile.eventMember;
import com.draneno.classfile.read_record;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: state shared by every screen (the user, the lists the server sends, objects
 * handed between activities), the parsing of server replies into that state, and the helpers that
 * place views by percent of the screen or by pixels.
 */
public class AppManager extends Application {

	/** What appchecking.php says about this version. */
	public static class StartUpMessage {
		/**
		 * Each field starts as "", so until a reply carries must_update all three stay empty.
		 */
		public String must_update = "";
		public String message = "";
		public String go_to_link = "";
	}

	public static Context homecontext;
	public static ScreenSize screenSize;
	/**
	 * Multiplier applied by textSize to every text size the helpers set; 1 keeps sizes as given.
	 */
	public static double textratio = 1;
	/**
	 * getJSON and clearinfo replace this object rather than editing it, so a reference kept from
	 * earlier may show stale values.
	 */
	public static User user = new User();
	public static String GCMtoken;
	public static String AppsVersion = "";
	public static String serverLink;
	public static String image_path;
	public static String google_api_key = "";
	public static String alerting = "no";
	public static int crowd_index;
	public static AES aes = new AES();
	public static StartUpMessage startUpMessage = new StartUpMessage();
	public static SharedPreferences AppCheckingResponse;
	public static SharedPreferences message_response;
	public static ArrayList<News> message_list = new ArrayList<News>();
	/**
	 * Starts as the same list object as message_list; getJSON assigns both to one new list, so
	 * they stay aliased.
	 */
	public static ArrayList<News> news_list = message_list;
	public static ArrayList<MessageTag> message_tag_list = new ArrayList<MessageTag>();
	public static ArrayList<Group> group_list = new ArrayList<Group>();
	public static ArrayList<StaffType> staff_type_list = new ArrayList<StaffType>();
	/**
	 * Grows with each handoff; nothing in this class removes entries except RemoveIdFromPOAO.
	 */
	public static ArrayList<PassOverActivityObject> POAO = new ArrayList<PassOverActivityObject>();
	public static ImageLoader imageloader;
	public static DisplayImageOptions options;
	private static SharedPreferences userPreferences;
	/**
	 * Appended to setPOAO ids, so two calls in the same millisecond still get different ids.
	 */
	private static int poaoCount;

	@Override
	public void onCreate() {
		super.onCreate();
		// The server's address and its image folder are settings: a system property, or the
		// resource that ships with the app.
		serverLink = System.getProperty("serverLink", getString(R.string.server_link));
		image_path = System.getProperty("image_path", getString(R.string.image_path));
		try {
			// If the package lookup fails, AppsVersion keeps its "" default, and that is what
			// BaseHttpService sends as version.
			AppsVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// ScreenSize keeps width and height in static fields, and the percent helpers below read
		// the sizes taken here.
		screenSize = new ScreenSize(this);
		AppCheckingResponse = getSharedPreferences("AppCheckingResponse", MODE_PRIVATE);
		message_response = getSharedPreferences("message_response", MODE_PRIVATE);
		// userPreferences must be open before getJSON or clearinfo run, since both write to it.
		userPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// The logged-in user outlives the app's own restart after login.
		user = new User();
		try {
			setUser(new JSONObject(userPreferences.getString("user", "{}")));
		} catch (JSONException e) {
		}
		// A failed load or an empty URI shows people_icon, and loaded images are cached in memory.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.people_icon)
				.showImageForEmptyUri(R.drawable.people_icon).cacheInMemory(true).build();
		imageloader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so init runs only when it has not already been
		// initialised.
		if (!imageloader.isInited())
			imageloader.init(ImageLoaderConfiguration.createDefault(this));
	}

	// ---------- state from the server's replies ----------

	/** Takes from a reply whatever it carries: start-up message, user, message list, lists. */
	public static void getJSON(String result) throws JSONException {
		// A reply that is not a JSON object throws JSONException to the caller, and a reply
		// holding none of the keys below changes nothing.
		JSONObject json = new JSONObject(result);
		// The start-up message is replaced only when must_update is present; message and
		// go_to_link then default to "" when absent.
		if (json.has("must_update")) {
			StartUpMessage m = new StartUpMessage();
			m.must_update = json.optString("must_update");
			m.message = json.optString("message");
			m.go_to_link = json.optString("go_to_link");
			startUpMessage = m;
		}
		JSONObject u = json.optJSONObject("user");
		if (u != null) {
			// Starting from a fresh User means a field this reply omits falls back to its default
			// instead of keeping the older value.
			user = new User();
			setUser(u);
			// commit writes synchronously, so the saved copy is on disk before getJSON returns,
			// and onCreate restores it on the next start.
			userPreferences.edit().putString("user", u.toString()).commit();
		}
		JSONArray list = json.optJSONArray("message_list");
		if (list != null) {
			ArrayList<News> messages = new ArrayList<News>();
			for (int i = 0; i < list.length(); i++)
				messages.add(getNews(list.getJSONObject(i)));
			// The new list is swapped in whole, so a screen still holding the old list reference
			// keeps showing the old messages.
			message_list = messages;
			news_list = messages;
		}
		list = json.optJSONArray("message_tag");
		if (list != null) {
			ArrayList<MessageTag> tags = new ArrayList<MessageTag>();
			for (int i = 0; i < list.length(); i++)
				tags.add(new MessageTag(list.getJSONObject(i).optString("message_tag"), list.getJSONObject(i).optString("message_tag_id")));
			message_tag_list = tags;
		}
		list = json.optJSONArray("group");
		if (list != null) {
			ArrayList<Group> groups = new ArrayList<Group>();
			for (int i = 0; i < list.length(); i++)
				groups.add(new Group(list.getJSONObject(i).optString("group_id"), list.getJSONObject(i).optString("group_name")));
			group_list = groups;
		}
		list = json.optJSONArray("staff_type");
		if (list != null) {
			ArrayList<StaffType> types = new ArrayList<StaffType>();
			for (int i = 0; i < list.length(); i++)
				types.add(new StaffType(list.getJSONObject(i).optString("staff_type_id"), list.getJSONObject(i).optString("staff_type_name")));
			staff_type_list = types;
		}
	}

	/** Copies every field of User that the object names. */
	private static void setUser(JSONObject u) {
		// Walks the public fields of User and sets each one the object names, always via
		// optString, so values arrive as text. For example, {"lang":"en"} sets user.lang and
		// leaves every other field untouched.
		for (Field f : User.class.getFields()) {
			if (u.has(f.getName())) {
				try {
					// A field that refuses access is skipped silently.
					f.set(user, u.optString(f.getName()));
				} catch (IllegalAccessException e) {
				}
			}
		}
	}

	/** Logout: the user and the saved copy are gone. */
	public static void clearinfo() {
		user = new User();
		// clear empties the whole "user" preference file, not only the saved user entry.
		userPreferences.edit().clear().commit();
	}

	public static News ManagerGetMessageDetail(String response) {
		try {
			return getNews(new JSONObject(response).getJSONObject("news"));
		} catch (JSONException e) {
			// Wrapping the exception in an unchecked one lets callers skip catching JSONException,
			// but a reply without "news" still throws.
			throw new IllegalArgumentException(e);
		}
	}

	private static News getNews(JSONObject o) throws JSONException {
		ArrayList<Image> images = new ArrayList<Image>();
		JSONArray a = o.optJSONArray("images");
		// A missing array gives an empty list, and a missing key gives "" from optString or 0 from
		// optInt, so a partial reply still builds a News.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			images.add(new Image(m.optInt("message_image_id"), m.optInt("id"), m.optString("type"), m.optString("image"),
					m.optString("caption"), m.optString("disable_dt"), m.optString("create_dt")));
		}
		ArrayList<Attachment> att = new ArrayList<Attachment>();
		a = o.optJSONArray("attachment");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			att.add(new Attachment(m.optString("message_attachment_id"), m.optString("file_name"), m.optString("file_size")));
		}
		ArrayList<read_record> reads = new ArrayList<read_record>();
		a = o.optJSONArray("read_record");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			reads.add(new read_record(m.optString("readcount"), m.optString("profile_pic_org"), m.optString("display_name"),
					m.optString("profile_pic"), m.optString("staff_type_name")));
		}
		ArrayList<eventGuest> guests = new ArrayList<eventGuest>();
		a = o.optJSONArray("event_guest");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			guests.add(new eventGuest(m.optString("name"), m.optString("industry"), m.optString("status"), m.optString("referral_name"),
					m.optString("event_guest_id"), m.optString("attended_dt"), m.optString("company"), m.optString("contact"), m.optString("can_edit")));
		}
		// The constructor arguments are positional, so moving any key here silently shifts its
		// value into a different News field.
		return new News(o.optString("news_id"), o.optString("user_info_id"), o.optString("id"), o.optString("news_type"),
				o.optString("title"), o.optString("content"), o.optString("disable_dt"), o.optString("create_dt"),
				o.optString("lastupdate_dt"), o.optString("can_edit"), o.optString("message_type"), o.optString("author"),
				o.optString("author_image"), images, o.optString("event_id"), o.optString("participant"), o.optString("industry"),
				o.optString("invited_by"), o.optString("day"), o.optString("time"), o.optString("venue"), o.optString("end_date"),
				o.optString("event_deadline"), o.optString("can_join"), o.optString("send_to"), o.optString("event_type"),
				o.optString("group_name"), o.optString("bni_group_id"), o.optString("is_read"), o.optString("is_doorhost"),
				o.optString("message_tag_id"), o.optString("video"), o.optString("create_date"), o.optString("show_event_detail"),
				o.optString("show_join_button"), o.optString("start_date"), o.optString("start_time"), o.optString("can_invite_guest"),
				att, o.optString("end_time"), ManagerGetEventMemberList(o), reads, guests);
	}

	/**
	 * Reads the "event_member" array of the object it is given; getNews calls it once for each
	 * message.
	 */
	public static ArrayList<eventMember> ManagerGetEventMemberList(JSONObject json) throws JSONException {
		ArrayList<eventMember> list = new ArrayList<eventMember>();
		JSONArray a = json.optJSONArray("event_member");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			list.add(new eventMember(m.optString("event_participant_id"), m.optString("event_id"), m.optString("user_info_id"),
					m.optString("status"), m.optString("answer_dt"), m.optString("lastupdate_dt"), m.optString("member_name"),
					m.optString("division_code")));
		}
		return list;
	}

	/**
	 * Reads "member_list" from the object it is given, and a reply without that key gives an empty
	 * list.
	 */
	public static ArrayList<Member> ManagerGetMemberList(JSONObject json) throws JSONException {
		ArrayList<Member> list = new ArrayList<Member>();
		JSONArray a = json.optJSONArray("member_list");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject m = a.getJSONObject(i);
			list.add(new Member(m.optString("user_info_id"), m.optString("group_role"), m.optString("display_name"),
					m.optString("profile_pic"), m.optString("company_name"), m.optString("member_type"), m.optString("status"),
					m.optString("remark"), m.optString("attended_dt"), m.optString("is_substitute"), m.optString("substitute_name"),
					m.optString("is_doorhost"), m.optString("staff_type_name"), m.optString("email"), m.optString("agent_code"),
					m.optString("division_code"), m.optString("staff_type_id"), m.optString("join_dt")));
		}
		return list;
	}

	// ---------- objects handed between activities ----------

	/** The newest object under the id, or null. */
	public static Object getPOAO(String id) {
		// Searching from the end returns the most recently added entry when an id appears more
		// than once.
		for (int i = POAO.size() - 1; i >= 0; i--)
			if (POAO.get(i).id.equals(id))
				return POAO.get(i).object;
		return null;
	}

	/** Stores the object and returns the id to pass on. */
	public static String setPOAO(Object object) {
		// Two calls within one millisecond get ids ending _4 and _5, for example. Ids made by
		// ViewPagerAdapter are the time alone, with no suffix.
		String id = System.currentTimeMillis() + "_" + (poaoCount++);
		POAO.add(new PassOverActivityObject(id, object));
		return id;
	}

	public static void RemoveIdFromPOAO(String id) {
		// Walking backwards lets remove(i) run without skipping the entry that shifts into its
		// place.
		for (int i = POAO.size() - 1; i >= 0; i--)
			if (POAO.get(i).id.equals(id))
				POAO.remove(i);
	}

	// ---------- device and checks ----------

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is null, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void setalerting(String value) {
		alerting = value;
	}

	/** Asks for the device permissions that the screens use and the user has not granted. */
	public static void askPermission(Context context) {
		String[] wanted = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
		ArrayList<String> missing = new ArrayList<String>();
		for (String p : wanted)
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
				missing.add(p);
		// Only permissions not yet granted are requested, under request code 1, and the context
		// must be an Activity for the cast.
		if (!missing.isEmpty())
			ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), 1);
	}

	/** The download lands in the public Downloads folder, where the detail screen opens it. */
	public static long downloadFile(Context context, String url, String folder, String fileName, DownloadManager dm) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		// folder is only the notification's description; it does not change where the file is
		// saved.
		request.setDescription(folder);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// The returned id identifies this download to DownloadManager for later queries.
		return dm.enqueue(request);
	}

	/** A byte count as text: "512 B", "1.5 KB", "2.0 MB". */
	public static String data_and_unit_conversion(String bytes) {
		double size;
		try {
			size = Double.parseDouble(bytes);
		} catch (NumberFormatException e) {
			// Text that is not a number comes back unchanged.
			return bytes;
		}
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the size drops below 1024 or the unit reaches GB. So 1536 gives
		// "1.5 KB", 500 gives "500 B", and 5000 GB stays "5000.0 GB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Plain bytes are shown as a whole number; larger units get one decimal, formatted in the
		// default locale.
		return unit == 0 ? (long) size + " B" : String.format("%.1f %s", size, units[unit]);
	}

	// ---------- views placed by percent of the screen ----------

	public static float textSize(int size) {
		// For example, size 14 with textratio 1.2 gives 16.8.
		return (float) (size * textratio);
	}

	/** A negative size is a LayoutParams constant (-1 fills the parent, -2 wraps). */
	private static int percent(double value, int screen) {
		// Value 50 on a 1080-pixel side gives 540, while -2 passes through as -2 (wrap content).
		return value < 0 ? (int) value : (int) (value * screen / 100);
	}

	/**
	 * x and y are percent of the screen width and height, set as offsets within the parent: x 10
	 * on a 1080-pixel width gives 108. Negative x or y gets no special treatment.
	 */
	private static <T extends View> T place(T view, double x, double y, double w, double h, ViewGroup parent) {
		parent.addView(view, new ViewGroup.MarginLayoutParams(percent(w, screenSize.getScreenSizeX()),
				percent(h, screenSize.getScreenSizeY())));
		view.setX((float) (x * screenSize.getScreenSizeX() / 100));
		view.setY((float) (y * screenSize.getScreenSizeY() / 100));
		return view;
	}

	/** Position, size and margins in pixels. */
	private static <T extends View> T place(T view, double x, double y, double w, double h, double ml, double mt,
			double mr, double mb, ViewGroup parent) {
		// w and h are cast straight to int, so -1 and -2 still act as fill parent and wrap content
		// here.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) w, (int) h);
		params.setMargins((int) ml, (int) mt, (int) mr, (int) mb);
		parent.addView(view, params);
		view.setX((float) x);
		view.setY((float) y);
		return view;
	}

	private static <T extends TextView> T text(T view, int textSize, int gravity) {
		// The size goes through textSize, so textratio scales the text of every helper-made view.
		view.setTextSize(textSize(textSize));
		view.setGravity(gravity);
		return view;
	}

	public static TextView setTextView(Context c, double x, double y, double w, double h, int textSize, int gravity,
			ViewGroup parent) {
		return text(place(new TextView(c), x, y, w, h, parent), textSize, gravity);
	}

	public static TextView setTextView(Context c, double x, double y, double w, double h, double ml, double mt,
			double mr, double mb, int textSize, int gravity, ViewGroup parent) {
		return text(place(new TextView(c), x, y, w, h, ml, mt, mr, mb, parent), textSize, gravity);
	}

	public static TextView setTextView(Context c, double x, double y, double w, double h, double ml, double mt,
			double mr, double mb, ViewGroup parent) {
		return place(new TextView(c), x, y, w, h, ml, mt, mr, mb, parent);
	}

	public static EditText setEditText(Context c, double x, double y, double w, double h, int textSize, int gravity,
			int inputType, ViewGroup parent) {
		EditText editText = text(place(new EditText(c), x, y, w, h, parent), textSize, gravity);
		editText.setInputType(inputType);
		return editText;
	}

	public static EditText setEditText(Context c, double x, double y, double w, double h, double ml, double mt,
			double mr, double mb, int textSize, int gravity, ViewGroup parent) {
		return text(place(new EditText(c), x, y, w, h, ml, mt, mr, mb, parent), textSize, gravity);
	}

	public static ImageView setImageView(Context c, double w, double h, ImageView.ScaleType scaleType, ViewGroup parent) {
		// Shorthand that places the image at the parent's top left.
		return setImageView(c, 0, 0, w, h, scaleType, parent);
	}

	public static ImageView setImageView(Context c, double x, double y, double w, double h,
			ImageView.ScaleType scaleType, ViewGroup parent) {
		ImageView view = place(new ImageView(c), x, y, w, h, parent);
		view.setScaleType(scaleType);
		return view;
	}

	public static ImageView setImageView(Context c, double x, double y, double w, double h, double ml, double mt,
			double mr, double mb, ImageView.ScaleType scaleType, ViewGroup parent) {
		ImageView view = place(new ImageView(c), x, y, w, h, ml, mt, mr, mb, parent);
		view.setScaleType(scaleType);
		return view;
	}

	public static LinearLayout setLinearLayout(Context c, double x, double y, double w, double h, int orientation,
			ViewGroup parent) {
		LinearLayout view = place(new LinearLayout(c), x, y, w, h, parent);
		view.setOrientation(orientation);
		return view;
	}

	public static RelativeLayout setRelativeLayout(Context c, double x, double y, double w, double h, ViewGroup parent) {
		return place(new RelativeLayout(c), x, y, w, h, parent);
	}

	public static ScrollView setScrollView(Context c, double x, double y, double w, double h, ViewGroup parent) {
		return place(new ScrollView(c), x, y, w, h, parent);
	}

	public static ViewPager setViewPager(Context c, double x, double y, double w, double h, ViewGroup parent) {
		// A plain ViewPager, not MyViewPager, so swiping on it cannot be switched off.
		return place(new ViewPager(c), x, y, w, h, parent);
	}

	public static ListView setListView(Context c, double x, double y, double w, double h, ViewGroup parent) {
		return place(new ListView(c), x, y, w, h, parent);
	}

	public static PullToRefreshListView setPullToRefreshListView(Context c, double x, double y, double w, double h,
			ViewGroup parent) {
		return place(new PullToRefreshListView(c), x, y, w, h, parent);
	}
}
