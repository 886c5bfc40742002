/*
 * Login screen. It builds its form in code on the shared base layout, then sends the entered
 * credentials to doLogin.php or a recovery address to doForgotPassword.php through
 * requestGeneralAPI. Each request opens a progress dialog kept in the dialog field, and every
 * callback shown here closes it. A reply to the login request relaunches LoadingActivity as a
 * fresh task and ends the process. A reply to the recovery request shows a toast.
 */
package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity {

	Context context;
	ArrayList<View> v;
	RelativeLayout BaseLayout;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.homecontext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		v = setBaselayout(context);
		// The parent of the title view is the layout every field below is added to. Indexes 0, 1
		// and 6 of the list returned by setBaselayout are the title and two images that are hidden
		// here.
		BaseLayout = (RelativeLayout) v.get(0).getParent();
		((TextView) v.get(0)).setText(R.string.Login);
		((ImageView) v.get(1)).setVisibility(View.GONE);
		((ImageView) v.get(6)).setVisibility(View.GONE);

		AppManager.setImageView(context, 0, 10, 100, 16, ScaleType.FIT_CENTER, BaseLayout).setImageResource(R.drawable.trillion_logo);
		AppManager.setTextView(context, 5, 28, 90, 7, 22, 19, BaseLayout).setText(R.string.email_c);
		EditText email_edt = AppManager.setEditText(context, 5, 35, 90, 7, 22, 19, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, BaseLayout);
		email_edt.setHint("user@company.example");
		email_edt.setBackgroundResource(R.drawable.cornered_grey_border);

		AppManager.setTextView(context, 5, 42, 90, 7, 22, 19, BaseLayout).setText(R.string.password_c);
		EditText password_edt = AppManager.setEditText(context, 5, 49, 90, 7, 22, 19,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, BaseLayout);
		password_edt.setBackgroundResource(R.drawable.cornered_grey_border);

		TextView forgotPassword = AppManager.setTextView(context, 50, 58, 45, 7, 18, 21, BaseLayout);
		forgotPassword.setText(R.string.forgot_password);

		TextView loginButton = AppManager.setTextView(context, 30, 68, 40, 7, 22, 17, BaseLayout);
		loginButton.setText(R.string.login);
		loginButton.setBackgroundColor(getResources().getColor(R.color.title_bar));
		loginButton.setTextColor(Color.WHITE);

		TextView signUpButton = AppManager.setTextView(context, 30, 78, 40, 7, 22, 17, BaseLayout);
		signUpButton.setText(R.string.sign_up);
		signUpButton.setBackgroundColor(getResources().getColor(R.color.title_bar));
		signUpButton.setTextColor(Color.WHITE);

		signUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegistrationActivity.class);
				startActivity(intent);
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The email field's text is sent under the key username without any check, so an
				// empty field is sent as an empty string.
				nameValuePairs.add(new BasicNameValuePair("username", email_edt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", password_edt.getText().toString()));
				dialog = showProgressBar(context);
				requestGeneralAPI(context, nameValuePairs, "doLogin.php");
			}
		});

		forgotPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final EditText edt = new EditText(context);
				edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				MessageDialogWithEditTextYesNo(getResources().getString(R.string.please_enter_your_registration_email),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// send email

								ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
								nameValuePairs.add(new BasicNameValuePair("email", edt.getText().toString()));

								// This is qualified with LoginActivity.this because the listener's
								// own dialog parameter hides the field. A plain dialog would
								// assign to that parameter, and the progress dialog would then
								// never be hidden by the callbacks.
								LoginActivity.this.dialog = showProgressBar(context);
								requestGeneralAPI(context, nameValuePairs, "doForgotPassword.php");
							}
						}, edt);
			}
		});
	}

	/**
	 * A timeout only closes the progress dialog. Nothing is retried, and the form stays as it was.
	 */
	@Override
	public void onHttpTimeout(String url, int count) {
		hideProgressBar(dialog);
	}

	@Override
	public void onGeneralAPICallBack(String result, String APIName) {
		// This is closed before any branch, so the progress dialog goes away for both requests,
		// even when the reply cannot be parsed.
		hideProgressBar(dialog);
		try {
			AppManager.getJSON(result);
		} catch (Exception e) {
		}
		// Any reply to doLogin.php restarts from LoadingActivity, whatever getJSON made of it. The
		// two flags clear this task so the back stack holds only the new screen, and System.exit
		// then ends the current process.
		if (APIName.equals("doLogin.php")) {

			Intent i = new Intent(context,
					LoadingActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			System.exit(0);

		} else if (APIName.equals("doForgotPassword.php")) {
			// The toast is posted through runOnUiThread, so it is shown on the UI thread whichever
			// thread delivers the callback.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					toast(context, getResources().getString(
							R.string.An_email_is_sent));

				}
			});

		}

	}

	@Override
	public boolean onError(String url, int statusCode, String message) {
		hideProgressBar(dialog);
		return false;
	}

}
