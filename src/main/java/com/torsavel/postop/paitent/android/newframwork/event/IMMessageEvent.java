/*
 * Event wrapping one untyped message; receivers must cast getMessage() themselves.
 */
package com.torsavel.postop.paitent.android.newframwork.event;

public class IMMessageEvent {

    protected Object message;



    public IMMessageEvent(Object message){
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
