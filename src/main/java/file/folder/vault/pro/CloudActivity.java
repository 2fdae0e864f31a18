/*
 * Backs up the vault from a one-button screen. backupnow starts an AsyncTask that shows a
 * non-cancelable dialog and builds a zip in the cache directory on a background thread. The task
 * then uploads the zip and deletes the local copy whatever the outcome. onPostExecute dismisses
 * the dialog and writes either the uploaded resource id or a failure message into statusText.
 * BrowserApp.processisgoing is true from onPreExecute until onPostExecute.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.drive.DriveId;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Cloud backup through Google Drive. The vault is zipped as the local backup is (every files-table
 * file by name, plus the database as entry "QzXcE", which Restore_Backup reads back) and uploaded
 * into the app's Drive folder, BrowserApp.folderid, created on first use. Drive reports the
 * finished upload to EventService.
 */
public class CloudActivity extends AppCompatActivity {
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and language are applied before super.onCreate and setContentView, so the
        // views are built with both.
        setTheme(R.style.AppTheme_NoActionBar);
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        toolbar.setTitle(getString(R.string.cloud_backup));
        statusText = (TextView) findViewById(R.id.statusText);
        findViewById(R.id.backupnow).setBackgroundColor(ThemeActivity.getThemeColor(this));
    }

    public void backupnow(View view) {
        // A new task is made on each click, because an AsyncTask instance can be executed only
        // once.
        new uploadbackup().execute();
    }

    /**
     * Copies one file into the current zip entry in 1 KB chunks; a 2500-byte file is written as
     * 1024, 1024 and 452 bytes. The input is closed even when a write fails, but closeEntry is
     * reached only on success.
     */
    private static void addEntry(ZipOutputStream zos, String name, File file) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            for (int len = in.read(buffer); len > 0; len = in.read(buffer)) {
                zos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }

    private class uploadbackup extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CloudActivity.this);
            progressDialog.setMessage(getString(R.string.cloud_uploading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The flag is raised on the UI thread before the background work starts.
            BrowserApp.processisgoing = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The name is the prefix, the current millisecond and the extension, placed in the
            // cache directory so it is removed below after the upload.
            File zip = new File(getCacheDir(), Constants.backupFilePrefix + System.currentTimeMillis() + Constants.backupFileExtension);
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(zip));
                SQLiteDatabase db = Constants.openDatabase();
                Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName(), null);
                try {
                    while (cursor.moveToNext()) {
                        // Column 4 of the files table is read as the file's path, and only the
                        // file name becomes the entry name. Two files with the same name in
                        // different folders would make putNextEntry throw a duplicate-entry
                        // ZipException, which is an IOException, so the task returns null.
                        File file = new File(cursor.getString(4));
                        // Rows whose file no longer exists are skipped rather than failing the
                        // whole backup.
                        if (file.exists()) {
                            addEntry(zos, file.getName(), file);
                        }
                    }
                } finally {
                    cursor.close();
                    // The cursor and connection are closed before the database file itself is
                    // zipped below.
                    db.close();
                }
                addEntry(zos, "QzXcE", new File(Constants.databasePath));
                // Closing writes the zip's central directory, so the file is complete before
                // upload. The close in finally then has no further effect.
                zos.close();
                // The folder is created only once per process, and its id stays in the static
                // field for later backups.
                if (BrowserApp.folderid == null) {
                    BrowserApp.folderid = DriveId.createFolder(getApplicationContext(), getString(R.string.app_name));
                }
                return BrowserApp.folderid.createFile(getApplicationContext(), zip.getName(), zip).getResourceId();
            } catch (IOException e) {
                // An IOException from zipping or uploading becomes null, which onPostExecute shows
                // as a failure.
                return null;
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException ignored) {
                    }
                }
                // The local zip is deleted on success and on failure alike.
                zip.delete();
            }
        }

        @Override
        protected void onPostExecute(String uploaded) {
            BrowserApp.processisgoing = false;
            progressDialog.dismiss();
            // On success the done message is followed by the resource id on a new line.
            statusText.setText(uploaded == null ? getString(R.string.cloud_failed) : getString(R.string.cloud_done) + "\n" + uploaded);
        }
    }
}
