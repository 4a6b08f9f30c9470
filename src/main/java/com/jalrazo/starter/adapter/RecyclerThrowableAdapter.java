/*
 * Lets subclasses bind rows in bind, which may throw; onBindViewHolder wraps each call.
 */
package com.jalrazo.starter.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerThrowableAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            bind(holder, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    protected abstract void bind(VH holder, int position) throws Exception;
}
