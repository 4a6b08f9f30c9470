/*
 * Stand-in for the map SDK's travel directions, with the wire names of the REST API.
 */
package com.esri.core.tasks.na;

public enum NATravelDirection {
    SERVER_DEFAULT(""),
    FROM_FACILITY("esriNATravelDirectionFromFacility"),
    TO_FACILITY("esriNATravelDirectionToFacility");

    private final String value;

    NATravelDirection(String value) {
        this.value = value;
    }

    public static NATravelDirection get(String value) {
        for (NATravelDirection item : values()) {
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
