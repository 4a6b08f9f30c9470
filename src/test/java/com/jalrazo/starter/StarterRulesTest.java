/*
 * Robolectric tests for three helpers: AppExecutor.execMain, ZipUtils.unZipFolder checked through
 * FileUtils.txt2String, and FilterAdapter with its include-all row. The executor test queues one
 * task that succeeds and one that throws, then polls until both answers arrive. The zip test
 * writes an archive by hand and unpacks it into a folder that does not exist yet. The adapter test
 * binds the adapter to a RecyclerView inside a real activity, then checks the rows it shows and
 * the items it hands to its click listener.
 */
package com.jalrazo.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.starter.adapter.FilterAdapter;

import com.jalrazo.starter.mvvm.AppExecutor;
import com.jalrazo.starter.utils.FileUtils;
import com.jalrazo.starter.utils.ZipUtils;

import gov.talledor.zwyt.MainActivityTest;
import gov.talledor.zwyt.R;
import gov.talledor.zwyt.ServerFixture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterRulesTest {

    /**
     * TemporaryFolder gives each test a fresh directory that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void execMainWorksInTheBackgroundAndAnswersOnTheMainThread() throws Exception {
        List<Object> answers = new ArrayList<>();
        // The first pass returns a result and the second throws, so one answer is expected from
        // handle and one from onError.
        for (boolean fails : new boolean[]{false, true}) {
            AppExecutor.execMain(new AppExecutor.Task<Looper>() {
                @Override
                public Looper run() throws Exception {
                    if (fails) {
                        throw new Exception("failed");
                    }
                    return Looper.myLooper();
                }

                @Override
                public void handle(Looper worker) {
                    // The value passed to handle is the looper of the thread that ran run, and it
                    // must not be the main looper, which shows that run happened off the main
                    // thread.
                    assertNotSame(Looper.getMainLooper(), worker);
                    // Records the looper handle was called on; it is later required to be the main
                    // looper.
                    answers.add(Looper.myLooper());
                }

                @Override
                public void onError(Throwable throwable) {
                    answers.add(throwable.getMessage());
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                }
            });
        }
        // Answers arrive asynchronously, so the test polls until both are recorded; the checks
        // below expect the success answer first and the failure second.
        ServerFixture.waitFor(() -> answers.size() == 2);
        assertSame(Looper.getMainLooper(), answers.get(0));
        assertEquals("failed", answers.get(1));
    }

    @Test
    public void unZipFolderUnpacksNestedFolders() throws Exception {
        File zip = folder.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("conf.xml"));
            out.write("<conf/>".getBytes(StandardCharsets.UTF_8));
            // No separate entries are written for _alllayers or L00, so unZipFolder has to create
            // the parent folders of this file itself.
            out.putNextEntry(new ZipEntry("_alllayers/L00/R0000C0000.bundle"));
            out.write("tiles".getBytes(StandardCharsets.UTF_8));
            // A name ending in "/" marks a directory entry with no data; it is expected to become
            // an empty directory.
            out.putNextEntry(new ZipEntry("_alllayers/L01/"));
        }
        // The target directory is not created here, so unZipFolder must create it.
        File dir = new File(folder.getRoot(), "bundle");
        ZipUtils.unZipFolder(zip.getPath(), dir.getPath());
        assertEquals("<conf/>", FileUtils.txt2String(new File(dir, "conf.xml")));
        assertEquals("tiles", FileUtils.txt2String(new File(dir, "_alllayers/L00/R0000C0000.bundle")));
        assertEquals(true, new File(dir, "_alllayers/L01").isDirectory());
    }

    @Test
    public void aFilterWithAllShowsAllFirstThenEachItemAndHandsOnTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FilterAdapter<String> adapter = new FilterAdapter<>(R.layout.item_city);
        // With include-all on, a first row is expected before the items, so each item shows one
        // position later than in the list passed to update.
        adapter.setIncludeAll(true);
        List<String> chosen = new ArrayList<>();
        adapter.setItemClickListener(chosen::add);
        list.setAdapter(adapter);
        // Attaching the list to the activity lets it lay out rows, which row() then reads.
        activity.setContentView(list);
        adapter.update(Arrays.asList("金华市", "丽水市"));
        assertEquals("全部", ((TextView) MainActivityTest.row(list, 0)).getText().toString());
        assertEquals("丽水市", ((TextView) MainActivityTest.row(list, 2)).getText().toString());
        // Position 2 is 丽水市 because the include-all row occupies position 0.
        MainActivityTest.row(list, 2).performClick();
        adapter.select("金华市");
        // The listener is expected to receive null before the click, then the clicked item, then
        // the item passed to select.
        assertEquals(Arrays.asList(null, "丽水市", "金华市"), chosen);
        // select("金华市") marks its row, at position 1 after the include-all row, as selected.
        assertEquals(true, MainActivityTest.row(list, 1).isSelected());
    }
}
