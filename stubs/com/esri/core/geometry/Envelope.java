/*
 * Stand-in for the map SDK's envelope: an axis-aligned rectangle on the map.
 */
package com.esri.core.geometry;

/**
 * Keeps only four bounds; width and height are max minus min, so they are negative when the bounds
 * are reversed.
 */
public class Envelope extends Geometry {

    private final double xMin;
    private final double yMin;
    private final double xMax;
    private final double yMax;

    public Envelope(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public double getXMin() {
        return xMin;
    }

    public double getYMax() {
        return yMax;
    }

    public double getWidth() {
        return xMax - xMin;
    }

    public double getHeight() {
        return yMax - yMin;
    }

    @Override
    public String toString() {
        return "Envelope[" + xMin + ", " + yMin + ", " + xMax + ", " + yMax + "]";
    }
}
