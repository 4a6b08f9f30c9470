/*
 * Lazily creates three LiveData holders and feeds them from repository calls, each given a
 * DisposableObserver that handles one kind of result. Queries post their emitted value with
 * postValue, so results arriving on a worker thread reach observers on the main thread. Each add,
 * delete or update call reports a Boolean: on true it calls list(), which re-queries and posts a
 * fresh map to the atlas-map holder, and on false it shows a short toast. Errors are only printed,
 * and onComplete does nothing.
 */
package gov.talledor.zwyt.viewmodel;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.jalrazo.starter.mvvm.AbsViewModel;

import gov.talledor.zwyt.data.db.Atlas;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

public class SettingViewModel extends AbsViewModel<SettingRepo> {
    /**
     * 地市列表
     */
    private MutableLiveData<Map<String, List<String>>> citiesLiveData;
    /**
     * 地图集合
     */
    private MutableLiveData<List<Atlas>> mapsLiveData;
    /**
     * 地图列表
     */
    private MutableLiveData<Map<String, List<Atlas>>> atlasMapLiveData;

    public SettingViewModel() {
        super(SettingRepo.getInstance());
    }

    /**
     * Created on first use and then reused, so a screen that observes this before calling cities()
     * still gets the value that cities() posts later.
     */
    public MutableLiveData<Map<String, List<String>>> getCitiesLiveData() {
        if (citiesLiveData == null) {
            citiesLiveData = new MutableLiveData<>();
        }
        return citiesLiveData;
    }

    public MutableLiveData<List<Atlas>> getMapsLiveData() {
        if (mapsLiveData == null)
            mapsLiveData = new MutableLiveData<>();
        return mapsLiveData;
    }

    public MutableLiveData<Map<String, List<Atlas>>> getAtlasMapLiveData() {
        if (atlasMapLiveData == null) {
            atlasMapLiveData = new MutableLiveData<>();
        }
        return atlasMapLiveData;
    }

    /**
     * Each map the repository emits is posted as it arrives. If several are posted before the main
     * thread runs, LiveData delivers only the last one.
     */
    public void cities() {
        mRepository.cities(new DisposableObserver<Map<String, List<String>>>() {
            @Override
            public void onNext(Map<String, List<String>> map) {
                getCitiesLiveData().postValue(map);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The list for the given city replaces whatever mapsLiveData held before. An error leaves the
     * old value in place.
     */
    public void searchMapsByCity(String city) {
        mRepository.searchMapsByCity(city, new DisposableObserver<List<Atlas>>() {
            @Override
            public void onNext(List<Atlas> list) {
                getMapsLiveData().postValue(list);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This is the refresh target for every mutating method below. Observers of atlasMapLiveData
     * receive the whole regrouped map again after each successful change.
     */
    public void list() {
        mRepository.list(new DisposableObserver<Map<String, List<Atlas>>>() {
            @Override
            public void onNext(Map<String, List<Atlas>> map) {
                getAtlasMapLiveData().postValue(map);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The context is held by the observer until the result arrives and is used only for the toast.
     * On true, the success toast is shown first and then list() reloads the grouping.
     */
    public void addAtlas(Context context, String catalogue, String[] mapIds) {
        mRepository.addAtlas(catalogue, mapIds, new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(context, "添加地图成功", Toast.LENGTH_SHORT).show();
                    list();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This follows the same pattern as addAtlas with a delete-success toast. An error goes to
     * onError, which shows no toast and does not refresh.
     */
    public void deleteAtlas(Context context, String[] rawIds) {
        mRepository.deleteAtlas(rawIds, new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(context, "删除地图成功", Toast.LENGTH_SHORT).show();
                    list();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unlike the atlas methods, success shows no toast. The only visible effect is the refreshed
     * map from list().
     */
    public void addCatalogue(Context context, String catalogue) {
        mRepository.addCatalogue(catalogue, new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    list();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * All given catalogues go to one repository call, so a single Boolean decides between
     * refreshing and showing the failure toast.
     */
    public void deleteCatalogue(Context context, String[] catalogues) {
        mRepository.deleteCatalogue(catalogues, new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    list();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * On true the renamed catalogue appears only after list() posts the reloaded map.
     */
    public void updateCatalogue(Context context, String oldCatalogue, String newCatalogue) {
        mRepository.updateCatalogue(oldCatalogue, newCatalogue, new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    list();
                } else {
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
