/*
 * Callbacks for a list item tap and its delete tap, each with view and position.
 */
package com.ralsadex.weather.logic.model;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClick(View view, int position);

    void onDelClick(View view, int position);
}
