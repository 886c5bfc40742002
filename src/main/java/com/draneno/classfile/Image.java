/*
 * Holds one image record and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, two ints
 * then five strings, because a Parcel is read back by position. CREATOR is the entry point the
 * platform uses to rebuild single instances and arrays.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public int message_image_id;
    public int id;
    public String type;
    public String image;
    public String caption;
    public String disable_dt;
    public String create_dt;

    /**
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<Image> CREATOR =     new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel parcel) {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int i) {
            return new Image[i];
        }
    };

    /**
     * Returns 0 because the written data contains no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public Image(int message_image_id, int id, String type, String image,String caption, String disable_dt, String create_dt ){
        this.message_image_id = message_image_id;
        this.id = id;
        this.type = type;
        this.image = image;
        this.caption = caption;
        this.disable_dt = disable_dt;
        this.create_dt = create_dt;
    }

    /**
     * Runs the empty constructor, then overwrites all seven fields from the parcel in write order.
     */
    public Image(Parcel parcel){
        this();
        readFromParcel(parcel);
    }

    public String getImage (){ return image; }

    public Image(){}

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.message_image_id);
        parcel.writeInt(this.id);         parcel.writeString(this.type);
        parcel.writeString(this.image);
        parcel.writeString(this.caption);
        parcel.writeString(this.disable_dt);
        parcel.writeString(this.create_dt);

    }

    private void readFromParcel(Parcel parcel) {
        this.message_image_id = parcel.readInt();
        this.id = parcel.readInt();
        this.type = parcel.readString();
        this.image = parcel.readString();
        this.caption = parcel.readString();
        this.disable_dt = parcel.readString();
        this.create_dt = parcel.readString();

    }




}
