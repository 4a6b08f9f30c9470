/*
 * Drives SettingActivity against a freshly seeded local atlas server, signed in anew for every
 * test. setUp starts the server, signs in, builds the activity and waits until the maps and
 * catalogue lists have loaded and all RxJava and main-looper work has run, so each test starts
 * from the same state. tearDown stops the server and releases the download service. The tests
 * click rows, buttons and dialog buttons, then poll with waitFor, because server replies come back
 * on RxJava threads and reach the views through the main looper.
 */
package gov.talledor.zwyt;

import static gov.talledor.zwyt.MainActivityTest.row;
import static gov.talledor.zwyt.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import gov.talledor.zwyt.network.HttpClient;
import gov.talledor.zwyt.ui.SettingActivity;
import gov.talledor.zwyt.viewmodel.SettingViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Rebuilt in setUp for every test, so nothing carries over between tests.
     */
    private SettingActivity activity;
    /**
     * Lists the maps of the selected county.
     */
    private RecyclerView maps;
    /**
     * Lists the catalogues, or the atlases of one catalogue once that catalogue's row is tapped.
     */
    private RecyclerView res;

    @Before
    public void setUp() throws Exception {
        // Must come before signIn: it sets the server address properties and clears the HttpClient
        // singleton that signIn then obtains.
        ServerFixture.start();
        ServerFixture.signIn("jinhua", "jh123456");
        // setup() runs the activity through create, start and resume; its loads finish later, off
        // the main thread.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        maps = activity.findViewById(R.id.map_recycler);
        res = activity.findViewById(R.id.res_recycler);
        // With the seed data both lists hold two rows; waitFor idles the main looper every 10 ms
        // and gives up after 10 s.
        ServerFixture.waitFor(() -> maps.getAdapter().getItemCount() == 2 && res.getAdapter().getItemCount() == 2);
        // the start-up loads the first county's maps several times: act after the last one
        ServerFixture.settle();
    }

    @After
    public void tearDown() {
        ServerFixture.stop();
    }

    /**
     * The most recently shown dialog, or null if none has been shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The long click puts the list into delete mode with checkboxes, and the click that follows
     * ticks that row.
     */
    private void tick(int position) {
        row(res, position).performLongClick();
        row(res, position).performClick();
    }

    @Test
    public void mapsOfACountyAreAddedToACatalogue() throws Exception {
        RecyclerView cities = activity.findViewById(R.id.city_recycler);
        RecyclerView counties = activity.findViewById(R.id.county_recycler);
        assertEquals(2, cities.getAdapter().getItemCount());
        assertTrue(row(cities, 0).isSelected());
        assertEquals("婺城区", ((TextView) row(counties, 0)).getText().toString());
        // Map row 0 is already in a catalogue in the seed data, so its flag shows before anything
        // is added.
        assertEquals(View.VISIBLE, row(maps, 0).findViewById(R.id.own_flag).getVisibility());
        assertEquals("金华市政区图2020", text(row(maps, 1), R.id.name));

        row(maps, 1).performClick();
        // While a catalogue is being chosen, add_atlas shows the cancel label; row 1 then picks
        // the second catalogue, and the dialog confirms.
        activity.findViewById(R.id.add_atlas).performClick();
        assertEquals("取消...", ((TextView) activity.findViewById(R.id.add_atlas)).getText().toString());
        row(res, 1).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The flag appears only after the server has replied and the maps have been reloaded.
        ServerFixture.waitFor(() -> row(maps, 1).findViewById(R.id.own_flag).getVisibility() == View.VISIBLE);
        assertEquals("添加地图成功", ShadowToast.getTextOfLatestToast());
        // Tapping a catalogue replaces the list with its atlases: the seeded one, then the map
        // just added.
        row(res, 1).performClick();
        assertEquals(2, res.getAdapter().getItemCount());
        assertEquals("金华市政区图2020", text(row(res, 1), R.id.atlas_name));

        // Choosing the second county sends a new maps request for that county.
        row(counties, 1).performClick();
        ServerFixture.waitFor(() -> maps.getAdapter().getItemCount() == 1);
        assertEquals("武义县地形图", text(row(maps, 0), R.id.name));

        // the cities reach a view model whose LiveData nobody has asked for yet
        SettingViewModel model = new SettingViewModel();
        model.cities();
        // settle waits until no scheduled RxJava work is left and the main looper is idle, so the
        // value posted to the LiveData is already set.
        ServerFixture.settle();
        assertEquals(2, model.getCitiesLiveData().getValue().size());
    }

    @Test
    public void catalogueIsCreatedAndDeleted() throws Exception {
        activity.findViewById(R.id.add_catalogue).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With an empty name the positive button shows a toast and leaves the dialog open, as the
        // next assertion checks.
        assertEquals("请输入目录名", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.edit_view)).setText("新目录");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new catalogue is appended after the two seeded ones, at index 2.
        ServerFixture.waitFor(() -> res.getAdapter().getItemCount() == 3);
        assertEquals("新目录", text(row(res, 2), R.id.catalogue_name));

        tick(0);
        activity.findViewById(R.id.delete).performClick();
        // Deleting catalogues asks for confirmation first.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerFixture.waitFor(() -> res.getAdapter().getItemCount() == 2);
        // Once the first catalogue is gone, the former second one moves up to index 0.
        assertEquals("影像", text(row(res, 0), R.id.catalogue_name));
    }

    @Test
    public void renamingACatalogueRenamesTheTickedOne() throws Exception {
        // Rename does nothing while no row is ticked, so no dialog appears.
        activity.findViewById(R.id.rename).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        tick(0);
        assertTrue(activity.findViewById(R.id.rename).isEnabled());
        activity.findViewById(R.id.rename).performClick();
        EditText name = dialog().findViewById(R.id.edit_view);
        // The dialog opens already filled with the ticked catalogue's current name.
        assertEquals("常用图", name.getText().toString());
        // A name of one space is rejected just like an empty one.
        name.setText(" ");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("目录名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        name.setText("常用地图");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerFixture.waitFor(() -> "常用地图".equals(text(row(res, 0), R.id.catalogue_name)));
        // A separate blocking request confirms that the rename reached the server and not only the
        // list.
        assertEquals("常用地图", HttpClient.getInstance().atlasService().catalogues().blockingFirst()
                .content.get(0).catalogueName);
    }

    @Test
    public void atlasesOfACatalogueAreDeleted() throws Exception {
        row(res, 0).performClick();
        assertEquals(2, res.getAdapter().getItemCount());
        // The long click shows a checkbox on every row, row 1 included.
        row(res, 0).performLongClick();
        assertEquals(View.VISIBLE, row(res, 1).findViewById(R.id.checkbox).getVisibility());
        activity.findViewById(R.id.back).performClick();
        // out of delete mode a tap ticks nothing
        row(res, 1).performClick();
        // Back in delete mode, only row 0 is ticked, so the delete below removes one atlas.
        row(res, 0).performLongClick();
        row(res, 0).performClick();
        assertFalse(row(res, 1).findViewById(R.id.checkbox).isSelected());
        // Unlike catalogues, deleting atlases takes no confirmation dialog here.
        activity.findViewById(R.id.delete).performClick();
        ServerFixture.waitFor(() -> res.getAdapter().getItemCount() == 1);
        assertEquals("删除地图成功", ShadowToast.getTextOfLatestToast());
        assertEquals("武义县地形图", text(row(res, 0), R.id.atlas_name));
    }

    @Test
    public void anUpdateBroadcastReloadsTheCatalogues() throws Exception {
        // The catalogue is added on the server behind the activity's back, so only the broadcast
        // below can make it show up.
        HttpClient.getInstance().atlasService().addCatalogue("新目录").blockingFirst();
        activity.sendBroadcast(new Intent("gov.talledor.zwyt.action.update"));
        ServerFixture.waitFor(() -> res.getAdapter().getItemCount() == 3);
        assertEquals("后台内容已更新", ShadowToast.getTextOfLatestToast());
    }
}
