/*
 * Stand-in for the map SDK's local tiled layer, which draws a downloaded tile cache from a folder.
 * The renderer is not rebuilt: the layer keeps its path and is loaded at once.
 */
package com.esri.android.map.ags;

import com.esri.android.map.TiledLayer;

public class ArcGISLocalTiledLayer extends TiledLayer {

    private final String path;

    public ArcGISLocalTiledLayer(String path) {
        this.path = path;
        initLayer();
    }
}
