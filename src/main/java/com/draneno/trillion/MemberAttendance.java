/*
 * Attendance screen for one event. It takes the member list stored in AppManager under the id
 * extra and shows it through MemberAttendanceAdapter, together with the event_id and type extras.
 * The list is dropped from that store only when the activity is finishing.
 */
package com.draneno.trillion;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.draneno.adapter.MemberAttendanceAdapter;
import com.draneno.classfile.Member;

import java.util.ArrayList;

public class MemberAttendance extends BaseActivity {
    Context context;

    String event_id="", type="",id = "";
    /**
     * These are static, so they keep the latest screen's list view and adapter until another
     * instance replaces them.
     */
    public static ListView MemberAttendanceListView;
    public static MemberAttendanceAdapter MemberAttendanceAdapter;
    ArrayList<Member> MemberList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.member_attendance_detail);
        context = this;

        getIntent().getExtras();


        // The launching intent must carry extras with an id under which a list of Member is
        // stored. Otherwise getExtras or MemberList.size() throws an exception.
        id = getIntent().getExtras().getString("id");
        Log.i("","MemberAttendance.id="+id);
        MemberList = (ArrayList<Member>) AppManager.getPOAO(id);
        Log.i("","MemberAttendance.MemberList="+MemberList.size());

        event_id = getIntent().getExtras().getString("event_id");
        type = getIntent().getExtras().getString("type");

        MemberAttendanceListView = (ListView) findViewById(R.id.member_attendance_listview);

        MemberAttendanceAdapter = new MemberAttendanceAdapter(context,MemberList,event_id,type);

        MemberAttendanceListView.setAdapter(MemberAttendanceAdapter);


    }

    @Override
    public void onDestroy() {
        // Drops the stored list when the screen closes, not when it is rebuilt after a
        // configuration change. Reopening needs it stored again under an id.
        if (isFinishing())
            AppManager.RemoveIdFromPOAO(id);
        super.onDestroy();
    }
}
