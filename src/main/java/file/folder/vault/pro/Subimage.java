/*
 * Shows the images of one media-store bucket in a grid and moves the ones the user selects into
 * the app's own storage, recording each in the app database. onCreate queries the bucket named by
 * the "root" extra into the paths list. The boolean selection array fetched from the application
 * object and the lock task both index into that list by position. Locking runs locknow, then
 * optionally showFolderChooser, then checkSpaceAndLock, which starts the lockinitiated task. The
 * target folder name and a running item count pass between these steps through the app-named
 * SharedPreferences, while select mode lives in the static selectMode flag, the select menu icon
 * and the lock button state.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Adapter.subimageAdapter;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FileUtils;

/**
 * Activity that owns the bucket grid, the select/sort menu and the lock flow; the inner task reads
 * its paths, prefs, imageCount and progress fields directly.
 */
public class Subimage extends AppCompatActivity {
    /**
     * Static, so it belongs to the class rather than one screen. It is turned on and off by the
     * select menu item and updateSelectIcon, and forced back to false by onCreate, reloadSorted
     * and onConfigurationChanged.
     */
    public static boolean selectMode;
    /**
     * Both statics are pointed at the newest instance in onCreate.
     */
    public static Subimage instance;
    public static Subimage currentActivity;
    /**
     * Created in onCreate, but the lock task replaces its content view with its own progress
     * layout before use.
     */
    public ProgressDialog progressDialog;
    Toolbar toolbar;
    Menu optionsMenu;
    Intent intent;
    AlertDialog sortDialog;
    String sortOrder;
    Button lockButton;
    private GridView gridView;
    private subimageAdapter adapter;
    /**
     * Never assigned in this class, so it stays null, and a null projection makes each query
     * return all columns of the media table.
     */
    private String[] projection;
    private String selection;
    /**
     * This starting array is overwritten in onCreate with a one-element array holding the bucket
     * id, before any query runs; every query binds it to the single "?" in selection.
     */
    private String[] selectionArgs = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), MediaStore.Images.ImageColumns.DISPLAY_NAME};
    /**
     * Set by the lock task to the number of selected files that exist, lowered by one for each
     * file whose lock throws, and shown in showCompletionDialog as the count locked.
     */
    int imageCount = 0;

    /**
     * Filled row by row from the same cursor as bucketNames, so both lists share positions; a
     * position here is the index used into the selection array.
     */
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> bucketNames = new ArrayList<>();
    /**
     * Counts files the lock task has handled, successes and failures alike; the task loops until
     * it equals the number of selected files, and onProgressUpdate reads this field rather than
     * the published values.
     */
    public int progress = 0;
    /**
     * Row picked in the folder chooser; it starts at 0 to match the pre-checked first row.
     */
    private int selectedIndex;
    /**
     * Holds the target folder name under Constants.folderNameColumn and the folder's running
     * "itemcount", written by showFolderChooser and by the lock task.
     */
    private SharedPreferences prefs;
    /**
     * The "permission" flag in these prefs decides whether an original that could only be copied
     * is deleted or reported as failed.
     */
    private SharedPreferences sdPrefs;

    @TargetApi(21)
    public void applyTheme() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            this.getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(this.getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so it is in force when the window and layout are
        // created.
        this.setTheme(R.style.AppTheme);

        // The language stored under "La" in the "MODE" prefs, defaulting to "en", is applied
        // before the layout is inflated.
        SharedPreferences pref = getSharedPreferences("MODE", 0);
        String value = pref.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), value);

        // setStatusBarColor in applyTheme only takes effect when the window draws the system bar
        // backgrounds, so this flag is added first; KitKat instead switches to the translucent
        // theme that the tint manager relies on.
        if (Utils.hasLollipop()) {
            this.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            this.setTheme(R.style.AppTheme_Translucent);
        }
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subimage);

        sdPrefs = this.getSharedPreferences("SD", 0);


        currentActivity = this;
        lockButton = (Button) findViewById(R.id.lockbutton);
        // Not cancelable, so a back press cannot hide it while files are being moved; it is
        // dismissed in onPostExecute.
        this.progressDialog = new ProgressDialog(Subimage.this);
        this.progressDialog.setCancelable(false);
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.processing_title));
        textView.setTextSize(20f);
        textView.setPadding(30, 30, 30, 30);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        textView.setTextColor(getResources().getColor(R.color.white));
        this.progressDialog.setCustomTitle(textView);
        this.progressDialog.setMessage(getString(R.string.processmessage));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setIcon(R.drawable.inva);
        // Same prefs file the folder chooser writes the target folder into.
        prefs = Subimage.this.getSharedPreferences(getString(R.string.appName), 0);
        selectMode = false;
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));

        Button button = (Button) findViewById(R.id.lockbutton);
        button.setBackgroundColor(ThemeActivity.getThemeColor(this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        // "root" carries the bucket id used as the query filter; "folder" is the title and is also
        // handed to every adapter.
        String id = intent.getStringExtra("root");
        String title = intent.getStringExtra("folder");
        setTitle(title);
        gridView = (GridView) findViewById(R.id.grid1);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Column count is the screen width in density-independent pixels divided by 115. Example:
        // 1080 px at density 3.0 is 360 dp, 360 / 115 = 3.13, truncated to 3 columns.
        int numColumns = (int) (dm.widthPixels / dm.density / 115.0F);
        gridView.setNumColumns(numColumns);
        // Only rows whose BUCKET_ID equals the "root" extra match; the order comes from
        // Constants.getSortOrder.
        selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        selectionArgs = new String[]{id};
        final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));
        // Each row adds its bucket name and its DATA column, the file path, so paths ends up in
        // query order.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            bucketNames.add(name);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idIndex);
            paths.add(path);
        }
        cursor.close();
        // optionsMenu is passed as it stands here; it is only assigned in onCreateOptionsMenu.
        adapter = new subimageAdapter(this, paths, Subimage.this.getSupportActionBar(), optionsMenu, intent.getStringExtra("folder"));

        gridView.setAdapter(adapter);
        // The lock button stays disabled until select mode is switched on from the menu.
        this.disableLockButton();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Keeps the inflated menu in optionsMenu, since the select toggle, resetSelectIcon and
     * updateSelectIcon all reach the select item as position 1 of it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.subimage_menu_normal, menu);
        // Only the sort item's icon is tinted white here.
        MenuItem item = menu.findItem(R.id.action_sort);
        optionsMenu = menu;
        tintMenuIcon(Subimage.this, item, android.R.color.white);
        optionsMenu = menu;
        return true;
    }

    /**
     * Wrapping with DrawableCompat lets setTint work on older platform versions; color is a color
     * resource id, resolved to a value here before tinting.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));
        item.setIcon(wrapDrawable);
    }

    /**
     * Home navigates up, select toggles select mode, sort opens the sort dialog, and anything else
     * goes to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getTitle() + "---menu--" + item.getItemId());
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            // The item's check state is first set from selectMode, then the state of menu position
            // 1 decides the branch. Trace when position 1 is this item: selectMode false gives
            // unchecked, so the else branch turns select mode on, shows the checked icon, reloads
            // with selection and enables the lock button; selectMode true takes the first branch
            // and reverses all of it.
            case R.id.action_select:
                item.setChecked(selectMode);
                boolean isNormal = false;
                // isNormal ends up true exactly when select mode is being switched on.
                if (optionsMenu.getItem(1).isChecked()) {
                    Log.e("Item Checked", "true");
                    item.setChecked(false);
                    isNormal = false;
                    selectMode = false;
                    item.setIcon(getResources().getDrawable(R.drawable.check));

                } else {
                    Log.e("Item Checked", "false");
                    item.setChecked(true);
                    isNormal = true;
                    selectMode = true;
                    item.setIcon(getResources().getDrawable(R.drawable.checkchecked));

                }

                // The grid is rebuilt rather than refreshed, so the adapter is recreated with the
                // new select flag.
                reloadList(isNormal);

                // The lock button follows select mode so locking is only offered while items can
                // be chosen.
                if (isNormal) {
                    this.enableLockButton();
                } else {
                    this.disableLockButton();
                }

                return true;

            // Sorting goes through showSortDialog, which requeries and leaves select mode.
            case R.id.action_sort:
                this.showSortDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Changes only the icon; selectMode and the lock button are left as they are.
     */
    public void resetSelectIcon() {
        optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.check));
    }

    /**
     * select equal to 1 leaves select mode with the plain icon; any other value enters it with the
     * checked icon.
     */
    public void updateSelectIcon(int select) {
        if (select == 1) {
            optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.check));
            selectMode = false;
        } else {
            optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.checkchecked));
            selectMode = true;
        }
    }


    /**
     * Requeries the bucket and puts a new adapter on the grid with the given select flag.
     */
    public void reloadList(boolean select) {
        // New list objects replace the old ones instead of being cleared.
        paths = new ArrayList<>();
        bucketNames = new ArrayList<>();
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            bucketNames.add(name);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idIndex);
            paths.add(path);
        }
        cursor.close();
        // Order comes from Constants.getSortOrder, not from the sortOrder field that
        // showSortDialog sets.
        adapter = new subimageAdapter(this, paths, Subimage.this.getSupportActionBar(), select, optionsMenu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
    }

    /**
     * Offers six orders and keeps the chosen position under "pos" in the "Sort" prefs, so the same
     * row is pre-checked the next time the dialog opens.
     */
    public void showSortDialog() {
        final SharedPreferences sortPrefs = this.getSharedPreferences("Sort", 0); // 0 - for private mode
        final SharedPreferences.Editor editor = sortPrefs.edit();
        AlertDialog.Builder builder = null;
        CharSequence[] charSequenceItems = {this.getString(R.string.date_taken) + " " + this.getString(R.string.descending), this.getString(R.string.date_taken) + " " + this.getString(R.string.ascending),
                this.getString(R.string.name) + " " + this.getString(R.string.descending), this.getString(R.string.name) + " " + this.getString(R.string.ascending),
                this.getString(R.string.size) + " " + this.getString(R.string.descending), this.getString(R.string.size) + " " + this.getString(R.string.ascending)};
        builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.file_sort));
        // Positions map in pairs: 0 and 1 are date taken descending and ascending, 2 and 3 display
        // name, 4 and 5 size. Example: tapping row 3 gives "DISPLAY_NAME ASC" and stores pos 3.
        builder.setSingleChoiceItems(charSequenceItems, sortPrefs.getInt("pos", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                        editor.putInt("pos", 0);
                        break;
                    case 1:
                        sortOrder = MediaStore.Images.Media.DATE_TAKEN + " ASC";
                        editor.putInt("pos", 1);
                        break;
                    case 2:
                        sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " DESC";
                        editor.putInt("pos", 2);
                        break;
                    case 3:
                        sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " ASC";
                        editor.putInt("pos", 3);
                        break;
                    case 4:
                        sortOrder = MediaStore.Images.Media.SIZE + " DESC";
                        editor.putInt("pos", 4);
                        break;
                    case 5:
                        sortOrder = MediaStore.Images.Media.SIZE + " ASC";
                        editor.putInt("pos", 5);
                        break;
                }

                // The position is committed before reloading, then the dialog closes itself on the
                // first tap.
                editor.commit();
                reloadSorted();
                sortDialog.dismiss();
            }
        });
        // sortDialog is assigned before the dialog is shown, so it is set by the time the click
        // listener uses it to dismiss.
        sortDialog = builder.create();
        sortDialog.show();
    }

    /**
     * Requeries with the sortOrder field chosen in the dialog and then leaves select mode,
     * resetting the icon and disabling the lock button.
     */
    public void reloadSorted() {
        paths = new ArrayList<>();
        bucketNames = new ArrayList<>();
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            bucketNames.add(name);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idIndex);
            paths.add(path);
        }
        // The earlier adapter is notified first, and the grid is then given a fresh adapter built
        // on the new paths list without the select flag.
        adapter.notifyDataSetChanged();
        cursor.close();
        subimageAdapter sortedAdapter = new subimageAdapter(this, paths, Subimage.this.getSupportActionBar(), optionsMenu, intent.getStringExtra("folder"));
        gridView.setAdapter(sortedAdapter);

        resetSelectIcon();
        this.disableLockButton();
        selectMode = false;
    }

    /**
     * Background job that moves each selected image into the app's storage directory, records it
     * in the files table, optionally encrypts it, and updates the target folder's count and
     * thumbnail. Progress goes to the dialog set up in onPreExecute, and failures are gathered for
     * the dialog in onPostExecute.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {


        /**
         * Hold the file currently being processed; onProgressUpdate reads sourceFile to show its
         * name.
         */
        File sourceFile, destFile;
        StringBuilder randomSuffix;
        LayoutInflater inflater;
        View progressView;
        /**
         * Indexed by the same positions as paths; it comes from the application object in
         * checkSpaceAndLock.
         */
        final boolean[] selected;
        File f;
        int count = 0;
        /**
         * Reloaded from prefs for every file so each row and folder update use the folder chosen
         * before the task started.
         */
        String folderName = "";
        int itemCount = 0;
        final SQLiteDatabase database;
        /**
         * Positions of selected files that still existed when the task began; the main loop walks
         * this list by progress.
         */
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        /**
         * Originals that remain in place, either because they could only be copied or because
         * their lock threw; shown as a numbered list when non-empty.
         */
        ArrayList<String> failedPaths = new ArrayList<>();

        /**
         * The database opens on the calling thread and stays open until one of the closing paths
         * in onPostExecute; the app root directory is created if missing.
         */
        public lockinitiated(boolean[] selectedItems) {
            this.database = Constants.openDatabaseOrRedirect(Subimage.this, Subimage.this.getApplicationContext());
            this.selected = selectedItems;
            f = new File(Constants.appRootPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }

        /**
         * Shows the progress dialog with the inflated progress layout and raises
         * BrowserApp.processisgoing for the whole run; onPostExecute lowers it again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Subimage.this.progressDialog.show();
            inflater = Subimage.this.getLayoutInflater();
            progressView = inflater.inflate(R.layout.drawer, null);
            TextView status = (TextView) progressView.findViewById(R.id.img);
            status.setText(Subimage.this.getString(R.string.scanning));
            // Replacing the content view keeps progressView as the layout that onProgressUpdate
            // and doInBackground update.
            Subimage.this.progressDialog.setContentView(progressView);
            Toolbar mTopToolbar = (Toolbar) progressView.findViewById(R.id.toolbar);
            mTopToolbar.setTitle(Subimage.this.getString(R.string.processing));
            mTopToolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            mTopToolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

            new BrowserApp();
            BrowserApp.processisgoing = true;
        }

        /**
         * Runs in two passes: first it counts the selected files that exist, then it handles them
         * one by one, so a file missing at the start is neither counted nor reported.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int selectedCount = 0;
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    File imageFile = new File(paths.get(i));
                    if (imageFile.exists()) {
                        selectedCount++;
                        selectedIndexes.add(i);
                        Log.e("Added", "Yes");
                    }
                }
            }
            // imageCount starts here and is later shown as the number locked. Each file whose
            // lock threw an exception is taken off it and listed as failed.
            imageCount = selectedCount;
            // The maximum on both the dialog and the bar equals the number of existing selected
            // files, which is also where the loop stops.
            Subimage.this.progressDialog.setMax(selectedCount);
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.hori);
            progressBar.setMax(selectedCount);
            // Each pass handles the file at selectedIndexes[progress], and progress is raised in
            // both the success and the catch path so the loop moves on either way.
            while (progress < selectedCount) {
                if (selected[selectedIndexes.get(progress)]) {

                    sourceFile = new File(paths.get(selectedIndexes.get(progress)).toString());
                    // Seconds since the epoch, e.g. 1234567890 ms gives "1234567"; files handled
                    // in the same second share it, which the random suffix separates.
                    String globalImageName = String.valueOf((new Date().getTime()) / 1000);
                    Log.e("FilePath", sourceFile.getPath() + " " + sourceFile.getName());
                    // Eight digits, each drawn from 1 to 9, form the suffix that follows the
                    // seconds value in the new name.
                    char[] chars = "123456789".toCharArray();
                    randomSuffix = new StringBuilder();
                    Random random = new Random();
                    for (int i = 0; i < 8; i++) {
                        char c = chars[random.nextInt(chars.length)];
                        randomSuffix.append(c);
                    }
                    Log.e("Sb value before:", "" + randomSuffix);

                    // Files under Constants.maxEncryptFileSize whose name does not end in "gif",
                    // on a device with enough memory, get Constants.encryptRootPath appended to
                    // the suffix; the encryption step further down checks the name and memory but
                    // not the size.
                    if (sourceFile.length() < Constants.maxEncryptFileSize) {
                        if (!sourceFile.getName().endsWith("gif")) {
                            if (Constants.hasEnoughRam(getApplicationContext())) {
                                randomSuffix.append(Constants.encryptRootPath);
                            }
                        }
                    }

                    Log.e("Sb value after:", "" + randomSuffix);
                    MimeTypes mimeTypes = new MimeTypes();
                    // New path: storage directory, then seconds, a dash, the suffix, and the
                    // extension MimeTypes gives for the source.
                    destFile = new File(Constants.getStorageDirPath() + "/" + String.valueOf(globalImageName) + "-" + randomSuffix + mimeTypes.getImageExtension(sourceFile));

                    String extension = "";
                    try {
                        // The path is URL-encoded before the extension is taken; UTF-8 is always
                        // available, so the catch only matters in theory and would leave the
                        // extension empty.
                        extension = MimeTypes.getExtensionFromUrl(URLEncoder.encode(sourceFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.e("Exception in image mime type", "yes");
                    }

                    try {
                        BrowserApp browserApp = new BrowserApp();
                        // The "path" value in the CARD prefs of the application instance chooses
                        // between the SD card route and a plain file move.
                        SharedPreferences sharedPreferences = browserApp.getInstance().getSharedPreferences("CARD", 0);
                        String cardPath = sharedPreferences.getString("path", "");

                        // A non-empty "path" in the CARD prefs selects the SD card route. The file
                        // is moved there, and a source that cannot be written directly is removed
                        // through deleteSdCardFile.
                        if (!cardPath.equals("")) {
                            Log.e("Lock images in sdcard", "ok");

                            // The mime type passed along is "image/" plus the extension found
                            // above.
                            Constants.moveToSdCard(getApplicationContext(), sourceFile.getPath(), destFile.getPath(), "image/" + extension);

                            // Any failure while removing the original is ignored, and that file is
                            // not added to failedPaths.
                            try {
                                if (!sourceFile.canWrite()) {
                                    Constants.deleteSdCardFile(getApplicationContext(), sourceFile.getPath());
                                }
                            } catch (Exception e) {
                            }

                        } else {

                            // An empty destination is created first; in the writable case it is
                            // deleted again because FileUtils.moveFile refuses a destination that
                            // already exists.
                            destFile.createNewFile();
                            if (sourceFile.canWrite()) {
                                Log.e("File access(move)", "" + sourceFile.canWrite());
                                destFile.delete();
                                try {
                                    // A move that fails falls back to a copy, after which the
                                    // original is deleted only when the SD "permission" flag is
                                    // set and otherwise listed as failed.
                                    FileUtils.moveFile(sourceFile, destFile);
                                } catch (Exception e) {

                                    Log.e("Second Exception", "" + sourceFile.canWrite());
                                    destFile.createNewFile();
                                    FileUtils.copyFile(sourceFile, destFile);
                                    if (!sdPrefs.getBoolean("permission", false)) {
                                        failedPaths.add(sourceFile.getPath());
                                    } else {
                                        Constants.deleteSdCardFile(getApplicationContext(), sourceFile.getPath());
                                    }

                                }
                            } else {

                                // A source that cannot be written is copied, never moved, so the
                                // same flag decides whether it is removed or reported.
                                Log.e("File access(copy)", "" + sourceFile.canWrite());

                                FileUtils.copyFile(sourceFile, destFile);
                                if (!sdPrefs.getBoolean("permission", false)) {
                                    failedPaths.add(sourceFile.getPath());
                                } else {
                                    Constants.deleteSdCardFile(getApplicationContext(), sourceFile.getPath());
                                }
                            }
                        }
                        // Both paths are rescanned so the media store forgets the original and
                        // sees the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

                        Log.e("Destiantion", destFile.getPath());
                        SharedPreferences.Editor editor = prefs.edit();


                        // The count is read, raised by one and written back for each file, so it
                        // grows across the run. Example: itemcount 4 and three files give 5, 6,
                        // then 7, and the folder row ends with "7".
                        folderName = prefs.getString(Constants.folderNameColumn, "");
                        itemCount = prefs.getInt("itemcount", 0);
                        itemCount++;


                        // Ten bound values fill the ten "?" marks in table column order: original
                        // name, stored name without extension, original path, new path, extension,
                        // mime type, folder, size, and two timestamps; the literals fill the other
                        // columns. The size is read before any encryption.
                        database.execSQL("INSERT INTO " + Constants.getFilesTableName()
                                + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                new Object[]{sourceFile.getName(),
                                        globalImageName + "-" + randomSuffix,
                                        sourceFile.getPath(),
                                        destFile.getPath(), extension,
                                        "image/" + extension,
                                        folderName,
                                        String.valueOf(destFile.length()), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                        // Encryption runs on the already moved file, after its row is inserted,
                        // for names not ending in "gif" and only when memory allows.
                        if (!sourceFile.getName().endsWith("gif")) {
                            if (Constants.hasEnoughRam(getApplicationContext())) {
                                Constants encrypter = new Constants();
                                encrypter.encryptFile(getApplicationContext(), destFile);
                            }
                        }

                        // Only a folder row with options='1' gets the new file as its thumbnail,
                        // and only when exactly one such row matches.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'", new String[]{folderName});
                        ContentValues values = new ContentValues();
                        // Folders with options='1' use the newly locked image as thumbnail
                        if (cursor.getCount() == 1) {
                            values.put(Constants.thumbnailPathColumn, destFile.getPath());
                            values.put(Constants.thumbnailTypeColumn, Constants.imageType);
                        }
                        cursor.close();
                        // The file count is written as text for the chosen folder whether or not
                        // the thumbnail changed.
                        values.put(Constants.fileCountColumn, "" + itemCount);
                        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                        // Saving itemcount after each file lets the next file build on it.
                        editor.putInt("itemcount", itemCount);
                        editor.commit();


                        // The 100 ms pause follows every file, so a run of 50 files takes at least
                        // 5 seconds longer.
                        progress++;
                        publishProgress(progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Any exception from the move, the insert, the encryption or the folder
                        // update lands here.
                        Log.e("Error", "" + e.getMessage());
                        // The file no longer counts as locked in the completion message.
                        imageCount--;
                        // The path may already be listed by the copy branch, so it is added only
                        // once.
                        if (!failedPaths.contains(sourceFile.getPath())) {
                            failedPaths.add(sourceFile.getPath());
                        }
                        // Progress still advances so the loop reaches the next file.
                        progress++;
                        publishProgress(progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException f) {
                            f.printStackTrace();
                        }
                    }

                }
            }
            return null;
        }

        /**
         * Refreshes the bar, the current file name, the percentage and the count from the progress
         * field. Example: progress 3 of 8 gives 37.5, rounded to 38%.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.hori);
            progressBar.setProgress(progress);
            TextView status = (TextView) progressView.findViewById(R.id.img);
            // sourceFile is the file the background loop is on, which may already be ahead of the
            // published value.
            status.setText(sourceFile.getName());
            TextView per = (TextView) progressView.findViewById(R.id.percentage);
            long percentage = Math.round(Double.valueOf(progress) / progressBar.getMax() * 100.0);
            per.setText(percentage + "%");

            TextView progressCount = (TextView) progressView.findViewById(R.id.math);
            // Shown as "done/total", e.g. "3/8".
            progressCount.setText(progress + "/" + progressBar.getMax());
        }

        /**
         * Lowers the busy flag, closes the progress dialog and the image screen, then shows the
         * failed-files dialog or, when nothing failed, closes the database and shows the
         * completion dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Subimage.this.progressDialog.setMessage(getString(R.string.refreshing));
            BrowserApp browserApp = new BrowserApp();
            browserApp.processisgoing = false;
            // Dismissing and finishing the image screen share one try, so any exception there is
            // ignored and the results are still shown.
            try {

                if (Subimage.this.progressDialog.isShowing()) {
                    Subimage.this.progressDialog.dismiss();
                }

                image.instance.finish();
            } catch (Exception e) {
            }

            // A non-empty list means some originals still exist or some locks threw; every button
            // below closes the database before leaving.
            if (failedPaths.size() > 0) {

                AlertDialog.Builder alertb = new AlertDialog.Builder(Subimage.this);
                View v = Subimage.this.getLayoutInflater().inflate(R.layout.custom_listview_image, null);
                alertb.setView(v);
                alertb.setCancelable(true);
                final TextView t1 = (TextView) v.findViewById(R.id.textView162);
                final TextView t2 = (TextView) v.findViewById(R.id.textView222);
                Button b1 = (Button) v.findViewById(R.id.button4);

                // The file list starts hidden and the button in the layout toggles it.
                t2.setVisibility(View.GONE);
                b1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each press flips the list between hidden and shown.
                        if (t2.getVisibility() == View.GONE) {
                            t2.setVisibility(View.VISIBLE);
                        } else {
                            t2.setVisibility(View.GONE);
                        }
                    }
                });

                TextView text = new TextView(Subimage.this);
                text.setText(getString(R.string.sd_card_permission_title));
                text.setTextSize(20f);
                text.setPadding(30, 30, 30, 30);
                text.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                text.setTextColor(getResources().getColor(R.color.white));
                alertb.setCustomTitle(text);
                String strMessage = "";
                // The message is HTML: a plain paragraph, then a bold red line.
                strMessage = getString(R.string.sd_card_permission_message) + "<br/><br/><font color=#FF0000><strong>"
                        + getString(R.string.sd_card_permission_smessage) + ".<br/></strong></font>";
                String semiMessage = "";
                // Numbered HTML list of the files whose originals could not be removed or whose
                // lock failed. It stays hidden until the toggle button is pressed.
                for (int i = 0; i < failedPaths.size(); i++) {
                    // Example: two paths give "1. /a/x.jpg<br/>2. /a/y.jpg<br/>".
                    semiMessage += (i + 1) + ". " + failedPaths.get(i) + "<br/>";
                }
                t1.setText(Constants.fromHtmlText(strMessage));
                t2.setText(Constants.fromHtmlText(semiMessage));
                // This replaces the earlier cancelable setting, so the dialog can only be left
                // through its buttons.
                alertb.setCancelable(false);
                // Null listeners here, with real ones set after show, keep the dialog from closing
                // on its own; each handler dismisses it explicitly.
                alertb.setPositiveButton(getString(R.string.no), null);
                alertb.setNegativeButton(getString(R.string.yes), null);
                alertb.setNeutralButton(getString(R.string.help), null);

                // Buttons only exist once the dialog is shown, so getButton is called after show.
                final AlertDialog b11 = alertb.create();
                b11.show();
                int themeColor = ThemeActivity.getThemeColor(Subimage.this);
                b11.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
                // This handler, on the button labelled "yes", finishes both screens, asks the
                // media scanner to rescan the external storage root and opens the help address
                // under Constants.serverUrl in a viewer.
                b11.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        b11.dismiss();
                        database.close();
                        Subimage.this.finish();
                        try {
                            image.instance.finish();
                        } catch (Exception e) {
                        }
                        Subimage.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        // The help address is the server URL followed by "help/".
                        String baseHelpUrl = Constants.serverUrl + "help/";
                        Intent ReflashIntent = new Intent(Intent.ACTION_VIEW);
                        ReflashIntent.setData(Uri.parse(baseHelpUrl));
                        ReflashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Subimage.this.startActivity(ReflashIntent);

                    }
                });
                // This handler, on the button labelled "no", moves on to the normal completion
                // dialog.
                b11.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        b11.dismiss();
                        database.close();
                        Subimage.this.showCompletionDialog();

                    }
                });

                // The neutral handler opens SubGallery_new for the target folder and then the
                // Wizard screen, finishing this one in between.
                b11.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        b11.dismiss();
                        database.close();

                        // The busy flag is lowered again here before leaving for the folder view.
                        BrowserApp browserApp = new BrowserApp();
                        browserApp.processisgoing = false;
                        Subimage.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                        // CLEAR_TOP removes screens above an existing SubGallery_new in the task.
                        Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                        i.putExtra("title", prefs.getString(Constants.folderNameColumn, ""));
                        i.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        Subimage.this.finish();
                        try {
                            image.instance.finish();
                        } catch (Exception e) {


                        }
                        // Wizard is started after SubGallery_new, so it is opened on top of it.
                        Intent is = new Intent(getApplicationContext(), Wizard.class);

                        startActivity(is);

                    }
                });
            } else {
                // With no failures the database is closed here, before the completion dialog.
                this.database.close();
                Subimage.this.showCompletionDialog();
            }


        }
    }

    /**
     * Checks for free space and starts locking the selected images
     */
    public void checkSpaceAndLock() {

        // Sums the sizes of the selected files and checks free space on the likely target before
        // starting the lock task; the maximum file count and which free-space test applies depend
        // on where the files are and whether an SD card path is set.
        boolean selectedItems[] = ((BrowserApp) Subimage.this.getApplicationContext()).getlock();
        // Usable bytes on the primary external storage; it is compared with the selection size and
        // shown in the low-space dialog.
        long space = new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace();
        // Total bytes of the selected files; availableSpace only flags that something is selected.
        long size = 0;
        int availableSpace = 0;
        int selectedCount = 0;
        int selectedSdCard = 0;
        // Walks the shared selection array by position into paths, so the array length must not
        // exceed the list size.
        for (int i = 0; i < selectedItems.length; i++) {
            if (selectedItems[i]) {
                selectedCount++;
                File f1 = new File(paths.get(i));
                // selectedSdCard becomes 1 when any selected path lies under the primary external
                // storage directory.
                if (f1.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    selectedSdCard = 1;
                }
                size = size + new File(paths.get(i)).length();
                availableSpace = 1;
            }
        }
        // Nothing selected only shows a toast.
        if (availableSpace == 0) {

            Toast.makeText(Subimage.this, getString(R.string.nioutd), Toast.LENGTH_SHORT).show();
        } else if (selectedSdCard == 1) {
            // More than Constants.maxThumbnailSize files stops with a centered toast naming that
            // limit.
            if (selectedCount <= Constants.maxThumbnailSize) {
                Log.e("Space on App", "" + getFilesDir().getUsableSpace());
                Log.e("SIZE", Constants.formatFileSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace()));

                BrowserApp browserApp = new BrowserApp();
                SharedPreferences sharedPreferences = browserApp.getInstance().getSharedPreferences("CARD", 0);
                String cardPath = sharedPreferences.getString("path", "");

                // With an SD card path set, both the card and the app files directory must have
                // room.
                if (!cardPath.equals("")) {

                    Log.e("INTERNAL TO SD", "*");

                    // The first storage directory reported by PathUtil is measured, or "" when
                    // none is reported.
                    String[] storageArray = PathUtil.getStorageDirectories(getApplicationContext());
                    String storageDirectoryPath = storageArray.length == 0 ? "" : storageArray[0];

                    if (!storageDirectoryPath.equals("")
                            && storageDirectoryPath != null) {

                        for (int i = 0; i < 1; i++) {
                            try {
                                storageDirectoryPath = storageArray[0];
                            } catch (Exception d) {

                            }
                        }
                    }

                    // Two tests must pass: the card must have more free bytes than the selection,
                    // and the files directory more than 20000 bytes per file. Example: 10 files
                    // need over 200000 bytes there.
                    if (new File(storageDirectoryPath).getUsableSpace() > size) {
                        if (getFilesDir().getUsableSpace() > selectedCount * 20000) {
                            Log.e("Space on SD", FileUtils.byteCountToDisplaySize(new File(storageDirectoryPath)
                                    .getUsableSpace()));
                            new lockinitiated(selectedItems).execute();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "No space on sd-card", Toast.LENGTH_SHORT).show();
                            Subimage.this.showLowSpaceDialog(size, space);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No space on sd-card", Toast.LENGTH_SHORT).show();
                        Subimage.this.showLowSpaceDialog(size, space);

                    }
                } else {
                    Log.e("INTERNAL TO INTERNAL", "*");
                    // From API 23 the files-directory test gates the start; older versions start
                    // at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getFilesDir().getUsableSpace() > selectedCount * 20000) {
                            new lockinitiated(selectedItems).execute();
                        } else {
                            Toast.makeText(Subimage.this, getString(R.string.nomna), Toast.LENGTH_SHORT).show();
                            Subimage.this.showLowSpaceDialog(size, space);
                        }
                    } else {
                        new lockinitiated(selectedItems).execute();
                    }

                }


            } else {
                // Same limit toast as in the other branch.
                Toast toast = Toast.makeText(Subimage.this, getString(R.string.encryption_threshold) + Constants.maxThumbnailSize + " " + "files", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // Files outside the primary external storage follow the same count limit.
            if (selectedCount <= Constants.maxThumbnailSize) {
                Log.e("Space on App", "" + getFilesDir().getUsableSpace());
                Log.e("SIZE", Constants.formatFileSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace()));

                BrowserApp browserApp = new BrowserApp();
                SharedPreferences sharedPreferences = browserApp.getInstance().getSharedPreferences("CARD", 0);
                String cardPath = sharedPreferences.getString("path", "");

                // With a card path set, the task starts only if the files directory has more than
                // 20000 bytes per file; otherwise the method returns with no toast or dialog.
                if (!cardPath.equals("")) {
                    if (getFilesDir().getUsableSpace() > selectedCount * 20000) {
                        Log.e("SD to SD", "*");
                        new lockinitiated(selectedItems).execute();
                    }
                } else {

                    Log.e("SD to INTERNAL", "*");
                    // From API 23 both the files-directory test and space on external storage over
                    // the total size are required.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getFilesDir().getUsableSpace() > selectedCount * 20000 && space > size) {
                            new lockinitiated(selectedItems).execute();
                        } else {
                            Toast.makeText(Subimage.this, getString(R.string.nomna), Toast.LENGTH_SHORT).show();
                            Subimage.this.showLowSpaceDialog(size, space);
                        }
                    } else {
                        // Before API 23 no space test is made here.
                        new lockinitiated(selectedItems).execute();
                    }


                }

            } else {
                Toast toast = Toast.makeText(Subimage.this, getString(R.string.encryption_threshold) + Constants.maxThumbnailSize + " " + "files", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Reports the needed and available bytes in commons-io display form, which rounds down to
     * whole units: 1536000 bytes shows as "1 MB".
     */
    public void showLowSpaceDialog(long size, long sp) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Subimage.this);

        // Not cancelable, so only OK closes it, and OK shows one more toast.
        alertDialogBuilder.setCancelable(false);

        // Custom Title
        final TextView title = new TextView(Subimage.this);
        title.setTextSize(20);
        title.setText(Subimage.this.getString(R.string.encryption_space_needed));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(Subimage.this.getApplicationContext()));
        title.setTextColor(Subimage.this.getResources().getColor(
                R.color.white));
        alertDialogBuilder.setCustomTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(Subimage.this.getResources().getString(R.string.thumb_space_needed)
                        + " \n\n" + Subimage.this.getResources().getString(R.string.total_size) + " "
                        + FileUtils.byteCountToDisplaySize(size) + "\n\n"
                        + Subimage.this.getResources().getString(R.string.available) + " "
                        + FileUtils.byteCountToDisplaySize(sp));
        // OK does nothing beyond the toast; no lock is started.
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(
                                Subimage.this.getApplicationContext(),
                                Subimage.this.getString(R.string.mna_cg_title),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        alertDialogBuilder.show();
    }

    // Locks the selection, asking for the target folder first when required
    public void locknow(View view) {


        // "choosefolder" equal to "yes" sends the user through the folder chooser, which then
        // calls checkSpaceAndLock; any other value locks straight into the folder already stored
        // in prefs.
        SharedPreferences pref = this.getSharedPreferences("viagallery", Context.MODE_PRIVATE);
        String choosefolder = pref.getString("choosefolder", "");
        if (choosefolder.equals("yes")) {

            showFolderChooser();
        } else {

            // The tracker object is created after the space check has run.
            checkSpaceAndLock();
            CommonTracker t1 = new CommonTracker(getApplicationContext(), getString(R.string.encrypt_image));

        }


    }

    /**
     * Lets the user pick the folder the selected images are locked into
     */
    public void showFolderChooser() {

        // Folder names come from column 0 of folder rows with recycle='0', in query order.
        final ArrayList<String> names = new ArrayList<String>();

        // This database is closed as soon as the names are read; the OK handler opens its own.
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(Subimage.this, Subimage.this.getApplicationContext());
        final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0'", null);
        Log.e("Length:", "" + cursor.getCount());
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        // Positions in items match positions in names, which the OK handler relies on through
        // selectedIndex.
        CharSequence items[] = names.toArray(new CharSequence[names.size()]);

        //Create an alert dialog

        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(Subimage.this);

        // Custom Title
        TextView title = new TextView(Subimage.this.getApplicationContext());
        title.setTextSize(20);
        title.setText(Subimage.this.getString(R.string.select_folder_to_lock));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(Subimage.this
                .getApplicationContext()));
        title.setTextColor(Subimage.this.getResources().getColor(
                R.color.white));
        builder.setCustomTitle(title);
        builder.setCancelable(true);

        // Row 0 is pre-checked, so selectedIndex starts there and changes when the user taps a row.
        selectedIndex = 0;
        // Tapping a row only records it; nothing happens until OK.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                selectedIndex = item;
            }
        });
        // Null listeners keep the buttons from closing the dialog by themselves; handlers are
        // attached after show.
        builder.setNegativeButton(Subimage.this.getString(R.string.cancel), null);
        builder.setPositiveButton(Subimage.this.getString(R.string.ok), null);
        final AlertDialog alert = builder.create();

        // With no folders the method returns before the dialog is shown and before any button is
        // looked up.
        if (names.size() == 0) {

            Toast toast = Toast.makeText(
                    Subimage.this.getApplicationContext(), Subimage.this.getString(R.string.nfiydtc),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;

        } else {
            alert.show();
        }

        // Stores the chosen folder and its current file count in prefs, then runs the space check,
        // which may start the lock task.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SQLiteDatabase database = Constants.openDatabaseOrRedirect(Subimage.this, Subimage.this.getApplicationContext());
                // Looks up the chosen name; if several rows match, the last one's count wins.
                final Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{names.get(selectedIndex)});

                int count = 0;
                while (cursor.moveToNext()) {
                    // Column 5 of the folder row is read as the file count that the lock task then
                    // increments.
                    count = Integer.valueOf(cursor.getString(5).toString());
                }
                cursor.close();
                database.close();

                // The lock task reads both values back from these prefs for each file.
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString(Constants.folderNameColumn, names.get(selectedIndex));
                ed.putInt("itemcount", count);
                ed.commit();


                alert.dismiss();
                // The dialog is dismissed first, so its dismiss listener runs before locking
                // starts.
                checkSpaceAndLock();

            }
        });
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });


        // Every way of closing the dialog, OK, cancel or back, sets "choosefolder" to "yes", so
        // later locks ask for a folder again.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences pref = Subimage.this.getSharedPreferences("viagallery", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("choosefolder", "yes");
                editor.commit();

            }
        });


    }

    /**
     * Enabled state uses the theme color; disabled uses gray.
     */
    public void enableLockButton() {
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getThemeColor(Subimage.this.getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }


    /**
     * Reports imageCount as the number locked; OK rescans external storage, opens SubGallery_new
     * for the target folder and finishes this screen and the image screen.
     */
    public void showCompletionDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(Subimage.this);
        alertbox.setCancelable(false);
        TextView text = new TextView(Subimage.this);
        text.setTextSize(20);
        text.setText(R.string.task_complete);

        text.setPadding(40, 20, 40, 20);
        text.setBackgroundColor(ThemeActivity.getThemeColor(Subimage.this
                .getApplicationContext()));
        text.setTextColor(Subimage.this.getResources().getColor(
                R.color.white));
        alertbox.setCustomTitle(text);
        // imageCount already excludes files whose lock threw.
        String message = imageCount
                + " "
                + Subimage.this.getString(R.string.files_locked);
        alertbox.setMessage(message);
        alertbox.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The whole external storage root is rescanned, not just the moved files.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                        i.putExtra("title", prefs.getString(Constants.folderNameColumn, ""));
                        i.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        try {
                            image.instance.finish();
                        } catch (Exception e) {


                        }
                    }
                }
        );

        // Any exception while showing the dialog is ignored.
        try {
            alertbox.show();
        } catch (Exception e) {

        }
    }

    /**
     * Runs only for configuration changes this activity handles itself; it recomputes columns for
     * the new width and rebuilds the grid out of select mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Same rule as onCreate: width in dp divided by 115, truncated.
        int numColumns = (int) (dm.widthPixels / dm.density / 115.0F);
        gridView.setNumColumns(numColumns);
        // The new adapter gets no select flag, and select mode, the menu and the lock button are
        // reset to match.
        adapter = new subimageAdapter(this, paths, Subimage.this.getSupportActionBar(), optionsMenu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);

        invalidateOptionsMenu();
        selectMode = false;
        this.disableLockButton();
    }

    /**
     * Adds nothing to the default pause handling; a running lock task keeps going.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
