/*
 * Holds one staff type's id and name as public strings set by the constructor.
 */
package com.draneno.classfile;

public class StaffType {

    public String staff_type_id="";
    public String staff_type_name="";

    public StaffType(String staff_type_id,String staff_type_name){
        this.staff_type_id=staff_type_id;
        this.staff_type_name=staff_type_name;
    }
}
