/*
 * Wraps one row view; the holder type FilterAdapter creates and binds.
 */
package com.jalrazo.starter.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View view) {
        super(view);
    }

}
