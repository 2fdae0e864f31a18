/*
 * Builds its list once in onCreate: it clears the container, walks the mount paths from PathUtil
 * and adds a row for each readable, non-empty volume. Each row shows the volume's used and total
 * size and a usage bar. The row's click listener captures that volume's path and title for the
 * Restore_Backup intent. The static instance field exposes the live activity to other screens.
 */
package file.folder.vault.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;

import java.io.File;

/**
 * The storage chooser of the file browser: one row per mounted volume with entries, as in
 * Choose_directory_4. A row opens Restore_Backup on that volume with the "type" extra passed on;
 * Restore_Backup finishes this screen when it is done.
 */
public class Browsing extends AppCompatActivity {
    public static Browsing instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code comes from prefs MODE/"La", with "en" as the default, and is applied
        // before the layout is inflated.
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_choose_directory);
        // This keeps a static handle to the current screen so another activity can reach it and
        // finish it.
        instance = this;
        findViewById(R.id.rootlayout).setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        findViewById(R.id.hld).setVisibility(View.GONE);
        LinearLayout volumeList = (LinearLayout) findViewById(R.id.volumelist);
        volumeList.setVisibility(View.VISIBLE);
        // Clearing the container first makes the child count below start at zero, because titles
        // and icons depend on it.
        volumeList.removeAllViews();
        String[] mounts = PathUtil.getStorageVolumePaths(getApplicationContext());
        for (int k = 0; k < mounts.length; k++) {
            final File mount = new File(mounts[k]);
            String[] entries = mount.list();
            // list() returns null for a path that is not a readable directory. Those volumes and
            // empty ones get no row.
            if (entries == null || entries.length == 0) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.storage_volume_list, volumeList, false);
            volumeList.addView(row);
            // The first row added is titled internal and later rows external. Because skipped
            // volumes add no row, mounts [empty A, B, C] give B the internal title and C the
            // external title.
            final String title = getString(volumeList.getChildCount() == 1 ? R.string.inter : R.string.exter);
            ((TextView) row.findViewById(R.id.title)).setText(title);
            // Only rows after the first get the SD card icon.
            if (volumeList.getChildCount() > 1) {
                ((ImageView) row.findViewById(R.id.image)).setImageResource(R.drawable.ic_sdcard);
            }
            // Used space is total minus usable. For example, 64 GB total with 16 GB usable gives
            // 48 GB used and a bar at 48*100/64 = 75; a zero total shows 0 so nothing divides by
            // zero.
            long used = mount.getTotalSpace() - mount.getUsableSpace();
            ((TextView) row.findViewById(R.id.sd1)).setText(Constants.formatFileSize(used) + "/" + Constants.formatFileSize(mount.getTotalSpace()));
            ((ProgressBar) row.findViewById(R.id.progress)).setProgress(mount.getTotalSpace() == 0 ? 0 : (int) (used * 100 / mount.getTotalSpace()));
            row.findViewById(R.id.one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "type" extra is read from this activity's intent when the row is tapped
                    // and passed on unchanged, together with the volume path and title.
                    startActivity(new Intent(getApplicationContext(), Restore_Backup.class)
                            .putExtra("path", mount.getPath()).putExtra("Storage", title).putExtra("type", getIntent().getStringExtra("type")));
                }
            });
        }
    }

    /**
     * It takes a View so it matches the click-handler signature, and it behaves like the system
     * back button.
     */
    public void back(View view) {
        onBackPressed();
    }
}
