/*
 * Local-database search and tag suggestions for one username: search runs the DAO query on the
 * given filters and delivers rows to the observer, while tags builds a short suggestion list of
 * city names followed by catalogue names through AppExecutor. One lazily created instance is
 * shared.
 */
package gov.talledor.zwyt.viewmodel;

import com.jalrazo.starter.helper.RxSchedulers;
import com.jalrazo.starter.mvvm.AppExecutor;
import com.jalrazo.starter.mvvm.BaseRepository;

import gov.talledor.zwyt.data.db.AppDao;
import gov.talledor.zwyt.data.db.AppDatabase;
import gov.talledor.zwyt.data.db.Atlas;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class SearchRepo extends BaseRepository {

    private static volatile SearchRepo instance;

    private AppDao appDao;

    static SearchRepo getInstance() {
        if (instance == null) {
            synchronized (MainRepo.class) {
                if (instance == null) {
                    instance = new SearchRepo();
                }
            }
        }

        return instance;
    }

    private SearchRepo() {
        appDao = AppDatabase.getInstance().getAppDao();
    }

    public void search(String username, String city, String catalogue, String tag, DisposableObserver<List<Atlas>> observer) {
        addDisposable(appDao.search(username, city, catalogue, tag)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }

    public void tags(String username, AppExecutor.Resolver<List<String>> resolver) {
        AppExecutor.execMain(new AppExecutor.Task<List<String>>() {
            @Override
            public List<String> run() throws Exception {
                List<String> list = new ArrayList<>();
                // Cities come first, then catalogue names; repeats across the two are kept.
                list.addAll(appDao.cities(username));
                list.addAll(appDao.catalogueNames(username));

                // Capped at eight entries. Example: 5 cities and 6 catalogues give 11, so the
                // result is the 5 cities and the first 3 catalogues; subList returns a view over
                // this list.
                return list.subList(0, list.size() <= 8 ? list.size() : 8);
            }

            @Override
            public void handle(List<String> result) {
                resolver.resolve(result);
            }

            // Failures are swallowed, so the resolver is not called when a query throws.
            @Override
            public void onError(Throwable throwable) {

            }
        });
    }
}
