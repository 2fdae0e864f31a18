/*
 * Lists the entries of one directory for the backup restore screen. It keeps subfolders and files
 * whose names end with the backup suffix, and skips the hidden folder and any entry whose length
 * is zero. The constructor fills four static parallel lists (names, paths, MIME types and sizes)
 * and an instance list of directory flags, all sharing the same index, and getView draws each row
 * from that index. Tapping a folder row asks Restore_Backup.activity to load that folder, and
 * tapping a backup file asks it to show the restore choice dialog. Because the lists are static,
 * each new adapter clears the data that any earlier instance reads.
 */
package file.folder.vault.pro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.MimeTypes;
import file.folder.vault.pro.R;
import file.folder.vault.pro.Restore_Backup;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class browsingview extends BaseAdapter {
    /**
     * Static, so every instance of this adapter shares it, and each constructor call clears it
     * before refilling.
     */
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> paths = new ArrayList<String>();
    public static ArrayList<String> mimeTypes = new ArrayList<String>();
    public static ArrayList<Long> sizes = new ArrayList<Long>();
    /**
     * Sum of File.length() over the listed entries, reset to 0 by each constructor; for a
     * directory, File.length() does not give the size of its contents.
     */
    public static long totalSize;
    /**
     * Per-instance, unlike the static lists; true marks a directory row, and getView chooses
     * between folder and file display from the value at the same index.
     */
    public ArrayList<Boolean> directoryFlags = new ArrayList<Boolean>();
    Context context;

    public browsingview(Context context, String path, ProgressDialog pd) {
        this.context = context;

        names.clear();
        paths.clear();
        mimeTypes.clear();
        totalSize = 0;
        sizes.clear();
        // Each kept entry appends one value to every list in the same step, so index i refers to
        // the same entry in all of them.
        for (File file : new File(path).listFiles()) {
            if (!file.getName().equals(Constants.hiddenFolderName) && file.exists() && file.length() != 0) {
                if (file.isDirectory()) {
                    directoryFlags.add(true);
                    names.add(file.getName());
                    paths.add(file.getPath());
                    sizes.add(file.length());
                    mimeTypes.add(getMimeType(file.getPath()));
                    totalSize += file.length();
                } else {
                    // Plain files are listed only when the name ends with the backup suffix; any
                    // other file gets no row.
                    if (file.getName().endsWith(Constants.backupSuffix)) {
                        directoryFlags.add(false);
                        names.add(file.getName());
                        paths.add(file.getPath());
                        sizes.add(file.length());
                        mimeTypes.add(getMimeType(file.getPath()));
                        totalSize += file.length();
                    }
                }
            }

        }
    }

    /**
     * Derives a MIME type from the path's extension. The path is URL-encoded as UTF-8, MimeTypes
     * extracts the extension, and MimeTypeMap maps its lower-case form, so a path ending in .PDF
     * gives pdf and then application/pdf. Returns null when no extension is found, when the map
     * has no entry, or when any exception is caught and ignored.
     */
    public static String getMimeType(String url) {
        String type = null;
        try {
            String encoded = MimeTypes.getExtensionFromUrl(URLEncoder.encode(url, "utf-8"));
            if (encoded != null) {
                String extension = encoded.toLowerCase();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
        } catch (Exception ex) {
        }
        Log.e("Type:", "" + type);
        return type;
    }

    @Override
    public int getCount() {
        return names.size(); // total number of elements in the list
    }


    @Override
    public Object getItem(int i) {
        // Rows are looked up by position in the static lists, so no item object or id is supplied.
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are inflated and cached in a ViewHolder only for a new row; a recycled view
        // reuses the holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listbrowbck, viewGroup, false);

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.thumbnail = (SketchImageView) view.findViewById(R.id.icon);
            holder.lockIcon = (ImageView) view.findViewById(R.id.lock_icon);
            // Stores the layout's own scale type so that each bind can restore it after an image
            // row has switched this view to CENTER_CROP.
            holder.defaultScaleType = holder.thumbnail.getScaleType();

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(names.get(position));
        // Reset on every bind, because this recycled view may last have shown an image with
        // CENTER_CROP.
        holder.thumbnail.setScaleType(holder.defaultScaleType);
        // File rows show their formatted size and a type icon; directory rows show a count of
        // their direct entries.
        if (!directoryFlags.get(position)) {
            holder.subtitle.setText(Constants.formatFileSize(sizes.get(position))  +"" );
            // Default icon, which stays for any MIME type that matches none of the branches below.
            holder.thumbnail.setImageResource(R.drawable.folder_bl);
            // The branches are tested in order and the first matching prefix wins; for example,
            // application/pdf fails every earlier prefix and then gets the pdf icon.
            if (mimeTypes.get(position) == null) {
                holder.thumbnail.setImageResource(R.drawable.unknown);
            } else if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.thumbnail.setImageResource(R.drawable.video);
            } else if (mimeTypes.get(position).startsWith(Constants.apkMimeType)) {
                holder.thumbnail.setImageResource(R.drawable.apk);
            } else if (mimeTypes.get(position).startsWith("text/") || mimeTypes.get(position).startsWith("text/html") ||
                    mimeTypes.get(position).startsWith("text/xml") || mimeTypes.get(position).startsWith("text/rtf") ||
                    mimeTypes.get(position).startsWith("text/comma-seperated-values")) {
                holder.thumbnail.setImageResource(R.drawable.text);
            } else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position).startsWith("application/ogg")) {
                holder.thumbnail.setImageResource(R.drawable.audio);
            } else if (mimeTypes.get(position).startsWith("application/zip") || mimeTypes.get(position).startsWith("zip")) {
                holder.thumbnail.setImageResource(R.drawable.zipped);
            } else if (mimeTypes.get(position).startsWith("application/msword")) {
                holder.thumbnail.setImageResource(R.drawable.word);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                holder.thumbnail.setImageResource(R.drawable.word);
            } else if (mimeTypes.get(position).startsWith("application/pdf")) {
                holder.thumbnail.setImageResource(R.drawable.pdf);
            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel")) {
                holder.thumbnail.setImageResource(R.drawable.excel);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                holder.thumbnail.setImageResource(R.drawable.excel);
            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
                holder.thumbnail.setImageResource(R.drawable.powerpoint);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                holder.thumbnail.setImageResource(R.drawable.powerpoint);
            } else if (mimeTypes.get(position).startsWith("ima")) {

                // Images are the only rows loaded asynchronously. Sketch reads them from the file
                // path and shows a loading placeholder until they are decoded.
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Sketch.with(context).display("" + paths.get(position), holder.thumbnail).loadingImage(R.drawable.loading_img).commit();
            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.folder_al);
            try {
                // Any exception while counting leaves the subtitle empty instead of showing a
                // count.
                int items = countFiles(new File(paths.get(position)));
                holder.subtitle.setText(items + " items");
            } catch (Exception ex) {
                holder.subtitle.setText("");
            }
        }

        // A new listener is set on every bind so that the captured position matches the entry this
        // recycled view currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is checked on disk when the tap happens, not through directoryFlags.
                if (new File(paths.get(position)).isDirectory()) {
                    Restore_Backup.activity.loadFolder(paths.get(position));
                } else {
                    // Only a path ending in the backup suffix opens the restore dialog; any other
                    // file shows a toast.
                    if (new File(paths.get(position)).getPath().endsWith(Constants.backupSuffix)) {
                        Restore_Backup.activity.showRestoreChoiceDialog(new File(paths.get(position)));
                    } else {
                        Toast.makeText(context, "Not a valid backup file", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Counts the direct children of a folder, without recursing: non-empty files and all
     * subdirectories. For example, a folder with two non-empty files, one empty file and one
     * subfolder gives 3.
     */
    private int countFiles(File file) {
        int size = 0;
        for (File file1 : file.listFiles()) {
            if (file1.isFile() && file1.length() != 0) {
                System.out.println(file1.getName() + " " + file1.length());
                size++;
            } else if (file1.isDirectory()) {
                size++;
            }
        }
        return size;
    }

    /**
     * Caches a row's child views so rebinding does not call findViewById again; this adapter looks
     * up lockIcon but never changes it.
     */
    public static class ViewHolder {
        TextView title;
        TextView subtitle;
        SketchImageView thumbnail;
        ImageView lockIcon;
        ImageView.ScaleType defaultScaleType;
    }
}
