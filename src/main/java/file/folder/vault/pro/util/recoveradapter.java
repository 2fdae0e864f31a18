/*
 * Binds one grid cell per recovered path. onBindViewHolder reads the path and the MIME type at the
 * same index and sets the file name as the title. It then either loads an image through Sketch or
 * sets a fixed icon chosen by MIME type. The item count comes from paths alone, so mimeTypes must
 * be at least as long or binding throws. Both lists are held by reference, so a caller that
 * changes them must notify the adapter.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

/**
 * Grid of the files recover found without a database row. paths and mimeTypes are index-aligned.
 * Images show their preview copy from the files directory when the scan saved one (encrypted
 * images), else the file itself; other files show an icon picked by MIME prefix.
 */
public class recoveradapter extends RecyclerView.Adapter<recoveradapter.Holder> {
    private final Context context;
    private final ArrayList<String> paths;
    private final ArrayList<String> mimeTypes;

    public recoveradapter(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        this.context = context;
        this.paths = paths;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File file = new File(paths.get(position));
        String mime = mimeTypes.get(position);
        holder.title.setText(file.getName());
        // The branches are tried in order and the first match wins. For example,
        // application/vnd.ms-excel fails every earlier test and gets the excel icon, while a
        // wordprocessingml type stops at the word branch.
        if (mime.startsWith("ima")) {
            // The preview is looked up by bare file name under the files directory, not by the
            // file's full path.
            File preview = new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + file.getName());
            // Falls back to the file itself when no preview exists; loading_img shows until Sketch
            // delivers the image.
            Sketch.with(context).display(preview.exists() ? preview.getPath() : file.getPath(), holder.image)
                    .loadingImage(R.drawable.loading_img).commit();
        } else if (mime.startsWith("vid")) {
            holder.image.setImageResource(R.drawable.video);
        } else if (mime.startsWith("audio") || mime.startsWith("application/ogg")) {
            // application/ogg has no audio/ prefix, so it is matched separately to get the audio
            // icon.
            holder.image.setImageResource(R.drawable.audio);
        } else if (mime.startsWith("text/")) {
            holder.image.setImageResource(R.drawable.text);
        } else if (mime.startsWith(Constants.apkMimeType)) {
            holder.image.setImageResource(R.drawable.apk);
        } else if (mime.startsWith("application/pdf")) {
            holder.image.setImageResource(R.drawable.pdf);
        } else if (mime.contains("word")) {
            holder.image.setImageResource(R.drawable.word);
        } else if (mime.contains("excel") || mime.contains("sheet")) {
            holder.image.setImageResource(R.drawable.excel);
        } else if (mime.contains("powerpoint") || mime.contains("presentation")) {
            holder.image.setImageResource(R.drawable.powerpoint);
        } else {
            holder.image.setImageResource(R.drawable.unknown);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        SketchImageView image;
        TextView title;

        Holder(View view) {
            super(view);
            image = (SketchImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
