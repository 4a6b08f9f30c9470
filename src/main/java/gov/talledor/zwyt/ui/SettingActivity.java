/*
 * Settings screen where the user browses maps by city and county, ticks maps in a two-column grid
 * and files them into named catalogues. The same screen creates, renames and deletes catalogues
 * and removes maps from them. SettingViewModel pushes three LiveData values. The city-to-county
 * map fills the two horizontal rows, the map list fills the grid, and the catalogue-to-atlas map
 * fills the resource list and marks maps already filed. The resource RecyclerView switches between
 * a catalogue adapter and an atlas adapter, and whichever is attached decides what back, delete
 * and a data refresh do. Adapter status callbacks switch the toolbar buttons on and off, and a
 * broadcast receiver triggers a reload while the screen is resumed.
 */
package gov.talledor.zwyt.ui;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrazo.starter.adapter.FilterAdapter;
import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.ui.FullScreenActivity;
import com.jalrazo.starter.utils.SystemUtils;
import com.umeng.message.PushAgent;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.component.MessageReceiver;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.network.DownloadTasksManager;
import gov.talledor.zwyt.ui.adapter.AtlasAdapter;
import gov.talledor.zwyt.ui.adapter.CatalogueAdapter;
import gov.talledor.zwyt.ui.adapter.MapAdapter;
import gov.talledor.zwyt.viewmodel.SettingViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingActivity extends FullScreenActivity<SettingViewModel> implements
        View.OnClickListener, MessageReceiver.MessageHandler {
    @BindView(R.id.fake_status_bar)
    FrameLayout mFakeStatusBar;
    @BindView(R.id.back)
    ImageView mBackView;
    @BindView(R.id.city_recycler)
    RecyclerView mCityRecycler;
    @BindView(R.id.county_recycler)
    RecyclerView mCountyRecycler;
    @BindView(R.id.map_recycler)
    RecyclerView mMapRecycler;
    @BindView(R.id.add_atlas)
    TextView mAddAtlasView;
    @BindView(R.id.res_recycler)
    RecyclerView mResRecycler;
    @BindView(R.id.add_catalogue)
    ImageView mAddCatalogueView;
    @BindView(R.id.rename)
    ImageView mRenameView;
    @BindView(R.id.delete)
    ImageView mDeleteView;
    @BindView(R.id.exit)
    ImageView mExitView;
    // Adapters
    private FilterAdapter<String> mCityAdapter;
    /**
     * Holds the counties of the tapped city, taken from the value list of the cities map.
     */
    private FilterAdapter<String> mCountyAdapter;
    /**
     * Grid of maps that tracks which maps are ticked and which are already filed in some
     * catalogue.
     */
    private MapAdapter mMapAdapter;
    /**
     * Catalogue names, with a selectable mode for choosing where ticked maps go and a deletable
     * mode for ticking catalogues to remove.
     */
    private CatalogueAdapter mCatalogueAdapter;
    /**
     * Maps inside one catalogue. This adapter replaces the catalogue adapter in mResRecycler when
     * a catalogue is opened.
     */
    private AtlasAdapter mAtlasAdapter;
    /**
     * Created in dataObserve and registered only between onResume and onPause.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    protected SettingViewModel createViewModel() {
        return new SettingViewModel();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.acivity_setting;
    }

    @Override
    protected void activityConfig() {
        super.activityConfig();
        // The download manager is set up here and destroyed in onDestroy, which ties its lifetime
        // to this screen.
        DownloadTasksManager.getInstance().init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadTasksManager.getInstance().destroy();
    }

    @Override
    protected void initView() {
        super.initView();
        PushAgent.getInstance(this).onAppStart();

        // 开启 ButterKnife
        ButterKnife.bind(this);

        // 为状态栏留出高度
        mFakeStatusBar.setPadding(mFakeStatusBar.getPaddingLeft(),
                mFakeStatusBar.getPaddingTop() + SystemUtils.getStatusBarHeight(this),
                mFakeStatusBar.getPaddingRight(), mFakeStatusBar.getPaddingBottom());

        // 城市 Recycler View
        mCityRecycler.setHasFixedSize(true);
        mCityRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // The city and county rows share one item layout.
        mCityAdapter = new FilterAdapter<>(R.layout.item_city);
        // 城市点击事件
        mCityAdapter.setItemClickListener(city -> {
            // Counties come from the current cities map, keyed by the tapped city name. This only
            // refreshes the county row; maps are searched only on a county tap.
            List<String> counties = mViewModel.getCitiesLiveData().getValue().get(city);
            // performClick on the add button reuses the add_atlas branch of onClick. While
            // selectable, that branch turns selection off and restores the button label.
            mCountyAdapter.update(counties);
            // 如果正在选择目录添加地图，退出选择状态
            if (mCatalogueAdapter.isSelectable())
                mAddAtlasView.performClick();
        });
        mCityRecycler.setAdapter(mCityAdapter);

        // 县级 Recycler View
        mCountyRecycler.setHasFixedSize(true);
        mCountyRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mCountyAdapter = new FilterAdapter<>(R.layout.item_city);
        // 县级点击事件
        mCountyAdapter.setItemClickListener(county -> {
            // Asks the view model for this county's maps. The result reaches the grid through
            // getMapsLiveData.
            mViewModel.searchMapsByCity(county);
            // 如果正在选择目录添加地图，退出选择状态
            if (mCatalogueAdapter.isSelectable())
                mAddAtlasView.performClick();
        });
        mCountyRecycler.setAdapter(mCountyAdapter);

        // 地图 Recycler View
        mMapRecycler.setHasFixedSize(true);
        // Two columns of map cards.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mMapRecycler.setLayoutManager(layoutManager);
        mMapAdapter = new MapAdapter();
        mMapRecycler.setAdapter(mMapAdapter);

        // 资源 Recycler View
        mResRecycler.setHasFixedSize(true);
        mResRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCatalogueAdapter = new CatalogueAdapter();
        mAtlasAdapter = new AtlasAdapter(this);

        // 目录Adapter 点击事件
        mCatalogueAdapter.setItemClickListener(catalogueItemClickListener);
        // 目录Adapter 状态改变 callback
        mCatalogueAdapter.setStatusListener(mCatalogueStatusListener);
        // 地图Adapter 状态改变 callback
        mAtlasAdapter.setStatusListener(mAtlasStatusListener);
        // The catalogue list is the first content of the resource list. Back and delete both test
        // which adapter is attached.
        mResRecycler.setAdapter(mCatalogueAdapter);

        // Click事件
        mExitView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mAddAtlasView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mAddCatalogueView.setOnClickListener(this);
        // All six buttons share onClick, which branches on the view id.
        mRenameView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for this action only while the screen is resumed, so updates
        // broadcast while paused do not reach onUpdate.
        registerReceiver(mMessageReceiver, new IntentFilter("gov.talledor.zwyt.action.update"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onClick(View v) {
        // Back steps out one level. In an open catalogue in delete mode it first leaves delete
        // mode; a second tap returns to the catalogue list. On the catalogue list it only leaves
        // delete mode.
        if (v.getId() == R.id.exit)
            finish();
        else if (v.getId() == R.id.back) {
            // 处理回退逻辑
            if (mResRecycler.getAdapter() == mAtlasAdapter)
                // 如果正在删除地图，返回到正常状态
                if (mAtlasAdapter.isDeletable())
                    mAtlasAdapter.setDeletable(false);
                else
                    // 如果不是，则返回到目录列表
                    mResRecycler.setAdapter(mCatalogueAdapter);
            else
                // 正在删除目录，返回到正常状态
                mCatalogueAdapter.setDeletable(false);
        } else if (v.getId() == R.id.add_atlas) {
            // 处理添加地图逻辑
            if (mCatalogueAdapter.isSelectable()) {
                // 如果正在选择，切换到正常状态
                mCatalogueAdapter.setSelectable(false);
                // Turning selection off and restoring the label is the effect that the city,
                // county and confirm handlers rely on when they call performClick.
                mAddAtlasView.setText("添加到...");
                mAddAtlasView.setTextColor(Color.parseColor("#007DFF"));
            } else if (mMapAdapter.getSelectedItems().isEmpty()) {
                // Entering selection mode requires at least one ticked map in the grid.
                Toast.makeText(this, "至少选择一张地图", Toast.LENGTH_SHORT).show();
            } else {
                // 如果不是，则切换到添加到目录状态
                mCatalogueAdapter.setSelectable(true);
                // Forces the catalogue list back into view, because the user may be inside a
                // catalogue when starting to add.
                mResRecycler.setAdapter(mCatalogueAdapter);
                mAddAtlasView.setText("取消...");
                mAddAtlasView.setTextColor(Color.parseColor("#E50834"));
            }
        } else if (v.getId() == R.id.delete) {
            // 处理删除逻辑
            if (mResRecycler.getAdapter() == mCatalogueAdapter) {
                // 删除目录，先二次确认
                List<String> deleteItems = new ArrayList<>();
                // The names are copied into deleteItems while the message is built, so the confirm
                // action deletes exactly the names the dialog lists.
                StringBuilder message = new StringBuilder();
                message.append("以下目录及目录下的地图将会被删除：\n");
                message.append("----------------------------------------------------------------\n");
                for (String item : mCatalogueAdapter.getDeleteItems()) {
                    message.append("    ").append(item).append("\n");
                    deleteItems.add(item);
                }
                message.append("----------------------------------------------------------------");
                // Only OK deletes. The neutral button just closes the dialog, and
                // setCancelable(false) keeps back or outside taps from dismissing it.
                new AlertDialog.Builder(this)
                        .setMessage(message.toString())
                        .setTitle("删除目录")
                        .setNeutralButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mViewModel.deleteCatalogue(SettingActivity.this, deleteItems.toArray(new String[0]));
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // Deleting maps from an open catalogue runs at once with the ticked entries and
                // shows no confirmation. The atlas status listener only enables this button in
                // delete mode with a tick.
                mViewModel.deleteAtlas(this, mAtlasAdapter.getDeleteItems().toArray(new String[0]));
            }
        } else if (v.getId() == R.id.add_catalogue) {
            // 新增目录
            FrameLayout view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
            // The positive button gets a null listener here and its real one after show.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle("新增目录")
                    .setNeutralButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .create();
            dialog.show();
            // getButton only returns the button once the dialog is shown. Replacing its click
            // handler keeps the dialog open on an empty name, where the default handler would
            // always dismiss it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editView = view.findViewById(R.id.edit_view);
                            // Input is trimmed, so a name of only spaces counts as empty and is
                            // rejected with a toast.
                            String catalogue = editView.getText().toString().trim();
                            if (!catalogue.isEmpty()) {
                                mViewModel.addCatalogue(SettingActivity.this, catalogue);
                                dialog.dismiss();
                            } else
                                Toast.makeText(SettingActivity.this, "请输入目录名", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (v.getId() == R.id.rename && !mCatalogueAdapter.getDeleteItems().isEmpty()) {
            // 重命名目录
            String oldCatalogue = mCatalogueAdapter.getDeleteItems().toArray(new String[0])[0];
            // oldCatalogue is the first entry of getDeleteItems(). With none ticked a tap does
            // nothing, and with several only the first is renamed.
            FrameLayout view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
            // The field is prefilled with the current name so the user edits it in place.
            EditText editView = view.findViewById(R.id.edit_view);
            editView.setText(oldCatalogue);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setTitle("重命名目录")
                    .setNeutralButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String catalogue = editView.getText().toString().trim();
                            if (!catalogue.isEmpty()) {
                                // The old and new names are both passed, even if the user left the
                                // name unchanged.
                                mViewModel.updateCatalogue(SettingActivity.this, oldCatalogue,
                                        catalogue);
                                dialog.dismiss();
                            } else
                                Toast.makeText(SettingActivity.this, "目录名不能为空", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * In normal mode, tapping a catalogue opens its maps. In selection mode, tapping marks the
     * catalogue and asks to confirm filing the ticked grid maps into it.
     */
    private OnItemClickListener<String> catalogueItemClickListener
            = new OnItemClickListener<String>() {
        @Override
        public void onItemClick(String catalogue) {
            // 目录项点击逻辑
            if (!mCatalogueAdapter.isSelectable()) {
                // 如果正常状态，切换到对应的资源列表
                mAtlasAdapter.update(catalogue);
                // After the swap, back returns to the catalogue list and a data refresh reloads
                // this catalogue.
                mResRecycler.setAdapter(mAtlasAdapter);
            } else {
                // 如果是选择状态，添加地图到该目录
                mCatalogueAdapter.setSelectItem(catalogue);
                /* 二次确认 */
                List<String> ids = new ArrayList<>();
                // Names go into the message and mapIds into ids in the same loop. For example,
                // ticked maps A and B give the lines A and B and ids [idA, idB].
                StringBuilder message = new StringBuilder();
                message.append("下列地图：\n");
                message.append("----------------------------------------------------------------\n");
                for (Atlas atlas : mMapAdapter.getSelectedItems()) {
                    message.append("    ").append(atlas.mapName).append("\n");
                    ids.add(atlas.mapId);
                }
                message.append("----------------------------------------------------------------\n").append("将会被添加到  ").append(catalogue);
                new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(message.toString())
                        .setTitle("添加地图")
                        .setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            // 取消，还原回原始状态
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only clears the highlight and stays in selection mode, so
                                // the user can pick another catalogue.
                                mCatalogueAdapter.setSelectItem(null);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 确认，添加地图到目录
                                mCatalogueAdapter.setSelectItem(null);
                                // Leaves selection mode through the add button's branch before the
                                // view model files the maps. ids was collected earlier, so leaving
                                // the mode does not change what is sent.
                                mAddAtlasView.performClick();
                                mViewModel.addAtlas(SettingActivity.this, catalogue, ids.toArray(new String[0]));
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                /* 二次确认 */
            }
        }
    };

    /**
     * While picking a catalogue to add maps to, all four buttons are off. In delete mode
     * add-catalogue is off and delete/rename follow the count of ticked catalogues: 0 disables
     * both, 1 enables both, more enables delete only. Otherwise all four are on.
     */
    private CatalogueAdapter.StatusListener mCatalogueStatusListener =
            new CatalogueAdapter.StatusListener() {
                @Override
                public void onStatusChanged(boolean isSelectable, boolean isDeleting, int count) {
                    // 目录项状态改变监听
                    if (isSelectable) {
                        // Back is off too. Selection can only be left through the add button, a
                        // city or county tap, or confirming a catalogue.
                        mBackView.setEnabled(false);
                        mAddCatalogueView.setEnabled(false);
                        mDeleteView.setEnabled(false);
                        mRenameView.setEnabled(false);
                    } else if (isDeleting) {
                        mBackView.setEnabled(true);
                        mAddCatalogueView.setEnabled(false);
                        if (count == 0) {
                            mDeleteView.setEnabled(false);
                            mRenameView.setEnabled(false);
                        } else if (count == 1) {
                            mDeleteView.setEnabled(true);
                            mRenameView.setEnabled(true);
                        } else {
                            mDeleteView.setEnabled(true);
                            mRenameView.setEnabled(false);
                        }
                    } else {
                        mBackView.setEnabled(true);
                        mAddCatalogueView.setEnabled(true);
                        mDeleteView.setEnabled(true);
                        mRenameView.setEnabled(true);
                    }
                }
            };

    /**
     * In an open catalogue, add-catalogue and rename are always off and back is always on. Delete
     * is on only in delete mode with at least one tick; for example, count 0 leaves it off.
     */
    private AtlasAdapter.StatusListener mAtlasStatusListener =
            new AtlasAdapter.StatusListener() {
                @Override
                public void onStatusChanged(boolean isDeleting, int count) {
                    // 地图项状态改变监听
                    if (isDeleting) {
                        mBackView.setEnabled(true);
                        mAddCatalogueView.setEnabled(false);
                        mDeleteView.setEnabled(count > 0);
                        mRenameView.setEnabled(false);
                    } else {
                        mBackView.setEnabled(true);
                        mAddCatalogueView.setEnabled(false);
                        mDeleteView.setEnabled(false);
                        mRenameView.setEnabled(false);
                    }
                }
            };

    @Override
    public void onUpdate() {
        // 后台内容更新后重新加载列表
        mViewModel.list();
        Toast.makeText(this, "后台内容已更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void dataObserve() {
        // The activity itself handles the receiver's messages, so a matching broadcast ends in
        // onUpdate.
        mMessageReceiver = new MessageReceiver(this);
        // 城市列表更新
        mViewModel.getCitiesLiveData().observe(this,
                new Observer<Map<String, List<String>>>() {
                    @Override
                    public void onChanged(Map<String, List<String>> map) {
                        if (map != null) {
                            // The city order follows the key iteration order of the map the view
                            // model posts.
                            List<String> cities = new ArrayList<>(map.keySet());
                            mCityAdapter.update(cities);
                            if (!cities.isEmpty()) {
                                // 默认选第一个
                                mCityAdapter.select(0);
                                mCountyAdapter.update(map.get(cities.get(0)));
                                mCountyAdapter.select(0);
                            }
                        }
                    }
                });
        // 地图列表更新
        mViewModel.getMapsLiveData().observe(this,
                new Observer<List<Atlas>>() {
                    @Override
                    public void onChanged(List<Atlas> atlasList) {
                        // Null values are ignored, so the grid keeps its previous maps.
                        if (atlasList != null)
                            mMapAdapter.update(atlasList);
                    }
                });
        // 资源树状列表更新
        mViewModel.getAtlasMapLiveData().observe(this, new Observer<Map<String, List<Atlas>>>() {
            @Override
            public void onChanged(Map<String, List<Atlas>> atlasMap) {
                // Each change rebuilds the filed-map markers and refreshes whichever resource list
                // is showing.
                convertToAdapter(atlasMap);
            }
        });
        // Initial loads for the city map and the catalogue data.
        mViewModel.cities();
        mViewModel.list();
    }

    private void convertToAdapter(Map<String, List<Atlas>> atlasMap) {
        // Filed maps are tracked by mapName, so a map present in several catalogues appears once
        // in the set.
        Set<String> ownedMaps = new ArraySet<>();
        // 标记已添加到目录中的地图
        for (List<Atlas> atlasList : atlasMap.values())
            for (Atlas atlas : atlasList)
                ownedMaps.add(atlas.mapName);
        // The grid marks maps whose name is in this set.
        mMapAdapter.setOwnedItems(ownedMaps);
        // 更新资源列表
        mAtlasAdapter.setMap(atlasMap);
        // Refreshes whichever list is attached. The catalogue list gets the map's keys, and an
        // open catalogue reloads its own atlases through getCatalogue, so the user stays where
        // they were.
        if (mResRecycler.getAdapter() == mCatalogueAdapter)
            mCatalogueAdapter.update(new ArrayList<>(atlasMap.keySet()));
        else
            mAtlasAdapter.update(mAtlasAdapter.getCatalogue());
    }
}
