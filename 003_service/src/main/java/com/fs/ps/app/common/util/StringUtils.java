package com.fs.ps.app.common.util;

/**
 * Commons StringUtils plus the one-argument helpers the application uses.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** Returns "" for a null or empty string, the string itself otherwise. */
    public static String defaultIfEmpty(String s) {
        return isEmpty(s) ? EMPTY : s;
    }
}
