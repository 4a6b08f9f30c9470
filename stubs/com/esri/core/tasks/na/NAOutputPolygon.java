/*
 * Stand-in for the map SDK's output polygon types, with the wire names of the REST API.
 */
package com.esri.core.tasks.na;

public enum NAOutputPolygon {
    SERVER_DEFAULT(""),
    NONE("esriNAOutputPolygonNone"),
    SIMPLIFIED("esriNAOutputPolygonSimplified"),
    DETAILED("esriNAOutputPolygonDetailed");

    private final String value;

    NAOutputPolygon(String value) {
        this.value = value;
    }

    public static NAOutputPolygon get(String value) {
        for (NAOutputPolygon item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return SERVER_DEFAULT;
    }

    @Override
    public String toString() {
        return value;
    }
}
