/*
 * Shows the profile editing list and takes a new profile picture through capture or gallery pick,
 * then a square crop, and back into the list adapter. The adapter's callback opens a dialog
 * offering camera, gallery or cancel, and each choice starts another activity whose result
 * onActivityResult sorts by request code. Camera and gallery results lead to performCrop. The crop
 * result replaces the first path in filePathColumn, and that array goes to the adapter. The photo
 * file, mImageUri and filePathColumn are shared across these steps and survive recreation through
 * the saved instance state. A layout listener also measures the on-screen keyboard and tells the
 * adapter how much space to leave at the bottom.
 */
package com.draneno.trillion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draneno.adapter.EditProfileAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EditProfileActivity extends BaseActivity implements EditProfileAdapter.Callback{

	//Basic
    Context context;
    /**
     * Views built by setBaselayout and read by position: 0 takes the title, 1 and 6 are image
     * views hidden here, and 7 is the list that holds the adapter.
     */
    ArrayList<View> views;
    AlertDialog dialog;
    
    //Flow
    EditProfileAdapter EditProfileAdapter;
    /**
     * Request codes that onActivityResult uses to tell returning results apart; PIC_CROP marks the
     * crop step that follows a camera or gallery result.
     */
    int  REQUEST_CHOOSEACTIVITY=111, REQUEST_CAMERA = 100, REQUEST_SELECT_MULTI = 200;
	int  PIC_CROP = 300;
	/**
	 * Points at the current image target: the camera output, then the crop source, then the crop
	 * output file.
	 */
	Uri mImageUri;
	/**
	 * Image paths from the latest camera or gallery result; it starts empty, so the length check
	 * in onActivityResult starts no crop until a path is set.
	 */
	String[] filePathColumn = {};
	/**
	 * File being written by the camera or the crop; only when it is set is the flow state saved.
	 */
	File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
    	// A camera or crop result may come to a new instance of this screen.
    	if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
    		// Restores all three values together, matching onSaveInstanceState, which writes them
    		// only when photo is set.
    		photo = new File(savedInstanceState.getString("photo"));
    		mImageUri = savedInstanceState.getParcelable("mImageUri");
    		filePathColumn = savedInstanceState.getStringArray("filePathColumn");
    	}
        views = setBaselayout(context);
        ((TextView)views.get(0)).setText(R.string.Edit_Profile);
        ((ImageView)views.get(6)).setVisibility(View.GONE);
        ((ImageView)views.get(1)).setVisibility(View.GONE);
        ((ListView)views.get(7)).setVisibility(View.VISIBLE);
        
        EditProfileAdapter = new EditProfileAdapter(context);
        EditProfileAdapter.setCallBack(this);
        ((ListView)views.get(7)).setAdapter(EditProfileAdapter);
        ((ListView)views.get(7)).setDivider(null);
        ((ListView)views.get(7)).setDividerHeight(0);
        // Side padding of the list is 3% of screen height, e.g. 1920 px gives 57.6, cut to 57 px
        // by the int cast.
        double d = AppManager.screenSize.getScreenSizeY()*0.03;
        ((ListView)views.get(7)).setPadding((int)d, 0, (int)d, 0);
        final RelativeLayout BaseLayout = (RelativeLayout)views.get(7).getParent();
        ((ListView)views.get(7)).getViewTreeObserver().addOnGlobalLayoutListener(
       	      new ViewTreeObserver.OnGlobalLayoutListener() {
       	        public void onGlobalLayout() {

       	        Rect r = new Rect();
       	        BaseLayout.getWindowVisibleDisplayFrame(r);
       	        int screenHeight = BaseLayout.getRootView().getHeight();
       	        // Keyboard height is the root view height minus the bottom of the visible frame;
       	        // with a root of 1920 and a visible bottom of 1200 it is 720, above 288 (15%), so
       	        // 720 goes to the adapter, while a bottom of 1850 gives 70 and a block of 0.
       	        int keypadHeight = screenHeight - r.bottom;
       	        if (EditProfileAdapter != null)
       	        {
	       	       	if (keypadHeight > screenHeight*0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
	       	       		EditProfileAdapter.setBottomBlock(keypadHeight);
	       	       	} else {
	       	       		EditProfileAdapter.setBottomBlock(0);
	       	       	}
       	        }
       	        }
       	     });
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if (photo != null) {
    		outState.putString("photo", photo.getPath());
    		outState.putParcelable("mImageUri", mImageUri);
    		outState.putStringArray("filePathColumn", filePathColumn);
    	}
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or failed results fall through every branch and change nothing.
    	if(resultCode==RESULT_OK){
	    	if(requestCode==REQUEST_CHOOSEACTIVITY){
	    		// Only text and id reach the adapter, on the UI thread.
	    		final String text = data.getExtras().getString("text");
	    		final String id = data.getExtras().getString("id");
	    		final String type = data.getExtras().getString("type");
	    		runOnUiThread(new Runnable(){
					public void run(){
						EditProfileAdapter.updatestaffTypeId(id, text);
						return;
						}
					});
				return;
				}
			else if (requestCode == PIC_CROP) {
			    try  {
			    	// photo now names the crop output file made in performCrop, so its path takes
			    	// the place of the first picked path; if the array is empty the write throws,
			    	// is caught, and the adapter gets the array unchanged.
			    	String filepath = photo.getAbsolutePath();
			    	filePathColumn[0] = filepath;
			    }
			    catch(Exception e){}
			    
		    	EditProfileAdapter.updateProfilePic(filePathColumn);
		   	}
			else {
				if(requestCode == REQUEST_CAMERA){
					// Cleared first, so a failed decode or write leaves no path and no crop
					// starts.
					filePathColumn = new String[]{};
					this.getContentResolver().notifyChange(mImageUri, null);
					this.getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
			        // Bounds-only decode reads the picture size without loading pixels.
			        options.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
			        // Double the sample size until both sides are below 1920 px
			        int scale = 1;
			        // Example: a 4000x3000 photo tries scale 1 (4000 ≥ 1920), 2 (2000 ≥ 1920),
			        // then 4 (1000 and 750), so inSampleSize is 4.
			        while (((float)options.outWidth / scale >= 1920) || ((float)options.outHeight / scale >= 1920)){
			        	scale *= 2;
			        }
			        options.inSampleSize = scale;
			        options.inJustDecodeBounds = false;
			        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
					try {
						String filepath = photo.getAbsolutePath();
						Log.i("", "filepath="+filepath);
						// The downsampled bitmap is written as JPEG at quality 100 over the same
						// file, so the crop step reads the smaller image; the path is stored only
						// after the write completes.
						FileOutputStream out = new FileOutputStream(filepath);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						filePathColumn = new String[]{filepath};
						} catch (Exception e) {
							
						}
					}
				else if(requestCode == REQUEST_SELECT_MULTI){
					filePathColumn = new String[]{};
					// Paths come from the picker's "path" extra; the picker was asked to allow one
					// picture.
					String[] selected = data.getExtras().getStringArray("path");
					filePathColumn = new String[selected.length];
					filePathColumn = selected;
				}
				// Only the first path is cropped.
				if(filePathColumn.length > 0)
					performCrop(filePathColumn[0]);
			}
		}
    	return;
    	}

    /**
     * Asks a crop activity for a 1:1 crop scaled to 960x960, written to a new temp file instead of
     * being returned in the result intent.
     */
    private void performCrop(String path){
	    try {
	        //call the standard crop action intent (the user device may not support it)
	    	Intent cropIntent = new Intent("com.android.camera.action.CROP");
	        //indicate image type and Uri
	        mImageUri = Uri.parse("file://"+path);
	        cropIntent.setDataAndType(mImageUri, "image/*");
	        //set crop properties
	        cropIntent.putExtra("crop", "true");
	        //indicate aspect of desired crop
	        cropIntent.putExtra("aspectX", 1);
	        cropIntent.putExtra("aspectY", 1);
	        //indicate output X and Y
	        cropIntent.putExtra("outputX", 960);
	        cropIntent.putExtra("outputY", 960);
	        //retrieve data on return
	        cropIntent.putExtra("return-data", false);
	        // If the temp file cannot be made, no crop starts, so the picked picture is never
	        // overwritten.
	        try  {
	            // photo now names the crop output, which the PIC_CROP branch reads back.
	            photo = this.createTemporaryFile("picture", ".jpg");
	            mImageUri = Uri.fromFile(photo);
	        }
	        catch(Exception e){
	            return;
	        }
	        cropIntent.putExtra("output", mImageUri);
	        //start the activity - we handle returning in onActivityResult
	        startActivityForResult(cropIntent, PIC_CROP);
	    }
	    catch(ActivityNotFoundException anfe){
	        //display an error message
	        String errorMessage = "Your device doesn't support the crop action!";
	        Toast toast = Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG);
	        toast.show();
	        }
	    }
    
	@Override
	public void onCallBack(String name) {
		// The name is not used; 9 makes the gallery picker get a number of 10 - 9 = 1.
		selectImage(9);
	}

	private void selectImage(final int remain_num){
		final CharSequence[] items = {context.getResources().getString(R.string.Take_A_Photo), context.getResources().getString(R.string.Add_A_Photo_From_Gallery),
				context.getResources().getString(R.string.cancel)};
		// Items are matched later by their text, so the three strings must stay distinct.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				System.gc();
				if (items[item].equals(context.getResources().getString(R.string.Take_A_Photo))) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					try  {
						// A fresh temp file per capture; any failure here or in starting the
						// camera is caught and no camera starts.
						photo = createTemporaryFile("picture", ".jpg");
						// From API 24 a content URI is used; the authority must match the
						// declared FileProvider or getUriForFile throws.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							mImageUri = FileProvider.getUriForFile(context,
									"com.draneno.trillion.fileprovider", photo);
						} else {
							mImageUri = Uri.fromFile(photo);
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
						// Lets the camera app use the content Uri passed as the output target.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						((Activity) context).startActivityForResult(intent,
								REQUEST_CAMERA);
			            }
			        catch(Exception e){}
				} else if (items[item].equals(context.getResources().getString(R.string.Add_A_Photo_From_Gallery))) 
				{
					Intent intent = new Intent(context,
							MultiPhotoSelectActivity.class);
					// Example: with remain_num 9 the picker gets number 1 and allow_number 1.
					intent.putExtra("number", 10 - remain_num);
					intent.putExtra("allow_number", 1);
					((Activity) context).startActivityForResult(intent,
							REQUEST_SELECT_MULTI);
				} else if (items[item].equals(context.getResources().getString(R.string.cancel))) {
					// This dialog is the click listener's own parameter, not the field.
					dialog.dismiss();
				}

			}
		});
		builder.show();
	}

	/**
	 * Creates the file in a ".temp" folder at the root of external storage, making the folder when
	 * it is missing; createTempFile adds a unique part between prefix and suffix, and any failure
	 * is thrown to the caller, which then starts nothing.
	 */
	private File createTemporaryFile(String part, String ext) throws Exception{
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists()){
        	tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }
}
