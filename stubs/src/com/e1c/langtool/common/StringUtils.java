// Stand-in for the IDE vendor's com.e1c.langtool.common.StringUtils: only the members the plug-in calls.
package com.e1c.langtool.common;

public final class StringUtils {

    private StringUtils() {
    }

    /** @return true for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }
}
