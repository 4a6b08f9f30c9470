/*
 * Covers WuyiActivity's home screen and its search, against a freshly seeded local server and
 * signed in anew for every test. The first test checks the banner images and the intents that the
 * catalogue and logout buttons start. The second test puts one more atlas into the Room cache,
 * opens the search fragment, filters results by tag and by keyword, and opens one result. It then
 * runs AtlasActivity with that intent, draws a stroke, closes the screen and reads the stroke back
 * from the file saved in the cache directory.
 */
package gov.talledor.zwyt;

import static gov.talledor.zwyt.MainActivityTest.row;
import static gov.talledor.zwyt.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esri.android.map.MapView;
import com.jalrazo.starter.mvvm.AppExecutor;
import com.jalrazo.starter.utils.FileUtils;

import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.helper.OnlineLayer;
import gov.talledor.zwyt.ui.AtlasActivity;
import gov.talledor.zwyt.ui.LoginActivity;
import gov.talledor.zwyt.ui.MainActivity;
import gov.talledor.zwyt.ui.WuyiActivity;
import gov.talledor.zwyt.viewmodel.SearchVM;
import gov.talledor.zwyt.widget.flowlayout.FlowTagLayout;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WuyiActivityTest {

    private WuyiActivity activity;

    @Before
    public void setUp() throws Exception {
        ServerFixture.start();
        ServerFixture.signIn("jinhua", "jh123456");
        // The activity is built after the sign-in, so it starts as a signed-in user.
        activity = Robolectric.buildActivity(WuyiActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerFixture.stop();
    }

    @Test
    public void theHomeShowsTheBannerAndLeadsToTheCatalogueAndLogout() throws Exception {
        ViewGroup banner = activity.findViewById(R.id.banner);
        // The banner holds one child per entry of Constants.wuyi.
        assertEquals(Constants.wuyi.length, banner.getChildCount());
        ImageView first = (ImageView) banner.getChildAt(0);
        // The image loads asynchronously; waitFor keeps the main looper running until the drawable
        // arrives.
        ServerFixture.waitFor(() -> first.getDrawable() != null);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Only the first page shows; the other pages are gone.
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());

        activity.findViewById(R.id.catalogue).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started, in order.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default here is true, so this passes only if the extra was explicitly set to false.
        assertFalse(login.getBooleanExtra("auto_login", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w200dp")
    public void searchFindsCachedAtlasesByTagOrKeywordAndOpensOne() throws Exception {
        // A cached atlas under another username, city and catalogue, written before the search
        // opens, so the tag and result counts below are taken with it present.
        Atlas othersAtlas = new Atlas();
        othersAtlas.atlasId = "a4";
        othersAtlas.username = "wuyi";
        othersAtlas.city = "丽水市";
        othersAtlas.catalogueName = "武义";
        AppExecutor.execIO(() -> AppDatabase.getInstance().getAppDao().update(Collections.singletonList(othersAtlas)));
        // drainIO returns once the work already given to the IO executor has run, so the row is
        // stored before the search starts.
        ServerFixture.drainIO();
        activity.findViewById(R.id.search_bar).performClick();
        // Idling the main looper lets the fragment transaction commit, so the search views exist.
        shadowOf(Looper.getMainLooper()).idle();
        View search = activity.findViewById(R.id.fragment_container);
        // This is the search fragment's own search bar, found inside the container, not the home
        // screen's bar clicked above.
        EditText keyword = search.findViewById(R.id.search_bar);
        FlowTagLayout tags = search.findViewById(R.id.tag_layout);
        ServerFixture.waitFor(() -> tags.getChildCount() == 4);
        assertEquals("金华市", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("影像", ((TextView) tags.getChildAt(3)).getText().toString());
        // This extra idle lets layout run, so the tags have their final positions before their
        // tops are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(tags.getChildAt(0).getTop(), tags.getChildAt(3).getTop());

        RecyclerView results = search.findViewById(R.id.result_recycler);
        // Tapping a tag copies its text into the keyword box and runs the search with it.
        tags.getChildAt(3).performClick();
        assertEquals("影像", keyword.getText().toString());
        ServerFixture.waitFor(() -> results.getAdapter().getItemCount() == 1);
        // Changing the keyword runs the search again, with no button press.
        keyword.setText("政区");
        ServerFixture.waitFor(() -> results.getAdapter().getItemCount() == 1
                && "金华市政区图2019".equals(text(row(results, 0), R.id.name)));
        keyword.setText("");
        // An empty keyword lists every result, three in all.
        ServerFixture.waitFor(() -> results.getAdapter().getItemCount() == 3);

        row(results, 0).performClick();
        // This intent is used again below to open the same atlas.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AtlasActivity.class.getName(), open.getComponent().getClassName());

        search.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the fragment, which leaves the container empty.
        assertEquals(0, ((ViewGroup) search).getChildCount());

        // the tags reach a view model whose LiveData nobody has asked for yet
        SearchVM model = new SearchVM();
        model.setUsername("jinhua");
        model.tags();
        // The tags come from the IO executor, not from RxJava, so drainIO and an idle are used
        // here instead of settle.
        ServerFixture.drainIO();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, model.getTagsLiveData().getValue().size());

        // the atlas opens on its own screen, where strokes drawn on it are kept when it closes
        ActivityController<AtlasActivity> atlas = Robolectric.buildActivity(AtlasActivity.class, open).setup();
        AtlasActivity screen = atlas.get();
        assertEquals("金华市政区图2019", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The map's first layer fetches its tiles from the server.
        assertTrue(((MapView) screen.findViewById(R.id.map_view)).getLayer(0) instanceof OnlineLayer);
        screen.findViewById(R.id.ink).performClick();
        screen.findViewById(R.id.palette).performClick();
        ((ViewGroup) screen.findViewById(R.id.color_selector)).getChildAt(3).performClick();
        assertEquals(0xFF43A047, ((ColorDrawable) screen.findViewById(R.id.palette).getBackground()).getColor());
        View mask = screen.findViewById(R.id.mask_view);
        // The idle lays the mask out before it receives the touch events.
        shadowOf(Looper.getMainLooper()).idle();
        // Down at (1,1), a move to (5,5), then up: one stroke.
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 5, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5, 0));
        screen.findViewById(R.id.exit).performClick();
        // Closing the screen and ending its lifecycle saves the strokes on the IO executor, so
        // drainIO waits for the file.
        atlas.pause().stop().destroy();
        ServerFixture.drainIO();
        // The file is named after the opened atlas's id, a1.
        File saved = new File(screen.getCacheDir(), "a1");
        JSONArray strokes = new JSONArray(FileUtils.txt2String(saved));
        assertEquals(0xFF43A047, strokes.getJSONObject(0).getInt("color"));
        assertNotNull(strokes.getJSONObject(0).getJSONArray("points"));
    }
}
