/*
 * Lists the videos of one MediaStore bucket in a grid and moves the user's selection into the
 * app's locked storage, writing a database row for each moved file. onCreate queries the bucket
 * named by the "root" extra and hands the paths to subvideoAdapter. The lock menu item, the sort
 * dialog and a configuration change each rebuild that adapter from a fresh query or the current
 * list. startLocking reads the selection as a boolean array from BrowserApp.getlock() and indexes
 * videoPaths with it, so both must describe the same rows in the same order. locknow or the folder
 * dialog leads to startLocking, which checks counts and free space before running lockinitiated,
 * whose run ends in the failure dialog or in showCompletionDialog.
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

import file.folder.vault.pro.Adapter.subvideoAdapter;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class subvideo extends AppCompatActivity {

    /**
     * Shared select-mode flag. onCreate, a sort and a configuration change set it false, and the
     * lock menu item and updateLockIcon flip it; being static, it outlives this instance.
     */
    public static boolean selectMode;
    /**
     * Set to the newest instance in onCreate; the lock menu branch reaches enableLockButton and
     * disableLockButton through it.
     */
    public static subvideo instance;
    /**
     * The initializer belongs to selectionArgs alone, and onCreate replaces it with the bucket id
     * before any query runs; projection stays null, so each query here asks MediaStore for all
     * columns.
     */
    public String[] projection, selectionArgs = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.
            BUCKET_DISPLAY_NAME, MediaStore.Video.Media.
            DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME};
    /**
     * Filter on BUCKET_ID set in onCreate and reused by reloadVideos and requery, so every reload
     * stays inside the same bucket.
     */
    public String selection;
    public subvideoAdapter adapter;
    public GridView gridView;
    /**
     * selectedIndex is the row chosen in the folder dialog; selectedCount is set by doInBackground
     * to the number of selected files that still exist and is shown by showCompletionDialog.
     */
    public int selectedIndex, selectedCount;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    /**
     * Progress counter of lockinitiated. It belongs to the activity, starts at zero when the
     * activity is created and is only ever increased.
     */
    public int processed = 0;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu has been created; the lock item is
     * addressed as index 1 of it.
     */
    Menu menu;
    /**
     * Parallel lists filled from the same cursor rows; startLocking and lockinitiated index
     * videoPaths with the positions of the lock array.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> folderNames = new ArrayList<>();

    AlertDialog sortDialog;
    /**
     * Set only by the sort dialog and read only by requery; the first load and reloadVideos take
     * Constants.getSortOrder instead.
     */
    String sortOrder;
    Toolbar toolbar;
    Intent intent;

    private Button lockButton;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupStatusBar() {
        // Lollipop and newer colour the status bar directly; KitKat lacks setStatusBarColor, so
        // the colour goes through SystemBarTintManager, and older versions get no tint.
        int colorPrimaryDark = ThemeActivity.getThemeColor(subvideo.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(colorPrimaryDark);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(subvideo.this);
            tintManager.setStatusBarTintColor(colorPrimaryDark);
            tintManager.setStatusBarTintEnabled(true);
        }

        Utils.setupDelegate(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get saved language
        SharedPreferences Pres = getSharedPreferences("MODE", Activity.MODE_PRIVATE);
        String language = Pres.getString("La", "en");
        // set locale (language)
        Constants.setLocale(getApplicationContext(), language);
        setTheme(R.style.Theme_AppCompat_Translucent);


        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; KitKat
        // switches to a transparent theme instead, which has to happen before setContentView.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.Theme_transparent_20);
        }
        setupStatusBar();

        setContentView(R.layout.activity_subvideo);
        // Built once here and reused by lockinitiated; not cancelable, so a running lock cannot be
        // closed with back or an outside tap.
        progressDialog = new ProgressDialog(subvideo.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getString(R.string.importing_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);

        selectMode = false;

        instance = this;
        lockButton = (Button) findViewById(R.id.btnLock);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        setSupportActionBar(toolbar);

        // The same view as lockButton, looked up a second time only to colour it.
        Button lock = (Button) findViewById(R.id.btnLock);

        lock.setBackgroundColor(ThemeActivity.getThemeColor(this));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        intent = getIntent();
        // "root" holds the bucket id used as the query filter; "folder" becomes the title and is
        // passed to every adapter built here.
        String root = intent.getStringExtra("root");
        String folder = intent.getStringExtra("folder");

        this.setTitle(folder);


        gridView = (GridView) findViewById(R.id.subvideoGrid);
        Context mContext = getApplicationContext();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Columns are the screen width in dp divided by 115, truncated: 1080 px at density 3 is
        // 360 dp, 360 / 115 = 3.13, so 3 columns.
        int columnWidth = (int) (dm.widthPixels / dm.density / 115);
        gridView.setNumColumns(columnWidth);

        selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        selectionArgs = new String[]{root};

        // Rows are copied in cursor order, so the grid follows the stored sort; only the copied
        // strings are kept, which lets the cursor close before the adapter is built.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String areaName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(areaName);

            int name = c.getColumnIndex(MediaStore.Video.Media.DATA);
            videoPaths.add(c.getString(name));
        }
        c.close();


        // menu is still null here, since onCreateOptionsMenu runs after onCreate.
        adapter = new subvideoAdapter(this, videoPaths, getSupportActionBar(), menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
        // The grid starts outside select mode, so the lock button starts disabled and grey.
        disableLockButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subimage, menu);

        tintMenuIcon(this, menu.findItem(R.id.menu_sort), android.R.color.white);

        // resetMenuIcon, updateLockIcon and the lock branch all address the lock item as index 1
        // of this menu.
        this.menu = menu;

        return true;
    }

    /**
     * Tints the icon of a menu item with the given color resource.
     */
    public static void tintMenuIcon(Context context, MenuItem menu, int color) {
        // Wrapping lets the tint apply on older API levels too; the colour resource id is resolved
        // to a colour value here.
        Drawable wrapped = DrawableCompat.wrap(menu.getIcon());
        DrawableCompat.setTint(wrapped, context.getResources().getColor(color));
        menu.setIcon(wrapped);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getTitle() + "---menu--" + item.getItemId());
        boolean mChecked = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes this activity and returns to the parent declared for it.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_lock:
                // The item is first checked to match selectMode, then the state is read back from
                // menu index 1; a checked state turns select mode off with the open-lock icon, an
                // unchecked one turns it on with the closed-lock icon.
                item.setChecked(selectMode);
                mChecked = menu.getItem(1).isChecked();
                if (mChecked) {
                    Log.e("Item Checked", "true");
                    item.setChecked(false);
                    selectMode = false;
                    item.setIcon(getResources().getDrawable(R.mipmap.ic_action_lock_open));
                    mChecked = false;
                } else {
                    Log.e("Item Checked", "false");
                    item.setChecked(true);
                    selectMode = true;
                    item.setIcon(getResources().getDrawable(R.mipmap.ic_action_lock));
                    mChecked = true;
                }
                // Rebuilding with the new flag is how the adapter learns the mode; the button
                // mirrors it and is enabled only in select mode.
                reloadVideos(mChecked);
                if (mChecked) {
                    instance.enableLockButton();
                } else {
                    instance.disableLockButton();
                }
                return true;
            case R.id.menu_sort:
                showSortDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Used after a sort, which leaves select mode, to show the open-lock icon again.
     */
    public void resetMenuIcon() {
        menu.getItem(1).setIcon(getResources().getDrawable(R.mipmap.ic_action_lock_open));
    }

    /**
     * Re-reads the bucket with the stored sort order and swaps in a new adapter built with status,
     * unlike the adapter made in onCreate.
     */
    public void reloadVideos(boolean status) {
        videoPaths = new ArrayList<>();
        folderNames = new ArrayList<>();
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));
        int i;
        for (i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String areaName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(areaName);
            int name = c.getColumnIndex(MediaStore.Video.Media.DATA);
            videoPaths.add(c.getString(name));
            Log.e("URLS OF SUBVIDEO", videoPaths.get(i));
        }
        c.close();

        adapter = new subvideoAdapter(this, videoPaths, getSupportActionBar(), status, menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
    }


    /**
     * Enabled, the button takes the theme colour; disabled, it turns grey and receives no clicks.
     */
    public void enableLockButton() {
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * The six rows map in order to date taken, display name and size, each descending then
     * ascending; the chosen position is stored as "pos" in the "Sort" prefs and preselected next
     * time, row 0 when nothing is stored.
     */
    public void showSortDialog() {

        SharedPreferences sortPrefs = getSharedPreferences("Sort", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sortPrefs.edit();

        String nameopts[] = {getString(R.string.sort_date_time) + " " + getString(R.string.descending),
                getString(R.string.sort_date_time) + " " + getString(R.string.ascending),
                getString(R.string.sort_name) + " " + getString(R.string.descending),
                getString(R.string.sort_name) + " " + getString(R.string.ascending),
                getString(R.string.sort_size) + " " + getString(R.string.descending),
                getString(R.string.sort_size) + " " + getString(R.string.ascending),
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(subvideo.this);
        builder.setTitle(getString(R.string.choose));

        int oldpos = sortPrefs.getInt("pos", 0);

        builder.setSingleChoiceItems(nameopts, oldpos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

                // Example: tapping row 4 sets sortOrder to SIZE plus " DESC" and stores 4; tapping
                // the row already chosen still runs the whole sequence below.
                switch (i) {

                    case 0:
                        sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                        editor.putInt("pos", 0);
                        break;

                    case 1:
                        sortOrder = MediaStore.Video.Media.DATE_TAKEN + " ASC";
                        editor.putInt("pos", 1);
                        break;

                    case 2:
                        sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                        editor.putInt("pos", 2);
                        break;

                    case 3:
                        sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
                        editor.putInt("pos", 3);
                        break;
                    case 4:
                        sortOrder = MediaStore.Video.Media.SIZE + " DESC";
                        editor.putInt("pos", 4);
                        break;

                    case 5:
                        sortOrder = MediaStore.Video.Media.SIZE + " ASC";
                        editor.putInt("pos", 5);
                        break;

                }
                // The position is committed before the re-query, and the dialog closes itself only
                // after the new order is applied.
                editor.commit();
                requery();
                sortDialog.dismiss();
            }
        });

        sortDialog = builder.create();
        sortDialog.show();
    }

    /**
     * Uses the dialog's sortOrder, then replaces the adapter with one built without a status flag
     * and clears select mode, so a sort also ends any selection and greys the lock button.
     */
    public void requery() {
        videoPaths = new ArrayList<>();
        folderNames = new ArrayList<>();
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        int i;
        for (i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String areaName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(areaName);
            int name = c.getColumnIndex(MediaStore.Video.Media.DATA);
            videoPaths.add(c.getString(name));
        }
        adapter.notifyDataSetChanged();
        c.close();

        subvideoAdapter sortedAdapter = new subvideoAdapter(this, videoPaths, getSupportActionBar(), menu, intent.getStringExtra("folder"));

        gridView.setAdapter(sortedAdapter);
        resetMenuIcon();
        selectMode = false;
        disableLockButton();
    }

    /**
     * A count of 1 shows the open-lock icon and leaves select mode; any other count, 0 and 2
     * included, shows the closed lock and enters select mode.
     */
    public void updateLockIcon(int selectCount) {
        if (selectCount == 1) {
            menu.getItem(1).setIcon(getResources().getDrawable(R.mipmap.ic_action_lock_open));
            selectMode = false;
        } else {
            menu.getItem(1).setIcon(getResources().getDrawable(R.mipmap.ic_action_lock));
            selectMode = true;
        }
    }

    /**
     * Lists the folders whose recycle column is '0', taking the first column of each row as its
     * name, and asks which one receives the locked files.
     */
    public void showFolderDialog() {
        final ArrayList<String> folders = new ArrayList<String>();
        SQLiteDatabase database = Constants.openDatabase(subvideo.this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable() + " where recycle='0'", null);
        Log.e("Length:", "" + cursor.getCount());
        while (cursor.moveToNext()) {
            String folder = cursor.getString(0);
            folders.add(folder);
        }
        cursor.close();
        database.close();
        CharSequence[] folderItems = folders.toArray(new CharSequence[folders.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(subvideo.this);

        TextView myMsg = new TextView(getApplicationContext());
        myMsg.setTextSize(20);
        myMsg.setText(R.string.select_folder);
        myMsg.setPadding(40, 20, 40, 20);
        myMsg.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        myMsg.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(myMsg);

        builder.setCancelable(true);

        // Row 0 is pre-checked, so selectedIndex starts there and changes when a row is tapped.
        selectedIndex = 0;
        builder.setSingleChoiceItems(folderItems, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                selectedIndex = item;
            }

        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), null);

        final AlertDialog dialog = builder.create();
        // With no folders the dialog is built but never shown, so its dismiss listener never fires
        // and "choosefolder" keeps its value.
        if (folders.size() == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.please_create_a_folder), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {
            dialog.show();
        }

        // getButton returns the buttons only once the dialog is shown, and a listener set on the
        // button itself keeps the dialog open until dismiss is called explicitly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int folder_count = 0;
                SQLiteDatabase database = Constants.openDatabase(subvideo.this, getApplicationContext());
                // Column 5 of the chosen folder's row is parsed as its item count; with several
                // rows of that name the last one wins, with none the count stays 0, and a
                // non-numeric value throws NumberFormatException.
                Cursor c1 = database.rawQuery("select * from " + Constants.getFolderTable() + " where foldername=?", new String[]{folders.get(selectedIndex)});
                while (c1.moveToNext()) {
                    String temp = c1.getString(5).toString();
                    folder_count = Integer.valueOf(temp);
                }
                c1.close();

                // Name and count go to prefs because lockinitiated reads them from there for every
                // file it moves.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(Constants.FOLDER_NAME, folders.get(selectedIndex));
                editor.putInt("itemcount", folder_count);
                editor.commit();
                dialog.dismiss();
                database.close();
                startLocking();
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Any dismissal, whether OK, cancel, back or an outside tap, stores "yes", which makes
        // later locknow calls open this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences prefsm = getSharedPreferences("viagallery", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefsm.edit();
                editor.putString("choosefolder", "yes");
                editor.commit(); // commit changes
            }
        });

    }

    /**
     * Goes straight to startLocking, using the folder already in prefs, until the folder dialog
     * has been dismissed once; from then on it asks for a folder each time.
     */
    public void locknow(View v) {

        SharedPreferences pref;
        pref = getSharedPreferences("viagallery", Context.MODE_PRIVATE);
        String locknow1 = pref.getString("choosefolder", "");

        if (locknow1.equals("yes")) {
            showFolderDialog();
        } else {
            startLocking();
        }
    }

    public void startLocking() {

        new CommonTracker(getApplicationContext(), getString(R.string.lock_sub_video_screen_ok));

        int checkedCount = 0;
        long freeSpace = 0;
        long tobemoved = 0;

        // Each true entry counts once, adds its file length to tobemoved and sets zsd when its
        // path contains the primary external storage path.
        boolean checked[] = ((BrowserApp) getApplicationContext()).getlock();

        long sdCardSpace = 0;

        File sd = new File(Environment.getExternalStorageDirectory() + "/");
        // freeSpace is the usable space on primary external storage, used in the no-space dialog
        // and the check for files from outside it.
        freeSpace = sd.getUsableSpace();


        boolean contains = false;
        boolean zsd = false;

        boolean proceed = true;

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                checkedCount += 1;
                File fileo = new File(videoPaths.get(i));
                String sdcard = fileo.getPath();

                if (sdcard.contains(Environment.getExternalStorageDirectory().getPath())) {
                    zsd = true;
                }
                tobemoved += new File(videoPaths.get(i)).length();
                contains = true;
            }
        }

        // Nothing selected: only a toast is shown and no space check runs.
        if (contains == false) {
            proceed = false;
            Toast.makeText(subvideo.this, getString(R.string.no_items_selected), Toast.LENGTH_SHORT).show();
        }


        if (proceed) {

            if (zsd == true) {

                // More than MAX_FILES selected leads to the toast at the end of this branch and
                // nothing else.
                if (checkedCount <= Constants.MAX_FILES) {

                    boolean lolli = false;

                    Log.e("Space on App", "" + getFilesDir().getUsableSpace());

                    Log.e("SIZE", Constants.formatSize(freeSpace));

                    BrowserApp k = new BrowserApp();

                    // A non-empty "path" in the "CARD" prefs selects the SD card route, the same
                    // test doInBackground repeats for every file.
                    if (!(BrowserApp.getInstance().getSharedPreferences("CARD", 0).getString("path", "").equals("")))
                        lolli = true;

                    if (lolli) {
                        Log.e("INTERNAL TO SD", "*");

                        //CALCULATION OF TOTAL STORAGE

                        String[] extSdPaths = PathUtil.getExternalSdPaths(getApplicationContext());
                        int i = 0;
                        // storage is the first reported external SD path, or "" when none is
                        // reported.
                        String storage = extSdPaths.length == 0 ? "" : extSdPaths[0];

                        if (!storage.equals("") && storage != null) {
                            for (i = 0; i < 1; i++) {
                                try {
                                    storage = extSdPaths[0];
                                } catch (Exception e) {

                                }
                            }
                        }

                        sd = new File(storage);
                        sdCardSpace = sd.getUsableSpace();

                        // Both must hold: SD free space above the total size and app files space
                        // above 20000 bytes per file; with 5 files the app space must exceed
                        // 100000 bytes.
                        if (!(sdCardSpace > tobemoved && getFilesDir().getUsableSpace() > checkedCount * 20000)) {
                            Toast.makeText(getApplicationContext(), "No space on sd-card", Toast.LENGTH_SHORT).show();
                            proceed = false;
                            showNoSpaceDialog(tobemoved, sdCardSpace);
                        }

                        if (proceed) {
                            Log.e("Space on SD", FileUtils.byteCountToDisplaySize(new File(storage).getUsableSpace()));
                            new lockinitiated(checked).execute();
                        }
                    } else {
                        Log.e("INTERNAL TO INTERNAL", "*");

                        // From Marshmallow on only app storage is checked here; earlier versions
                        // start the task with no space check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getFilesDir().getUsableSpace() > checkedCount * 20000) {
                                new lockinitiated(checked).execute();
                            } else {
                                Toast.makeText(subvideo.this, getString(R.string.Not_enough_space_in_internal_storage), Toast.LENGTH_SHORT).show();
                                proceed = false;
                                showNoSpaceDialog(tobemoved, freeSpace);
                            }

                        } else {
                            new lockinitiated(checked).execute();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(subvideo.this, getString(R.string.only) + Constants.MAX_FILES + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                //IN THIS CASE, SELECTED FILES ARE OUTSIDE THE PRIMARY EXTERNAL STORAGE
                if (checkedCount <= Constants.MAX_FILES) {

                    boolean lolli = false;

                    Log.e("Space on App", "" + getFilesDir().getUsableSpace());

                    Log.e("SIZE", Constants.formatSize(freeSpace));

                    BrowserApp k = new BrowserApp();

                    if (!(BrowserApp.getInstance().getSharedPreferences("CARD", 0).getString("path", "").equals("")))
                        lolli = true;

                    // Only app storage gates this route; when it is short the method ends without
                    // a message.
                    if (lolli) {
                        if (getFilesDir().getUsableSpace() > checkedCount * 20000) {
                            Log.e("SD to SD", "*");
                            new lockinitiated(checked).execute();
                        }
                    } else {
                        Log.e("SD to INTERNAL", "*");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This route needs both app storage above 20000 bytes per file and
                            // primary external free space above tobemoved.
                            if (getFilesDir().getUsableSpace() > checkedCount * 20000 && freeSpace > tobemoved)
                                new lockinitiated(checked).execute();
                            else {
                                Toast.makeText(subvideo.this, getString(R.string.Not_enough_space_in_internal_storage), Toast.LENGTH_SHORT).show();
                                showNoSpaceDialog(tobemoved, freeSpace);
                                proceed = false;
                            }

                        } else {
                            new lockinitiated(checked).execute();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(subvideo.this, getString(R.string.only) + Constants.MAX_FILES + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        }

    }

    /**
     * Shows required and available sizes through byteCountToDisplaySize, which rounds down to
     * whole units, so 1536000 bytes reads "1 MB"; OK only shows a toast, as the lock never
     * started.
     */
    public void showNoSpaceDialog(long tobemoved, long freeSpace) {
        AlertDialog.Builder builder = new AlertDialog.Builder(subvideo.this);

        builder.setCancelable(false);
        TextView myMsg = new TextView(subvideo.this);
        myMsg.setTextSize(20);
        myMsg.setText(getString(R.string.no_space_available));
        myMsg.setPadding(40, 20, 40, 20);
        myMsg.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        myMsg.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(myMsg);

        builder.setMessage(getResources().getString(R.string.no_space_available_1) + " " + "\n\n" +
                getResources().getString(R.string.required) + " " + FileUtils.byteCountToDisplaySize(tobemoved) + "\n\n" + getResources().getString(R.string.available) + " " + FileUtils.byteCountToDisplaySize(freeSpace));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), getString(R.string.locking_cancelled), Toast.LENGTH_SHORT).show();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.show();
    }

    public void showCompletionDialog() {
        // Clears processisgoing, which onPreExecute set, and copies loginvia into processlogin
        // before the message is built.
        new BrowserApp();
        BrowserApp.processisgoing = false;
        new BrowserApp();
        new BrowserApp();
        BrowserApp.processlogin = BrowserApp.loginvia;

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(subvideo.this);

            builder.setCancelable(false);
            TextView myMsg = new TextView(subvideo.this);
            myMsg.setTextSize(20);
            myMsg.setText(R.string.locking_completed);
            myMsg.setPadding(40, 20, 40, 20);
            myMsg.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
            myMsg.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(myMsg);

            // selectedCount counts every selected file that still existed, including any that
            // ended up in failedPaths.
            builder.setMessage(selectedCount + " " + getString(R.string.locked_dialog_message));

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On OK, rescans the external storage root, opens SubGallery_new for the
                    // folder saved in prefs with CLEAR_TOP, and finishes this activity and
                    // video.activity, ignoring any exception from the latter.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                    Intent intent1 = new Intent(getApplicationContext(), SubGallery_new.class);
                    intent1.putExtra("title", prefs.getString(Constants.FOLDER_NAME, ""));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    finish();

                    //finish the video activity too
                    try {
                        video.activity.finish();
                    } catch (Exception E) {

                    }

                }
            });
            android.support.v7.app.AlertDialog alert = builder.show();
        } catch (Exception e1) {
            Log.e("Crash :", "This crash is usually caused by your app trying to display a dialog using a previously-finished Activity as a context. For example, this can happen if an Activity triggers an AsyncTask that tries to display a dialog when it is finished, but the user navigates back from the Activity before the task is completed.");
        }

    }

    /**
     * Runs instead of recreation when the manifest lets this activity handle the change; columns
     * are recomputed for the new width and the adapter rebuilt without a status, so select mode is
     * cleared and the lock button greyed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");


        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }

        Context mContext = getApplicationContext();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int columnWidth = (int) (dm.widthPixels / dm.density / 115);
        gridView.setNumColumns(columnWidth);

        adapter = new subvideoAdapter(this, videoPaths, this.getSupportActionBar(), menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);

        invalidateOptionsMenu();

        selectMode = false;

        disableLockButton();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        (Runtime.getRuntime()).gc();


    }

    /**
     * Moves the selected files into locked storage on a background thread, updating the dialog per
     * file. The database is opened when the task object is created, on the calling thread, and is
     * closed only in the paths of onPostExecute.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {

        ArrayList<String> failedPaths = new ArrayList<String>();
        boolean[] checked;
        SQLiteDatabase database = Constants.openDatabase(subvideo.this, getApplicationContext());
        int count = 0;
        File currentFile, destFile, folderDir;
        StringBuilder randomSuffix;
        String timeSuffix, folderName = "";
        int folderCount = 0;
        LayoutInflater inflater;
        View dialogView = null;

        public lockinitiated(boolean[] checked) {
            this.checked = checked;
            // The vault directory is created with its parents when missing, before the task runs.
            folderDir = new File(Constants.VAULT_DIR);
            if (!folderDir.exists()) {
                folderDir.mkdirs();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The shared dialog is shown first and then given the progress_dialog layout as its
            // content; processisgoing stays true until a completion or result button clears it.
            progressDialog.show();

            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.progress_dialog, null);

            final TextView nameView = (TextView) dialogView.findViewById(R.id.textView_file_name);

            String fileName = getString(R.string.locking);

            nameView.setText(fileName);

            progressDialog.setContentView(dialogView);

            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.lock_title));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

            BrowserApp k = new BrowserApp();
            BrowserApp.processisgoing = true;


        }


        protected Void doInBackground(Void... params) {
            int total = 0;
            ArrayList<Integer> ids = new ArrayList<Integer>();

            // ids keeps the positions of selected files that still exist, so deleted files count
            // neither in total nor as failures; lock array [true, false, true] with the third file
            // gone gives ids [0] and total 1.
            for (int j = 0; j < checked.length; j++) {

                //CALCULATE TOTAL NUMBER OF SELECTED FILES THAT STILL EXIST

                if (checked[j] && new File(videoPaths.get(j)).exists()) {

                    total = total + 1;
                    ids.add(j);
                }

            }

            selectedCount = total;
            Log.e("Total Files Selected", "" + total);
            progressDialog.setMax(total);

            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.pDialog);
            progressBar.setMax(total);

            // processed indexes ids, and each pass adds one on success or exception, so the loop
            // runs total times when processed starts at 0.
            while (processed < total) {

                Log.e("Executed", "" + processed);
                try {

                    if (checked[ids.get(processed)]) {


                        currentFile = new File(videoPaths.get(ids.get(processed)).toString());

                        timeSuffix = String.valueOf(new Date().getTime() / 1000);

                        Log.e("FilePath", currentFile.getPath() + " " + currentFile.getName());

                        // Eight digits drawn from 1 to 9, never 0; the locked name is the seconds,
                        // a hyphen, these digits, then what getVideoExtension returns.
                        char[] chars = "123456789".toCharArray();
                        randomSuffix = new StringBuilder();
                        Random random = new Random();
                        for (int i = 0; i < 8; i++) {
                            char c = chars[random.nextInt(chars.length)];
                            randomSuffix.append(c);
                        }


                        MimeTypes obj11 = new MimeTypes();


                        destFile = new File(Constants.getLockedDir() + "/" + timeSuffix + "-" +
                                randomSuffix + obj11.getVideoExtension(currentFile));

                        String mime = "";
                        // mime holds what getExtensionFromUrl returns for the URL-encoded path and
                        // is prefixed with "video/" as the type string; it stays "" when encoding
                        // fails.
                        try {
                            mime = MimeTypes.getExtensionFromUrl(URLEncoder.encode(currentFile.getPath(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                        BrowserApp ob = new BrowserApp();


                        boolean lolli = false;
                        SharedPreferences mPrefs1 = BrowserApp.getInstance().getSharedPreferences("CARD", 0);

                        if (!mPrefs1.getString("path", "").equals(""))
                            lolli = true;

                        // SD route: Constants.moveToSdCard does the transfer, and the source is
                        // removed through Constants.deleteFile only when it is not writable, with
                        // errors ignored.
                        if (lolli) {

                            Log.e("Lock videos in sdcard", "ok");
                            String folderuri = "video/" + mime;

                            Constants.moveToSdCard(getApplicationContext(), currentFile.getPath(), destFile.getPath(), folderuri);

                            try {
                                if (currentFile.canWrite() == false) {
                                    Constants.deleteFile(getApplicationContext(), currentFile.getPath());
                                }
                            } catch (Exception e) {

                            }

                        } else {

                            // The empty file tests that the locked directory is writable, as
                            // createNewFile throws otherwise; it is deleted again on the writable
                            // path because FileUtils.moveFile refuses an existing destination.
                            destFile.createNewFile();
                            boolean io = currentFile.canWrite();
                            if (io) {
                                Log.e("File access", "" + currentFile.canWrite());
                                destFile.delete();

                                try {
                                    FileUtils.moveFile(currentFile, destFile);
                                } catch (Exception exception) {
                                    Log.e("Second Exception", "" + currentFile.canWrite());
                                    destFile.createNewFile();
                                    FileUtils.copyFile(currentFile, destFile);
                                    boolean sdcard = getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false);
                                    if (!sdcard) {
                                        failedPaths.add(currentFile.getPath());
                                    } else {
                                        Constants.deleteFile(getApplicationContext(), currentFile.getPath());
                                    }
                                }
                            } else {
                                // A source that cannot be written is copied the same way, and the
                                // same flag decides whether the original is removed.
                                Log.e("File access", "" + currentFile.canWrite());

                                FileUtils.copyFile(currentFile, destFile);
                                boolean sdcard = getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false);
                                if (!sdcard) {
                                    failedPaths.add(currentFile.getPath());
                                } else {
                                    Constants.deleteFile(getApplicationContext(), currentFile.getPath());
                                }
                            }
                        }

                        // Both locations are scanned so MediaStore updates its entries for the old
                        // and the new path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

                        Log.e("Destiantion", destFile.getPath());

                        Calendar c = Calendar.getInstance();


                        SharedPreferences.Editor editor = prefs.edit();

                        // Folder and count come from prefs; the count is read, increased and
                        // written back per file, so three files starting at 4 leave it at 7.
                        folderName = prefs.getString(Constants.FOLDER_NAME, "");
                        folderCount = prefs.getInt("itemcount", 0);
                        folderCount = folderCount + 1;

                        // Stores the original name, the seconds-and-digits stem, both paths, the
                        // extension, its video type, the folder, the locked size and two current
                        // times in milliseconds; files added to failedPaths above still get a row,
                        // as only an exception skips it.
                        database.execSQL("INSERT INTO " + Constants.getFileTable() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                new Object[]{currentFile.getName(), timeSuffix + "-" + randomSuffix, currentFile.getPath(),
                                        destFile.getPath(), mime, "video/" + mime, folderName, String.valueOf(destFile.length()),
                                        String.valueOf(c.getTimeInMillis()), String.valueOf(System.currentTimeMillis())});


                        // When exactly one row of this folder has options '1', the new file
                        // becomes its cover with type "video"; the item count is written either
                        // way.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable() + " where foldername=? and options='1'", new String[]{folderName});
                        ContentValues values = new ContentValues();
                        if (cursor.getCount() == 1) {
                            values.put(Constants.FOLDER_COVER, destFile.getPath());
                            values.put(Constants.FOLDER_COVER_TYPE, "video");

                        }
                        cursor.close();

                        values.put(Constants.FOLDER_ITEM_COUNT, "" + folderCount);
                        database.update(Constants.getFolderTable(), values, Constants.FOLDER_NAME + " = ?", new String[]{folderName});

                        editor.putInt("itemcount", folderCount);
                        editor.commit();

                        // One progress step per file, followed by a 100 ms pause.
                        processed += 1;
                        publishProgress(processed);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    // The failure is recorded under the original path, and the counter still
                    // advances so the loop can end.
                    Log.e("Error", String.valueOf(e.getMessage()));
                    failedPaths.add(videoPaths.get(ids.get(processed)));
                    processed += 1;
                    publishProgress(processed);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException f) {
                        f.printStackTrace();
                    }

                }
            }


            return null;
        }


        /**
         * Reads the processed field rather than the argument: 2 of 3 gives 66.67, shown as "67%"
         * and "2/3"; the name shown is that of currentFile, the file most recently started.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            View vi = dialogView;
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.pDialog);
            progressBar.setProgress(processed);

            TextView nameView = (TextView) vi.findViewById(R.id.textView_file_name);
            nameView.setText(currentFile.getName());

            TextView percentage = (TextView) vi.findViewById(R.id.text_view_percentage);
            double percent = Double.valueOf(processed).doubleValue() / progressBar
                    .getMax() * 100;
            String percentage1 = Math.round(Double.valueOf(percent).doubleValue()) + "%";
            percentage.setText(percentage1);

            TextView texview_progress = (TextView) vi.findViewById(R.id.text_view_progress);
            texview_progress.setText(processed + "/" + progressBar.getMax());

        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closing the progress dialog and finishing video.activity share one try, so any
            // exception there is ignored.
            try {
                if (progressDialog != null || progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    video.activity.finish();
                }
            } catch (Exception e) {

            }

            // With failures, the result dialog numbers each failed path from 1, as "1. " plus the
            // path, in a list hidden until the more button toggles it.
            if (failedPaths.size() > 0) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(subvideo.this);

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.lock_result_dialog, null);

                builder.setView(dialogView);
                builder.setCancelable(true);

                final TextView headline = (TextView) dialogView.findViewById(R.id.dialog_headline);
                final TextView failedFiles = (TextView) dialogView.findViewById(R.id.dialog_failed_folders);
                final Button more = (Button) dialogView.findViewById(R.id.dialog_show_more);
                failedFiles.setVisibility(View.GONE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (failedFiles.getVisibility() == View.GONE) {
                            failedFiles.setVisibility(View.VISIBLE);
                        } else {
                            failedFiles.setVisibility(View.GONE);
                        }
                    }
                });

                TextView myMsg = new TextView(subvideo.this);
                myMsg.setText(getString(R.string.lock_result_title));
                myMsg.setTextSize(20);
                myMsg.setPadding(30, 30, 30, 30);
                myMsg.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                myMsg.setTextColor(getResources().getColor(R.color.white));
                builder.setCustomTitle(myMsg);

                //prepare headline and failed files text
                String first = getString(R.string.some_failed_prefix) + "<font color=#FF0000><strong>" + getString(R.string.some_failed_highlight) + "<br/></strong></font>";
                String second = "";
                for (int i = 0; i < failedPaths.size(); i++) {
                    String entry = (i + 1) + ". " + failedPaths.get(i) + "<br/>";
                    second += entry;
                }
                headline.setText(Constants.fromHtml(first));
                failedFiles.setText(Constants.fromHtml(second));


                builder.setCancelable(false);
                // Null listeners here and real ones set after show keep each button from
                // dismissing the dialog by itself; every handler dismisses, closes the database
                // and clears processisgoing.
                builder.setPositiveButton(getString(R.string.go_ogp), null);
                builder.setNegativeButton(getString(R.string.get_help), null);
                builder.setNeutralButton(getString(R.string.startup_wizard), null);

                final android.support.v7.app.AlertDialog dialog = builder.create();


                // Showing Alert Message
                try {
                    dialog.show();
                } catch (Exception f) {

                }

                int color = ThemeActivity.getThemeColor(subvideo.this);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);


                // Help: finishes this activity and opens BASE_URL plus "help/" in a viewer, then
                // finishes video.activity, ignoring any exception.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                        database.close();
                        BrowserApp k = new BrowserApp();
                        BrowserApp.processisgoing = false;

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                        String request = Constants.BASE_URL + "help/";

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(request));
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        try {
                            video.activity.finish();
                        } catch (Exception E) {

                        }
                    }
                });

                // Continue: shows the same completion dialog as a run with no failures.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        database.close();
                        BrowserApp k = new BrowserApp();
                        BrowserApp.processisgoing = false;
                        showCompletionDialog();
                    }
                });

                // Wizard: opens SubGallery_new for the saved folder, finishes video.activity and
                // this activity, then starts Wizard.
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        database.close();
                        BrowserApp k = new BrowserApp();
                        BrowserApp.processisgoing = false;
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));

                        Intent intent1 = new Intent(getApplicationContext(), SubGallery_new.class);
                        intent1.putExtra("title", prefs.getString(Constants.FOLDER_NAME, ""));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        //finish the video activity too
                        try {
                            video.activity.finish();
                        } catch (Exception e) {

                        }
                        finish();
                        startActivity(new Intent(getApplicationContext(), Wizard.class));
                    }
                });

            } else {
                // No failures: the database closes here before the completion dialog is shown.
                database.close();
                showCompletionDialog();
            }
        }


    }

}
