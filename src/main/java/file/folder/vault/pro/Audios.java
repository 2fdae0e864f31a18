/*
 * Lists the folders that hold audio files, one grid cell per folder, built from a MediaStore audio
 * query run in the loadingtask AsyncTask. The task's mode picks which files count: 0 keeps all, 1
 * keeps paths containing the primary external storage directory, and 2 keeps paths containing the
 * first storage directory from PathUtil. The task fills shared per-file and per-folder lists on
 * the background thread, and onPostExecute hands the per-folder lists to an audioAdapter. The
 * options menu restarts the task with another mode and moves the check mark, and the loading flag
 * stops the menu from starting a second run before the first finishes.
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
import android.media.MediaScannerConnection;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import file.folder.vault.pro.Adapter.audioAdapter;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class Audios extends AppCompatActivity {

    /**
     * Set during a load from the first entry of PathUtil.getStorageDirectories; used by mode 2 and
     * by the per-folder SD card flag.
     */
    String sdCardPath = "";
    boolean hasSdCard = false;

    final String externalStorage = System.getenv("EXTERNAL_STORAGE");
    final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    final String emulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
    ArrayList<String> storagePaths = new ArrayList<>();

    private String storageLabel="External";

    GridView gridView;
    FrameLayout emptyView;

    private ArrayList<String> fileIds;

    /**
     * folderPaths, folderNames, firstFilePaths and folderOnSdCard grow together in addItem, so
     * index i in each refers to the same folder.
     */
    ArrayList<String> folderNames;
    ArrayList<String> firstFilePaths;
    ArrayList<String> folderPaths;
    Uri mediaUri;
    Menu menu;

    /**
     * True from the moment a loadingtask is constructed until its onPostExecute runs; storage menu
     * clicks are ignored while it is set.
     */
    boolean loading=false;

    /**
     * Static, so these fields are shared by every instance; the task stores its dialog here as
     * well as in its own field.
     */
    public static ProgressDialog progressDialog;
    public static Activity activity;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTint() {

        int xx = ThemeActivity.getPrimaryColor(this);

        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.setStatusBarColor(xx);
        }
        else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager((Activity) this);
            tintManager.setStatusBarTintColor(xx);
            tintManager.setStatusBarTintEnabled(true);
        }


        Utils.configureDelegate(getDelegate());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        SharedPreferences pref =  getSharedPreferences("MODE", MODE_PRIVATE);
        String xCode = pref.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(),xCode);

        activity=this;
        setTheme(R.style.LightTheme);

        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        else
        if (Utils.hasKitKat()){


            setTheme(R.style.TranslucentAppTheme);
        }

        applyStatusBarTint();

        setContentView(R.layout.activity_images);
        new CommonTracker(getApplicationContext(), getString(R.string.activity_name_images));

        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = (FrameLayout) findViewById(R.id.emptyView);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(ThemeActivity.getPrimaryColor(Audios.this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);


        setTitle(getString(R.string.audio_album));


        DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
        // Columns are the screen width in dp divided by 155, truncated: 1080 px at density 3 is
        // 360 dp, and 360 / 155 = 2.32 gives 2 columns, while a width under 155 dp gives 0.
        int columns = (int) (dm.widthPixels/dm.density/155f);

        gridView.setNumColumns(columns);

        // The first load uses mode 0, which matches the check mark put on ALL in
        // onCreateOptionsMenu.
        new loadingtask(this,0).execute();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private ArrayList<String> filePaths;
    private ArrayList<String> fileNames;
    private ArrayList<String> pendingItems;
    private ArrayList<String> folderOnSdCard;

    /**
     * A mode other than 0, 1 or 2 still runs the query and the scan loop but adds no items.
     */
    private class loadingtask extends AsyncTask<Void, Void, Void> {

        Context context;
        int loadMode = 0;

        int rowCount;
        Cursor cursor;
        ProgressDialog dialog;

        /**
         * Runs on the calling thread, so the shared lists are replaced before doInBackground
         * starts, and each run begins from new, empty lists rather than adding to the previous
         * result.
         */
        public loadingtask(Context context, int mode)
        {   this.context=context;
            this.loadMode=mode;

            loading=true;

            filePaths=new ArrayList<String>();
            fileNames=new ArrayList<String>();
            fileIds=new ArrayList<String>();
            pendingItems=new ArrayList<String>();
            folderOnSdCard=new ArrayList<String>();

            filePaths.clear();
            fileNames.clear();
            fileIds.clear();
            pendingItems.clear();
            folderOnSdCard.clear();

            folderPaths=new ArrayList<String>();
            folderNames=new ArrayList<String>();
            firstFilePaths=new ArrayList<String>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing");
            progressDialog.setCancelable(false);

            // If show throws, the task carries on without a visible dialog, and onPostExecute
            // still calls dismiss on it.
            try {


                progressDialog.show();
            }
            catch(Exception e)
            {

            }

        }



        @Override
        protected Void doInBackground(Void... urls) {

            mediaUri =
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


            // The broadcast and scanFile ask for a rescan, but their callbacks are empty, so the
            // query below does not wait for any scan to finish.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));

            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{String.valueOf(mediaUri)},
                    new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {

                        @Override
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            String[] projection = { MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,MediaStore.Audio.AudioColumns.DATE_ADDED,MediaStore.Audio.AudioColumns.DATA
            };

            // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
            // The provider wraps the selection in parentheses, so this string yields WHERE (1)
            // GROUP BY 1,(2). Rows are sorted newest modification first.
            cursor = managedQuery(mediaUri, projection, "1) GROUP BY 1,(2", null,
                    MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

            try {
                // The empty view is first set from the raw row count, before any filtering;
                // onPostExecute resets it later from the filtered result.
                runOnUiThread(this::updateEmptyView);

            } catch (Exception e) {

            }



            rowCount = cursor != null ? cursor.getCount() : 0;

            if (cursor != null) {

                String extStorBaseDir=new File(Environment.getExternalStorageDirectory() + "/").getPath();

                // When at least one storage directory is reported, the first is taken as the SD
                // card path; an empty array leaves mode 2 with nothing to match.
                String[] abc=PathUtil.getStorageDirectories(getApplicationContext());

                if(abc.length==0)
                    hasSdCard=false;
                else{

                    hasSdCard=true;
                    sdCardPath=abc[0];

                    Log.e("SD CARD path:",sdCardPath+"..,,,"+extStorBaseDir);
                }


                for (int j = 0; j < cursor.getCount(); j++){


                    cursor.moveToPosition(j);

                    int dsFile = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                    int dtFile = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                    int typeFile = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);

                    File tempFile = new File(cursor.getString(dtFile));

                    // Rows whose file no longer exists on disk are skipped, so they never reach
                    // the grid.
                    if (!tempFile.exists())
                        continue;


                    if (cursor.getString(typeFile) != null) {

                        if(loadMode==2){
                            // Mode 2 also requires sdCardPath to be neither null nor the literal
                            // text "null".
                            if(hasSdCard && !(sdCardPath == null ||sdCardPath.equals("null"))) {
                                // The test uses contains, not a prefix check: with sdCardPath
                                // /storage/sd the file /storage/sd/Music/a.mp3 is kept, and so is
                                // any path that merely includes that text.
                                if(new File(cursor.getString(dtFile)).getPath().contains(sdCardPath))
                                    addItem(dtFile,dsFile,typeFile);
                            }

                        }
                        else
                        if(loadMode==1) {

                            // Mode 1 applies the same substring test to the primary external
                            // storage path.
                            if (new File(cursor.getString(dtFile)).getPath().contains(extStorBaseDir))
                                addItem(dtFile,dsFile,typeFile);

                        }
                        else
                        if(loadMode==0) {

                            addItem(dtFile,dsFile,typeFile);
                        }
                    }

                }
            }


            return null;
        }

        private void updateEmptyView() {
            // Shows the empty view only when the query returned zero rows, and hides it otherwise,
            // including when the cursor is null.
            if (cursor != null && cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        /**
         * Records every matching file in filePaths, fileNames and fileIds, but adds a folder entry
         * only for the first file seen in its parent directory. Because rows arrive newest first,
         * firstFilePaths holds each folder's most recently modified file. indexOf makes the folder
         * check linear in the number of folders found so far.
         */
        private void addItem(int dtFile,int dsFile,int typeFile) {
            filePaths.add(cursor.getString(dtFile));
            final int last = dsFile;
            String tempFileName = cursor.getString(last);


            fileNames.add(tempFileName);
            fileIds.add(cursor.getString(typeFile));

            Log.e("Data Folders",tempFileName+" "+cursor.getString(dtFile));
            Log.e("INDEX:",new File(cursor.getString(dtFile)).getParent()+"<-->"+folderPaths.indexOf(new File(cursor.getString(dtFile)).getParent()) );
            if(folderPaths.indexOf(new File(cursor.getString(dtFile)).getParent())<0)
            {
                folderPaths.add(new File(cursor.getString(dtFile)).getParent());
                folderNames.add((new File(new File(cursor.getString(dtFile)).getParent()).getName()));
                firstFilePaths.add((new File(cursor.getString(dtFile)).getPath()));

                // Mark whether the folder lies on the SD card
                if(!hasSdCard){
                    folderOnSdCard.add("no");
                }
                else {
                    // contains throws when sdCardPath is null, and that case is recorded as "no"
                    // as well.
                    try {

                        if (new File(cursor.getString(dtFile)).getPath().contains(sdCardPath))
                            folderOnSdCard.add("yes");
                        else
                            folderOnSdCard.add("no");
                    } catch (Exception e) {
                        folderOnSdCard.add("no");
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Any exception in this block is ignored and skips the steps after it, including
            // dismissing the dialog.
            try {
                // The flag is cleared before anything else, so the menu works again even if a
                // later step throws.
                loading=false;
                Log.e("ImageBucket Size", "**" + fileNames.size());

                // Visibility follows the filtered file count, so a query whose rows all fall
                // outside the chosen storage still shows the empty view.
                if (fileNames.size() == 0) {
                    gridView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);


                }
                else {
                    {
                        gridView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                    }

                }

                // Only the per-folder lists reach the adapter; filePaths, fileNames and fileIds
                // are not passed on.
                audioAdapter xyz=new audioAdapter(Audios.this,folderNames,folderOnSdCard,firstFilePaths);
                gridView.setAdapter(xyz);

                dialog.dismiss();

            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_images, optionsMenu);

        // Kept so that onOptionsItemSelected can rewrite the three titles when the mode changes.
        this.menu = optionsMenu;

        MenuItem aaa =menu.findItem(R.id.action_ALL);

        String strikeThroughTick = Constants.fromHtmlText("&#10004;").toString();
        aaa.setTitle("ALL "+strikeThroughTick);

        tintMenuIcon(getApplicationContext(),menu.findItem(R.id.phone_storage),R.color.colorGrey);
        tintMenuIcon(getApplicationContext(),menu.findItem(R.id.sd_card),R.color.colorGrey);
        tintMenuIcon(getApplicationContext(),menu.findItem(R.id.action_ALL),R.color.colorGrey);


        return true;
    }

    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        // The tint depends on the saved "mode" preference: 2 gives white, and any other value or
        // no value gives black. The wrapped drawable then replaces the item's icon.
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        SharedPreferences pref = context.getSharedPreferences("MODE", MODE_PRIVATE);
        if(pref.getInt("mode",0)==2)
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.white));
        else
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(android.R.color.black));
        item.setIcon(wrapDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println(item.getTitle()+"---menu--"+item.getItemId());

        switch (item.getItemId()) {


            case android.R.id.home:
                this.onBackPressed();

                return true;
            case R.id.phone_storage:

                // While a load runs the click is ignored, yet it is still reported as handled.
                if(!loading) {

                    loading=true;
                    // Each storage choice starts a fresh task and moves the check mark to its own
                    // title, clearing it from the other two.
                    new loadingtask(this, 1).execute();
                    menu.findItem(R.id.action_ALL).setTitle("ALL");
                    menu.findItem(R.id.phone_storage).setTitle("Phone " + Constants.fromHtmlText("&#10004;"));
                    menu.findItem(R.id.sd_card).setTitle("SD CARD");
                }
                return true;

            case R.id.sd_card:

                if(!loading) {

                    loading=true;
                    new loadingtask(this, 2).execute();
                    menu.findItem(R.id.action_ALL).setTitle("ALL");
                    menu.findItem(R.id.phone_storage).setTitle("Phone");
                    menu.findItem(R.id.sd_card).setTitle("SD CARD " + Constants.fromHtmlText("&#10004;"));
                }
                return true;


            case R.id.action_ALL:

                if(!loading) {

                    loading=true;
                    new loadingtask(this, 0).execute();
                    menu.findItem(R.id.action_ALL).setTitle("ALL " + Constants.fromHtmlText("&#10004;"));
                    menu.findItem(R.id.phone_storage).setTitle("Phone");
                    menu.findItem(R.id.sd_card).setTitle("SD CARD");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onDestroy()
    {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance's value is kept.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

}
