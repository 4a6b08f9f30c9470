/*
 * Runs the main screen: an ArcGIS map with a slide-out atlas catalogue, a drawing overlay on the
 * map, and an optional second map for side-by-side comparison. On resume, list() asks the view
 * model for atlases from the server or from local storage. The grouped result comes back through
 * LiveData, and convertToAdapter turns it into a two-level catalogue; on the first matching
 * delivery it also reopens the last-viewed atlas. Choosing an atlas puts its tile layer at index 0
 * of the main map, saves and restores the drawing paths for each atlas id, and requests the atlas
 * series that fills the comparison list. onDestroy saves the current drawing and atlas id for the
 * next launch.
 */
package gov.talledor.zwyt.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.adapter.multilevel.Node;
import com.jalrazo.starter.mvvm.AppExecutor;
import com.jalrazo.starter.ui.FullScreenActivity;
import com.jalrazo.starter.utils.SystemUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.umeng.message.PushAgent;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.R;
import gov.talledor.zwyt.component.MessageReceiver;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.helper.MapDrawHelper;
import gov.talledor.zwyt.helper.OnlineLayer;
import gov.talledor.zwyt.network.CookieCache;
import gov.talledor.zwyt.network.DownloadTasksManager;
import gov.talledor.zwyt.ui.adapter.MainAdapter;
import gov.talledor.zwyt.ui.adapter.SeriesAdapter;
import gov.talledor.zwyt.viewmodel.MainViewModel;
import gov.talledor.zwyt.widget.ColorGridSelector;
import gov.talledor.zwyt.widget.MaskView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles every toolbar button through one onClick that compares view identity. As a
 * MessageReceiver.MessageHandler it reloads the catalogue when an update broadcast arrives.
 */
