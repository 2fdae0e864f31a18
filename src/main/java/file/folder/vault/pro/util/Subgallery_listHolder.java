/*
 * Caches the child views of one file row (name, date, size, thumbnail, type badges, check mark and
 * row layout) so a list adapter can rebind recycled rows without looking them up again. Every
 * lookup happens once, in the constructor.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import file.folder.vault.pro.R;

import me.panpf.sketch.SketchImageView;

/**
 * Holder for a file row of the folder-contents list; Subgallery_listadapter fills its views.
 */
public class Subgallery_listHolder extends RecyclerView.ViewHolder {

    public TextView nameText, dateText, sizeText;
    public SketchImageView thumbnail;
    /**
     * The badges and the check mark are held as plain Views, so callers can toggle their
     * visibility without knowing the widget type.
     */
    public View audioIndicator, videoIndicator, gifIndicator, checkMark, itemLayout;

    public Subgallery_listHolder(Context context, View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.file_name);
        dateText = (TextView) view.findViewById(R.id.file_date);
        sizeText = (TextView) view.findViewById(R.id.file_size);
        thumbnail = (SketchImageView) view.findViewById(R.id.file_thumbnail);
        audioIndicator = view.findViewById(R.id.audio_indicator);
        videoIndicator = view.findViewById(R.id.video_indicator);
        gifIndicator = view.findViewById(R.id.gif_indicator);
        checkMark = view.findViewById(R.id.check_mark);
        itemLayout = view.findViewById(R.id.item_layout);
    }
}
