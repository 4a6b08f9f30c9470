/*
 * Serves map tiles to the map engine from a local tile cache folder made of bundle files. The
 * constructor runs initTileInfo, which reads the spatial reference, DPI, tile size, tile origin
 * and levels from conf.xml and the full extent from conf.cdi into fields, then runs initLayer,
 * which hands those fields to the base layer. Afterwards the engine calls getTile for each tile it
 * needs. getTile finds the bundle file that holds the tile from its level, row and column, looks
 * up the tile's offset in that bundle's index and returns the stored bytes.
 */
package gov.talledor.zwyt.helper;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BundleV2Layer extends TiledServiceLayer {

    private static String TAG = "BundleV2Layer";

    /**
     * These four fields are set by initTileInfo and read by initLayer; any that were not yet
     * assigned when parsing failed stay null.
     */
    private SpatialReference spatialReference;
    private Envelope fullExtent;
    private TileInfo tileInfo;
    /**
     * The cache folder root as given to the constructor; getTile builds bundle paths under its
     * _alllayers folder.
     */
    private String compactTileLoc;

    /**
     * One level of detail read from a LODInfo element; only Scale and Resolution reach the
     * TileInfo, while LevelID is only logged.
     */
    public class LODInfo {
        public int LevelID;
        public double Scale;
        public double Resolution;
    }


    /**
     * 构造函数
     *
     * @param url 瓦片路径。例如D:\example
     */
    public BundleV2Layer(String url) {
        super(url);
        this.compactTileLoc = url;
        // initTileInfo must run before initLayer, because initLayer passes the fields it fills on
        // to the base layer.
        initTileInfo(url);
        initLayer();
    }

    /**
     * 初始化TileInfo
     *
     * @param url
     */
    private void initTileInfo(String url) {
        List<LODInfo> lodinfos = new ArrayList<LODInfo>();

        // Both config files are read from the cache folder root: conf.xml gives the tiling scheme
        // and conf.cdi the data extent.
        String confUrl = url + "/conf.xml";
        String cdiUrl = url + "/conf.cdi";
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory
                .newInstance();
        InputStream inputConf = null;
        InputStream inputCdi = null;
        try {

            // Each value below is the text of the first element with that tag name; a missing tag
            // or an empty element throws, and the catch below swallows it.
            File file = new File(confUrl);
            inputConf = new FileInputStream(file);
            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            Document doc = builder.parse(inputConf);
            Element element = doc.getDocumentElement();

            //获取WKID 转换成spatialReference
            int wkid = Integer.parseInt(element.getElementsByTagName("WKID").item(0).getChildNodes().item(0).getNodeValue());
            //DPI
            int dpi = Integer
                    .parseInt(element.getElementsByTagName("DPI").item(0).getChildNodes().item(0).getNodeValue());
            //TileCols
            int tileCols = Integer.parseInt(element.getElementsByTagName("TileCols").item(0).getChildNodes().item(0).getNodeValue());
            //TileRows
            int tileRows = Integer.parseInt(element.getElementsByTagName("TileRows").item(0).getChildNodes().item(0).getNodeValue());
            //TileOrigin,最小瓦片的边界的坐上角坐标(相对大地原始的偏移)
            double xOrigin = Double.valueOf(((Element) element.getElementsByTagName("TileOrigin").item(0)).getElementsByTagName("X").item(0).getChildNodes().item(0).getNodeValue());
            // TileOrigin's X and Y, like each LODInfo's values below, are read by tag name, so
            // whitespace text nodes between the elements are passed over.
            double yOrigin = Double.valueOf(((Element) element.getElementsByTagName("TileOrigin").item(0)).getElementsByTagName("Y").item(0).getChildNodes().item(0).getNodeValue());

            //LODInfo 多个Item
            NodeList lodNodeList = ((Element) element.getElementsByTagName("LODInfos").item(0)).getElementsByTagName("LODInfo");
            // lodCount is passed to TileInfo as the level count, and it matches the length of the
            // scales and resolutions arrays because each element adds one entry.
            int lodCount = lodNodeList.getLength();
            for (int i = 0; i < lodNodeList.getLength(); i++) {
                LODInfo lodinfo = new LODInfo();

                // Each LODInfo element of LODInfos gives its LevelID, Scale and Resolution.
                Element child = (Element) lodNodeList.item(i);


                // A non-integer LevelID, or a non-numeric Scale or Resolution, throws
                // NumberFormatException and stops the whole parse.
                lodinfo.LevelID = Integer.parseInt(child.getElementsByTagName("LevelID").item(0).getChildNodes().item(0).getNodeValue());
                lodinfo.Scale = Double.valueOf(child.getElementsByTagName("Scale").item(0).getChildNodes().item(0).getNodeValue());
                lodinfo.Resolution = Double.valueOf(child.getElementsByTagName("Resolution").item(0).getChildNodes().item(0).getNodeValue());

                Log.d(TAG, "LevelID:" + lodinfo.LevelID + " Scale:" + lodinfo.Scale + " Resolution:" + lodinfo.Resolution);

                lodinfos.add(lodinfo);
            }


            // The second document gives the layer's full extent; a new builder is made for it from
            // the same factory.
            File fileCdi = new File(cdiUrl);
            inputCdi = new FileInputStream(fileCdi);
            DocumentBuilder builderCdi = dbfactory.newDocumentBuilder();
            Document docCdi = builderCdi.parse(inputCdi);
            Element elementCdi = docCdi.getDocumentElement();
            double xMin = Double.parseDouble(elementCdi.getElementsByTagName("XMin").item(0).getChildNodes().item(0).getNodeValue());
            double xMax = Double.parseDouble(elementCdi.getElementsByTagName("XMax").item(0).getChildNodes().item(0).getNodeValue());
            double yMin = Double.parseDouble(elementCdi.getElementsByTagName("YMin").item(0).getChildNodes().item(0).getNodeValue());
            double yMax = Double.parseDouble(elementCdi.getElementsByTagName("YMax").item(0).getChildNodes().item(0).getNodeValue());
            //AOI 瓦片图的范围 四个值

            spatialReference = SpatialReference.create(wkid);
            // Envelope takes both minimums first, so the order here is xMin, yMin, xMax, yMax
            // rather than the order they were read in.
            fullExtent = new Envelope(xMin, yMin, xMax, yMax);
            Point point = new Point(xOrigin, yOrigin);
            // The levels are copied into parallel arrays in document order, so scales[i] and
            // resolutions[i] describe the same level.
            double[] scales = new double[lodinfos.size()];
            double[] resolutions = new double[lodinfos.size()];
            for (int i = 0; i < lodinfos.size(); i++) {
                scales[i] = lodinfos.get(i).Scale;
                resolutions[i] = lodinfos.get(i).Resolution;
            }
            // TileCols and TileRows are passed as the tile's width and height in pixels.
            tileInfo = new TileInfo(point, scales, resolutions, lodCount, dpi, tileCols, tileRows);


        } catch (Exception e) {


            // Any parse or I/O failure is only printed; the layer is still built with whichever
            // fields were set before the failure.
            e.printStackTrace();
        } finally {

            // Both streams are closed here whatever happened, and the conf.xml stream is still
            // closed if conf.cdi was never opened.
            try {
                if (inputConf != null) {
                    inputConf.close();
                }
                if (inputCdi != null) {
                    inputCdi.close();
                }


            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * 覆盖初始化该类
     */
    @Override
    protected void initLayer() {
        // A native layer object is created only when the layer has no ID yet; the extent, tile
        // scheme and spatial reference from initTileInfo are then set before the base
        // initialization runs.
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
        // Levels are padded to two digits: level 5 gives L05 and level 12 gives L12.
        String levelFormat = "L" + (levelStr.length() == 1 ? "0" + levelStr : levelStr);



        // Each bundle covers 128 by 128 tiles, so the row is rounded down to a multiple of 128;
        // row 300 gives 256.
        int rBundle = (row / 128) * 128; //由tile的row确定对应bundle的R

        // roff is the tile's row-major slot within its bundle: row 300, column 130 gives (300 -
        // 256) * 128 + (130 - 128) = 5634.
        int roff = (row - rBundle) * 128 + (col - (col / 128) * 128);
        // The bundle's first row is written as at least four lowercase hex digits: 256 is 100,
        // padded to R0100.
        String rbt = Integer.toHexString(rBundle);
        int rbtLen = rbt.length();
        if (rbtLen < 4) {
            for (int i = 0; i < 4 - rbtLen; i++) {
                rbt = "0" + rbt;
            }
        }
        rbt = "R" + rbt;

        // Columns use the same rounding and padding: column 130 gives 128, which is hex 80, so
        // C0080.
        int cBundle = (col / 128) * 128;

        String cbt = Integer.toHexString(cBundle);
        int cbtLen = cbt.length();
        if (cbtLen < 4) {
            for (int i = 0; i < 4 - cbtLen; i++) {
                cbt = "0" + cbt;
            }
        }
        cbt = "C" + cbt;
        // For level 5, row 300, column 130 this opens the folder's
        // _alllayers/L05/R0100C0080.bundle; a missing file throws FileNotFoundException from the
        // RandomAccessFile constructor.
        String path = String.format("%s/%s/%s%s", compactTileLoc + "/_alllayers", levelFormat, rbt, cbt)
                + ".bundle";
        RandomAccessFile raf = new RandomAccessFile(path, "r");
        try {
            // 64字节文件头之后，每个瓦片占8字节索引
            raf.skipBytes(64 + 8 * roff);

            // With roff 5634 the index entry read here starts at byte 64 + 8 * 5634 = 45136, and
            // only its first four bytes are used.
            byte[] offsetBytes = new byte[4];
            raf.read(offsetBytes, 0, 4);

            // The four bytes are combined little-endian into an unsigned offset: bytes 10 00 01 00
            // give 16 + 65536 = 65552.
            long lengthOffset = (long) (offsetBytes[0] & 0xff) + ((long) (offsetBytes[1] & 0xff) << 8)
                    + ((long) (offsetBytes[2] & 0xff) << 16) + ((long) (offsetBytes[3] & 0xff) << 24);
            // The tile's length sits in the four bytes just before that offset, so once they are
            // read the file position is at the start of the tile data.
            raf.seek(lengthOffset - 4);
            byte[] lengthBytes = new byte[4];
            raf.read(lengthBytes, 0, 4);
            // The length is decoded little-endian in the same way, but into an int.
            int tileCacheLength = (lengthBytes[0] & 0xff) + ((lengthBytes[1] & 0xff) << 8)
                    + ((lengthBytes[2] & 0xff) << 16) + ((lengthBytes[3] & 0xff) << 24);
            ByteArrayOutputStream data = new ByteArrayOutputStream();

            byte[] buf = new byte[tileCacheLength];

            // A zero length returns an empty array; otherwise a single read fills the buffer and
            // only the bytes it actually returned are copied out.
            if (tileCacheLength > 0) {

                int result = raf.read(buf, 0, buf.length);
                if (result > 0)
                    data.write(buf, 0, result);
            }

            return data.toByteArray();
        } finally {
            // The file is closed on every path, including when a seek or read throws.
            raf.close();
        }

    }
}
