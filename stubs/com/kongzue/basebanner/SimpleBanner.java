/*
 * Replacement for the banner widget, which no registry serves: one image page per item, bound
 * through BindData, shown one at a time and turned every few seconds.
 */
package com.kongzue.basebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Each page is an ImageView; show wraps the index by the page count, so with three pages index 3
 * becomes 0, and it reposts the 3000 ms turn, which stops on detach.
 */
public class SimpleBanner<V extends View> extends FrameLayout {

    private static final long INTERVAL = 3000;

    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
        }
    };

    public SimpleBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setData(List<String> data, BindData<V> bindData) {
        removeAllViews();
        for (String item : data) {
            V page = (V) new ImageView(getContext());
            bindData.bind(item, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
    }

    private void show(int index) {
        removeCallbacks(next);
        if (getChildCount() == 0) {
            return;
        }
        current = index % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }

    public interface BindData<V> {
        void bind(String data, V itemView);
    }
}
