/*
 * Reuses subimageAdapter's grid and per-file selection for a Subaudio screen, reporting selection
 * changes to that screen's menu icon and lock button and showing a fixed icon instead of
 * thumbnails.
 */
package file.folder.vault.pro.Adapter;

import android.support.v7.app.ActionBar;
import android.view.Menu;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Subaudio;

import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

/**
 * The file grid of subimageAdapter for the audio files of one device folder, shown with the audio
 * icon.
 */
public class subaudioAdapter extends subimageAdapter {

    /**
     * Starts with no file chosen.
     */
    public subaudioAdapter(Subaudio activity, ArrayList<String> paths, ActionBar actionBar, Menu menu, String folderName) {
        super(activity, paths, actionBar, false, folderName);
    }

    public subaudioAdapter(Subaudio activity, ArrayList<String> paths, ActionBar actionBar, boolean selectAll, Menu menu, String folderName) {
        super(activity, paths, actionBar, selectAll, folderName);
    }

    @Override
    void onSelectionChanged(int count) {
        Subaudio activity = (Subaudio) context;
        // Passes 1 when nothing is chosen and 0 otherwise; the lock button is enabled or disabled
        // on the same test.
        activity.updateMenuIcon(count == 0 ? 1 : 0);
        if (count == 0) {
            activity.disableLockButton();
        } else {
            activity.enableLockButton();
        }
    }

    @Override
    void showThumbnail(SketchImageView thumbnail, String path) {
        thumbnail.setImageResource(R.drawable.audio);
    }
}
