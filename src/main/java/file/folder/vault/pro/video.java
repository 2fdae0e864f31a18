/*
 * Lists the device's video folders in a grid and filters them by storage location: all, internal
 * storage or SD card. onCreate sets language, theme and layout, then starts loadingtask in mode 0.
 * The toolbar menu starts a new loadingtask in another mode and moves the check mark to the chosen
 * item. Each task queries MediaStore on a background thread for one row per bucket and fills five
 * parallel lists, one entry per folder. onPostExecute hands those lists to videoAdapter. The
 * shared loading flag keeps a second task from starting while one is still running.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import file.folder.vault.pro.Adapter.videoAdapter;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class video extends AppCompatActivity {
    /**
     * Gets a column count from the screen width in onCreate and an adapter after each load that
     * finds at least one folder.
     */
    GridView gridView;
    /**
     * Parallel lists rebuilt by each loadingtask. Index i in every list describes the same folder,
     * because addFolder appends exactly one entry to each of them.
     */
    private ArrayList<String> folderPaths;
    private ArrayList<String> folderCounts;
    /**
     * Bucket display names, used to decide whether the empty view or the grid is shown.
     */
    private ArrayList<String> folderNames;
    private ArrayList<String> folderIds;
    /**
     * Holds "yes" or "no" strings rather than booleans, as written by addFolder.
     */
    private ArrayList<String> folderOnSdCard;

    Uri contentUri;

    /**
     * Filled from the first entry of PathUtil.getSdCardPaths on each load; it stays empty when no
     * card is found.
     */
    String sdCardPath = "";
    boolean hasSdCard = false;
    final String externalStorage = System.getenv("EXTERNAL_STORAGE");
    final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    final String emulatedStorage = System.getenv("EMULATED_STORAGE_TARGET");


    /**
     * Rewritten for every folder in addFolder to count that bucket's videos.
     */
    String selectionClause;
    String[] selectionArgs;
    /**
     * Empty projection, used only for the per-bucket count query, where only the row count
     * matters.
     */
    String[] projection = new String[]{};

    ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Static so the dialog created in onPreExecute can be dismissed in onPostExecute; each new
     * load replaces it.
     */
    public static ProgressDialog progressDialog;
    public static Activity activity;
    private FrameLayout emptyView;
    Menu menu;

    /**
     * Colors the status bar with the theme color. Newer devices set it directly; older ones that
     * only support tinting go through SystemBarTintManager.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyWindowTheme() {
        int themeColor = ThemeActivity.getThemeColor(video.this);
        if (Utils.canColorStatusBar())
            getWindow().setStatusBarColor(themeColor);
        else if (Utils.canTintStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(themeColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(this.getDelegate());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language in the "MODE" preferences (key "La", default "en") is applied before
        // any layout is inflated, so the strings load in that language.
        SharedPreferences languagePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String language = languagePrefs.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);

        activity = this;

        // setTheme must run before setContentView. On devices that can only tint the status bar,
        // the KitKat variant replaces the base theme.
        setTheme(R.style.ScreenTheme);
        if (Utils.canColorStatusBar())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        else if (Utils.canTintStatusBar()) {
            setTheme(R.style.ScreenTheme_KitKat);
        }
        applyWindowTheme();
        setContentView(R.layout.gridview_video);


        CommonTracker mTracker = new CommonTracker(getApplicationContext(), getString(R.string.video_folders_screen));

        gridView = (GridView) findViewById(R.id.myGrid);
        emptyView = (FrameLayout) findViewById(R.id.emptyView);


        final DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;

        // One column for every 155dp of width. For example, 1080px at density 2.625 is about
        // 411dp, which gives 2 columns.
        gridView.setNumColumns((int) (dpWidth / 155));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(video.this));

// Show the back arrow as the up button on toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        setTitle(getString(R.string.video_category));

        // The first load is mode 0 (all folders), matching the check mark that onCreateOptionsMenu
        // puts on "ALL".
        new loadingtask(video.this, 0).execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        this.menu = menu;

        // The check mark on a menu title marks the active filter, and onOptionsItemSelected moves
        // it when the filter changes.
        menu.findItem(R.id.all).setTitle("ALL " + Constants.fromHtmlText("&#10004;"));

        tintMenuIcon(getApplicationContext(), menu.findItem(R.id.phone), R.color.white);
        tintMenuIcon(getApplicationContext(), menu.findItem(R.id.sdcard), R.color.white);
        tintMenuIcon(getApplicationContext(), menu.findItem(R.id.all), R.color.white);
        return true;
    }

    /**
     * The tint comes from the stored "mode" int: value 2 tints the icon white, and any other value
     * tints it black.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        // Wrapping lets DrawableCompat tint the icon on older API levels as well.
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        SharedPreferences mPrefs = context.getSharedPreferences("MODE", MODE_PRIVATE);
        int mode = mPrefs.getInt("mode", 0);
        if (mode == 2) {
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.white));
        } else {
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.black));
        }
        item.setIcon(wrapDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        System.out.println(item.getTitle() + "---menu--" + id);
        // Phone, ALL and SD CARD each start a task with mode 1, 0 or 2 and update the titles.
        // While loading is true, taps are ignored and the titles stay unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.phone:
                if (!loading) {
                    loading = true;
                    new loadingtask(video.this, 1).execute();
                    menu.findItem(R.id.all).setTitle("ALL");
                    menu.findItem(R.id.phone).setTitle("Phone " + Constants.fromHtmlText("&#10004;"));
                    menu.findItem(R.id.sdcard).setTitle("SD CARD");
                }
                return true;
            case R.id.all:
                if (!loading) {
                    loading = true;
                    new loadingtask(video.this, 0).execute();
                    menu.findItem(R.id.all).setTitle("ALL " + Constants.fromHtmlText("&#10004;"));
                    menu.findItem(R.id.phone).setTitle("Phone");
                    menu.findItem(R.id.sdcard).setTitle("SD CARD");
                }
                return true;
            case R.id.sdcard:
                if (!loading) {
                    loading = true;
                    new loadingtask(video.this, 2).execute();
                    menu.findItem(R.id.all).setTitle("ALL");
                    menu.findItem(R.id.phone).setTitle("Phone");
                    menu.findItem(R.id.sdcard).setTitle("SD CARD " + Constants.fromHtmlText("&#10004;"));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Set to true by the menu handlers and the loadingtask constructor, and reset only in
     * onPostExecute.
     */
    private boolean loading = false;

    /**
     * Loads the folder list for one filter mode: 0 is all folders, 1 is paths under the primary
     * external storage directory, 2 is paths under the detected SD card.
     */
    private class loadingtask extends AsyncTask<Void, Void, Void> {
        Context context;
        int mode = 0;
        Cursor cursor;
        int count;

        /**
         * Runs on the UI thread and replaces the five activity lists with new ones before the
         * background work starts. An adapter from an earlier load keeps its old lists until a new
         * adapter is set.
         */
        public loadingtask(Context context, int mode) {
            this.context = context;
            this.mode = mode;
            loading = true;

            folderPaths = new ArrayList<>();
            folderNames = new ArrayList<>();
            folderIds = new ArrayList<>();
            folderCounts = new ArrayList<>();
            folderOnSdCard = new ArrayList<>();

            folderPaths.clear();
            folderNames.clear();
            folderIds.clear();
            folderCounts.clear();
            folderOnSdCard.clear();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Asks the media scanner to scan the video content path before the query runs.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath())));

            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection1 = {MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA};


            // The selection closes the WHERE clause early so the rows are grouped by bucket
            cursor = managedQuery(contentUri, projection1, "1" + ") GROUP BY 1,(2", null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            try {
                // Sets the empty view from the raw bucket count before any filtering.
                // onPostExecute then makes the final choice based on the folders that passed the
                // filter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cursor != null) {
                            if (cursor.getCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });

            } catch (Exception e) {

            }
            Log.e("Count value:", "" + count);
            count = cursor != null ? cursor.getCount() : 0;

            if (cursor != null) {
                // The SD card path is refreshed on every load. Only the first reported path is
                // used.
                String[] SD_CARD_PATH = PathUtil.getSdCardPaths(getApplicationContext());

                if (SD_CARD_PATH.length != 0) {
                    hasSdCard = true;
                    sdCardPath = SD_CARD_PATH[0];
                    Log.e("SD CARD path:", sdCardPath + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
                } else {
                    hasSdCard = false;
                }

                // For each bucket row, the sample file must still exist on disk and have a bucket
                // id. Then the mode decides: mode 2 keeps paths containing sdCardPath, mode 1
                // keeps paths containing the primary storage path, and mode 0 keeps every row.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int i_dcolumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                    if (new File(cursor.getString(dataColumn)).exists()) {
                        if (cursor.getString(i_dcolumn) != null) {
                            if (mode == 2) {
                                if (hasSdCard) {
                                    // Containment is a substring test. A file at
                                    // /storage/ABCD-1234/Movies/a.mp4 matches an sdCardPath of
                                    // /storage/ABCD-1234.
                                    if (sdCardPath != null && !sdCardPath.equals("null") && new File(cursor.getString(dataColumn)).getPath().contains(sdCardPath)) {
                                        addFolder(dataColumn, dataColumnIndex, i_dcolumn);
                                    }
                                }
                            } else if (mode == 1) {
                                if (new File(cursor.getString(dataColumn)).getPath().contains(new File(Environment.getExternalStorageDirectory() + "/").getPath())) {
                                    addFolder(dataColumn, dataColumnIndex, i_dcolumn);
                                }
                            } else if (mode == 0) {
                                addFolder(dataColumn, dataColumnIndex, i_dcolumn);
                            }
                        }
                    }
                }
            }
            return null;
        }


        /**
         * Appends one entry to each of the five parallel lists for the current cursor row, so the
         * row must already be positioned. The path stored is the sample video file of that bucket,
         * not the directory.
         */
        private void addFolder(int dataColumn, int dataColumnIndex, int i_dcolumn) {
            folderPaths.add(cursor.getString(dataColumn));
            String folderName = cursor.getString(dataColumnIndex);
            folderNames.add(folderName);
            folderIds.add(cursor.getString(i_dcolumn));
            Log.e("Data Folders", folderName + " " + cursor.getString(dataColumn));

            selectionClause = MediaStore.Video.Media.BUCKET_ID + " = ?";
            selectionArgs = new String[]{cursor.getString(i_dcolumn)};

            // Marks the folder "yes" only when a card was detected and the file path contains its
            // path. An exception during the check records "no", so the lists stay aligned.
            if (!hasSdCard) {
                folderOnSdCard.add("no");
            } else {
                try {
                    Log.e("SDCARD EXIST", "" + hasSdCard);
                    if (new File(cursor.getString(dataColumn)).getPath().contains(sdCardPath)) {
                        folderOnSdCard.add("yes");
                    } else {
                        folderOnSdCard.add("no");
                    }
                } catch (Exception e) {
                    folderOnSdCard.add("no");
                    Log.e("Bug while getting secondary storage path:", "" + e);
                }
            }

            // Counts the bucket's videos with a second query filtered on BUCKET_ID. This local
            // cursor shadows the task's grouped cursor, which is why it is closed here while the
            // outer one stays open.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    selectionClause, selectionArgs, null);

            folderCounts.add(cursor.getCount() + "");
            cursor.close();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot dismiss it while the lists are being rebuilt.
            // Showing can throw if the activity window is gone, and that is caught.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing");
            progressDialog.setCancelable(false);
            try {
                progressDialog.show();
            } catch (Exception e) {

            }
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Cleared first so the menu accepts a new filter even if a later step in this
                // block throws.
                loading = false;

                if (folderNames.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }

                // When no folder passed the filter, the previous adapter stays attached but the
                // grid is hidden above.
                if (folderPaths.size() != 0) {
                    videoAdapter adapter = new videoAdapter(video.this, folderNames, folderPaths,
                            folderIds, folderCounts, folderOnSdCard);
                    gridView.setAdapter(adapter);
                }

                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
