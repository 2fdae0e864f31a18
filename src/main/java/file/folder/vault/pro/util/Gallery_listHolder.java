/*
 * Looks up each part of a folder row once in the constructor and keeps them in public fields. The
 * adapter fills these fields on every bind without searching the view tree again.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import file.folder.vault.pro.R;

import me.panpf.sketch.SketchImageView;

/**
 * Holder for a folder row of the list (item_gridrecycler).
 */
public class Gallery_listHolder extends RecyclerView.ViewHolder {

    /**
     * Each field is null if the inflated row layout lacks the matching id.
     */
    public TextView titleText, countText, sizeText, dateText, recycleText;
    public View filesIcon, recycleIcon, lockIcon;
    public SketchImageView thumbnail;
    public RelativeLayout bottomLayout;

    public Gallery_listHolder(View view, Context context) {
        // Stores the row view as itemView for RecyclerView.
        super(view);
        titleText = (TextView) view.findViewById(R.id.folder_title);
        countText = (TextView) view.findViewById(R.id.file_count);
        sizeText = (TextView) view.findViewById(R.id.folder_size);
        dateText = (TextView) view.findViewById(R.id.folder_date);
        recycleText = (TextView) view.findViewById(R.id.recycle_count);
        filesIcon = view.findViewById(R.id.files_icon);
        recycleIcon = view.findViewById(R.id.recycle_icon);
        lockIcon = view.findViewById(R.id.lock_icon);
        // The layout's folder_thumbnail must be a SketchImageView, or this cast throws
        // ClassCastException.
        thumbnail = (SketchImageView) view.findViewById(R.id.folder_thumbnail);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
    }
}
