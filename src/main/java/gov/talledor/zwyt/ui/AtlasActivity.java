/*
 * Shows one atlas as a tiled map layer and lets the user draw over it or set it beside another
 * atlas of the same series. A map file cached under the bundle directory is used as an offline
 * layer; otherwise an online tile layer is built from the atlas tile URL and size. Drawing goes
 * through MaskView, whose paths are saved and restored per atlas ID on an IO thread. The series
 * list comes from the view model's LiveData, refreshed by selectAtlas, and picking an entry loads
 * that atlas into the second map view for side-by-side comparison.
 */
package gov.talledor.zwyt.ui;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.mvvm.AppExecutor;
import com.jalrazo.starter.ui.FullScreenActivity;
import com.jalrazo.starter.utils.SystemUtils;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.helper.MapDrawHelper;
import gov.talledor.zwyt.helper.OnlineLayer;
import gov.talledor.zwyt.ui.adapter.SeriesAdapter;
import gov.talledor.zwyt.viewmodel.MainViewModel;
import gov.talledor.zwyt.widget.ColorGridSelector;
import gov.talledor.zwyt.widget.MaskView;

import java.io.File;
import java.util.List;

public class AtlasActivity extends FullScreenActivity<MainViewModel> implements View.OnClickListener {

    /**
     * The Atlas travels as a parcelable extra under the key "atlas", which dataObserve reads back
     * with the same key.
     */
    public static void startActivity(Atlas atlas, Context context) {
        Intent intent = new Intent(context, AtlasActivity.class);
        intent.putExtra("atlas", atlas);
        context.startActivity(intent);
    }
    @BindView(R.id.fake_status_bar)
    FrameLayout mFakeStatusBar;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.other_title)
    TextView mOtherTitleView;
    @BindView(R.id.map_view)
    MapView mMapView;
    @BindView(R.id.other_map_view)
    MapView mOtherMapView;
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.mask_view)
    MaskView mMaskView;
    @BindView(R.id.ink)
    ImageView mInkView;
    @BindView(R.id.palette)
    ImageView mPaletteView;
    @BindView(R.id.undo)
    ImageView mUndoView;
    @BindView(R.id.clear)
    ImageView mClearView;
    @BindView(R.id.hide)
    ImageView mHideView;
    @BindView(R.id.compare)
    ImageView mCompareView;
    @BindView(R.id.color_selector)
    ColorGridSelector mColorSelector;
    @BindView(R.id.compare_recycler)
    RecyclerView mCompareRecycler;
    @BindView(R.id.compare_layout)
    LinearLayout mCompareLayout;
    @BindView(R.id.close_compare)
    ImageView mCloseCompareView;
    private SeriesAdapter mSeriesAdapter;

    @Override
    protected int provideLayoutId() {
        return R.layout.activity_atlas;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        // Adds the status bar height to the existing top padding so the bar's content sits below
        // the system status bar; calling this twice would add the height twice.
        mFakeStatusBar.setPadding(
                mFakeStatusBar.getPaddingLeft(),
                mFakeStatusBar.getPaddingTop() + SystemUtils.getStatusBarHeight(this),
                mFakeStatusBar.getPaddingRight(),
                mFakeStatusBar.getPaddingBottom());

        mCompareRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSeriesAdapter = new SeriesAdapter();
        mSeriesAdapter.setOnItemClickListener(new OnItemClickListener<Atlas>() {
            @Override
            public void onItemClick(Atlas atlas) {
                compareAtlas(atlas);
            }
        });
        mCompareRecycler.setAdapter(mSeriesAdapter);
        // selectAtlas always inserts the atlas layer at index 0, so layer 0 is taken as the atlas.
        // Once a layer has loaded and more than one layer is present, the map is limited to and
        // zoomed to that layer's full extent.
        mMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                if (status == STATUS.LAYER_LOADED && mMapView.getLayers().length > 1) {
                    Layer mapLayer = mMapView.getLayer(0);
                    mMapView.setMaxExtent(mapLayer.getFullExtent());
                    mMapView.setExtent(mapLayer.getFullExtent());
                }
            }
        });
        // When the comparison map loads, it is fitted to its own layer and the main map is
        // refitted as well, so both sides start from their full extents.
        mOtherMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                if (status == STATUS.LAYER_LOADED) {
                    Layer otherLayer = mOtherMapView.getLayer(0);
                    mOtherMapView.setMaxExtent(otherLayer.getFullExtent());
                    mOtherMapView.setExtent(otherLayer.getFullExtent());
                    if (mMapView.getLayers().length > 1) {
                        Layer mapLayer = mMapView.getLayer(0);
                        mMapView.setMaxExtent(mapLayer.getFullExtent());
                        mMapView.setExtent(mapLayer.getFullExtent());
                    }
                }
            }
        });
        // The palette button takes on the chosen swatch drawable, and the mask draws with the
        // chosen color from then on.
        mColorSelector.setColorSelectedListener(new ColorGridSelector.OnColorSelectedListener() {
            @Override
            public void onColorSelected(Drawable source, int color) {
                mPaletteView.setBackground(source);
                mMaskView.setColor(color);
            }
        });
        mExitView.setOnClickListener(this);
        mMaskView.setDrawHelper(new MapDrawHelper(mMapView));
        mInkView.setOnClickListener(this);
        mPaletteView.setOnClickListener(this);
        mUndoView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mHideView.setOnClickListener(this);
        mCompareView.setOnClickListener(this);
        mCloseCompareView.setOnClickListener(this);
    }

    /**
     * Clicks are dispatched by identity against the bound views; the comparison map view itself
     * gets no click handling here.
     */
    @Override
    public void onClick(View view) {
        if (view == mExitView) {
            finish();
        } else if (view == mInkView) {
            // Drawing mode is entered only while the mask is hidden. It swaps the toolbar to the
            // drawing tools, hides the compare button and closes the series list; the hide branch
            // below reverses each of these and also hides the color selector.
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
        } else if (view == mPaletteView) {
            mColorSelector.show();
        } else if (view == mUndoView) {
            mMaskView.undo();
        } else if (view == mClearView) {
            mMaskView.clearAll();
        } else if (view == mHideView) {
            mColorSelector.setVisibility(View.GONE);
            mInkView.setVisibility(View.VISIBLE);
            mPaletteView.setVisibility(View.GONE);
            mUndoView.setVisibility(View.GONE);
            mClearView.setVisibility(View.GONE);
            mHideView.setVisibility(View.GONE);
            mCompareView.setVisibility(View.VISIBLE);
            mMaskView.setVisibility(View.GONE);
        } else if (view == mCompareView) {
            // isShown is also false while any parent is hidden, so the button then opens the list
            // instead of closing it.
            if (mCompareRecycler.isShown()) {
                hideCompareList();
            } else {
                // A null series value means there are no earlier atlases for the current map, so a
                // toast is shown and the list stays closed.
                if (mViewModel.getSeriesLiveData().getValue() != null) {
                    showCompareList();
                } else {
                    Toast.makeText(this, "没有当前地图的往期数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view == mCloseCompareView) {
            cancelCompare();
        }
    }

    /**
     * Saves the drawings of the atlas on screen and records its ID under "last_atlas_id" in the
     * default shared preferences; the drawing save runs asynchronously and can finish after this
     * method returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // The compare button is marked activated only while a series list exists; onClick reads
        // the same LiveData value to decide whether to open the list.
        mViewModel.getSeriesLiveData().observe(this, new Observer<List<Atlas>>() {
            @Override
            public void onChanged(List<Atlas> atlases) {
                mSeriesAdapter.update(atlases);
                mCompareView.setActivated(atlases != null);
            }
        });
        // Without an "atlas" extra no layer is loaded and the screen shows only its controls.
        Atlas atlas = this.getIntent().getParcelableExtra("atlas");
        if (atlas != null) {
            this.selectAtlas(atlas);
        }
    }

    @Override
    protected MainViewModel createViewModel() {
        return new MainViewModel();
    }

    /**
     * Only a TiledLayer at index 0 is removed, and only when the map holds more than one layer. It
     * reads the current atlas from the view model, so it must run before setCurrentAtlas replaces
     * it.
     */
    private void removeAtlas() {
        if (mMapView.getLayers().length > 1) {
            Layer layer = mMapView.getLayer(0);
            if (layer instanceof TiledLayer) {
                //记录背景图片的绘制信息
                saveDrawPaths(mViewModel.getCurrentAtlas().atlasId);
                mMapView.removeLayer(layer);
            }
        }
    }

    /**
     * Both branches remove the old atlas and then insert the new one at index 0. The online layer
     * is added even when the atlas is not yet tiled or the device is offline; those cases only
     * raise a toast. Order matters afterwards: any comparison is ended, the new atlas becomes
     * current, its series is requested and its saved drawings are reloaded.
     */
    private void selectAtlas(Atlas atlas) {
        String filename = FileDownloadUtils.generateFilePath(
                Constants.ROOT_DIRECTORY + File.separator + "bundle", atlas.mapName);
        File file = new File(filename);
        if (file.exists()) {
            //使用本地缓存文件作为离线图层
            this.removeAtlas();
            mMapView.addLayer(new ArcGISLocalTiledLayer(filename), 0);
        } else {
            this.removeAtlas();
            // 未缓存时使用网络切片图层
            mMapView.addLayer(new OnlineLayer(this, atlas.tileUrl, atlas.width, atlas.height), 0);
            if (!atlas.valid) {
                Toast.makeText(this, "当前政务用图还未切片完成", Toast.LENGTH_SHORT).show();
            } else if (!SystemUtils.isConnected(this)) {
                Toast.makeText(this, "需要联网才能浏览未缓存的政务用图", Toast.LENGTH_SHORT).show();
            }
        }
        cancelCompare();
        mTitleView.setText(atlas.mapName);
        mTitleView.setVisibility(View.VISIBLE);
        mViewModel.setCurrentAtlas(atlas);
        hideCompareList();
        mViewModel.series(atlas.series);
        restoreDrawPaths(atlas.atlasId);
    }

    /**
     * The cached file is used only when external storage can be read; below API 23 there is no
     * runtime permission, so it counts as granted. Unlike selectAtlas, an untiled atlas or a
     * missing connection aborts the comparison before any view changes.
     */
    private void compareAtlas(Atlas atlas) {
        boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        TiledLayer layer;
        String filename = FileDownloadUtils.generateFilePath(
                Constants.ROOT_DIRECTORY + File.separator + "bundle", atlas.mapName);
        if (hasPermission && new File(filename).exists()) {
            layer = new ArcGISLocalTiledLayer(filename);
        } else {
            if (!atlas.valid) {
                Toast.makeText(this, "当前政务用图还未切片完成", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!SystemUtils.isConnected(this)) {
                Toast.makeText(this, "需要联网才能浏览未缓存的政务用图", Toast.LENGTH_SHORT).show();
                return;
            }
            layer = new OnlineLayer(this, atlas.tileUrl, atlas.width, atlas.height);
        }
        hideCompareList();
        // Drawing is unavailable while comparing; cancelCompare shows the ink button again.
        mInkView.setVisibility(View.GONE);
        mCloseCompareView.setVisibility(View.VISIBLE);
        //非华为设备每次对比都新建对比地图实例
        if (!Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            newMapInstance();
        }
        // Clears the previous comparison layer when the view is reused; on a freshly built view it
        // has no layers to remove.
        mOtherMapView.removeAll();
        mOtherMapView.addLayer(layer);
        mOtherMapView.setVisibility(View.VISIBLE);
        mOtherTitleView.setText(atlas.mapName);
        mOtherTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * selectAtlas also calls this, so switching atlas always ends a comparison. On brands other
     * than the one checked, the comparison view is recycled and detached here, and compareAtlas
     * builds a new one next time.
     */
    private void cancelCompare() {
        hideCompareList();
        mOtherTitleView.setVisibility(View.GONE);
        if (!Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            recycleOtherMap();
        }
        mOtherMapView.setVisibility(View.GONE);
        mInkView.setVisibility(View.VISIBLE);
        mCloseCompareView.setVisibility(View.GONE);
    }

    /**
     * removeView is guarded by indexOfChild, which returns -1 once the view has already been
     * detached.
     */
    private void recycleOtherMap() {
        if (mOtherMapView != null) {
            mOtherMapView.removeAll();
            mOtherMapView.recycle();
        }
        if (mCompareLayout.indexOfChild(mOtherMapView) != -1) {
            mCompareLayout.removeView(mOtherMapView);
        }
    }

    /**
     * The new view gets width 0 with weight 1, so it takes a weighted share of the compare row's
     * width. It needs its own status listener because the one set in initView belonged to the
     * replaced instance.
     */
    private void newMapInstance() {
        recycleOtherMap();
        mOtherMapView = new MapView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        mOtherMapView.setLayoutParams(lp);
        mCompareLayout.addView(mOtherMapView);
        mOtherMapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                if (status == STATUS.LAYER_LOADED) {
                    Layer otherLayer = mOtherMapView.getLayer(0);
                    mOtherMapView.setMaxExtent(otherLayer.getFullExtent());
                    mOtherMapView.setExtent(otherLayer.getFullExtent());
                    if (mMapView.getLayers().length > 1) {
                        Layer mapLayer = mMapView.getLayer(0);
                        mMapView.setMaxExtent(mapLayer.getFullExtent());
                        mMapView.setExtent(mapLayer.getFullExtent());
                    }
                }
            }
        });
    }

    /**
     * The atlas ID is captured when this is called, so the save targets the atlas current at that
     * moment. Exceptions are only printed, so a failed save leaves no other trace.
     */
    private void saveDrawPaths(String atlasId) {
        AppExecutor.execIO(() -> {
            try {
                mMaskView.saveDrawPaths(atlasId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the IO executor like the save, so the drawings appear after this call has already
     * returned.
     */
    private void restoreDrawPaths(String atlasId) {
        AppExecutor.execIO(() -> {
            try {
                mMaskView.restoreDrawPaths(atlasId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * animate() returns the view's shared ViewPropertyAnimator. Setting the listener to null
     * removes the hide listener, whose end callback would otherwise set the list GONE right after
     * it fades in.
     */
    private void showCompareList() {
        if (mCompareRecycler.getVisibility() != View.VISIBLE) {
            mCompareRecycler.setAlpha(0);
            mCompareRecycler.setVisibility(View.VISIBLE);
            mCompareRecycler.animate()
                    .alpha(1)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Visibility stays VISIBLE while the list fades out and becomes GONE only when the animation
     * ends, so during the fade the list still counts as shown.
     */
    private void hideCompareList() {
        if (mCompareRecycler.getVisibility() != View.GONE) {
            mCompareRecycler.animate()
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mCompareRecycler.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
    }
}
