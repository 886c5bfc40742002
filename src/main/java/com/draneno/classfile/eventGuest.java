/*
 * Carries one event guest's details as nine public strings and lets Android pass them between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two lists must
 * change together, or values shift into the wrong fields.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

public class eventGuest implements Parcelable {

    public String name = "";
    public String industry = "";
    public String status = "";
    public String referral_name = "";
    public String event_guest_id = "";
    public String attended_dt = "";
    public String company = "";
    public String contact = "";
    public String can_edit = "";

    /**
     * Copies each argument into the matching field as given, so a null argument replaces the
     * empty-string default.
     */
    public eventGuest(String name, String industry, String status, String referral_name, String event_guest_id, String attended_dt, String company, String contact, String can_edit){
        this.name = name;
        this.industry = industry;
        this.status = status;
        this.referral_name = referral_name;
        this.event_guest_id = event_guest_id;
        this.attended_dt = attended_dt;
        this.company = company;
        this.contact = contact;
        this.can_edit = can_edit;
    }

    /**
     * Reads strings in the exact order writeToParcel writes them, from name through can_edit; a
     * field written as null comes back as null.
     */
    public eventGuest(Parcel in) {
        this.name = in.readString();
        this.industry = in.readString();
        this.status = in.readString();
        this.referral_name = in.readString();
        this.event_guest_id = in.readString();
        this.attended_dt = in.readString();
        this.company = in.readString();
        this.contact = in.readString();
        this.can_edit = in.readString();
    }

    /**
     * Android finds this field by name when rebuilding instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<eventGuest> CREATOR = new Parcelable.Creator<eventGuest>() {

        @Override
        public eventGuest createFromParcel(Parcel source) {
            return new eventGuest(source);

        }

        @Override
        public eventGuest[] newArray(int size) {
            return new eventGuest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.industry);
        dest.writeString(this.status);
        dest.writeString(this.referral_name);
        dest.writeString(this.event_guest_id);
        dest.writeString(this.attended_dt);
        dest.writeString(this.company);
        dest.writeString(this.contact);
        dest.writeString(this.can_edit);
    }
}
