/*
 * Holds one user's profile, contact, verification and session values as public string fields with
 * no methods. Callers create it with the default constructor and assign fields directly. Fields
 * start as empty strings, except lang and is_working, so a field never assigned reads as empty
 * rather than null.
 */
package com.draneno.classfile;

public class User {

    public String staff_type_id="";
    public String agent_code="";
    public String division_code="";
    public String profile_pic_org ="";
    public String user_info_id ="";
    public String display_name ="";
    public String email ="";
    public String mobile ="";
    /**
     * Starts as cht rather than empty, so a user whose language is never set still carries a
     * value.
     */
    public String lang ="cht";
    public String token ="";
    public String staff_id ="";
    /**
     * Starts as no, so an object that is never updated reads as not working.
     */
    public String is_working ="no";
    public String first_name ="";
    public String last_name ="";
    public String is_mobile_verified ="";
    public String profile_pic ="";
    public String status ="";
    public String user_no ="";
    public String region ="";
    public String country_code ="";
    public String home_country ="";
    public String mcc ="";
    public String full_proxy_mcc ="";
    public String membership_type_id ="";
    public String customer_id ="";
    public String contact ="";
    public String address ="";
    public String address_district_id ="";
    public String address_changed_dt ="";
    public String birthday_month ="";
    public String accept_promo ="";
    public String user_known_method_id ="";
    public String user_known_method_remark ="";
    public String email_verify_dt ="";
    public String mobile_verify_dt ="";
    public String create_dt ="";
    public String lastupdate_dt ="";
    public String allow_linkup_device ="";
    public String isFirstLogin ="";

}
