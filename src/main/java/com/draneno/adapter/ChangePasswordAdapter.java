/*
 * Builds a fixed seven-row password-change form. Rows 0, 2 and 4 are labels, rows 1, 3 and 5 are
 * password fields, and row 6 is an update button. Each field's watcher copies its text into one of
 * three string fields, which the button's click handler validates before it posts a
 * changePassword.php request through GeneralAPI. This adapter registers itself as the result,
 * HTTP-error and no-network listener. Each of those paths, except the three-argument result
 * callback, hides the progress dialog that the click opened. The context must be an Activity,
 * because toasts, dialogs and finishing all cast it.
 */
package com.draneno.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.api.GeneralAPI;
import com.draneno.api.HttpRequests;
import com.draneno.api.HttpServiceListener;
import com.draneno.trillion.AppManager;
import com.draneno.trillion.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordAdapter extends MyBaseAdapter implements HttpServiceListener.OnNetworkFailListener,HttpServiceListener.OnHttpErrorListener, GeneralAPI.GeneralAPICallBack{

	Context context;
	/**
	 * Must equal the number of positions getView handles (0 to 6); changing the rows means
	 * changing both.
	 */
	int count = 7;
	/**
	 * Spacing and padding in pixels, set to 2% of the screen height and truncated to int where
	 * used; e.g. a height of 1920 gives 38.4, so each padding side is 38.
	 */
	double margin = 0;
	TextView title,update;
	EditText division_code,agent_code,name,email;
	ImageView Profile;
	int REQUEST_CHOOSEACTIVITY = 111,REQUEST_CAMERA = 100,REQUEST_SELECT_MULTI =200;
	String path[]={},staff_type_id;
	Callback Callback;
	/**
	 * Set to "" in the constructor, so the equals checks in the click handler never see null
	 * before the user types.
	 */
	String current_password_text,new_password_text,retype_password_text;
	AlertDialog dialog;
	
	@SuppressWarnings("deprecation")
	public ChangePasswordAdapter(Context context) {
		this.context = context;
		margin = AppManager.screenSize.getScreenSizeY()*0.02;
		current_password_text = "";
		new_password_text = "";
		retype_password_text = "";
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout mainView = new RelativeLayout(context);	
		
		// even rows are labels, odd rows are the password fields, the last row is the update button
		if(position==0 || position==2 || position==4){
			TextView textView = AppManager.setTextView(context,0,0,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,0,margin,0,0,mainView);
			textView.setTextSize(AppManager.textSize(20));
			if(position==0)
				textView.setText(R.string.Current_Password);
			else if(position==2)
				textView.setText(R.string.New_Password);
			else if(position==4)
				textView.setText(R.string.Retype_Password);			
		}else if(position==1){
			EditText edittext = AppManager.setEditText(context,0,0,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,20,3,InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD,mainView);
			edittext.setBackgroundResource(R.drawable.cornered_grey_border);
			edittext.setPadding((int)margin,(int)margin,(int)margin,(int)margin);
			edittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every edit and stores the whole current text, so the field always
					// matches what the box shows.
					current_password_text = s.toString();
				}
			});
		}else if(position==3){
			EditText edittext = AppManager.setEditText(context,0,0,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,20,3,InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD,mainView);
			edittext.setBackgroundResource(R.drawable.cornered_grey_border);
			edittext.setPadding((int)margin,(int)margin,(int)margin,(int)margin);
			edittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					new_password_text = s.toString();
				}
			});
		}else if(position==5){
			EditText edittext = AppManager.setEditText(context,0,0,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,20,3,InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD,mainView);
			edittext.setBackgroundResource(R.drawable.cornered_grey_border);
			edittext.setPadding((int)margin,(int)margin,(int)margin,(int)margin);
			edittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					retype_password_text = s.toString();
				}
			});
		}else if(position==6){
			
			// Offset of 30% of the screen width less 2.5 margins, for a button 40% of the screen
			// wide; e.g. a width of 1080 and margin 38.4 give (int)(324 - 96.0) = 228.
			int width = (int) (AppManager.screenSize.getScreenSizeX()*0.3-margin*2.5);
			update = AppManager.setTextView(context,width,0,(int)(AppManager.screenSize.getScreenSizeX()*0.4),LayoutParams.WRAP_CONTENT,margin,margin,margin,margin,mainView);
			update.setBackgroundColor(Color.RED);
			update.setTextColor(Color.WHITE);
			update.setGravity(Gravity.CENTER);
			update.setTextSize(AppManager.textSize(20));
			update.setPadding((int)margin,(int)margin,(int)margin,(int)margin);
			update.setText(R.string.Update);
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only current and new are tested for emptiness. An empty retype with a
					// non-empty new password still fails the match test below and gives the
					// mismatch toast.
					if(!current_password_text.equals("")&&!new_password_text.equals("")){						
						if(!new_password_text.equals(retype_password_text)){
							toast(context,context.getResources().getString(R.string.password_not_match));
						}else{
							ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
							// These two keys are the parameter names sent with the request; the
							// retyped value is not sent.
							pairs.add(new BasicNameValuePair("password",current_password_text));
							pairs.add(new BasicNameValuePair("newpassword",new_password_text));
							
							// Kept in a field so the later listener callbacks can dismiss the same
							// dialog.
							dialog =showProgressBar(context);
							requestGeneralAPI(context,pairs,"changePassword.php");
						}
					}else{
						toast(context,context.getResources().getString(R.string.password_can_not_be_empty));
					}
				}
			});
		}
		
		
		return mainView;
	}
	public void setCallBack(Callback Callback){
		this.Callback = Callback;
	}
	
	public interface Callback{
		void onCallBack(String path);
	}

	@Override
	public void onHttpTimeout(String url, int type) {
		hideProgressBar(dialog);
	}

	/**
	 * Hides the dialog and tries to parse the response, ignoring any parse exception. It then
	 * finishes the Activity whatever the response held.
	 */
	@Override
	public void onGeneralAPICallBack(String result, String apiName) {
		hideProgressBar(dialog);
		try{
			AppManager.getJSON(result);
		}catch(Exception e){
			
		}
		((Activity)context).finish();	
	}

	@Override
	public void onGeneralAPICallBack(String result, String apiName, Object object) {
		
	}

	/**
	 * Dismisses the dialog and returns false; what the caller does with the return value is
	 * decided inside HttpServiceListener.
	 */
	@Override
	public boolean onError(String url, int errorCode, String result) {
		hideProgressBar(dialog);
		return false;
	}

	@Override
	public void onNoNetwork(String url) {
		hideProgressBar(dialog);
	}
	/**
	 * All three listeners are registered before the request is made, so no outcome arrives without
	 * a receiver. The request is posted to a Handler on the calling thread's Looper, so it runs
	 * after the current click handler returns.
	 */
	public void requestGeneralAPI(Context context,ArrayList<BasicNameValuePair>para,String url){
    	final GeneralAPI api = new GeneralAPI(context,para,url);
		api.setGeneralAPICallBack(this);
        api.setOnHttpErrorListener(this);
        api.setOnNetworkFailListener(this);
        
        new Handler().post(new Runnable() {
	        public void run() {
	              HttpRequests.Requests.makeRequest(api);
	        }
        });
    }
	public void toast(final Context context,final String text){
    	
    	((Activity)context).runOnUiThread(new Runnable() {
    		public void run() {
    			
    			Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    		}
		});
    }
    /**
     * The one-element array lets the Runnable assign the dialog from inside the closure.
     * runOnUiThread runs the Runnable at once only when called on the UI thread; from any other
     * thread the returned value may still be null.
     */
    public  AlertDialog showProgressBar(final Context context){
    	final AlertDialog[] dialog = new AlertDialog[1];
    	((Activity)context).runOnUiThread(new Runnable() {
    		public void run() {
    			LinearLayout layout = new LinearLayout(context);
    			((Activity)context).getLayoutInflater().inflate(R.layout.progressbar, layout);
    			
    			layout.setBackgroundColor(Color.WHITE);
    			TextView textView = (TextView) layout.findViewById(R.id.textView1);
    			textView.setText(context.getResources().getString( R.string.Loading));
    			textView.setTextSize(AppManager.textSize(30));
    			textView.setTextColor(Color.BLACK);
    			
    			ProgressBar progressBar= (ProgressBar) layout.findViewById(R.id.progressBar1);
    			// The bar is square, with a side of textratio × 35 × screen density pixels.
    			progressBar.setLayoutParams(new LinearLayout.LayoutParams((int)((AppManager.textratio*35)*AppManager.screenSize.getdensity()),(int)((AppManager.textratio*35)*AppManager.screenSize.getdensity())));
    			
    			AlertDialog.Builder alert = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
    			// Cancelable, so the back key can dismiss the dialog before a response arrives.
    			alert.setView(layout).setCancelable(true);
    			dialog[0]= alert.create();
    			dialog[0].show();
    		}
		});
    	return dialog[0];
    }
    /**
     * The null and isShowing checks make repeated calls, or a call with a null dialog, do nothing.
     * Any exception from the Activity cast or from posting is caught and ignored.
     */
    public  void hideProgressBar(final AlertDialog dialog){
    	try{
    		((Activity)context).runOnUiThread(new Runnable() {
        		public void run() {
        			if(dialog!= null && dialog.isShowing()){
            			dialog.dismiss();
            		}
        		}
    		});
		}catch(Exception e){
			
		}
    }

}
