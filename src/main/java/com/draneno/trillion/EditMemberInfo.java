/*
 * Shows a member's profile as an editable list inside the shared base layout and handles the two
 * flows the list starts: picking a staff type and replacing the profile picture. The adapter's
 * callback opens a dialog offering camera or gallery, and either source leaves a file path in
 * filePathColumn. That path goes to a square crop whose output file, held in photo, is passed back
 * to the adapter. photo and imageUri carry the current file from the start of each activity to the
 * handling of its result in onActivityResult. A layout listener also reports the soft keyboard's
 * height to the adapter.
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
import com.draneno.classfile.Member;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EditMemberInfo extends BaseActivity implements EditProfileAdapter.Callback{
	AlertDialog   	dialog;
	EditProfileAdapter profileAdapter;
	Context 			context;
	
	ArrayList<View> layoutViews;
	
	/**
	 * Request codes tell apart the results arriving in onActivityResult, so each must stay
	 * distinct.
	 */
	int REQUEST_CHOOSEACTIVITY = 111;
	int REQUEST_CAMERA         = 100;
	int REQUEST_SELECT_MULTI   = 200;
	int PIC_CROP               = 300;
	/**
	 * The file the camera or the crop writes to; it is replaced by a new temp file before each
	 * crop, so the PIC_CROP result reads the cropped image rather than the source.
	 */
	File photo;
	Uri imageUri;
	String [] 		filePathColumn 		= {};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = EditMemberInfo.this;
		layoutViews  =  setBaselayout(context);
		// The member is looked up through AppManager by the "id" extra, so the launching intent
		// must carry extras.
		Member member = (Member) AppManager.getPOAO(getIntent().getExtras().getString("id",""));
		((TextView)layoutViews.get(0)).setText(R.string.Edit_Member_Info);
    	((ImageView)layoutViews.get(6)).setVisibility(View.GONE);
    	((ImageView)layoutViews.get(1)).setVisibility(View.GONE);
    	((ListView)layoutViews.get(7)).setVisibility(View.VISIBLE);
    	
    	profileAdapter = new EditProfileAdapter(context,member,true);
    	// Registering this activity lets the adapter reach onCallBack when a picture change is
    	// requested.
    	profileAdapter.setCallBack(EditMemberInfo.this);
		((ListView)layoutViews.get(7)).setAdapter(profileAdapter);
    	((ListView)layoutViews.get(7)).setDivider(null);
    	((ListView)layoutViews.get(7)).setDividerHeight(0);
    	// Side padding is 3% of the screen's Y size; 1920 gives 57 px on each side after the int
    	// cast.
    	double padding = AppManager.screenSize.getScreenSizeY();
    	((ListView)layoutViews.get(7)).setPadding((int)(0.03*padding), 0, (int)(0.03*padding), 0);
    	
		final RelativeLayout baseLayout = (RelativeLayout) layoutViews.get(7).getParent();
		((ListView)layoutViews.get(7)).getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() {        
			    @Override
			    public void onGlobalLayout() {
			 
			       Rect r = new Rect();
			 
			       baseLayout.getWindowVisibleDisplayFrame(r);
			       int screenHeight = baseLayout.getRootView().getHeight();
	
			       // The visible frame's bottom rises when the soft keyboard covers the window, so
			       // the gap to the root height estimates the keyboard's height.
			       int heightDiff = screenHeight - r.bottom;
			       if (profileAdapter != null) {
			    	   // A gap above 15% of the screen counts as a keyboard: 700 of 1920 (limit
			    	   // 288) reserves 700 px at the list's bottom, while smaller gaps reset the
			    	   // block to 0.
			    	   if (heightDiff > screenHeight*0.15)
			    		   profileAdapter.setBottomBlock(heightDiff);
			    	   else
			    		   profileAdapter.setBottomBlock(0);
			       }
	    	
			    }
			});
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Cancelled results are ignored, which leaves photo and the adapter unchanged.
    	if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSEACTIVITY) {
            	// The chooser returns the picked entry's id and display text, which the adapter
            	// stores together.
            	final String text  = data.getExtras().getString("text");
            	final String id    = data.getExtras().getString("id");
            	data.getExtras().getString("type");
            	
            	runOnUiThread(new Runnable() {
        		    @Override
        		    public void run() {
        		    	profileAdapter.updatestaffTypeId(id,text);
        		    }
        		});
            } else if (requestCode == PIC_CROP) {
            	try {
            		String filePath = photo.getAbsolutePath();
            		filePathColumn[0]=filePath;
	
            	} catch (Exception e) {
            		
            	}
            	profileAdapter.updateProfilePic(filePathColumn);
            } else {
            	// With EXTRA_OUTPUT set, the camera wrote the full image into photo, so the result
            	// Intent is not read.
            	if (requestCode == REQUEST_CAMERA ) {
            		filePathColumn =new String[0];
            		getContentResolver().notifyChange(imageUri, null);
    				getContentResolver();
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				// The first decode reads only the dimensions and allocates no pixels.
    				options.inJustDecodeBounds = true;
    				BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
    				// The scale doubles until both sides fall below 1920: for 4000x3000 it goes 1,
    				// then 2 (2000 is still at least 1920), then 4 (1000x750), so inSampleSize is
    				// 4.
    				int scale = 1;
    				while(options.outWidth / scale >= 1920 
    					    || options.outHeight / scale >= 1920) {
    				        scale *= 2;
    				    }
    				options.inSampleSize = scale;
    				options.inJustDecodeBounds = false;
    				Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            		try {
	            		String filepath = photo.getAbsolutePath();
	            		Log.i("","filepath="+filepath);
	            		// The downsampled bitmap overwrites the original file as a quality-100
	            		// JPEG, so later steps read the smaller image.
	            		FileOutputStream out = new FileOutputStream(filepath);
	            		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            		out.flush();
	            		out.close();
	            		
	            		filePathColumn = new String[1];
	            		filePathColumn[0]= filepath;
	            		
            		} catch (Exception e) {
            			
            		}
            	} else if (requestCode == REQUEST_SELECT_MULTI) {
            		filePathColumn =new String[0];
            		// The picker returns its chosen paths under "path", and only the first is
            		// cropped below.
            		String array[]= data.getExtras().getStringArray("path"); 
        			filePathColumn= new String[array.length]; 
        			filePathColumn=array;    
            	}
            	// If rewriting the camera image failed, the list stays empty and no crop starts.
            	if (filePathColumn.length> 0)
            		performCrop(filePathColumn[0]);
            }
        }
    }
	
	
	
	/**
	 * Starts the system crop action on filePath, asking for a 1:1 region scaled to 960x960 and
	 * written to a new temp file instead of being returned in the Intent.
	 */
	private void performCrop(String filePath){
		
		try {
	    	//call the standard crop action intent (the user device may not support it)
		    Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
		    //indicate image type and Uri
		    cropIntent.setDataAndType(Uri.parse("file://"+filePath), "image/*");
		    // If the temp file can't be created, no crop starts, so the source file is never the
		    // output target.
		    imageUri = Uri.parse("file://"+filePath);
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
		    try { 
				 photo = createTemporaryFile("picture",".jpg");
				 imageUri = Uri.fromFile(photo);
			} catch (Exception e) {
				return;
			}	
		    // The crop writes to this Uri, which points at the new photo file read back under
		    // PIC_CROP.
		    cropIntent.putExtra("output", imageUri);
		    //start the activity - we handle returning in onActivityResult
	        startActivityForResult( cropIntent, PIC_CROP );  
            
		  }
		  catch(ActivityNotFoundException anfe){
		    //display an error message
		    String errorMessage = "Your device doesn't support the crop action!";
		    // Reached when no installed app handles the crop action, in which case the picture
		    // stays as it was.
		    Toast toast = Toast.makeText(this.getBaseContext(), errorMessage, Toast.LENGTH_LONG);
		    toast.show();
		  }
	}
	
	@Override
	public void onCallBack(String id) {
		// Passing 9 sets the gallery picker's "number" extra to 10-9 = 1.
		selectImage(9);
	}
    /**
     * Offers camera, gallery or cancel; the chosen source reports back through onActivityResult
     * under its request code.
     */
    private void selectImage(int image_amounmt) {
    		final CharSequence[] items = { context.getResources().getString(R.string.Take_A_Photo), context.getResources().getString(R.string.Add_A_Photo_From_Gallery), context.getResources().getString(R.string.cancel) };

    		AlertDialog.Builder builder = new AlertDialog.Builder(context,3);
    		final int imagenumber = image_amounmt;
    		builder.setItems(items, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int item) {

    				System.gc();
    				if (items[item].equals(context.getResources().getString(R.string.Take_A_Photo))) {
    					Intent intent    =    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    					try{
    						 photo = createTemporaryFile("picture",".jpg");
    						 // The camera app gets a content Uri from the FileProvider registered
    						 // under the package name plus ".provider", with read permission
    						 // granted; any exception here starts no camera.
    						 imageUri = FileProvider.getUriForFile(context,
		                                    context.getApplicationContext()
		                                            .getPackageName()+".provider", photo);
    						 intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    						 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    						 ((Activity)context).startActivityForResult(intent,REQUEST_CAMERA);
    					} catch (Exception e) {
    					}
    				} else if (items[item].equals(context.getResources().getString(R.string.Add_A_Photo_From_Gallery))) {
    					
    					Intent intent    =    new Intent(context,MultiPhotoSelectActivity.class);
    					// 10 minus image_amounmt sets the "number" extra, which is 1 for the call
    					// from onCallBack.
    					intent.putExtra("number", 10-imagenumber);
    					intent.putExtra("allow_number",1);
    					((Activity)context).startActivityForResult(intent,REQUEST_SELECT_MULTI);
    				} else {
    					dialog.dismiss();
    					
    				}
    			}
    		});
    		builder.show();
    }
    /**
     * Creates an empty, uniquely named file such as picture followed by digits and ".jpg" inside a
     * ".temp" folder at the root of external storage; createTempFile throws if that folder cannot
     * be written.
     */
    private File createTemporaryFile(String part, String ext) throws Exception
    {
        File tempDir= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
        {
        	tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }
}
