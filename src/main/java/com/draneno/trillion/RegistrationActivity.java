/*
 * Builds a registration form in code, checks its fields when the submit view is tapped, and sends
 * them through the general API call inherited from the base activity. The staff type is not typed
 * in but picked in ChooseActivity. onActivityResult stores the picked id in staff_type_id and its
 * label in title_text, and submit will not send while that id is empty. The progress dialog opened
 * before the request is closed by whichever callback ends it: success, timeout, error or no
 * network. A layout listener grows a spacer at the foot of the form to the keyboard's height, so
 * the lower fields can scroll above the keyboard.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RegistrationActivity extends BaseActivity {
	/**
	 * Views returned by setBaselayout; this class treats index 0 as the title TextView and hides
	 * the ImageViews at indices 1 and 6.
	 */
	ArrayList<View> v;
	Context context;
	TextView title_text;
	/**
	 * Request code given to startActivityForResult for the staff type picker, and matched again in
	 * onActivityResult.
	 */
	int REQUEST_CHOOSEACTIVITY = 111;
	/**
	 * Progress dialog shown on submit; each network callback below hides it through this field.
	 */
	AlertDialog dialog;
	/**
	 * Id of the chosen staff type; it stays empty until the picker returns, and while empty it
	 * blocks submit.
	 */
	String staff_type_id="";
	RelativeLayout BaseLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.homecontext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		v = setBaselayout(context);
		// The title view's parent is used as the root RelativeLayout: the scroll view is added to
		// it, and keyboard changes are watched on it.
		BaseLayout = (RelativeLayout) v.get(0).getParent();
		((TextView) v.get(0)).setText(R.string.Registration);
		((ImageView) v.get(1)).setVisibility(View.GONE);
		((ImageView) v.get(6)).setVisibility(View.GONE);

		ScrollView scroll = AppManager.setScrollView(context, 0, 6, 100, 94, BaseLayout);
		LinearLayout layout_linear = AppManager.setLinearLayout(context, 0.0, 0.0, -1, -1, LinearLayout.VERTICAL, scroll);
		// No image is set on this view, so it only takes up space above the logo.
		AppManager.setImageView(context, 100, 4, ImageView.ScaleType.FIT_CENTER, layout_linear);

		AppManager.setImageView(context, 100, 16, ImageView.ScaleType.FIT_CENTER, layout_linear).setImageResource(R.drawable.trillion_logo);

		AppManager.setImageView(context, 100, 2, ImageView.ScaleType.FIT_CENTER, layout_linear);
		
		// Name
		AppManager.setTextView(context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.Name_c);
		// Each field passes 90% of the screen width and 7% of its height, for example 972 and 134
		// pixels on a 1080 by 1920 screen, so the form scales with the device.
		final EditText name_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		name_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		name_edt.setSingleLine();
		
		// Divison_Code
		AppManager.setTextView(context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.Divison_Code_c);
		final EditText division_code_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		division_code_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		division_code_edt.setSingleLine();
		
		// Agent_Code
		AppManager.setTextView(context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.Agent_Code_c);
		final EditText agent_code_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		agent_code_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		agent_code_edt.setSingleLine();
		
		// Title
		AppManager.setTextView(context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.Title_c);
		// This view is not editable: tapping it opens the picker, and the label the picker returns
		// replaces the please-select text.
		title_text=AppManager.setTextView(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 17, layout_linear);
		title_text.setText(R.string.please_select);
		title_text.setSingleLine();
		
		// Email_c
		AppManager.setTextView(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.email_c);
		final EditText email_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		email_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		email_edt.setSingleLine();
		
		// Password
		AppManager.setTextView(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.password_c);
		final EditText password_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		password_edt.setSingleLine();
		// The password variation masks the typed text; the retype field below uses the same type,
		// so both strings are compared exactly as typed.
		password_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		
		// Retype Password
		AppManager.setTextView(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear).setText(R.string.Retype_Password_c);
		final EditText password2_edt=AppManager.setEditText(	context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.9), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.05), 0, 22, 19, layout_linear);
		password2_edt.setSingleLine();
		password2_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password2_edt.setBackgroundResource(R.drawable.cornered_grey_border);
		
		AppManager.setImageView(context, 100, 4, ImageView.ScaleType.FIT_CENTER, layout_linear);
		
		// A TextView coloured like the title bar acts as the submit button.
		final TextView submit=AppManager.setTextView(context, 0, 0, (int)(AppManager.screenSize.getScreenSizeX()*0.4), (int)(AppManager.screenSize.getScreenSizeY()*0.07), (int)(AppManager.screenSize.getScreenSizeX()*0.3), 0, (int)(AppManager.screenSize.getScreenSizeX()*0.3), 0, 22, 17, layout_linear);
		submit.setText(R.string.Submit);
		submit.setBackgroundColor(getResources().getColor(R.color.title_bar));
		submit.setTextColor(Color.WHITE);
		
		AppManager.setImageView(context, 100, 4, ImageView.ScaleType.FIT_CENTER, layout_linear);
		// A spacer at the end of the form, hidden until the keyboard opens; the layout listener
		// then sets its height to the keyboard's height, so the last fields can scroll above it.
		final ImageView block=AppManager.setImageView(context, 100, 0, ImageView.ScaleType.FIT_CENTER, layout_linear);
		block.setVisibility(View.GONE);
		
		
		//BUTTON
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. First, every field except the retype field must be
				// non-empty and a staff type must be chosen. Then both passwords must match, and
				// then checkEmail must accept the address. The first failing check shows its toast
				// and nothing is sent. An empty retype field is caught at the match check, because
				// the password is non-empty by then.
				if(!name_edt.getText().toString().equals("")&&!division_code_edt.getText().toString().equals("")&&!agent_code_edt.getText().toString().equals("")&&!staff_type_id.equals("")&&!email_edt.getText().toString().equals("")&&!password_edt.getText().toString().equals("")){
					if(password_edt.getText().toString().equals(password2_edt.getText().toString())){
						if(AppManager.checkEmail(email_edt.getText().toString())){
							// Builds the request body under the key names the registration script
							// reads; the name field is sent as display_name.
							ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
							parameters.add(new BasicNameValuePair("display_name",name_edt.getText().toString()));
							parameters.add(new BasicNameValuePair("division_code",division_code_edt.getText().toString()));
							parameters.add(new BasicNameValuePair("agent_code",agent_code_edt.getText().toString()));
							parameters.add(new BasicNameValuePair("staff_type_id",staff_type_id));
							parameters.add(new BasicNameValuePair("email",email_edt.getText().toString()));
							parameters.add(new BasicNameValuePair("password",password_edt.getText().toString()));
							// The dialog is kept in the field so that the asynchronous callbacks
							// can close it.
							dialog=showProgressBar(context);
							requestGeneralAPI(context, parameters, "doMemberRegistration.php");
						}else{
							toast(context,getResources().getString(R.string.email_not_correct));
						}
					}else{
						toast(context,getResources().getString(R.string.password_not_match));
					}
				}else{
					toast(context,getResources().getString(R.string.please_fill_in_all_the_information));
				}
			}
		});
		
		title_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ChooseActivity.class);
				// Tells ChooseActivity that it is picking for registration.
				intent.putExtra("type", "registration");
				startActivityForResult(intent, REQUEST_CHOOSEACTIVITY );
			}
		});
		
		// Runs after each layout pass of the root, and the keyboard opening or closing causes one.
		BaseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        Rect r = new Rect();
		        BaseLayout.getWindowVisibleDisplayFrame(r);
		        int screenHeight = BaseLayout.getRootView().getHeight();

		        // r.bottom is the position above soft keypad or device button.
		        // if keypad is shown, the r.bottom is smaller than that before.
		        int keypadHeight = screenHeight - r.bottom;

		        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
		            // keyboard is opened
		            block.setVisibility(View.VISIBLE);
		            // Example: a root 1920 pixels high with the visible frame ending at 1100 gives
		            // 820, above the 288 pixel threshold, so the spacer becomes 820 pixels tall. A
		            // 130 pixel button bar stays below the threshold and hides the spacer.
		            block.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keypadHeight));
		        }
		        else {
		            // keyboard is closed
		            block.setVisibility(View.GONE);
		        }
		    }
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the picker changes the selection; a cancelled pick keeps
		// any earlier choice.
		if (resultCode==RESULT_OK) {
			if (requestCode==REQUEST_CHOOSEACTIVITY) {
				// The picker returns its label under "text" and its id under "id".
				final String text=data.getExtras().getString("text");
				final String id=	data.getExtras().getString("id");
				data.getExtras().getString("type");
				// Both are set in the same step, so the label on screen and the id sent on submit
				// stay paired.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						staff_type_id=	id;
						title_text.setText(text);	
					}
				});
			}
		}
	};
	
	@Override
	public void onHttpTimeout(String tag, int status_code) {
		// Only closes the dialog; the form keeps its input, so submit can be tapped again.
		hideProgressBar(dialog);
	}

	@Override
	public void onGeneralAPICallBack(String result, String tag) {
		// Closes the dialog and then parses the reply. A parse exception is only printed, and the
		// success message is still shown.
		hideProgressBar(dialog);
		try {
			AppManager.getJSON(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tapping the message restarts the app at LoadingActivity in a new task with the old one
		// cleared, then ends the process with System.exit.
		Messagedialog(getString(R.string.registration_success),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,LoadingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				System.exit(0);
			}
		}, context);
		
	}
	
	
	@Override
	public boolean onError(String tag, int program_status,String msg) {
		// Closes the dialog and returns false to the caller in the base activity.
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String tag) {
		// Closes the dialog; nothing else is reset, so the user can retry.
		hideProgressBar(dialog);
	}

}
