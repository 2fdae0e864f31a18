package file.folder.vault.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.helper.OnStartDragListener;
import file.folder.vault.pro.helper.SimpleItemTouchHelperCallback;
import file.folder.vault.pro.util.AutofitRecyclerView;
import file.folder.vault.pro.util.GalleryAdapter_New;
import file.folder.vault.pro.util.Gallery_listadapter;
import file.folder.vault.pro.util.ImageGalleryCategoryModel;
import file.folder.vault.pro.util.Sort_RecyclerListAdapter;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows gallery entries as a grid or a single-column list, chosen by the "gallery_view"
 * preference, and publishes itself through instance. It is the main screen: its bottom bar
 * switches between the folders and the settings and more pages.
 */
public class Gallery extends AppCompatActivity implements OnStartDragListener {

    /**
     * Set in onCreate to the most recently created activity; it keeps pointing there until another
     * onCreate replaces it.
     */
    public static Gallery instance;
    SharedPreferences viewPrefs;
    SharedPreferences.Editor viewPrefsEditor;
    ArrayList<ImageGalleryCategoryModel> categoryModels = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> folderNames = new ArrayList<>();
    ArrayList<String> fileCounts = new ArrayList<>();
    ArrayList<String> folderPaths = new ArrayList<>();
    ArrayList<String> thumbnailPaths = new ArrayList<>();

    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> hiddenPaths = new ArrayList<>();

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    public int currentPosition = 0;
    ArrayList<Object> objects = new ArrayList<>();
    SharedPreferences panicPrefs = null;
    /**
     * The folder the adapters' options act on; they set it before calling unhideFolder,
     * hideFolder, recycleFolder, restoreFolder or onQuestionSelected.
     */
    public String selectedFolder = "";
    ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences MODEPREF = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String language = MODEPREF.getString("La", "en");
        // The stored language (key "La", default "en") is applied before setContentView, so it is
        // in place when the layout is inflated.
        Constants.setAppLanguage(this.getApplicationContext(), language);
        setContentView(R.layout.hide_gallery_layout);
        instance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);

        BaseEncryption encryption = new BaseEncryption();
        String key = encryption.generateKey(getApplicationContext());
        // The name of the preferences file read next is derived from the generated key through
        // decodeKey.
        String prefsName = encryption.decodeKey(getApplicationContext(), key);

        SharedPreferences statusPrefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // A missing or empty status and "yes" both enable FromshareActivity; any other value
        // leaves its enabled state unchanged. DONT_KILL_APP keeps the process alive while the
        // change is made.
        if (statusPrefs.getString("status", "").equals("")) {
            getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } else if (statusPrefs.getString("status", "").equals("yes")) {
            getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        }

        viewPrefs = getSharedPreferences(getResources().getString(R.string.view_prefs), Context.MODE_PRIVATE);
        //Setup gallery grid / list view
        if (viewPrefs.getString("gallery_view", "").isEmpty()) {
            viewPrefsEditor= viewPrefs.edit();
            viewPrefsEditor.putString("gallery_view", "grid").commit();
        }

        recyclerView = (AutofitRecyclerView) findViewById(R.id.categoryFolderList);

        // Folders outside the recycle bin, in their sort order, with their file counts.
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0' order by sortorder", null);
        while (cursor.moveToNext()) {
            folderNames.add(cursor.getString(0));
            fileCounts.add(cursor.getString(5));
        }
        cursor.close();
        database.close();

        // A stored value other than "list" or "grid" leaves the view with no layout manager and no
        // adapter.
        if (viewPrefs.getString("gallery_view", "").equals("list")){
            // A span count of 1 makes the grid behave as a list.
            gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Both adapters get the folder names and counts read above, and this activity, which
            // their dialogs need.
            Gallery_listadapter categoryAdapter = new Gallery_listadapter(recyclerView, this, folderNames, fileCounts);
            recyclerView.setAdapter(categoryAdapter);
        }else if (viewPrefs.getString("gallery_view", "").equals("grid")){
            int span = Utility.calculateColumnCount(getApplicationContext());
            GridLayoutManager gridManager = new GridLayoutManager(this, span);
            // This is the same view as recyclerView; only the list branch stores its layout
            // manager in the field.
            RecyclerView gridView = findViewById(R.id.categoryFolderList);
            gridView.setHasFixedSize(true);
            gridView.setLayoutManager(gridManager);
            GalleryAdapter_New categoryAdapter = new GalleryAdapter_New(gridView, this, folderNames, fileCounts);
            gridView.setAdapter(categoryAdapter);
        }

        BottomNavigationView pages = findViewById(R.id.gallery_pages);
        pages.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showPage(item.getItemId() == R.id.page_settings ? 1 : item.getItemId() == R.id.page_more ? 2 : 0);
                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved under "position", or the top (0) when none is saved.
        SharedPreferences pref = getSharedPreferences(getString(R.string.position), Context.MODE_PRIVATE);
        recyclerView.scrollToPosition(pref.getInt("position", 0));
    }

    //orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the grid's column count stays as computed in onCreate.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation", "Orientation changed to: Portrait");
        }
    }

    /**
     * Page 0 is the folder list; pages 1 (settings) and 2 (more) are fragments shown in
     * page_container instead of it.
     */
    public void showPage(int page) {
        Fragment fragment = pageFragment(page);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.page_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.page_container, fragment).commitNow();
            recyclerView.setVisibility(View.GONE);
        } else {
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commitNow();
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    Fragment pageFragment(int page) {
        if (page == 1) {
            return Setting_Fragment.newInstance(page);
        }
        if (page == 2) {
            return More_Fragment.newInstance(page);
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_gallery_view) {
            viewPrefs.edit().putString("gallery_view", viewPrefs.getString("gallery_view", "").equals("grid") ? "list" : "grid").commit();
            recreate();
            return true;
        } else if (item.getItemId() == R.id.action_sort_folders) {
            showSortDialog();
            return true;
        } else if (item.getItemId() == R.id.action_add_files) {
            // From the main screen the pickers ask for the vault folder when locking.
            getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "yes").commit();
            showAddFilesDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Folders in their sort order; dragging a row by its icon reorders them through
     * Sort_RecyclerListAdapter, which stores each index as the folder's sortorder.
     */
    public void showSortDialog() {
        RecyclerView sortList = new RecyclerView(this);
        sortList.setLayoutManager(new LinearLayoutManager(this));
        Sort_RecyclerListAdapter adapter = new Sort_RecyclerListAdapter(this, this, new ArrayList<>(folderNames));
        sortList.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(sortList);
        new AlertDialog.Builder(this).setTitle(R.string.sort_folders).setView(sortList)
                .setOnDismissListener(dialog -> recreate()).show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Help on the folder options.
     */
    public void onQuestionSelected() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.serverUrl + "help/")));
    }

    /**
     * Moves the selected folder's files out of the vault into unhidePath/&lt;folder&gt;/.
     */
    public void unhideFolder() {
        moveFolderOut(false);
    }

    /**
     * Moves the selected folder's files back to the paths they were locked from.
     */
    public void restoreFolder() {
        moveFolderOut(true);
    }

    /**
     * Each file of the folder outside the bin is moved out (images lose their header), its row is
     * deleted, and the folder is left empty with the automatic cover.
     */
    void moveFolderOut(boolean toOriginal) {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{selectedFolder});
        int moved = 0;
        while (cursor.moveToNext()) {
            File source = new File(cursor.getString(4));
            File target = toOriginal ? new File(cursor.getString(3)) : new File(Constants.unhidePath + "/" + selectedFolder + "/" + cursor.getString(1));
            for (int k = 1; target.exists(); k++) {
                String name = cursor.getString(1);
                int dot = name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf(".");
                target = new File(target.getParent(), name.substring(0, dot) + "_" + k + name.substring(dot));
            }
            try {
                FileUtils.moveFile(source, target);
                database.delete(Constants.getFilesTableName(), "ID=?", new String[]{cursor.getString(0)});
                moved++;
                if (cursor.getString(6) != null && cursor.getString(6).startsWith("ima")) {
                    new Constants().decryptImageFile(this, target, source.getName(), 0);
                }
            } catch (Exception e) {
                Log.e("unhide", "" + e);
            }
        }
        cursor.close();
        Cursor left = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{selectedFolder});
        android.content.ContentValues contentValues = new android.content.ContentValues();
        contentValues.put(Constants.fileCountColumn, "" + left.getCount());
        contentValues.put(Constants.thumbnailPathColumn, "");
        contentValues.put(Constants.thumbnailTypeColumn, "");
        contentValues.put(Constants.optionsColumn, "1");
        database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{selectedFolder});
        left.close();
        database.close();
        Toast.makeText(this, moved + " " + getString(toOriginal ? R.string.files_restored : R.string.files_unhidden), Toast.LENGTH_LONG).show();
        recreate();
    }

    /**
     * Adds files to the selected folder: the image, video and audio pickers lock into it without
     * asking for a folder; a device folder picked last becomes a vault folder of its own.
     */
    public void hideFolder() {
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{selectedFolder});
        int count = cursor.moveToNext() ? Integer.parseInt(cursor.getString(5)) : 0;
        cursor.close();
        database.close();
        getSharedPreferences(getString(R.string.appName), 0).edit().putString(Constants.folderNameColumn, selectedFolder).putInt("itemcount", count).commit();
        getSharedPreferences(getString(R.string.pref), 0).edit().putString(Constants.FOLDER_NAME, selectedFolder).putInt("itemcount", count).commit();
        getSharedPreferences("viagallery", 0).edit().putString("choosefolder", "no").commit();
        final Class[] pickers = {image.class, video.class, Audios.class, Choose_directory.class};
        new AlertDialog.Builder(this).setTitle(R.string.gallery_option_add)
                .setItems(R.array.gallery_add_choices, (dialog, which) -> startActivity(new Intent(this, pickers[which]).putExtra("type", "single")))
                .show();
    }

    /**
     * Offers the device pickers from the main screen: photos, videos and audio lock into a vault
     * folder chosen when locking; the two folder pickers make a device folder (with or without its
     * subfolders) a vault folder.
     */
    public void showAddFilesDialog() {
        final Class<?>[] screens = {image.class, video.class, Audios.class, Choose_directory_4.class, Choose_directory.class};
        final String[] types = {"", "", "", "multiple", "single"};
        new AlertDialog.Builder(this).setTitle(R.string.add_files).setItems(R.array.add_files_sources,
                (dialog, which) -> startActivity(new Intent(this, screens[which]).putExtra("type", types[which]))).show();
    }

    /**
     * Opens the recycle bin, where the folder's deleted files are.
     */
    public void recycleFolder() {
        startActivity(new Intent(this, RecycleBin.class));
    }
}
