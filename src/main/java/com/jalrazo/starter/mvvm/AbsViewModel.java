/*
 * Base for view models that are handed their repository when they are built.
 */
package com.jalrazo.starter.mvvm;

public abstract class AbsViewModel<R extends BaseRepository> {

    protected R mRepository;

    public AbsViewModel(R repository) {
        mRepository = repository;
    }
}
