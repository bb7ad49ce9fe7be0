/*
 * Receives the tapped tile's data, its grid position and the tapped view itself.
 */
package com.alsania.listeners;

import android.view.View;

import com.alsania.models.GridIcon;

/** A tap on a dashboard tile. */
public interface GridItemClickListener {
    void onGridItemClick(GridIcon gridIcon, int position, View view);
}
