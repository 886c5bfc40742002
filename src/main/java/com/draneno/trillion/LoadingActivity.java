package com.draneno.trillion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.draneno.classfile.ScreenSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Startup screen. It checks the app status with the server, then either asks the user to update or
 * logs in by token and opens HomeActivity, passing on any notification extras it was started with.
 */
public class LoadingActivity extends BaseActivity {
    /**
     * Sender ID (project number) for GCM registration.
     */
    String SENDER_ID = "YOUR_SENDER_ID";

    TextView testing;
    String regid;

    Context context;
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "2";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    AlertDialog dialog;
    /**
     * Notification extras passed unchanged to HomeActivity. All stay empty when the intent carries
     * no Class extra.
     */
    String id = "", message_type = "", content = "", Class = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        AppManager.homecontext = this;
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        testing = (TextView)findViewById(R.id.testing);


        try {
            // getExtras() is null when the intent has no extras. The exception is swallowed and
            // Class stays empty.
            Class = getIntent().getExtras().getString("Class", "");
        }catch (Exception e){}

        try {
            // The other three extras are read only when the intent names a Class.
            if (!Class.equals("")) {
                id = getIntent().getExtras().getString("id", "");
                message_type = getIntent().getExtras().getString("message_type", "");
                content = getIntent().getExtras().getString("content", "");
            }
        }catch (Exception e){}

        // Posted so it runs after layout. Before that, testing.getHeight() would be 0 and the
        // ratio would come out infinite.
        testing.post(new Runnable() {
            @Override
            public void run() {
                AppManager.screenSize = new ScreenSize(context);

                // Shrinks the static height by 3 percent and truncates: 2000 becomes 1940.
                ScreenSize.height = (int)(ScreenSize.height * 0.97);

                // Example: a 40 px view on a screen Y size of 1280 gives 0.0359375 / 40 * 1280 =
                // 1.15.
                double ratio = 0.0359375 / testing.getHeight() * AppManager.screenSize.getScreenSizeY();
                AppManager.textratio = ratio;

            }
        });


        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        Log.i("","testing.1");

