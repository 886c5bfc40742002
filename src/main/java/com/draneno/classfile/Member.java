/*
 * Holds one member record, mostly as strings, and makes it Parcelable so the platform can pass it
 * between components. writeToParcel and the Parcel constructor form a pair: they must write and
 * read the same thirteen strings in the same order, because a Parcel carries no field names. The
 * 18-argument constructor builds a complete record, while the Parcel path restores only the subset
 * that is written.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Member implements Parcelable {
    /**
     * These first five fields have no initializer, so they are null until a constructor sets them;
     * the string fields below them start as "".
     */
    public String user_info_id;
    public String group_role;
    public String display_name;
    public String profile_pic;
    public String company_name;
    public String member_type = "";
    public String status = "";
    public String remark = "";
    public String attended_dt = "";
    public String is_substitute = "";
    public String substitute_name = "";
    public String is_doorhost = "";
    public String staff_type_name = "";
    public String email = "";
    public String agent_code = "";
    public String division_code = "";
    public String staff_type_id = "";
    public String join_dt = "";
    public ArrayList<String> member;

    /**
     * Every parameter is a String taken by position, so two swapped arguments compile silently;
     * the member list is not touched and stays null.
     */
    public Member(String user_info_id, String group_role, String display_name, String profile_pic,
                  String company_name, String member_type, String status, String remark,
                  String attended_dt, String is_substitute, String substitute_name,
                  String is_doorhost, String staff_type_name, String email, String agent_code,
                  String division_code, String staff_type_id, String join_dt) {
        this.staff_type_name = staff_type_name;
        this.user_info_id = user_info_id;
        this.group_role = group_role;
        this.display_name = display_name;
        this.profile_pic = profile_pic;
        this.company_name = company_name;
        this.member_type = member_type;
        this.status = status;
        this.remark = remark;
        this.attended_dt = attended_dt;
        this.is_substitute = is_substitute;
        this.substitute_name = substitute_name;
        this.is_doorhost = is_doorhost;
        this.email = email;
        this.agent_code = agent_code;
        this.division_code = division_code;
        this.staff_type_id = staff_type_id;
        this.join_dt = join_dt;
    }

    public static final Creator<Member> CREATOR =     new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel parcel) {
            return new Member(parcel);
        }

        @Override
        public Member[] newArray(int i) {
            return new Member[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes 13 strings; staff_type_name, email, agent_code, division_code, staff_type_id and the
     * member list are not in the stream, so any field added here must be added at the same
     * position in the Parcel constructor to survive a round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_info_id);
        dest.writeString(group_role);
        dest.writeString(display_name);

        dest.writeString(profile_pic);
        dest.writeString(company_name);
        dest.writeString(member_type);

        dest.writeString(status);
        dest.writeString(remark);
        dest.writeString(attended_dt);

        dest.writeString(is_substitute);
        dest.writeString(substitute_name);
        dest.writeString(is_doorhost);
        dest.writeString(join_dt);


    }

    /**
     * Reads the strings back in write order; fields not in the stream keep their initializers, so
     * staff_type_name, email, agent_code, division_code and staff_type_id come back as "" and the
     * member list as null.
     */
    public Member(Parcel parcel) {
        user_info_id = parcel.readString();
        group_role = parcel.readString();
        display_name = parcel.readString();

        profile_pic = parcel.readString();
        company_name = parcel.readString();
        member_type = parcel.readString();

        status = parcel.readString();
        remark = parcel.readString();
        attended_dt = parcel.readString();

        is_substitute = parcel.readString();
        substitute_name = parcel.readString();
        is_doorhost = parcel.readString();
        join_dt = parcel.readString();

    }

}
