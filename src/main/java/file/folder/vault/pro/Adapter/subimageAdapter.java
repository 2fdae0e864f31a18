/*
 * Shows a device folder's files as a grid, with a check mark on each chosen file and the count
 * kept in the action bar subtitle as chosen/total. The selected array is created once in the
 * constructor with one slot per path. The constructor and each tap hand that same array to
 * BrowserApp, so the stored choice matches what the grid shows. Subclasses override
 * onSelectionChanged and showThumbnail, and getView calls both.
 */
package file.folder.vault.pro.Adapter;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.R;
import file.folder.vault.pro.Subimage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.panpf.sketch.SketchImageView;

/**
 * Grid of the files of one device folder. A tap toggles a file; the choice is kept as a
 * boolean[] of paths.size() through BrowserApp.storeboolean, where the lock task reads it.
 * subvideoAdapter and subaudioAdapter share this grid and differ in the screen they report to.
 */
public class subimageAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> paths;
    ActionBar actionBar;
    /**
     * Indexed like paths, with its length fixed in the constructor, so paths must not change size
     * while this adapter is in use.
     */
    boolean[] selected;

    public subimageAdapter(Subimage activity, ArrayList<String> paths, ActionBar actionBar, Menu menu, String folderName) {
        this(activity, paths, actionBar, false, folderName);
    }

    /**
     * selectAll true starts with every file chosen, false with none.
     */
    public subimageAdapter(Subimage activity, ArrayList<String> paths, ActionBar actionBar, boolean selectAll, Menu menu, String folderName) {
        this(activity, paths, actionBar, selectAll, folderName);
    }

    /**
     * All public constructors end here; it takes a plain Context so each subclass can pass its own
     * screen, which onSelectionChanged casts back.
     */
    subimageAdapter(Context context, ArrayList<String> paths, ActionBar actionBar, boolean selectAll, String folderName) {
        this.context = context;
        this.paths = paths;
        this.actionBar = actionBar;
        selected = new boolean[paths.size()];
        Arrays.fill(selected, selectAll);
        ((BrowserApp) context.getApplicationContext()).storeboolean(selected);
        actionBar.setTitle(folderName);
        // For example, 12 files shows 12/12 when selectAll is true and 0/12 when it is false.
        actionBar.setSubtitle((selectAll ? paths.size() : 0) + "/" + paths.size());
    }

    /**
     * Tells the screen how many files are chosen: none leaves select mode and disables locking.
     */
    void onSelectionChanged(int count) {
        Subimage activity = (Subimage) context;
        activity.updateSelectIcon(count == 0 ? 1 : 0);
        if (count == 0) {
            activity.disableLockButton();
        } else {
            activity.enableLockButton();
        }
    }

    /**
     * By default the file itself is shown as the picture; subaudioAdapter shows a fixed icon
     * instead.
     */
    void showThumbnail(SketchImageView thumbnail, String path) {
        thumbnail.displayImage(path);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_grid_item, parent, false);
        }
        final ImageView mark = (ImageView) view.findViewById(R.id.selected_mark);
        showThumbnail((SketchImageView) view.findViewById(R.id.thumb), paths.get(position));
        ((TextView) view.findViewById(R.id.name)).setText(new File(paths.get(position)).getName());
        // Set on every bind so a recycled view does not keep another file's mark.
        mark.setVisibility(selected[position] ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected[position] = !selected[position];
                // Only this cell's mark is changed directly; the rest of the grid is not redrawn.
                mark.setVisibility(selected[position] ? View.VISIBLE : View.GONE);
                // Recounts every slot on each tap instead of keeping a running total; for example,
                // three chosen files with one of them tapped off gives 2.
                int count = 0;
                for (boolean b : selected) {
                    if (b) {
                        count++;
                    }
                }
                ((BrowserApp) context.getApplicationContext()).storeboolean(selected);
                actionBar.setSubtitle(count + "/" + selected.length);
                onSelectionChanged(count);
            }
        });
        return view;
    }
}
