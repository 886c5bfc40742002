/*
 * Carries one member's participation record for an event as eight public strings and lets Android
 * pass it as a Parcelable. writeToParcel and the Parcel constructor use the same field order,
 * starting at member_name. That order differs from the order of the constructor's parameters. Only
 * the two parcel methods must stay aligned with each other.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

public class eventMember implements Parcelable {

    public String event_participant_id = "";
    public String event_id = "";
    public String user_info_id = "";
    public String status = "";
    public String answer_dt = "";
    public String lastupdate_dt = "";
    public String member_name = "";
    public String division_code = "";

    /**
     * Takes event_participant_id first but assigns member_name first; assignment order has no
     * effect here, and each parameter still lands in its own field.
     */
    public eventMember(String event_participant_id, String event_id, String user_info_id, String status, String answer_dt, String lastupdate_dt, String member_name, String division_code) {
        this.member_name = member_name;
        this.status = status;
        this.event_participant_id = event_participant_id;
        this.event_id = event_id;
        this.user_info_id = user_info_id;
        this.answer_dt = answer_dt;
        this.lastupdate_dt = lastupdate_dt;
        this.division_code = division_code;
    }

    /**
     * Reads member_name, status, event_participant_id, event_id, user_info_id, answer_dt,
     * lastupdate_dt and then division_code, matching writeToParcel; adding a field means adding it
     * at the same position in both.
     */
    public eventMember(Parcel in) {
        this.member_name = in.readString();
        this.status = in.readString();
        this.event_participant_id = in.readString();
        this.event_id = in.readString();
        this.user_info_id = in.readString();
        this.answer_dt = in.readString();
        this.lastupdate_dt = in.readString();
        this.division_code = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances and arrays, so its name and
     * modifiers must not change.
     */
    public static final Parcelable.Creator<eventMember> CREATOR = new Parcelable.Creator<eventMember>() {

        @Override
        public eventMember createFromParcel(Parcel source) {
            return new eventMember(source);

        }

        @Override
        public eventMember[] newArray(int size) {
            return new eventMember[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is the correct flag value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.member_name);
        dest.writeString(this.status);
        dest.writeString(this.event_participant_id);
        dest.writeString(this.event_id);
        dest.writeString(this.user_info_id);
        dest.writeString(this.answer_dt);
        dest.writeString(this.lastupdate_dt);
        dest.writeString(this.division_code);
    }
}
