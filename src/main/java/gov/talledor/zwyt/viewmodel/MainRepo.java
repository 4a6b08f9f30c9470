/*
 * Loads a user's atlases grouped by catalogue name, from the server or from the local database,
 * and fetches the atlases of one series. listOnline fires the catalogue and atlas requests
 * together, tells their results apart by element type, replaces the user's cached atlases with the
 * fresh list and groups them in catalogue order. listLocal rebuilds the same kind of map from the
 * cache alone, taking catalogue names from the atlases themselves. Results reach callers only
 * through the DisposableObserver they pass in.
 */
package gov.talledor.zwyt.viewmodel;

import com.jalrazo.starter.helper.RxSchedulers;
import com.jalrazo.starter.mvvm.BaseRepository;

import gov.talledor.zwyt.data.bean.CatalogueVo;
import gov.talledor.zwyt.data.bean.ResultVo;
import gov.talledor.zwyt.data.db.AppDao;
import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.network.AtlasService;
import gov.talledor.zwyt.network.HttpClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainRepo extends BaseRepository {

    private static volatile MainRepo instance;

    private AtlasService atlasService;

    private AppDao appDao;

    /**
     * Package-private double-checked singleton; the volatile field makes the unlocked first read
     * safe.
     */
    static MainRepo getInstance() {
        if (instance == null) {
            synchronized (MainRepo.class) {
                if (instance == null) {
                    instance = new MainRepo();
                }
            }
        }

        return instance;
    }

    private MainRepo() {
        atlasService = HttpClient.getInstance().atlasService();
        appDao = AppDatabase.getInstance().getAppDao();
    }

    public void listOnline(DisposableObserver<Map<String, List<Atlas>>> observer) {
        // The two tokens become two parallel requests; flatMap merges them in whatever order they
        // finish, so the later step cannot rely on position.
        httpSubscribe(Observable.fromArray("catalogues", "list")
                .flatMap((Function<String, ObservableSource<? extends List<?>>>) s -> {
                            if (s.equals("catalogues")) {
                                // Only each catalogue's name is kept, in server order, and that
                                // order later becomes the key order of the result map.
                                return atlasService.catalogues().map((Function<ResultVo<List<CatalogueVo>>, List<String>>) vo -> {
                                    // anonymous subclass keeps the element type readable via reflection
                                    List<String> catalogues = new ArrayList<String>() {
                                    };
                                    for (CatalogueVo catalogueVo : vo.content) {
                                        catalogues.add(catalogueVo.catalogueName);
                                    }
                                    return catalogues;
                                }).subscribeOn(Schedulers.io());
                            } else {
                                // Copied into an anonymous ArrayList<Atlas> subclass for the same
                                // reflective type check as the catalogue list.
                                return atlasService.list().map((Function<ResultVo<List<Atlas>>, List<Atlas>>)
                                        vo -> new ArrayList<Atlas>(vo.content) {
                                        });
                            }
                        }
                )
                .toList()
                .map(list -> {
                    List<String> catalogueNames = new ArrayList<>();
                    List<Atlas> atlases = new ArrayList<>();
                    for (List<?> ss : list) {
                        // Reads the type argument from the anonymous subclass's generic
                        // superclass, e.g. ArrayList<String> gives String.class, to pick the
                        // bucket; a plain ArrayList here would fail this cast.
                        Type type = ((ParameterizedType) ss.getClass()
                                .getGenericSuperclass()).getActualTypeArguments()[0];
                        if (type == String.class) {
                            catalogueNames.addAll((List<String>)ss);
                        } else if (type == Atlas.class) {
                            atlases.addAll((List<Atlas>)ss);
                        }
                    }

                    // The cache is only touched when the server returned atlases, so an empty
                    // response leaves local data as is; all rows for the first atlas's username
                    // are deleted before the new list is written, and these writes run inside map,
                    // ahead of the compose step.
                    if (!atlases.isEmpty()) {
                        String username = atlases.get(0).username;
                        /*保存到本地*/
                        appDao.delete(username);
                        appDao.update(atlases);
                    }

                    // Keys keep catalogue order. Example: catalogues [A, B] and atlases x(A),
                    // y(B), z(C) give {A=[x], B=[y]}; z is dropped because its catalogue was not
                    // listed, and a catalogue with no atlases still maps to an empty list.
                    LinkedHashMap<String, List<Atlas>> groupedAtlases = new LinkedHashMap<>();
                    List<Atlas> temp = new ArrayList<>(atlases);

                    for (String s : catalogueNames) {
                        List<Atlas> atlas = new ArrayList<>();
                        groupedAtlases.put(s, atlas);
                        for (Atlas a : temp) {
                            if (s.equals(a.catalogueName)) {
                                atlas.add(a);
                            }
                        }
                        // Removing matched atlases shrinks the pool scanned for later catalogues.
                        temp.removeAll(atlas);
                    }
                    return groupedAtlases;
                })
                .toObservable()
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    public void listLocal(String username, DisposableObserver<Map<String, List<Atlas>>> observer) {
        addDisposable(appDao.list(username).map(atlases -> {
                    //catalogue
                    List<String> catalogueNames = new ArrayList<>();
                    // Catalogue names are collected in first-seen order, skipping null names and
                    // repeats, so an atlas without a catalogue appears in no group.
                    for (Atlas atlas : atlases) {
                        if (atlas.catalogueName != null && !catalogueNames.contains(atlas.catalogueName)) {
                            catalogueNames.add(atlas.catalogueName);
                        }
                    }

                    // Keys are added only when an atlas matches, which every collected name has.
                    // Example: x(A), y(null), z(B), w(A) give {A=[x, w], B=[z]}.
                    LinkedHashMap<String, List<Atlas>> groupedAtlases = new LinkedHashMap<>();
                    List<Atlas> temp = new ArrayList<>(atlases);

                    for (String s : catalogueNames) {
                        List<Atlas> atlas = new ArrayList<>();

                        for (Atlas a : temp) {
                            if (s.equals(a.catalogueName)) {
                                List<Atlas> list = groupedAtlases.get(s);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    list.add(a);
                                    groupedAtlases.put(s, list);
                                } else {
                                    list.add(a);
                                }
                                atlas.add(a);
                            }
                        }
                        temp.removeAll(atlas);
                    }
                    return groupedAtlases;
                })
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    /**
     * 同一系列
     */
    public void series(String series, DisposableObserver<List<Atlas>> observer) {
        // Called before the new request starts; the series stream itself is registered through
        // addDisposable rather than httpSubscribe.
        cancelHttpSubscribe();
        // Emits the series' atlases as the server returned them; MainViewModel does the filtering
        // against the current atlas.
        addDisposable(atlasService.series(series)
                .map(listResultVo -> listResultVo.content)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }
}
