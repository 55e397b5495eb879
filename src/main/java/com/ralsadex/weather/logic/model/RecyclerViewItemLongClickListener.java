/*
 * Single callback for a long press on a list item, with its view and position.
 */
package com.ralsadex.weather.logic.model;

import android.view.View;

public interface RecyclerViewItemLongClickListener {
    void onItemLongClick(View view, int position);
}
