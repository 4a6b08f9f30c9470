/*
 * Stand-in for the map SDK's JSON helper.
 */
package com.esri.core.internal.util;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class d {

    /**
     * Moves a fresh parser onto its first token and tells whether that token opens an object.
     */
    public static boolean c(JsonParser parser) throws Exception {
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        return parser.getCurrentToken() == JsonToken.START_OBJECT;
    }
}