public class MainActivity extends FullScreenActivity<MainViewModel> implements View.OnClickListener,
        MessageReceiver.MessageHandler {

    @BindView(R.id.fake_status_bar)
    FrameLayout mFakeStatusBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.map_view)
    MapView mMapView;
    @BindView(R.id.mask_view)
    MaskView mMaskView;
    @BindView(R.id.touch_sensor)
    View mTouchSensorView;
    @BindView(R.id.root)
    LinearLayout mRootLayout;
    @BindView(R.id.switch_view)
    ImageView mSwitchView;
    @BindView(R.id.setting)
    ImageView mSettingView;
    @BindView(R.id.exit)
    ImageView mExitView;

    @BindView(R.id.palette)
    ImageView mPaletteView;
    @BindView(R.id.ink)
    ImageView mInkView;
    @BindView(R.id.undo)
    ImageView mUndoView;
    @BindView(R.id.clear)
    ImageView mClearView;
    @BindView(R.id.hide)
    ImageView mHideView;
    @BindView(R.id.color_selector)
    ColorGridSelector mColorSelector;
    @BindView(R.id.body)
    RelativeLayout mBodyLayout;
    @BindView(R.id.compare)
    ImageView mCompareView;
    @BindView(R.id.close_compare)
    ImageView mCloseCompareView;
    @BindView(R.id.compare_layout)
    LinearLayout mCompareLayout;
    @BindView(R.id.other_map_view)
    MapView mOtherMapView;
    @BindView(R.id.other_title)
    TextView mOtherTitleView;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.compare_recycler)
    RecyclerView mCompareRecycler;

    /**
     * Stays true until the stored last atlas has been found and selected once; later list
     * deliveries then leave the user's current choice alone.
     */
    private boolean showLastAtlas = true;
    /**
     * True when the base activity of the current task is this class; it then shows the setting
     * button and makes exit open the login screen.
     */
    private boolean justMain = false;
    private MainAdapter mMainAdapter;
    private SeriesAdapter mSeriesAdapter;
    /**
     * Created in dataObserve, registered in onResume and unregistered in onPause, so it only
     * receives broadcasts while the screen is in front.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    protected int provideLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();

        // Tells the push SDK that the app has started.
        PushAgent.getInstance(this).onAppStart();

        ButterKnife.bind(this);
        // Adds the status bar height to the existing top padding so the fake bar's content sits
        // below the system status bar in full-screen mode.
        mFakeStatusBar.setPadding(mFakeStatusBar.getPaddingLeft(),
                mFakeStatusBar.getPaddingTop() + SystemUtils.getStatusBarHeight(this),
                mFakeStatusBar.getPaddingRight(),
                mFakeStatusBar.getPaddingBottom());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                RecyclerView.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.ic_item_deciration));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Uses two item layouts, catalogue rows and atlas rows, matching the two-level Node tree
        // built in convertToAdapter.
        mMainAdapter = new MainAdapter(this, R.layout.item_catalogue, R.layout.item_atlas);
        mMainAdapter.setOnItemClickListener(new OnItemClickListener<Atlas>() {
            @Override
            public void onItemClick(Atlas atlas) {
                selectAtlas(atlas);
            }
        });
        mRecyclerView.setAdapter(mMainAdapter);

        mCompareRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSeriesAdapter = new SeriesAdapter();
        mSeriesAdapter.setOnItemClickListener(new OnItemClickListener<Atlas>() {
            @Override
            public void onItemClick(Atlas atlas) {
                compareAtlas(atlas);
            }
        });
        mCompareRecycler.setAdapter(mSeriesAdapter);

        // Any pan or finger lift on the map slides the catalogue panel away; collapse does nothing
        // when the panel is already hidden.
        mMapView.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerMove(float fromX, float fromY, float toX, float toY) {
                collapse();
            }

            @Override
            public void prePointerUp(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerUp(float fromX, float fromY, float toX, float toY) {
                collapse();
            }
        });
        mMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                // Fits the view to the atlas only when at least two layers exist, index 0 being
                // where selectAtlas inserts the atlas layer; the full extent also becomes the max
                // extent, so the user cannot pan past it.
                if (status == STATUS.LAYER_LOADED) {
                    if (mMapView.getLayers().length > 1) {
                        Layer layer = mMapView.getLayer(0);
                        mMapView.setMaxExtent(layer.getFullExtent());
                        mMapView.setExtent(layer.getFullExtent());
                    }
                }
            }
        });

        mOtherMapView.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerMove(float fromX, float fromY, float toX, float toY) {
                collapse();
            }

            @Override
            public void prePointerUp(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerUp(float fromX, float fromY, float toX, float toY) {
                collapse();
            }
        });
        // The comparison map fits itself to its own layer and also re-fits the main map when that
        // map holds an atlas layer, so both panes show a whole atlas once the comparison appears.
        mOtherMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                if (status == STATUS.LAYER_LOADED) {
                    Layer layer = mOtherMapView.getLayer(0);
                    mOtherMapView.setMaxExtent(layer.getFullExtent());
                    mOtherMapView.setExtent(layer.getFullExtent());
                    if (mMapView.getLayers().length > 1) {
                        layer = mMapView.getLayer(0);
                        mMapView.setMaxExtent(layer.getFullExtent());
                        mMapView.setExtent(layer.getFullExtent());
                    }
                }
            }
        });

        // list() only starts the load and results arrive later through LiveData, so the spinner is
        // cleared at once rather than on completion.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list();
                mSwipeLayout.setRefreshing(false);
            }
        });
        // A colour choice updates both the palette button's background and the stroke colour of
        // the drawing mask.
        mColorSelector.setColorSelectedListener(new ColorGridSelector.OnColorSelectedListener() {
            @Override
            public void onColorSelected(Drawable drawable, int color) {
                mPaletteView.setBackground(drawable);
                mMaskView.setColor(color);
            }
        });

        mSwitchView.setOnClickListener(this);
        mTouchSensorView.setOnClickListener(this);

        // The setting button is made visible only in the justMain case; otherwise it keeps the
        // visibility set in the layout.
        if (justMain) {
            mSettingView.setVisibility(View.VISIBLE);
        }
        mSettingView.setOnClickListener(this);
        mExitView.setOnClickListener(this);

        // Binds drawing to the main map, so strokes are made against that map and not the
        // comparison map.
        mMaskView.setDrawHelper(new MapDrawHelper(mMapView));

        mInkView.setOnClickListener(this);
        mPaletteView.setOnClickListener(this);
        mUndoView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mHideView.setOnClickListener(this);
        mCompareView.setOnClickListener(this);
        mCloseCompareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The toolbar and the edge sensor both toggle the catalogue panel.
        if (v == mSwitchView || v == mTouchSensorView) {
            expandOrCollapse();
        } else if (v == mSettingView) {
            // Empty login cookies mean no session, so the user is sent to LoginActivity with
            // auto_login set to false instead of to settings.
            if (CookieCache.getInstance().getLoginCookies().isEmpty()) {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("auto_login", false);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, SettingActivity.class));
            }
        } else if (v == mExitView) {
            // When this activity is the task root, finishing it alone would leave nothing behind,
            // so the login screen is opened first.
            if (justMain) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("auto_login", false);
                startActivity(intent);
            }
            finish();
        } else if (v == mInkView) {
            // Entering drawing mode swaps the ink button for palette, undo, clear and hide, and
            // hides compare; the guard makes repeat taps while drawing do nothing.
            if (mMaskView.getVisibility() == View.GONE) {
                mInkView.setVisibility(View.GONE);
                mPaletteView.setVisibility(View.VISIBLE);
                mUndoView.setVisibility(View.VISIBLE);
                mClearView.setVisibility(View.VISIBLE);
                mHideView.setVisibility(View.VISIBLE);
                mCompareView.setVisibility(View.GONE);
                mMaskView.setVisibility(View.VISIBLE);
                hideCompareList();
            }
        } else if (v == mPaletteView) {
            mColorSelector.show();
        } else if (v == mUndoView) {
            mMaskView.undo();
        } else if (v == mClearView) {
            mMaskView.clearAll();
        } else if (v == mHideView) {
            // Leaves drawing mode by reversing exactly what the ink branch set, and also closes
            // the colour grid.
            mColorSelector.setVisibility(View.GONE);
            mInkView.setVisibility(View.VISIBLE);
            mPaletteView.setVisibility(View.GONE);
            mUndoView.setVisibility(View.GONE);
            mClearView.setVisibility(View.GONE);
            mHideView.setVisibility(View.GONE);
            mCompareView.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.GONE);
        } else if (v == mCompareView) {
            // Toggles the comparison list. It opens only when the series LiveData holds a non-null
            // list; a non-null empty list still opens an empty list.
            if (mCompareRecycler.isShown()) {
                hideCompareList();
            } else {
                List<Atlas> atlases = mViewModel.getSeriesLiveData().getValue();
                if (atlases != null) {
                    showCompareList();
                } else {
                    Toast.makeText(this, "没有当前地图的往期数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mCloseCompareView) {
            cancelCompare();
        }
    }

    @Override
    public void onUpdate() {
        list();
        Toast.makeText(this, "后台内容已更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for the app's own update action, paired with the unregister in onPause.
        registerReceiver(mMessageReceiver, new IntentFilter("gov.talledor.zwyt.action.update"));
        // The spinner is set and cleared around list() on the same thread, so it only flashes; the
        // data arrives later through the observers.
        mSwipeLayout.setRefreshing(true);
        list();
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void activityConfig() {
        super.activityConfig();
        DownloadTasksManager.getInstance().init();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(99);
        String className = taskList.get(0).baseActivity.getClassName();
        justMain = className.equals(MainActivity.class.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadTasksManager.getInstance().destroy();
        if (mViewModel.getCurrentAtlas() != null) {
            saveDrawPaths(mViewModel.getCurrentAtlas().atlasId);
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putString("last_atlas_id", mViewModel.getCurrentAtlas().atlasId)
                    .apply();
        }
        mMapView.recycle();
    }

    @Override
    protected void dataObserve() {
        mMessageReceiver = new MessageReceiver(this);
        mViewModel.getAtlasLiveData().observe(this, atlases -> convertToAdapter(atlases));
        mViewModel.getSeriesLiveData().observe(this, new Observer<List<Atlas>>() {
            @Override
            public void onChanged(List<Atlas> atlases) {
                mSeriesAdapter.update(atlases);
                mCompareView.setActivated(atlases != null);
            }
        });
    }

    private void list() {
        // Loads from the server only when online and logged in; otherwise it reads local data for
        // the "user" preference, which is null if none was stored.
        if (SystemUtils.isConnected(this) && !CookieCache.getInstance().getLoginCookies().isEmpty()) {
            mViewModel.list();
        } else {
            String user = PreferenceManager.getDefaultSharedPreferences(this).getString("user", null);
            mViewModel.listLocal(user);
        }
    }

    @Override
    protected MainViewModel createViewModel() {
        return new MainViewModel();
    }

    private void removeAtlas() {
        // Removes the atlas layer only when at least two layers exist and index 0 is tiled. The
        // drawing for the current atlas is saved first, so it can be restored when that atlas is
        // chosen again.
        if (mMapView.getLayers().length > 1) {
            Layer layer = mMapView.getLayer(0);
            if (layer instanceof TiledLayer) {
                saveDrawPaths(mViewModel.getCurrentAtlas().atlasId);
                mMapView.removeLayer(layer);
            }
        }
    }

    private void selectAtlas(@NonNull Atlas atlas) {
        // The cached bundle path is built from ROOT_DIRECTORY/bundle and the map name;
        // compareAtlas builds the same path. If that file exists, the atlas is shown offline from
        // the local tiles.
        String root = Constants.ROOT_DIRECTORY + File.separator + "bundle";
        String filePath = FileDownloadUtils.generateFilePath(root, atlas.mapName);
        File file = new File(filePath);
        if (file.exists()) {
            removeAtlas();
            mMapView.addLayer(new ArcGISLocalTiledLayer(filePath), 0);
        } else {
            removeAtlas();
            // With no cached file an online layer is added even when the atlas is not fully tiled
            // or the device is offline; the user only gets a toast explaining why tiles may be
            // missing.
            mMapView.addLayer(new OnlineLayer(this, atlas.tileUrl, atlas.width,
                    atlas.height), 0);
            if (!atlas.valid) {
                Toast.makeText(this, "当前政务用图还未切片完成", Toast.LENGTH_SHORT).show();
            } else if (!SystemUtils.isConnected(this)) {
                Toast.makeText(this, "需要联网才能浏览未缓存的政务用图", Toast.LENGTH_SHORT).show();
            }
        }
        // Choosing a new atlas always ends any comparison. setCurrentAtlas has to follow
        // removeAtlas, because removeAtlas saves the drawing under the previous current atlas id.
        cancelCompare();
        mTitleView.setText(atlas.mapName);
        mTitleView.setVisibility(View.VISIBLE);
        mViewModel.setCurrentAtlas(atlas);
        hideCompareList();
        // Asks for this atlas's series; the result arrives through the series observer and sets
        // the compare button state.
        mViewModel.series(atlas.series);
        // Restores on the IO executor, after the mask was saved for the old atlas by removeAtlas.
        restoreDrawPaths(atlas.atlasId);
    }

    /**
     * Unlike selectAtlas, a missing cache plus an untiled atlas or no connection returns before
     * any view changes, so no empty comparison map appears.
     */
    private void compareAtlas(@NonNull Atlas atlas) {
        String root = Constants.ROOT_DIRECTORY + File.separator + "bundle";
        String filePath = FileDownloadUtils.generateFilePath(root, atlas.mapName);
        File file = new File(filePath);
        TiledLayer tiledLayer;
        if (file.exists()) {
            tiledLayer = new ArcGISLocalTiledLayer(filePath);
        } else {
            if (!atlas.valid) {
                Toast.makeText(this, "当前政务用图还未切片完成", Toast.LENGTH_SHORT).show();
                return;
            } else if (!SystemUtils.isConnected(this)) {
                Toast.makeText(this, "需要联网才能浏览未缓存的政务用图", Toast.LENGTH_SHORT).show();
                return;
            } else {
                tiledLayer = new OnlineLayer(this, atlas.tileUrl, atlas.width,
                        atlas.height);
            }
        }
        hideCompareList();
        // Drawing is disabled while comparing by hiding the ink button; the close button takes its
        // place.
        mInkView.setVisibility(View.GONE);
        mCloseCompareView.setVisibility(View.VISIBLE);

        // 华为设备沿用现有的对比地图实例, 其他设备每次重新创建
        if (!Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            newMapInstance();
        }
        // Clears any previous comparison layer when the map instance is reused instead of
        // recreated.
        mOtherMapView.removeAll();
        mOtherMapView.addLayer(tiledLayer);
        mOtherMapView.setVisibility(View.VISIBLE);
        mOtherTitleView.setText(atlas.mapName);
        mOtherTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list, title and comparison map and brings back the ink button; selectAtlas calls
     * it so that a new main atlas ends any comparison.
     */
    private void cancelCompare() {
        hideCompareList();
        mOtherTitleView.setVisibility(View.GONE);
        // 华为设备不回收对比地图实例
        if (!Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            recycleOtherMap();
        }
        mOtherMapView.setVisibility(View.GONE);
        mInkView.setVisibility(View.VISIBLE);
        mCloseCompareView.setVisibility(View.GONE);
    }

    private void recycleOtherMap() {
        // Clears and recycles the map, then detaches it only when it is still a child of the
        // compare layout.
        if (mOtherMapView != null) {
            mOtherMapView.removeAll();
            mOtherMapView.recycle();
        }
        if (mCompareLayout.indexOfChild(mOtherMapView) != -1) {
            mCompareLayout.removeView(mOtherMapView);
        }
    }

    /**
     * 回收旧的对比地图, 并创建新的MapView实例加入对比布局.
     */
    private void newMapInstance() {
        // The old instance is recycled and detached before the new one takes its place in the
        // layout.
        recycleOtherMap();
        mOtherMapView = new MapView(this);
        // Zero width with weight 1 makes the map share the compare layout's width with its other
        // weighted children.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mOtherMapView.setLayoutParams(layoutParams);
        mCompareLayout.addView(mOtherMapView);
        // Listeners belong to a MapView instance, so the same pan and extent handlers set in
        // initView are attached again to each new instance.
        mOtherMapView.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerMove(float fromX, float fromY, float toX, float toY) {
                collapse();
            }

            @Override
            public void prePointerUp(float fromX, float fromY, float toX, float toY) {

            }

            @Override
            public void postPointerUp(float fromX, float fromY, float toX, float toY) {
                collapse();
            }
        });
        mOtherMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                if (status == STATUS.LAYER_LOADED) {
                    Layer layer = mOtherMapView.getLayer(0);
                    mOtherMapView.setMaxExtent(layer.getFullExtent());
                    mOtherMapView.setExtent(layer.getFullExtent());
                    if (mMapView.getLayers().length > 1) {
                        layer = mMapView.getLayer(0);
                        mMapView.setMaxExtent(layer.getFullExtent());
                        mMapView.setExtent(layer.getFullExtent());
                    }
                }
            }
        });
    }

    /**
     * Builds one parent node per catalogue key, with one child per atlas. For example
     * {"A":[a1,a2],"B":[b1]} gives two parents holding two and one children, in the map's key
     * iteration order.
     */
    private void convertToAdapter(Map<String, List<Atlas>> atlases) {
        List<Node> nodes = new ArrayList<>();
        for (String key: atlases.keySet()) {
            List<Node> children = new ArrayList<>();
            for (Atlas atlas: atlases.get(key)) {
                children.add(new Node(atlas, null));
            }
            nodes.add(new Node(key, children));
        }
        mMainAdapter.update(nodes);
        // Runs on each delivery until the last atlas has been found once.
        if (showLastAtlas) {
            showLastAtlas(atlases);
        }
    }

    /**
     * Searches every group for the stored id. The flag is cleared only on a match, so if nothing
     * matches, the next delivery tries again. A missing preference gives null, which equals never
     * matches.
     */
    private void showLastAtlas(Map<String, List<Atlas>> atlases) {
        String lastAtlasId = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("last_atlas_id", null);
        for (List<Atlas> atlasList: atlases.values()) {
            for (Atlas atlas: atlasList) {
                if (atlas.atlasId.equals(lastAtlasId)) {
                    selectAtlas(atlas);
                    showLastAtlas = false;
                    return;
                }
            }
        }
    }

    /**
     * scrollX 0 means the panel is open. Scrolling to minus card_width, for example from 0 to -300
     * px, moves the content out of sight. The icon is swapped only after the animation ends.
     */
    private void expandOrCollapse() {
        if (mRootLayout.getScrollX() == 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mRootLayout, "scrollX",
                    -getResources().getDimensionPixelOffset(R.dimen.card_width));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchView.setImageResource(R.drawable.ic_pull);
                }
            });
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mRootLayout, "scrollX",
                    0);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchView.setImageResource(R.drawable.ic_push);
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * One-way version of expandOrCollapse used by the map gestures. It acts only when the panel is
     * fully open, so an already hidden panel is not animated again.
     */
    private void collapse() {
        if (mRootLayout.getScrollX() == 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mRootLayout, "scrollX",
                    -getResources().getDimensionPixelOffset(R.dimen.card_width));
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchView.setImageResource(R.drawable.ic_pull);
                }
            });
            objectAnimator.start();
        }
    }

    private void saveDrawPaths(String atlasId) {
        // Runs the disk write on the IO executor; any exception is printed and not passed on, so a
        // failed save never reaches the UI.
        AppExecutor.execIO(() -> {
            try {
                mMaskView.saveDrawPaths(atlasId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void restoreDrawPaths(String atlasId) {
        // Same as saveDrawPaths but loads this atlas's paths into the mask; a failure leaves the
        // mask as it was.
        AppExecutor.execIO(() -> {
            try {
                mMaskView.restoreDrawPaths(atlasId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showCompareList() {
        // Fades in from alpha 0. setListener(null) removes the hide listener still attached to the
        // view's shared animator, which would otherwise set the list to GONE at the end of this
        // fade-in.
        if (mCompareRecycler.getVisibility() != View.VISIBLE) {
            mCompareRecycler.setAlpha(0);
            mCompareRecycler.setVisibility(View.VISIBLE);
            mCompareRecycler.animate().alpha(1).setListener(null).start();
        }
    }

    private void hideCompareList() {
        // Fades out and only then sets GONE, so isShown in onClick stays true during the fade; the
        // guard skips lists that are already gone.
        if (mCompareRecycler.getVisibility() != View.GONE) {
            mCompareRecycler.animate().alpha(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCompareRecycler.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }
    }
}
