/*
 * Wraps the remote login for the view model: login sends the name and password through the
 * AtlasService from HttpClient, unwraps the response to its UserVo content, applies the
 * RxSchedulers transformer and hands the subscription to httpSubscribe. One lazily created
 * instance is shared.
 */
package gov.talledor.zwyt.viewmodel;

import com.jalrazo.starter.helper.RxSchedulers;
import com.jalrazo.starter.mvvm.BaseRepository;

import gov.talledor.zwyt.data.bean.UserVo;
import gov.talledor.zwyt.network.AtlasService;
import gov.talledor.zwyt.network.HttpClient;

import io.reactivex.observers.DisposableObserver;

public class LoginRepo extends BaseRepository {

    private static volatile LoginRepo instance;

    private AtlasService atlasService;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static LoginRepo getInstance() {
        if (instance == null) {
            synchronized (LoginRepo.class) {
                if (instance == null) {
                    instance = new LoginRepo();
                }
            }
        }

        return instance;
    }

    private LoginRepo() {
        atlasService = HttpClient.getInstance().atlasService();
    }

    public void login(String name, String password, DisposableObserver<UserVo> observer) {
        // A refused login comes without content, which fails the stream, and the error reaches
        // the observer's onError.
        httpSubscribe(atlasService.login(name, password)
                .map(vo -> vo.content)
                .compose(RxSchedulers.io_main_observable())
                .subscribeWith(observer));
    }
}
