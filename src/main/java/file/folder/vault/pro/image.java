/*
 * Builds album tiles in onCreate. One MediaStore query returns one row per bucket, newest first by
 * date modified. For each bucket whose sample file still exists, a second query counts its images.
 * Five parallel lists (id, name, sample path, count, on-SD flag) stay index-aligned and are handed
 * to imageAdapter.
 */
package file.folder.vault.pro;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import file.folder.vault.pro.Adapter.imageAdapter;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device image albums (MediaStore buckets) in a grid; a tile opens Subimage on its
 * album. The counterpart of video and Audios, in video's layout.
 */
public class image extends AppCompatActivity {
    public static image instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        // Static reference to the most recently created instance of this activity.
        instance = this;
        setTheme(R.style.AppTheme);
        setContentView(R.layout.gridview_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.image_album));

        ArrayList<String> names = new ArrayList<>(), samplePaths = new ArrayList<>(), ids = new ArrayList<>(),
                counts = new ArrayList<>(), onSd = new ArrayList<>();
        String[] sdCardPaths = PathUtil.getStorageDirectories(getApplicationContext());
        // The first secondary volume from PathUtil, or null when there is none; only that volume
        // is checked for the on-SD flag.
        String sdCardPath = sdCardPaths.length == 0 ? null : sdCardPaths[0];
        // One row per bucket, as in video: the selection closes the WHERE clause early.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                "1) GROUP BY 1,(2", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(2);
            // Skips rows with a null bucket id or a missing sample file; this branch is the only
            // place all five lists grow, so they stay the same length.
            if (cursor.getString(0) != null && new File(path).exists()) {
                ids.add(cursor.getString(0));
                names.add(cursor.getString(1));
                samplePaths.add(path);
                // Example: with card "/storage/1234-ABCD", sample "/storage/1234-ABCD/DCIM/a.jpg"
                // gives "yes"; a null or empty card path always gives "no".
                onSd.add(sdCardPath != null && !sdCardPath.isEmpty() && path.startsWith(sdCardPath) ? "yes" : "no");
                // Counts every image with this bucket id; the count is stored as a string.
                Cursor bucket = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{cursor.getString(0)}, null);
                counts.add(bucket.getCount() + "");
                bucket.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The empty view is shown when no bucket passed the checks.
        findViewById(R.id.emptyView).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        ((GridView) findViewById(R.id.myGrid)).setAdapter(new imageAdapter(this, names, samplePaths, ids, counts, onSd));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
