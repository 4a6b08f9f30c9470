/*
 * Stand-in for the map SDK's graphics layer: graphics kept by id, in the order they were added.
 */
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {

    /**
     * Graphics are only kept here and never drawn, unlike the SDK's graphics layer, which renders
     * them on the map.
     */
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    private int nextId = 1;

    public GraphicsLayer() {
        initLayer();
    }

    public int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public void updateGraphic(int id, Geometry geometry) {
        Graphic graphic = graphics.get(id);
        if (graphic != null) {
            graphics.put(id, new Graphic(geometry, graphic.getSymbol()));
        }
    }

    public void removeGraphic(int id) {
        graphics.remove(id);
    }

    public void removeAll() {
        graphics.clear();
    }
}
