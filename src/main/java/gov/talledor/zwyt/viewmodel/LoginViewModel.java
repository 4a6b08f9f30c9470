/*
 * Exposes login results as LiveData: login forwards the credentials to LoginRepo and posts the
 * returned UserVo on success or null on any error, so observers of getIsLogin read null as a
 * failed attempt.
 */
package gov.talledor.zwyt.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.jalrazo.starter.mvvm.AbsViewModel;

import gov.talledor.zwyt.data.bean.UserVo;

import io.reactivex.observers.DisposableObserver;

public class LoginViewModel extends AbsViewModel<LoginRepo> {

    private MutableLiveData<UserVo> userLiveData;

    public LoginViewModel(LoginRepo repository) {
        super(repository);
    }

    /**
     * Created lazily on first use; the view and the callbacks below both go through this getter,
     * so they share one instance.
     */
    public MutableLiveData<UserVo> getIsLogin() {
        if (userLiveData == null) {
            userLiveData = new MutableLiveData<>();
        }

        return userLiveData;
    }

    public void login(String name, String password) {
        mRepository.login(name, password, new DisposableObserver<UserVo>() {
            @Override
            public void onNext(UserVo userVo) {
                getIsLogin().postValue(userVo);
            }

            @Override
            public void onError(Throwable e) {
                getIsLogin().postValue(null);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
