/*
 * Stand-in for the map SDK's polyline: the points of its path in order.
 */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Geometry {

    private final List<Point> points = new ArrayList<>();

    public void startPath(Point point) {
        points.add(point);
    }

    public void lineTo(Point point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        return points.get(index);
    }
}
