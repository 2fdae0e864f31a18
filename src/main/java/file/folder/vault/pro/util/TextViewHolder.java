/*
 * Looks up the views of one folder card (name, file count, thumbnail, options button, layout and
 * container) once, so a grid adapter can rebind recycled cards cheaply.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import file.folder.vault.pro.R;

import me.panpf.sketch.SketchImageView;

/**
 * Holder for a folder card of the grid (gallery_card_view_new).
 */
public class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText, countText;
    public SketchImageView thumbnail;
    public View itemLayout, optionsButton, itemContainer;

    public TextViewHolder(Context context, View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.folder_name);
        countText = (TextView) view.findViewById(R.id.folder_count);
        // The cast throws ClassCastException if folder_thumbnail in the inflated layout is not a
        // SketchImageView.
        thumbnail = (SketchImageView) view.findViewById(R.id.folder_thumbnail);
        itemLayout = view.findViewById(R.id.item_layout);
        optionsButton = view.findViewById(R.id.folder_options);
        itemContainer = view.findViewById(R.id.item_container);
    }
}
