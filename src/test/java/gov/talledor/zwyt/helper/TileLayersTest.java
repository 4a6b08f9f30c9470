/*
 * Tests the tile sources behind the maps. OnlineLayer fetches a tile from the local server.
 * BundleV1Layer and BundleV2Layer read tiles from compact-cache bundles built in a temporary
 * folder. Helpers write the configuration XML, the extent file and little-endian bundle files that
 * hold one tile at a given index. Each test then checks the full extent and that getTile picks the
 * right bundle and entry for a level, column and row.
 */
package gov.talledor.zwyt.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.esri.core.geometry.Envelope;

import gov.talledor.zwyt.ServerFixture;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileLayersTest {

    /**
     * Gives each test a new empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The two tiles differ in length and in content, so a tile read from the wrong place fails the
     * comparison.
     */
    private static final byte[] TILE_A = "tile a".getBytes(StandardCharsets.UTF_8);
    private static final byte[] TILE_B = "the other tile".getBytes(StandardCharsets.UTF_8);

    @Test
    public void anOnlineTileIsTheServersTileForThatLevelRowAndColumn() throws Exception {
        ServerFixture.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // getTile(1, 0, 1) is level 1, column 0, row 1; the server serves that tile from
            // L01/1/0.jpg, with a row folder and then a column file.
            OnlineLayer layer = new OnlineLayer(activity, "tiles\\jinhua2019", 4096, 3072);
            // Fetched off the test thread, so waitFor can keep idling the main looper until the
            // request is served.
            Future<byte[]> tile = Executors.newSingleThreadExecutor().submit(() -> layer.getTile(1, 0, 1));
            ServerFixture.waitFor(tile::isDone);
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/atlasserver/files/tiles/jinhua2019/L01/1/0.jpg")),
                    tile.get());
        } finally {
            ServerFixture.stop();
        }
    }

    private File write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The text overload creates the parent folders; the whole backing array is then written,
     * whatever the buffer's position.
     */
    private File write(String path, ByteBuffer bytes) throws Exception {
        File file = write(path, "");
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * X runs from 100 to 300 and Y from 200 to 400, which gives the width and height of 200 that
     * assertExtent checks.
     */
    private static final String CDI = "<EnvelopeN><XMin>100</XMin><YMin>200</YMin><XMax>300</XMax><YMax>400</YMax></EnvelopeN>";

    /**
     * Version 1: a .bundlx of 5-byte offsets after a 16-byte header, column by column, and a
     * .bundle whose tiles each follow their 4-byte length.
     */
    private void bundleV1(String name, int index, byte[] tile) throws Exception {
        // The index is column × 128 + row; for column 3, row 5 that is 389, and its entry starts
        // at 16 + 5 × 389 = 1961. The value 60 is written as a 4-byte int into the 5-byte slot.
        write("_alllayers/L01/" + name + ".bundlx", buffer(16 + 5 * 128 * 128).putInt(16 + 5 * index, 60));
        // The tile's length goes at byte 60, where the index points, and its bytes from 64 onward.
        write("_alllayers/L01/" + name + ".bundle", buffer(64 + tile.length).putInt(60, tile.length).position(64).put(tile));
    }

    /**
     * Version 2: one .bundle with a 64-byte header, 8-byte entries row by row (offset, then size),
     * and each tile after its 4-byte length.
     */
    private void bundleV2(String name, int index, byte[] tile) throws Exception {
        // 64 + 131072 + 4 = 131140: past the header and the 128 × 128 entries, and after the
        // tile's 4-byte length.
        int offset = 64 + 8 * 128 * 128 + 4;
        // The entry's first four bytes hold the offset; the size is written from byte 5.
        ByteBuffer bundle = buffer(offset + tile.length).putInt(64 + 8 * index, offset)
                .putShort(64 + 8 * index + 5, (short) tile.length).putInt(offset - 4, tile.length);
        // Moves the position past the length, so put places the tile right after it.
        bundle.position(offset);
        write("_alllayers/L01/" + name + ".bundle", bundle.put(tile));
    }

    private static void assertExtent(Envelope extent) {
        assertEquals(100, extent.getXMin(), 0);
        assertEquals(400, extent.getYMax(), 0);
        assertEquals(200, extent.getWidth(), 0);
        assertEquals(200, extent.getHeight(), 0);
    }

    @Test
    public void aVersion1CacheGivesEachTileFromItsBundle() throws Exception {
        write("Conf.xml", "<CacheInfo>\n <TileCacheInfo>\n  <SpatialReference><WKID>4490</WKID></SpatialReference>\n"
                + "  <TileOrigin><X>-400</X><Y>400</Y></TileOrigin>\n  <TileCols>256</TileCols><TileRows>256</TileRows><DPI>96</DPI>\n"
                + "  <LODInfos>\n   <LODInfo><LevelID>0</LevelID><Scale>2000</Scale><Resolution>2</Resolution></LODInfo>\n"
                + "   <LODInfo><LevelID>1</LevelID><Scale>1000</Scale><Resolution>1</Resolution></LODInfo>\n"
                + "  </LODInfos>\n </TileCacheInfo>\n</CacheInfo>");
        write("Conf.cdi", CDI);
        // level 1: column 3, row 5 in the first bundle; column 130, row 2 in the next one to the right
        bundleV1("R0000C0000", 3 * 128 + 5, TILE_A);
        // R0000C0080 is the next bundle to the right; column 130 is local column 2 there, so with
        // row 2 the index is 2 × 128 + 2 = 258.
        bundleV1("R0000C0080", 2 * 128 + 2, TILE_B);

        BundleV1Layer layer = new BundleV1Layer(folder.getRoot().getPath());
        assertExtent(layer.getFullExtent());
        assertArrayEquals(TILE_A, layer.getTile(1, 3, 5));
        assertArrayEquals(TILE_B, layer.getTile(1, 130, 2));
    }

    @Test
    public void aVersion2CacheGivesEachTileFromItsBundle() throws Exception {
        // This file has other line breaks and nesting than the version 1 file, and a lower-case
        // name.
        write("conf.xml", "<CacheInfo>\n <TileCacheInfo>\n  <SpatialReference><WKID>4490</WKID></SpatialReference>\n"
                + "  <TileOrigin>\n   <X>-400</X>\n   <Y>400</Y>\n  </TileOrigin>\n  <TileCols>256</TileCols><TileRows>256</TileRows>\n"
                + "  <DPI>96</DPI>\n  <LODInfos>\n   <LODInfo>\n    <LevelID>0</LevelID>\n    <Scale>2000</Scale>\n"
                + "    <Resolution>2</Resolution>\n   </LODInfo>\n   <LODInfo><LevelID>1</LevelID><Scale>1000</Scale>"
                + "<Resolution>1</Resolution></LODInfo>\n  </LODInfos>\n </TileCacheInfo>\n</CacheInfo>");
        write("conf.cdi", CDI);
        // level 1: column 3, row 5 in the first bundle; column 2, row 130 in the one below it
        bundleV2("R0000C0000", 5 * 128 + 3, TILE_A);
        // R0080C0000 is the bundle below; row 130 is local row 2 there, so with column 2 the index
        // is again 258.
        bundleV2("R0080C0000", 2 * 128 + 2, TILE_B);

        BundleV2Layer layer = new BundleV2Layer(folder.getRoot().getPath());
        assertExtent(layer.getFullExtent());
        assertArrayEquals(TILE_A, layer.getTile(1, 3, 5));
        assertArrayEquals(TILE_B, layer.getTile(1, 2, 130));
    }
}
