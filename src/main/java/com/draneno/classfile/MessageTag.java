/*
 * Pairs a message tag's text with its id; the constructor takes the text first, then the id.
 */
package com.draneno.classfile;

public class MessageTag {
    public String message_tag="";
    public String message_tag_id="";

    public MessageTag(String message_tag, String message_tag_id) {
        this.message_tag = message_tag;
        this.message_tag_id = message_tag_id;
    }
}
