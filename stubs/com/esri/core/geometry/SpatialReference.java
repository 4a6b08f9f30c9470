/*
 * Stand-in for the map SDK's spatial reference, known by its well-known id.
 */
package com.esri.core.geometry;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SpatialReference {

    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return wkid;
    }

    /**
     * Reads an object such as {"wkid": 4490} and leaves the parser on its end.
     */
    public static SpatialReference fromJson(JsonParser parser) throws Exception {
        int wkid = 0;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            parser.nextToken();
            if ("wkid".equals(field)) {
                wkid = parser.getIntValue();
            } else {
                parser.skipChildren();
            }
        }
        return create(wkid);
    }

    @Override
    public String toString() {
        return "SpatialReference[" + wkid + "]";
    }
}
