/*
 * Holds one news or event item as strings plus lists of images, attachments, read records, event
 * members and guests, and implements Parcelable so items can pass between Android components. The
 * large constructor is the full path: it normalises three date and time values and then stores
 * every argument. The Parcel path is narrower, because writeToParcel and the Parcel constructor
 * move only 22 of the strings in a fixed order that both must share. The no-argument constructor
 * gives an empty image list for callers that fill fields later.
 */
package com.draneno.classfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class News implements Parcelable {

    public ArrayList<Image> images;
    /**
     * Returns the stored list itself, so changes made through it show in this item.
     */
    public ArrayList<Image> getImageList() {
        return images;
    }
    /**
     * This list and the three below it are set only by the full constructor and are never written
     * to a Parcel.
     */
    public ArrayList<Attachment> att;
    public ArrayList<read_record> read_records;
    public ArrayList<eventMember> eventMemberList;
    public ArrayList<eventGuest> eventGuestList;
    public String news_id;
    public String user_info_id;
    public String id;
    public String message_tag_id;
    public String news_type;
    public String title;


    public String content;
    public String video;
    public String create_date;
    public String start_date;
    public String start_time;
    public String end_date;
    public String end_time;
    public String event_deadline;
    public String can_join;

    public String can_invite_guest;
    public String show_join_button;
    public String show_event_detail;
    public String is_doorhost;

    public String disable_dt;
    public String create_dt;
    public String lastupdate_dt;
    public String can_edit;

    public String message_type;
    public String author;
    public String author_image;
    public String send_to;
    public String event_id;
    public String participant;
    public String industry;
    public String invited_by;
    public String day;
    public String time;
    public String venue;
    public String event_type;
    public String group_name;
    public String bni_group_id;
    public String is_read;

    /**
     * Takes 43 arguments whose order does not follow the field order, for example end_time comes
     * after att; everything is matched by position, so a swapped pair of strings compiles and
     * lands in the wrong fields. The lists are stored as given and stay shared with the caller.
     */
    public News(String news_id, String user_info_id, String id, String news_type, String title, String content, String disable_dt, String create_dt, String lastupdate_dt, String can_edit, String message_type, String author, String author_image, ArrayList<Image> images, String event_id, String participant, String industry, String invited_by, String day, String time, String venue, String end_date, String event_deadline, String can_join, String send_to, String event_type, String group_name, String bni_group_id, String is_read, String is_doorhost, String message_tag_id, String video, String create_date, String show_event_detail, String show_join_button,
                String start_date, String start_time, String can_invite_guest, ArrayList<Attachment> att, String end_time, ArrayList<eventMember> eventMemberList, ArrayList<read_record> read_records, ArrayList<eventGuest> eventGuestList) {
        // The literal text "null" in end_time, start_time or start_date is replaced by "TBC"
        // before it is stored, so a start_time of "null" becomes "TBC" while "10:00" passes
        // through unchanged; end_date and the other fields get no such mapping.
        if ( (end_time.equals("null")) )        end_time = "TBC";
        if ( (start_time.equals("null")) )        start_time = "TBC";
        if ( (start_date.equals("null")) )        start_date = "TBC";
        this.eventGuestList = eventGuestList;
        this.read_records = read_records;
        this.eventMemberList = eventMemberList;
        this.end_time = end_time;
        this.att = att;
        this.start_date = start_date;
        this.start_time = start_time;
        this.can_invite_guest = can_invite_guest;
        this.show_event_detail = show_event_detail;
        this.show_join_button = show_join_button;
        this.is_doorhost = is_doorhost;
        this.news_id = news_id;
        this.user_info_id = user_info_id;
        this.message_tag_id = message_tag_id;
        this.id = id;
        this.news_type = news_type;
        this.title = title;
        this.content = content;
        this.video = video;
        this.create_date = create_date;
        this.end_date = end_date;
        this.event_deadline = event_deadline;
        this.can_join = can_join;
        this.disable_dt = disable_dt;
        this.create_dt = create_dt;
        this.lastupdate_dt = lastupdate_dt;
        this.can_edit = can_edit;
        this.message_type = message_type;
        this.author = author;
        this.author_image = author_image;
        this.images = images;
        this.send_to = send_to;

        this.event_id = event_id;
        this.participant = participant;
        this.industry = industry;
        this.invited_by = invited_by;

        this.day = day;
        this.time = time;
        this.venue = venue;

        this.event_type = event_type;
        this.group_name = group_name;

        this.bni_group_id = bni_group_id;
        this.is_read = is_read;


    }

    /**
     * CREATOR is the hook the platform uses to rebuild a News from a Parcel; newArray returns an
     * array of the given size whose slots are all null.
     */
    public static final Creator<News> CREATOR =     new Creator<News>() {
        @Override
        public News createFromParcel(Parcel parcel) {
            return new News(parcel);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 strings in this exact sequence, title first and can_join last; the Parcel
     * constructor reads them by position, so inserting, removing or reordering a line here needs
     * the same change there, or every later field is shifted.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.create_dt);
        parcel.writeString(this.author_image);

        parcel.writeString(this.author);
        parcel.writeString(this.content);
        parcel.writeString(this.day);

        parcel.writeString(this.time);
        parcel.writeString(this.message_type);
        parcel.writeString(this.send_to);

        parcel.writeString(this.id);
        parcel.writeString(this.event_type);
        parcel.writeString(this.venue);

        parcel.writeString(this.can_edit);
        parcel.writeString(this.group_name);
        parcel.writeString(this.bni_group_id);

        parcel.writeString(this.news_type);
        parcel.writeString(this.is_read);
        parcel.writeString(this.event_id);

        parcel.writeString(this.is_doorhost);
        parcel.writeString(this.end_date);
        parcel.writeString(this.event_deadline);
        parcel.writeString(this.can_join);


    }

    /**
     * Only images is created here; every other field, including the other four lists, starts null.
     */
    public News(){images = new ArrayList<Image>();}

    /**
     * Restores the 22 written strings in write order; the five lists and unwritten fields such as
     * news_id, video, start_date and start_time stay null, and nothing read here goes through the
     * "TBC" mapping.
     */
    public News(Parcel parcel) {
        this.title = parcel.readString();
        this.create_dt = parcel.readString();
        this.author_image = parcel.readString();

        this.author = parcel.readString();
        this.content = parcel.readString();
        this.day = parcel.readString();

        this.time = parcel.readString();
        this.message_type = parcel.readString();
        this.send_to = parcel.readString();

        this.id = parcel.readString();
        this.event_type = parcel.readString();
        this.venue = parcel.readString();

        this.can_edit = parcel.readString();
        this.group_name = parcel.readString();
        this.bni_group_id = parcel.readString();

        this.news_type = parcel.readString();
        this.is_read = parcel.readString();
        this.event_id = parcel.readString();

        this.is_doorhost = parcel.readString();
        this.end_date = parcel.readString();
        this.event_deadline = parcel.readString();
        this.can_join = parcel.readString();

    }




}
