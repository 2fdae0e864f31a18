/*
 * Lists one vault folder and handles selection mode. loadFiles fills index-aligned lists from the
 * files table and builds a fresh adapter. The static fields currentInstance and flagState are
 * shared with other classes, and flagState decides which menu onCreateOptionsMenu inflates. The
 * delete and unhide actions read the checked array held by BrowserApp and match its indexes to
 * encryptedPaths, so they depend on the order in which loadFiles built that list.
 */
package file.folder.vault.pro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.Subgallery_listadapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Contents of one vault folder (extra "title" = folder name), listed by Subgallery_listadapter in
 * the CustomSort order the viewer uses. The list is rebuilt on resume unless paused was set when
 * another screen opened (it is cleared again by the screens that change the folder). A long press
 * in the list enters selection; the check item selects all or none, delete and unhide act on the
 * checked rows, back leaves selection.
 */
public class SubGallery_new extends AppCompatActivity {
    /**
     * Set in both onCreate and onResume, so it points at the most recently resumed instance.
     */
    public static SubGallery_new currentInstance;
    /**
     * 0 is normal mode and 1 is selection mode. enterSelectionAt sets it to 1 and loadFiles resets
     * it to 0; being static, it is shared by every instance.
     */
    public static int flagState;
    /**
     * While undoPending is true, back reloads the list instead of leaving the screen.
     */
    public boolean paused, undoPending;
    /**
     * Each index across these lists, and the lists below, refers to the same database row.
     */
    public ArrayList<String> encryptedPaths = new ArrayList<String>();
    public ArrayList<String> previewPaths = new ArrayList<String>();
    public ArrayList<String> thumbnailPaths = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>(), timestamps = new ArrayList<String>(),
            extensions = new ArrayList<String>(), mimeTypes = new ArrayList<String>();
    /**
     * The CustomSort "pos" value picks one of these entries, so it must lie in 0 to 5. The default
     * 5 lists the newest movedate first. Multiplying by 1 makes SQLite compare size and movedate
     * as numbers: as text, "10" would sort before "9".
     */
    static final String[] SORT_ORDERS = {"name COLLATE NOCASE ASC", "name COLLATE NOCASE DESC", "(size)*1 ASC",
            "(size)*1 DESC", "(movedate)*1 ASC", "(movedate)*1 DESC"};
    String title;
    RecyclerView recyclerView;
    Menu optionsMenu;
    boolean selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subgallery_new);
        title = getIntent().getStringExtra("title");
        currentInstance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.files_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentInstance = this;
        // When paused is set, the list, scroll position and selection are kept as they were.
        if (!paused) {
            loadFiles();
        }
    }

    public void loadFiles() {
        encryptedPaths.clear();
        previewPaths.clear();
        thumbnailPaths.clear();
        names.clear();
        timestamps.clear();
        extensions.clear();
        mimeTypes.clear();
        SQLiteDatabase database = Constants.openDatabase();
        // Only fixed strings from SORT_ORDERS are concatenated into the query; the folder name is
        // bound as a parameter.
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY "
                + SORT_ORDERS[getSharedPreferences("CustomSort", 0).getInt("pos", 5)], new String[]{String.valueOf(title)});
        while (cursor.moveToNext()) {
            String path = cursor.getString(4);
            // The preview path is built from the app files dir, the prefix and the encrypted
            // file's name. For example, /x/abc.dat maps to <filesDir>/<prefix>abc.dat.
            String preview = getFilesDir() + "/" + Constants.encryptDirPrefix + new File(path).getName();
            encryptedPaths.add(path);
            previewPaths.add(preview);
            // When no preview file exists, the thumbnail falls back to the encrypted file itself.
            thumbnailPaths.add(new File(preview).exists() ? preview : path);
            names.add(cursor.getString(1));
            extensions.add(cursor.getString(5));
            // String.valueOf turns a null MIME type into the text "null" rather than adding null.
            mimeTypes.add(String.valueOf(cursor.getString(6)));
            timestamps.add(cursor.getString(9));
        }
        cursor.close();
        database.close();
        // A freshly built adapter has nothing checked, so selection mode, undo and select-all are
        // reset to match it.
        flagState = 0;
        undoPending = false;
        selectAll = false;
        // The adapter reads this static action bar, so it is assigned before the adapter is
        // created.
        Subgallery_listadapter.mainActionBar = getSupportActionBar();
        getSupportActionBar().setTitle(title);
        recyclerView.setAdapter(new Subgallery_listadapter(this, encryptedPaths, title, false, names, timestamps, extensions, mimeTypes, encryptedPaths));
        invalidateOptionsMenu();
    }

    public void enterSelectionAt(int position, int x) {
        flagState = 1;
        recyclerView.scrollToPosition(position);
        // Invalidating makes onCreateOptionsMenu run again and inflate the selection menu, now
        // that flagState is 1.
        invalidateOptionsMenu();
    }

    public void updateCheckIcon() {
        // Clearing selectAll means the next tap on the check item selects all rows again.
        selectAll = false;
        if (optionsMenu != null && optionsMenu.findItem(R.id.action_check) != null) {
            optionsMenu.findItem(R.id.action_check).setIcon(R.drawable.unchecked);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        // Outside selection mode no menu items are inflated.
        if (flagState != 0) {
            getMenuInflater().inflate(R.menu.subgallery_selection, menu);
            menu.findItem(R.id.action_check).setIcon(selectAll ? R.drawable.checked : R.drawable.unchecked);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_check) {
            selectAll = !selectAll;
            // Toggling rebuilds the adapter with every row checked or none checked, instead of
            // changing rows one by one.
            recyclerView.setAdapter(new Subgallery_listadapter(this, encryptedPaths, title, selectAll, getSupportActionBar(),
                    names, timestamps, extensions, mimeTypes, encryptedPaths));
            item.setIcon(selectAll ? R.drawable.checked : R.drawable.unchecked);
            return true;
        } else if (item.getItemId() == R.id.action_selection_delete || item.getItemId() == R.id.action_selection_unhide) {
            // Each checked row goes through the viewer's own move to the recycle bin or unhide.
            boolean[] checked = ((BrowserApp) getApplication()).getlock();
            // Index i of the checked array is taken to be row i of encryptedPaths.
            for (int i = 0; i < checked.length; i++) {
                if (checked[i] && item.getItemId() == R.id.action_selection_delete) {
                    SubGallery.markFileDeleted(this, encryptedPaths.get(i), title);
                } else if (checked[i]) {
                    SubGallery.unhideToCommonFolder(this, title, encryptedPaths.get(i));
                }
            }
            // The reload shows the rows that were moved out and leaves selection mode.
            loadFiles();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The pending-undo state is cleared by reloading, and the screen stays open.
        if (undoPending) {
            loadFiles();
        } else {
            super.onBackPressed();
        }
    }
}
