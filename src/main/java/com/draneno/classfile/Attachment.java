/*
 * Holds one message attachment's id, file name and file size, all as strings, so the size must be
 * parsed before any arithmetic.
 */
package com.draneno.classfile;

public class Attachment {
    public String message_attachment_id = "";
    public String file_name = "";
    public String file_size = "";

    public Attachment(String message_attachment_id, String file_name, String file_size) {
        this.message_attachment_id = message_attachment_id;
        this.file_name = file_name;
        this.file_size = file_size;
    }
}
