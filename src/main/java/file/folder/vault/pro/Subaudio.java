/*
 * Shows the audio files that sit directly inside one folder, given as the "folder" intent extra,
 * in a grid, and moves the selected ones into the app's lock directory while recording each in the
 * app database. onCreate and reloadFiles fill filePaths from MediaStore and hand it to
 * subaudioAdapter. The selection flags come from BrowserApp.getlock() and are read by position, so
 * index i of that array refers to filePaths.get(i). The lock button runs locknow, which may first
 * open showFolderChooser to store a target folder in folderPrefs. lockSelectedFiles then checks
 * counts and free space and starts the lockinitiated task, which ends in an error dialog or
 * showCompletionDialog.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Adapter.subaudioAdapter;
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
 * onCreate stores this activity in the static instance field and resets the static checkedState
 * flag, so both reflect the most recently created screen.
 */
public class Subaudio extends AppCompatActivity {

    private GridView gridView;
    private subaudioAdapter adapter;
    private String[] mediaColumns = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), MediaStore.Video.Media.DISPLAY_NAME };
    private String[] projection;
    private String selection;
    private String folderPath;

    ArrayList<String> tempPaths = new ArrayList<String>();
    private String[] selectionArgs;
    private Cursor cursor;
    /**
     * Select-all mode flag. The choiceMode menu item and updateMenuIcon set it, and onCreate and
     * onConfigurationChanged reset it to false.
     */
    public static boolean checkedState;
    /**
     * Paths of the audio files whose parent is exactly the requested folder, in cursor order.
     * Position i must match position i of the BrowserApp selection array.
     */
    private ArrayList<String> filePaths = new ArrayList<String>();
    Toolbar toolbar;
    Menu menu;
    public static Subaudio instance;

    /**
     * Built once in onCreate and not cancelable. lockinitiated shows it and swaps its content for
     * the mydialog layout.
     */
    public ProgressDialog progressDialog;
    /**
     * Row picked in the folder chooser. The chooser resets it to 0 each time it opens, to match
     * the pre-checked first row.
     */
    private int selectedIndex;
    /**
     * Holds Constants.FOLDER_NAME and "itemcount". The chooser writes both, and the lock task
     * reads them and increases "itemcount" once per locked file.
     */
    private SharedPreferences folderPrefs;
    private SharedPreferences sdPrefs;
    private Button lockButton;
    Intent intent;

    /**
     * Set to the number of selected files that still exist when the task starts, lowered by one
     * for each file that throws, and shown in the completion dialog.
     */
    int lockedCount = 0;
    /**
     * Number of files the lock loop has handled. It is the loop index into positions and the value
     * the progress bar and counter display.
     */
    public int progress = 0;

    @TargetApi(21)
    public void applyTheme() {
        int accentColor = ThemeActivity.getThemeColor(this);

        if (Utils.hasLollipop()) {
            Window window = getWindow();

            window.setStatusBarColor(accentColor);
        } else if (Utils.hasKitKat()) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(accentColor);
            tintManager.setStatusBarTintEnabled(true);
        }

        AppCompatDelegate delegate = getDelegate();
        Utils.configureDelegate(delegate);
    }

    protected void onCreate(Bundle savedInstanceState) {

        // Themes and window flags are applied before super.onCreate and setContentView, because a
        // theme set after views are inflated does not restyle them.
        this.setTheme(R.style.Theme_AppCompat_NoActionBar);

        SharedPreferences preferences =getSharedPreferences("MODE",0);
        // The language code stored under "La" in the "MODE" preferences, defaulting to "en", is
        // applied before any string resources are loaded.
        String la = preferences.getString("La","en");
        Constants.setLocale(getApplicationContext(),la);

        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (Utils.hasKitKat()) {
            setTheme(R.style.BaseTheme_Holo_Light);
        }
        applyTheme();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gridviewlayout);
        sdPrefs=getSharedPreferences("SD",0);
        // The dialog cannot be cancelled, so the user cannot dismiss it while files are being
        // moved. lockinitiated.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        TextView title = new TextView(this);
        title.setText(getString(R.string.processing));
        title.setTextSize(20);
        title.setPadding(30, 30, 30, 30);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        progressDialog.setCustomTitle(title);
        progressDialog.setMessage(getString(R.string.please_wait_your_files_are_encrypting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIcon(R.drawable.ic_encrypted_largest);
        folderPrefs = getSharedPreferences(getString(R.string.preference), Context.MODE_PRIVATE);

        checkedState = false;
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        findViewById(R.id.lock_button).setBackgroundColor(ThemeActivity.getThemeColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        intent.getStringExtra("root");
        setTitle(intent.getStringExtra("folder"));
         lockButton = (Button) findViewById(R.id.lock_button);
        gridView = (GridView) findViewById(R.id.gridView);

        // Column count is the screen width in dp divided by 115, truncated. For example, 1080 px
        // at density 3.0 is 360 dp, 360 / 115 is 3.13, so the grid gets 3 columns.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        int columns = (int) (dpWidth / 115);
        gridView.setNumColumns(columns);



        folderPath = getIntent().getStringExtra("folder");

        // The Video DATA constant names the same file-path column that the audio table shares, so
        // it works in this audio query. LIKE with folderPath plus "%" matches every path under the
        // folder, including files in subfolders.
        selection =  MediaStore.Video.Media.DATA + " like ?";
        projection = new String[]{MediaStore.Video.VideoColumns.DATA};
        selectionArgs = new String[]{folderPath + "%"};
        cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs , null);

        filePaths = new ArrayList<String>();

        tempPaths = new ArrayList<String>();
        if (cursor != null) {

            // The query also returns files in nested folders, so only rows whose File.getParent()
            // equals the folder extra exactly are kept. For /sdcard/Music, /sdcard/Music/a.mp3 is
            // kept and /sdcard/Music/Live/b.mp3 is dropped. A folder extra with a trailing slash
            // would match nothing.
            while (cursor.moveToNext()) {
                Log.e("YYYY", cursor.getString(0));
                File f = new File(cursor.getString(0));
                String parent = f.getParent();
                if (parent.equals(getIntent().getStringExtra("folder"))) {
                    filePaths.add(cursor.getString(0));
                }
            }

            // The adapter receives the folder's last path segment, taken from the folder extra,
            // together with the action bar and menu it updates.
            adapter = new subaudioAdapter(Subaudio.this, filePaths, getSupportActionBar(), menu, new File(getIntent().getStringExtra("folder")).getName());
            gridView.setAdapter(adapter);


        }
        // The lock button starts grey and disabled. It becomes usable when enableLockButton runs,
        // for example when the choiceMode toggle turns select-all on.
        disableLockButton();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is kept in a field because other methods reach the select-all toggle as
        // menu.getItem(1). The item order in gallery_pro therefore matters. The selectImage item
        // is hidden but still tinted white.
        getMenuInflater().inflate(R.menu.gallery_pro, menu);
        this.menu = menu;
        MenuItem selectAll = menu.findItem(R.id.selectImage);
        selectAll.setVisible(false);
        tintMenuIcon(this, selectAll, android.R.color.white);
        this.menu = menu;
        return true;

    }

    public void enableLockButton() {
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }
    /**
     * DrawableCompat.wrap lets the tint apply on API levels without native drawable tinting. color
     * is a colour resource id, resolved through the context.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(normalDrawable);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));

        item.setIcon(wrapDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getTitle() + "---menu--" + item.getItemId());
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.choiceMode:

                // The item is first synced to checkedState, then flipped. Starting from false: the
                // item is set unchecked, the else branch checks it, the flag becomes true, the
                // done-all icon shows, the list reloads in selected mode and the lock button turns
                // on.
                item.setChecked(checkedState);
                if (menu.getItem(1).isChecked()) {
                    Log.e("Item Checked", "true");
                    item.setChecked(false);
                    checkedState = false;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_circle_white_24dp));

                } else {
                    Log.e("Item Checked", "false");
                    item.setChecked(true);
                    checkedState = true;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_done_all_white_24dp));

                }
                // Rebuilding the adapter with the new flag resets every row's selection state at
                // once. The lock button is then enabled or disabled to match.
                reloadFiles(checkedState);
                if (checkedState) {
                    enableLockButton();
                } else {
                    disableLockButton();
                }

                return true;

            // Consumed with no action. onCreateOptionsMenu hides this item.
            case R.id.selectImage:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Changes only the toggle icon back to the unselected one and leaves checkedState unchanged.
     */
    public void resetMenuIcon(){
        menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_check_circle_white_24dp));
    }
    /**
     * An image value of 1 means the unselected icon and a false flag. Any other value gives the
     * done-all icon and a true flag. The icon and the flag are always changed together here.
     */
    public void updateMenuIcon(int image) {
        if (image == 1) {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_check_circle_white_24dp));
            checkedState = false;

        } else {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_done_all_white_24dp));
            checkedState = true;

        }
    }

    /**
     * Repeats the onCreate query and the exact-parent filter, then builds the adapter through the
     * constructor that takes the check flag. filePaths is replaced, so selection positions refer
     * to the fresh list from here on.
     */
    public void reloadFiles(boolean check) {
        cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        filePaths = new ArrayList<String>();
        tempPaths = new ArrayList<String>();

        filePaths = new ArrayList<String>();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                File f = new File(cursor.getString(0));
                String parent = f.getParent();
                if (parent.equals(getIntent().getStringExtra("folder"))) {
                    filePaths.add(cursor.getString(0));
                }
            }

            adapter = new subaudioAdapter(Subaudio.this, filePaths, getSupportActionBar(), check, menu, new File(getIntent().getStringExtra("folder")).getName());
            gridView.setAdapter(adapter);


        }
    }
    /**
     * Takes a View so it can be wired as a click handler. When the "viagallery" preference
     * "choosefolder" is "yes", the user picks a target folder first and the chooser calls
     * lockSelectedFiles. Otherwise locking starts at once and a CommonTracker is created with the
     * lockclicked string.
     */
    public void locknow(View view){

        SharedPreferences cursorPrefs=getSharedPreferences("viagallery",0);
        String s=cursorPrefs.getString("choosefolder", "");
        if(s.equals("yes"))
        {
            showFolderChooser();
            Log.e("Called audio here:", "yes");
        }
        else
        {
            Log.e("Called subaudio here:", "yes");
            lockSelectedFiles();
            new CommonTracker(getApplicationContext(),getString(R.string.lockclicked));
        }

    }
    /**
     * Counts the selected files, totals their sizes and notes whether any lies under primary
     * external storage. It then applies the Constants.maxFiles limit and a space check that
     * depends on the file's source and on whether an SD card path is stored in the "CARD"
     * preferences. Only when those checks pass is lockinitiated started.
     */
    public void lockSelectedFiles()
    {
        int count = 0;
        int samesd = 0;

        // The loop runs over the whole selection array and reads filePaths at each selected index,
        // so the array must be no longer than filePaths.
        boolean[] selectedItems = ((BrowserApp) getApplicationContext()).getlock();
        File space2 = new File(Environment.getExternalStorageDirectory() + "/");
        // Free bytes on primary external storage. It is shown as the available amount in the
        // no-space dialog and is checked when files come from another volume.
        Long m=space2.getUsableSpace();
        long selectedfilesize=0;



        for (int i = 0; i < selectedItems.length; i++) {

            if (selectedItems[i]) {

                count = count + 1;
                File sourceFile = new File(filePaths.get(i));
                File sdfile=new File(sourceFile.getPath());
                // Becomes 1 if any selected path contains the primary storage path, which chooses
                // the first branch below even when other selected files lie elsewhere.
                if(sdfile.getPath().contains(Environment.getExternalStorageDirectory().getPath())){
                    samesd=1;

                }
                selectedfilesize=selectedfilesize+new File(filePaths.get(i)).length();


            }
        }
        if(count == 0){
            Toast.makeText(Subaudio.this,getString(R.string.selctfile),Toast.LENGTH_SHORT).show();
        }
        else if(samesd==1)

        {

            if (count <= Constants.maxFiles) {
                Log.e("Space on App", "" + this.getFilesDir().getUsableSpace());
                String SDSPACE = Constants.formatSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace());
                Log.e("SIZE", SDSPACE);
                BrowserApp app = new BrowserApp();

                // An empty "path" under "CARD" means locked files stay in internal storage. A
                // non-empty value means they go to the SD card.
                SharedPreferences prefs = BrowserApp.getInstance().getSharedPreferences("CARD", 0);
                String s = prefs.getString("path", "");
                if (s.equals("")) {


                    Log.e("INTERNAL TO INTERNAL", "*");
                    // From API 23 the app files directory must have more than 20000 bytes per
                    // file, so 5 files need over 100000 bytes. Below API 23 locking starts without
                    // this check.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (this.getFilesDir().getUsableSpace() > count * 20000) {

                            new lockinitiated(selectedItems).execute();
                        }
                        else{
                            Toast.makeText(Subaudio.this, getString(R.string.no_space_in_internal), Toast.LENGTH_SHORT).show();
                            showNoSpaceDialog(selectedfilesize,m);
                        }
                    } else {
                        new lockinitiated(selectedItems).execute();
                    }

                } else {

                    Log.e("INTERNAL TO SD","*");
                    String sdcardPath;
                    String[] paths = PathUtil.getSdCardPaths(getApplicationContext());

                    // The first SD card path PathUtil reports is used. With none found, the path
                    // is empty.
                    if (paths.length == 0) {
                        sdcardPath = "";
                    } else {
                        sdcardPath = paths[0];

                    }
                    if (!sdcardPath.equals("") && sdcardPath != null) {

                        for (int i = 0; i < 1; i++) {
                            try {
                                sdcardPath = paths[0];
                            } catch (Exception e) {

                            }
                        }
                    }
                    File f = new File(sdcardPath);
                    // The SD card must hold the full selected size, and the app files directory
                    // must still have the 20000-bytes-per-file margin.
                    if (f.getUsableSpace() > selectedfilesize && this.getFilesDir().getUsableSpace() > (count * 20000)) {
                        Log.e("Space on SD", FileUtils.byteCountToDisplaySize(f.getUsableSpace()));
                        new lockinitiated(selectedItems).execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"No space on sd-card",Toast.LENGTH_SHORT).show();
                        showNoSpaceDialog(selectedfilesize,m);
                    }

                }
            }
            else{
                // The limit message is built from the max_file_limit string, the
                // Constants.maxFiles value and the literal " files", and is shown centred for a
                // long duration.
                Toast toast = Toast.makeText(Subaudio.this,getString(R.string.max_file_limit)+Constants.maxFiles+" files", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
        else
        {
            // No selected file lies under primary external storage.
            if (count <= Constants.maxFiles) {
                Log.e("Space on App", "" + this.getFilesDir().getUsableSpace());
                String SDSPACE = Constants.formatSize(new File(Environment.getExternalStorageDirectory() + "/").getUsableSpace());
                Log.e("SIZE", SDSPACE);
                BrowserApp app = new BrowserApp();

                SharedPreferences prefs = BrowserApp.getInstance().getSharedPreferences("CARD", 0);
                String s = prefs.getString("path", "");
                if (s.equals("")) {

                    Log.e("SD to INTERNAL", "*");
                    if (Build.VERSION.SDK_INT >= 23) {

                        // Besides the per-file margin, primary storage, where m was measured, must
                        // also hold the full selected size, since these files move onto it from
                        // another volume.
                        if (this.getFilesDir().getUsableSpace() > count * 20000 && m > selectedfilesize) {
                            new lockinitiated(selectedItems).execute();
                        }
                        else{
                            Toast.makeText(Subaudio.this, getString(R.string.no_space_in_internal), Toast.LENGTH_SHORT).show();
                            showNoSpaceDialog(selectedfilesize,m);
                        }
                    } else {
                        new lockinitiated(selectedItems).execute();
                    }

                } else {

                    // Files going to the SD card only need the per-file margin in the app files
                    // directory. Failing it shows a toast but no no-space dialog.
                    if (this.getFilesDir().getUsableSpace() > count * 20000) {
                        Log.e("SD to SD", "*");
                        new lockinitiated(selectedItems).execute();
                    }
                    else{
                        Toast.makeText(Subaudio.this, getString(R.string.no_space_in_internal), Toast.LENGTH_SHORT).show();
                    }

                }
            }
            else{
                Toast toast = Toast.makeText(Subaudio.this,getString(R.string.max_file_limit)+Constants.maxFiles+" files", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

    }

    /**
     * fs is the number of bytes needed and ss the number available. byteCountToDisplaySize
     * truncates to whole units, so 1500000 bytes shows as "1 MB".
     */
    public void showNoSpaceDialog(long fs,long ss){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        TextView cancel = new TextView(this);
        cancel.setTextSize(20);
        cancel.setText(getString(R.string.no_space));
        cancel.setPadding(40, 20, 40, 20);
        cancel.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        cancel.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(cancel);
        String msg = getResources().getString(R.string.dialog_no_spaceM) + " " + "\n" + "\n" + getResources().getString(R.string.dialog_no_spaceS) + " " + FileUtils.byteCountToDisplaySize(fs) + "\n" + "\n" + getResources().getString(R.string.dialog_no_spaceA) + " " + FileUtils.byteCountToDisplaySize(ss);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The dialog cannot be cancelled by touching outside it. OK only shows the toast
                // and closes the dialog, and nothing is locked.
                Toast.makeText(getApplicationContext(), getString(R.string.locking_cancelled), Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog alert = builder.show();
    }

    /**
     * Lists the names, from column 0, of folder-table rows whose recycle value is '0'. With no
     * such folders it shows a toast and returns before showing the dialog or wiring any button.
     */
    public void showFolderChooser() {
        final ArrayList<String> names = new ArrayList<String>();
        SQLiteDatabase database = Constants.openDatabase(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable() + " where recycle='0'", null);
        Log.e("Length:", "" + cursor.getCount());
        while (cursor.moveToNext()) {
            String folder_name = cursor.getString(0);
            names.add(folder_name);
        }
        cursor.close();
        database.close();
        CharSequence[] items = new CharSequence[names.size()];
        items = names.toArray(items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(getString(R.string.praivate));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        builder.setCancelable(true);
        selectedIndex = 0;
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        // Both buttons are created with null listeners and wired after show(). Listeners set on
        // the buttons themselves keep the dialog from closing on its own, so each handler
        // dismisses it explicitly.
        builder.setNegativeButton(getString(R.string.create), null);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();
        if (names.size() == 0) {
            Toast toast=Toast.makeText(getApplicationContext(), getString(R.string.createfolderfirst), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {
            dialog.show();
        }
        // getButton only returns the buttons once the dialog has been shown, so this wiring must
        // follow dialog.show().
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                SQLiteDatabase database = Constants.openDatabase(Subaudio.this, getApplicationContext());
                // selectedIndex starts at 0, matching the item pre-checked at 0; it is reset each time
                // the chooser opens.
                Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable() + " where foldername=?", new String[]{names.get(selectedIndex)});
                // Column 5 of the matching folder row is read as the current item count. If
                // several rows share the name, the last one wins, and a non-numeric value throws
                // NumberFormatException.
                while (cursor.moveToNext()) {
                    count = Integer.valueOf(cursor.getString(5).toString());
                }
                cursor.close();
                database.close();
                // commit writes the chosen folder and its count before lockSelectedFiles runs, so
                // the lock task reads this folder. It adds one to this count for each file.
                SharedPreferences.Editor prefEditor = folderPrefs.edit();
                prefEditor.putString(Constants.FOLDER_NAME, names.get(selectedIndex));
                prefEditor.putInt("itemcount", count);
                prefEditor.commit();
                dialog.dismiss();
                lockSelectedFiles();


            }
        });
        // The create button only closes the chooser here.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any dismissal, through OK, create or cancelling, stores "yes" under "choosefolder". The
        // next locknow therefore opens the chooser again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences cursorPrefs=getSharedPreferences("viagallery",0);
                SharedPreferences.Editor prefEditor=cursorPrefs.edit();
                prefEditor.putString("choosefolder", "yes");
                prefEditor.commit();
            }
        });
    }

    /**
     * Reports lockedCount as the number of files locked. OK requests a media scan of the storage
     * root, opens SubGallery_new for the folder saved in folderPrefs on top of a cleared stack,
     * and finishes this screen and the Audios activity.
     */
    public void showCompletionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Subaudio.this);
        builder.setCancelable(false);
        TextView cancel = new TextView(Subaudio.this);
        cancel.setTextSize(20.f);
        cancel.setText(R.string.locked);
        cancel.setPadding(40, 20, 40, 20);
        cancel.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        cancel.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(cancel);
        builder.setMessage(lockedCount +" "+ getString(R.string.files_locked));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
                intent.putExtra("title", folderPrefs.getString(Constants.FOLDER_NAME, ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                try {
                    Audios.activity.finish();
                }catch (Exception ex){}
            }
        });
        // Any exception while showing the dialog is caught and ignored, so no completion dialog
        // appears in that case.
        try
        {
            AlertDialog alert = builder.show();
        }catch (Exception ex){}

    }


    /**
     * Runs only for configuration changes this activity handles itself. The column count is
     * recomputed with the same width / 115 rule. The adapter is rebuilt without the check flag and
     * the menu is invalidated, so select-all mode and the lock button are reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        int columns = (int) (dpWidth / 115);
        gridView.setNumColumns(columns);
        adapter = new subaudioAdapter(Subaudio.this, filePaths, getSupportActionBar(), menu, new File(getIntent().getStringExtra("folder")).getName());
        gridView.setAdapter(adapter);
        invalidateOptionsMenu();
        checkedState=false;
        disableLockButton();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Background task that moves each selected file into the lock directory and records it in the
     * file table. It also updates the folder's item count and cover, and reports progress through
     * the shared progress field.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {
        boolean[] selectedItems;
        int count = 0;
        File destFile, sourceFile;
        File dstdir;
        /**
         * Opened when the task is constructed. It is closed by the error dialog button the user
         * presses, or directly before the completion dialog when nothing failed.
         */
        SQLiteDatabase database = Constants.openDatabase(Subaudio.this, getApplicationContext());
        /**
         * Indexes into filePaths of the selected files that existed when the task began.
         */
        ArrayList<Integer> positions = new ArrayList<>();
        /**
         * Source paths that could not be locked. The error dialog lists them in this order.
         */
        ArrayList<String> failedPaths = new ArrayList<>();
        LayoutInflater layoutInflater;
        StringBuilder sb ;
        View inflatedView;

        public lockinitiated(boolean[] checkedImages) {
            this.selectedItems = checkedImages;
            // Constants.LOCK_DIR is created, with any missing parents, when the task is
            // constructed.
            dstdir = new File(Constants.LOCK_DIR);
            if(dstdir.exists()==false){
                dstdir.mkdirs();}

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            layoutInflater = getLayoutInflater();
            inflatedView = layoutInflater.inflate(R.layout.mydialog, null);
            TextView textView = (TextView) inflatedView.findViewById(R.id.file);
            textView.setText(getString(R.string.preparing));
            progressDialog.setContentView(inflatedView);
            Toolbar toolbar = (Toolbar) inflatedView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.processing));
            toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
            BrowserApp app = new BrowserApp();
            BrowserApp.processisgoing=true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // First pass: keep only selected files that still exist on disk. Missing files are
            // skipped and are not counted as locked or failed.
            for (int i = 0; i < selectedItems.length; i++) {
                if (selectedItems[i])
                {
                    File f = new File(filePaths.get(i));
                    if (f.exists()) {
                        count = count + 1;
                        positions.add(i);
                        Log.e("Added","Yes");
                    }
                }
            }

            lockedCount=count;
            progressDialog.setMax(count);
            ProgressBar pBar = (ProgressBar) inflatedView.findViewById(R.id.numberProgressbar);
            pBar.setMax(count);

            while (progress < count) {

                if (selectedItems[positions.get(progress)])
                {


                    sourceFile = new File(filePaths.get(positions.get(progress)).toString());

                    // The stored name is the current time in seconds, a dash, 8 random digits from
                    // 1 to 9, and the extension MimeTypes gives for the source. That allows 9^8 =
                    // 43046721 suffixes for each second.
                    String databaseDate = String.valueOf(new Date().getTime() / 1000);
                    Log.e("FilePath", sourceFile.getPath() + " " + sourceFile.getName());
                    char[] chars = "123456789".toCharArray();
                    sb = new StringBuilder();
                    Random random = new Random();
                    for (int i = 0; i < 8; i++) {
                        char c = chars[random.nextInt(chars.length)];
                        sb.append(c);
                    }
                    MimeTypes mimeTypes=new MimeTypes();
                    String videoExtension=mimeTypes.getAudioExtension(sourceFile);
                    String mimetype = "";
                    destFile = new File(Constants.getLockDir() + "/" + databaseDate + "-" + sb+videoExtension);
                        try {
                            // The extension used for the mimetype column is taken from the
                            // URL-encoded source path. If encoding throws, mimetype stays empty.
                            String encodedString = URLEncoder.encode(sourceFile.getPath(), "utf-8");
                            mimetype = MimeTypes.getExtensionFromUrl(encodedString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    try {
                        BrowserApp app = new BrowserApp();
                        SharedPreferences prefs = BrowserApp.getInstance().getSharedPreferences("CARD", 0);
                        String s = prefs.getString("path", "");
                        // Internal target. FileUtils.moveFile throws if the destination exists, so
                        // the placeholder file made by createNewFile is deleted before moving. If
                        // the move fails, the file is copied instead. The source is then deleted
                        // only when the SD "permission" flag is set; otherwise it is listed as
                        // failed, because it remains in place.
                        if (s.equals("")) {
                            destFile.createNewFile();
                            if (sourceFile.canWrite()) {
                                Log.e("File access" , "" + sourceFile.canWrite());
                                destFile.delete();
                                try {
                                    FileUtils.moveFile(sourceFile, destFile);
                                }
                                catch (Exception e){
                                    Log.e("Second Exception", "" + sourceFile.canWrite());
                                    destFile.createNewFile();
                                    FileUtils.copyFile(sourceFile, destFile);

                                    boolean kitkatOnlyPermission = getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false);
                                    if (!kitkatOnlyPermission) {
                                        failedPaths.add(sourceFile.getPath());
                                    } else {
                                        Constants.deleteSource(getApplicationContext(), sourceFile.getPath());
                                    }
                                }
                            } else {
                                // Source is not writable: the file is copied, and the original is
                                // removed through Constants.deleteSource only when the SD
                                // "permission" flag is set. Otherwise the path is reported as
                                // failed.
                                Log.e("File access", "" + sourceFile.canWrite());
                                FileUtils.copyFile(sourceFile, destFile);
                                boolean kitkatOnlyPermission=getSharedPreferences("SD",MODE_PRIVATE).getBoolean("permission",false);
                                if (!kitkatOnlyPermission)
                                {
                                    failedPaths.add(sourceFile.getPath());
                                }
                                else {
                                    Constants.deleteSource(getApplicationContext(),sourceFile.getPath());
                                }
                            }
                        } else {


                                // SD card target: Constants.moveToSdCard performs the transfer
                                // with an "audio/" MIME type. If the source is still unwritable
                                // afterwards, deleteSource is attempted and any exception from it
                                // is ignored.
                                Constants.moveToSdCard(getApplicationContext(),sourceFile.getPath(), destFile.getPath(), "audio/" + mimetype);

                                try {
                                    if(!sourceFile.canWrite()){
                                        Constants.deleteSource(getApplicationContext(), sourceFile.getPath());

                                    }}catch (Exception ex){}


                        }

                        // Both paths are rescanned so MediaStore drops the old entry and notices
                        // the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        Log.e("Destiantion", destFile.getPath());

                        SharedPreferences.Editor prefEditor = folderPrefs.edit();
                        String foldername = folderPrefs.getString(Constants.FOLDER_NAME, "");
                        // The count is read from preferences and written back after each file, so
                        // successive files continue the sequence. Starting from 4, three files
                        // store 5, 6 and 7.
                        int itemcount = folderPrefs.getInt("itemcount", 0) + 1;
                        String var = "INSERT INTO " + Constants.getFileTable() + " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                        // Thirteen values follow the null first column: the original name, the
                        // generated name, the source path, the destination path, the extension,
                        // the "audio/" MIME type, the folder, the size, two timestamps and three
                        // fixed flags.
                        database.execSQL(var, new Object[]{sourceFile.getName(), databaseDate + "-" + sb, sourceFile.getPath(), destFile.getPath(), mimetype, "audio/" + mimetype, foldername, String.valueOf(destFile.length()), String.valueOf(System.currentTimeMillis()), "0", String.valueOf(System.currentTimeMillis()), "0", "1"});


                        // When exactly one row for the folder has options '1', each locked file
                        // replaces the folder cover, so the last file in the run becomes the
                        // cover.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable() + " where foldername=? and options='1'", new String[]{foldername});
                        ContentValues values = new ContentValues();
                        if (cursor.getCount() == 1) {
                            values.put(Constants.FOLDER_COVER, destFile.getPath());
                            values.put(Constants.FOLDER_COVER_TYPE, Constants.AUDIO_COVER_TYPE);

                        }
                        cursor.close();
                        values.put(Constants.ITEM_COUNT, "" + itemcount);
                        database.update(Constants.getFolderTable(), values, Constants.FOLDER_NAME + " = ?", new String[]{foldername});

                        prefEditor.putInt("itemcount", itemcount);
                        prefEditor.commit();
                        // onProgressUpdate reads the progress and sourceFile fields directly
                        // rather than the published value.
                        progress++;
                        publishProgress(progress);

                        try {
                            // A 100 ms pause after each file, so 50 files add at least 5 seconds.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                        // A failed file lowers lockedCount and is listed once in failedPaths. The
                        // destination is deleted only while the source still exists, so a file
                        // whose original is already gone keeps its only copy.
                        Log.e("Error", "" + e.getMessage());
                        lockedCount--;
                        if (!failedPaths.contains(sourceFile.getPath())) {
                            failedPaths.add(sourceFile.getPath());
                        }
                        if (sourceFile.exists()) {
                            destFile.delete();
                        }
                        // A file that throws is still counted so the loop moves on. It is
                        // added to failedPaths, so the error dialog lists it.
                        progress++;
                        publishProgress(progress);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar pBar = (ProgressBar) inflatedView.findViewById(R.id.numberProgressbar);
            pBar.setProgress(progress);
            // Percentage is progress over the bar's maximum, rounded. For example, 3 of 8 gives
            // 37.5, shown as "38%".
            double d = (Double.valueOf(progress) / pBar.getMax()) * 100;

            TextView textView = (TextView) inflatedView.findViewById(R.id.file);
            // Shows the name of the file most recently handled.
            textView.setText(sourceFile.getName());

            TextView percentage = (TextView) inflatedView.findViewById(R.id.percent_progress);
            percentage.setText(Math.round(d) + "%");

            TextView number = (TextView) inflatedView.findViewById(R.id.progress_number);
            number.setText(progress + "/" + pBar.getMax());
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.setMessage(getString(R.string.finished));
            BrowserApp app = new BrowserApp();
            BrowserApp.processisgoing=false;
            try
            {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Audios.activity.finish();
            }catch (Exception ex){}
            if (failedPaths.size() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Subaudio.this);
                View view = getLayoutInflater().inflate(R.layout.errordialog, null);
                alert.setView(view);
                alert.setCancelable(true);
                final TextView title = (TextView) view.findViewById(R.id.title);
                final TextView errorText = (TextView) view.findViewById(R.id.textView);
                final Button button = (Button) view.findViewById(R.id.viewdetails);
                // The numbered list of failed paths starts hidden. The view-details button toggles
                // its visibility.
                errorText.setVisibility(View.GONE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (errorText.getVisibility() == View.GONE) {
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            errorText.setVisibility(View.GONE);
                        }

                    }
                });
                TextView title1 = new TextView(Subaudio.this);
                title1.setText(getString(R.string.withError));
                title1.setTextSize(20);
                title1.setPadding(30, 30, 30, 30);
                title1.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                title1.setTextColor(getResources().getColor(R.color.white));
                alert.setCustomTitle(title1);
                String s = getString(R.string.the_following_files_are_not_encrypted) + "<br/><br/><font color=#FF0000><strong>" + getString(R.string.manager_exceptions) + ".<br/></strong></font>";
                String success_string = "";
                for (int k = 0; k < failedPaths.size(); k++) {
                    // Builds an HTML list, for example "1. /a.mp3<br/>2. /b.mp3<br/>", which
                    // Constants.fromHtml renders.
                    success_string = success_string + (k + 1) + ". " + failedPaths.get(k) + "<br/>";

                }
                title.setText(Constants.fromHtml(s));
                errorText.setText(Constants.fromHtml(success_string));
                // Replaces the earlier cancelable setting, so the dialog can only be closed
                // through its buttons.
                alert.setCancelable(false);
                // Buttons start with null listeners and are wired after show(), since getButton
                // needs a shown dialog. Each handler closes the dialog and the task's database
                // itself.
                alert.setPositiveButton(getString(R.string.ok), null);
                alert.setNegativeButton(getString(R.string.help), null);
                alert.setNeutralButton(getString(R.string.backup), null);
                final AlertDialog alert1 = alert.create();
                alert1.show();
                int accentColor = ThemeActivity.getThemeColor(Subaudio.this);
                alert1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor);
                Button negativeButton = alert1.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Help closes the database, finishes this screen and the Audios activity, requests
                // a storage rescan and opens the help page under Constants.WEBSITE_URL.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert1.dismiss();
                        lockinitiated.this.database.close();
                        finish();
                        try {
                            Audios.activity.finish();
                        }catch (Exception ex){}
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        String url=Constants.WEBSITE_URL+"help/";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(browserIntent);

                    }
                });
                Button positiveButton = alert1.getButton(AlertDialog.BUTTON_POSITIVE);

                // OK closes the database and continues to the normal completion dialog.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert1.dismiss();
                        lockinitiated.this.database.close();
                        showCompletionDialog();
                    }
                });
                Button negativeButton3 = alert1.getButton(AlertDialog.BUTTON_NEUTRAL);
                // Backup clears processisgoing, finishes the Audios activity and requests a
                // rescan. It then opens SubGallery_new for the target folder and the Wizard
                // activity on top of it.
                negativeButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert1.dismiss();
                        lockinitiated.this.database.close();
                        BrowserApp app = new BrowserApp();
                        BrowserApp.processisgoing=false;
                        try {
                            Audios.activity.finish();
                        }catch (Exception ex){}
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
                        intent.putExtra("title", folderPrefs.getString(Constants.FOLDER_NAME, ""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        startActivity(new Intent(getApplicationContext(), Wizard.class));

                    }
                });

            } else {
                // No failures: the database is closed here, because no error dialog button will
                // close it.
                lockinitiated.this.database.close();
                showCompletionDialog();
            }
        }
    }


}
