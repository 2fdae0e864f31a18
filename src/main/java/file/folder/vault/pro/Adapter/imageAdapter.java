/*
 * Draws folder cards, each with a cover image, title, subtitle and optional lock badge, from
 * parallel lists passed in by the caller. Tapping a cover opens Subimage with that row's root and
 * title, and a one-second guard drops repeated taps. Pressing a cover plays the animset animation
 * on the whole card. The card background follows the "mode" value stored in the MODE shared
 * preferences.
 */
package file.folder.vault.pro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Subimage;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class imageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Set only by the array constructor; getCount and getView never read it and use the lists
     * instead.
     */
    String[] items;

    ArrayList<String> names;
    ArrayList<String> subtitles;
    ArrayList<String> imagePaths;
    ArrayList<String> roots;
    ArrayList<String> flags;
    /**
     * Elapsed-realtime of the last accepted cover tap; every row of this adapter shares it, and it
     * starts at 0.
     */
    long lastClickTime;

    public imageAdapter(Context context, String[] values) {
        this.context = context;
        this.items = values;
    }

    /**
     * The lists are kept by reference and read in parallel by position; names sets the row count,
     * so each of the other lists must be at least as long.
     */
    public imageAdapter(Context context, ArrayList<String> names, ArrayList<String> imagePaths,
                        ArrayList<String> roots, ArrayList<String> subtitles, ArrayList<String> flags) {
        this.context = context;
        this.names = names;
        this.imagePaths = imagePaths;
        this.roots = roots;
        this.subtitles = subtitles;
        this.flags = flags;
    }

    @Override
    public int getCount() {
        return names.size(); // total number of elements in the list
    }


    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.root_layout_folder, parent, false);

            holder.thumbnail = (SketchImageView) convertView.findViewById(R.id.folder_cover);
            holder.title = (TextView) convertView.findViewById(R.id.folder_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.folder_subtitle);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock_badge);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(names.get(position));
        holder.subtitle.setText(subtitles.get(position));
        // Only the exact string "yes" shows the lock badge; any other value hides it.
        if (flags.get(position).equals("yes")) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        SharedPreferences pref = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();


        // Mode 1 selects the white card and mode 2 the blue card; any other value, including the
        // default 0, leaves the current background unchanged.
        if (pref.getInt("mode", 0) == 1) {
            convertView.setBackgroundResource(R.drawable.whitecard);
        } else if (pref.getInt("mode", 0) == 2) {
            convertView.setBackgroundResource(R.drawable.bluecard);
        }


        // Sketch loads the cover asynchronously and shows the blur drawable if the image cannot be
        // loaded.
        Sketch.with(context).display(new File(imagePaths.get(position)).getPath(), holder.thumbnail)
                .loadingImage(R.drawable.loading_img).errorImage(R.drawable.blur).commit();
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //prevent double click
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    // A tap less than 1000 ms after the last accepted one is dropped. For example,
                    // if the last accepted tap was at 5000 ms, a tap at 5600 ms returns here and a
                    // tap at 6100 ms opens Subimage.
                    return;
                }

                Intent i = new Intent(context, Subimage.class);
                i.putExtra("root", roots.get(position).toString());
                // The folder name comes from the title view, which holds names at this position
                // when the tap happens.
                i.putExtra("folder", holder.title.getText().toString());
                context.startActivity(i);
                // The time is recorded only for a tap that goes through, so a dropped tap does not
                // extend the one-second window.
                lastClickTime = SystemClock.elapsedRealtime();

            }
        });
        // create a reference to parent view for animation
        final View row = convertView;

        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //load the press animation
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.animset);
                    // and start it
                    row.startAnimation(anim);
                }


                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap after the animation starts.
                return false;
            }
        });


        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        TextView subtitle;
        SketchImageView thumbnail;
        ImageView lockIcon;
    }
}
