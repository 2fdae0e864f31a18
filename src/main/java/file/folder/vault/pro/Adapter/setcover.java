/*
 * Lists one folder's files that are not in the recycle bin, read from the app's database, so the
 * user can pick that folder's cover. The pick and the automatic cover are kept in static fields,
 * which other screens can read after this grid is gone. The constructor resets all four static
 * fields, so a new grid never starts with another folder's choice. getView draws each file and
 * highlights the row whose path equals selectedPath.
 */
package file.folder.vault.pro.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

/**
 * Grid of one folder's files to pick its cover from. A tap stores the file in selectedPath and
 * selectedMimeType; coverPath and coverMimeType hold the folder's newest file, the automatic cover.
 */
public class setcover extends BaseAdapter {

    /**
     * An empty string means no file has been tapped yet in this grid.
     */
    public static String selectedPath = "";
    public static String selectedMimeType = "";
    public static String coverPath = "";
    /**
     * Stays null when the folder has no files outside the recycle bin, because the query loop then
     * never runs.
     */
    public static String coverMimeType = null;

    Context context;
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> mimeTypes = new ArrayList<>();

    public setcover(Context context, String folderName) {
        this.context = context;
        selectedPath = "";
        selectedMimeType = "";
        coverPath = "";
        coverMimeType = null;
        SQLiteDatabase database = Constants.openDatabase();
        // Multiplying movedate by 1 makes SQLite sort it as a number, not as text, so 9 comes
        // before 10 instead of after it.
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' order by (movedate)*1", new String[]{folderName});
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(4));
            mimeTypes.add(cursor.getString(6));
            // Overwritten on every row, so after the loop it holds the last row in movedate order.
            coverPath = cursor.getString(4);
            coverMimeType = cursor.getString(6);
        }
        cursor.close();
        database.close();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cover_item, parent, false);
        }
        SketchImageView image = (SketchImageView) convertView.findViewById(R.id.cover_image);
        File file = new File(paths.get(position));
        // A null mime type is treated as empty, which leads to the logo branch.
        String type = mimeTypes.get(position) == null ? "" : mimeTypes.get(position);
        if (type.startsWith("ima")) {
            // Tagged images are shown from their preview copy in the app's files folder.
            String name = file.getName();
            // Only names whose part before the last dot ends with encryptedSuffix are redirected;
            // a name with no dot keeps its own path.
            if (name.contains(".") && name.substring(0, name.lastIndexOf(".")).endsWith(Constants.encryptedSuffix)) {
                file = new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + name);
            }
            Sketch.with(context).display(file.getPath(), image).loadingImage(R.drawable.background_image).commit();
        } else {
            image.setImageResource(R.drawable.logo_new);
        }
        // Set on every bind, not only on a tap, so a recycled view does not keep another row's
        // highlight.
        convertView.setBackgroundColor(paths.get(position).equals(selectedPath) ? Color.LTGRAY : Color.TRANSPARENT);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPath = paths.get(position);
                selectedMimeType = mimeTypes.get(position) == null ? "" : mimeTypes.get(position);
                // Redraws the grid so the old highlight clears and the new one appears.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
