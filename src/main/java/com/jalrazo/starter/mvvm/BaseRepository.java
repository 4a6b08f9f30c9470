package com.jalrazo.starter.mvvm;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the subscriptions a repository makes. The latest HTTP subscription can be cancelled on its
 * own before a new request replaces it.
 */
public class BaseRepository {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Disposable mHttpDisposable;

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    protected void httpSubscribe(Disposable disposable) {
        mHttpDisposable = disposable;
        addDisposable(disposable);
    }

    protected void cancelHttpSubscribe() {
        if (mHttpDisposable != null && !mHttpDisposable.isDisposed()) {
            mHttpDisposable.dispose();
        }
    }
}
