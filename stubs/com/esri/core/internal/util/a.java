/*
 * Stand-in for the map SDK's array helper.
 */
package com.esri.core.internal.util;

public class a {

    /**
     * Joins the items' text with the separator: {1.0, 2.5} and "," give "1.0,2.5".
     */
    public static String a(Object[] array, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(array[i]);
        }
        return builder.toString();
    }
}
