/*
 * Lets the user browse a folder and move its non-empty files into the app's storage directory,
 * recording each moved file in a SQLite database. onCreate shows the starting folder, loadFolder
 * and onBackPressed move the shown folder down and back up through lastLoadedPath, and
 * selectfolder counts what would be moved. The user confirms in showLockConfirmDialog, and
 * startLocking then gathers the paths and checks free space. The lockinitiated task moves the
 * files one at a time, then reports failures or a completion dialog. onActivityResult separately
 * fills the static file lists from a folder picked through the Storage Access Framework.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Adapter.folderview;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

/**
 * Activity state is split between static fields, which other classes can reach through instance,
 * and per-instance counters that selectfolder fills and startLocking and lockinitiated read.
 */
public class Folder_lock extends AppCompatActivity {
    /**
     * Set in onCreate to the running activity so toasts and outside code can reach it; it keeps
     * pointing at the last created instance.
     */
    public static Folder_lock instance;
    /**
     * launchType comes from the "type" extra, and the value "single" limits counting and
     * collecting to the top-level files. lastLoadedPath is the folder currently listed and the
     * folder that gets locked.
     */
    public static String launchType = "", lastLoadedPath;
    public static String initialPath;
    /**
     * These five static lists are filled together by onActivityResult, one entry per plain file in
     * the picked tree, so equal indexes describe the same file.
     */
    public static ArrayList<String> fileNames = new ArrayList<String>();
    public static ArrayList<Uri> fileUris = new ArrayList<Uri>();
    public static ArrayList<String> filePaths = new ArrayList<String>();
    public static ArrayList<Long> fileSizes = new ArrayList<Long>();
    public static ArrayList<DocumentFile> documentFiles = new ArrayList<DocumentFile>();
    ListView folderList;
    TextView titleView;
    TextView sizeView;
    TextView emptyView;
    SharedPreferences prefs;
    Button actionButton;
    RelativeLayout rootLayout;
    ProgressDialog loadingDialog;
    /**
     * The tree picked through the document picker, wrapped by DocumentFile.fromTreeUri in
     * onActivityResult.
     */
    private DocumentFile parentDocument;
    private ProgressDialog progressDialog;
    /**
     * onActivityResult only handles a result carrying this request code.
     */
    private int pickRequestCode = 10;
    /**
     * Count of plain files found in the picked tree; zero makes onActivityResult show a toast and
     * go back.
     */
    private int selectedFileCount = 0;
    /**
     * Index into pendingPaths for the running lock task, which moves one file per loop pass. The
     * field starts at 0 and the task reads it as its progress.
     */
    private int processedCount = 0;
    /**
     * Set only by loadFolder. While false, the back action simply closes the activity instead of
     * moving to the parent folder.
     */
    private boolean hasLoadedFolder = false;
    /**
     * Absolute paths of the non-empty files to move, rebuilt by startLocking and collectFiles on
     * each run and read by index in doInBackground.
     */
    ArrayList<String> pendingPaths = new ArrayList<String>();
    /**
     * Count of non-empty files from selectfolder. It is the task's total and is checked against
     * Constants.maxThumbnailSize, even though startLocking rebuilds the path list separately.
     */
    int nonEmptyFileCount = 0;
    private long totalBytes = 0;
    private int folderCount;
    /**
     * Only ever set to 1 here, when a pending path lies under the external storage directory;
     * startLocking uses it to pick one of its two space-check branches.
     */
    private int onSdCard;
    /**
     * Sum of the lengths of all pending files, compared with free space before the task starts.
     */
    private long pendingBytes;

