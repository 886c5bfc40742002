/*
 * Holds one category record as strings together with a list of HotSpot objects; the constructor
 * stores every value and takes the list as its last argument.
 */
package com.draneno.classfile;

import java.util.ArrayList;

public class HotSpotCategory {
    /**
     * Stored by reference, so the caller and this object share one list, and later changes made
     * through either are visible to both.
     */
    public ArrayList<HotSpot> hostspot_list;
        public String hotspot_category_id ="";
        public String category_name_cht ="";
        public String category_name_chs ="";
        public String category_name_eng ="";
        public String disable_dt ="";
        public String create_dt="";
        public String lastupdate_dt="";

    public HotSpotCategory(String hotspot_category_id, String category_name_cht, String category_name_chs, String category_name_eng, String disable_dt, String create_dt, String lastupdate_dt, ArrayList<HotSpot> hostspot_list ) {
        this.hotspot_category_id = hotspot_category_id;
        this.category_name_cht = category_name_cht;
        this.category_name_chs = category_name_chs;
        this.category_name_eng = category_name_eng;
        this.disable_dt = disable_dt;
        this.lastupdate_dt = lastupdate_dt;
        this.create_dt = create_dt;
        this.hostspot_list = hostspot_list;


    }
}
