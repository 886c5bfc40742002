/*
 * Holds one invoice record entirely as strings, including amounts, discount values, status flags
 * and timestamps, so any arithmetic or date comparison must parse them where they are used. The
 * type has no behaviour beyond its constructor, and its fields are public and mutable.
 */
package com.draneno.classfile;

public class Invoice {

    /**
     * The "" initializers never survive construction, because the only constructor assigns every
     * field; a null argument leaves that field null.
     */
    public String invoice_id = "";
    public String invoice_no = "";
    public String user_info_id = "";
    public String region  = "";
    public String receipent_name =  "";
    public String receipent_contact =  "";
    public String address = "";
    public String address_change_dt = "";
    public String delivery_date =  "";
    public String discount_code =  "";
    public String discount_code_id =  "";
    /**
     * discount_amount and amount are kept as text, with currency held separately, so no rounding
     * or currency conversion happens here.
     */
    public String discount_amount =  "";
    public String currency =  "";
    public String amount =  "";
    public String payment_method = "";
    public String payment_installment_period =  "";
    public String payment_status =  "";
    public String payment_gateway_ref_no =  "";
    public String payment_gateway_return = "";
    public String create_dt =  "";
    public String payment_success_dt =  "";
    public String payment_fail_dt =  "";
    public String payment_cancel_dt =  "";
    public String lastupdate_dt =  "";
    public String lang = "";

    /**
     * All 25 parameters are strings in the same order as the fields, so arguments are matched
     * purely by position: swapping two adjacent values, such as currency and amount, compiles and
     * silently stores each in the other's field.
     */
    public Invoice(String invoice_id, String invoice_no, String user_info_id, String region, String receipent_name, String receipent_contact, String address, String address_change_dt, String delivery_date, String discount_code, String discount_code_id, String discount_amount, String currency, String amount, String payment_method, String payment_installment_period, String payment_status, String payment_gateway_ref_no, String payment_gateway_return, String create_dt, String payment_success_dt, String payment_fail_dt, String payment_cancel_dt, String lastupdate_dt, String lang)
    {this.invoice_id = invoice_id;
    this.invoice_no = invoice_no;
    this.user_info_id = user_info_id;
    this.region = region;
    this.receipent_name = receipent_name;
    this.receipent_contact = receipent_contact;
    this.address = address;
    this.address_change_dt = address_change_dt;
    this.delivery_date = delivery_date;
    this.discount_code = discount_code;
    this.discount_code_id = discount_code_id;
    this.discount_amount = discount_amount;
    this.currency = currency;
    this.amount = amount;
    this.payment_method = payment_method;
    this.payment_installment_period = payment_installment_period;
    this.payment_status = payment_status;
    this.payment_gateway_ref_no = payment_gateway_ref_no;
    this.payment_gateway_return = payment_gateway_return;
    this.create_dt = create_dt;
    this.payment_success_dt = payment_success_dt;
    this.payment_fail_dt = payment_fail_dt;
    this.payment_cancel_dt = payment_cancel_dt;
    this.lastupdate_dt = lastupdate_dt;
    this.lang = lang; }

}
