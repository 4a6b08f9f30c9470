/*
 * Stand-in for the map SDK's status listener.
 */
package com.esri.android.map.event;

public interface OnStatusChangedListener {

    void onStatusChanged(Object source, STATUS status);

    enum STATUS {
        LAYER_LOADED
    }
}
