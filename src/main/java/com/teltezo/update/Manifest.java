/*
 * Declares one constant that holds the name of the app's custom permission.
 */
package com.teltezo.update;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.teltezo.upp.permission.C2D_MESSAGE";
    }
}
