/*
 * Holds one hotspot record as strings: ids, three name variants, coordinates and disable and
 * create timestamps, with hotspot_category_id the same key HotSpotCategory carries.
 */
package com.draneno.classfile;

public class HotSpot {

        public String hotspot_id="";
        public String hotspot_category_id ="";
        public String name_cht="";
        public String name_chs="";
        public String name_eng="";
        public String lat="";
        public String lng="";
        public String disable_dt="";
        public String create_dt="";


    /**
     * Takes nine strings by position; lat and lng stay text, so callers parse them before any map
     * or distance use.
     */
    public HotSpot(String hotspot_id, String hotspot_category_id, String name_cht, String name_chs, String name_eng , String lat, String lng, String disable_dt, String create_dt) {
        this.hotspot_id = hotspot_id;
        this.hotspot_category_id = hotspot_category_id;
        this.name_cht = name_cht;
        this.name_chs = name_chs;
        this.name_eng = name_eng;
        this.lat = lat;
        this.lng = lng;
        this.disable_dt = disable_dt;
        this.create_dt = create_dt;


    }
}
