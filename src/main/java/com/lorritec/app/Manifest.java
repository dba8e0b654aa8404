package com.lorritec.app;

/**
 * Permission name constants. C2D_MESSAGE is the package-scoped permission needed to receive push
 * messages.
 */
public final class Manifest {
    public static final class permission {
        /**
         * <p>Required to receive push messages.
         */
        public static final String C2D_MESSAGE="com.lorritec.app.permission.C2D_MESSAGE";
    }
}
