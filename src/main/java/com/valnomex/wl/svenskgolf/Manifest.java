/*
 * Permission name constants scoped to this app's package, kept as strings for code to reference.
 */
package com.valnomex.wl.svenskgolf;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valnomex.wl.svenskgolf.permission.C2D_MESSAGE";
        public static final String UA_DATA="com.valnomex.wl.svenskgolf.permission.UA_DATA";
    }
}
