/*
 * Tiled map layer that fetches its tiles over HTTP. The constructor builds a base address from the
 * given path, sets a fixed four-level tiling scheme and an extent sized by the width and height
 * arguments, then passes these to the base layer in initLayer. getTile then downloads each
 * requested tile through Glide and returns the file's bytes.
 */
package gov.talledor.zwyt.helper;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

public class OnlineLayer extends TiledServiceLayer {

    private SpatialReference spatialReference;
    private Envelope fullExtent;
    private TileInfo tileInfo;

    private int width;
    private int height;

    private RequestManager glide;
    private String baseUrl;

    /**
     * 构造函数
     *
     * @param url 瓦片路径。例如D:\example
     */
    public OnlineLayer(Activity activity, String url, int width, int height) {
        super(url);
        this.glide = Glide.with(activity);
        try {
            // The path is URL-encoded and encoded backslashes are turned into slashes, so
            // D:\example becomes D%3A/example; if encoding throws, baseUrl stays null.
            this.baseUrl = "http://tiles.example/" + URLEncoder.encode(url, "UTF-8").replace("%5C", "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.width = width;
        this.height = height;
        initTileInfo();
        initLayer();
    }

    /**
     * 初始化TileInfo
     */
    private void initTileInfo() {
        //LODInfo 4个
        Point point = new Point(0, 0);
        // Four levels, each with half the resolution of the level before, using 256 by 256 pixel
        // tiles at 96 DPI with the origin at 0,0; the extent then runs x from 0 to width and y
        // from -height to 0.
        double[] scales = new double[]{3.362105948000000E+09, 1.681052974000000E+09, 8.405264870000000E+08, 4.202632430000000E+08};
        double[] resolutions = new double[]{8, 4, 2, 1};
        tileInfo = new TileInfo(point, scales, resolutions, 4, 96, 256, 256);

        //4490
        spatialReference = SpatialReference.create(4490);

        //Y:-h  x:w
        fullExtent = new Envelope(0, -height, width, 0);
    }


    /**
     * 覆盖初始化该类
     */
    @Override
    protected void initLayer() {
        // Creates the native object when the layer has no ID yet, then sets the extent, tile
        // scheme and spatial reference before the base initialization.
        if (getID() == 0) {
            nativeHandle = create();
        }
        setFullExtent(fullExtent);
        setTileInfo(tileInfo);
        setDefaultSpatialReference(spatialReference);
        setRenderNativeResolution(true);
        super.initLayer();
    }


    /**
     * {@inheritDoc}
     *
     * @see TiledServiceLayer#getTile(int, int, int)
     */

    @Override
    protected byte[] getTile(int level, int col, int row) throws Exception {
        String levelStr = Integer.toString(level);
        String levelFormat = "L" + (levelStr.length() == 1 ? "0" + levelStr : levelStr);

        // Level 3, row 5, column 7 requests baseUrl/L03/5/7.jpg; the row comes before the column
        // in the path.
        String path = baseUrl + "/" + levelFormat + "/" + row + "/" + col + ".jpg";

        // submit().get() blocks until Glide has the file on disk and throws if the download fails,
        // and getTile passes that exception on.
        File file = glide.downloadOnly().load(path).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

        // The downloaded file is read fully into memory in 1 KB chunks and returned as the tile
        // bytes.
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while ((n = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        inputStream.close();
        output.close();
        return output.toByteArray();
    }
}
