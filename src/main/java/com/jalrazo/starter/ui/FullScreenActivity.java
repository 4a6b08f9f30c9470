package com.jalrazo.starter.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrazo.starter.mvvm.AbsViewModel;

/**
 * An activity drawn under a transparent status bar; its layout pads a fake status bar by the bar's
 * height. onCreate runs activityConfig, sets up the window, sets the content view, creates the view
 * model, then runs initView and dataObserve.
 */
public abstract class FullScreenActivity<VM extends AbsViewModel<?>> extends AppCompatActivity {

    protected VM mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(provideLayoutId());
        mViewModel = createViewModel();
        initView();
        dataObserve();
    }

    protected abstract int provideLayoutId();

    protected abstract VM createViewModel();

    protected void activityConfig() {
    }

    protected void initView() {
    }

    protected abstract void dataObserve();
}
