/*
 * Stand-in for the map SDK's geometry base type.
 */
package com.esri.core.geometry;

public abstract class Geometry {
}
