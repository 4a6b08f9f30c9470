/*
 * Stand-in for the map SDK's tiled layer: the common type of the layers that serve tiles.
 */
package com.esri.android.map;

public class TiledLayer extends Layer {
}
