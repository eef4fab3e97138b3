package com.ralnomex.monster;

/**
 * Holds the custom permission name, built from the com.ralnomex.monster package prefix.
 */
public final class Manifest {
    public static final class permission {
		public static final String C2D_MESSAGE="com.ralnomex.monster.permission.C2D_MESSAGE";
    }
}
