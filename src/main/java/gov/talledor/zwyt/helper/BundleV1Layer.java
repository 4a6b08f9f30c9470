/*
 * Serves map tiles to the map layer from a local tile cache folder that holds compact bundle
 * files. The constructor reads Conf.xml for the spatial reference, DPI, tile size, tile origin and
 * levels, and reads Conf.cdi for the full extent, storing them in fields. It then calls initLayer,
 * which hands those fields to the base layer. getTile maps a level, column and row to a bundle
 * file pair and a slot, reads the tile's byte offset from the .bundlx index, then reads a length
 * prefix and the tile bytes from the .bundle file.
 */
package gov.talledor.zwyt.helper;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import gov.talledor.zwyt.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BundleV1Layer extends TiledServiceLayer {
    private Envelope fullExtent;
    private SpatialReference spatialReference;
    private TileInfo tileInfo;
    /**
     * Root folder of the tile cache. getTile builds every bundle path under its _alllayers
     * subfolder.
     */
    private String compactTileLoc;

    /**
     * initTileInfo must run before initLayer, because initLayer passes fullExtent, tileInfo and
     * spatialReference to the base layer and they are null until initTileInfo sets them.
     */
    public BundleV1Layer(String tile_bundle_loc) {
        super(tile_bundle_loc);
        compactTileLoc = tile_bundle_loc;
        initTileInfo(tile_bundle_loc);
        initLayer();
    }

    /**
     * Any parse or I/O error is caught and only printed, so values read before the failure are
     * kept and later ones keep the defaults below. For example, if Conf.cdi is missing, the levels
     * from Conf.xml still apply but the extent stays at the default numbers.
     */
    private void initTileInfo(String local_tiles) {
        List<LODInfo> lodInfos = new ArrayList<>();
        InputStream inputStream = null;
        InputStream inputStream1 = null;
        String Conf_xml = local_tiles + "/Conf.xml";
        String Conf_cdi = local_tiles + "/Conf.cdi";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        int WKID = 102100;
        double XMin = 8176078.237600003;
        double XMax = 15037808.29357646;
        double YMin = 2056264.75027000;
        double YMax = 7087593.892070787;
        double XOrigin = -20037508.342787000;
        double YOrigin = 20037508.342787000;
        int TileRows = 256;
        int TileCols = 256;
        int DPI = 96;
        // Replaced by the number of parsed LOD entries once Conf.xml has been read.
        int levels = 20;

        try {
            File xmlfile = new File(Conf_xml);
            inputStream = new FileInputStream(xmlfile);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element root = document.getDocumentElement();
            // Each value is the text of the first child of the first matching tag. A missing tag
            // throws, which jumps to the catch and leaves the remaining values at their defaults.
            WKID = Integer.parseInt(root.getElementsByTagName("WKID").item(0).getChildNodes().item(0).getNodeValue());
            DPI = Integer.parseInt(root.getElementsByTagName("DPI").item(0).getChildNodes().item(0).getNodeValue());
            TileCols = Integer.parseInt(root.getElementsByTagName("TileCols").item(0).getChildNodes().item(0).getNodeValue());
            TileRows = Integer.parseInt(root.getElementsByTagName("TileRows").item(0).getChildNodes().item(0).getNodeValue());
            NodeList elementsByTagName = root.getElementsByTagName("TileOrigin").item(0).getChildNodes();
            // Only element children named X or Y are used, so whitespace text nodes between them
            // are ignored.
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                Node item = elementsByTagName.item(i);
                if (item instanceof Element) {
                    Element child = (Element) item;
                    String tagName = child.getTagName();
                    if ("X".equals(tagName))
                        XOrigin = Double.parseDouble(child.getChildNodes().item(0).getNodeValue());
                    else if ("Y".equals(tagName))
                        YOrigin = Double.parseDouble(child.getChildNodes().item(0).getNodeValue());
                }
            }
            // 获取LOD信息
            NodeList LODinfoNodeList = root.getElementsByTagName("LODInfos").item(0).getChildNodes();
            // Each element child of LODInfos becomes one LODInfo. A field whose tag is absent
            // stays 0.
            for (int i = 0; i < LODinfoNodeList.getLength(); i++) {
                LODInfo info = new LODInfo();
                // Whitespace and other non-element nodes between entries are skipped here, so they
                // add no empty levels.
                if (!(LODinfoNodeList.item(i) instanceof Element)) continue;
                NodeList child = ((Element) LODinfoNodeList.item(i)).getChildNodes();
                for (int j = 0; j < child.getLength(); j++) {
                    Node fieldNode = child.item(j);
                    if (!(fieldNode instanceof Element)) continue;
                    String tagName = ((Element) fieldNode).getTagName();
                    if ("LevelID".equals(tagName))
                        info.LevelID = Integer.parseInt(fieldNode.getChildNodes().item(0).getNodeValue());
                    else if ("Scale".equals(tagName))
                        info.Scale = Double.valueOf(fieldNode.getChildNodes().item(0).getNodeValue());
                    else if ("Resolution".equals(tagName))
                        info.Resolution = Double.valueOf(fieldNode.getChildNodes().item(0).getNodeValue());
                }
                Log.e("TAG", "LevelID:" + info.LevelID + " Scale:" + info.Scale + " Resolution:" + info.Resolution);
                lodInfos.add(info);
            }
            levels = lodInfos.size();
            // The extent comes from a second file, parsed with the same factory.
            File cdi = new File(Conf_cdi);
            inputStream1 = new FileInputStream(cdi);
            DocumentBuilder db1 = factory.newDocumentBuilder();
            Document document1 = db1.parse(inputStream1);
            Element root1 = document1.getDocumentElement();
            // get x,y Min and Max
            XMin = Double.parseDouble(root1.getElementsByTagName("XMin").item(0).getChildNodes().item(0).getNodeValue());
            XMax = Double.parseDouble(root1.getElementsByTagName("XMax").item(0).getChildNodes().item(0).getNodeValue());
            YMin = Double.parseDouble(root1.getElementsByTagName("YMin").item(0).getChildNodes().item(0).getNodeValue());
            YMax = Double.parseDouble(root1.getElementsByTagName("YMax").item(0).getChildNodes().item(0).getNodeValue());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed here, whether parsing succeeded or stopped partway
                // through.
                if (inputStream != null) inputStream.close();
                if (inputStream1 != null) inputStream1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        spatialReference = SpatialReference.create(WKID);
        fullExtent = new Envelope(XMin, YMin, XMax, YMax);
        Point point = new Point(XOrigin, YOrigin);
        // The arrays follow the order of entries in Conf.xml. Their position is not taken from
        // LevelID.
        double[] scales = new double[lodInfos.size()];
        double[] resls = new double[lodInfos.size()];
        for (int i = 0; i < lodInfos.size(); i++) {
            scales[i] = lodInfos.get(i).Scale;
            resls[i] = lodInfos.get(i).Resolution;
        }
        Log.e("origin", point.toString());
        Log.e("scales", Arrays.toString(scales));
        Log.e("resls", Arrays.toString(resls));
        Log.e("levels", String.valueOf(levels));
        Log.e("dpi", String.valueOf(DPI));
        Log.e("cols", String.valueOf(TileCols));
        Log.e("rows", String.valueOf(TileRows));
        tileInfo = new TileInfo(point, scales, resls, levels, DPI, TileCols, TileRows);
    }

    @Override
    protected void initLayer() {
        // A native handle is created only when getID returns 0.
        if (getID() == 0) {
            this.nativeHandle = create();
        }
        Log.e("extent", fullExtent.toString());
        setFullExtent(this.fullExtent);
        setTileInfo(this.tileInfo);
        Log.e("spatial", spatialReference.toString());
        setDefaultSpatialReference(this.spatialReference);
        // This is set before super.initLayer, so the base layer receives the full configuration in
        // one pass.
        this.setRenderNativeResolution(true);
        super.initLayer();
    }

    @Override
    protected void requestTile(int level, int row, int col) {
        super.requestTile(level, row, col);
    }

    @Override
    protected byte[] getTile(int level, int col, int row) throws Exception {

        // The level folder name is zero-padded to two digits, so level 5 becomes "L05" and level
        // 12 stays "L12".
        String l = level + "";
        if (l.length() == 1) l = "0" + l;
        l = "L" + l;
        // Each bundle covers a 128 x 128 block of tiles. For col 300 and row 130, the block starts
        // at col 256 and row 128.
        int llMinCol = col / 128 * 128;
        int llMinRow = row / 128 * 128;
        // Integer.toHexString gives a leading zero only for the value 0, so this loop only ever
        // turns "0" into an empty string.
        String r = Integer.toHexString(llMinRow);
        while (r.startsWith("0")) {
            r = r.replaceFirst("0", "");
        }
        // The block start is written as four hex digits, so row 128 gives "80", then "0080", then
        // "R0080". A start of 0 is stripped to an empty string and then padded to "0000".
        if (r.length() < 4)
            r = ("0000" + r).substring(("0000" + r).length() - 4);
        // The column is named the same way as the row. Column 256 gives "100", which is padded to
        // "0100" and becomes "C0100".
        String c = Integer.toHexString(llMinCol);
        while (c.startsWith("0")) {
            c = c.replace("0", "");
        }
        if (c.length() < 4)
            c = ("0000" + c).substring(("0000" + c).length() - 4);
        r = "R" + r;
        c = "C" + c;

        // Position of the tile inside its block, counted column by column. Col 300, row 130 gives
        // 44 * 128 + 2 = 5634.
        int index = (col - llMinCol) * 128 + (row - llMinRow);//index（从0开始算的第几个瓦片）
        String file = compactTileLoc + "/_alllayers";
        // Using the example above at level 5, this gives <root>/_alllayers/L05/R0080C0100.
        file = String.format("%s/%s/%s%s", file, l, r, c);

        // The .bundle file holds the tile bytes, and the .bundlx file holds one offset per tile
        // slot.
        String bundlePath = file + ".bundle";
        String indexPath = file + ".bundlx";

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(indexPath);
            try (FileInputStream fis1 = new FileInputStream(bundlePath)) {
                // The index has a 16-byte header followed by 5 bytes per slot. Slot 5634 starts at
                // 16 + 5 * 5634 = 28186.
                long skipsize = 16 + 5 * index;
                fis.skip(skipsize);
                byte[] hex = new byte[5];
                fis.read(hex);
                // The 5 bytes form a little-endian offset into the .bundle file. For example,
                // bytes 0x3C, 0x01, 0, 0, 0 give 60 + 256 = 316.
                long offset = (hex[0] & 0xff) + ((hex[1] & 0xff) * 256L) + ((hex[2] & 0xff) * 65536L) + ((hex[3] & 0xff) * 16777216L) + ((hex[4] & 0xff) * 4294967296L);
                fis1.skip(offset);
                byte[] sizeb = new byte[4];
                fis1.read(sizeb);
                // At that offset, a 4-byte little-endian length is followed directly by that many
                // bytes of tile image data, which are returned as they are.
                int size = (sizeb[0] & 0xFF) + ((sizeb[1] & 0xFF) * 256) + ((sizeb[2] & 0xFF) * 65536) + ((sizeb[3] & 0xFF) * 16777216);
                byte[] buffer = new byte[size];
                fis1.read(buffer);
                fis1.close();
                fis.close();
                return buffer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned when the index or bundle file cannot be opened or read, for example when no
        // bundle exists for that block.
        return null;
    }

    /**
     * Writes buf to the path relative to Constants.ROOT_DIRECTORY, deleting any existing file
     * first. Write errors are printed, not thrown.
     */
    public void saveBitmap(String path, byte[] buf) {
        System.out.println("保存图片");
        File filePic = new File(Constants.ROOT_DIRECTORY, path);
        if (filePic.exists()) filePic.delete();
        try (FileOutputStream fos = new FileOutputStream(filePic)) {
            fos.write(buf);
            fos.flush();
            System.out.println("已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One level of detail parsed from a single LODInfos entry in Conf.xml. Only Scale and
     * Resolution feed the tile info; LevelID is only logged.
     */
    public class LODInfo {
        double Resolution;
        int LevelID;
        double Scale;
    }
}