        // Sent with no parameters. The reply arrives in onGeneralAPICallBack, and a failure
        // arrives in actionOnFailure.
        requestGeneralAPI(context, nameValuePairs, "appchecking.php");

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Returns false for any failure. Only an unrecoverable one also closes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {

                finish();
            }
            return false;
        }
        return true;
    }

    /** Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty string, the registration ID is not found
     * or the application is updated
     *
     * @param context application context.
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID,"");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        // A missing stored version reads as Integer.MIN_VALUE, so it never matches and the ID is
        // treated as stale.
        if (registeredVersion != getAppVersion(context)) {
            return "";
        }
        else{
            // The global token is set only when the stored ID is still valid for this app version.
            AppManager.GCMtoken = registrationId;
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The file is named after this class, so renaming the class loses the stored registration
        // IDs.
        return getSharedPreferences(LoadingActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences in the background.
     */
    private void registerInBackground() {
        // doInBackground ignores its parameters; the three nulls only fill the varargs.
        new RunTask().execute(new Void[]{null, null, null});
    }

    /**
     * Logs the current token and replaces it with the registration ID.
     */
    private void sendRegistrationIdToBackend() {

        Log.i("","AppManager.user.GCMtoken="+AppManager.GCMtoken);
        AppManager.GCMtoken = regid;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regid registration ID
     */
    private void storeRegistrationId(Context context, String regid) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously, and this runs on the RunTask background thread. Storing
        // the version beside the ID lets getRegistrationId discard the ID after an update.
        editor.commit();
    }
    private class RunTask extends  AsyncTask<Void, Void, String> {
        protected String doInBackground(Void... params) {
            String msg = "";
            try {
                msg = "Device registered, registration ID=" + regid;

                sendRegistrationIdToBackend();

                // Persist the regID - no need to register again.
                storeRegistrationId(context, regid);
            } catch (Exception e) {
                // Any failure replaces the success text with the exception message.
                msg = "Error :" + e.getMessage();
            }
            return msg;
        }
    }


    @Override
    public void onGeneralAPICallBack(String result, String APIName) {

        try {
            // A parse failure is only printed. The branch below still reads
            // AppManager.startUpMessage.
            AppManager.getJSON(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (APIName.equals("appchecking.php")) {
            // The raw reply is stored before must_update is examined, whatever its value.
            SharedPreferences.Editor editor = AppManager.AppCheckingResponse.edit();
            editor.putString("AppCheckingResponse", result);
            editor.commit();
            // Empty means no update is needed. "yes" offers only quitting to update, and "no" also
            // offers a later reminder. Any other value shows nothing and leaves this screen open.
            if (AppManager.startUpMessage.must_update.equals("")) {
                runOnUiThread(new Runnable() {
                    public void run() {

                            ArrayList nameValuePairs = new ArrayList();
                            nameValuePairs.add(new BasicNameValuePair("username", AppManager.user.mobile));
                            requestGeneralAPI(context, nameValuePairs, "doLoginByToken.php");
                    }
                });
            } else if (AppManager.startUpMessage.must_update.equals("yes")) {
                CharSequence choice[] = new CharSequence[1];
                choice[0] = getResources().getString(R.string.quit_and_update);

                showdialog(choice);
            } else if (AppManager.startUpMessage.must_update.equals("no")) {
                CharSequence choice[] = new CharSequence[2];
                choice[0] = getResources().getString(R.string.quit_and_update);
                choice[1] = getResources().getString(R.string.remaind_me_later);

                showdialog(choice);
            }
        } else {

            // Every other API reply, such as doLoginByToken.php, ends here. HomeActivity gets the
            // saved notification extras, and this activity finishes so Back does not return to it.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Kept where actionOnFailure reads it when the server can't be reached.
                    SharedPreferences.Editor editor = getSharedPreferences("response", MODE_PRIVATE).edit();
                    editor.putString("response", result);
                    editor.commit();


                    Intent myIntent = new Intent(context, HomeActivity.class);
                    myIntent.putExtra("id", id);
                    myIntent.putExtra("message_type", message_type);
                    myIntent.putExtra("content", content);
                    myIntent.putExtra("Class", Class);

                    LoadingActivity.this.startActivity(myIntent);
                    LoadingActivity.this.finish();
                }
            });
        }
    }
    private void showdialog(final CharSequence choice[]) {

        runOnUiThread(new Runnable() {
            public void run() {

                // Not cancelable, so the user must pick an item. Item 1 exists only in the
                // two-item "no" case.
                AlertDialog updateAlert = new AlertDialog.Builder(context, 3)
                        .setTitle(AppManager.startUpMessage.message)
                        .setCancelable(false)
                        .setItems(choice, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index
                                // position
                                // of the selected item
                                if (which == 0) {

                                    Uri uri = Uri.parse(AppManager.startUpMessage.go_to_link);
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    // Ends the whole process right after starting the viewer for
                                    // the link.
                                    System.exit(1);
                                } else if (which == 1) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                                ArrayList nameValuePairs = new ArrayList();
                                                nameValuePairs.add(new BasicNameValuePair("username", AppManager.user.mobile));
                                                requestGeneralAPI(context, nameValuePairs, "doLoginByToken.php");
                                        }
                                    });
                                }
                            }
                        })
                        .show();

            }
        });

    }
    @Override
    public boolean onError(String url, int statusCode, String message) {
        actionOnFailure(url);
        return false;
    }
    @Override
    public void onNoNetwork(String url) {
        this.actionOnFailure(url);
    }

    @Override
    public void onHttpTimeout(String url, int count) {
        this.actionOnFailure(url);
    }
    public void actionOnFailure(String APIName) {
        // A failed status check goes on with the last cached reply, as if it had just come. Any
        // other failure loads the cached "response" and opens HomeActivity anyway, even when
        // parsing that cache fails.
        if (APIName.equals("appchecking.php")) {
            SharedPreferences response = getSharedPreferences("AppCheckingResponse", MODE_PRIVATE);
            String res = response.getString("AppCheckingResponse", "");
            onGeneralAPICallBack(res, APIName);


        } else {

            SharedPreferences response = getSharedPreferences("response", MODE_PRIVATE);
            String res = response.getString("response", "");
            try {
                AppManager.getJSON(res);
            } catch (Exception e) {

                e.printStackTrace();

            }
            Intent myIntent = new Intent(context, HomeActivity.class);

            myIntent.putExtra("id", id);
            myIntent.putExtra("message_type", message_type);
            myIntent.putExtra("content", content);
            myIntent.putExtra("Class", Class);
            LoadingActivity.this.startActivity(myIntent);

            finish();

        }
    }
}
