/*
 * Holds a single permission name, stored as a suffix that begins with a dot rather than as a full
 * name.
 */
package com.telmeria.vitalityapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
