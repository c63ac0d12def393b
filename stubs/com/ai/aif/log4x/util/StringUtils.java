/*
 * Stand-in for the logging framework's string helpers (the framework is not part of this module);
 * hands on to commons-lang3.
 */
package com.ai.aif.log4x.util;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String s) {
        return org.apache.commons.lang3.StringUtils.isBlank(s);
    }

    public static boolean isNotEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(s);
    }

    public static String[] split(String s, String separators) {
        return org.apache.commons.lang3.StringUtils.split(s, separators);
    }
}
