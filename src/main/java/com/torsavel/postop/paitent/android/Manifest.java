package com.torsavel.postop.paitent.android;

public final class Manifest {

    /**
     * Permission names are scoped to the application ID of this build.
     */
    public static final class permission {

        public static final String MIPUSH_RECEIVE = "com.torsavel.postop.paitent.android.permission.MIPUSH_RECEIVE";

        public static final String JPUSH_MESSAGE = "com.torsavel.postop.paitent.android.permission.JPUSH_MESSAGE";
    }
}
