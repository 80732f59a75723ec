/*
 * Holds the string name of the push-receive permission as a constant.
 */
package com.zenvatec.coveer;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE="com.zenvatec.coveer.permission.MIPUSH_RECEIVE";
    }
}
