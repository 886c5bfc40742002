/*
 * Holds one place suggestion with its name, id, region and coordinates; lat and lng are kept as
 * strings that callers must parse before numeric use.
 */
package com.draneno.classfile;

public class AutoCompletePlace {

    public String name="";
    public String id="";
    public String region="";
    public String lat="";
    public String lng="";

    public AutoCompletePlace(String name, String id, String region, String lat, String lng ) {
        this.name = name;
        this.id = id;
        this.region = region;

        this.lat = lat;
        this.lng = lng;
    }
}
