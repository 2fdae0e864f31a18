package file.folder.vault.pro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import file.folder.vault.pro.R;
import file.folder.vault.pro.subvideo;

import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

/**
 * Grid of device video albums, laid out as imageAdapter: a sample cover, the name, the count and
 * the card icon for albums on the SD card. A tap opens subvideo with the album's bucket id.
 * audioAdapter shows audio folders the same way.
 */
public class videoAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String> names;
    ArrayList<String> samplePaths;
    ArrayList<String> ids;
    ArrayList<String> subtitles;
    ArrayList<String> onSd;

    /**
     * All lists are read by the same position; onSd holds "yes" or "no".
     */
    public videoAdapter(Activity activity, ArrayList<String> names, ArrayList<String> samplePaths,
                        ArrayList<String> ids, ArrayList<String> counts, ArrayList<String> onSd) {
        this.activity = activity;
        this.names = names;
        this.samplePaths = samplePaths;
        this.ids = ids;
        this.subtitles = counts;
        this.onSd = onSd;
    }

    void showCover(SketchImageView cover, int position) {
        cover.displayImage(samplePaths.get(position));
    }

    void open(int position) {
        activity.startActivity(new Intent(activity, subvideo.class)
                .putExtra("root", ids.get(position)).putExtra("folder", names.get(position)));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.root_layout_folder, parent, false);
        }
        showCover((SketchImageView) view.findViewById(R.id.folder_cover), position);
        ((TextView) view.findViewById(R.id.folder_title)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.folder_subtitle)).setText(subtitles.get(position));
        ((ImageView) view.findViewById(R.id.lock_badge)).setVisibility(onSd.get(position).equals("yes") ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(position);
            }
        });
        return view;
    }
}
