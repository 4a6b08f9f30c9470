/*
 * Backs the settings screens with server calls: reading cities, maps for a city and the
 * catalogue-grouped atlas list, and changing catalogues and atlas membership. Reads unwrap the
 * response content, while writes are reduced to the response's Boolean success flag. Read streams
 * go through addDisposable and writes through httpSubscribe. Unlike MainRepo.listOnline, the
 * grouped list is not written to the local database.
 */
package gov.talledor.zwyt.viewmodel;

import com.jalrazo.starter.helper.RxSchedulers;
import com.jalrazo.starter.mvvm.BaseRepository;

import gov.talledor.zwyt.data.bean.CatalogueVo;
import gov.talledor.zwyt.data.bean.ResultVo;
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

public class SettingRepo extends BaseRepository {

    private static volatile SettingRepo instance;

    private AtlasService atlasService;

    /**
     * The service is fetched from HttpClient only when the first instance is built, and is passed
     * into the constructor.
     */
    static SettingRepo getInstance() {
        if (instance == null) {
            synchronized (MainRepo.class) {
                if (instance == null) {
                    instance = new SettingRepo(HttpClient.getInstance().atlasService());
                }
            }
        }

        return instance;
    }

    private SettingRepo(AtlasService service) {
        atlasService = service;
    }

    /**
     * Emits the response content map unchanged; a response without content makes map return null,
     * which RxJava turns into an error for the observer's onError.
     */
    public void cities(DisposableObserver<Map<String, List<String>>> observer) {
        addDisposable(atlasService.cities()
                .map(vo -> vo.content)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    public void searchMapsByCity(String city, DisposableObserver<List<Atlas>> observer) {
        addDisposable(atlasService.searchMapsByCity(city)
                .map(vo -> vo.content)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    public void list(DisposableObserver<Map<String, List<Atlas>>> observer) {
        // Same two-request merge as MainRepo.listOnline: results can arrive in either order and
        // are told apart by their reflective element type.
        addDisposable(Observable.fromArray("catalogues", "list")
                .flatMap((Function<String, ObservableSource<? extends List<?>>>) s -> {
                    if (s.equals("catalogues")) {
                        // Catalogue names are kept in server order and become the map's key order.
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
                        return atlasService.list().map((Function<ResultVo<List<Atlas>>, List<Atlas>>)
                                vo -> new ArrayList<Atlas>(vo.content) {
                                });
                    }
                })
                .toList()
                .map(list -> {
                    List<String> catalogueNames = new ArrayList<>();
                    List<Atlas> atlases = new ArrayList<>();
                    for (List<?> ss : list) {
                        // Each list must be one of the anonymous ArrayList subclasses built above,
                        // or this cast to ParameterizedType fails.
                        Type type = ((ParameterizedType) ss.getClass()
                                .getGenericSuperclass()).getActualTypeArguments()[0];
                        if (type == String.class) {
                            catalogueNames.addAll((List<String>) ss);
                        } else if (type == Atlas.class) {
                            atlases.addAll((List<Atlas>) ss);
                        }
                    }

                    // Every catalogue is put in first, so catalogues without atlases still appear
                    // with an empty list and the map keeps server catalogue order.
                    LinkedHashMap<String, List<Atlas>> groupedAtlases = new LinkedHashMap<>();
                    for (String name : catalogueNames) {
                        groupedAtlases.put(name, new ArrayList<>());
                    }

                    List<Atlas> temp = new ArrayList<>(atlases);

                    // Example: catalogues [A, B, C] and atlases x(A), y(C), z(D) give {A=[x],
                    // B=[], C=[y]}; z matches no catalogue and is left out.
                    for (String s : catalogueNames) {
                        List<Atlas> atlas = new ArrayList<>();

                        for (Atlas a : temp) {
                            if (s.equals(a.catalogueName)) {
                                List<Atlas> list1 = groupedAtlases.get(s);
                                if (list1 == null) {
                                    list1 = new ArrayList<>();
                                    list1.add(a);
                                    groupedAtlases.put(s, list1);
                                } else {
                                    list1.add(a);
                                }
                                atlas.add(a);
                            }
                        }
                        // Matched atlases leave the pool so later catalogues scan fewer entries.
                        temp.removeAll(atlas);
                    }
                    return groupedAtlases;
                })
                .toObservable()
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    /**
     * Sends the catalogue name with the map ids to add and reports only the response's success
     * flag.
     */
    public void addAtlas(String catalogueName, String[] mapIds,
                         DisposableObserver<Boolean> observer) {
        httpSubscribe(atlasService.addAtlas(catalogueName, mapIds)
                .map(vo -> vo.success)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    /**
     * Deletes by map id; like the other writes, the observer receives the Boolean success flag.
     */
    public void deleteAtlas(String[] mapIds, DisposableObserver<Boolean> observer) {
        httpSubscribe(atlasService.deleteAtlas(mapIds)
                .map(vo -> vo.success)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    public void addCatalogue(String name, DisposableObserver<Boolean> observer) {
        httpSubscribe(atlasService.addCatalogue(name)
                .map(vo -> vo.success)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    /**
     * Several catalogues can be removed in one request by name.
     */
    public void deleteCatalogue(String[] names, DisposableObserver<Boolean> observer) {
        httpSubscribe(atlasService.deleteCatalogue(names)
                .map(vo -> vo.success)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    /**
     * Renames the catalogue called name to newName; the outcome comes back as a Boolean.
     */
    public void updateCatalogue(String name, String newName,
                         DisposableObserver<Boolean> observer) {
        httpSubscribe(atlasService.updateCatalogue(name, newName)
                .map(vo -> vo.success)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }
}
