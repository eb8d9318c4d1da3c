/*
 * Serializable message entry pairing sender name, doctor title, sender id and type with the
 * message text and its time as a long.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class CheckMessageInfoDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String userName;
    public String doctorTitle;
    public String message;
    public long messageTime;
    public int userId;
    public int userType;

    /**
     * Prints every field, which is useful for logging.
     */
    @Override
    public String toString() {
        return "CheckMessageInfoDomain [userName=" + userName
                + ", doctorTitle=" + doctorTitle + ", message=" + message
                + ", messageTime=" + messageTime + ", userId=" + userId
                + ", userType=" + userType + "]";
    }

}
