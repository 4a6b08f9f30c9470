/*
 * Stand-in for the map SDK's output line types, with the wire names of the REST API.
 */
package com.esri.core.tasks.na;

public enum NAOutputLine {
    NONE("esriNAOutputLineNone"),
    STRAIGHT("esriNAOutputLineStraight"),
    TRUE_SHAPE("esriNAOutputLineTrueShape"),
    TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure");

    private final String value;

    NAOutputLine(String value) {
        this.value = value;
    }

    public static NAOutputLine get(String value) {
        for (NAOutputLine item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
