/*
 * Stand-in for the map SDK's tiled service layer. The SDK's engine asks a subclass for the bytes of
 * a tile through getTile(level, col, row); this stand-in keeps the tiling scheme the subclass sets.
 */
package com.esri.android.map;

import com.esri.core.geometry.Point;

import java.util.concurrent.atomic.AtomicLong;

public abstract class TiledServiceLayer extends TiledLayer {

    private static final AtomicLong HANDLES = new AtomicLong();

    protected long nativeHandle;

    private final String url;
    private TileInfo tileInfo;
    private boolean renderNativeResolution;

    public TiledServiceLayer(String url) {
        this.url = url;
    }

    protected long create() {
        return HANDLES.incrementAndGet();
    }

    public long getID() {
        return nativeHandle;
    }

    protected void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    protected void setRenderNativeResolution(boolean renderNativeResolution) {
        this.renderNativeResolution = renderNativeResolution;
    }

    /**
     * The engine's request for one tile: it asks the layer with the column before the row.
     */
    protected void requestTile(int level, int row, int col) {
        try {
            getTile(level, col, row);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    public static class TileInfo {
        private final Point origin;
        private final double[] scales;
        private final double[] resolutions;
        private final int levels;
        private final int dpi;
        private final int tileWidth;
        private final int tileHeight;

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi,
                        int tileWidth, int tileHeight) {
            this.origin = origin;
            this.scales = scales;
            this.resolutions = resolutions;
            this.levels = levels;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }
}
