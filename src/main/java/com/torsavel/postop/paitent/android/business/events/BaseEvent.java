/*
 * Serializable event that wraps one arbitrary message object, supplied through the public
 * constructor and read back with getMessage.
 */
package com.torsavel.postop.paitent.android.business.events;

import java.io.Serializable;

public class BaseEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Object message;

    @SuppressWarnings("unused")
    private BaseEvent() {

    }
    public BaseEvent(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
