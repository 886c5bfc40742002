/*
 * Holds one read-count entry: a count, two picture values, a display name and a staff type name,
 * all as strings. Being Parcelable, it can travel between Android components. writeToParcel and
 * the Parcel constructor must keep the same five-field order, or values land in the wrong fields
 * after unparcelling.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

public class read_record implements Parcelable {

    /**
     * Kept as a string like the other fields, so callers convert it themselves if they need
     * arithmetic.
     */
    public String readcount = "";
    public String profile_pic_org = "";
    public String display_name = "";
    public String profile_pic = "";
    public String staff_type_name = "";

    public read_record(String readcount, String profile_pic_org, String display_name, String profile_pic, String staff_type_name){
        this.readcount = readcount;
        this.profile_pic_org = profile_pic_org;
        this.display_name = display_name;
        this.profile_pic = profile_pic;
        this.staff_type_name = staff_type_name;
    }

    /**
     * Reads readcount, profile_pic_org, display_name, profile_pic and staff_type_name in the order
     * writeToParcel writes them.
     */
    public read_record(Parcel in) {
        this.readcount = in.readString();
        this.profile_pic_org = in.readString();
        this.display_name = in.readString();
        this.profile_pic = in.readString();
        this.staff_type_name = in.readString();
    }

    /**
     * Android uses this named static field to rebuild instances from a parcel and to size typed
     * arrays.
     */
    public static final Parcelable.Creator<read_record> CREATOR = new Parcelable.Creator<read_record>() {

        @Override
        public read_record createFromParcel(Parcel source) {
            return new read_record(source);

        }

        @Override
        public read_record[] newArray(int size) {
            return new read_record[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.readcount);
        dest.writeString(this.profile_pic_org);
        dest.writeString(this.display_name);
        dest.writeString(this.profile_pic);
        dest.writeString(this.staff_type_name);
    }
}
