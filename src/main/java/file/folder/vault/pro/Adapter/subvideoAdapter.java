/*
 * Reuses subimageAdapter's grid, selection and thumbnails for a subvideo screen, reporting
 * selection changes through that screen's lock icon and lock button.
 */
package file.folder.vault.pro.Adapter;

import android.support.v7.app.ActionBar;
import android.view.Menu;

import file.folder.vault.pro.subvideo;

import java.util.ArrayList;

/**
 * The file grid of subimageAdapter for the videos of one device album.
 */
public class subvideoAdapter extends subimageAdapter {

    /**
     * Starts with no file chosen.
     */
    public subvideoAdapter(subvideo activity, ArrayList<String> paths, ActionBar actionBar, Menu menu, String folderName) {
        super(activity, paths, actionBar, false, folderName);
    }

    public subvideoAdapter(subvideo activity, ArrayList<String> paths, ActionBar actionBar, boolean selectAll, Menu menu, String folderName) {
        super(activity, paths, actionBar, selectAll, folderName);
    }

    @Override
    void onSelectionChanged(int count) {
        subvideo activity = (subvideo) context;
        // Passes 1 when nothing is chosen and 0 otherwise, the same test that decides the lock
        // button below.
        activity.updateLockIcon(count == 0 ? 1 : 0);
        if (count == 0) {
            activity.disableLockButton();
        } else {
            activity.enableLockButton();
        }
    }
}
