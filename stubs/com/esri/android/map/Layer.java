/*
 * Stand-in for the map SDK's layer (the SDK is a renderer and is not rebuilt here): a layer keeps its
 * full extent and reference, and counts as loaded once initLayer() has run.
 */
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public class Layer {

    private Envelope fullExtent;
    private SpatialReference spatialReference;
    private boolean initialized;

    public Envelope getFullExtent() {
        return fullExtent;
    }

    protected void setFullExtent(Envelope fullExtent) {
        this.fullExtent = fullExtent;
    }

    protected void setDefaultSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    protected void initLayer() {
        initialized = true;
    }

    boolean isInitialized() {
        return initialized;
    }
}
