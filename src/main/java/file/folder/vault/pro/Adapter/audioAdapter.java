package file.folder.vault.pro.Adapter;

import android.app.Activity;
import android.content.Intent;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Subaudio;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

/**
 * The album grid of videoAdapter for device folders holding audio files. Each folder is known by
 * its newest file; the folder path is shown under the name, and a tap opens Subaudio on it.
 */
public class audioAdapter extends videoAdapter {

    public audioAdapter(Activity activity, ArrayList<String> folderNames, ArrayList<String> onSd,
                        ArrayList<String> newestFilePaths) {
        super(activity, folderNames, newestFilePaths, new ArrayList<String>(), new ArrayList<String>(), onSd);
        for (String path : newestFilePaths) {
            subtitles.add(new File(path).getParent());
        }
    }

    @Override
    void showCover(SketchImageView cover, int position) {
        cover.setImageResource(R.drawable.audio);
    }

    @Override
    void open(int position) {
        activity.startActivity(new Intent(activity, Subaudio.class).putExtra("folder", subtitles.get(position)));
    }
}
