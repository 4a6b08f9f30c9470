/*
 * Stand-in for the map SDK's pan listener: hears each drag step and the release on a map view.
 */
package com.esri.android.map.event;

public interface OnPanListener {

    void prePointerMove(float fromX, float fromY, float toX, float toY);

    void postPointerMove(float fromX, float fromY, float toX, float toY);

    void prePointerUp(float fromX, float fromY, float toX, float toY);

    void postPointerUp(float fromX, float fromY, float toX, float toY);
}
