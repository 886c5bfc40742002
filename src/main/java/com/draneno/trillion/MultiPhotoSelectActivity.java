/*
 * Lets the user pick photos from the device's external image store and returns their file paths to
 * the caller. onCreate queries the store newest-first by date taken, copies each image's file path
 * into imageUrls and hands that list to ImageAdapter, which draws a grid of thumbnails with
 * checkboxes. Checked state lives in the adapter's SparseBooleanArray keyed by grid position, so
 * it outlasts view recycling. btnChoosePhotosClick collects the checked paths and finishes with
 * RESULT_OK.
 */
package com.draneno.trillion;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends BaseActivity {
    /**
     * File paths in cursor order, newest first; the same list object becomes the adapter's mList,
     * so a grid position indexes both.
     */
    private ArrayList<String> imageUrls;
    private ImageAdapter imageAdapter;
    String Class;
    Context context ;

    int number = 0;
    int allow_number = 10;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_image_grid);

        // getExtras() is not null-checked, so this screen must be started with extras.
        Class = getIntent().getExtras().getString("Class", "");

        // number bounds how many items may be checked in the checkbox listener below; allow_number
        // is only the count shown in the warning toast.
        number = getIntent().getExtras().getInt("number", 0);
        allow_number = getIntent().getExtras().getInt("allow_number", 10);

        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor imagecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, orderBy);

        this.imageUrls = new ArrayList<String>();

        // Visits every row by index; the DATA column index is the same for each row.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imageUrls.add(imagecursor.getString(dataColumnIndex));
        }

        imageAdapter = new ImageAdapter(MultiPhotoSelectActivity.this,imageUrls);

        GridView imagegrid = (GridView) findViewById(R.id.gridview);
        imagegrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Does nothing and stays open when no photo is checked; otherwise the paths go back in the
     * "path" extra as a String array, in grid order.
     */
    public void btnChoosePhotosClick(View v)
    {
        ArrayList<String> selectedItems = imageAdapter.getCheckedItems();

        if(selectedItems.size()==0){
            return;
        }
        Intent intent=new Intent();
        String[] array = selectedItems.toArray(new String[selectedItems.size()]);
        intent.putExtra("path", array);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Backs the grid and owns the selection: one boolean per position, read by getCheckedItems and
     * written by both the thumbnail and the checkbox listeners.
     */
    public class ImageAdapter extends BaseAdapter {
        ArrayList<String> mList;
        LayoutInflater mInflater;
        Context mContext;
        SparseBooleanArray mSparseBooleanArray;

        public ImageAdapter(Context context, ArrayList<String> imageList) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            this.mList = imageList;

        }

        /**
         * SparseBooleanArray.get returns false for positions never touched. Example: with 5 images
         * and positions 1 and 3 checked, this returns [path1, path3].
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for(int i=0;i<mList.size();i++) {
                if(mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        @Override
        public int getCount() {
            // Counts the outer imageUrls, which is the same list as mList.
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public SparseBooleanArray getCheckedList(){
            return mSparseBooleanArray;
        }
        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
        /**
         * Rows are recycled, so every call re-applies this position's checked state and alpha
         * instead of relying on what the reused view last showed.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.row_multiphoto_item, null);
            }
            final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            // Tapping the thumbnail flips the stored flag and then syncs the checkbox; setChecked
            // fires the checkbox listener only when the visible state actually changes.
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    mSparseBooleanArray.put(position, !mSparseBooleanArray.get(position));
                    mCheckBox.setChecked(mSparseBooleanArray.get(position));
                }
            });
            AppManager.imageloader.displayImage("file://"+imageUrls.get(position), imageView, AppManager.options);
            // The tag carries the position, so the listener writes to this row's slot even after
            // the view is reused for another position.
            mCheckBox.setTag(position);
            // Checked photos are dimmed to 30% opacity; unchecked ones are fully opaque.
            if(mSparseBooleanArray.get(position)) {
                mCheckBox.setChecked(mSparseBooleanArray.get(position));
                imageView.setAlpha(0.3f);
            }else {
                mCheckBox.setChecked(mSparseBooleanArray.get(position));
                imageView.setAlpha(1.0f);
            }

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    // over the limit: warn and revert the selection
                    if (getCheckedItems().size() > number) {

                        Toast.makeText(context, "Maximum "+ allow_number+" photos are allowed to upload", Toast.LENGTH_LONG).show();

                        // Stores the opposite of the new state, undoing the toggle, then unticks
                        // the box and restores full opacity.
                        mSparseBooleanArray.put((Integer) view.getTag(), !isChecked);
                        view.setChecked(false);
                        imageView.setAlpha(1.0f);
                    }else{
                        // Within the limit, the new state is stored and the dimming follows it.
                        if (isChecked) {
                            mSparseBooleanArray.put((Integer) view.getTag(), isChecked);
                            imageView.setAlpha(0.3f);
                        }else {
                            mSparseBooleanArray.put((Integer) view.getTag(), isChecked);
                            imageView.setAlpha(1.0f);
                        }
                    }

                }
            });


            return convertView;
        }
    }
}
