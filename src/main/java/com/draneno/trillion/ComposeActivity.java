/*
 * Builds a message form inside a scroll view: type and recipient rows, title, content, a photo
 * list and an attachment list, each new row appended to layout_linear. The type and recipient rows
 * open ChooseActivity, and onActivityResult stores the returned id and shows the returned text.
 * Photos come back from MultiPhotoSelectActivity as file paths and attachments from the system
 * picker as content URIs, which are copied into the cache directory. Submit checks the four
 * required values and calls send, which posts them with both file lists. A reply finishes the
 * screen with RESULT_OK, while an error, no network or a timeout only hides the progress dialog
 * and leaves the form open.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draneno.classfile.FileCaptionObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Compose a message: its type (a message tag), the group it is sent to, title, content, up to ten
 * photos each with a caption, and attachments. Submit uploads it all to composeMessage.php.
 */
public class ComposeActivity extends BaseActivity {
	/**
	 * onActivityResult tells the four pickers apart by these codes, and each choice row passes its
	 * own code to startActivityForResult.
	 */
	static final int REQUEST_TYPE = 1, REQUEST_SEND_TO = 2, REQUEST_PHOTO = 3, REQUEST_ATTACHMENT = 4;
	/**
	 * Caps the photo count in two places: the picker is told how many slots remain, and
	 * onActivityResult drops any path beyond the cap.
	 */
	static final int allow_number = 10;
	Context context;
	ArrayList<View> v;
	AlertDialog dialog;
	TextView type_text, send_to_text;
	EditText title_edt, content_edt;
	LinearLayout layout_linear, photo_list, attachment_list;
	TextView photo_button, attachment_button;
	/**
	 * Both stay "" until a ChooseActivity pick returns an id, and submit refuses to send while
	 * either is still "".
	 */
	String message_tag_id = "", send_to = "";
	/**
	 * List order matches row order, and the upload reads these lists as they stand when send runs.
	 */
	ArrayList<FileCaptionObject> image = new ArrayList<FileCaptionObject>();
	ArrayList<FileCaptionObject> attachment = new ArrayList<FileCaptionObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.homecontext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		v = setBaselayout(context);
		RelativeLayout BaseLayout = (RelativeLayout) v.get(0).getParent();
		((TextView) v.get(0)).setText(R.string.Compose);
		v.get(1).setVisibility(View.GONE);
		v.get(6).setVisibility(View.GONE);
		TextView submit = (TextView) v.get(8);
		submit.setText(R.string.Submit);
		submit.setVisibility(View.VISIBLE);
		ScrollView scroll = AppManager.setScrollView(context, 0, 6, 100, 94, BaseLayout);
		layout_linear = AppManager.setLinearLayout(context, 0.0, 0.0, -1, -2, LinearLayout.VERTICAL, scroll);

		// Each helper appends to layout_linear, so this order of calls is the order on screen, and
		// the fields must exist before a subclass fills them after super.onCreate.
		label(R.string.type);
		type_text = choice(REQUEST_TYPE, "type");
		label(R.string.send_to);
		send_to_text = choice(REQUEST_SEND_TO, "send_to");
		label(R.string.Title_c);
		title_edt = field(1);
		label(R.string.Content_c);
		content_edt = field(5);

