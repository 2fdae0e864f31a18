/*
 * Takes files that other apps share with this activity and moves or copies each one into the vault
 * storage directory under a generated name. It records each file as a row in the SQLite table
 * filesinfo and keeps the 'By Share' row of foldersinfo up to date. onCreate handles the first
 * intent and onNewIntent handles later ones. Both check storage permission and pass the intent to
 * handleIntent, which resolves content URIs to paths with getFilePathFromUri, checks free space,
 * and starts lockinitiated for one item or lockinitiatedmultiple for many. Each task reads the
 * stream extras through getIntent, works through the items on a background thread, and writes the
 * shared fields progress and copiedCount, which its UI callbacks read. It then shows a summary
 * dialog whose button finishes the activity.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.Values.storage_permission;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

/**
 * The activity has no user-driven screen of its own: after the permission check it only shows
 * progress and summary dialogs, and it is finished from the summary button or when a URI cannot be
 * turned into a usable path.
 */
public class FromshareActivity extends AppCompatActivity {

    /**
     * Progress dialog for ACTION_SEND_MULTIPLE. handleIntent creates it before
     * lockinitiatedmultiple runs, the task's onPreExecute shows it and swaps in the
     * progressbar_dialog layout, and onPostExecute dismisses it.
     */
    public ProgressDialog multipleProgressDialog;
    /**
     * Action of the last handled intent, compared with ACTION_SEND and ACTION_SEND_MULTIPLE; a
     * null action makes equals throw, and the catch at the end of handleIntent only logs it.
     */
    String action;

