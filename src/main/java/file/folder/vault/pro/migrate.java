/*
 * Imports files left by an older GalleryLocker install in the hidden .GalleryLocker-DoNot-Delete
 * folder into this app. At creation the activity reads the drawable enc into resourceBytes.
 * migratenow asks for confirmation and then runs the restoringbackup AsyncTask, which opens the
 * old .splash database and the app database, checks free space, and copies each listed data file
 * that has a matching row into Constants.appRootPath. For each copied file it adds the file row
 * and the folder row to the app database, and on API 23+ it saves an image thumbnail with the
 * resourceBytes header stripped. A status field set in the background decides in onPostExecute
 * whether the old folder is deleted and which toast is shown.
 */
package file.folder.vault.pro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class migrate extends AppCompatActivity {
    /**
     * Kept as a field only while onCreate reads the resource, and closed there.
     */
    InputStream resourceStream;
    /**
     * Raw bytes of the enc drawable, used as the header that is checked for and stripped from
     * image data before a thumbnail is saved; it stays null if reading the resource failed.
     */
    byte[] resourceBytes;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the app language must be set before super.onCreate and setContentView, or
        // the inflated views would not pick them up; the language comes from the "La" key of the
        // "MODE" preferences and defaults to "en".
        setTheme(R.style.AppTheme_NoActionBar);
        SharedPreferences sharedPreferences1 = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String lang = sharedPreferences1.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), lang);
        applyStatusBarColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle(getString(R.string.importoldgallerylocker));


        try {
            // The resource URI addresses the drawable enc of this package, so its bytes are read
            // as they are stored in the APK; the buffer is sized with available(), and any
            // exception is only printed.
            Uri mImg = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
            resourceStream = this.getContentResolver().openInputStream(mImg);

            resourceBytes = new byte[resourceStream.available()];
            resourceStream.read(resourceBytes, 0, resourceBytes.length);
            resourceStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.textviewheader).setBackgroundColor(ThemeActivity.getThemeColor(this));
    }

    @TargetApi(21)
    public void applyStatusBarColor() {
        // Three cases: where the window status bar color can be set it is set directly; where only
        // tinting is possible, SystemBarTintManager draws a tinted view; otherwise nothing
        // changes.
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.canSetStatusBarColor()) {
            getWindow().setStatusBarColor(color);

        } else if (Utils.canTintStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Nothing is migrated until the positive button is pressed; cancel just dismisses the dialog.
     */
    public void migratenow(View view) {
        AlertDialog dialog = new AlertDialog.Builder(migrate.this).create();
        dialog.setTitle("Alert");
        dialog.setMessage("Are you sure you want to import all the old GalleryLocker files into the app?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.continuestring), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRestoringBackup();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        dialog.show();
        // Called after show(), so the back key and outside taps cannot close the dialog and the
        // user must pick one of the two buttons.
        dialog.setCancelable(false);
    }

    public void startRestoringBackup() {
        new restoringbackup().execute();
    }

    /**
     * Does all database and file work off the main thread; the fields below are written in
     * doInBackground and read in onPostExecute, which AsyncTask runs after the background work
     * finishes.
     */
    private class restoringbackup extends AsyncTask<Void, Void, Void> {


        /**
         * Set only in doInBackground; true when usable external space minus the bytes needed stays
         * above zero.
         */
        boolean hasEnoughSpace = false;
        long sizeRequired = 0;
        int cnt = 0;
        int stauts = 0;//0-migration ran, 1-nothing to migrate, 2-some files were not migrated
        ProgressDialog pd;
        /**
         * Path of the old app's SQLite database, which lives inside the folder being migrated.
         */
        String dbPath = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/.splash").getPath();


        SQLiteDatabase db;
        SQLiteDatabase mDb;

        /**
         * Evaluated when the task object is built on the main thread, before doInBackground, so
         * the folder scan runs on the UI thread.
         */
        long lengthOfOldGL = Constants.getSize(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/"));

        public restoringbackup() {

            Log.e("Length of Old GL", lengthOfOldGL + "");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            (new BrowserApp()).processisgoing = true;

            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pd = new ProgressDialog(migrate.this);
            pd.setTitle(getString(R.string.pleasewait));
            pd.setMessage("\n" + getString(R.string.restoringbackup));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        @SuppressLint("LongLogTag")
        protected Void doInBackground(Void... aVoid) {
            Log.e("File Path:", dbPath + "");
            // The exists check keeps openOrCreateDatabase from creating an empty database when no
            // old install is present; db then stays null and status becomes 1.
            if (new File(dbPath).exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(new File(dbPath).getPath(), null);

            }

            mDb = Constants.openDatabase();
            if (db != null && mDb != null) {
                long sizeofindex1 = 0;
                long sizeofindex2 = 0;
                // about 20 KB of space is reserved per image
                Cursor cursor = db.rawQuery("select * from " + "filesinfo" + " where " + "mimetype" + " like 'ima%'", null);
                // Each image row in either old table reserves 20000 bytes, so 50 images give 50 *
                // 20000 = 1,000,000 bytes.
                sizeofindex1 = cursor.getCount() * 20000;
                cursor.close();
                cursor = db.rawQuery("select * from " + "filesinfo1" + " where " + "mimetype" + " like 'ima%'", null);
                sizeofindex2 = cursor.getCount() * 20000;
                cursor.close();
                long totalthumbsize = sizeofindex1 + sizeofindex2;


                // On API 23+ the thumbnail reserve is counted as well as the old folder size,
                // because only that branch makes thumbnails below; e.g. 1,000,000 reserved plus a
                // 30,000,000-byte folder needs more than 31,000,000 usable bytes.
                if (Build.VERSION.SDK_INT >= 23) {
                    long sizefterMove = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace() - (totalthumbsize + lengthOfOldGL);
                    if (sizefterMove > 0) {
                        hasEnoughSpace = true;
                    } else {
                        hasEnoughSpace = false;
                    }
                    sizeRequired = lengthOfOldGL;

                } else {
                    long sizefterMove = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace() - (lengthOfOldGL);

                    if (sizefterMove > 0) {
                        hasEnoughSpace = true;
                    } else {
                        hasEnoughSpace = false;
                    }
                    sizeRequired = lengthOfOldGL;

                }


                // The app database file at Constants.dbPath must also exist; if it is missing or
                // space is short, the else branch closes both databases and reports status 1, so
                // no files are copied.
                if (new File(Constants.dbPath).exists() && hasEnoughSpace) {
                    Log.e("Status", "" + hasEnoughSpace);


                    if (hasEnoughSpace) {
                        try {
                            File sdcard;

                            sdcard = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/");
                            // listFiles returns null when the folder is missing, and the resulting
                            // exception is caught below with status 2.
                            File fileList[] = sdcard.listFiles();
                            Log.e("Files length", fileList.length + "");
                            for (File file : fileList) {

                                if (file.isFile()) {
                                    Log.e("ISFile", "yes");
                                    // Skips the old database, its journal and the .nomedia marker,
                                    // so only data files are imported.
                                    if (!file.getName().equals(".nomedia") && !file.getName().equals(".splash")
                                            && !file.getName().equals(".splash-journal")) {
                                        String encryptname = file.getName();

                                        try {
                                            // Drops the extension, e.g. "a1b2.jpg" gives "a1b2"; a
                                            // name with no dot makes lastIndexOf return -1,
                                            // substring throws, and the full name is kept.
                                            encryptname = file.getName().substring(0, file.getName().lastIndexOf("."));
                                        } catch (Exception ignored) {
                                        }
                                        Log.e("ZIP NAME:", encryptname);


                                        // Further skips stems that match these fixed names.
                                        if (!encryptname.equals(".QzXcE") && !encryptname.equals(".QzXcE-journal") && !encryptname.equals("nomedia")) {
                                            Log.e("ELSE:", encryptname);
                                            // The row is searched first in filesinfo and then in
                                            // filesinfo1, so a name found in filesinfo never
                                            // reaches filesinfo1.
                                            Cursor rowCursor = db.rawQuery("select * from " + "filesinfo" + " where encryptname" + "=?", new String[]{encryptname});
                                            Log.e("Count:", rowCursor.getCount() + "");
                                            String zipname;
                                            Cursor cursor1;

                                            // from here on encryptname holds the table the row was found in
                                            if (rowCursor.getCount() == 0) {
                                                rowCursor.close();
                                                zipname = encryptname;
                                                cursor1 = db.rawQuery("select * from " + "filesinfo1" + " where encryptname" + "=?", new String[]{zipname});
                                                rowCursor = cursor1;
                                                encryptname = "filesinfo1";

                                            } else {
                                                zipname = encryptname;
                                                encryptname = "filesinfo";

                                            }

                                            FileInputStream fis = null;

                                            // Runs once per matching row; a file with no row in
                                            // either table is left uncopied.
                                            while (rowCursor.moveToNext()) {
                                                int count;


                                                ByteArrayOutputStream baos = null;

                                                // Columns 4, 6 and 7 of the old row hold the
                                                // original path, the mime type and the folder name;
                                                // String.valueOf turns a null folder into the text
                                                // "null".
                                                String originalpath = rowCursor.getString(4);
                                                String mimetype = rowCursor.getString(6);
                                                String foldername = String.valueOf(rowCursor.getString(7));
                                                if (mimetype == null || mimetype.equals("null")) {
                                                    mimetype = "";
                                                }
                                                Log.e("Original path1:", originalpath + "");
                                                String path = originalpath.substring(0, originalpath.lastIndexOf("/"));
                                                // The extension is taken with its dot; a name
                                                // without a dot throws here, which ends the whole
                                                // loop in the outer catch with status 2.
                                                String fileexen = file.getName().substring(file.getName().lastIndexOf("."));

                                                // prefix "(n)" until the name is free in the new database
                                                Cursor cursorfind = mDb.rawQuery("select * from " + encryptname + " where encryptname=?", new String[]{zipname});
                                                if ((count = cursorfind.getCount()) >= 1) {
                                                    int no = 1;
                                                    while (count >= 1) {
                                                        try {
                                                            // Removes a previous "(n)" prefix so prefixes do not
                                                            // pile up: "abc" becomes "(1)abc", and if that is
                                                            // taken, "(1)abc" is cut back to "abc" and becomes
                                                            // "(2)abc".
                                                            zipname = zipname.substring(zipname.lastIndexOf(")") + 1);
                                                        } catch (Exception ignored) {
                                                        }
                                                        Log.e("Temp", "" + zipname);
                                                        zipname = "(" + no + ")" + zipname;
                                                        Log.e("Looping:", "" + zipname);
                                                        Cursor cursor2 = mDb.rawQuery("select * from " + encryptname + " where encryptname=?", new String[]{zipname});
                                                        count = cursor2.getCount();
                                                        cursor2.close();
                                                        no += 1;

                                                    }

                                                }
                                                cursorfind.close();

                                                originalpath = path + "/" + zipname + fileexen;

                                                Log.e("Original path2:", originalpath + "");

                                                // The copy keeps the old file but gets the possibly
                                                // prefixed name, so it cannot overwrite a file that
                                                // is already registered.
                                                File desFile = new File(Constants.appRootPath, zipname + fileexen);
                                                Log.e("DesFile--->", file.getPath() + "-->" + desFile.getPath());
                                                try {
                                                    // A failed copy marks status 2 and skips this row's
                                                    // insert, so the database never points at a missing
                                                    // file.
                                                    FileUtils.copyFile(file, desFile);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    stauts = 2;
                                                    continue;
                                                }

                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    // At least 20000 bytes must be free in internal
                                                    // storage for a thumbnail; otherwise status 2 and
                                                    // the break leaves this file's row loop before the
                                                    // INSERT below.
                                                    long sizefterMove = getFilesDir().getUsableSpace() - 20000;
                                                    if (sizefterMove > 0) {

                                                        try {
                                                            // A thumbnail is made only when the name stem ends
                                                            // with Constants.encryptedSuffix, the mime type
                                                            // starts with "ima", and no file named
                                                            // encryptDirPrefix plus the name already exists in
                                                            // the files dir.
                                                            if (desFile.getName().substring(0, desFile.getName().lastIndexOf(".")).endsWith(Constants.encryptedSuffix)
                                                                    && (mimetype.startsWith("ima"))
                                                                    && !new File(getFilesDir() + "/" + Constants.encryptDirPrefix + desFile.getName()).exists()) {


                                                                // The whole copied file is buffered in memory in
                                                                // 1024-byte reads from readStream; fis is opened on
                                                                // the same file and is only closed.
                                                                fis = new FileInputStream(desFile);
                                                                FileInputStream readStream = new FileInputStream(desFile);
                                                                baos = new ByteArrayOutputStream();
                                                                byte[] buf = new byte[1024];
                                                                int n;
                                                                while (true) {
                                                                    if (!((n = readStream.read(buf)) != -1)) break;
                                                                    baos.write(buf, 0, n);
                                                                }


                                                                byte[] fileBytes = baos.toByteArray();
                                                                readStream.close();
                                                                fis.close();


                                                                int j = 0;
                                                                // Constants.hasPrefixAt is given offset 0, and its
                                                                // answer is turned into 1 or 0 and then into the
                                                                // flag yes.
                                                                j = new Constants().hasPrefixAt(fileBytes, j, resourceBytes) ? 1 : 0;
                                                                boolean yes = j == 1 ? true : false;

                                                                // strip the resource header before saving
                                                                if (yes) {
                                                                    Log.e("Isencrypted", "" + yes);
                                                                    // The end index works out to fileBytes.length, so a
                                                                    // 100-byte header on a 5000-byte file leaves bytes
                                                                    // 100 to 4999, 4900 bytes in all.
                                                                    byte[] strippedArr = Arrays.copyOfRange(fileBytes, resourceBytes.length, resourceBytes.length + (fileBytes.length - resourceBytes.length));

                                                                    fis.close();
                                                                    Constants.saveThumbnail(getApplicationContext(), strippedArr, desFile.getName());

                                                                }

                                                            }

                                                        } catch (Exception mm) {
                                                            // A thumbnail failure is only logged and does not
                                                            // change status, so the row is still inserted.
                                                            mm.printStackTrace();
                                                            Log.e("Exception-->", "" + mm.toString());

                                                        }


                                                    } else {
                                                        stauts = 2;
                                                        break;


                                                    }
                                                }


                                                // The first column is null and column 10 is a
                                                // literal '0'; the name, path and folder come from
                                                // this migration, both timestamps are set to now,
                                                // and the other values are copied from the old row
                                                // as text.
                                                mDb.execSQL("INSERT INTO " + encryptname + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,?,?)",
                                                        new Object[]{String.valueOf(rowCursor.getString(1)), zipname, String.valueOf(rowCursor.getString(3)), desFile.getPath(),
                                                                String.valueOf(rowCursor.getString(5)), String.valueOf(rowCursor.getString(6)), foldername,
                                                                String.valueOf(rowCursor.getString(8)), System.currentTimeMillis() + "", System.currentTimeMillis() + "",
                                                                String.valueOf(rowCursor.getString(12)), String.valueOf(rowCursor.getString(13))});
                                                // Rows from filesinfo belong with the base folders
                                                // table, and rows from filesinfo1 with the table
                                                // whose name adds "1".
                                                String folderTable = encryptname.equals("filesinfo") ? Constants.getFoldersTableName() : Constants.getFoldersTableName() + "1";
                                                Cursor cursor23 = mDb.rawQuery("select * from " + folderTable + " where foldername=?", new String[]{foldername});
                                                if (cursor23.getCount() == 0) {


                                                    // A new folder gets an 8-character code drawn from
                                                    // the digits 1 to 9, e.g. "48213967", and its
                                                    // position is the number of folder rows before the
                                                    // insert.
                                                    final char[] chars = "123456789".toCharArray();
                                                    StringBuilder sb = new StringBuilder();
                                                    Random random = new Random();

                                                    for (int i = 0; i < 8; i++) {
                                                        char c = chars[random.nextInt(chars.length)];
                                                        sb.append(c);
                                                    }

                                                    Cursor cursor2 = mDb.rawQuery("select * from " + folderTable, null);
                                                    int num = cursor2.getCount();
                                                    mDb.execSQL("INSERT INTO " + folderTable + " VALUES(?,?, 'empty','empty','empty','0','none','0','empty','1',?,'MAIN', '0'  )",
                                                            new Object[]{foldername, sb.toString(), num + ""});


                                                    // This count runs after this row's INSERT, so it
                                                    // includes the file just added; only rows with
                                                    // recycle '0' are counted.
                                                    Cursor cursor3 = mDb.rawQuery("select * from " + encryptname + " where foldergroup=? and recycle='0' ", new String[]{foldername});
                                                    ContentValues cv = new ContentValues();
                                                    Cursor c09 = db.rawQuery("select * from " + folderTable + " where foldername=?", new String[]{foldername});
                                                    c09.close();
                                                    cv.put(Constants.fileCountColumn, cursor3.getCount() + "");
                                                    cv.put(Constants.thumbnailPathColumn, "empty");
                                                    cv.put(Constants.thumbnailTypeColumn, "empty");
                                                    cv.put(Constants.recycleColumn, "0");
                                                    cursor3.close();
                                                    cursor2.close();

                                                    mDb.update(folderTable, cv, Constants.folderNameColumn + " = ?", new String[]{foldername});
                                                    cv.clear();
                                                } else {
                                                    // An existing folder keeps its row, but its file
                                                    // count is recomputed and its thumbnail fields are
                                                    // reset to "empty".
                                                    Cursor cursor3 = mDb.rawQuery("select * from " + encryptname + " where foldergroup=? and recycle='0' ", new String[]{foldername});
                                                    ContentValues cv = new ContentValues();
                                                    Cursor c09 = db.rawQuery("select * from " + folderTable + " where foldername=?", new String[]{foldername});
                                                    c09.close();

                                                    cv.put(Constants.fileCountColumn, cursor3.getCount() + "");
                                                    cv.put(Constants.thumbnailPathColumn, "empty");
                                                    cv.put(Constants.thumbnailTypeColumn, "empty");
                                                    cv.put(Constants.recycleColumn, "0");
                                                    cursor3.close();
                                                    mDb.update(folderTable, cv, Constants.folderNameColumn + " = ?", new String[]{foldername});
                                                    cv.clear();
                                                }
                                                cursor23.close();

                                                // Later rows that match the same name are copied
                                                // from this new copy rather than from the old file.
                                                file = desFile;


                                            }


                                            rowCursor.close();

                                        }


                                    }


                                }


                            }


                        } catch (Exception e) {

                            // Any exception in the scan stops processing the remaining files and
                            // marks the migration as partial, so the old folder is kept.
                            stauts = 2;
                            Log.e("Exception", "" + e.toString());
                        }

                        db.close();
                        mDb.close();


                    } else {
                        try {
                            db.close();
                            mDb.close();
                        } catch (Exception ignored) {
                        }


                    }


                } else {

                    db.close();
                    mDb.close();
                    stauts = 1;


                }

            } else {
                // Reached when the old database file does not exist or the app database could not
                // be opened.
                stauts = 1;
                Log.e("Database read exception", "-->");

            }
            return null;

        }

        @Override
        protected void onPostExecute(Void file) {
            super.onPostExecute(file);
            pd.dismiss();
            try {
                // The old folder is removed only after a migration ran, so a refused one keeps the old files.
                if (stauts == 0) FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete"));

            } catch (Exception ignored) {

            }
            // Status 2 also shows "Migration completed", even though the old folder was kept; in
            // every case the activity closes afterwards.
            if (stauts == 1) {

                Toast.makeText(migrate.this, "No files to migrate", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(migrate.this, "Migration completed", Toast.LENGTH_LONG).show();

            }

            migrate.this.finish();

        }

    }
}
