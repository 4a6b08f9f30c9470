/*
 * Base for fragments that split setup into hooks a subclass fills in: the layout id, the view
 * model, the view setup and the data observers. registerComponent runs once in onCreate, before
 * any view exists, and unregisterComponent runs in onDestroy. The view model and the two setup
 * hooks run in onViewCreated, so they run again each time the fragment's view is rebuilt, for
 * example on return from the back stack.
 */
package com.jalrazo.starter.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The fragment form of FullScreenActivity: mRootView is inflated from provideLayoutId(), then the
 * view model is created and initView and dataObserve run. registerComponent and
 * unregisterComponent mark the fragment's start and end.
 */
public abstract class AbsLifecycleFragment<VM extends AbsViewModel<?>> extends Fragment {

    /**
     * Set in onCreateView and handed back to the fragment manager; null before then.
     */
    protected View mRootView;

    /**
     * Null until onViewCreated, so it must not be used from registerComponent.
     */
    protected VM mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerComponent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(provideLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = createViewModel();
        initView();
        dataObserve();
    }

    @Override
    public void onDestroy() {
        // Runs before the superclass call, so the subclass undoes its registration while the
        // fragment is still fully alive.
        unregisterComponent();
        super.onDestroy();
    }

    protected abstract int provideLayoutId();

    protected abstract VM createViewModel();

    protected abstract void registerComponent();

    protected abstract void unregisterComponent();

    protected abstract void initView();

    protected abstract void dataObserve();
}
