/*
 * Constant holding this package's C2D_MESSAGE permission name, grouped under permission.
 */
package com.nornelor.pacificrim;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nornelor.pacificrim.permission.C2D_MESSAGE";
    }
}
