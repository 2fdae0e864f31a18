/*
 * Lists the entries of one directory on the Folder_lock screen so the user can pick a folder.
 * Every non-empty file and folder is listed, except the hidden folder and names ending in
 * GL_BACKUP. The constructor fills static parallel lists of names, paths, MIME types and sizes,
 * plus an instance list of directory flags at the same index, and getView draws each row from
 * them. Lock badge visibility is read at bind time from the static Folder_lock fields initialPath,
 * lastLoadedPath and launchType. Tapping a folder row passes its path to
 * Folder_lock.instance.loadFolder.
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

import file.folder.vault.pro.Folder_lock;
import file.folder.vault.pro.MimeTypes;
import file.folder.vault.pro.R;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class folderview extends BaseAdapter {
    /**
     * Static and shared by all instances; each constructor clears it, so a new adapter replaces
     * what an older one displays.
     */
    public static ArrayList<String> names = new ArrayList<String>();
    public static ArrayList<String> paths = new ArrayList<String>();
    public static ArrayList<String> mimeTypes = new ArrayList<String>();
    public static ArrayList<Long> sizes = new ArrayList<Long>();
    /**
     * Total of File.length() over the kept entries, reset to 0 by each constructor; a directory
     * adds the length the file system reports for it, not the size of its contents.
     */
    public static long totalSize;
    /**
     * Per-instance flag list kept in step with the static lists; true means the row at that index
     * is a directory.
     */
    public ArrayList<Boolean> directoryFlags = new ArrayList<Boolean>();
    Context context;

    public folderview(Context context, String path, ProgressDialog pd) {
        this.context = context;

        names.clear();
        paths.clear();
        mimeTypes.clear();
        totalSize = 0;
        sizes.clear();

        // Files and folders are treated alike here, and only the flag differs, so each kept entry
        // adds exactly one value to every list.
        for (File file : new File(path).listFiles()) {
            // Skips the hidden folder, any name ending in GL_BACKUP, and any entry whose length is
            // zero.
            if (!file.getName().equals(Constants.hiddenFolderName) && !file.getName().endsWith("GL_BACKUP") && file.exists() && file.length() != 0) {
                if (file.isDirectory()) {
                    directoryFlags.add(true);
                } else {
                    directoryFlags.add(false);
                }

                names.add(file.getName());
                paths.add(file.getPath());
                sizes.add(file.length());
                mimeTypes.add(getMimeType(file.getPath()));
                totalSize += file.length();
            }
        }
    }

    /**
     * Looks up a MIME type from the lower-cased extension, which MimeTypes extracts from the UTF-8
     * URL-encoded path; for example, a.JPG gives image/jpeg. Any exception is swallowed, and the
     * method then returns null, as it also does for an unknown extension.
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
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated from listfolder; a recycled row gets back its ViewHolder from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listfolder, viewGroup, false);

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.thumbnail = (SketchImageView) view.findViewById(R.id.icon);
            holder.lockIcon = (ImageView) view.findViewById(R.id.lock_icon);
            // The layout's scale type is saved so each bind can undo the CENTER_CROP that image
            // rows apply.
            holder.defaultScaleType = holder.thumbnail.getScaleType();

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(names.get(position));
        // Restored first, because a recycled view may still carry CENTER_CROP from an earlier
        // image row.
        holder.thumbnail.setScaleType(holder.defaultScaleType);
        if (!directoryFlags.get(position)) {
            holder.subtitle.setText(Constants.formatFileSize(sizes.get(position))  +"");
            // Fallback icon for a file whose MIME type matches none of the prefixes below.
            holder.thumbnail.setImageResource(R.drawable.folder_bl);
            // Prefixes are checked in order and the first one that matches picks the icon; a null
            // type stops at the unknown icon.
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

                // Image files get CENTER_CROP and are decoded asynchronously by Sketch from their
                // path, with a loading placeholder shown meanwhile.
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Sketch.with(context).display("" + paths.get(position), holder.thumbnail).loadingImage(R.drawable.loading_img).commit();
            }


            // On the starting directory (initialPath equal to lastLoadedPath), file rows show no
            // lock badge; in any other folder, every file row shows it.
            if (Folder_lock.initialPath.equals(Folder_lock.lastLoadedPath)) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }

        } else {
            // Folder rows also hide the badge on the starting directory; elsewhere they show it
            // unless launchType is "single".
            if (Folder_lock.initialPath.equals(Folder_lock.lastLoadedPath)) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                if (Folder_lock.launchType.equals("single")) {
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }

            }
            holder.thumbnail.setImageResource(R.drawable.folder_al);
            try {
                // Counts only the folder's direct children; if listing throws, the subtitle is set
                // to empty text.
                int items = countFiles(new File(paths.get(position)));
                holder.subtitle.setText(items + " items");
            } catch (Exception ex) {
                holder.subtitle.setText("");
            }
        }

        // Replaced on every bind so that the captured position follows the entry this recycled
        // view now displays.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new File(paths.get(position)).isDirectory()) {
                    Folder_lock.instance.loadFolder(paths.get(position));
                } else {
                    // Only folders can be opened here; tapping a file just shows a toast.
                    Toast.makeText(context, "Please select folder!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Counts the direct children that are non-empty files or directories. For example, three files
     * of which one is empty, plus two subfolders, gives 4.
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

    public static class ViewHolder {
        TextView title;
        TextView subtitle;
        SketchImageView thumbnail;
        ImageView lockIcon;
        ImageView.ScaleType defaultScaleType;
    }
}
