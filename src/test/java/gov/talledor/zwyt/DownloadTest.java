/*
 * Robolectric tests of downloading an atlas bundle by tapping the progress bar in a MainActivity
 * row. setUp starts ServerFixture, signs in as jinhua and opens MainActivity through
 * MainActivityTest.open, which waits until the list has rows; tearDown stops the fixture. Each
 * test expands a catalogue row so its atlases appear below it, taps an atlas row's bar, and reads
 * the bar's private status field by reflection. The three tests cover a finished download that
 * opens as a local layer, a bundle the server lacks, and a tap made without storage permission.
 */
package gov.talledor.zwyt;

import static gov.talledor.zwyt.MainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;

import gov.talledor.zwyt.ui.LoginActivity;
import gov.talledor.zwyt.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ServerFixture.start();
        ServerFixture.signIn("jinhua", "jh123456");
        ServerFixture.taskBase(LoginActivity.class);
        activity = MainActivityTest.open().get();
        list = activity.findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        ServerFixture.stop();
    }

    /**
     * What the bar shows: -1 缓存, 0 等待, 1 percent, 2 继续, 3 出错, 4 完成.
     */
    private static int status(View bar) {
        try {
            // getDeclaredField only finds fields declared on the bar's own class, not on its
            // superclasses, so that class must declare status itself.
            Field status = bar.getClass().getDeclaredField("status");
            status.setAccessible(true);
            return status.getInt(bar);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDownloadedBundleIsUnpackedAndOpensAsALocalLayer() throws Exception {
        // Both storage permissions are granted so that the tap starts a download instead of asking
        // for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Expanding the first catalogue puts its first atlas at position 1.
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        View bar = row(list, 1).findViewById(R.id.progress_bar);
        assertEquals(-1, status(bar));

        bar.performClick();
        // The download runs in the background, so the test polls until the bar reaches status 4.
        ServerFixture.waitFor(() -> status(bar) == 4);
        // The bundle is expected to be unpacked into a folder named after the atlas, under bundle
        // in the app's root directory.
        File bundle = new File(Constants.ROOT_DIRECTORY, "bundle/金华市政区图2019");
        assertTrue(new File(bundle, "conf.xml").isFile());
        assertTrue(new File(bundle, "_alllayers/L00").isDirectory());

        // Once the bundle is on disk, opening the atlas is expected to give a local tiled layer as
        // the first map layer.
        row(list, 1).findViewById(R.id.atlas_name).performClick();
        assertTrue(((MapView) activity.findViewById(R.id.map_view)).getLayer(0) instanceof ArcGISLocalTiledLayer);
    }

    @Test
    public void aBundleMissingOnTheServerEndsPaused() throws Exception {
        // Only the write permission is granted here, yet the tap is still expected to lead to
        // status 2 after the server lacks the bundle.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Expanding the second catalogue puts its atlas at position 2.
        row(list, 1).findViewById(R.id.catalogue_name).performClick();
        View bar = row(list, 2).findViewById(R.id.progress_bar);
        bar.performClick();
        ServerFixture.waitFor(() -> status(bar) == 2);
    }

    @Test
    public void withoutStoragePermissionATapAsksForItAndStartsNothing() throws Exception {
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        View bar = row(list, 2).findViewById(R.id.progress_bar);
        bar.performClick();
        // Without permissions the tap is expected to request storage access, with the write
        // permission first in the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ServerFixture.drainIO();
        assertEquals(-1, status(bar));
    }
}
