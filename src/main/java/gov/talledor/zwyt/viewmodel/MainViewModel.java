/*
 * Holds the main screen's atlas data: list and listLocal post the grouped atlas map from
 * MainRepo's online or cached source into one shared LiveData, and series posts the other atlases
 * of the selected atlas's series. setCurrentAtlas must be called first for series to post
 * anything, because its filter compares against that atlas.
 */
package gov.talledor.zwyt.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.jalrazo.starter.mvvm.AbsViewModel;

import gov.talledor.zwyt.data.db.Atlas;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainViewModel extends AbsViewModel<MainRepo> {

    private MutableLiveData<Map<String, List<Atlas>>> atlasLiveData;

    private MutableLiveData<List<Atlas>> seriesLiveData;

    public MainViewModel() {
        super(MainRepo.getInstance());
    }

    public MutableLiveData<Map<String, List<Atlas>>> getAtlasLiveData() {
        if (atlasLiveData == null) {
            atlasLiveData = new MutableLiveData<>();
        }

        return atlasLiveData;
    }

    public MutableLiveData<List<Atlas>> getSeriesLiveData() {
        if (seriesLiveData == null) {
            seriesLiveData = new MutableLiveData<>();
        }

        return seriesLiveData;
    }

    public Atlas getCurrentAtlas() {
        return currentAtlas;
    }

    public void setCurrentAtlas(Atlas atlas) {
        this.currentAtlas = atlas;

    }

    private Atlas currentAtlas;

    public void list() {
        mRepository.listOnline(new DisposableObserver<Map<String, List<Atlas>>>() {
            @Override
            public void onNext(Map<String, List<Atlas>> atlases) {
                getAtlasLiveData().postValue(atlases);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the LiveData keeps its previous value.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void listLocal(String userName) {
        mRepository.listLocal(userName, new DisposableObserver<Map<String, List<Atlas>>>() {
            @Override
            public void onNext(Map<String, List<Atlas>> atlases) {
                getAtlasLiveData().postValue(atlases);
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

    public void series(final String series) {
        // setValue clears synchronously, so this must be called on the main thread, and observers
        // see null until a filtered result arrives.
        getSeriesLiveData().setValue(null);
        mRepository.series(series, new DisposableObserver<List<Atlas>>() {
            @Override
            public void onNext(List<Atlas> atlases) {
                // Posts only when the current atlas belongs to the requested series and the series
                // has more than one atlas; otherwise nothing is posted and the value cleared above
                // stays null. Example: series S returns [a, b, c] with b current, so [a, c] is
                // posted.
                if (currentAtlas != null
                        && currentAtlas.series.equals(series) && atlases.size() > 1) {

                    List<Atlas> list = new ArrayList<>();
                    for (Atlas atlas : atlases) {
                        // Atlases are matched by mapName, so every entry sharing the current
                        // atlas's map name is left out.
                        if (!atlas.mapName.equals(currentAtlas.mapName)) {
                            list.add(atlas);
                        }
                    }
                    getSeriesLiveData().postValue(list);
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