		// The two lists are added before their buttons, so rows appended later appear above "Add a
		// photo" and "Add attachment".
		photo_list = AppManager.setLinearLayout(context, 0, 0, -1, -2, LinearLayout.VERTICAL, layout_linear);
		photo_button = button(R.string.Add_A_Photo_From_Gallery);
		photo_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, MultiPhotoSelectActivity.class);
				intent.putExtra("Class", "ComposeActivity");
				// "number" is how many more may be picked; "allow_number" is the limit shown.
				intent.putExtra("number", allow_number - image.size());
				intent.putExtra("allow_number", allow_number);
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		attachment_list = AppManager.setLinearLayout(context, 0, 0, -1, -2, LinearLayout.VERTICAL, layout_linear);
		attachment_button = button(R.string.Add_Attachment);
		attachment_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CATEGORY_OPENABLE asks for a URI that can be opened as a stream, which
				// addAttachment needs for its copy.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, REQUEST_ATTACHMENT);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = title_edt.getText().toString();
				String content = content_edt.getText().toString();
				// The text fields are compared only with "", so a title made of spaces passes, and
				// photos and attachments are optional.
				if (title.equals("") || content.equals("") || message_tag_id.equals("") || send_to.equals("")) {
					toast(context, getResources().getString(R.string.please_fill_in_all_the_information));
					return;
				}
				ArrayList<BasicNameValuePair> inputs = new ArrayList<BasicNameValuePair>();
				inputs.add(new BasicNameValuePair("message_tag_id", message_tag_id));
				inputs.add(new BasicNameValuePair("send_to", send_to));
				inputs.add(new BasicNameValuePair("title", title));
				inputs.add(new BasicNameValuePair("content", content));
				send(inputs);
			}
		});
	}

	/** The upload; EditComposeActivity sends to its own endpoint. */
	void send(ArrayList<BasicNameValuePair> inputs) {
		// The dialog is kept in a field so that each of the four callbacks can hide it.
		dialog = showProgressBar(context);
		requestGeneralAPI(context, inputs, "composeMessage.php", image, attachment);
	}

	/**
	 * width plus two side margins fills the screen: on a 1080-pixel screen width is 972 and side
	 * is 54, and 972 + 54 + 54 = 1080.
	 */
	private int width() {
		return (int) (AppManager.screenSize.getScreenSizeX() * 0.9);
	}

	private int side() {
		return (int) (AppManager.screenSize.getScreenSizeX() * 0.05);
	}

	private void label(int text) {
		AppManager.setTextView(context, 0, 0, width(), -2, side(), side(), side(), 0, 22, 19, layout_linear).setText(text);
	}

	private EditText field(int lines) {
		EditText edt = AppManager.setEditText(context, 0, 0, width(), -2, side(), 0, side(), 0, 22, 19, layout_linear);
		edt.setBackgroundResource(R.drawable.cornered_grey_border);
		edt.setMinLines(lines);
		return edt;
	}

	private TextView button(int text) {
		TextView tv = AppManager.setTextView(context, 0, 0, width(), (int) (AppManager.screenSize.getScreenSizeY() * 0.07),
				side(), side(), side(), 0, 22, 17, layout_linear);
		tv.setText(text);
		tv.setBackgroundColor(getResources().getColor(R.color.title_bar));
		tv.setTextColor(Color.WHITE);
		return tv;
	}

	/** A row that opens ChooseActivity in the given mode; the pick comes back as id and text. */
	private TextView choice(final int requestCode, final String type) {
		TextView tv = AppManager.setTextView(context, 0, 0, width(), (int) (AppManager.screenSize.getScreenSizeY() * 0.07),
				side(), 0, side(), 0, 22, 17, layout_linear);
		tv.setBackgroundResource(R.drawable.cornered_grey_border);
		tv.setText(R.string.please_select);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ChooseActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, requestCode);
			}
		});
		return tv;
	}

	/** A photo row: the picture and its caption, which is kept as it is typed. */
	private void addPhoto(String path) {
		final LinearLayout row = AppManager.setLinearLayout(context, 0, 0, -1, -2, LinearLayout.HORIZONTAL, photo_list);
		ImageView iv = AppManager.setImageView(context, 0, 0, width() / 3, width() / 3, side(), side(), side(), 0,
				ImageView.ScaleType.CENTER_CROP, row);
		// The picker returns plain file paths, so the file scheme is added to form the URI the
		// image loader takes.
		AppManager.imageloader.displayImage("file://" + path, iv, AppManager.options);
		EditText caption = AppManager.setEditText(context, 0, 0, width() / 2, -2, 0, side(), side(), 0, 20, 19, row);
		caption.setHint(R.string.Caption);
		caption.setBackgroundResource(R.drawable.cornered_grey_border);
		// The last argument is image.size() taken before the add, so the first photo gets "0", the
		// second "1", and so on.
		final FileCaptionObject photo = new FileCaptionObject("", path, row, "" + image.size());
		caption.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// The caption is copied into the object on every edit, so submit needs no pass over
			// the rows to read them.
			public void afterTextChanged(Editable s) {
				photo.setCaption(s.toString());
			}
		});
		image.add(photo);
	}

	/** The picked file is copied where the upload can read it, under its own name. */
	private void addAttachment(Uri uri) {
		String name = uri.getLastPathSegment();
		// The display name replaces the last path segment when the provider gives one, so a URI
		// ending in "/42" still gets a real file name when one exists.
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null)
				name = cursor.getString(0);
			cursor.close();
		}
		// Each attachment gets its own folder, attachment0, attachment1 and so on, so two files
		// with the same name don't overwrite each other, and getName drops any folder part of the
		// name.
		File file = new File(new File(getCacheDir(), "attachment" + attachment.size()), new File(name).getName());
		// FileOutputStream can't create missing folders, so the subfolder is made first.
		file.getParentFile().mkdirs();
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
		} catch (Exception e) {
			// On failure the error text is shown and no row or list entry is added.
			toast(context, e.getMessage());
			return;
		}
		TextView tv = AppManager.setTextView(context, 0, 0, width(), -2, side(), side(), side(), 0, 20, 19, attachment_list);
		tv.setText(getResources().getString(R.string.File_name) + " " + file.getName());
		// The stored path is the cache copy, not the picked URI, and the index string is the size
		// before the add, as for photos.
		attachment.add(new FileCaptionObject(file.getName(), file.getPath(), tv, "" + attachment.size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick changes nothing, and earlier picks stay as they were.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == REQUEST_TYPE) {
			message_tag_id = data.getStringExtra("id");
			type_text.setText(data.getStringExtra("text"));
		} else if (requestCode == REQUEST_SEND_TO) {
			send_to = data.getStringExtra("id");
			send_to_text.setText(data.getStringExtra("text"));
		} else if (requestCode == REQUEST_PHOTO) {
			// The cap is checked again for each path, so even a longer array than requested never
			// takes the list past ten.
			for (String path : data.getStringArrayExtra("path"))
				if (image.size() < allow_number)
					addPhoto(path);
		} else if (requestCode == REQUEST_ATTACHMENT && data.getData() != null) {
			addAttachment(data.getData());
		}
	}

	@Override
	public void onGeneralAPICallBack(String result, String APIName) {
		hideProgressBar(dialog);
		// The reply text is not read; any reply counts as success.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onError(String APIName, int code, String result) {
		// Only the dialog is hidden here, so the form keeps its contents and can be submitted
		// again.
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String APIName) {
		hideProgressBar(dialog);
	}

	@Override
	public void onHttpTimeout(String APIName, int requestId) {
		hideProgressBar(dialog);
	}
}
