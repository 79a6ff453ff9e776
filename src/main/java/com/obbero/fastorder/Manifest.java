/*
 * Holds permission names as string constants: one platform permission and one permission for JPush
 * messages.
 */
package com.obbero.fastorder;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String JPUSH_MESSAGE="com.obbero.fastorder.permission.JPUSH_MESSAGE";
    }
}
