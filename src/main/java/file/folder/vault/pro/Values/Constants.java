/*
 * Holds process-wide static configuration and helpers for the vault. Server URLs come from the
 * "vault.server.url" system property, and many alias fields repeat the same table, column and key
 * strings. The static initializer fills the storage path fields at class load, before any helper
 * can use databasePath or tempPath. The helpers open the SQLite database, create and repair its
 * tables, and resolve where vault files live. They copy, move and delete files, either directly or
 * through a storage-access-framework document tree for SD card paths. They also add or strip the
 * header bytes of the "enc" drawable that mark an image, and save downscaled previews under the
 * app's files directory.
 */
package file.folder.vault.pro.Values;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.Html;
import android.text.Spanned;
import android.webkit.MimeTypeMap;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class Constants {

    /**
     * Every URL field below is computed once, when the class loads, from this value. Assigning
     * serverUrl later does not update baseUrl, BASE_URL, pinMailUrl or resetUrl.
     */
    public static String serverUrl = System.getProperty("vault.server.url", "http://localhost:8765/");
    public static String baseUrl = serverUrl;
    public static String websiteUrl = serverUrl;
    public static String WEBSITE_URL = serverUrl;
    public static String BASE_URL = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    /**
     * The caller appends the address to the end of these query strings, so it must already be
     * URL-safe.
     */
    public static String pinMailUrl = serverUrl + "pinmail.php?email=";
    public static String resetUrl = serverUrl + "reset.php?femail=";
    /**
     * 10000 ms is 10 s. socketTimeout copies the number at class load, so changing timeoutMillis
     * afterwards leaves socketTimeout at 10000.
     */
    public static int timeoutMillis = 10000;
    public static int socketTimeout = timeoutMillis;

    /**
     * The leading dot makes the folder hidden in most file listings. The aliases below copy the
     * string at load time, so reassigning one alias does not change the others.
     */
    public static String hiddenFolderName = ".Android-GL-DoNot-Delete";
    public static String VAULT_FOLDER_NAME = hiddenFolderName;
    public static String hiddenFolderPath = "/" + hiddenFolderName;
    public static String vaultFolder = hiddenFolderPath;
    public static String VAULT_DIR = hiddenFolderPath;
    /**
     * These path fields stay null only until the static initializer calls initPaths. Reading any
     * field of this class triggers that call first.
     */
    public static String vaultPath;
    public static String appRootPath;
    public static String rootPath;
    public static String LOCK_DIR;
    public static String lockedFilesPath;
    public static String databasePath;
    public static String dbPath;
    public static String DATABASE_PATH;
    public static String internalRecoveryPath;
    public static String intruderPath;
    public static String editPath;
    public static String CROP_PATH;
    public static String UNHIDE_PATH;
    public static String unhidePath;
    public static String exportPath;
    public static String backupDatabasePath;
    public static String tempPath;

    /**
     * Name of the app-private folder that getStorageDirPath uses when the "CARD" preferences
     * choose app storage.
     */
    public static String locationDirName = "locked";
    public static String PRIVATE_DIR = locationDirName;
    /**
     * Previews live at getFilesDir() + "/" + encryptDirPrefix + file name. saveThumbnail,
     * onFileDeleted, decryptImageFile and the thumbnail task all build the path this way.
     */
    public static String encryptDirName = ".previews";
    public static String encryptDirPrefix = encryptDirName + "/";
    public static String DECRYPTED_IMAGE_PREFIX = encryptDirPrefix;
    public static String thumbnailPrefix = encryptDirPrefix;
    /**
     * Subfolder of the app's files directory. decryptToEditFile writes its "edit" file here, and
     * deleteTempFiles removes the whole folder.
     */
    public static String APP_FOLDER = "work";
    public static String backupFolderName = "Vault_Backup";
    public static String backupFilePrefix = "backup_";
    public static String backupSuffix = "GL_BACKUP";
    /**
     * Becomes ".GL_BACKUP".
     */
    public static String backupFileExtension = "." + backupSuffix;

    public static int databaseVersion = 1;
    public static int dbVersion = databaseVersion;
    public static String accessTable = "access";
    public static String fakePinTable = "trash1";
    public static String vaultName = "vault";

    /**
     * Several alias names point to each column name string. The values must match the column names
     * of the CREATE TABLE statements in createTables, for example "thumbnailpath" and "filecount"
     * in the folders tables.
     */
    public static String folderNameColumn = "foldername";
    public static String FOLDER_NAME = folderNameColumn;
    public static String COLUMN_FOLDER_NAME = folderNameColumn;
    public static String FOLDER_GROUP = folderNameColumn;
    public static String thumbnailPathColumn = "thumbnailpath";
    public static String coverPathColumn = thumbnailPathColumn;
    public static String THUMB_PATH = thumbnailPathColumn;
    public static String COLUMN_COVER_PATH = thumbnailPathColumn;
    public static String FOLDER_COVER = thumbnailPathColumn;
    public static String FOLDER_COVER_PATH = thumbnailPathColumn;
    public static String COLUMN_THUMB_PATH = thumbnailPathColumn;
    public static String thumbnailTypeColumn = "thumbnailtype";
    public static String coverTypeColumn = thumbnailTypeColumn;
    public static String THUMB_TYPE = thumbnailTypeColumn;
    public static String COLUMN_COVER_MIME = thumbnailTypeColumn;
    public static String FOLDER_COVER_TYPE = thumbnailTypeColumn;
    public static String FOLDER_COVER_MIME = thumbnailTypeColumn;
    public static String COLUMN_THUMB_TYPE = thumbnailTypeColumn;
    public static String fileCountColumn = "filecount";
    public static String FILE_COUNT = fileCountColumn;
    public static String COLUMN_FILE_COUNT = fileCountColumn;
    public static String FOLDER_FILE_COUNT = fileCountColumn;
    public static String FOLDER_ITEM_COUNT = fileCountColumn;
    public static String ITEM_COUNT = fileCountColumn;
    public static String COLUMN_COUNT = fileCountColumn;
    public static String optionsColumn = "options";
    public static String coverStateColumn = optionsColumn;
    public static String THUMB_CHANGED = optionsColumn;
    public static String recycleColumn = "recycle";
    public static String COLUMN_RECYCLE = recycleColumn;
    public static String RECYCLE = recycleColumn;
    public static String FOLDER_STATE = recycleColumn;
    public static String COLUMN_COVER_STATE = recycleColumn;
    public static String lockedStatusColumn = "lockedstatus";
    public static String lockColumn = lockedStatusColumn;
    public static String pinColumn = "lp";
    public static String lastPositionColumn = pinColumn;
    public static String hintColumn = "hint";
    public static String folderGroupColumn = "foldergroup";
    public static String FILE_FOLDER_GROUP = folderGroupColumn;
    public static String COLUMN_FOLDER_GROUP = folderGroupColumn;
    public static String deletedDateColumn = "deleteddate";
    public static String recycleTimeColumn = deletedDateColumn;
    public static String DELETE_TIME = deletedDateColumn;
    public static String COLUMN_TIME = deletedDateColumn;
    /**
     * Rows of the files tables are found by this column: repairColumn uses "encryptpath=?" as its
     * key, and the thumbnail task reads the file location from it.
     */
    public static String filePathColumn = "encryptpath";
    public static String pathColumn = filePathColumn;

    /**
     * Intent-extra and argument keys. positionColumn and extensionColumn share the strings of
     * EXTRA_POSITION and EXTRA_SOURCE.
     */
    public static String EXTRA_POSITION = "position";
    public static String positionColumn = EXTRA_POSITION;
    public static String EXTRA_SOURCE = "extension";
    public static String extensionColumn = EXTRA_SOURCE;
    public static String EXTRA_PATH_LIST = "pathlist";
    public static String ARG_SECTION_NUMBER = "section_number";

    public static String imageType = "image";
    public static String TYPE_IMAGE = imageType;
    public static String videoType = "video";
    public static String TYPE_VIDEO = videoType;
    public static String audioType = "audio";
    public static String AUDIO_COVER_TYPE = audioType;
    public static String apkMimeType = "application/vnd.android.package-archive";
    public static String gifMimeType = "image/gif";
    public static String VIDEO_MIME = "video/";
    public static String DEFAULT_MIME = "application/octet-stream";
    public static String folderTypeValue = "folder";

    /**
     * encryptFile and the thumbnail task process a file only when its name, before the last dot,
     * ends with this suffix. For example, "photo-1.jpg" qualifies and "photo.jpg" does not.
     */
    public static String encryptedSuffix = "-1";
    public static String ENCRYPTED_SUFFIX = encryptedSuffix;
    public static String THUMBNAIL_TAG = encryptedSuffix;
    public static String encryptRootPath = encryptedSuffix;
    public static String IMAGE_NAME_SUFFIX = encryptedSuffix;
    public static String thumbnailMarker = encryptedSuffix;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes. THUMBNAIL_SIZE_LIMIT copies this number.
     */
    public static long maxEncryptFileSize = 10L * 1024 * 1024;
    public static long THUMBNAIL_SIZE_LIMIT = maxEncryptFileSize;
    /**
     * maxThumbnailSize is initialised from maxFiles, so both start at 500.
     */
    public static int maxFiles = 500;
    public static int MAX_FILES = maxFiles;
    public static int maxThumbnailSize = maxFiles;

    public static boolean isForeground;
    public static boolean fingerprintEnrolled;
    public static boolean unusedFlag;
    public static boolean relaunchGallery;

    static {
        // Runs once per class load. Every static path is therefore set before any static method
        // below can read it.
        initPaths();
    }

    public Constants() {
    }

    /**
     * All paths derive from the external storage root. For a root of "/storage/emulated/0",
     * vaultPath becomes "/storage/emulated/0/.Android-GL-DoNot-Delete", and the database,
     * recovery, intruder and edit paths sit inside that folder. The UNHIDE, EXPORT,
     * backup-database and temp paths sit directly under the root.
     */
    static void initPaths() {
        String ext = Environment.getExternalStorageDirectory().getPath();
        vaultPath = ext + hiddenFolderPath;
        appRootPath = vaultPath;
        rootPath = vaultPath;
        LOCK_DIR = vaultPath;
        lockedFilesPath = vaultPath;
        databasePath = vaultPath + "/.QzXcE";
        dbPath = databasePath;
        DATABASE_PATH = databasePath;
        internalRecoveryPath = vaultPath + "/Dont_Delete";
        intruderPath = vaultPath + "/ir";
        editPath = vaultPath + "/EDIT/";
        CROP_PATH = editPath;
        UNHIDE_PATH = ext + "/DCIM/UNHIDE";
        unhidePath = UNHIDE_PATH;
        exportPath = ext + "/DCIM/EXPORT";
        backupDatabasePath = ext + "/.QzXcE";
        tempPath = ext + "/.temp";
    }

    /**
     * Only recomputes the path fields from the current external storage root. No directories are
     * created here.
     */
    public static void initFolders() {
        initPaths();
    }

    // Language

    public static void setAppLanguage(Context context, String code) {
        // A null or empty code leaves the current locale untouched.
        if (code == null || code.equals("")) {
            return;
        }
        // The pattern accepts the resource-qualifier, underscore and hyphen forms alike: "pt-rBR",
        // "pt_BR" and "pt-BR" all give ["pt", "BR"], while "nl" gives ["nl"]. Only the first two
        // parts are used.
        String[] parts = code.split("-r|_|-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // Locale.setDefault changes the JVM default too. Locale-dependent formatting, such as the
        // DecimalFormat grouping in formatFileSize, follows the chosen language afterwards.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Updates only this context's Resources. Text takes the new language only where layouts
        // and strings are loaded after this call.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Language picker of the settings "Mode" row: stores the chosen code in MODE/"La" (read by every
     * screen) and its label in MODE/"val" (shown on the row), then rebuilds the screen in it.
     */
    public static void showLanguageDialog(final Activity activity, int mode) {
        // labels and codes are parallel arrays, so the clicked index picks both. "Auto" maps to
        // the system language as it is when the dialog opens.
        final String[] labels = {"Auto", "English", "Nederlands", "\u010ce\u0161tina"};
        // Resources.getSystem() reports the device configuration, which setAppLanguage does not
        // change, so "Auto" follows the device setting and not the last language the app applied.
        final String[] codes = {Resources.getSystem().getConfiguration().locale.getLanguage(), "en", "nl", "cs"};
        final SharedPreferences modePrefs = activity.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // Finds the stored label's position: the default "Auto" gives 0. A stored label that is no
        // longer in the list gives -1, and then no row is preselected.
        int checked = Arrays.asList(labels).indexOf(modePrefs.getString("val", "Auto"));
        new android.support.v7.app.AlertDialog.Builder(activity).setSingleChoiceItems(labels, checked, (dialog, which) -> {
            // commit() is synchronous, so the recreated activity already reads the new "La" value.
            modePrefs.edit().putString("La", codes[which]).putString("val", labels[which]).commit();
            dialog.dismiss();
            activity.recreate();
        }).show();
    }

    public static void setLanguage(Context context, String code) {
        setAppLanguage(context, code);
    }

    public static void setLocale(Context context, String code) {
        setAppLanguage(context, code);
    }

    public static void applyLanguage(Context context, String code) {
        setAppLanguage(context, code);
    }

    // Database

    public static SQLiteDatabase openDatabase() {
        // Creates the vault folder first, so openOrCreateDatabase does not fail when the folder
        // does not exist yet. Each call returns a new connection that the caller has to close.
        new File(databasePath).getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
    }

    public static SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    /**
     * Returns null when the database file does not exist. In that case it instead starts the
     * activity class named "file.folder.vault.pro.lockscreecover" and finishes the given activity,
     * so callers must check for null before use.
     */
    public static SQLiteDatabase openDatabaseOrRedirect(Activity activity, Context context) {
        if (new File(databasePath).exists()) {
            return openDatabase();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "file.folder.vault.pro.lockscreecover");
        // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops the existing
        // back stack so Back cannot return to the screen that asked for the database.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
        return null;
    }

    public static SQLiteDatabase openDatabase(Activity activity, Context context) {
        return openDatabaseOrRedirect(activity, context);
    }

    public static SQLiteDatabase openUserDatabase(Activity activity, Context context) {
        return openDatabaseOrRedirect(activity, context);
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes this safe to repeat. It also leaves an existing table's
     * schema as it is, which is why filestate is added afterwards for files tables that lack it.
     * Each files and folders schema is created twice, the second table with "1" appended to its
     * name.
     */
    public static void createTables() {
        SQLiteDatabase db = openDatabase();
        String files = " (ID INTEGER PRIMARY KEY, name TEXT, encryptname TEXT, path TEXT, encryptpath TEXT, filetype TEXT,"
                + " mimetype TEXT, foldergroup TEXT, size TEXT, movedate TEXT, recycle TEXT, deleteddate TEXT, lastposition TEXT, filestate TEXT)";
        String folders = " (foldername TEXT, encryptname TEXT, thumbnailpath TEXT, lockedstatus TEXT, lp TEXT, filecount TEXT,"
                + " thumbnailtype TEXT, recycle TEXT, hint TEXT, options TEXT, sortorder INT, foldertype TEXT, direct INT)";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getFilesTableName() + files);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getFilesTableName() + "1" + files);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getFoldersTableName() + folders);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getFoldersTableName() + "1" + folders);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + fakePinTable + " (AA TEXT)");
        // The name becomes "access1".
        db.execSQL("CREATE TABLE IF NOT EXISTS " + accessTable + "1 (version TEXT, time TEXT)");
        addColumnIfMissing(db, getFilesTableName(), "filestate");
        addColumnIfMissing(db, getFilesTableName() + "1", "filestate");
        db.close();
    }

    private static void addColumnIfMissing(SQLiteDatabase db, String table, String column) {
        // "limit 0" returns no rows, but the cursor still exposes the column names. A column index
        // below 0 therefore means the column does not exist.
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        boolean missing = cursor.getColumnIndex(column) < 0;
        cursor.close();
        if (missing) {
            // The DEFAULT clause gives every existing row the value '1' in the new column.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT DEFAULT '1'");
        }
    }

    /**
     * Upgrading is the same idempotent create-and-add-column pass.
     */
    public static void upgradeDatabase() {
        createTables();
    }

    /**
     * Removes SQLite's rollback journal next to the database file. File.delete just returns false
     * when there is none.
     */
    public static void deleteJournalFiles() {
        new File(databasePath + "-journal").delete();
    }

    /**
     * Callers reach the second files table by appending "1" to this name, as createTables and
     * repairColumn do.
     */
    public static String getFilesTableName() {
        return "filesinfo";
    }

    public static String filesTable() {
        return getFilesTableName();
    }

    public static String getFileTable() {
        return getFilesTableName();
    }

    public static String getFoldersTableName() {
        return "foldersinfo";
    }

    public static String getFolderTable() {
        return getFoldersTableName();
    }

    public static String credentialsTable() {
        return "trash";
    }

    public static String getUserTableName() {
        return credentialsTable();
    }

    public static String getTrashFolderName() {
        return credentialsTable();
    }

    public static String getLockedValue() {
        return "locked";
    }

    // Paths and storage

    public static String getHiddenFolderPath() {
        // Recomputed on every call, unlike vaultPath, which keeps the root seen when paths were
        // last initialised.
        return Environment.getExternalStorageDirectory().getPath() + hiddenFolderPath;
    }

    /**
     * A non-empty CARD/"path" wins, and the vault folder is placed under it: "/mnt/sdcard2" gives
     * "/mnt/sdcard2/.Android-GL-DoNot-Delete". Otherwise CARD/"storage" equal to "app" selects
     * files dir + "/locked". Anything else falls back to vaultPath. BrowserApp.context must
     * already be set.
     */
    public static String getStorageDirPath() {
        SharedPreferences card = BrowserApp.context.getSharedPreferences("CARD", Context.MODE_PRIVATE);
        if (!card.getString("path", "").equals("")) {
            return card.getString("path", "") + hiddenFolderPath;
        } else if (card.getString("storage", "").equals("app")) {
            // Nothing else makes the app-storage folder, and the lock screens write straight into it.
            new File(BrowserApp.context.getFilesDir() + "/" + locationDirName).mkdirs();
            return BrowserApp.context.getFilesDir() + "/" + locationDirName;
        }
        return vaultPath;
    }

    public static String getLockedDir() {
        return getStorageDirPath();
    }

    public static String getLockDir() {
        return getStorageDirPath();
    }

    public static boolean isInStorageRoot(String path) {
        // A plain string-prefix test. Paths on a removable card usually sit under a different root
        // and give false, which makes copyFile try the document tree.
        return path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean isOnInternalStorage(String path) {
        return isInStorageRoot(path);
    }

    /**
     * Sums file lengths depth-first. A directory whose listing fails (listFiles returns null)
     * contributes 0 instead of throwing.
     */
    public static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    public static long getFolderSize(File file) {
        return getSize(file);
    }

    /**
     * The unit index is floor(log1024(size)), capped at TB. For example, 1536 gives log ratio
     * ≈1.06, so group 1 and "1.5 KB", and 2 × 1024⁵ is capped to group 4 and gives "2,048 TB".
     * Zero or negative sizes return "0" before log10 could see them.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * The files-dir "work" folder is removed only when BrowserApp.context is set, since the path
     * needs a Context.
     */
    public static void deleteTempFiles() {
        deleteRecursive(new File(tempPath));
        if (BrowserApp.context != null) {
            deleteRecursive(new File(BrowserApp.context.getFilesDir() + "/" + APP_FOLDER));
        }
    }

    /**
     * Runs on the calling thread and removes only tempPath.
     */
    public static void deleteTempFolderAsync() {
        deleteRecursive(new File(tempPath));
    }

    /**
     * Deletes the database copy at the storage root and its journal. Missing files are ignored.
     */
    public static void cleanUp() {
        new File(backupDatabasePath).delete();
        new File(backupDatabasePath + "-journal").delete();
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * Every failure is ignored, and for a plain file listFiles returns null, so only the file
     * itself is deleted.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the preview and the recovery copy that share the given name.
     */
    public static void onFileDeleted(Context context, String name) {
        new File(context.getFilesDir() + "/" + encryptDirPrefix + name).delete();
        new File(internalRecoveryPath + "/" + name).delete();
    }

    public static void clearMimeType(String encPath) {
        repairColumn(encPath, "mimetype");
    }

    public static void clearFileType(String encPath) {
        repairColumn(encPath, "filetype");
    }

    /**
     * Searches both files tables for the row with this encryptpath whose column is null or empty,
     * and takes the extension of its name. filetype gets the lowercase extension. mimetype gets
     * the MimeTypeMap type, or DEFAULT_MIME when there is none. For example, "Clip.MP4" gives
     * "mp4" and "video/mp4". The update covers every row with that encryptpath in the table.
     */
    private static void repairColumn(String encPath, String column) {
        SQLiteDatabase db = openDatabase();
        for (String table : new String[]{getFilesTableName(), getFilesTableName() + "1"}) {
            Cursor cursor = db.rawQuery("select name from " + table + " where encryptpath=? and (" + column + " is null or " + column + "='')",
                    new String[]{encPath});
            if (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String extension = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.US) : "";
                String value = extension;
                if (column.equals("mimetype")) {
                    value = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (value == null) {
                        value = DEFAULT_MIME;
                    }
                }
                ContentValues values = new ContentValues();
                values.put(column, value);
                db.update(table, values, "encryptpath=?", new String[]{encPath});
            }
            cursor.close();
        }
        db.close();
    }

    // SD card through the storage access framework (prefs SD/"treeuri")

    private static DocumentFile getSdDocument(Context context, String path, String mime) {
        // Needs a tree URI granted earlier and stored in SD/"treeuri". It returns null when there
        // is none, when PathUtil reports no storage roots, or when the path is not under the first
        // root.
        String treeUri = context.getSharedPreferences("SD", Context.MODE_PRIVATE).getString("treeuri", "");
        String[] roots = PathUtil.getStorageDirectories(context);
        if (treeUri.equals("") || roots.length == 0 || roots[0] == null || !path.startsWith(roots[0])) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // Walks the path relative to the first root. For root "/storage/ABCD" and path
        // "/storage/ABCD/Vault/a.jpg", the parts are "", "Vault" and "a.jpg", and the empty part
        // is skipped.
        String[] parts = path.substring(roots[0].length()).split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].equals("")) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            // A null mime means lookup only (deleteFromSdCard), and nothing is created. Otherwise
            // missing inner parts become directories and the last part becomes a file, with "" or
            // the string "null" replaced by DEFAULT_MIME.
            if (next == null && mime != null) {
                if (i < parts.length - 1) {
                    next = document.createDirectory(parts[i]);
                } else {
                    next = document.createFile(mime.equals("") || mime.equals("null") ? DEFAULT_MIME : mime, parts[i]);
                }
            }
            // A null result ends the loop, and null is returned.
            document = next;
        }
        return document;
    }

    /**
     * Returns null instead of throwing, so callers must check the result before writing.
     */
    public static OutputStream openSdOutputStream(Context context, String path) {
        try {
            return openOutput(context, path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tries a direct FileOutputStream first and turns to the document tree only when the parent is
     * not writable or opening the stream fails. Mode "wt" truncates an existing document. Throws
     * IOException when neither route is available.
     */
    private static OutputStream openOutput(Context context, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (file.getParentFile() != null && file.getParentFile().canWrite()) {
            try {
                return new FileOutputStream(file);
            } catch (IOException ignored) {
            }
        }
        DocumentFile document = getSdDocument(context, path, DEFAULT_MIME);
        if (document == null) {
            throw new IOException("No storage access for " + path);
        }
        return context.getContentResolver().openOutputStream(document.getUri(), "wt");
    }

    /**
     * Destinations under the external storage root are always written directly. For other
     * destinations the document tree is tried first, and the direct write is used when it gives no
     * document. Returns true only after every byte is written and both streams are closed.
     */
    private static boolean copyFile(Context context, String src, String dst, String mime) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            DocumentFile document = isInStorageRoot(dst) ? null : getSdDocument(context, dst, mime == null ? DEFAULT_MIME : mime);
            if (document != null) {
                out = context.getContentResolver().openOutputStream(document.getUri(), "wt");
            } else {
                new File(dst).getParentFile().mkdirs();
                out = new FileOutputStream(dst);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Closing inside the try means an error while closing makes the result false. The
            // quiet closes in finally then cover the error paths, and closing a second time does
            // nothing.
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
    }

    public static void copyToSdCard(Context context, String src, String dst, String mime) {
        copyFile(context, src, dst, mime);
    }

    public static void copyFileToSd(Context context, String src, String dst, String mime) {
        copyToSdCard(context, src, dst, mime);
    }

    public static void copyFileToSdCard(Context context, String src, String dst, String mime) {
        copyToSdCard(context, src, dst, mime);
    }

    /**
     * The source is deleted only after a copy reported success. A failed copy leaves it in place.
     */
    public static void moveToSdCard(Context context, String src, String dst, String mime) {
        if (copyFile(context, src, dst, mime)) {
            new File(src).delete();
        }
    }

    public static void copyFromSdCard(Context context, String src, String dst, String mime) {
        copyFile(context, src, dst, mime);
    }

    public static void decryptAndUnhideFromSd(Context context, String src, String dst, String mime) {
        if (copyFile(context, src, dst, mime)) {
            new File(src).delete();
        }
    }

    public static void unhideFileFromSd(Context context, String src, String dst, String mime) {
        copyFile(context, src, dst, mime);
    }

    /**
     * Reads the whole source into memory. openOutput truncates, so the target ends up with only
     * the header (when encrypted is true) followed by the source bytes.
     */
    public static void appendToSdFile(Context context, String sdPath, File src, boolean encrypted) {
        try {
            byte[] data = readBytes(src);
            OutputStream out = openOutput(context, sdPath);
            if (encrypted) {
                out.write(getHeader(context));
            }
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file that no longer exists counts as deleted. Otherwise the document tree is searched
     * without creating anything, and false is returned when that search finds nothing.
     */
    public static boolean deleteFromSdCard(Context context, String path) {
        File file = new File(path);
        if (file.delete() || !file.exists()) {
            return true;
        }
        DocumentFile document = getSdDocument(context, path, null);
        return document != null && document.delete();
    }

    public static boolean deleteSdFile(Context context, String path) {
        return deleteFromSdCard(context, path);
    }

    public static boolean deleteSdCardFile(Context context, String path) {
        return deleteFromSdCard(context, path);
    }

    public static boolean deleteFile(Context context, String path) {
        return deleteFromSdCard(context, path);
    }

    public static boolean deleteSource(Context context, String path) {
        return deleteFromSdCard(context, path);
    }

    // Encrypted images: the drawable "enc" bytes are put in front of the image

    private static byte[] readBytes(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    /**
     * Buffers the entire stream in memory and closes it after a complete read.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        in.close();
        return bos.toByteArray();
    }

    /**
     * The header is the raw bytes of the drawable resource named "enc", looked up by name. An
     * identifier of 0 means no such resource, and every caller that needs the header then stops
     * with the IOException.
     */
    private static byte[] getHeader(Context context) throws IOException {
        int id = context.getResources().getIdentifier("enc", "drawable", context.getPackageName());
        if (id == 0) {
            throw new IOException("drawable/enc missing");
        }
        return readStream(context.getResources().openRawResource(id));
    }

    public boolean hasPrefixAt(byte[] data, int offset, byte[] header) {
        // Returns false when fewer than header.length bytes follow the offset. For example, data
        // length 10, offset 7 and header length 4 leave 3 bytes, so the result is false. An empty
        // header matches at any valid offset.
        if (data == null || header == null || offset < 0 || data.length - offset < header.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (data[offset + i] != header[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPrefix(byte[] data, int offset, byte[] header) {
        return hasPrefixAt(data, offset, header);
    }

    public boolean hasHeader(byte[] data, int offset, byte[] header) {
        return hasPrefixAt(data, offset, header);
    }

    /**
     * Rewrites the target in place without the leading header. A file that does not start with the
     * header is left untouched.
     */
    public void decryptImageFile(Context context, File target, String encName, int mode) {
        try {
            byte[] header = getHeader(context);
            byte[] data = readBytes(target);
            if (hasPrefixAt(data, 0, header)) {
                OutputStream out = openOutput(context, target.getPath());
                out.write(data, header.length, data.length - header.length);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Runs only when the header step threw nothing. With mode 0 and a non-empty encName, the
        // preview is deleted whether or not a header was found.
        if (mode == 0 && encName != null && !encName.equals("")) {
            new File(context.getFilesDir() + "/" + encryptDirPrefix + encName).delete();
        }
    }

    public void encryptFile(Context context, File file) {
        String name = file.getName();
        // Only marked names go on: "img-1.png" has the base "img-1", which ends with "-1", while
        // "img.png" and a dot-less "img-1" return at once.
        if (name.lastIndexOf(".") < 0 || !name.substring(0, name.lastIndexOf(".")).endsWith(encryptedSuffix)) {
            return;
        }
        try {
            byte[] header = getHeader(context);
            byte[] data = readBytes(file);
            // Data that already carries the header is skipped, so a second call never adds the
            // header twice.
            if (hasPrefixAt(data, 0, header)) {
                return;
            }
            // The preview is made from the plain bytes, before the file is overwritten with header
            // plus data.
            saveThumbnail(context, data, name);
            OutputStream out = openOutput(context, file.getPath());
            out.write(header);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void createThumbnail(Context context, File file) {
        encryptFile(context, file);
    }

    /**
     * Prepends the header without the suffix or already-prefixed checks, so a source that already
     * has the header gets it twice.
     */
    public void encryptFileTo(Context context, File src, File dst) {
        try {
            byte[] data = readBytes(src);
            OutputStream out = openOutput(context, dst.getPath());
            out.write(getHeader(context));
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * First decodes only the bounds, then doubles inSampleSize while both halved dimensions stay
     * at least 256. For 4000×3000 it stops at 8 (4000/16 = 250), giving about 500×375. The preview
     * is always JPEG at quality 80. Bytes that do not decode give a null bitmap and are written
     * unchanged.
     */
    public static void saveThumbnail(Context context, byte[] data, String name) {
        File preview = new File(context.getFilesDir() + "/" + encryptDirPrefix + name);
        preview.getParentFile().mkdirs();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= 256 && options.outHeight / (options.inSampleSize * 2) >= 256) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        try {
            FileOutputStream out = new FileOutputStream(preview);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                bitmap.recycle();
            } else {
                out.write(data);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveDecryptedImage(Context context, byte[] data, String name) {
        saveThumbnail(context, data, name);
    }

    /**
     * Always writes to the same files-dir "work/edit" file, so each call replaces the previous
     * result. The header is stripped when present, and the bytes are copied as they are otherwise.
     */
    public static void decryptToEditFile(Context context, String path) {
        File edit = new File(context.getFilesDir() + "/" + APP_FOLDER + "/edit");
        edit.getParentFile().mkdirs();
        try {
            byte[] data = readBytes(new File(path));
            byte[] header = getHeader(context);
            FileOutputStream out = new FileOutputStream(edit);
            // hasPrefixAt is an instance method, so a throwaway instance is needed in this static
            // context.
            if (new Constants().hasPrefixAt(data, 0, header)) {
                out.write(data, header.length, data.length - header.length);
            } else {
                out.write(data);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the ActivityManager lowMemory flag inverted: false while the system considers memory
     * low.
     */
    public static boolean hasEnoughRam(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return !memoryInfo.lowMemory;
    }

    public static boolean isThumbnailEnabled(Context context) {
        return hasEnoughRam(context);
    }

    /**
     * Background pass over both files tables that makes the previews still absent for stored
     * images. The return value is how many previews were written. Only the application context is
     * used during the work.
     */
    public static class createallthumnails extends AsyncTask<Void, Void, Integer> {
        Activity activity;
        String from;

        public createallthumnails(Activity activity, String from) {
            this.activity = activity;
            this.from = from;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int made = 0;
            Context context = activity.getApplicationContext();
            Constants constants = new Constants();
            SQLiteDatabase db = openDatabase();
            try {
                byte[] header = getHeader(context);
                for (String table : new String[]{getFilesTableName(), getFilesTableName() + "1"}) {
                    Cursor cursor = db.rawQuery("select encryptpath, mimetype from " + table, null);
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(0));
                        String name = file.getName();
                        String mime = cursor.getString(1);
                        // Skips rows whose mime type does not start with "ima", whose file is
                        // gone, whose name lacks the "-1" marker before the extension, or whose
                        // preview already exists.
                        if (mime == null || !mime.startsWith("ima") || !file.exists() || name.lastIndexOf(".") < 0
                                || !name.substring(0, name.lastIndexOf(".")).endsWith(encryptedSuffix)
                                || new File(context.getFilesDir() + "/" + encryptDirPrefix + name).exists()) {
                            continue;
                        }
                        try {
                            byte[] data = readBytes(file);
                            if (constants.hasPrefixAt(data, 0, header)) {
                                // Drops the header before decoding, since the file on disk starts
                                // with it. Files without the header are not counted.
                                saveThumbnail(context, Arrays.copyOfRange(data, header.length, data.length), name);
                                made++;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Also catches a header lookup failure. Then no preview is made and the database
                // is still closed before 0 is returned.
                e.printStackTrace();
            }
            db.close();
            return made;
        }
    }

    // HTML, store, packages, sort

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // API 24 and later need the mode flag. Older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static Spanned fromHtmlText(String html) {
        return fromHtml(html);
    }

    public static void rateApp(Activity activity, int from) {
        String packageName = activity.getPackageName();
        try {
            // Opens the store app's listing for this package. If no app handles the market scheme,
            // the web listing for the same package is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flag 0 requests no extra package details. Only a name lookup failure makes the
            // result false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNotMobileDevice(Context context) {
        SharedPreferences pro = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // True only when neither "ismobile" nor "isTablet" is stored as "yes". A missing value
        // counts as not "yes".
        return !pro.getString("ismobile", "").equals("yes") && !pro.getString("isTablet", "").equals("yes");
    }

    public static String getSortOrder(Context context) {
        // Maps Sort/"pos" to a MediaStore order clause. For example, 4 gives the largest size
        // first, while 0 or any unknown value gives the newest date taken first.
        switch (context.getSharedPreferences("Sort", 0).getInt("pos", 0)) {
            case 1:
                return MediaStore.Images.Media.DATE_TAKEN + " ASC";
            case 2:
                return MediaStore.Images.Media.DISPLAY_NAME + " DESC";
            case 3:
                return MediaStore.Images.Media.DISPLAY_NAME + " ASC";
            case 4:
                return MediaStore.Images.Media.SIZE + " DESC";
            case 5:
                return MediaStore.Images.Media.SIZE + " ASC";
            default:
                return MediaStore.Images.Media.DATE_TAKEN + " DESC";
        }
    }
}
