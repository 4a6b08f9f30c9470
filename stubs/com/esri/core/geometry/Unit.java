/*
 * Stand-in for the map SDK's units, with the wire names of the REST API.
 */
package com.esri.core.geometry;

/**
 * Units carry their REST wire names; get returns UNKNOWN for any name not listed, null included.
 */
public class Unit {

    public enum EsriUnit {
        UNKNOWN("esriUnknownUnits"),
        METERS("esriMeters"),
        KILOMETERS("esriKilometers"),
        FEET("esriFeet"),
        MILES("esriMiles");

        private final String value;

        EsriUnit(String value) {
            this.value = value;
        }

        public static EsriUnit get(String value) {
            for (EsriUnit unit : values()) {
                if (unit.value.equals(value)) {
                    return unit;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
