/*
 * Pairs a caption and a file path with an Android View and an id; getters exist for caption and
 * path, and setters exist for view and caption.
 */
package com.draneno.classfile;

import android.view.View;

public class FileCaptionObject {

    public String caption="";
    public String path="";
    public String id="";
    public View view ;


    public FileCaptionObject(String caption, String path, View view,String id) {
        this.caption = caption;
        this.path = path;
        this.view = view;
        this.id = id;
    }
    public String getCaption () { return caption;}
    public String getPath() {return path;}
    public void setView(View view) {this.view = view;}
    public void setCaption(String caption) {this.caption = caption;}
}
