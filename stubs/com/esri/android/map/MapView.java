/*
 * Stand-in for the map SDK's MapView. The SDK is a renderer and is not rebuilt here: this view keeps
 * an ordered list of layers and the current extent, maps screen points into that extent, tells its
 * status listener when a loaded layer is added and its pan listener about drags on it. It draws
 * nothing.
 */
package com.esri.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Layer> layers = new ArrayList<>();
    private Envelope extent;
    private Envelope maxExtent;
    private OnStatusChangedListener statusChangedListener;
    private OnPanListener panListener;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayer(Layer layer) {
        addLayer(layer, layers.size());
    }

    public void addLayer(Layer layer, int index) {
        layers.add(index, layer);
        if (statusChangedListener != null && layer.isInitialized()) {
            statusChangedListener.onStatusChanged(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
        }
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    public Layer getLayer(int index) {
        return layers.get(index);
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    public void removeAll() {
        layers.clear();
    }

    public void recycle() {
        layers.clear();
        statusChangedListener = null;
        panListener = null;
    }

    public void setExtent(Envelope extent) {
        this.extent = extent;
    }

    public void setMaxExtent(Envelope maxExtent) {
        this.maxExtent = maxExtent;
    }

    /**
     * The view's corners are the current extent's corners, y growing upward on the map. Without an
     * extent, screen and map coordinates are the same.
     */
    public Point toMapPoint(float x, float y) {
        if (extent == null || getWidth() == 0 || getHeight() == 0) {
            return new Point(x, y);
        }
        return new Point(extent.getXMin() + x * extent.getWidth() / getWidth(),
                extent.getYMax() - y * extent.getHeight() / getHeight());
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusChangedListener = listener;
    }

    public void setOnPanListener(OnPanListener listener) {
        panListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (panListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                panListener.prePointerMove(lastX, lastY, x, y);
                panListener.postPointerMove(lastX, lastY, x, y);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                panListener.prePointerUp(lastX, lastY, x, y);
                panListener.postPointerUp(lastX, lastY, x, y);
            }
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
