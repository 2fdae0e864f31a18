/*
 * Holds the view references for one recycle-bin grid cell. The constructor looks up the image,
 * thumbnail, card, check frame and type-icon views once, so binding code can set them directly. It
 * then tints the card background from the stored theme mode.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import file.folder.vault.pro.R;

import me.panpf.sketch.SketchImageView;

public class RecycleBin_Holder extends  RecyclerView.ViewHolder {

    public View rootView;
    public SketchImageView image;
    public ImageView thumbnail;
    public CardView cardView;
    FrameLayout frame;
    public ImageView icon;
    RelativeLayout backgroundLayout;

    public RecycleBin_Holder(Context context, View view)
    {
        super(view);
        this.rootView=view;
        image=(SketchImageView) view.findViewById(R.id.image);
        thumbnail=(ImageView)view.findViewById(R.id.list_item_icon);
        cardView=(CardView)view.findViewById(R.id.card_frame);
        frame=(FrameLayout)view.findViewById(R.id.check_frame);
        icon=(ImageView)view.findViewById(R.id.mime_img);
        backgroundLayout=(RelativeLayout)view.findViewById(R.id.card_background);

        SharedPreferences sharedPreferences=context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // Mode 2 and mode 1 each pick their own drawable. Mode 0, which is the default when the
        // key is missing, and any other value leave the layout's own background in place.
        int i=sharedPreferences.getInt("mode",0);
        if(i==2)
        {
            backgroundLayout.setBackgroundResource(R.drawable.drawable_edittext_toggle);
        }
        else if(i==1) {
            backgroundLayout.setBackgroundResource(R.drawable.drawable_edittext_coolgrey);
        }


    }
}
