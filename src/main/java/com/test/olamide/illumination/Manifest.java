/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.test.olamide.illumination;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.test.olamide.illumination.permission.C2D_MESSAGE";
    }
}
