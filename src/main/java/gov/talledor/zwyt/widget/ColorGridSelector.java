/*
 * Grid of colour swatches laid out in code: eight colours in four columns, so two rows. Each
 * swatch's click hides the grid and then calls the listener, if one is set, with a new drawable of
 * the colour and the colour value; show() makes the grid visible again.
 */
package gov.talledor.zwyt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of colour swatches, hidden until show(). Picking a swatch hides the grid and reports the
 * swatch's drawable and colour.
 */
public class ColorGridSelector extends GridLayout {

    /**
     * Swatch colours in grid order, four to a row.
     */
    private static final int[] COLORS = {
            Color.parseColor("#E50834"), Color.parseColor("#FF8F00"), Color.parseColor("#FDD835"),
            Color.parseColor("#43A047"), Color.parseColor("#00ACC1"), Color.parseColor("#1E88E5"),
            Color.parseColor("#8E24AA"), Color.parseColor("#212121")};

    /**
     * Optional; with none set a pick still hides the grid.
     */
    private OnColorSelectedListener colorSelectedListener;

    public ColorGridSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        setBackgroundColor(Color.WHITE);
        // Hidden from the start, so it appears only after show().
        setVisibility(GONE);
        // 36dp in pixels; at density 2.0 that is 72 pixels, and the margin is 72 / 8 = 9 pixels on
        // each side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackground(new ColorDrawable(color));
            // The lambda captures this loop's colour, so each swatch reports its own.
            swatch.setOnClickListener(v -> {
                setVisibility(GONE);
                if (colorSelectedListener != null) {
                    // A fresh drawable is passed, so the caller never shares the swatch's own
                    // background.
                    colorSelectedListener.onColorSelected(new ColorDrawable(color), color);
                }
            });
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(Drawable drawable, int color);
    }
}
