/*
 * Shows the rows of the Intruder database table, newest first by ID, each with a photo, a
 * formatted time and a label. The constructor reads every row into three parallel lists and then
 * closes the cursor and the database, so getView works only from memory. Tapping a row or its
 * photo starts previewhacker with that row's path, unless the stored path is the text "null".
 */
package file.folder.vault.pro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import file.folder.vault.pro.R;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.previewhacker;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class hacking extends BaseAdapter {

    private final Context context;
    SQLiteDatabase database;
    /**
     * Row count taken from the cursor before reading; it matches the list sizes because every row
     * is appended.
     */
    int count;
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> timestamps = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();

    public hacking(Context context) {

        this.context = context;
        database = Constants.openDatabase();
        // Reads columns by position: column 1 as the photo path, column 2 as the time and column 4
        // as the label, so the table's column order must match.
        Cursor cursor = database.rawQuery("select * from Intruder ORDER BY ID DESC", null);
        count = cursor.getCount();
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            paths.add(path);
            Log.e("Original path", path);
            timestamps.add(cursor.getString(2));
            labels.add(cursor.getString(4));
        }
        cursor.close();
        database.close();
    }

    @Override
    public int getCount() {
        return count;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.fake_notification, parent, false);

            holder.thumbnail = (SketchImageView) convertView.findViewById(R.id.breakin_photo);
            holder.title = (TextView) convertView.findViewById(R.id.breakin_time);
            holder.subtitle = (TextView) convertView.findViewById(R.id.breakin_label);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String timestamp = timestamps.get(position);
        // The pattern prints day, short month name, year and a 24-hour time in the device's
        // default time zone; for example, a stored 0 prints 01/Jan/1970 00:00:00 when that zone is
        // UTC.
        DateFormat simple = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        simple.setTimeZone(TimeZone.getDefault());

        // The stored text is read as milliseconds since the epoch; a non-numeric value makes
        // Long.parseLong throw NumberFormatException, which nothing here catches.
        long timens = Long.parseLong(timestamp);
        Date result = new Date(timens);
        holder.title.setText("" + simple.format(result));

        Log.e("PATH:", "" + new File(paths.get(position)).getPath());
        // A row stored without a photo has the literal path "null"; it gets the launcher icon, and
        // its taps do nothing.
        if (new File(paths.get(position)).getPath().equals("null")) {
            holder.thumbnail.setImageResource(R.drawable.ic_launcher);
            Log.e("SET IMAGE :", "YES");
        } else {
            // Sketch loads the photo asynchronously and shows error_content if it cannot be
            // loaded.
            Sketch.with(context).display(new File(paths.get(position)).getPath(), holder.thumbnail)
                    .loadingImage(R.drawable.loading_img).errorImage(R.drawable.error_content).commit();
        }

        holder.subtitle.setText(context.getString(R.string.label) + ": " + labels.get(position));

        // Both the photo and the whole row open the preview, and both use the same "null" check.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!new File(paths.get(position)).getPath().equals("null")) {
                    openPreview(context, position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!new File(paths.get(position)).getPath().equals("null")) {
                    openPreview(context, position);
                }
            }
        });

        return convertView;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the preview start from any Context, not only an Activity; the
     * photo path goes in the "path" extra.
     */
    public void openPreview(Context context, int pos) {
        final Intent intent = new Intent(context, previewhacker.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", new File(paths.get(pos)).getPath());
        context.startActivity(intent);
    }

    public static class ViewHolder {
        TextView title;
        TextView subtitle;
        SketchImageView thumbnail;
    }
}
