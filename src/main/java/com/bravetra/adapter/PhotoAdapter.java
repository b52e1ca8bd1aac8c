/*
 * Base adapter that types grid rows: 0 for day titles, 1 for content cells.
 */
package com.bravetra.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_CONTENT = 1;
}
