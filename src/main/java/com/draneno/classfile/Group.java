/*
 * Holds a group's id and name as two strings set by the constructor.
 */
package com.draneno.classfile;

public class Group {

    public String group_id="";
    public String group_name="";

    public Group(String group_id, String group_name) {
        this.group_id = group_id;
        this.group_name = group_name;
    }
}
