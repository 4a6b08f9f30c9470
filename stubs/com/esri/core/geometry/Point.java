/*
 * Stand-in for the map SDK's point.
 */
package com.esri.core.geometry;

/**
 * Holds one fixed x and y pair.
 */
public class Point extends Geometry {

    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point[" + x + ", " + y + "]";
    }
}
