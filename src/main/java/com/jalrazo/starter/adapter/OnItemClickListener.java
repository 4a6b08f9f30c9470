/*
 * Receives the chosen item; FilterAdapter passes null for its 全部 row.
 */
package com.jalrazo.starter.adapter;

public interface OnItemClickListener<T> {

    void onItemClick(T item);

}