    /**
     * The single shared URI, used in handleIntent only for the path and space check; lockinitiated
     * reads the extra again through getIntent.
     */
    private Uri sharedUri;
    /**
     * Index of the item currently being imported. Both tasks reset it to 0, increment it after
     * each item and read this field, not the published value, in onProgressUpdate, so the two
     * tasks share one counter.
     */
    public int progress = 0;
    /**
     * Bytes the shared files need on primary external storage, summed in handleIntent and compared
     * with freeSpace with a strict less-than before any task starts.
     */
    public long totalFileSize;
    /**
     * Usable bytes of the primary external storage root, sampled once in handleIntent just before
     * the size comparison.
     */
    public long freeSpace;
    /**
     * Items that reached the vault in the current run. lockinitiatedmultiple resets it in
     * onPreExecute and increments it per item; lockinitiated sets it to 1. Each onPostExecute
     * builds its summary from it.
     */
    int copiedCount = 0;
    int extraCount = 0;
    public String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
    /**
     * Horizontal progress dialog for ACTION_SEND; lockinitiated shows it with a maximum of 1 and
     * dismisses it when done.
     */
    public ProgressDialog singleProgressDialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!new storage_permission().hasPermission()) {
            Toast.makeText(FromshareActivity.this, getString(R.string.grant_storage_permission), Toast.LENGTH_SHORT).show();

        } else {
            handleIntent(intent);
        }

    }

    /**
     * Chooses between the single and multiple import paths for an intent, builds the matching
     * progress dialog and starts a task only when the space checks pass. Any exception in here,
     * such as a null action, missing extras or a null path, is caught at the end and only logged,
     * so the activity stays open with nothing imported.
     */
    public void handleIntent(Intent intent) {
        // If a SubGallery_new instance is alive, its paused flag is cleared before the import
        // begins.
        if (SubGallery_new.currentInstance != null) {
            SubGallery_new.currentInstance.paused = false;
        }
        try {
            action = intent.getAction();
            // ACTION_SEND branch: the dialog is only configured here; lockinitiated shows it in
            // onPreExecute.
            if (action.equals(Intent.ACTION_SEND)) {

                // Neither the back key nor a touch outside closes the dialog, so it stays up until
                // the task dismisses it. Its custom title uses the theme color as background with
                // white text.
                singleProgressDialog = new ProgressDialog(FromshareActivity.this);
                singleProgressDialog.setCancelable(false);
                singleProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                TextView title = new TextView(FromshareActivity.this);
                title.setText(getString(R.string.importing_files));
                title.setTextSize(20);
                title.setPadding(30, 30, 30, 30);
                title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                singleProgressDialog.setCanceledOnTouchOutside(false);
                singleProgressDialog.setCustomTitle(title);
                singleProgressDialog.setMessage(getString(R.string.please_wait));
                singleProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                singleProgressDialog.setIcon(R.drawable.icon_menu);
                {
                    // Read from getIntent(), which onNewIntent replaces with the later share.
                    sharedUri = (Uri) (getIntent().getExtras().get(Intent.EXTRA_STREAM));
                    Log.e("Called here,...", "" + sharedUri.toString());
                    // A null path from getFilePathFromUri makes new File throw
                    // NullPointerException, which the outer catch logs; in that case
                    // getFilePathFromUri has usually already called finish and shown its toast.
                    File file = new File(getFilePathFromUri(getApplicationContext(), sharedUri));

                    // A source under primary external storage starts the import with no size
                    // check. Any other location, such as a removable card, is imported only if its
                    // length is strictly below the usable space of primary storage, e.g. a 500 MB
                    // file with 400 MB free gets the sd_noroom toast instead.
                    if (file.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {

                        new lockinitiated().execute();
                    } else {
                        // The length is 0 for a missing file, so a missing file always passes the
                        // check.
                        totalFileSize = file.length();
                        freeSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
                        if (totalFileSize < freeSpace) {
                            new lockinitiated().execute();
                        } else {
                            Toast.makeText(FromshareActivity.this, getString(R.string.sd_noroom), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
            // ACTION_SEND_MULTIPLE branch. It is a separate if rather than an else, but no action
            // can equal both constants, so at most one branch runs.
            if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {

                multipleProgressDialog = new ProgressDialog(FromshareActivity.this);
                multipleProgressDialog.setCancelable(false);
                multipleProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                TextView title = new TextView(FromshareActivity.this);
                title.setText(getString(R.string.importing_files));
                title.setTextSize(20);
                title.setPadding(30, 30, 30, 30);
                title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                multipleProgressDialog.setCanceledOnTouchOutside(false);
                multipleProgressDialog.setCustomTitle(title);
                multipleProgressDialog.setMessage(getString(R.string.please_wait));
                multipleProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                multipleProgressDialog.setIcon(R.drawable.icon_menu);

                    // A missing list makes size() throw below, which ends in the outer catch.
                    ArrayList<Parcelable> ListUri = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    totalFileSize = 0;
                    freeSpace = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
                    // A non-empty result from PathUtil.getStorageDirectories counts as a removable
                    // card being present, and its first entry is the card whose usable space is
                    // checked.
                    String[] paths = PathUtil.getStorageDirectories(getApplicationContext());
                    boolean sdcardexist = false;
                    if (paths.length == 0) {
                        sdcardexist = false;

                    } else {
                        sdcardexist = true;
                        Log.e("SD CARD path:", "" + paths[0] + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
                    }

                    // Bytes counted against the card in paths[0] rather than against primary
                    // storage.
                    long sdfreespace = 0;
                    // Each shared item is resolved and its size added to one of two totals. Which
                    // total depends on the 'path' string in the CARD preferences. With a stored
                    // path, only existing files under primary storage add to totalFileSize. With
                    // no stored path, every existing file adds to sdfreespace and totalFileSize
                    // stays 0. Items whose file does not exist add nothing either way.
                    for (int i = 0; i < ListUri.size(); i++) {
                        Uri uri = (Uri) (ListUri.get(i));
                        File file_path = new File(getFilePathFromUri(getApplicationContext(), uri));


                        // The CARD preferences are re-read on every pass; their 'path' value is
                        // the same one both tasks later use to pick copyFromSdCard over a plain
                        // move or copy.
                        SharedPreferences sharedPref = new BrowserApp().getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                        final String path = (sharedPref.getString("path", ""));
                        if (!path.equals("")) {
                            if (file_path.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                                if (file_path.exists()) {
                                    totalFileSize = totalFileSize + file_path.length();
                                }
                            }
                        } else {
                            if (file_path.exists()) {
                                sdfreespace = sdfreespace + file_path.length();
                            }
                        }
                    }
                    // At most 300 items are accepted. A list of 301 or more only shows the
                    // partial_import toast, and nothing at all is imported.
                    if (ListUri.size() < 301) {
                        // With a card present, three conditions must hold: primary-storage total
                        // below freeSpace, card total below the usable space of paths[0], and, on
                        // API 23 and above, more than 20000 bytes free in getFilesDir per item.
                        // For example, 50 items need more than 1,000,000 bytes and 300 items more
                        // than 6,000,000, which stays well inside int range.
                        if (sdcardexist == true) {
                            if (totalFileSize < freeSpace) {
                                if (sdfreespace < new File(paths[0]).getUsableSpace()) {
                                    // Below API 23 the per-item internal space check is skipped
                                    // and the task starts as soon as the storage totals pass.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        if (getFilesDir().getUsableSpace() > (ListUri.size() * 20000)) {
                                            new lockinitiatedmultiple().execute();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.less_space_locking), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        new lockinitiatedmultiple().execute();
                                    }
                                } else {
                                    Toast.makeText(FromshareActivity.this, getString(R.string.sd_noroom), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(FromshareActivity.this, getString(R.string.sd_noroom), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Without a card only the primary-storage total and, on API 23 and
                            // above, the per-item internal space are checked; sdfreespace is
                            // ignored.
                            if (totalFileSize < freeSpace) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (getFilesDir().getUsableSpace() > (ListUri.size() * 20000)) {
                                        new lockinitiatedmultiple().execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.less_space_locking), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    new lockinitiatedmultiple().execute();
                                }

                            } else {
                                Toast.makeText(FromshareActivity.this, getString(R.string.sd_noroom), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(FromshareActivity.this, getString(R.string.partial_import), Toast.LENGTH_SHORT).show();
                    }

            }
        } catch (Exception e) {
            // Failures only reach the log; no toast tells the user that nothing happened.
            Log.e("Failed to change uri initially", "" + e.toString());
        }
    }

    /**
     * Imports every URI of an ACTION_SEND_MULTIPLE intent one after another on a background thread
     * and then shows how many succeeded. It must be created after handleIntent has built
     * multipleProgressDialog, which onPreExecute shows without a null check.
     */
    public class lockinitiatedmultiple extends AsyncTask<Void, Integer, Void> {

        /**
         * Layout placed inside multipleProgressDialog; onProgressUpdate looks up its bar, name,
         * percentage and count views on every update.
         */
        private View dialogView;
        private LayoutInflater inflater;
        /**
         * Item being processed, set near the top of each pass so that onProgressUpdate can show
         * its name after publishProgress.
         */
        File currentFile;
        /**
         * Opened in onPreExecute through Constants.openDatabaseOrRedirect; when that gives null,
         * doInBackground imports nothing and only sets dbError.
         */
        SQLiteDatabase database;
        /**
         * Becomes 1 when a source was copied but left in place because the 'permission' flag in
         * the SD preferences is false; it adds the permission_not_granted line to the summary.
         */
        int failed = 0;
        /**
         * Filled from getIntent when handleIntent constructs the task, so its size is also the
         * total shown in the summary and progress label.
         */
        ArrayList<Parcelable> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        /**
         * 1 when no database was available; onPostExecute then shows db_error, lowers the flags
         * and neither builds the summary nor closes the database.
         */
        int dbError=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            copiedCount = 0;
            multipleProgressDialog.show();
            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.progressbar_dialog, null);
            multipleProgressDialog.setContentView(dialogView);
            database = Constants.openDatabaseOrRedirect(FromshareActivity.this,getApplicationContext());
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.importing_files));

            // Setting the title color is wrapped on its own so that a failure there cannot stop
            // the rest of the dialog setup.
            try {
                toolbar.setTitleTextColor(FromshareActivity.this.getResources().getColor(R.color.white));
            } catch (Exception e) {
            }
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
            TextView textView = (TextView) dialogView.findViewById(R.id.name);
            textView.setText(FromshareActivity.this.getString(R.string.please_wait_processing));
            // processisgoing and fromshare are set true while importing; onPostExecute sets them
            // back to false on the database-error path, from the OK button, or when the summary
            // dialog cannot be shown.
            new BrowserApp().processisgoing=true;
            new BrowserApp().fromshare = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both maxima equal the item count, so progress divided by the bar's maximum gives the
            // fraction shown as a percentage.
            multipleProgressDialog.setMax(uris.size());
            progress = 0;
            progress = 0;

            ProgressBar pbProgressBar = (ProgressBar) dialogView.findViewById(R.id.pb_progressBar);
            pbProgressBar.setMax(uris.size());
            if (database != null) {
                // Turns true once any resolved item exists on disk and stays true for all later
                // items; only then is the folder row updated after an item.
                boolean fileavailable = false;
                // The shared field progress is the loop index, so its value while a pass runs is
                // the index of the current item.
                while (progress < (uris.size())) {
                    Uri uri = (Uri) (uris.get(progress));
                    uri.toString();
                    // getFilePathFromUri may finish the activity and return null here; new
                    // File(null) then throws, and nothing in this loop catches that exception.
                    currentFile = new File(getFilePathFromUri(getApplicationContext(),uri));
                    // Prefix is whole seconds since the epoch, so items handled within the same
                    // second share it and only the random suffix below tells their names apart.
                    final String prefix = String.valueOf(new java.util.Date().getTime() / 1000);
                    Log.e("FilePath", "" + currentFile.getPath() + " " + currentFile.getName());

                    // Eight characters drawn from the digits 1 to 9, e.g. 48213977, giving 9^8 =
                    // 43,046,721 possible suffixes for each second.
                    final char[] symbols = "123456789".toCharArray();
                    final char[] buf = new char[8];
                    java.util.Random random = new java.util.Random();
                    for (int idx = 0; idx < buf.length; ++idx)
                        buf[idx] = symbols[random.nextInt(symbols.length)];
                    String suffix = new String(buf);
                    String extension_derived = "";
                    try {
                        // The whole path is URL-encoded before the extension lookup, e.g.
                        // /sdcard/a b.jpg becomes %2Fsdcard%2Fa+b.jpg. An encoding error leaves
                        // extension_derived empty.
                        extension_derived = MimeTypes.getExtensionFromUrl(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Two-character type code placed after the name, using the same table as
                    // getExtensionCode: jpg and jpeg both give .lj, mp4 gives .ip, and anything
                    // unmatched gives .oo. If the lookup returned null, equalsIgnoreCase throws
                    // and the empty catch keeps .oo.
                    String append = ".oo";
                    try {
                        if (extension_derived.equalsIgnoreCase("png")) {
                            append = ".lp";
                        } else if (extension_derived.equalsIgnoreCase("jpg")) {
                            append = ".lj";
                        } else if (extension_derived.equalsIgnoreCase("jpeg")) {
                            append = ".lj";
                        } else if (extension_derived.equalsIgnoreCase("gif")) {
                            append = ".lg";
                        } else if (extension_derived.equalsIgnoreCase("svg")) {
                            append = ".ls";
                        } else if (extension_derived.equalsIgnoreCase("tif")) {
                            append = ".lt";
                        } else if (extension_derived.equalsIgnoreCase("bmp")) {
                            append = ".lb";
                        } else if (extension_derived.equalsIgnoreCase("webp")) {
                            append = ".lw";
                        } else if (extension_derived.equalsIgnoreCase("mp4")) {
                            append = ".ip";
                        } else if (extension_derived.equalsIgnoreCase("mov")) {
                            append = ".io";
                        } else if (extension_derived.equalsIgnoreCase("avi")) {
                            append = ".ii";
                        } else if (extension_derived.equalsIgnoreCase("webm")) {
                            append = ".iw";
                        } else if (extension_derived.equalsIgnoreCase("divx")) {
                            append = ".ix";
                        } else if (extension_derived.equalsIgnoreCase("3gp")) {
                            append = ".i2";
                        } else if (extension_derived.equalsIgnoreCase("3gp2")) {
                            append = ".i3";
                        } else if (extension_derived.equalsIgnoreCase("m4v")) {
                            append = ".iv";
                        } else if (extension_derived.equalsIgnoreCase("flv")) {
                            append = ".il";
                        } else if (extension_derived.equalsIgnoreCase("mkv")) {
                            append = ".ik";
                        } else if (extension_derived.equalsIgnoreCase("mpg")) {
                            append = ".im";
                        } else if (extension_derived.equalsIgnoreCase("m2v")) {
                            append = ".im";
                        } else if (extension_derived.equalsIgnoreCase("ogv")) {
                            append = ".ig";
                        } else if (extension_derived.equalsIgnoreCase("vob")) {
                            append = ".ib";
                        } else if (extension_derived.equalsIgnoreCase("mp3")) {
                            append = ".a3";
                        } else if (extension_derived.equalsIgnoreCase("oog")) {
                            append = ".ag";
                        } else if (extension_derived.equalsIgnoreCase("m4a")) {
                            append = ".a4";
                        } else if (extension_derived.equalsIgnoreCase("wav")) {
                            append = ".av";
                        } else if (extension_derived.equalsIgnoreCase("aiff")) {
                            append = ".af";
                        } else if (extension_derived.equalsIgnoreCase("au")) {
                            append = ".at";
                        } else if (extension_derived.equalsIgnoreCase("aa")) {
                            append = ".aq";
                        } else if (extension_derived.equalsIgnoreCase("aac")) {
                            append = ".ac";
                        } else if (extension_derived.equalsIgnoreCase("aax")) {
                            append = ".ax";
                        } else if (extension_derived.equalsIgnoreCase("amr")) {
                            append = ".am";
                        } else if (extension_derived.equalsIgnoreCase("wma")) {
                            append = ".ay";
                        } else if (extension_derived.equalsIgnoreCase("ra")) {
                            append = ".ar";
                        } else if (extension_derived.equalsIgnoreCase("rm")) {
                            append = ".as";
                        } else if (extension_derived.equalsIgnoreCase("raw")) {
                            append = ".aw";
                        } else if (extension_derived.equalsIgnoreCase("txt")) {
                            append = ".ot";
                        } else if (extension_derived.equalsIgnoreCase("rtf")) {
                            append = ".or";
                        } else if (extension_derived.equalsIgnoreCase("pdf")) {
                            append = ".of";
                        } else if (extension_derived.equalsIgnoreCase("doc")) {
                            append = ".od";
                        } else if (extension_derived.equalsIgnoreCase("docx")) {
                            append = ".ox";
                        } else if (extension_derived.equalsIgnoreCase("ppt")) {
                            append = ".op";
                        } else if (extension_derived.equalsIgnoreCase("pptx")) {
                            append = ".oy";
                        } else if (extension_derived.equalsIgnoreCase("xls")) {
                            append = ".ol";
                        } else if (extension_derived.equalsIgnoreCase("xlsx")) {
                            append = ".os";
                        } else if (extension_derived.equalsIgnoreCase("html")) {
                            append = ".oh";
                        } else if (extension_derived.equalsIgnoreCase("htm")) {
                            append = ".ov";
                        } else if (extension_derived.equalsIgnoreCase("xml")) {
                            append = ".oz";
                        } else if (extension_derived.equalsIgnoreCase("csv")) {
                            append = ".oc";
                        } else if (extension_derived.equalsIgnoreCase("apk")) {
                            append = ".oa";
                        } else {
                            append = ".oo";

                        }
                    } catch (Exception e) {

                    }


                    // The extension plus a trailing G is Base64-encoded into the name. For
                    // example, jpg gives jpgG, which encodes to anBnRw== with a newline added by
                    // Base64.DEFAULT. A null or empty extension encodes just G, as Rw==.
                    String extension_tagged;
                    // A null extension is turned into the empty string here, so later equals and
                    // toLowerCase calls on it cannot throw and the MIME step falls through to
                    // content detection.
                    if (null != extension_derived) {
                        extension_tagged = extension_derived + "G";
                    } else {
                        extension_derived = "";
                        extension_tagged = "G";
                    }
                    Log.e("Ex1:", "" + extension_tagged);
                    byte[] data = extension_tagged.getBytes();
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);

                    // trim removes the newline that Base64.DEFAULT appends, giving e.g.
                    // 48213977_anBnRw== for a JPEG.
                    suffix = suffix + ("_" + base64.trim());
                    // The text "null" stands for an unknown type, and every later MIME check
                    // rejects both this text and a real null from MimeTypeMap.
                    String mime = "null";
                    try {
                        // A known extension gets its MIME type from MimeTypeMap using the
                        // lowercase extension, which may itself return null. An empty extension is
                        // resolved by content instead, as below.
                        if (!extension_derived.equals("")) {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension((extension_derived.toLowerCase()));
                        } else {
                            try {

                                // Tika detects the type from the file's content; the extension is
                                // then derived back from that MIME type and the type code
                                // recomputed. The Base64 tag was already built from the empty
                                // extension and does not change.
                                Tika tika = new Tika();
                                try {
                                    mime = tika.detect(currentFile);
                                    extension_derived = MimeTypeMap.getSingleton().
                                            getExtensionFromMimeType(mime);
                                    // If MimeTypeMap has no extension for the detected type,
                                    // extension_derived becomes null and getExtensionCode returns
                                    // .oo; the row then stores the text "null" as extension via
                                    // String.valueOf.
                                    append = getExtensionCode(extension_derived, append);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Log.e("TIKA WORKED", "" + mime + "*()*" + append);

                            } catch (Exception e) {
                                // Any other failure during detection falls back to the generic .oo
                                // code; an IOException instead keeps the code from the table
                                // above.
                                append = ".oo";
                            }


                        }
                    } catch (Exception e) {
                        append = ".oo";
                    }
                    // THUMBNAIL_TAG goes into the name only when four conditions hold: image MIME
                    // type (prefix "ima"), type code other than .lg, size below
                    // THUMBNAIL_SIZE_LIMIT, and thumbnails enabled.
                    if (mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                        if (!append.equals(".lg") && currentFile .length() < Constants.THUMBNAIL_SIZE_LIMIT) {
                            if (Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                suffix = (suffix + Constants.THUMBNAIL_TAG);
                            }

                        }
                    }
                    // Full destination, e.g. the storage directory, then
                    // seconds-dash-48213977_anBnRw== and .lj for a JPEG without thumbnail tag.
                    File destin = new File(Constants.getStorageDirPath() + "/" + prefix + "-" + suffix + append);

                    // Create the "By Share" folder entry if it does not exist yet
                    Cursor cursor_folder = database.rawQuery("select * from foldersinfo where foldername='By Share'  ", null);
                    // The check runs on every pass but inserts only once, with fixed values, the
                    // first time no 'By Share' row exists.
                    if (cursor_folder.getCount() == 0) {
                        database.execSQL("INSERT INTO foldersinfo VALUES('By Share','111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN','0')");
                    }
                    cursor_folder.close();
                    if (currentFile.exists()) {
                        fileavailable = true;
                    }

                    // Files whose path contains VAULT_FOLDER_NAME and empty files are skipped with
                    // no copy, no row and no broadcast. copiedCount does not change, so they count
                    // as failed in the summary, while progress still advances.
                    if (!currentFile.getPath().contains(Constants.VAULT_FOLDER_NAME)) {
                        if (currentFile.length() != 0) {
                            // A non-empty 'path' in CARD sends every item through
                            // Constants.copyFromSdCard rather than FileUtils, whatever the item's
                            // own location.
                            SharedPreferences sd = new BrowserApp().getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                            String path = sd.getString("path", "");
                            if (!path.equals("")) {
                                // The two branches differ only in the MIME argument given to
                                // copyFromSdCard, the detected type or the text "null". Both call
                                // createThumbnail for any type, without the image check used in
                                // the other branches.
                                if (mime != null && !mime.equals(null) && !mime.equals("null")) {
                                    Constants.copyFromSdCard(getApplicationContext(),currentFile.getPath(),destin.getPath(),mime);
                                    // Binds the original name, the stored name without type code,
                                    // source path, vault path, extension, MIME text, the vault
                                    // file's size read after the copy, and the current time twice.
                                    // 'By Share' and the fixed flags are literals in the
                                    // statement.
                                    database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                                    new Constants().createThumbnail(getApplicationContext(), destin);

                                    copiedCount++;
                                } else {

                                    Constants.copyFromSdCard(getApplicationContext(),currentFile.getPath(),destin.getPath(),"null");
                                    database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                    new Constants().createThumbnail(getApplicationContext(), destin);
                                    copiedCount++;
                                }
                               // After a card copy the source is removed through deleteFromSdCard
                               // only when it is not directly writable; any failure there is
                               // ignored and the item still counts as imported.
                               try {
                                   if (!currentFile.canWrite()) {
                                       Constants.deleteFromSdCard(getApplicationContext(), currentFile.getPath());
                                   }
                               }
                               catch (Exception e)
                               {

                               }
                            } else {
                                // A writable source goes through FileUtils.moveFile. If that throws, the
                                // destination is created and FileUtils.copyFile is tried instead.
                                if (currentFile.canWrite()) {
                                    // A writable source is moved. currentFile still holds the
                                    // source path afterwards, so the row records where the file
                                    // came from while destin.length() gives the moved file's size.
                                    try {
                                        FileUtils.moveFile(currentFile, destin);
                                        database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                        // Thumbnails here follow the image rule but skip the size
                                        // limit that decided the name tag above.
                                        if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                            if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                new Constants().createThumbnail(getApplicationContext(), destin);
                                            }
                                        }
                                        copiedCount++;
                                    } catch (Exception e) {
                                        e.printStackTrace();


                                        try {
                                            // The copy fallback leaves the source in place first;
                                            // if creating or copying fails, the partial
                                            // destination is deleted and copiedCount stays as it
                                            // was.
                                            destin.createNewFile();
                                            FileUtils.copyFile(currentFile, destin);
                                            database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                            if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                                if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                    new Constants().createThumbnail(getApplicationContext(), destin);
                                                }
                                            }
                                            // The 'permission' flag in the SD preferences, which
                                            // onCreate clears when no persisted write grant
                                            // matches the stored tree URI, decides the source's
                                            // fate. When false, the source stays and failed is
                                            // set. When true, deleteFromSdCard removes it.
                                            SharedPreferences pref_permission = getSharedPreferences("SD",MODE_PRIVATE);
                                            if(pref_permission.getBoolean("permission",false)==false) {
                                                failed=1;
                                            }
                                            else
                                            {
                                              Constants.deleteFromSdCard(getApplicationContext(),currentFile .getPath());
                                            }
                                            copiedCount++;
                                        } catch (Exception ex) {
                                            destin.delete();
                                        }

                                    }
                                } else {
                                    // A source that is not writable is never moved; it is copied
                                    // and then handled by the same permission rule as the move
                                    // fallback.
                                    try {
                                        destin.createNewFile();
                                        FileUtils.copyFile(currentFile, destin);
                                        database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                        if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                            if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                new Constants().createThumbnail(getApplicationContext(), destin);
                                            }
                                        }
                                        SharedPreferences pref_permission = getSharedPreferences("SD",MODE_PRIVATE);
                                        if(pref_permission.getBoolean("permission",false)==false) {
                                            failed=1;
                                        }
                                        else
                                        {
                                            Constants.deleteFromSdCard(getApplicationContext(),currentFile .getPath());
                                        }
                                        copiedCount++;

                                    } catch (Exception ex) {
                                        destin.delete();
                                    }

                                }
                            }
                            // Asks the media scanner to rescan the source path, the vault file and
                            // the storage root, so media indexes notice the file leaving one place
                            // and appearing in the other.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destin)));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                            // After each item, the folder row's file count becomes the number of
                            // 'By Share' rows with recycle '0'. If the folder row matching options
                            // '1' exists exactly once, this item becomes its cover with state '0'.
                            // Any failure in this block is swallowed and the loop continues.
                            if (fileavailable == true) {
                                Cursor cursor_1 = database.rawQuery("select * from filesinfo where foldergroup='By Share' and recycle='0' ", null);
                                // This query uses Constants.getFoldersTableName() while the update
                                // below writes to foldersinfo by name.
                                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share' and options='1'", null);
                                ContentValues contentValues = new ContentValues();
                                try {
                                    if (cursor.getCount() == 1) {
                                        contentValues.put(Constants.COLUMN_COVER_PATH, "" + destin.getPath());
                                        contentValues.put(Constants.COLUMN_COVER_MIME, "" + mime);
                                        contentValues.put(Constants.COLUMN_COVER_STATE, "0");

                                    }
                                    contentValues.put(Constants.COLUMN_FILE_COUNT, "" + cursor_1.getCount());
                                    database.update("foldersinfo", contentValues, Constants.COLUMN_FOLDER_NAME + " = 'By Share'", null);
                                    cursor_1.close();
                                    cursor.close();
                                } catch (Exception e) {

                                }

                            }
                        }

                    }


                    // progress is incremented before publishing, so after the first item the bar
                    // shows 1 of the total.
                    progress++;

                    publishProgress(progress);
                    try {
                        // Fixed 100 ms pause per item; an interrupt only prints a stack trace and
                        // the loop continues.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
            else {
             // Without a database no item is touched and onPostExecute reports db_error.
             dbError=1;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar pb_progressBar = (ProgressBar) dialogView.findViewById(R.id.pb_progressBar);
            pb_progressBar.setProgress(progress);
            ProgressBar pb_progressBar_indererminate = (ProgressBar) dialogView.findViewById(R.id.pb_progressBar_indererminate);
            TextView textView = (TextView) dialogView.findViewById(R.id.name);
            textView.setText(currentFile.getName());
            TextView textView_percentage = (TextView) dialogView.findViewById(R.id.percentage);
            Double double_result = (double) Double.valueOf(progress) / pb_progressBar.getMax();
            textView_percentage.setText(Math.round(Double.valueOf(double_result * 100)) + "%");

            TextView textView_indicator = (TextView) dialogView.findViewById(R.id.the_label_indicator);
            textView_indicator.setText((progress) + "/" + pb_progressBar.getMax());

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissal is wrapped so that an already detached window cannot stop the summary
                // from being built.
                if (multipleProgressDialog != null && multipleProgressDialog.isShowing()) {
                    multipleProgressDialog.setMessage(FromshareActivity.this.getString(R.string.all_done));
                    multipleProgressDialog.dismiss();

                }
            }
            catch (Exception e)
            {
            }
            if (dbError==1) {
                Toast.makeText(FromshareActivity.this, FromshareActivity.this.getString(R.string.db_error), Toast.LENGTH_SHORT).show();
                new BrowserApp().fromshare=false;
                new BrowserApp().processisgoing=false;

            } else {
                // The database is closed only on this success path; on the error path there is
                // none to close.
                database.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(FromshareActivity.this);
                TextView title = new TextView(getApplicationContext());
                title.setText((getString(R.string.importing_files)));
                title.setTextSize(20);
                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                builder.setCustomTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton(FromshareActivity.this.getString(R.string.ok), null);
                String tobeshown="";


                // count is the number of shared items not imported. For example, 5 shared and 3
                // imported gives count 2, a line "3" with file_imported and a line "2" with
                // failed_imported. A count of 0 gives only the imported line built from
                // copiedCount.
                int count=uris.size()-copiedCount;
                if (count!=0)
                {
                    tobeshown=("<font color=#40bd40> "+(uris.size()-count)+"</font> "+FromshareActivity.this.getString(R.string.file_imported));
                    if (count>0)
                    {
                        tobeshown=(tobeshown+"<br/><br/>"+ "<font color=#FF0000> "+(count)+"</font> "+FromshareActivity.this.getString(R.string.failed_imported));

                    }
                } else {
                    tobeshown = "<font color=#40bd40> " + copiedCount + "</font> " + FromshareActivity.this.getString(R.string.file_imported);

                } if (failed==1) {
                    tobeshown=(tobeshown+"<br/><br/>"+ "<font color=#FF0000> "+(FromshareActivity.this.getString(R.string.permission_not_granted)))+"</font>";
                }
                // The HTML is converted by Constants.fromHtmlText and then turned into a String
                // with toString(), which keeps the text but not the span styling such as font
                // colors.
                builder.setMessage(Constants.fromHtmlText(tobeshown).toString().trim());
                try {
                    // getButton only returns the buttons once the dialog has been shown, so the
                    // positive button is restyled and its listener replaced after show(). The
                    // listener dismisses the dialog, finishes the activity and lowers both flags.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    int intColor = ThemeActivity.getThemeColor( getApplicationContext() );
                    System.out.println("Color-----" + intColor);
                    alertDialog.getButton( AlertDialog.BUTTON_POSITIVE ).setTextColor(intColor);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            FromshareActivity.this.finish();
                            new BrowserApp().fromshare=false;
                            new BrowserApp().processisgoing=false;
                        }
                    });
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            FromshareActivity.this.finish();
                            new BrowserApp().fromshare=false;
                            new BrowserApp().processisgoing=false;
                        }
                    });
                }
                catch (Exception e)
                {
                    // If creating, showing or configuring the dialog throws, the user sees
                    // app_close and both flags are lowered, but the activity is not finished here.
                    Toast.makeText(getApplicationContext(),getString(R.string.app_close),Toast.LENGTH_LONG).show();
                    new BrowserApp().fromshare=false;
                    new BrowserApp().processisgoing=false;
                }
            }
        }

    }

    /**
     * Single-item counterpart of lockinitiatedmultiple for ACTION_SEND. Its loop runs exactly
     * once, and the type code comes from getExtensionCode rather than an inline table. copiedCount
     * is set to 1 instead of incremented, and the database is closed inside doInBackground rather
     * than in onPostExecute.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {

        /**
         * The shared file, set before publishProgress so that onProgressUpdate can show its name.
         */
        File currentFile;
        /**
         * Opened in onPreExecute; a null result leaves the import undone and sets dbError.
         */
        SQLiteDatabase database;
        /**
         * Set to 1 when the source was copied but kept because the SD 'permission' flag is false,
         * adding permission_not_granted to the summary.
         */
        int failed=0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            singleProgressDialog.setMessage(FromshareActivity.this.getString(R.string.please_wait_processing));
            singleProgressDialog.show();
            database = Constants.openDatabaseOrRedirect(FromshareActivity.this,getApplicationContext());
            new BrowserApp().processisgoing=true;
            new BrowserApp().fromshare=true;
        }
        /**
         * 1 when no database was available; onPostExecute then shows db_error and lowers the flags
         * instead of showing the summary.
         */
        int dbError=0;
        @Override
        protected Void doInBackground(Void... voids) {
            if (database !=null) {
                // A maximum of 1 makes the dialog go from 0 straight to 1 when the only item is
                // done.
                singleProgressDialog.setMax(1);
                progress=0;

                boolean fileavailable = false;
                while (progress < (1)) {

                    // The URI is read again from the current intent's extras rather than from
                    // sharedUri, so it reflects the intent as replaced by onNewIntent.
                    Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);

                    uri.toString();
                    currentFile = new File(getFilePathFromUri(getApplicationContext(),uri));
                    final String prefix = String.valueOf(new java.util.Date().getTime() / 1000);
                    Log.e("FilePath", "" + currentFile.getPath() + " " + currentFile.getName());

                    final char[] symbols = "123456789".toCharArray();
                    final char[] buf = new char[8];
                    java.util.Random random = new java.util.Random();
                    for (int idx = 0; idx < buf.length; ++idx)
                        buf[idx] = symbols[random.nextInt(symbols.length)];
                    String suffix = new String(buf);
                    String extension_derived = "";
                    try {
                        extension_derived = MimeTypes.getExtensionFromUrl(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // getExtensionCode never hands back its second argument unchanged: a match
                    // gives that type's code and anything else, null included, gives .oo, so this
                    // starting value is always replaced.
                    String append = ".jpg";
                    append = getExtensionCode(extension_derived, append);

                    String extension_tagged;
                    if (null != extension_derived) {
                        extension_tagged = extension_derived + "G";
                    } else {
                        extension_derived = "";
                        extension_tagged = "G";
                    }
                    // Same tagging as the multiple import: e.g. pdf becomes pdfG before Base64,
                    // and a null extension is turned into "" with tag G.
                    Log.e("Ex1_SINGLE:", "" + extension_tagged + ",,,," + extension_derived);
                    byte[] data = extension_tagged.getBytes();
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);

                    suffix = suffix + ("_" + base64.trim());

                    // "null" as text marks an unknown type until MimeTypeMap or Tika supplies one.
                    String mime = "null";
                    try {
                        // Known extension: MIME from MimeTypeMap. Empty extension: Tika detects
                        // the type from content, the extension is derived back from it and the
                        // type code recomputed with getExtensionCode.
                        if (!extension_derived.equals("")) {
                            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension((extension_derived.toLowerCase()));
                        } else {
                            Log.e("DIRECT HERE:", "^^&^DS&^A");

                            Tika tika = new Tika();
                            try {
                                Log.e("DIRECT HERE:", "^^&^DS&^A");
                                mime = tika.detect(currentFile);
                                extension_derived = MimeTypeMap.getSingleton().
                                        getExtensionFromMimeType(mime);
                                append = getExtensionCode(extension_derived, append);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("TIKA WORKED", "" + mime);

                        }
                    } catch (Exception e) {
                        Log.e("Exception while getting mimetype & entension", "" + e.toString());
                        // Any exception while finding the type, other than the IOException handled
                        // inside, falls back to the generic .oo code.
                        append = ".oo";
                    }
                    // Name tag rule as in the multiple import: image type, not .lg, below
                    // THUMBNAIL_SIZE_LIMIT and thumbnails enabled.
                    if (mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                        if (!append.equals(".lg") && currentFile .length() < Constants.THUMBNAIL_SIZE_LIMIT ) {
                            if (Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                suffix = (suffix + Constants.THUMBNAIL_TAG);
                            }

                        }
                    }


                    // e.g. the storage directory, then seconds-dash-eight digits, _ and the Base64
                    // tag, then the type code such as .of for a PDF.
                    File destin = new File(Constants.getStorageDirPath() + "/" + prefix + "-" + suffix + append);


                    // Creates the 'By Share' folder row with fixed values the first time no such
                    // row exists.
                    Cursor cursor_folder = database.rawQuery("select * from foldersinfo where foldername='By Share'  ", null);
                    if (cursor_folder.getCount() == 0) {
                        database.execSQL("INSERT INTO foldersinfo VALUES('By Share','111111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN', '0')");
                    }
                    cursor_folder.close();
                    if (currentFile.exists()) {
                        fileavailable = true;
                    }
                    // Paths containing VAULT_FOLDER_NAME and empty files are not imported;
                    // copiedCount stays as it was and the database is closed in the matching else
                    // branch.
                    if (!currentFile.getPath().contains(Constants.VAULT_FOLDER_NAME)) {
                        if (currentFile.length() != 0) {
                            SharedPreferences sd = new BrowserApp().getInstance().getSharedPreferences("CARD", Context.MODE_PRIVATE);
                            String path = sd.getString("path", "");
                            // With a stored card path the file goes through
                            // Constants.copyFromSdCard, which in this task always gets the text
                            // "null" as MIME argument; thumbnails are created only for image types
                            // other than .lg.
                            if (!path.equals("")) {
                                if (mime != null && !mime.equals(null) && !mime.equals("null")) {
                                    Constants.copyFromSdCard(getApplicationContext(),currentFile.getPath(),destin.getPath(),"null");
                                    database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                    if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                        if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                            new Constants().createThumbnail(getApplicationContext(), destin);
                                        }
                                    }
                                    copiedCount=1;
                                } else {
                                    Constants.copyFromSdCard(getApplicationContext(),currentFile.getPath(),destin.getPath(),"null");
                                    database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                    if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                        if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                            new Constants().createThumbnail(getApplicationContext(), destin);
                                        }
                                    }
                                    copiedCount=1;
                                }try {
                                    if (!currentFile.canWrite()) {
                                        Constants.deleteFromSdCard(getApplicationContext(), currentFile.getPath());
                                    }
                                }
                                catch (Exception e)
                                {

                                }
                            } else {
                                // A writable source is moved with FileUtils.moveFile; currentFile
                                // keeps the source path, which the row stores as the origin.
                                if (currentFile.canWrite()) {
                                    try {
                                        FileUtils.moveFile(currentFile, destin);
                                        Log.e("URL:", "" + URLEncoder.encode(currentFile.getPath(), "UTF-8"));

                                        database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                        if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                            if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                new Constants().createThumbnail(getApplicationContext(), destin);
                                            }
                                        }
                                        copiedCount=1;

                                    } catch (Exception e) {
                                        // If the move throws, the destination is created and the
                                        // file copied instead; a failure here deletes the partial
                                        // destination and leaves copiedCount unchanged.
                                        try {
                                            destin.createNewFile();
                                            FileUtils.copyFile(currentFile, destin);
                                            Log.e("URL:", "" + URLEncoder.encode(currentFile.getPath(), "UTF-8"));

                                            database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                            if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                                if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                    new Constants().createThumbnail(getApplicationContext(), destin);
                                                }
                                            }
                                            // The SD 'permission' flag from onCreate decides
                                            // whether the copied source is deleted through
                                            // deleteFromSdCard or kept with failed set to 1.
                                            SharedPreferences pref_permission = getSharedPreferences("SD",MODE_PRIVATE);
                                            if(pref_permission.getBoolean("permission",false)==false) {
                                                failed=1;
                                            }
                                            else
                                            {
                                                Constants.deleteFromSdCard(getApplicationContext(),currentFile.getPath());
                                            }
                                            copiedCount=1;

                                        } catch (Exception ex) {
                                            destin.delete();
                                        }
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A source that is not writable is copied rather than moved,
                                    // then handled by the same permission rule.
                                    try {

                                        destin.createNewFile();
                                        FileUtils.copyFile(currentFile, destin);
                                        database.execSQL("INSERT INTO filesinfo VALUES(null,?,?,?,?,?,?,'By Share',?,?,'0',?,'0','1' )", new Object[]{currentFile.getName(), prefix + "-" + suffix, currentFile.getPath(), destin.getPath(), String.valueOf(extension_derived), String.valueOf(mime), String.valueOf(destin.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});
                                        // A failing thumbnail does not undo the import
                                        try {
                                            if ( mime != null && !mime.equals(null) && !mime.equals("null") && mime.startsWith("ima")) {
                                                if (!append.equals(".lg") && Constants.isThumbnailEnabled(getApplicationContext()) == true) {
                                                    new Constants().createThumbnail(getApplicationContext(), destin);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Same deletion rule after the copy: a false flag keeps
                                        // the source and marks failed, a true flag removes it
                                        // through deleteFromSdCard.
                                        SharedPreferences pref_permission = getSharedPreferences("SD",MODE_PRIVATE);
                                        if(pref_permission.getBoolean("permission",false)==false) {
                                            failed=1;
                                        }
                                        else
                                        {
                                            Constants.deleteFromSdCard(getApplicationContext(),currentFile .getPath());
                                        }
                                        copiedCount=1;

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // On a failed copy the partially written destination is
                                        // removed, and no row has been inserted at that point
                                        // unless the insert itself was what failed.
                                        destin.delete();
                                    }

                                }
                            }
                            // Media scanner rescans for the source, the vault file and the storage
                            // root, as in the multiple import.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destin)));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                            // Recounts non-recycled 'By Share' rows into the folder row and, when
                            // exactly one folder row has options '1', makes this item its cover.
                            // The database is closed right after, so it stays open only when the
                            // source did not exist.
                            if (fileavailable == true) {
                                Cursor cursor_1 = database.rawQuery("select * from filesinfo where foldergroup='By Share' and recycle='0' ", null);
                                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername='By Share' and options='1'", null);
                                ContentValues contentValues = new ContentValues();
                                if (cursor.getCount() == 1) {
                                    contentValues.put(Constants.COLUMN_COVER_PATH, "" + destin.getPath());
                                    contentValues.put(Constants.COLUMN_COVER_MIME, "" + mime);
                                    contentValues.put(Constants.COLUMN_COVER_STATE, "0");

                                }
                                contentValues.put(Constants.COLUMN_FILE_COUNT, "" + cursor_1.getCount());
                                database.update("foldersinfo", contentValues, Constants.COLUMN_FOLDER_NAME + " = 'By Share'", null);
                                cursor_1.close();
                                cursor.close();
                                database.close();



                            }
                        }
                        else
                        {

                            // An empty file still closes the database here, because onPostExecute
                            // of this task never closes it.
                            database.close();
                        }


                    }
                    else
                    {
                        // A path inside the vault folder also closes the database before the loop
                        // ends.
                        database.close();
                    }


                    // progress reaches 1 and the loop condition ends it after this single pass.
                    progress++;

                    publishProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
            else
            {
                // No database: nothing was imported and onPostExecute shows db_error.
                dbError=1;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            singleProgressDialog.setMessage(currentFile.getName() + "\n");
            singleProgressDialog.setProgress(progress);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The outer null check and the inner one test the same field; the dismissal is
                // wrapped so that a detached window cannot stop the summary.
                if (null != singleProgressDialog) {
                    if (singleProgressDialog != null && singleProgressDialog.isShowing()) {
                        singleProgressDialog.setMessage(FromshareActivity.this.getString(R.string.all_done));
                        singleProgressDialog.dismiss();

                    }
                }
            }
            catch (Exception e)
            {
            }
            if (dbError==1) {
                Toast.makeText(FromshareActivity.this, FromshareActivity.this.getString(R.string.db_error), Toast.LENGTH_SHORT).show();
                new BrowserApp().processisgoing=false;
                new BrowserApp().fromshare=false;

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FromshareActivity.this);
                TextView title = new TextView(getApplicationContext());
                title.setText((getString(R.string.importing_files)));
                title.setTextSize(20);
                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                title.setTextColor(getResources().getColor(R.color.white));
                builder.setCustomTitle(title);
                builder.setPositiveButton(FromshareActivity.this.getString(R.string.ok), null);
                builder.setCancelable(false);
                String tobeshown="";
                // copiedCount 1 gives "1" with file_imported and 0 gives "0"; any other value
                // leaves only the permission line, if that applies.
                if (copiedCount==1) {
                    tobeshown = ("<font color=#40bd40> " + "1</font> " + (FromshareActivity.this.getString(R.string.file_imported)));
                }
                else if (copiedCount==0)
                {
                    tobeshown = ("<font color=#40bd40> 0</font> "+FromshareActivity.this.getString(R.string.file_imported));
                }
                // The red permission line is added when the source was copied but kept because the
                // SD 'permission' flag was false.
                if (failed==1)
                {
                    tobeshown = (tobeshown+ "<br/><br/><font color=#FF0000> "+FromshareActivity.this.getString(R.string.permission_not_granted)+"</font>");


                }
                // fromHtmlText output is turned into plain text with toString(), so only the words
                // and line breaks of the HTML remain.
                builder.setMessage(Constants.fromHtmlText(tobeshown).toString().trim());

                try {
                    // The positive button is only available after show(); its listener dismisses
                    // the dialog, finishes the activity and lowers both flags.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    int intColor = ThemeActivity.getThemeColor(getApplicationContext());
                    System.out.println("Color-----" + intColor);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(intColor);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            finish();
                            new BrowserApp().processisgoing = false;
                            new BrowserApp().fromshare = false;

                        }
                    });


                } catch (Exception e) {
                    // If showing the dialog fails, no summary appears but both flags are still
                    // lowered.
                    Log.e("Window Bad Token Exception:","Activity is closed before showing alert dialog");
                    new BrowserApp().processisgoing=false;
                    new BrowserApp().fromshare=false;
                }
            }

        }

    }

    /**
     * Turns a shared URI into a filesystem path. It first tries the provider's _data column, then
     * a file: URI, then two provider-specific content URI prefixes. Any path inside this app's
     * data directory, and any URI none of these can handle, makes the method finish the activity
     * and show try_file_manager. It returns null in the data-directory cases and can run from a
     * background thread.
     */
    public String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            // A null cursor, or a provider without a _data column that makes getColumnIndexOrThrow
            // throw, sends control to the fallback branch below.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            String dataPath = cursor.getString(column_index);
            // A path inside this app's data directory is rejected: the activity finishes, the
            // toast is shown and null is returned.
            if (dataPath != null && isInsideAppData(dataPath)) {
                finish();
                showUnsupportedToast();
                return null;
            }
            return dataPath;
        } catch (Exception e) {
            Log.e("Exception Raise",""+uri);
            File file = null;
            try {
                 // new File(URI) accepts only absolute hierarchical file: URIs; a content: URI
                 // throws IllegalArgumentException here and the provider checks below take over.
                 file = new File(new URI(uri.toString()));
                Log.e("Exception Raise FILE PATH",""+file.getPath());
            }
            catch (Exception ea) {
                // For this provider prefix the path comes from getWhatsAppFilePath. A null result
                // makes new File throw, and the catch finishes the activity with the toast.
                if (uri.toString().contains("content://com.whatsapp.provider.media/")) {
                  try {
                        file = new File(getWhatsAppFilePath(uri));
                    } catch (Exception ee) {
                        ea.printStackTrace();
                      finish();
                      showUnsupportedToast();

                    }
                }
                else if (uri.toString().startsWith("content://com.facebook.katana.securefileprovider/")) {
                    String path_facebook = "";
                    Log.e("yes facebook share detected",""+android.os.Environment.getExternalStorageDirectory()+"/com.facebook.katana/fb_temp/"+uri.toString().substring(uri.toString().lastIndexOf("/")));
                    path_facebook = android.os.Environment.getExternalStorageDirectory()+"/com.facebook.katana/fb_temp/"+uri.toString().substring(uri.toString().lastIndexOf("/"));
                    return path_facebook;
                }
                else
                {
                    // Any other URI ends the activity with the toast, and file is still null when
                    // execution continues.
                    finish();
                    showUnsupportedToast();
                }
            }
            Log.e("RETURN FILE PATH :",file.getPath());
            // The fallback path gets the same app-data check as the _data path.
            if (isInsideAppData(file.getPath())) {
                finish();
                showUnsupportedToast();
                return null;
            }
            return file.getPath();
        } finally {
            // The finally block closes the cursor on every return and exception path.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Both paths are made canonical, so ".." parts and symbolic links are resolved before
     * comparing. A target matches when it equals the data directory or starts with it plus a
     * separator. For example, with base /d/app, /d/app/f matches but /d/app2/f does not.
     */
    private boolean isInsideAppData(String path) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // When a canonical path cannot be computed the path counts as inside, so
            // getFilePathFromUri rejects it.
            return true;
        }
    }

    /**
     * Posts the toast to the UI thread because getFilePathFromUri also runs inside the import
     * tasks' doInBackground.
     */
    public void showUnsupportedToast()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FromshareActivity.this,getString(R.string.try_file_manager),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up a shared file on primary storage by name. It takes the first column of the
     * provider's first row as a file name and checks a fixed list of media subfolders for it. A
     * null cursor returns the URI's path part, and a name found in none of the folders, or an
     * empty cursor, gives null.
     */
    public String getWhatsAppFilePath(Uri uriw) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uriw, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return uriw.getPath();
        } else {
            if (cursor.moveToFirst()) {
                // Only column 0 is read, whatever the provider lists first.
                String displayName = cursor.getString(0);
                Log.e("DISP NAME", "" + displayName);
                // A name containing a path separator or equal to ".." gives null, so the lookup
                // cannot reach outside the listed folders.
                if (displayName != null && (displayName.contains(File.separator) || displayName.equals(".."))) {
                    cursor.close();
                    return null;
                }

                // Folders are tried in a fixed order: images, sent images, sent video, video, sent
                // animated GIFs, animated GIFs, sent documents, documents. The first folder
                // holding the name wins, so a name present in two of them resolves to the earlier
                // one.
                if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/Sent/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Animated Gifs/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/Sent/" + displayName).getPath();
                } else if (new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/" + displayName).exists()) {
                    return new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/" + displayName).getPath();
                }
            } else {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language code from key 'La' in the MODE preferences, 'en' when unset, applied before
        // setContentView.
        SharedPreferences sharedpreferences = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String lang = sharedpreferences.getString("La","en");

        Constants.setLocale(getApplicationContext(),lang);
        setContentView(R.layout.activity_fromshare);

        boolean permissionGranted = new storage_permission().hasPermission();

        SharedPreferences sharedPref_treeuri = getSharedPreferences("SD",Context.MODE_PRIVATE);

        // On API 19 and above the SD 'permission' flag is recomputed from persisted URI grants. It
        // becomes false when there are no grants at all, or when a grant matching the stored
        // 'treeuri' lacks write access. Nothing here sets it to true. commit() writes
        // synchronously, so the import tasks read the updated value.
        if(Build.VERSION.SDK_INT >= 19)
        {
            final List<UriPermission> permissions = getContentResolver ().getPersistedUriPermissions();

            if (permissions.size() == 0) {
                sharedPref_treeuri.edit().putBoolean("permission",false).commit();
            }
            for (int i=0; i<permissions.size(); i++) {
                Log.e("1",sharedPref_treeuri.getString("treeuri","")+"-->"+permissions.get(i ).getUri().toString());
                if(permissions.get(i ).getUri().toString().equals( sharedPref_treeuri.getString("treeuri","")))
                {

                    Log.e("NOT","--->"+permissions.get(i ).isWritePermission()+"");
                    if (permissions.get(i).isWritePermission() ==true)
                    {
                        continue;
                    }
                    else
                    {
                        sharedPref_treeuri.edit().putBoolean("permission",false).commit();
                    }
                }

            }
        }

        // Only with storage permission is the intent handled; otherwise a toast asks for it and
        // the activity stays open with nothing imported.
        if (!permissionGranted) {
            Toast.makeText(FromshareActivity.this, getString(R.string.grant_storage_permission), Toast.LENGTH_SHORT).show();
        }
        else {
            handleIntent(getIntent());
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps an extension, ignoring case, to the two-character type code used in vault file names,
     * e.g. JPG or jpeg to .lj, mp4 to .ip and pdf to .of. An extension not in the table gives .oo.
     * A null extension makes equalsIgnoreCase throw, which the catch also turns into .oo, so the
     * append argument is never returned as passed.
     */
    public String getExtensionCode(String extension_derived, String append) {
        try
        {
          if (extension_derived.equalsIgnoreCase("png")) {
              append= ".lp";
          }else if (extension_derived.equalsIgnoreCase("jpg")) {
                append= ".lj";
          } else  if (extension_derived.equalsIgnoreCase("jpeg")) {
                append= ".lj";
          } else  if (extension_derived.equalsIgnoreCase("gif")) {
                append= ".lg";
          } else if  (extension_derived.equalsIgnoreCase("svg")) {
                append= ".ls";
          } else if  (extension_derived.equalsIgnoreCase("tif")) {
                append= ".lt";
          } else if  (extension_derived.equalsIgnoreCase("bmp")) {
                append= ".lb";
          }else if  (extension_derived.equalsIgnoreCase("webp")) {
                append= ".lw";
          }
          //Video Formats
          else if  (extension_derived.equalsIgnoreCase("mp4")) {
                append= ".ip";
          }
          else if  (extension_derived.equalsIgnoreCase("mov")) {
                append= ".io";
          }
          else if  (extension_derived.equalsIgnoreCase("avi")) {
                append= ".ii";
          }
          else if  (extension_derived.equalsIgnoreCase("webm")) {
                append= ".iw";
          }
          else if  (extension_derived.equalsIgnoreCase("divx")) {
                append= ".ix";
          }
          else if  (extension_derived.equalsIgnoreCase("3gp")) {
                append= ".i2";
          }
          else if  (extension_derived.equalsIgnoreCase("3gp2")) {
                append= ".i3";
          }
          else if  (extension_derived.equalsIgnoreCase("m4v")) {
                append= ".iv";
          }
          else if  (extension_derived.equalsIgnoreCase("flv")) {
                append= ".il";
          }
          else if  (extension_derived.equalsIgnoreCase("mkv")) {
                append= ".ik";
          }
          else if  (extension_derived.equalsIgnoreCase("mpg")) {
                append= ".im";
          }
          else if  (extension_derived.equalsIgnoreCase("m2v")) {
                append= ".im";
          }
          else if  (extension_derived.equalsIgnoreCase("ogv")) {
                append= ".ig";
          }
          else if  (extension_derived.equalsIgnoreCase("vob")) {
                append= ".ib";
          }

          //Audio Formats
          else if  (extension_derived.equalsIgnoreCase("mp3")) {
                append= ".a3";
          }
          else if  (extension_derived.equalsIgnoreCase("oog")) {
                append= ".ag";
          }
          else if  (extension_derived.equalsIgnoreCase("m4a")) {
                append= ".a4";
          }
          else if  (extension_derived.equalsIgnoreCase("wav")) {
                append= ".av";
          }
          else if  (extension_derived.equalsIgnoreCase("aiff")) {
                append= ".af";
          }
          else if  (extension_derived.equalsIgnoreCase("au")) {
                append= ".at";
          }
          else if  (extension_derived.equalsIgnoreCase("aa")) {
                append= ".aq";
          }
          else if  (extension_derived.equalsIgnoreCase("aac")) {
                append= ".ac";
          }
          else if  (extension_derived.equalsIgnoreCase("aax")) {
                append= ".ax";
          }
          else if  (extension_derived.equalsIgnoreCase("amr")) {
                append= ".am";
          }
          else if  (extension_derived.equalsIgnoreCase("wma")) {

                append= ".ay";
          }
          else if  (extension_derived.equalsIgnoreCase("ra")) {
                append= ".ar";
          }
          else if  (extension_derived.equalsIgnoreCase("rm")) {
                append= ".as";
          }
          else if  (extension_derived.equalsIgnoreCase("raw")) {
                append= ".aw";
          }
          //Text Documents
          else if  (extension_derived.equalsIgnoreCase("txt")) {
                append= ".ot";
          }
          else if  (extension_derived.equalsIgnoreCase("rtf")) {

                append= ".or";
          }
          else if  (extension_derived.equalsIgnoreCase("pdf")) {

                append= ".of";
          }
          else if  (extension_derived.equalsIgnoreCase("doc")) {

                append= ".od";
          }
          else if  (extension_derived.equalsIgnoreCase("docx")) {

                append= ".ox";
          }
          else if  (extension_derived.equalsIgnoreCase("ppt")) {

                append= ".op";
          }
          else if  (extension_derived.equalsIgnoreCase("pptx")) {

                append= ".oy";
          }
          else if  (extension_derived.equalsIgnoreCase("xls")) {

                append= ".ol";
          }
          else if  (extension_derived.equalsIgnoreCase("xlsx")) {

                append= ".os";
          }
          else if  (extension_derived.equalsIgnoreCase("html")) {

                append= ".oh";
          }
          else if  (extension_derived.equalsIgnoreCase("htm")) {

                append= ".ov";
          }
          else if  (extension_derived.equalsIgnoreCase("xml")) {

                append= ".oz";
          }
          else if  (extension_derived.equalsIgnoreCase("csv")) {

                append= ".oc";
          } else if  (extension_derived.equalsIgnoreCase("apk")) {

                append= ".oa";
          }
          else
          {
                append = ".oo";
          }
        }
        catch (Exception e)
        {
            append = ".oo";
        }

        return append;
    }



}