    /**
     * On Lollipop and later the window colours the status bar itself. On KitKat
     * SystemBarTintManager draws a tinted view behind the translucent bar, and older versions keep
     * the default bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getThemeColor(Folder_lock.this);


        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(Folder_lock.this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(getDelegate());
    }

    /**
     * The language must be applied from the "MODE" preferences before setContentView, so the
     * layout inflates with the chosen locale's strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Key "La" holds the stored language code; "en" is used when nothing is stored.
        SharedPreferences prefss = getSharedPreferences("MODE", 0);

        String a = prefss.getString("La", "en");


        Constants.setLanguage(getApplicationContext(), a);
        setTheme(R.style.AppTheme);
        System.out.println("document oncreate");
        // setting the theme
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeTranslucent);

        }
        applyStatusBarColor();
        setContentView(R.layout.file_chooser);
        loadingDialog = new ProgressDialog(Folder_lock.this);
        loadingDialog.setMessage("Loading");
        loadingDialog.setCancelable(false);

        rootLayout = (RelativeLayout) findViewById(R.id.file_chooser_layout);
        titleView = (TextView) findViewById(R.id.title_view);
        sizeView = (TextView) findViewById(R.id.storage_info_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        actionButton = (Button) findViewById(R.id.action_button);
        // Both the "type" and "path" extras are needed: launchType is compared with "single" in
        // later methods, and "path" is used as the starting folder.
        launchType = getIntent().getStringExtra("type");
        Log.e("TYPE VALUE:", launchType);

        prefs = getSharedPreferences(getString(R.string.app_package_name), Context.MODE_PRIVATE);
        // instance is published only after prefs and the views are set, so outside code using it
        // finds them ready.
        instance = Folder_lock.this;
        rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        actionButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        folderList = (ListView) findViewById(R.id.files_list_view);
        lastLoadedPath = getIntent().getStringExtra("path");

        // The starting folder is kept apart from lastLoadedPath because selectfolder and
        // onBackPressed compare against the intent's "path" extra to refuse locking it and to stop
        // navigating upward.
        initialPath = getIntent().getStringExtra("path");
        // folderview receives the path and the loading dialog, so the listing and its progress
        // display are left to the adapter.
        folderList.setAdapter(new folderview(getApplicationContext(), getIntent().getStringExtra("path"), loadingDialog));
        // A tap here only plays a fade from 30% to full opacity over 1000 ms; the tap itself opens
        // nothing.
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Animation animation1 = new AlphaAnimation((float) 0.3, 1);
                animation1.setDuration(1000);
                view.startAnimation(animation1);

            }
        });


        // The title and button label show only the last path segment, so for
        // "/storage/emulated/0/Photos" they read "Photos".
        titleView.setText(new File(lastLoadedPath).getName());
        actionButton.setText(getString(R.string.lock_this_folder)+" \""+new File(lastLoadedPath).getName()+"\" "+getString(R.string.folder));
    }

    /**
     * Lists path in the same views onCreate set up and records it as the folder that a lock would
     * act on.
     */
    public void loadFolder(String path) {
        try {
            File file = new File(path);
            // listFiles gives null for an unreadable path or a non-folder. The length check then
            // throws, and the catch below shows the toast instead of updating the screen.
            File[] files = file.listFiles();
            if (files.length == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (files.length != 0) {
                emptyView.setVisibility(View.GONE);
            }
            // The path is recorded before the adapter is replaced, so the back action and
            // selectfolder see the new folder even while the list is still loading.
            lastLoadedPath = path;
            // Once set, the back action walks up to the parent folder instead of closing the
            // activity.
            hasLoadedFolder = true;
            Log.e("lastloadedpath:", lastLoadedPath);
            titleView.setText(new File(lastLoadedPath).getName());
            actionButton.setText(getString(R.string.lock_this_folder)+" \""+new File(lastLoadedPath).getName()+"\" "+getString(R.string.folder));
            folderList.setAdapter(new folderview(getApplicationContext(), path, loadingDialog));
        } catch (Exception e) {
            Toast.makeText(instance, "Can't open the folder!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler from the layout; it closes the activity wherever the navigation stands.
     */
    public void backtobefore(View view) {
        finish();
    }

    /**
     * True only for the root of a tree on a non-primary volume of the external-storage provider. A
     * tree ID such as "primary:" is the root of internal storage, and any other ID ending in ":"
     * is a removable volume's root.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isExternalStorageRoot(Uri uri) {
        return isExternalStorageDocument(uri) &&
                isTreeRootDocument(uri) &&
                !isPrimaryStorage(uri);
    }

    /**
     * Tree document IDs from the external-storage provider have the form volume + ":" + relative
     * path, so an ID with nothing after the colon is a volume root.
     */
    private static boolean isTreeRootDocument(Uri uri) {
        final String documentId = DocumentsContract.getTreeDocumentId(uri);
        return documentId.endsWith(":");
    }

    /**
     * Primary shared storage shows "primary" in its tree document ID. Any ID containing that text
     * counts, not just the root.
     */
    public static boolean isPrimaryStorage(Uri uri) {
        return isExternalStorageDocument(uri) &&
                DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * The authority of Android's built-in external storage documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Handles the tree chosen in the document picker. Anything other than an OK result with the
     * picker's request code sends the user back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // resultData.getData() is only read after RESULT_OK, because a cancelled picker can return
        // no data.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = resultData.getData();
            parentDocument = DocumentFile.fromTreeUri(Folder_lock.this, uri);
            Log.e("parent File", parentDocument.getUri() + "");
            // Whole-volume roots are refused and the activity closes: first a removable volume's
            // root, then the internal root, matched by its full tree URI string.
            if (isExternalStorageRoot(uri)) {
                Toast.makeText(instance, "Dont Select External Root Folder...", Toast.LENGTH_SHORT).show();
                finish();
            } else if ((parentDocument.getUri() + "").equals("content://com.android.externalstorage.documents/tree/primary%3A/document/primary%3A")) {
                Toast.makeText(instance, "Dont Select Internal Root Folder...", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The static lists are cleared before refilling, so a second pick does not append
                // to the first one's files.
                selectedFileCount = 0;
                fileNames.clear();
                fileUris.clear();
                filePaths.clear();
                fileSizes.clear();
                ArrayList<String> SDPATH = PathUtil.getMountedPaths();
                Log.e("SDPATH:", "" + SDPATH);
                PathUtil.getStorageVolumePaths(getApplicationContext());
                // Only the picked folder's direct children are scanned. Subfolders are logged but
                // skipped, so nested files are not counted.
                for (DocumentFile files : parentDocument.listFiles()) {
                    if (files.isDirectory()) {
                        Log.d("Folder Name:-->", files.getUri() + "\n");
                    } else {
                        Log.d("File Name:-->", files.getUri() + "\n");
                        selectedFileCount++;
                        fileNames.add(files.getName());
                        fileUris.add(files.getUri());
                        try {
                            Log.e("FIle Path:", PathUtil.getPath2(getApplicationContext(), files.getUri(), SDPATH));
                        } catch (URISyntaxException e) {
                            Log.e("FIle Path:", "" + e.toString() + "");
                        }
                        // This list holds each file's MIME type from DocumentFile.getType(), not a
                        // file path.
                        filePaths.add(files.getType());
                        fileSizes.add(files.length());
                        documentFiles.add(files);
                    }
                }


                // The empty check covers plain files only, so a folder that holds only subfolders
                // is also reported as empty.
                if (selectedFileCount == 0) {
                    Toast.makeText(instance, "Selected Folder is Empty", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    folderList = (ListView) findViewById(R.id.files_list_view);
                    lastLoadedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The title and size come from folderview's static names and totalSize, not
                    // from the lists filled above.
                    titleView.setText(parentDocument.getName() + " (" + folderview.names.size() + " Files)");
                    String size = Constants.formatFileSize(folderview.totalSize);
                    // A formatted size of "0" is shown as "0 bytes" so the line keeps a unit.
                    if (size.equals("0")) {
                        size = "0 bytes";
                    }
                    sizeView.setText("" + size);
                }


            }
        } else {
            // A cancelled picker or another request code ends up here and uses the same back
            // handling as the hardware key.
            onBackPressed();
        }

    }

    /**
     * A second layout click handler that closes the activity, like backtobefore.
     */
    public void backtoback(View view) {
        finish();
    }

    /**
     * Adds every non-empty file under path to nonEmptyFileCount and totalBytes, and each subfolder
     * to folderCount, recursing without a depth limit. An unreadable folder gives a null array,
     * which throws inside the try, so it adds nothing and the count goes on.
     */
    private void countFiles(String path, int count) {
        File[] files = new File(path).listFiles();
        try {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {
                    if (files[i].length() != 0) {
                        nonEmptyFileCount++;
                        totalBytes += files[i].length();
                    }
                } else {
                    folderCount++;
                    countFiles(files[i].getPath(), nonEmptyFileCount);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Click handler for the lock button. It counts what lastLoadedPath holds and opens the
     * confirmation dialog only when there is at least one non-empty file.
     */
    public void selectfolder(View view) {
        // The starting folder itself cannot be locked; the user has to open a subfolder first.
        if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {
            Toast.makeText(instance, getString(R.string.dont_select), Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(lastLoadedPath);
            File[] files = f.listFiles();
            nonEmptyFileCount = 0;
            totalBytes = 0;
            folderCount = 0;

            // Top-level files are always counted. Subfolders are counted and descended into only
            // when launchType is not "single". For example, 2 non-empty files, 1 empty file and 1
            // subfolder with 3 files gives 5 files and 1 folder.
            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {
                    if (files[i].length() != 0) {
                        nonEmptyFileCount++;
                        totalBytes += files[i].length();
                    }
                } else {
                    if (!launchType.equals("single")) {
                        folderCount++;
                        countFiles(files[i].getPath(), nonEmptyFileCount);
                    }
                }
            }


            // Zero-length files are never counted, so a folder holding only empty files gets the
            // "no items" toast.
            if (nonEmptyFileCount == 0) {

                Toast.makeText(instance, getString(R.string.noitems), Toast.LENGTH_SHORT).show();
            } else {
                showLockConfirmDialog();
            }


        }


    }

    /**
     * Builds the confirmation dialog from the counts selectfolder just computed, so it must run
     * after that counting.
     */
    private void showLockConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Folder_lock.this);

        TextView textview = new TextView(getApplicationContext());
        textview.setTextSize(20);
        textview.setText(getApplicationContext().getString(R.string.lock_folder));
        textview.setPadding(40, 20, 40, 20);
        textview.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        textview.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(textview);


        // totalFiles and size repeat selectfolder's results; startLocking later recounts the
        // actual paths.
        int totalFiles = nonEmptyFileCount;
        String size = Constants.formatFileSize(totalBytes);
        if (size.equals("0")) {
            size = "0 bytes";
        }
        // The folder count appears only when subfolders were counted, meaning launchType is not
        // "single".
        if (!launchType.equals("single")) {
            builder.setMessage(getString(R.string.confirm_move_text) + "\n\n" + getString(R.string.folder_title)+" \"" + new File(lastLoadedPath).getName() + "\" "+getString(R.string.contains)+" " + totalFiles + " "+getString(R.string.file)+" (" + size + "), " + folderCount + " "+getString(R.string.folder)+"\n\n" + getString(R.string.move_folder_details) + "\n");
        } else {
            builder.setMessage(getString(R.string.confirm_move_text) + "\n\n" + getString(R.string.folder_title)+" \"" + new File(lastLoadedPath).getName() + "\" "+getString(R.string.contains)+" " + totalFiles + " "+getString(R.string.file)+" (" + size + ")\n\n" + getString(R.string.move_folder_details) + "\n");
        }
        // OK starts startLocking on the UI thread; Cancel only closes the dialog.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startLocking();
            }

        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing

            }

        });
        AlertDialog alert11 = builder.create();

        // show() can throw if the activity window is gone, and the exception is swallowed so the
        // dialog just does not appear.
        try {
            alert11.show();
        } catch (Exception e) {
        }
    }

    /**
     * Gathers the paths to move, sums their size and decides from free space and the "CARD"
     * preference whether to start lockinitiated with nonEmptyFileCount as its total.
     */
    private void startLocking() {

        pendingPaths.clear();
        pendingBytes = 0;

        File f = new File(lastLoadedPath);
        File[] files = f.listFiles();

        // The same rule as selectfolder: top-level non-empty files, plus the contents of
        // subfolders unless launchType is "single".
        for (int i = 0; i < files.length; i++) {

            if (files[i].isFile()) {
                if (files[i].length() != 0) {
                    pendingPaths.add(files[i].getPath());
                }
            } else {
                if (!launchType.equals("single")) {
                    collectFiles(files[i].getPath(), 0);
                }

            }
        }
        // Free space on the external storage root is taken once here and used in the space check
        // of the branch for paths outside external storage.
        File internalFiles = new File(Environment.getExternalStorageDirectory() + "/");
        long sd = internalFiles.getUsableSpace();

        // Any pending path under the external storage directory sets onSdCard to 1, and every
        // file's length adds to pendingBytes.
        for (int k = 0; k < pendingPaths.size(); k++) {

            File encrypt_file = new File(pendingPaths.get(k));
            // This is a substring test, so a path containing that directory path anywhere matches,
            // not only one starting with it.
            if (encrypt_file.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                onSdCard = 1;
            }

            pendingBytes += encrypt_file.length();

        }
        // An empty list here means the files counted earlier were removed or emptied before the
        // user confirmed.
        if (pendingPaths.size() == 0) {
            Toast.makeText(Folder_lock.this, getString(R.string.noitems_selected), Toast.LENGTH_SHORT).show();
        } else {
            // Both branches refuse when nonEmptyFileCount exceeds Constants.maxThumbnailSize and
            // show a centred toast with that limit.
            if (onSdCard == 1) {
                if (nonEmptyFileCount <= Constants.maxThumbnailSize) {
                    Log.e("Space on App", "" + getFilesDir().getUsableSpace());
                    Log.e("SIZE", Constants.formatFileSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace()));


                    BrowserApp brwa = new BrowserApp();
                    SharedPreferences sharedPreferences = brwa.getInstance().getSharedPreferences("CARD", Activity.MODE_PRIVATE);
                    // An empty "path" value in the "CARD" preferences leads to the branch logged
                    // as internal to internal; a stored value leads to the branch that checks
                    // space at the first storage directory.
                    if (sharedPreferences.getString("path", "").equals("")) {
                        Log.e("INTERNAL TO INTERNAL", "*");
                        // From Marshmallow on, the task starts only if the app's files directory
                        // reports usable space above zero; older versions start it without
                        // checking.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getFilesDir().getUsableSpace() > 0) {
                                new lockinitiated(nonEmptyFileCount).execute();
                            } else {
                                Toast.makeText(this, getString(R.string.nospace), Toast.LENGTH_SHORT).show();
                                showNoSpaceDialog();
                            }
                        } else {
                            new lockinitiated(nonEmptyFileCount).execute();

                        }


                    } else {
                        Log.e("INTERNAL TO SD", "*");
                        // sdpath is the first entry from PathUtil.getStorageDirectories, or ""
                        // when that array is empty.
                        String sdpath = "";
                        String[] dirs = PathUtil.getStorageDirectories(getApplicationContext());
                        if (dirs.length == 0) {
                            sdpath = "";
                        } else {
                            sdpath = dirs[0];

                        }
                        if (!sdpath.equals("") && sdpath != null) {
                            for (int i = 0; i < 1; i++) {
                                try {
                                    sdpath = dirs[0];


                                } catch (Exception e) {
                                }
                            }
                        }


                        // Both conditions must hold: the first storage directory has more free
                        // bytes than pendingBytes and the app's files directory has some space.
                        // Otherwise the no-space toast and dialog appear.
                        if (new File(sdpath).getUsableSpace() > pendingBytes && getFilesDir().getUsableSpace() > 0) {
                            Log.e("Space on SD", FileUtils.byteCountToDisplaySize(new File(sdpath).getUsableSpace()));

                            new lockinitiated(nonEmptyFileCount).execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "No space on sd-card", Toast.LENGTH_SHORT).show();
                            showNoSpaceDialog();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(Folder_lock.this, getString(R.string.max) + Constants.maxThumbnailSize + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // This branch runs when no pending path lies under the external storage directory.
                if (nonEmptyFileCount <= Constants.maxThumbnailSize) {

                    Log.e("Space on App", "" + getFilesDir().getUsableSpace());
                    Log.e("SIZE", Constants.formatFileSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace()));

                    BrowserApp brwa = new BrowserApp();
                    SharedPreferences sharedPreferences = brwa.getInstance().getSharedPreferences("CARD", Activity.MODE_PRIVATE);
                    // With a stored "CARD" path, the task starts only when the files directory has
                    // space, and nothing at all is shown when it has none.
                    if (!sharedPreferences.getString("path", "").equals("")) {
                        if (getFilesDir().getUsableSpace() > 0) {
                            Log.e("SD to SD", "*");
                            new lockinitiated(nonEmptyFileCount).execute();

                        }
                    } else {
                        Log.e("SD to INTERNAL", "*");
                        // From Marshmallow on, this branch also needs the external storage root,
                        // measured as sd above, to have more free bytes than pendingBytes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getFilesDir().getUsableSpace() > 0 && sd > pendingBytes) {
                                new lockinitiated(nonEmptyFileCount).execute();
                            } else {
                                Toast.makeText(this, getString(R.string.nospace), Toast.LENGTH_SHORT).show();
                                showNoSpaceDialog();
                            }
                        } else {
                            new lockinitiated(nonEmptyFileCount).execute();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(Folder_lock.this, getString(R.string.max) + Constants.maxThumbnailSize + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

        }

    }

    /**
     * Moves each path in pendingPaths on a background thread and records it in the database. The
     * constructor and onPreExecute prepare the database row and the progress view, and
     * onPostExecute reports the result.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {

        int totalCount = 0;
        int pendingCount = 0;
        SQLiteDatabase database;
        String folderName = "";
        File folderDir;
        int lockedCount = 0;
        File destFile;
        LayoutInflater layoutInflater;
        View view1;
        File currentFile;
        ArrayList<String> failedFiles = new ArrayList<String>();
        StringBuilder lockedName;
        /**
         * The folder row's fileCount before this run; fileCount is rewritten as this value plus
         * lockedCount after each file.
         */
        int previousCount = 0;

        /**
         * Runs on the calling UI thread. It opens the database, creates Constants.appRootPath if
         * needed and makes sure a folder row named after lastLoadedPath exists.
         */
        public lockinitiated(int count) {
            super();
            totalCount = count;
            // The same handle is used for every insert and update in this run and is closed in
            // onPostExecute or in its dialog handlers.
            database = Constants.openDatabaseOrRedirect(Folder_lock.this, getApplicationContext());
            folderDir = new File(Constants.appRootPath);
            if (!folderDir.exists()) {
                folderDir.mkdirs();
            }

            // Eight characters drawn from the digits 1 to 9, so the result never contains 0; this
            // string is stored in the new folder row.
            char[] bits = "123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random ran = new Random();
            for (int i = 0; i < 8; i++) {
                char bit = bits[ran.nextInt(bits.length)];
                sb.append(bit);
            }
            // Folders are looked up by name only, so locking two folders with the same name adds
            // to the same row.
            Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{new File(lastLoadedPath).getName()});
            // A new row takes the folder name, the random string, fixed default values and the
            // current row count as text; with 4 rows already present it stores "4".
            if (cursor.getCount() == 0) {
                folderName = new File(lastLoadedPath).getName();
                Cursor cursor1 = database.rawQuery("select * from " + Constants.getFoldersTableName(), null);
                int rowCount = cursor1.getCount();
                database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES(?,?, 'empty','empty','empty','0','none','0','empty','1',?,'MAIN','0')",
                        new Object[]{folderName, sb.toString(), String.valueOf(rowCount)});
                cursor1.close();
            } else {
                folderName = new File(lastLoadedPath).getName();
                cursor.moveToFirst();
                // For an existing row, its stored file count is kept so this run's files are added
                // to it rather than replacing it.
                previousCount = cursor.getInt(cursor.getColumnIndex(Constants.fileCountColumn));
            }
            cursor.close();
        }

        /**
         * Shows a non-cancelable progress dialog with the lock_progress layout and sets
         * BrowserApp.processisgoing, which onPostExecute clears.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Folder_lock.this);
            progressDialog.setCancelable(false);
            TextView titleview = new TextView(Folder_lock.this);
            titleview.setText(getString(R.string.move_files));
            titleview.setTextSize(20);
            titleview.setPadding(30, 30, 30, 30);
            titleview.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
            titleview.setTextColor(getResources().getColor(R.color.colorWhite));
            progressDialog.setCustomTitle(titleview);
            progressDialog.setMessage(getString(R.string.please_wait));
            // The horizontal style and its maximum are replaced by the custom view set below; its
            // lockprogress bar is the one that gets updated.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIcon(R.drawable.loading);
            progressDialog.show();
            layoutInflater = getLayoutInflater();
            view1 = layoutInflater.inflate(R.layout.lock_progress, null);

            TextView currently = (TextView) (view1).findViewById(R.id.currentfilename);
            currently.setText(getString(R.string.current));
            progressDialog.setContentView(view1);
            Toolbar mytoolbar = (Toolbar) view1.findViewById(R.id.toolbar);
            mytoolbar.setTitle(getString(R.string.transfer));
            mytoolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            mytoolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

            BrowserApp brwapp = new BrowserApp();
            BrowserApp.processisgoing = true;
        }

        /**
         * Processes one path per pass until processedCount reaches totalCount, publishing progress
         * after each. A failure in one file is recorded and the loop continues.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            progressDialog.setMax(totalCount);
            ProgressBar bar1 = (ProgressBar) view1.findViewById(R.id.lockprogress);
            bar1.setMax(totalCount);
            // totalCount comes from nonEmptyFileCount while the paths come from pendingPaths, so
            // the loop expects both counts to match.
            while (processedCount < totalCount) {
                String mimetype_db = "null";
                String Extension = null;
                boolean tika = false;
                currentFile = new File(pendingPaths.get(processedCount).toString());
                String extension_url = null;
                // The path is URL-encoded before the extension is taken, so spaces and other
                // characters do not break the lookup; the result may be null.
                try {
                    extension_url = MimeTypes.getExtensionFromUrl(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A file emptied since it was collected is skipped, but processedCount still
                // advances so progress reaches the total.
                if (currentFile.length() != 0) {

                    // Epoch seconds start the stored name, so names made in different seconds
                    // differ even when the random digits repeat.
                    String epochTime = String.valueOf(new Date().getTime() / 1000L);
                    Log.e("FilePath", currentFile.getPath() + " " + currentFile.getName());
                    // lockedName begins as 8 random digits from 1 to 9, and an encoded extension
                    // is added after them.
                    char[] bits = "123456789".toCharArray();
                    lockedName = new StringBuilder();
                    Random ran = new Random();
                    for (int i = 0; i < 8; i++) {
                        char bit = bits[ran.nextInt(bits.length)];
                        lockedName.append(bit);
                    }
                    // Extension2 is only compared with ".lg" below. Its value depends only on
                    // extension_url, and Extension1 does not affect it.
                    String Extension1 = ".jpg", Extension2;
                    Extension2 = getLockedExtension(Extension1, extension_url);
                    // A "G" is appended to the extension, so for "jpg" the encoded text is "jpgG";
                    // with no extension it is just "G".
                    if (extension_url != null) {
                        Extension = extension_url + "G";
                    } else {
                        extension_url = "";
                        Extension = "G";

                    }

                    // encode the extension
                    Log.e("Ex1:", Extension + "");

                    // Base64.DEFAULT ends its output with a newline, which trim removes. "jpgG"
                    // becomes "anBnRw==", giving a name like 8 digits + "_anBnRw==".
                    String EncryptedExtension = Base64.encodeToString(Extension.getBytes(), Base64.DEFAULT).trim();
                    lockedName.append("_" + EncryptedExtension);


                    try {

                        // A known extension gives its MIME type from MimeTypeMap. With no
                        // extension, Tika inspects the file contents and an extension is derived
                        // from the detected type.
                        if (!extension_url.equals("")) {
                            mimetype_db = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension_url.toLowerCase());
                        } else {
                            // no extension in the path, detect the type from the content
                            Tika tika1 = new Tika();
                            try {
                                tika = true;
                                mimetype_db = tika1.detect(currentFile);
                            } catch (IOException e) {
                                tika = false;
                                e.printStackTrace();
                            }

                            // tika is true only when detection did not throw, so Extension2 is
                            // recalculated only from a detected type.
                            if (tika) {
                                extension_url = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype_db);
                                Extension2 = getLockedExtension(Extension2, extension_url);
                            }

                            Log.e("TIKA WORKED", mimetype_db);
                        }

                    } catch (Exception e) {
                    }

                    try {
                        // Images other than GIF, smaller than Constants.maxEncryptFileSize and on
                        // a device passing hasEnoughRam get Constants.encryptRootPath appended to
                        // their stored name. The matching encryption step after the move repeats
                        // the same checks.
                        if (mimetype_db != null && !mimetype_db.equals(null) && !mimetype_db.equals("null") && mimetype_db.startsWith("ima") && !Extension2.equals(".lg") && currentFile.length() < Constants.maxEncryptFileSize) {
                            if (Constants.hasEnoughRam(getApplicationContext())) {
                                String rootpath = Constants.encryptRootPath;
                                lockedName.append(rootpath);
                            }

                        }

                        // The destination is the storage directory, then "/", epoch seconds, "-",
                        // the locked name and the suffix from getTempExtension.
                        MimeTypes mimes = new MimeTypes();
                        String te = mimes.getTempExtension(currentFile);
                        destFile = new File(Constants.getStorageDirPath() + "/" + epochTime + "-" + (lockedName) + te);
                        BrowserApp brwa = new BrowserApp();
                        SharedPreferences sharedPreferences = brwa.getInstance().getSharedPreferences("CARD", Activity.MODE_PRIVATE);
                        // With no "CARD" path stored, the file is moved or copied with Commons IO;
                        // otherwise the move goes through Constants.decryptAndUnhideFromSd.
                        if (sharedPreferences.getString("path", "").equals("")) {
                            destFile.createNewFile();
                            if (currentFile.canWrite()) {
                                Log.e("File access", currentFile.canWrite() + "");
                                // The empty file just created is removed first, because
                                // FileUtils.moveFile fails when the destination already exists.
                                destFile.delete();
                                try {
                                    FileUtils.moveFile(currentFile, destFile);
                                } catch (Exception e) {
                                    // moving failed, copy instead and remove the original afterwards
                                    Log.e("Second Exception", currentFile.canWrite() + "");
                                    destFile.createNewFile();
                                    FileUtils.copyFile(currentFile, destFile);
                                    // After a copy the source is deleted only when the "SD"
                                    // preferences hold permission true; otherwise its path goes
                                    // into failedFiles, and the original stays while the copy is
                                    // still recorded below.
                                    boolean permission = getSharedPreferences("SD", MODE_PRIVATE).getBoolean("permission", false);
                                    if (permission) {
                                        Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                    } else {
                                        failedFiles.add(currentFile.getPath());
                                    }
                                }


                            } else {
                                Log.e("File access", currentFile.canWrite() + "");
                                // An unwritable source is always copied rather than moved, with
                                // the same permission rule for removing the original.
                                FileUtils.copyFile(currentFile, destFile);

                                boolean permission = getSharedPreferences("SD", MODE_PRIVATE).getBoolean("permission", false);
                                if (permission) {
                                    Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                } else {
                                    failedFiles.add(currentFile.getPath());
                                }

                            }
                        } else {
                            // The literal "null" is passed as the last argument. When the source
                            // is not writable, it is afterwards removed through
                            // Constants.deleteSdFile.
                            Constants.decryptAndUnhideFromSd(getApplicationContext(), currentFile.getPath(), destFile.getPath(), "null");
                            try {
                                if (!currentFile.canWrite()) {
                                    Constants.deleteSdFile(getApplicationContext(), currentFile.getPath());
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Both paths are scanned, so the media index drops the original and takes
                        // note of the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));


                        Log.e("Destiantion", destFile.getPath());


                        // The row stores the original name, the stored name without its suffix,
                        // both paths, the extension, the MIME type, the folder name, the
                        // destination size and two current timestamps. Any exception before this
                        // point skips the insert.
                        database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                new Object[]{currentFile.getName(), epochTime + "-" + lockedName, currentFile.getPath(), destFile.getPath(), "" + extension_url, "" + mimetype_db, folderName, String.valueOf(destFile.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});


                        // lockedCount counts only files whose row was inserted. A file whose steps
                        // threw is not counted here, is listed as failed and still advances
                        // processedCount.
                        lockedCount++;

                        // encrypt image files small enough to be handled in memory
                        if (mimetype_db != null && !mimetype_db.equals(null) && !mimetype_db.equals("null") && mimetype_db.startsWith("ima") && !Extension2.equals(".lg") && destFile.length() < Constants.maxEncryptFileSize) {
                            // Encryption runs on destFile after it is recorded, so the stored size
                            // is the size before encryption.
                            if (Constants.hasEnoughRam(getApplicationContext())) {
                                Constants constants = new Constants();
                                constants.encryptFile(getApplicationContext(), destFile);
                            }

                        }

                        // When exactly one row for this folder has options '1', its thumbnail path
                        // and type are set to the current file and its recycle value to "0", so
                        // the last locked file becomes the thumbnail.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'", new String[]{folderName});
                        ContentValues cv = new ContentValues();
                        // Any other count leaves only fileCount in the update below.
                        if (cursor.getCount() == 1) {
                            cv.put(Constants.thumbnailPathColumn, destFile.getPath());
                            cv.put(Constants.thumbnailTypeColumn, mimetype_db + "");
                            cv.put(Constants.recycleColumn, "0");


                        }
                        cursor.close();
                        // fileCount is this run's count added to what the folder row already
                        // held.
                        cv.put(Constants.fileCountColumn, (previousCount + lockedCount) + "");
                        database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn + " = ?", new String[]{folderName});

                    } catch (Exception e) {
                        Log.e("Error", e.getMessage() + "");
                        if (!failedFiles.contains(currentFile.getPath())) {
                            failedFiles.add(currentFile.getPath());
                        }
                    }
                }
                // processedCount advances on every pass, including skipped and failed files, so
                // the loop always ends.
                processedCount++;
                publishProgress(processedCount);
                // The 100 ms pause adds to each file, so 50 files take at least five seconds on
                // top of the copying.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

        /**
         * Runs on the UI thread and reads processedCount and currentFile directly rather than the
         * published values.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            ProgressBar bar1 = (ProgressBar) (view1).findViewById(R.id.lockprogress);
            // Percent is processedCount / max * 100 rounded, so 3 of 8 gives 37.5, shown as "38%",
            // with a count of "3/8".
            bar1.setProgress(processedCount);
            ((TextView) (view1).findViewById(R.id.currentfilename)).setText(currentFile.getName());


            ((TextView) (view1).findViewById(R.id.percent_view)).setText(Math.round((Double.valueOf(Double.valueOf(processedCount) / bar1.getMax()) * 100)) + "%");
            ((TextView) (view1).findViewById(R.id.count_view)).setText(processedCount + "/" + bar1.getMax() + "");
        }

        /**
         * Clears BrowserApp.processisgoing and dismisses the progress dialog, then shows either
         * the failure dialog or the completion dialog; the database is closed on every path out.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.setMessage(getString(R.string.done_txt));
            BrowserApp brwapp = new BrowserApp();
            // processisgoing is a static flag and is cleared before any result dialog appears.
            BrowserApp.processisgoing = false;
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }
            // failedFiles has no duplicates, because the catch in doInBackground checks before
            // adding; a path added after a copy can still be counted in lockedCount.
            if (failedFiles.size() > 0) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Folder_lock.this);
                final View dialogview = getLayoutInflater().inflate(R.layout.failedtransfer, null);
                alertDialog.setView(dialogview);
                alertDialog.setCancelable(true);
                TextView textview = (TextView) dialogview.findViewById(R.id.text_error_view);
                final TextView filePathsView = (TextView) dialogview.findViewById(R.id.text_file_paths);
                Button showPathsButton = (Button) dialogview.findViewById(R.id.file_paths_button);
                filePathsView.setVisibility(View.GONE);
                showPathsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (filePathsView.getVisibility() == View.GONE) {
                            filePathsView.setVisibility(View.VISIBLE);
                        } else {
                            filePathsView.setVisibility(View.GONE);
                        }
                    }
                });


                TextView text = new TextView(Folder_lock.this);
                text.setText(getString(R.string.failed_title));
                text.setTextSize(20);
                text.setPadding(30, 30, 30, 30);
                text.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                text.setTextColor(getResources().getColor(R.color.colorWhite));
                alertDialog.setCustomTitle(text);
                String errorText = getString(R.string.failed) + "<br/>" + "<font color=#FF0000><strong>" + getString(R.string.failed_message_2) + ".<br/>" + "</strong></font>";
                String pathsText = "";
                // Paths are numbered from 1 and separated with <br/>, for example "1.
                // /a/b.jpg<br/>2. /a/c.png<br/>", then rendered as HTML.
                for (int i = 0; i < failedFiles.size(); i++) {
                    pathsText += (i + 1) + ". " + failedFiles.get(i) + "<br/>";
                }
                textview.setText(Constants.fromHtmlText(errorText));
                filePathsView.setText(Constants.fromHtmlText(pathsText));
                alertDialog.setCancelable(false);
                // The buttons are created with null listeners and given their real handlers after
                // show(), because getButton returns the buttons only after the dialog is shown.
                alertDialog.setPositiveButton(getString(R.string.yes_continue), null);
                alertDialog.setNegativeButton(getString(R.string.retry), null);
                alertDialog.setNeutralButton(getString(R.string.help), null);
                final AlertDialog dialog = alertDialog.create();
                dialog.show();
                int colr = ThemeActivity.getThemeColor(Folder_lock.this);

                Button nbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(colr);
                Button nbutton1 = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                Button nbutton2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // The button labelled retry closes this activity and any Choose_directory_4
                // instance, then opens Constants.serverUrl + "help/" in a viewer.
                nbutton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        database.close();
                        finish();
                        if (Choose_directory_4.instance != null) {
                            Choose_directory_4.instance.finish();
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        String url = Constants.serverUrl + "help/";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                // The positive button continues to the completion dialog with the number of files
                // the task locked.
                nbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        database.close();
                        showCompletionDialog(lockedCount, folderName);
                    }
                });
                // The button labelled help opens SubGallery_new for this folder and then Wizard,
                // finishing this activity and any Choose_directory_4 instance in between.
                nbutton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        database.close();
                        BrowserApp brsapp = new BrowserApp();
                        BrowserApp.processisgoing = false;
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                        i.putExtra("title", folderName);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        if (Choose_directory_4.instance != null) {
                            Choose_directory_4.instance.finish();
                        }
                        startActivity(new Intent(getApplicationContext(), Wizard.class));

                    }
                });
            } else {
                // With no failures, the database closes at once and the number of files locked
                // goes to the completion dialog.
                database.close();
                showCompletionDialog(lockedCount, folderName);

            }

        }
    }

    /**
     * Non-cancelable, so the user has to press OK, which only shows a toast; nothing is retried.
     */
    private void showNoSpaceDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Folder_lock.this);
        alertDialog.setCancelable(false);

        TextView textview = new TextView(Folder_lock.this);
        textview.setTextSize(20);
        textview.setText(getString(R.string.no_space));
        textview.setPadding(40, 20, 40, 20);
        textview.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        textview.setTextColor(getResources().getColor(R.color.colorWhite));
        alertDialog.setCustomTitle(textview);

        alertDialog.setMessage(Constants.fromHtmlText("<font color=#FF8C00>" + getResources().getString(R.string.failed_message) + "</font>" + "<br/><br/>"));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "" + getString(R.string.no_space_tapped), Toast.LENGTH_SHORT).show();
            }
        });

        alertDialog.show();

    }

    /**
     * Adds every non-empty file below path to pendingPaths, recursing into all subfolders. A null
     * listing from an unreadable folder is skipped. The count parameter is a local copy, so its
     * increments do not reach the caller.
     */
    private void collectFiles(String path, int lockedCount) {
        File f = new File(path);
        File[] files = f.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {
                    if (files[i].length() != 0) {
                        pendingPaths.add(files[i].getPath());
                        lockedCount++;
                    }
                } else {
                    collectFiles(files[i].getPath(), lockedCount);
                }
            }
        }
    }

    /**
     * Walks lastLoadedPath up one parent per press until it equals the starting path, and closes
     * the activity on the next press. From ".../0/A/B" with start ".../0", presses go to A, then
     * to the start, then close.
     */
    @Override
    public void onBackPressed() {
        Log.e("Starting Path", getIntent().getStringExtra("path"));
        Log.e("LastLoadedPath", lastLoadedPath);
        emptyView.setVisibility(View.GONE);
        // Before loadFolder has run, the back action always closes the activity.
        if (hasLoadedFolder == false) {
            finish();
        } else {
            if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {
                Log.e("Finished", new File(lastLoadedPath).getParent());
                finish();
            } else {
                if (hasLoadedFolder) {
                    // The parent is computed from the path string alone, so this does not check
                    // whether the folder can be read.
                    lastLoadedPath = new File(lastLoadedPath).getParent();
                    Log.e("Path-->", lastLoadedPath);
                    // At the starting folder the title shows the "Storage" extra instead of the
                    // folder name.
                    if (lastLoadedPath.equals(getIntent().getStringExtra("path"))) {
                        titleView.setText(getIntent().getStringExtra("Storage"));
                    } else {
                        titleView.setText(new File(lastLoadedPath).getName());
                    }

                    actionButton.setText(getString(R.string.lock_this_folder)+" \""+new File(lastLoadedPath).getName()+"\" "+getString(R.string.folder));
                    folderList.setAdapter(new folderview(getApplicationContext(), lastLoadedPath, loadingDialog));
                }
            }


        }
    }

    // maps a file extension to the short suffix used for locked files
    private String getLockedExtension(String Extension1, String extension_url) {
        String Extension2;
        // Matching ignores case, so "JPG" and "jpg" both give ".lj"; any extension not listed,
        // including an empty one, gives ".oo".
        if (extension_url.equalsIgnoreCase("png")) {
            Extension2 = ".lp";
        } else if (extension_url.equalsIgnoreCase("jpg")) {
            Extension2 = ".lj";
        } else if (extension_url.equalsIgnoreCase("jpeg")) {
            Extension2 = ".lj";
        } else if (extension_url.equalsIgnoreCase("gif")) {
            // ".lg" is the one suffix the image checks in doInBackground compare against, so it
            // keeps GIFs out of the name change and the encryption step.
            Extension2 = ".lg";
        } else if (extension_url.equalsIgnoreCase("svg")) {
            Extension2 = ".ls";
        } else if (extension_url.equalsIgnoreCase("tif")) {
            Extension2 = ".lt";
        } else if (extension_url.equalsIgnoreCase("bmp")) {
            Extension2 = ".lb";
        } else if (extension_url.equalsIgnoreCase("webp")) {
            Extension2 = ".lw";
        } else if (extension_url.equalsIgnoreCase("mp4")) {
            Extension2 = ".ip";
        } else if (extension_url.equalsIgnoreCase("mov")) {
            Extension2 = ".io";
        } else if (extension_url.equalsIgnoreCase("avi")) {
            Extension2 = ".ii";
        } else if (extension_url.equalsIgnoreCase("webm")) {
            Extension2 = ".iw";
        } else if (extension_url.equalsIgnoreCase("divx")) {
            Extension2 = ".ix";
        } else if (extension_url.equalsIgnoreCase("3gp")) {
            Extension2 = ".i2";
        } else if (extension_url.equalsIgnoreCase("3gp2")) {
            Extension2 = ".i3";
        } else if (extension_url.equalsIgnoreCase("m4v")) {
            Extension2 = ".iv";
        } else if (extension_url.equalsIgnoreCase("flv")) {
            Extension2 = ".il";
        } else if (extension_url.equalsIgnoreCase("mkv")) {
            Extension2 = ".ik";
        } else if (extension_url.equalsIgnoreCase("mpg")) {
            Extension2 = ".im";
        } else if (extension_url.equalsIgnoreCase("m2v")) {
            // m2v shares ".im" with mpg, just as jpeg shares ".lj" with jpg.
            Extension2 = ".im";
        } else if (extension_url.equalsIgnoreCase("ogv")) {
            Extension2 = ".ig";
        } else if (extension_url.equalsIgnoreCase("vob")) {
            Extension2 = ".ib";
        } else if (extension_url.equalsIgnoreCase("mp3")) {
            Extension2 = ".a3";
        } else if (extension_url.equalsIgnoreCase("oog")) {
            Extension2 = ".ag";
        } else if (extension_url.equalsIgnoreCase("m4a")) {
            Extension2 = ".a4";
        } else if (extension_url.equalsIgnoreCase("wav")) {
            Extension2 = ".av";
        } else if (extension_url.equalsIgnoreCase("aiff")) {
            Extension2 = ".af";
        } else if (extension_url.equalsIgnoreCase("au")) {
            Extension2 = ".at";
        } else if (extension_url.equalsIgnoreCase("aa")) {
            Extension2 = ".aq";
        } else if (extension_url.equalsIgnoreCase("aac")) {
            Extension2 = ".ac";
        } else if (extension_url.equalsIgnoreCase("aax")) {
            Extension2 = ".ax";
        } else if (extension_url.equalsIgnoreCase("amr")) {
            Extension2 = ".am";
        } else if (extension_url.equalsIgnoreCase("wma")) {
            Extension2 = ".ay";
        } else if (extension_url.equalsIgnoreCase("ra")) {
            Extension2 = ".ar";
        } else if (extension_url.equalsIgnoreCase("rm")) {
            Extension2 = ".as";
        } else if (extension_url.equalsIgnoreCase("raw")) {
            Extension2 = ".aw";
        } else if (extension_url.equalsIgnoreCase("txt")) {
            Extension2 = ".ot";
        } else if (extension_url.equalsIgnoreCase("rtf")) {
            Extension2 = ".or";
        } else if (extension_url.equalsIgnoreCase("pdf")) {
            Extension2 = ".of";
        } else if (extension_url.equalsIgnoreCase("doc")) {
            Extension2 = ".od";
        } else if (extension_url.equalsIgnoreCase("docx")) {
            Extension2 = ".ox";
        } else if (extension_url.equalsIgnoreCase("ppt")) {
            Extension2 = ".op";
        } else if (extension_url.equalsIgnoreCase("pptx")) {
            Extension2 = ".oy";
        } else if (extension_url.equalsIgnoreCase("xls")) {
            Extension2 = ".ol";
        } else if (extension_url.equalsIgnoreCase("xlsx")) {
            Extension2 = ".os";
        } else if (extension_url.equalsIgnoreCase("html")) {
            Extension2 = ".oh";
        } else if (extension_url.equalsIgnoreCase("htm")) {
            Extension2 = ".ov";
        } else if (extension_url.equalsIgnoreCase("xml")) {
            Extension2 = ".oz";
        } else if (extension_url.equalsIgnoreCase("csv")) {
            Extension2 = ".oc";
        } else if (extension_url.equalsIgnoreCase("apk")) {
            Extension2 = ".oa";
        } else {
            Extension2 = ".oo";
        }

        return Extension2;
    }


    /**
     * Shows the number of locked files and leads to SubGallery_new for folderName. It is called
     * from onPostExecute after the database is closed.
     */
    public void showCompletionDialog(int count, final String folderName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Folder_lock.this);
        builder.setCancelable(false);

        final TextView textview = new TextView(Folder_lock.this);
        textview.setTextSize(20);
        textview.setText(R.string.completed);
        textview.setPadding(40, 20, 40, 20);
        textview.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        textview.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(textview);

        // count is lockedCount, so files that failed before their row was inserted are left out.
        builder.setMessage(count + " "+getString(R.string.files_locked_big));


        // OK rescans the external storage root, opens the gallery screen with folderName as its
        // "title" extra, then finishes this activity and any open Choose_directory_4.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                i.putExtra("title", folderName);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                if (Choose_directory_4.instance != null) {
                    Choose_directory_4.instance.finish();
                }
            }
        });

        // show() is wrapped because the activity may be finishing when the task ends; the
        // exception is swallowed and no dialog appears.
        try {
            builder.show();
        } catch (Exception e) {
        }
    }
}
