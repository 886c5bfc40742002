/*
 * Plays the device's media store for tests. addImage writes a 64x64 single-colour PNG into a
 * folder and puts it at the front of images; query turns that list into a cursor with one row per
 * image, newest first, and ignores the selection, args and sort order.
 */
package com.draneno.trillion;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's media store ("media"): the images on the device, each a file it made. */
public class MediaProvider extends DeviceProvider {
    /**
     * addImage inserts at index 0, so query walks the newest image first.
     */
    final List<File> images = new ArrayList<File>();

    /** A small solid picture on the device. */
    File addImage(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        images.add(0, file);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < images.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++)
                row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? images.get(i).getPath() : (Object) i;
            cursor.addRow(row);
        }
        return cursor;
    }


    static int RED = Color.RED;
}
