package com.draneno.classfile;

/**
 * An object handed from one activity to the next: the sender stores it in AppManager.POAO under
 * an id and passes only the id in the intent.
 */
public class PassOverActivityObject {
    public String id;
    public Object object;

    public PassOverActivityObject(String id, Object object) {
        this.id = id;
        this.object = object;
    }
}
