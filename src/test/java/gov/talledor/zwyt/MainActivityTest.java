/*
 * Robolectric tests of MainActivity against ServerFixture, with jinhua signed in before each test.
 * open builds the activity and waits until its list has rows. row idles the main looper so that
 * pending layout runs before a row's view is fetched; DownloadTest and StarterRulesTest reuse both
 * helpers. The tests cover expanding and collapsing catalogues and the offline cache, opening an
 * atlas and reopening the last one, and ink strokes saved per atlas in map coordinates. They also
 * cover comparing another edition, reloading on an update broadcast, and the folding side panel
 * with its settings and exit buttons.
 */
package gov.talledor.zwyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.jalrazo.starter.utils.FileUtils;

import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.helper.OnlineLayer;
import gov.talledor.zwyt.network.HttpClient;
import gov.talledor.zwyt.ui.LoginActivity;
import gov.talledor.zwyt.ui.MainActivity;
import gov.talledor.zwyt.ui.SettingActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerFixture.start();
        ServerFixture.signIn("jinhua", "jh123456");
        ServerFixture.taskBase(LoginActivity.class);
    }

    @After
    public void tearDown() {
        ServerFixture.stop();
    }

    /**
     * Every call builds a new activity; the controller is returned only after the first list load
     * has arrived.
     */
    static ActivityController<? extends MainActivity> open() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // The list loads asynchronously, so a non-empty adapter shows that the first answer has
        // been bound.
        ServerFixture.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return controller;
    }

    /**
     * The row at a position of a list, laid out as the screen shows it.
     */
    public static View row(RecyclerView list, int position) {
        // Idling runs posted layout work; findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out, and the itemView access would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theListGroupsAtlasesByCatalogueCachesThemAndShowsThemOffline() throws Exception {
        MainActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Collapsed, the list shows only its two catalogue rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("常用图", text(row(list, 0), R.id.catalogue_name));

        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        // Expanding the first catalogue inserts its two atlases after it, 2 + 2 = 4 rows, and
        // moves the second catalogue to position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("金华市政区图2019", text(row(list, 1), R.id.atlas_name));
        assertEquals("武义县地形图", text(row(list, 2), R.id.atlas_name));
        assertEquals("影像", text(row(list, 3), R.id.catalogue_name));
        // A second tap on the same catalogue collapses it back to two rows.
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        List<Atlas> cached = AppDatabase.getInstance().getAppDao().list("jinhua").blockingFirst();
        // Three atlases are cached for jinhua, while the first catalogue shows only two, so the
        // cache also holds the atlas of the other catalogue.
        assertEquals(3, cached.size());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // The server gains a catalogue while the device is offline; the reopened list below must
        // not show it, because it comes from the cache.
        HttpClient.getInstance().atlasService().addCatalogue("新目录").blockingFirst();
        RecyclerView offline = open().get().findViewById(R.id.recycler_view);
        row(offline, 1).findViewById(R.id.catalogue_name).performClick();
        // Offline there are still two catalogues, and expanding the second adds its single cached
        // atlas, giving 3 rows.
        assertEquals(3, offline.getAdapter().getItemCount());
        assertEquals("杭州市影像图", text(row(offline, 2), R.id.atlas_name));
    }

    @Test
    public void anAtlasOpensOnlineWithItsTitleAndTheLastOneReopens() throws Exception {
        MainActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        row(list, 1).findViewById(R.id.atlas_name).performClick();

        MapView map = activity.findViewById(R.id.map_view);
        // The atlas opens as an online layer, with one more layer on top, which the stroke test
        // shows is a GraphicsLayer.
        assertTrue(map.getLayer(0) instanceof OnlineLayer);
        assertEquals(2, map.getLayers().length);
        assertEquals("金华市政区图2019", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // With last_atlas_id set to a2, the next open reopens the atlas titled 武义县地形图 without a
        // tap.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("last_atlas_id", "a2").apply();
        MainActivity again = open().get();
        assertEquals("武义县地形图", ((TextView) again.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void strokesBecomeMapGraphicsAndComeBackWithTheirAtlas() throws Exception {
        MainActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        row(list, 1).findViewById(R.id.atlas_name).performClick();

        activity.findViewById(R.id.ink).performClick();
        View mask = activity.findViewById(R.id.mask_view);
        // Idling lets posted work run before the check, so the mask has become visible by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mask.getVisibility());
        activity.findViewById(R.id.palette).performClick();
        ((ViewGroup) activity.findViewById(R.id.color_selector)).getChildAt(5).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.color_selector).getVisibility());

        // Two strokes are drawn, one across the whole mask and one small; undo removes the second,
        // so only the first is saved.
        stroke(mask, 0, 0, mask.getWidth(), mask.getHeight());
        stroke(mask, 10, 10, 20, 20);
        activity.findViewById(R.id.undo).performClick();

        // switching atlases saves the strokes of the one left, at map coordinates
        row(list, 2).findViewById(R.id.atlas_name).performClick();
        MapView map = activity.findViewById(R.id.map_view);
        assertEquals(2, map.getLayers().length);
        assertTrue(map.getLayer(1) instanceof GraphicsLayer);
        ServerFixture.drainIO();
        // Strokes are saved as a JSON array in a cache file named after the atlas id, a1 here.
        File saved = new File(activity.getCacheDir(), "a1");
        JSONArray strokes = new JSONArray(FileUtils.txt2String(saved));
        assertEquals(1, strokes.length());
        assertEquals(0xFF1E88E5, strokes.getJSONObject(0).getInt("color"));
        JSONArray points = strokes.getJSONObject(0).getJSONArray("points");
        // The stroke from screen (0, 0) to (width, height) is saved as map (0, 0) to (4096,
        // -3072), so map y falls as screen y grows.
        assertEquals(0, points.getDouble(0), 0.01);
        assertEquals(0, points.getDouble(1), 0.01);
        assertEquals(4096, points.getDouble(2), 0.01);
        assertEquals(-3072, points.getDouble(3), 0.01);

        // back on the first atlas its stroke is restored; clear removes it for good
        row(list, 1).findViewById(R.id.atlas_name).performClick();
        ServerFixture.drainIO();
        row(list, 2).findViewById(R.id.atlas_name).performClick();
        ServerFixture.drainIO();
        // Leaving the first atlas again saves the restored stroke once more, so it is not lost
        // after a restore.
        assertEquals(1, new JSONArray(FileUtils.txt2String(saved)).length());
        row(list, 1).findViewById(R.id.atlas_name).performClick();
        ServerFixture.drainIO();
        activity.findViewById(R.id.clear).performClick();
        row(list, 2).findViewById(R.id.atlas_name).performClick();
        ServerFixture.drainIO();
        // After clear, the next switch writes an empty array, so the stroke does not come back.
        assertEquals(0, new JSONArray(FileUtils.txt2String(saved)).length());

        // Hide removes the mask and shows the ink button again.
        activity.findViewById(R.id.hide).performClick();
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ink).getVisibility());
    }

    /**
     * Left edge of the view in screen coordinates, used to compare against the screen width.
     */
    private static int screenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Sends down, one move and up, with event times 0, 10 and 20 ms and coordinates relative to
     * the view.
     */
    private static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void anotherEditionOfTheSeriesOpensBesideTheMap() throws Exception {
        MainActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        row(list, 2).findViewById(R.id.atlas_name).performClick();
        activity.findViewById(R.id.compare).performClick();
        // The atlas at position 2 has no other edition, so compare only shows a toast.
        assertEquals("没有当前地图的往期数据", ShadowToast.getTextOfLatestToast());

        row(list, 1).findViewById(R.id.atlas_name).performClick();
        View compare = activity.findViewById(R.id.compare);
        // The compare button becomes activated asynchronously once editions of the current atlas
        // are known.
        ServerFixture.waitFor(compare::isActivated);
        compare.performClick();
        RecyclerView series = activity.findViewById(R.id.compare_recycler);
        assertEquals(View.VISIBLE, series.getVisibility());
        assertEquals(1, series.getAdapter().getItemCount());
        TextView edition = (TextView) row(series, 0);
        assertEquals("金华市政区图2020", edition.getText().toString());

        edition.performClick();
        // The other edition opens in a second MapView added as the second child of compare_layout;
        // closing removes it again, leaving one child.
        MapView other = (MapView) ((ViewGroup) activity.findViewById(R.id.compare_layout)).getChildAt(1);
        assertTrue(other.getLayer(0) instanceof OnlineLayer);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals("金华市政区图2020", ((TextView) activity.findViewById(R.id.other_title)).getText().toString());

        activity.findViewById(R.id.close_compare).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.other_title).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.compare_layout)).getChildCount());
    }

    @Test
    public void anUpdateBroadcastReloadsTheList() throws Exception {
        MainActivity activity = open().get();
        HttpClient.getInstance().atlasService().addCatalogue("新目录").blockingFirst();
        activity.sendBroadcast(new Intent("gov.talledor.zwyt.action.update"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The broadcast makes the activity fetch the list again, so the catalogue added on the
        // server raises the count from 2 to 3.
        ServerFixture.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("后台内容已更新", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A wide landscape configuration places the side card next to the map, which the width checks
     * below rely on.
     */
    @Test
    @Config(qualifiers = "w1024dp-h640dp-land")
    public void thePanelFoldsAwayAndSettingsNeedASignIn() throws Exception {
        ServerFixture.taskBase(MainActivity.class);
        MainActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, 0).findViewById(R.id.catalogue_name).performClick();
        row(list, 1).findViewById(R.id.atlas_name).performClick();
        View root = activity.findViewById(R.id.root);
        int cardWidth = activity.getResources().getDimensionPixelOffset(R.dimen.card_width);
        int screenWidth = root.getWidth();
        View map = activity.findViewById(R.id.map_view);
        View exit = activity.findViewById(R.id.exit);
        View touchSensor = activity.findViewById(R.id.touch_sensor);
        assertTrue(touchSensor.getTop() >= exit.getBottom());
        // The map's right edge ends where the card begins: screen width minus card width.
        assertEquals(screenWidth - cardWidth, screenX(map) + map.getWidth());
        assertTrue(screenX(exit) >= 0 && screenX(exit) + exit.getWidth() <= screenWidth - cardWidth);
        // switch_view scrolls the root to -cardWidth, so the map fills the whole width; the scroll
        // is animated, hence the one-second idle.
        activity.findViewById(R.id.switch_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-cardWidth, root.getScrollX());
        assertTrue(screenX(map) <= 0 && screenX(map) + map.getWidth() == screenWidth);
        assertTrue(screenX(exit) >= 0 && screenX(exit) + exit.getWidth() <= screenWidth);
        // Tapping the touch sensor scrolls the root back to 0.
        touchSensor.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, root.getScrollX());
        // A drag on the map, from (5, 5) to (9, 9), folds the panel away again.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 9, 9, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-cardWidth, root.getScrollX());

        View setting = activity.findViewById(R.id.setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the sign-in forgotten, settings show a toast and open LoginActivity instead of
        // SettingActivity.
        ServerFixture.forget();
        setting.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the intent must carry auto_login set to false
        // explicitly.
        assertFalse(login.getBooleanExtra("auto_login", true));

        // Exit finishes the activity and opens LoginActivity.
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
