/*
 * Holds the views of one row in the recycle-bin list: the title, path, date and type texts, the
 * thumbnail, the card and the check, menu and play frames. RecycleBin_listadapter creates it and
 * writes into these fields while binding. The constructor also tints the card from the stored
 * theme mode.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import file.folder.vault.pro.R;

import me.panpf.sketch.SketchImageView;

public class RecycleBin_listHolder extends  RecyclerView.ViewHolder {

    public View rootView;
    public TextView titleText, pathText, dateText, typeText;
    public SketchImageView thumbnail;
    public CardView cardView;
    FrameLayout checkFrame, menuFrame, playFrame;
    CardView cardBackground;

    public RecycleBin_listHolder(Context context, View view)
    {
        super(view);
        this.rootView=view;
        // The view with id file_size is kept as titleText, and the adapter puts the formatted
        // on-disk size there.
        titleText= (TextView) view.findViewById(R.id.file_size);
        pathText= (TextView) view.findViewById(R.id.file_path);
        dateText= (TextView) view.findViewById(R.id.file_date);
        typeText= (TextView) view.findViewById(R.id.file_type);
        thumbnail=(SketchImageView) view.findViewById(R.id.image);
        cardView=(CardView)view.findViewById(R.id.card_frame);
        checkFrame =(FrameLayout)view.findViewById(R.id.check_frame);
        menuFrame=(FrameLayout)view.findViewById(R.id.menu_frame);
        playFrame=(FrameLayout)view.findViewById(R.id.play_frame);
        // cardBackground and cardView both refer to the same card_frame view, so the theme
        // background set below lands on the clickable card.
        cardBackground=(CardView) view.findViewById(R.id.card_frame);

        SharedPreferences sharedPreferences=context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        int i=sharedPreferences.getInt("mode",0);
        if(i==2)
        {
            cardBackground.setBackgroundResource(R.drawable.drawable_edittext_toggle);
        }
        else if(i==1) {
            cardBackground.setBackgroundResource(R.drawable.drawable_edittext_coolgrey);
        }

    }
}
