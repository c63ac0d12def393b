/*
 * Stand-in for the framework's string helpers (the framework is not part of this module); hands
 * on to commons-lang3.
 */
package com.ai.aif.csf.common.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(s);
    }
}
