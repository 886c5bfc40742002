package com.draneno.classfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one place-details response into a single map with lat, lng and formatted_address keys.
 */
public class PlaceDetailsJSONParser {


    /** Receives a JSONObject and returns a list */
    public List<HashMap<String,String>> parse(JSONObject jObject){
        // These defaults are what the map holds if parsing stops early. Any failure, including a
        // non-numeric coordinate, leaves "0.0", "0.0" and "" or whatever was read before the
        // failure.
        Double lat = Double.valueOf(0.0);
        Double lng = Double.valueOf(0.0);
        String formattedAddress= "";


        HashMap<String, String> hm = new HashMap<String, String>();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            lat = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            lng = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            formattedAddress = (String)jObject.getJSONObject("result").get("formatted_address");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        hm.put("lat", Double.toString((double)lat));
        hm.put("lng", Double.toString((double)lng));
        hm.put("formatted_address", formattedAddress);

        // The list always holds exactly one map, even when parsing failed.
        list.add(hm);

        return list;
    }
}
