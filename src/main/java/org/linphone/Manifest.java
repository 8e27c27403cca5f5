package org.linphone;

/** Wrapper for the top level permission tags of the manifest.
 */
public final class Manifest {
    /** Wrapper for the top level permission tags of the manifest.
     */
    public static final class permission {
        /**
         * Full permission name string, for code that needs it as a constant.
         */
        public static final String C2D_MESSAGE="com.vivagold.permission.C2D_MESSAGE";
    }
}
