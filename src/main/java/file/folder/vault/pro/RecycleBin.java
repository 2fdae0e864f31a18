/*
 * Shows the rows of the app's file table marked recycle='1' as a grid or a list, and lets the user
 * restore them (recycle set back to '0') or delete them for good, either a selection or the whole
 * bin at once. The chosen rows live in a boolean array held by the BrowserApp application object.
 * That array is indexed in the same order as the recycle='1' query, and each action reads it from
 * there. The menu, the bottom selection bar and the adapter are rebuilt from a few int state
 * fields whenever invalidateOptionsMenu leads to onCreateOptionsMenu. Deletes and restores run in
 * the inner ProgressBarAsync task, which updates file and folder rows and then recreates the
 * activity.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.ImageGalleryCategoryModel;
import file.folder.vault.pro.util.RecycleBin_Adapter;
import file.folder.vault.pro.util.RecycleBin_listadapter;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class RecycleBin extends AppCompatActivity {

    /**
     * Set by enableSelectionUi to this activity's support action bar; being static, it can be
     * reached without a RecycleBin reference.
     */
    public static ActionBar mainActionBar;

    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static RecycleBin instance;

    /**
     * Handed, together with folderNames, to each adapter this class creates.
     */
    ArrayList<ImageGalleryCategoryModel> categoryModels = new ArrayList<ImageGalleryCategoryModel>();

    /**
     * Selection sub-state that onCreateOptionsMenu reads once viewState leaves 12 and homeState is
     * not 2. Value 1 means selection has just started, 2 means everything is checked and 3 means
     * everything is unchecked. The check action moves 1 to 2 and then toggles between 2 and 3.
     * Being static, its value outlives one instance.
     */
    public static int selectionFlag;

    ArrayList<Object> items = new ArrayList<Object>();
    public Menu optionsMenu;
    /**
     * Created anew by each confirm handler before a ProgressBarAsync is built, because the task's
     * onPreExecute shows it and swaps in the progress_bar layout.
     */
    public ProgressDialog progressDialog;
    public ProgressBarAsync asyncTask;
    /**
     * Position in the task's list of selected indices. onPreExecute resets it to 0, doInBackground
     * advances it, and onProgressUpdate reads it to move the bar.
     */
    public int progress = 0;
    /**
     * menuState 0 means the menu has not been built yet; the first build sets it to 11, after
     * which the other fields decide. viewState 12 is browsing and 13 is selection mode. With
     * homeState 2 the home button finishes, with 1 it switches to the multiselect indicator, and
     * with 0 it returns to browsing.
     */
    int menuState = 0, viewState = 12, homeState = 2;
    /**
     * Shared by the empty-bin handler and ProgressBarAsync. The task opens it in its constructor
     * and closes it only in onPostExecute, so it stays open for the whole background run.
     */
    SQLiteDatabase database;
    LinearLayout selectionBar;
    RelativeLayout deleteLayout, restoreLayout;
    Toolbar toolbar;
    ArrayList<String> folderNames = new ArrayList<String>();
    TextView headerText;
    /**
     * 0 for grid and 1 for list. onCreate and the grid/list actions set it, and each menu build
     * with homeState 2 switches it to the other value.
     */
    int viewMode;
    /**
     * viewPrefs keeps the chosen layout under recyclebin_view as "grid" or "list"; positionPrefs
     * keeps, under pos, the index of the chosen retention period.
     */
    SharedPreferences viewPrefs, positionPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Retention labels in fixed order, indexes 0 to 3 for 60, 30, 7 and 1 days, so the stored pos
     * picks one directly.
     */
    private CharSequence[] retentionOptions;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Number of recycle='1' rows seen by the latest ProgressBarAsync constructor.
     */
    int totalItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes have to be set before super.onCreate inflates anything; KitKat devices below
        // Lollipop get their own theme variant.
        setTheme(R.style.Pro_Theme);
        if (!Utils.hasLollipop() && Utils.hasKitKat()) {
            setTheme(R.style.KitKat_Pro_Theme);
        }
        // The language from the MODE preferences (default "en") is applied before setContentView,
        // so the layout and its strings load in that language.
        SharedPreferences preferences = getSharedPreferences("MODE", 0);
        String language = preferences.getString("La", "en");
        Constants.applyLanguage(getApplicationContext(), language);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_bin);
        System.out.println("document oncreate");
        if (Utils.hasLollipop())

        {
            // Lets the window paint the status bar background, which applyStatusBarColor's
            // setStatusBarColor call relies on from Lollipop onward.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
        applyStatusBarColor();
        viewPrefs = getSharedPreferences(getResources().getString(R.string.view_preferences), Context.MODE_PRIVATE);
        // With no stored layout yet, "grid" is written here so the branch below installs the grid
        // adapter instead of leaving the view without any adapter.
        if (viewPrefs.getString("recyclebin_view", "").isEmpty()) {
            viewMode = 0;
            prefsEditor = viewPrefs.edit();
            prefsEditor.putString("recyclebin_view", "grid").commit();
        }
        // Forces the next onCreateOptionsMenu into its first-build branch.
        menuState = 0;

        new CommonTracker(getApplicationContext(), getString(R.string.home_screen));
        headerText = (TextView) findViewById(R.id.header_text);
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", 0);
        // Mode 2 gives white header text and mode 1 black; any other mode keeps the layout's
        // color.
        if (sharedPreferences.getInt("mode", 0) == 2) {
            headerText.setTextColor(Color.WHITE);
        } else if (sharedPreferences.getInt("mode", 0) == 1) {
            headerText.setTextColor(Color.BLACK);
        }
        positionPrefs = getSharedPreferences(getString(R.string.position_pref), 0);
        retentionOptions = new CharSequence[]{"60 " + getString(R.string.days), "30 " + getString(R.string.days),
                "7 " + getString(R.string.days), "1 " + getString(R.string.day)};
        // The stored pos indexes retentionOptions: the default 0 shows the 60-day label, and pos 2
        // shows "7" followed by the days string.
        headerText.setText(getString(R.string.days_retention) + " " + retentionOptions[positionPrefs.getInt("pos", 0)]);

        instance = this;

        recyclerView = (RecyclerView) findViewById(R.id.recyclebin_recyclebin);
        selectionBar = (LinearLayout) findViewById(R.id.bottom_bar_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
        restoreLayout = (RelativeLayout) findViewById(R.id.restore_layout);
        // Both bottom-bar buttons check that something is selected before asking for confirmation.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDelete();
            }
        });
        restoreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRestore();
            }
        });


        // List mode is a one-column GridLayoutManager, so switching layouts needs only a new span
        // count and a new adapter.
        if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
            layoutManager = new GridLayoutManager(RecycleBin.this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
            viewMode = 1;
        } else if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
            Utility.calculateColumnCount(getApplicationContext());
            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
            // The width in dp divided by 115 gives the column count. For example, 1080 px at
            // density 3.0 is 360 dp, and 360 / 115 truncates to 3 columns.
            int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
            int columns = (int) (dpWidth / 115);
            layoutManager = new GridLayoutManager(RecycleBin.this, columns);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
            recyclerView.setNestedScrollingEnabled(true);

        }
        // The toolbar becomes the support action bar here, at the end of onCreate, before
        // onCreateOptionsMenu calls getSupportActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
    }


    /**
     * Scans the shared selection array for any true entry. An empty array, or one without a true
     * entry, only shows a toast; otherwise the delete confirmation opens.
     */
    public void requestDelete() {
        BrowserApp application = (BrowserApp) getApplicationContext();
        boolean[] booleans = application.getlock();
        boolean flag = false;
        for (int i = 0; i < booleans.length; i++) {
            if (booleans[i]) {
                flag = true;
                break;
            }
        }
        if (flag == true) {
            showDeleteDialog();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.select_file_to_delete), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the delete confirmation with a themed custom title. Both buttons get null listeners
     * at build time and their real click listeners after show(), because getButton returns the
     * buttons only once the dialog is shown. A listener attached this way does not close the
     * dialog on its own, so each handler calls dismiss itself.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecycleBin.this);

        // Set up the input
        final TextView msgText = new TextView(RecycleBin.this);
        msgText.setText(getString(R.string.msg_delete_desc));
        msgText.setTextSize(20);
        msgText.setPadding(40, 20, 40, 20);
        msgText.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        msgText.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(msgText);

        // Set up the buttons
        builder.setMessage(getString(R.string.ask_delete));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.delete), null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        // Despite the variable name, this is the positive (delete) button.
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setTextColor(color);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only configured here; the task's onPreExecute shows it.
                progressDialog = new ProgressDialog(
                        RecycleBin.this);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.delete));
                progressDialog.setMessage(getString(R.string.preparing));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The task reads the selection array and loads the bin paths in its constructor,
                // so the selection must be final by this point.
                asyncTask = new ProgressBarAsync(getApplicationContext(), "delete");
                asyncTask.execute();
            }
        });

        Button cancelButton1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton1.setTextColor(color);
        cancelButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling only closes the dialog and confirms with a toast; the selection is
                // left as it was.
                Toast.makeText(RecycleBin.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same check as requestDelete, but it leads to the restore confirmation.
     */
    public void requestRestore() {

        BrowserApp application = (BrowserApp) getApplicationContext();
        boolean[] booleans = application.getlock();
        boolean flag = false;
        for (int i = 0; i < booleans.length; i++) {
            if (booleans[i]) {
                flag = true;
                break;
            }
        }
        if (flag == true) {
            showRestoreDialog();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.select_file_to_restore), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors showDeleteDialog, except that confirming starts a ProgressBarAsync with the action
     * "restore".
     */
    public void showRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecycleBin.this);

        // Set up the input
        final TextView msgText = new TextView(RecycleBin.this);
        msgText.setText(getString(R.string.restore_msg));
        msgText.setTextSize(20);
        msgText.setPadding(40, 20, 40, 20);
        msgText.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        msgText.setTextColor(getResources().getColor(R.color.white));

        builder.setCustomTitle(msgText);

        // Set up the buttons
        builder.setMessage(getString(R.string.restore_title));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.restore), null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setTextColor(color);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                progressDialog = new ProgressDialog(
                        RecycleBin.this);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.restore));
                progressDialog.setMessage(getString(R.string.restore_preparing));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
                asyncTask = new ProgressBarAsync(getApplicationContext(), "restore");
                asyncTask.execute();
            }
        });

        Button cancelButton1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton1.setTextColor(color);
        cancelButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(RecycleBin.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets the check action's icon to the unchecked drawable; optionsMenu must already have been
     * set by onCreateOptionsMenu.
     */
    public void updateRestoreIcon() {
        optionsMenu.findItem(R.id.action_check).setIcon(getResources().getDrawable(R.drawable.unchecked));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        optionsMenu = menu;
        if (menuState == 1) {
            System.out.println("First1--" + menuState);
            // menuState 1 only inflates the menu and sets the home button and the title.
            getMenuInflater().inflate(R.menu.action_recyclebin, menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.recyclebin_title);
        } else if (menuState == 0) {
            System.out.println("First0--" + menuState);
            getMenuInflater().inflate(R.menu.action_recyclebin, menu);
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.emptyBin_item).setVisible(true);
            if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                menu.findItem(R.id.action_grid).setVisible(true);
                menu.findItem(R.id.action_list).setVisible(false);
            } else {
                menu.findItem(R.id.action_grid).setVisible(false);
                menu.findItem(R.id.action_list).setVisible(true);
            }
            // From now on, builds skip the first-build branch and follow viewState.
            menuState = 11;
        } else {
            // Browsing hides and disables the bottom bar. Grid mode shows the list toggle and
            // keeps both bottom buttons enabled; list mode shows the grid toggle and disables
            // them.
            if (viewState == 12) {
                getMenuInflater().inflate(R.menu.action_recyclebin, menu);
                if (viewMode == 0) {
                    menu.findItem(R.id.action_delete).setVisible(true);
                    menu.findItem(R.id.action_check).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(true);
                    menu.findItem(R.id.emptyBin_item).setVisible(true);
                    menu.findItem(R.id.action_grid).setVisible(false);
                    menu.findItem(R.id.action_list).setVisible(true);
                    selectionBar.setEnabled(false);
                    selectionBar.setVisibility(View.GONE);
                    restoreLayout.setEnabled(true);
                    deleteLayout.setEnabled(true);
                    restoreLayout.setBackgroundColor(getResources().getColor(R.color.alpha_background));
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_background));
                } else {
                    if (viewMode == 1) {
                        menu.findItem(R.id.action_delete).setVisible(true);
                        menu.findItem(R.id.emptyBin_item).setVisible(true);
                        menu.findItem(R.id.action_check).setVisible(false);
                        menu.findItem(R.id.action_search).setVisible(true);
                        menu.findItem(R.id.action_grid).setVisible(true);
                        menu.findItem(R.id.action_list).setVisible(false);
                        selectionBar.setEnabled(false);
                        selectionBar.setVisibility(View.GONE);
                        restoreLayout.setEnabled(false);
                        deleteLayout.setEnabled(false);
                        restoreLayout.setBackgroundColor(getResources().getColor(R.color.alpha_background));
                        deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_background));
                    }
                }
            } else {
                getMenuInflater().inflate(R.menu.action_recyclebin, menu);

                // homeState 2 outside browsing shows the normal actions and switches viewMode,
                // revealing the toggle that matches the new value.
                if (homeState == 2) {
                    System.out.println("homefalg2==" + homeState);
                    menu.findItem(R.id.action_delete).setVisible(true);
                    menu.findItem(R.id.action_check).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(true);
                    menu.findItem(R.id.emptyBin_item).setVisible(true);

                    if (viewMode == 0) {
                        viewMode = 1;
                        menu.findItem(R.id.action_grid).setVisible(true);
                    } else {
                        viewMode = 0;
                        menu.findItem(R.id.action_list).setVisible(true);
                    }

                    selectionBar.setEnabled(false);
                    selectionBar.setVisibility(View.GONE);
                    restoreLayout.setEnabled(true);
                    deleteLayout.setEnabled(true);
                    restoreLayout.setBackgroundColor(getResources().getColor(R.color.restore_background));
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_gold));

                } else if (selectionFlag == 1) {
                    System.out.println("Flag1==" + selectionFlag);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.multiselect_icon);
                    menu.findItem(R.id.action_check).setVisible(true);
                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);
                    homeState = 0;
                } else if (selectionFlag == 2) {
                    System.out.println("Flag2==" + selectionFlag);
                    System.out.println("Check");
                    menu.findItem(R.id.action_check).setVisible(true);
                    menu.findItem(R.id.action_check).setIcon(R.drawable.checked);
                    menu.findItem(R.id.action_check).setTitle(getResources().getString(R.string.uncheck_all));
                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);

                    selectionBar.setEnabled(true);
                    restoreLayout.setEnabled(true);
                    deleteLayout.setEnabled(true);
                    restoreLayout.setBackgroundColor(getResources().getColor(R.color.restore_background));
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_gold));
                    if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                        layoutManager = new GridLayoutManager(RecycleBin.this, 1);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, true, getSupportActionBar()));

                    } else {
                        if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                            Utility.calculateColumnCount(getApplicationContext());
                            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                            int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                            int columns = (int) (dpWidth / 115);
                            layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, true, getSupportActionBar()));
                            recyclerView.setNestedScrollingEnabled(true);
                        }
                    }
                } else if (selectionFlag == 3) {
                    System.out.println("Flag3==" + selectionFlag);
                    System.out.println("un Check");
                    menu.findItem(R.id.action_check).setVisible(true);
                    menu.findItem(R.id.action_check).setIcon(R.drawable.unchecked);
                    menu.findItem(R.id.action_check).setTitle(getResources().getString(R.string.check_all));
                    menu.findItem(R.id.action_delete).setVisible(false);
                    menu.findItem(R.id.action_search).setVisible(false);

                    selectionBar.setEnabled(false);
                    restoreLayout.setEnabled(true);
                    deleteLayout.setEnabled(true);
                    restoreLayout.setBackgroundColor(getResources().getColor(R.color.restore_background));
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_gold));
                    if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                        menu.findItem(R.id.action_grid).setVisible(true);
                        menu.findItem(R.id.action_list).setVisible(false);
                    } else {
                        menu.findItem(R.id.action_grid).setVisible(false);
                        menu.findItem(R.id.action_list).setVisible(true);
                    }

                    if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                        layoutManager = new GridLayoutManager(RecycleBin.this, 1);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, false, getSupportActionBar()));

                    } else {
                        if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                            int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                            int columns = (int) (dpWidth / 115);
                            layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, false, getSupportActionBar()));
                            recyclerView.invalidate();
                            recyclerView.setNestedScrollingEnabled(true);
                        }
                    }
                }
            }
        }

        // The bin rows are counted again on each build; with none, the empty-bin item is disabled.
        SQLiteDatabase database = Constants.openDatabase(RecycleBin.this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFileTable() + " where recycle='1'", null);
        if (cursor.getCount() <= 0) {
            menu.findItem(R.id.emptyBin_item).setEnabled(false);
            menu.findItem(R.id.emptyBin_item).setEnabled(false);
        }
        cursor.close();
        database.close();

        // Tinting happens after every branch, so the icons match the current mode whichever branch
        // inflated the menu.
        final MenuItem gridmList = menu.findItem(R.id.action_list);
        if (gridmList != null) {
            tintMenuItem(this, gridmList, android.R.color.black);
        }

        final MenuItem listMode = menu.findItem(R.id.action_grid);
        if (listMode != null) {
            tintMenuItem(this, listMode, android.R.color.black);
        }

        final MenuItem empty_MenuItem = menu.findItem(R.id.emptyBin_item);
        if (empty_MenuItem != null) {
            tintMenuItem(this, empty_MenuItem, android.R.color.black);
        }

        return true;
    }


    /**
     * The tint comes from the MODE preference alone: white when mode is 2, black otherwise. The
     * icon is wrapped by DrawableCompat so that setTint also works before Lollipop.
     */
    public static void tintMenuItem(Context context, MenuItem item, int color) {
        Drawable drawable = DrawableCompat.wrap(item.getIcon());
        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", 0);
        if (sharedPreferences.getInt("mode", 0) == 2) {
            DrawableCompat.setTint(drawable, context.getResources().getColor(android.R.color.white));
        } else {
            DrawableCompat.setTint(drawable, context.getResources().getColor(android.R.color.black));
        }
        item.setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        System.out.println(item.getTitle() + "---menu--" + item.getItemId());
        switch (item.getItemId()) {
            // The home button steps through homeState. At 0 it returns to browsing and rebuilds
            // the adapter without a selection flag; at 1 it switches the indicator and moves to 0;
            // at 2 it closes the screen.
            case android.R.id.home:
                System.out.println("home---" + homeState);
                if (homeState == 0) {
                    invalidateOptionsMenu();
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.recyclebin);
                    homeState = 2;
                    viewState = 12;
                    System.out.println("home0---" + homeState);
                    if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                        layoutManager = new GridLayoutManager(RecycleBin.this, 1);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                        getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
                    } else {
                        if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                            DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                            int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                            int columns = (int) (dpWidth / 115);
                            layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                            recyclerView.invalidate();
                            recyclerView.setNestedScrollingEnabled(true);
                            getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
                        }
                    }
                } else if (homeState == 1) {
                    System.out.println("home0---" + homeState);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.multiselect_icon);
                    homeState = 0;
                } else if (homeState == 2) {
                    finish();
                }
                return true;
            // Enters selection mode when the bin has at least one row, then hides the delete
            // action itself, which returns only on a later menu build.
            case R.id.action_delete:
                SQLiteDatabase database = Constants.openDatabase(RecycleBin.this, getApplicationContext());
                Cursor cursor = database.rawQuery("select * from " + Constants.getFileTable() + " where recycle='1'", null);
                enterSelectionMode(cursor.getCount());
                restoreLayout.setEnabled(true);
                deleteLayout.setEnabled(true);
                restoreLayout.setBackgroundColor(getResources().getColor(R.color.restore_background));
                deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_gold));
                if (cursor.getCount() >= 1) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                }
                cursor.close();
                database.close();
                return true;

            // "list" is saved before invalidateOptionsMenu so that the rebuilt menu reads the new
            // layout and shows the grid toggle.
            case R.id.action_list:
                prefsEditor = viewPrefs.edit();
                prefsEditor.putString("recyclebin_view", "list").commit();
                invalidateOptionsMenu();
                viewMode = 1;
                layoutManager = new GridLayoutManager(RecycleBin.this, 1);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                recyclerView.invalidate();
                item.setVisible(false);
                return true;

            // Same steps as the list case with "grid", plus a span count taken from the width in
            // dp; for example, 411 dp / 115 gives 3 columns.
            case R.id.action_grid:
                prefsEditor = viewPrefs.edit();
                prefsEditor.putString("recyclebin_view", "grid").commit();
                invalidateOptionsMenu();
                viewMode = 0;
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                int columns = (int) (dpWidth / 115);
                layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                recyclerView.invalidate();
                recyclerView.setNestedScrollingEnabled(true);
                item.setVisible(false);
                return true;

            // Emptying the bin always goes through a confirmation dialog.
            case R.id.emptyBin_item:
                showEmptyBinDialog();
                return true;
            // Moves selectionFlag from 1 to 2, then toggles between 2 and 3; the rebuilt menu
            // applies the new flag.
            case R.id.action_check:
                System.out.println("Flag--" + selectionFlag);
                if (selectionFlag == 1) {
                    System.out.println("Flag1--" + selectionFlag);
                    invalidateOptionsMenu();
                    selectionFlag = 2;
                } else if (selectionFlag == 2) {
                    System.out.println("Flag2--" + selectionFlag);
                    selectionFlag = 3;
                    invalidateOptionsMenu();
                } else if (selectionFlag == 3) {
                    System.out.println("Flag3--" + selectionFlag);
                    selectionFlag = 2;
                    invalidateOptionsMenu();
                }
                return true;
            case android.R.id.closeButton:
                System.out.println("Close");
                finish();
                return true;
            // Any other item only re-enables the home button and still reports the item as
            // handled.
            default:
                System.out.println("Default");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                return true;
        }

    }


    /**
     * Asks for confirmation and, if given, deletes every row in the bin by building an all-true
     * selection and handing it to the same delete task.
     */
    public void showEmptyBinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecycleBin.this);

        // Set up the input
        final TextView msgText = new TextView(RecycleBin.this);
        msgText.setText(getString(R.string.msg_delete_desc));
        msgText.setTextSize(20);
        msgText.setPadding(40, 20, 40, 20);
        msgText.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        msgText.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(msgText);

        // Set up the buttons
        builder.setMessage(getString(R.string.ask_delete));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(getString(R.string.msg_emptybin), null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cancelButton.setTextColor(color);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                database = Constants.openDatabase(RecycleBin.this, getApplicationContext());
                Cursor cursor = database.rawQuery("select * from " + Constants.getFileTable() + " where recycle='1'", null);
                // The array length equals the current number of bin rows; for example, 5 rows give
                // five entries. Each index then lines up with the row order that ProgressBarAsync
                // reads.
                boolean[] booleans = new boolean[cursor.getCount()];
                cursor.close();
                // Closed here because the task constructor reopens the same shared database field.
                database.close();
                // Select every item in the bin
                for (int i = 0; i < booleans.length; i++) {
                    booleans[i] = true;
                }
                BrowserApp application = (BrowserApp) getApplicationContext();
                // Stored in the application object so the task constructor picks up this all-true
                // array instead of any earlier selection.
                application.storeboolean(booleans);

                progressDialog = new ProgressDialog(
                        RecycleBin.this);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(getString(R.string.delete));
                progressDialog.setMessage(getString(R.string.preparing));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                asyncTask = new ProgressBarAsync(getApplicationContext(), "delete");
                asyncTask.execute();
            }
        });

        Button cancelButton1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton1.setTextColor(color);
        cancelButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(RecycleBin.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Enters selection mode only when count is at least 1: it sets viewState 13, selectionFlag 1
     * and homeState 1, shows the bottom bar and rebuilds the adapter with false. A count of 0 only
     * shows a toast.
     */
    public void enterSelectionMode(int count) {
        if (count >= 1) {
            viewState = 13;
            selectionFlag = 1;
            homeState = 1;
            invalidateOptionsMenu();
            selectionBar.setVisibility(View.VISIBLE);


            selectionBar.setEnabled(false);

            if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
                layoutManager = new GridLayoutManager(RecycleBin.this, 1);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, false, getSupportActionBar()));
            } else {
                if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                    // Grid keeps its current layout manager; only the adapter is swapped.
                    recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, false, getSupportActionBar()));
                    recyclerView.invalidate();
                }
            }
        } else {
            Toast.makeText(RecycleBin.this, "" + getString(R.string.no_file_to_select), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The status bar takes the theme color: set directly from Lollipop onward, through
     * SystemBarTintManager on KitKat, and left alone on older versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getThemeColor(RecycleBin.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(RecycleBin.this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);

        }
    }

    /**
     * Same state change as enterSelectionMode, without the count check or an adapter rebuild. It
     * also stores the action bar in mainActionBar and enables and colors both bottom buttons.
     */
    public void enableSelectionUi() {
        viewState = 13;
        selectionFlag = 1;
        homeState = 1;
        invalidateOptionsMenu();
        selectionBar.setVisibility(View.VISIBLE);

        selectionBar.setEnabled(false);
        mainActionBar = getSupportActionBar();
        restoreLayout.setEnabled(true);
        deleteLayout.setEnabled(true);
        restoreLayout.setBackgroundColor(getResources().getColor(R.color.restore_background));
        deleteLayout.setBackgroundColor(getResources().getColor(R.color.alpha_gold));
    }


    /**
     * Runs a delete or a restore over the selected bin rows. The constructor runs on the calling
     * thread and records the selection, plus each bin row's column 4 value (the path matched
     * against encryptpath) and column 7 value (its folder group), in query order. doInBackground
     * maps each true index onto those lists. The action "delete" deletes; any other value
     * restores.
     */
    public class ProgressBarAsync extends AsyncTask<Void, Integer, Void> {

        /**
         * Indices of the true entries in booleans, in ascending order.
         */
        ArrayList<Integer> arrayList = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> foldergroup = new ArrayList<>();
        /**
         * Number of selected rows, which is also the progress maximum.
         */
        int count = 0;
        String action = "";
        Context appContext;
        LayoutInflater inflater;
        View dialogView;
        boolean[] booleans;
        /**
         * Counts external-storage rows that could not be removed; onPostExecute uses it to choose
         * between recreating the screen and showing an explanation.
         */
        private int errorCount = 0;

        public ProgressBarAsync(Context context, String act) {
            appContext = context;
            action = act;

            BrowserApp application = (BrowserApp) getApplicationContext();
            // The array is read once; the task works on this reference for the whole run.
            booleans = application.getlock();


            // Opened into the activity's shared field and kept open until onPostExecute.
            database = Constants.openDatabase(RecycleBin.this, getApplicationContext());

            Cursor cursor1 = database.rawQuery("select * from " + Constants.getFileTable() + " where recycle='1'", null);
            // totalItems records the row count. paths and foldergroup share indexes with the
            // selection array, so selection index 2 is the third row returned here.
            totalItems = cursor1.getCount();
            while (cursor1.moveToNext()) {
                paths.add(cursor1.getString(4));
                foldergroup.add(cursor1.getString(7));
                Log.e("Paths", cursor1.getString(4));
            }
            cursor1.close();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
            progress = 0;
            inflater = getLayoutInflater();
            dialogView = inflater.inflate(R.layout.progress_bar, null);
            TextView title = (TextView) dialogView.findViewById(R.id.file_title);
            title.setText(getString(R.string.please_wait));
            progressDialog.setContentView(dialogView);
            Toolbar toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
            if (action.equals("delete")) {
                toolbar.setTitle(getString(R.string.delete));
            } else {
                toolbar.setTitle(getString(R.string.restore));
            }
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        }


        @Override
        protected Void doInBackground(Void... params) {

            // Collects the selected indices; for example, booleans {true, false, true} give
            // arrayList [0, 2] and count 2.
            for (int i = 0; i < booleans.length; i++) {
                if (booleans[i]) {
                    count++;
                    arrayList.add(i);
                    Log.e("Selected Position", "" + i);
                }
            }
            progressDialog.setMax(count);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
            progressBar.setMax(count);
            // Handles one selected row per pass. The index is saved first, so a failure anywhere
            // in the pass still moves on to the next row.
            while (progress < count) {
                int current = progress;
                try {
                    if (booleans[arrayList.get(progress)] == true) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(Constants.COLUMN_RECYCLE, "0");
                        // These values matter only for a restore: the row leaves the bin and its
                        // time becomes now.
                        contentValues.put(Constants.COLUMN_TIME, "" + System.currentTimeMillis());
                        Log.e("Current Restore Milliseconds", "" + System.currentTimeMillis());
                        int updatecount = 0;
                        if (action.equals("delete")) {
                            // A path outside internal storage is deleted only if the SD preference
                            // records permission. Without it, or if the SD delete throws, the row
                            // stays and errorCount rises.
                            if (!Constants.isOnInternalStorage(paths.get(arrayList.get(progress)))) {
                                // Files outside internal storage need the granted SD card permission
                                SharedPreferences sdPreferences = getSharedPreferences("SD", Context.MODE_PRIVATE);
                                if (sdPreferences.getBoolean("permission", false) == true) {
                                    try {
                                        Constants.deleteFromSdCard(getApplicationContext(), paths.get(arrayList.get(progress)));
                                        database.execSQL("delete from " + Constants.getFileTable() + " where encryptpath=?",
                                                new Object[]{paths.get(arrayList.get(progress))});
                                        Constants.onFileDeleted(getApplicationContext(), new File(paths.get(arrayList.get(progress))).getName());
                                    } catch (Exception exception) {
                                        errorCount++;
                                    }
                                } else {
                                    errorCount++;
                                }
                            } else {
                                // For internal paths, the file is deleted, then its table row
                                // (matched by encryptpath), then onFileDeleted is called with the
                                // file's name.
                                new File(paths.get(arrayList.get(progress))).delete();
                                database.execSQL("delete from " + Constants.getFileTable() + " where encryptpath=?",
                                        new Object[]{paths.get(arrayList.get(progress))});
                                Constants.onFileDeleted(getApplicationContext(), new File(paths.get(arrayList.get(progress))).getName());
                            }
                        } else {
                            // A restore clears the recycle flag of the matching row; updatecount
                            // is only logged.
                            updatecount = database.update(Constants.getFileTable(), contentValues,
                                    "encryptpath = ?",
                                    new String[]{paths.get(arrayList.get(progress))});
                        }

                        contentValues.clear();
                        Log.e("Selected Position", "" + updatecount);
                    }
                    // The position is reported before progress advances, so onProgressUpdate can
                    // look up the path of the row just handled.
                    publishProgress(progress);
                    progress = progress + 1;
                    // Each row waits 100 ms, so 50 selected rows take at least 5 seconds.
                    Thread.sleep(100);
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                    // Skips past the row that failed.
                    progress = current + 1;
                }
            }


            // Refresh the file count of every affected folder
            Cursor cursor = database.rawQuery("select * from " + Constants.getFolderTable(), null);
            // foldergroup holds the group of every bin row read in the constructor, selected or
            // not. Each folder named there has its count reset to its current number of live
            // (recycle='0') files.
            while (cursor.moveToNext()) {
                String foldername = cursor.getString(0);
                if (foldergroup.contains(foldername)) {
                    Cursor cursor1 = database.rawQuery("select * from " + Constants.getFileTable() + " " +
                            "where foldergroup=? and recycle='0'  ", new String[]{foldername});
                    ContentValues contentValues = new ContentValues();
                    // The count is stored as text, for example "4", and the folder's own recycle
                    // flag is set to '0'.
                    contentValues.put(Constants.COLUMN_COUNT, "" + cursor1.getCount());
                    contentValues.put(Constants.COLUMN_RECYCLE, "0");
                    database.update(Constants.getFolderTable(), contentValues, Constants.COLUMN_FOLDER_NAME + " = ?", new String[]{foldername});
                    contentValues.clear();
                    cursor1.close();
                }
            }
            cursor.close();

            if (!action.equals("delete")) {
                // After a restore, each folder with options='1' gets a new thumbnail. The inner
                // loop keeps overwriting fpath and ftype, so the last live (recycle='0') row of
                // that folder group wins. A type starting with "ima" or "vid"
                // becomes TYPE_IMAGE or TYPE_VIDEO, any other type is stored as read, and a folder
                // with no files gets an empty path and type.
                Cursor cursor_category = database.rawQuery("select * from " + Constants.getFolderTable() + " where options='1' ", null);
                while (cursor_category.moveToNext()) {
                    ContentValues category_values = new ContentValues();
                    String foldername = cursor_category.getString(0);
                    String fpath = "";
                    String ftype = "";

                    Cursor cursor_file = database.rawQuery("select * from " + Constants.getFileTable() + " where " + Constants.COLUMN_FOLDER_GROUP + "=? and recycle='0'",
                            new String[]{foldername});
                    while (cursor_file.moveToNext()) {
                        fpath = cursor_file.getString(4);
                        ftype = cursor_file.getString(6);
                    }
                    cursor_file.close();
                    if (ftype.startsWith("ima")) {
                        ftype = Constants.TYPE_IMAGE;
                    } else if (ftype.startsWith("vid")) {
                        ftype = Constants.TYPE_VIDEO;
                    }

                    category_values.put(Constants.COLUMN_THUMB_PATH, fpath);
                    category_values.put(Constants.COLUMN_THUMB_TYPE, ftype);
                    database.update(Constants.getFolderTable(), category_values, Constants.COLUMN_FOLDER_NAME + " = ?", new String[]{foldername});
                    category_values.clear();
                }

                cursor_category.close();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
            progressBar.setProgress(progress);

            TextView title = (TextView) dialogView.findViewById(R.id.file_title);
            title.setText(paths.get(arrayList.get(values[0])));

            TextView percent = (TextView) dialogView.findViewById(R.id.progress);
            Double percentage = (Double.valueOf(progress) / progressBar.getMax()) * 100;
            percent.setText(Math.round(percentage) + "%");

            TextView textSize = (TextView) dialogView.findViewById(R.id.progress_size);
            textSize.setText(progress + "/" + progressBar.getMax());


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.setMessage(getString(R.string.operation_complete));
            progressDialog.dismiss();
            database.close();

            if (errorCount == 0) {
                recreate();
            } else {
                new android.support.v7.app.AlertDialog.Builder(RecycleBin.this)
                        .setTitle("Info")
                        .setMessage("App could not delete " + errorCount + " files(s)\n\n" + getString(R.string.External_SD_Delete_Info))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                recreate();
                            }
                        })
                        .setNegativeButton(getString(R.string.gt_to_sd_selection), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(getApplicationContext(), Wizard.class));
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.recyclebin);
        homeState = 2;
        viewState = 12;
        System.out.println("home0---" + homeState);
        if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
            layoutManager = new GridLayoutManager(RecycleBin.this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
            getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
        } else {
            if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                int columns = (int) (dpWidth / 115);
                layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                recyclerView.invalidate();
                recyclerView.setNestedScrollingEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }
        // Rebuilds the menu so the toggle and the bottom bar match the reset browsing state.
        invalidateOptionsMenu();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.recyclebin);
        homeState = 2;
        viewState = 12;

        if (viewPrefs.getString("recyclebin_view", "").equals("list")) {
            layoutManager = new GridLayoutManager(RecycleBin.this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new RecycleBin_listadapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
            getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
        } else {
            if (viewPrefs.getString("recyclebin_view", "").equals("grid")) {
                DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                int dpWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density));
                int columns = (int) (dpWidth / 115);
                layoutManager = new GridLayoutManager(RecycleBin.this, columns);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new RecycleBin_Adapter(getApplicationContext(), categoryModels, folderNames, getSupportActionBar()));
                recyclerView.setNestedScrollingEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.recyclebin_title));
            }
        }
        recyclerView.invalidate();
        setupToolbar();
    }

    /**
     * Colors the toolbar with the theme color and installs it as the support action bar, which the
     * menu and title calls depend on.
     */
    public void setupToolbar() {
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(RecycleBin.this));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.recyclebin_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }
}
