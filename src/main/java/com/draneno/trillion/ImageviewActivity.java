/*
 * Shows one image from the "path" extra, parsed as a Uri, in the layout's image view.
 */
package com.draneno.trillion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public class ImageviewActivity extends BaseActivity {

	Context context;
	String path;
	Uri imgUri;
	ImageView photo_drawee_view;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		context =this;
		path = getIntent().getExtras().getString("path","");
		imgUri = Uri.parse(path);
		
		photo_drawee_view=(ImageView) findViewById(R.id.photo_drawee_view); 
		// Clearing first makes the view reload even when the new Uri equals the one it already
		// holds.
		photo_drawee_view.setImageURI(null);
		photo_drawee_view.setImageURI(imgUri);
	}
}
