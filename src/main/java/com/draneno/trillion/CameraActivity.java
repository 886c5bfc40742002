/*
 * Scans barcodes from the camera preview to mark a guest's attendance at an event. onCreate checks
 * for a camera, reads the event id and an optional finish flag, configures the ZBar scanner and
 * installs a CameraPreview. onResume opens the camera and onPause releases it. Each preview frame
 * reaches onPreviewFrame, which decrypts the first non-empty symbol, expects "id,seconds", turns
 * the seconds into a date string and posts an attend request. The scanmode flag blocks new scans
 * while a request or welcome dialog is open; the error, no-network, timeout and JSON-failure
 * callbacks and the dialog's OK button set it back to true.
 */
package com.draneno.trillion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneno.api.AES;
import com.draneno.api.HttpServiceListener;
import com.draneno.classfile.ZBarConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends BaseActivity implements Camera.PreviewCallback, ZBarConstants, HttpServiceListener.OnHttpErrorListener  {

    private static final String TAG = "ZBarScannerActivity";

    private CameraPreview mPreview;
    private Camera mCamera;
    private ImageScanner mScanner;
    private Handler mAutoFocusHandler;
    /**
     * doAutoFocus refocuses only while this is true; onPause clears it.
     */
    private boolean mPreviewing = true;
	Context context;
    AES aes = new AES();
    /**
     * True means a newly decoded code may start a request; false while one is in flight or its
     * welcome dialog is showing.
     */
    boolean scanmode = true;
    String event_id;
    /**
     * Receives codes read while scanmode is false; they trigger nothing.
     */
    String lastcode = "";

    static {
        // The native iconv library loads once when the class initializes, before any ImageScanner
        // is built.
        System.loadLibrary("iconv");
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!isCameraAvailable()) {
            // Cancel request if there is no rear-facing camera.
            cancelRequest();
            return;
        }

        context = CameraActivity.this;
        String flag = "";
        try{
            // If the extras are missing, the exception is swallowed and flag stays empty, so the
            // activity stays open.
            flag = getIntent().getExtras().getString("finish","");
        }catch(Exception e){
        }

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAutoFocusHandler = new Handler();
        // This read has no try around it, so the caller must pass an extras bundle.
        event_id = getIntent().getExtras().getString("event_id","");
        // Create and configure the ImageScanner;
        setupScanner();

        // Create a FrameLayout container that will hold a SurfaceView,
        // and set it as the content of our activity.
        FrameLayout frameLayout = new FrameLayout(context);
        mPreview = new CameraPreview(CameraActivity.this, CameraActivity.this, autoFocusCB);
        frameLayout.addView(mPreview);
        setContentView(frameLayout);

        // With "finish" set, the activity closes itself about 100 ms after creation, from a
        // background thread.
        if(flag.equals("finish")){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
            thread.start();
        }
    }

    public void setupScanner() {
        mScanner = new ImageScanner();
        // A density of 3 in both directions scans every third row and column, trading detail for
        // speed.
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);

        int[] formats = getIntent().getIntArrayExtra("SCAN_MODES");
        // When SCAN_MODES is given, symbol 0 first disables every format and then only the listed
        // ones are enabled; without it the scanner keeps its defaults.
        if(formats != null) {
            mScanner.setConfig(0, Config.ENABLE, 0);
            for(int format : formats) {
                mScanner.setConfig(format, Config.ENABLE, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        if(mCamera == null) {
            cancelRequest();
            return;
        }
        // Rotates the preview by 90 degrees for portrait display.
        mCamera.setDisplayOrientation(90);
        mPreview.setCamera(mCamera);
        mPreview.showSurfaceView();
        mPreviewing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The preview drops its camera and the frame callback is cleared before stopPreview
            // and release, so no frame is handled on a released camera.
            mPreview.setCamera(null);
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreview.hideSurfaceView();
            mPreviewing = false;
            mCamera = null;
        }
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns RESULT_CANCELED with an ERROR_INFO extra to the caller, then closes.
     */
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * Posted one second after each autofocus completes, so focusing repeats in a loop. The loop
     * ends once onPause nulls mCamera or clears mPreviewing.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if(mCamera != null && mPreviewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };
    
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // Y800 is 8-bit grey; the preview bytes begin with the luminance plane, which ZBar scans
        // directly.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // A result of 0 means this frame held no symbol.
        int result = mScanner.scanImage(barcode);
        
        if (result != 0) {
            SymbolSet syms = mScanner.getResults();

            // Only the first symbol with data is handled
            for (Symbol sym : syms) {

                String qrcode = sym.getData();
                if(!TextUtils.isEmpty(qrcode)) {

                    Log.i("","scanmode="+scanmode);
                    if(scanmode){
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("SCAN_RESULT", qrcode);
                        dataIntent.putExtra("SCAN_RESULT_TYPE", sym.getType());
                        // If decrypting throws, the exception is swallowed and scanmode stays
                        // true, so the next frame is scanned again.
                        try{
                            Log.i("","qrcode=" + qrcode);
                            qrcode = aes.decrypt(qrcode);
                            Log.i("","qrcode=" + qrcode);
                            // Only plaintext containing a comma starts a request. Without a comma,
                            // scanmode stays true and later frames keep trying.
                            if(qrcode.contains(",")){
                                scanmode = false;
                                stopCamera();
                                String []q = qrcode.split(",");
                                // Exactly two fields are required: "42,1000" gives user info id 42
                                // and 1000 seconds. Any other count re-arms scanning at once.
                                if(q.length == 2) {
                                    qrcode = getDate(q[1]);
                                    Log.i("", "qrcode.getDate=" + qrcode);

                                    ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                                    try{
                                        String username = AppManager.user.email;
                                        nameValuePairs.add(new BasicNameValuePair("username", username));
                                        nameValuePairs.add(new BasicNameValuePair("event_id", event_id));
                                        nameValuePairs.add(new BasicNameValuePair("affected_user_info_id", q[0]));
                                        nameValuePairs.add(new BasicNameValuePair("action", "attend"));
                                        nameValuePairs.add(new BasicNameValuePair("qrcode_create_dt", qrcode));
                                    }catch(Exception e){
                                    }
                                    requestGeneralAPI(context, nameValuePairs, "markAttendanceToEventMember.php");
                                }else{
                                    scanmode = true;
                                    resumeCamera();
                                }
                            }
                        }catch(Exception e){

                        }
                        // Whatever the outcome, no further symbols from this frame are looked at.
                        break;
                    }else{
                        // While scanmode is false, a decoded code is only remembered here.
                        lastcode = qrcode;
                        break;
                    }


                }
            }
        }
    }

    private void stopCamera() {
    }

    private void resumeCamera() {
    }

    /**
     * Reads s as Unix seconds and multiplies by 1000 for the millisecond Date constructor, so
     * "1000" becomes 1,000,000 ms. The result is formatted in the device's default time zone; a
     * value that is not a number returns "xx".
     */
    private String getDate(String s) {
        String result = "xx";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.format(new Date(Long.parseLong(s)*1000));
        } catch (Exception e) {
        }
        return result;
    }

	@Override
	public boolean onError(String apiName, int responseCode, String response) {
        // A failed request re-arms scanning so the next code can be read.
        scanmode = true;
        resumeCamera();
		hideProgressBar(dialog);
		return false;
	}

	/**
	 * Holds the dialog most recently built by Messagedialog.
	 */
	AlertDialog dialog;
	@Override
	public void Messagedialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView tv = new TextView(context);
                tv.setText("\n" + message + "\n");
                tv.setTextSize(25);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
					}
				});
                
                
                AlertDialog.Builder builder =new AlertDialog.Builder(context)
								.setView(tv).setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.dismiss();
                                                scanmode = true;
                                                resumeCamera();
											}
										});
                dialog = builder.create();
                dialog.show();
			}
		});
	}


    @Override
	public void onGeneralAPICallBack(String response, String api_name) {

			hideProgressBar(dialog);
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A reply without guest_name still shows the welcome text, with an empty name.
				final String guest_name = jsonObject.optString("guest_name","");
				runOnUiThread(new Runnable() {
					public void run() {
						Messagedialog("Welcome! \n"+ guest_name);
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
				// No dialog to close, so scanning is re-armed here.
				scanmode = true;
				resumeCamera();
			}

	}

	@Override
	public void onNoNetwork(String apiName) {
		// As after a failed request, scanning is re-armed.
		scanmode = true;
		resumeCamera();
		hideProgressBar(dialog);
	}

	@Override
	public void onHttpTimeout(String apiName, int requestId) {
		// A timeout is handled exactly like a missing network.
		onNoNetwork(apiName);
	}
}
