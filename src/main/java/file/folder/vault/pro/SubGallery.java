/*
 * Full-screen pager activity that shows the vault entries of one folder group, read from the files
 * table in the order set by the CustomSort preference. It keeps only rows whose stored type starts
 * with the same three characters as the incoming mime type. Each page is a DemoObjectFragment made
 * by customadapter from the static filePaths list; images, videos and audio each get their own
 * display path. The toolbar actions (recycle, unhide, rename, share, rotate, details, slideshow)
 * all act on viewPager's current item, write to the database and then rebuild the adapter over the
 * same list. State lives in static fields that the fragments read, so onCreate must fill them
 * before any page is built. When the panic preference is on, an accelerometer listener sends the
 * user to the home screen.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericTransitionOptions;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Caches.Cache;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.AnimationBatchExecutor;
import file.folder.vault.pro.util.AnimationUtils;
import file.folder.vault.pro.util.ImageGallerySubcategoryModel;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.ZoomInImageDisplayer;
import me.panpf.sketch.request.DisplayOptions;

import org.apache.commons.io.FileUtils;

public class SubGallery extends AppCompatActivity implements SensorEventListener {
    /**
     * Paths shown by the pager, one per page. In onCreate it ends up as the same list object as
     * fileNames, and customadapter.getCount reads its size, so every removal here changes the page
     * count directly.
     */
    static ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Rotation angle per page index, one entry added for each kept row in onCreate. Delete and
     * unhide remove an entry here at the same index as in filePaths, so the two lists stay
     * aligned.
     */
    static ArrayList<Integer> rotations = new ArrayList<Integer>();
    /**
     * Rotation angle keyed by path. Because it is static and onCreate only adds a path when it is
     * absent, an angle set by rotatenow survives reopening the viewer within the same process.
     */
    static HashMap<String, Integer> rotationMap = new HashMap<>();
    /**
     * Drives the slideshow. It is cancelled on pause, destroy, back and any touch on an image. A
     * cancelled Timer cannot schedule again, so the slideshow start replaces it with a new
     * instance.
     */
    public static Timer slideshowTimer = new Timer();
    final public Handler uiHandler = new Handler();
    /**
     * Set to the most recently created page by customadapter.getItem. The pager also builds
     * neighbouring pages, so this is not necessarily the visible one.
     */
    public static DemoObjectFragment currentFragment;
    /**
     * Updated from onPageScrolled with the leftmost visible page index while the pager moves.
     */
    public static int currentPosition;
    /**
     * Folder group from the launching intent. Every query and update in this class filters on it.
     */
    public static String folderGroup;
    /**
     * Thumbnail column values for the kept rows, appended in onCreate in the same order as
     * fileNames.
     */
    static ArrayList<String> thumbPaths = new ArrayList<String>();
    static ArrayList<String> fileNames = new ArrayList<String>();
    /**
     * Overlay control containers. toggleControls and the slideshow start show or hide all four
     * together.
     */
    static LinearLayout topControls, bottomControls, sideControls, overlayControls;
    /**
     * Static, and overwritten by each fragment's onCreateView, so they point at the views of the
     * page inflated last.
     */
    static SketchImageView mainImage, secondaryImage;
    /**
     * mimeType comes from the intent. onCreate filters rows on its first three characters, and the
     * fragments choose a display path by its prefix.
     */
    static String mimeType = "", sourceName = "";
    /**
     * Bytes of a bundled resource, read in onCreate. A file that begins with exactly these bytes
     * is treated as having a header of this length in front of the image data.
     */
    static byte[] keyBytes;
    static ImageView backButton, forwardButton, deleteButton, renameButton, moreButton;
    /**
     * True while the slideshow timer is running. Touching an image or toggling the controls clears
     * it and cancels the timer.
     */
    public static boolean slideshowRunning;
    /**
     * Either "hide" or "show". toggleControls flips it and picks the hide or show animation from
     * it.
     */
    public static String visibilityState = "hide";
    static AnimationBatchExecutor animationExecutor;
    private static int rotationStep = 90;
    /**
     * Title of the chosen sort menu item. The value "Shuffle" makes each tick jump to a random
     * page; any other value steps forward one page.
     */
    public String slideshowOrder = "Sequence";
    /**
     * Title of the chosen interval item, read by substring: a title containing "1" gives 1000 ms
     * and one containing "2" gives 2000 ms; any other gives 3000 ms. For example "2 seconds" gives
     * 2000.
     */
    public String slideshowInterval = "1 seconds";
    ImageView headerImage;
    String incomingPath, originalName, originalPath, extension;
    int startPosition, initialPosition;
    ViewPager viewPager;
    customadapter pagerAdapter;
    ArrayList<ImageGallerySubcategoryModel> subcategories = new ArrayList<>();
    private String sdCardPath;
    TextView counterText;
    InputStream resourceStream = null;
    int clickCount = 0, loadCount = 0;
    private Matrix rotationMatrix = new Matrix();
    File editFile, largeFile;
    int scrollCount = 0;
    private SensorManager sensorManager;
    /**
     * Length of the current and previous acceleration vectors. onSensorChanged uses their
     * difference to build shakeLevel.
     */
    private float currentMagnitude, previousMagnitude;
    private boolean sensorRegistered;
    private Sensor accelerometer;
    /**
     * shakeLevel is a decaying sum of changes in acceleration length; a shake is detected when it
     * passes 10.
     */
    private float shakeLevel, shakeValue = 0.f;
    private int tapCount = 0;
    private Integer selectedCount = 0;
    /**
     * The "SD" preferences. Their "permission" boolean must be true before any unhide that writes
     * to or deletes from removable storage.
     */
    SharedPreferences sdPrefs;
    /**
     * Set from the first storage directory found in onCreate. The unhide paths that target
     * removable storage also require that the target contain sdCardPath.
     */
    private boolean hasSdCard;
    Bitmap currentBitmap;
    /**
     * The "PANIC" preferences. "status" must be "on" for the sensor listener to be registered, and
     * "shake" and "flip" each turn on one trigger.
     */
    SharedPreferences panicPrefs = null;
    /**
     * Starts at 1 and grows on each page selection. The prompt fires when it reaches a multiple of
     * 20, so first on the 19th selection and then on every 20th after that.
     */
    int pageChangeCount = 1;
    /**
     * Created only on API 26 and above, where PictureInPictureParams exists; it stays null on
     * older systems.
     */
    PictureInPictureParams.Builder pipBuilder;
    /**
     * Colours the status bar with the theme colour: directly through the window on Lollipop and
     * later, or through SystemBarTintManager on KitKat. Night mode is applied through the delegate
     * on every version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.setStatusBarColor(color);

        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.applyNightMode(getDelegate());

    }
    /**
     * Window and theme setup comes first because themes and window features must be set before
     * super.onCreate and setContentView. Then the filtered page list is built from the database,
     * and the pager and its listeners are set up. The ordering of panicPrefs before
     * registerShakeSensor matters, because that call reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The KitKat branch below may replace this theme, so the order of the two setTheme calls
        // decides which one wins.
        this.setTheme(R.style.Lighttheme1);
        System.out.println("document oncreate");
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            this.setTheme(R.style.CustomStyle_kitkat1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            pipBuilder = new PictureInPictureParams.Builder();
        }
        // Window features must be requested before any content is added, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyTheme();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        CommonTracker commonTracker = new CommonTracker(getApplicationContext(),"PhotoViewer");
        // Must be assigned before registerShakeSensor, which reads the panic status from it.
        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", getApplicationContext().MODE_PRIVATE);
        registerShakeSensor();
        counterText = findViewById(R.id.counterText);

        // Read from the live SubGallery_new instance, so that activity must have set
        // currentInstance before this one starts. The list is replaced again further down by the
        // query result.
        filePaths = SubGallery_new.currentInstance.encryptedPaths;

        // The first entry is taken as the removable card root. An empty array or a null first
        // entry leaves hasSdCard false and sdCardPath empty, which makes every unhide to removable
        // storage report failure.
        String[] extraSDcardPaths = PathUtil.getStorageDirectories(getApplicationContext());

        if (!(extraSDcardPaths.length == 0)) {
            hasSdCard = true;
            sdCardPath = extraSDcardPaths[0];
            if (sdCardPath == null) {
                sdCardPath = "";
                hasSdCard = false;
            }
            Log.e("SD CARD path:", "" + sdCardPath);
        } else {
            hasSdCard = false;
            sdCardPath = "";
        }

        sdPrefs = getSharedPreferences("SD", MODE_PRIVATE);

        // Reads the whole resource into keyBytes, sized from available(). If opening or reading
        // fails, only a log line is written and keyBytes keeps whatever it held before, because it
        // is static.
        try {
            Uri uri = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
            resourceStream = getContentResolver().openInputStream(uri);
            keyBytes = new byte[resourceStream.available()];
            resourceStream.read(keyBytes, 0, keyBytes.length);
        } catch (Exception ex) {
            Log.e("Error getting length:", "yes");
        }

        viewPager = findViewById(R.id.container);

        topControls = findViewById(R.id.topcontrols);
        bottomControls = findViewById(R.id.bottom_controls);
        sideControls = findViewById(R.id.sidecontrols);
        overlayControls = findViewById(R.id.overlaycontrols);
        headerImage = findViewById(R.id.headerImageView);

        // All overlay controls start hidden; a tap on an image shows them through toggleControls.
        topControls.setVisibility(View.GONE);
        bottomControls.setVisibility(View.GONE);
        sideControls.setVisibility(View.GONE);
        overlayControls.setVisibility(View.GONE);

        backButton = findViewById(R.id.backtoprevious);
        forwardButton = findViewById(R.id.forwardSlide);
        deleteButton = findViewById(R.id.delete);
        renameButton = findViewById(R.id.rename);
        moreButton = findViewById(R.id.options);

        startPosition = getIntent().getIntExtra(Constants.EXTRA_POSITION, 0);
        // onCreate later takes substring(0,3) of this value, so the launching intent must supply
        // at least three characters.
        mimeType = getIntent().getStringExtra("mimetype");
        Log.e("STORED MIMETYPE IS:--->", "" + mimeType);
        sourceName = getIntent().getStringExtra(Constants.EXTRA_SOURCE);
        folderGroup = getIntent().getStringExtra(Constants.FOLDER_GROUP);
        incomingPath = getIntent().getStringExtra("incomingpath");

        ArrayList<String> previewTempFiles = SubGallery_new.currentInstance.previewPaths;
        ArrayList<String> thumbTempFiles = SubGallery_new.currentInstance.thumbnailPaths;
        fileNames.clear();

        filePaths = new ArrayList<String>();
        ArrayList<String> metadata = new ArrayList<String>();
        ArrayList<String> thumbMetadata = new ArrayList<String>();
        filePaths.clear();
        metadata.clear();
        thumbMetadata.clear();
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, this.getApplicationContext());

        Cursor cursor = null;
        // The "pos" value chooses the order: 0 name A to Z, 1 name Z to A (both ignoring case), 2
        // size ascending, 3 size descending, 4 move date oldest first and 5 move date newest
        // first. The default is 5.
        SharedPreferences customSortPrefs = getSharedPreferences("CustomSort", 0);
        Log.e("SORTING POSITION:", "" + customSortPrefs.getInt("pos", 5));
        String[] folderArgs = new String[]{String.valueOf(folderGroup)};

        if(customSortPrefs.getInt("pos",5)==0)
        {
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY name COLLATE NOCASE ASC ", folderArgs);
        }
        else if(customSortPrefs.getInt("pos",5)==1)
        {
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY name COLLATE NOCASE DESC", folderArgs);

        }
        else if(customSortPrefs.getInt("pos",5)==2)
        {
            // Multiplying by 1 makes SQLite compare the values as numbers, so "900" sorts before
            // "1000" instead of after it as text would.
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY (size)*1 ASC ", folderArgs);
        }
        else if(customSortPrefs.getInt("pos",5)==3)
        {
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY (size)*1 DESC ", folderArgs);
        }
        else if(customSortPrefs.getInt("pos",5)==4)
        {
            // movedate gets the same numeric conversion as size, so ordering follows the number
            // rather than its text.
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY (movedate)*1 ASC  ", folderArgs);
        }
        else if(customSortPrefs.getInt("pos",5)==5)
        {
            cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0' ORDER BY (movedate)*1 DESC ", folderArgs);
        }

        // Only rows of this folder that are not in the recycle bin (recycle '0') reach this loop.
        // Column 4 holds the vault path that later queries match as encryptpath.
        while (cursor.moveToNext()) {

            filePaths.add(cursor.getString(4).toString());
            try {
                // A null or empty type in column 6 is reported through clearMimeType, and "null"
                // is stored in its place so that metadata stays index-aligned with filePaths.
                if (cursor.getString(6) != null && !cursor.getString(6).isEmpty()) {
                    metadata.add(cursor.getString(6).toString());
                } else {
                    Constants.clearMimeType(cursor.getString(4).toString());
                    metadata.add("null");
                }
            } catch (Exception e) {

            }

            // Column 5 is handled the same way, with a "null" placeholder when the value is
            // missing, so thumbMetadata also stays aligned.
            try {
                if (cursor.getString(5) != null && !cursor.getString(5).isEmpty()) {
                    thumbMetadata.add(cursor.getString(5));
                } else {
                    Constants.clearFileType(cursor.getString(4).toString());
                    thumbMetadata.add("null");
                }
            } catch (Exception e) {

            }

        }
        cursor.close();
        database.close();

        // Keeps only rows whose stored type shares its first three characters with mimeType. For
        // example, "image/jpeg" gives "ima": "image/png" is kept, while "video/mp4" and the "null"
        // placeholder are dropped.
        rotations.clear();
        for (int i = 0; i < filePaths.size(); i++) {
            if (metadata.get(i).toString().startsWith(mimeType.substring(0,3))) {
                fileNames.add(filePaths.get(i).toString());
                thumbPaths.add(thumbMetadata.get(i).toString());
                rotations.add(0);
                // A path is seeded with 0 only when it has no angle yet, so earlier rotations of
                // the same path are kept.
                if (rotationMap.get(filePaths.get(i)) == null) {
                    rotationMap.put(filePaths.get(i), 0);
                    Log.e(String.valueOf(rotationMap.get(filePaths.get(i))), "Value");
                }
            }
        }
        // The index in the filtered list of the file the user opened. If it is not found the
        // result is -1, and ViewPager clamps a negative item to 0.
        initialPosition = fileNames.indexOf(incomingPath);
        // From here on filePaths and fileNames are the same list object, so removals through
        // either name affect both.
        filePaths = fileNames;
        pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
        // The true argument asks for reverse drawing order, which page transformers that stack
        // pages rely on.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setClipToPadding(true);

        // Batches the slide animations of the five toolbar buttons; toggleControls and the
        // slideshow start run it forward or in reverse.
        animationExecutor = new AnimationBatchExecutor(this, R.anim.slide_down, R.anim.slide_up, 0, backButton, forwardButton, deleteButton, renameButton, moreButton);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The counter is 1-based, so page index 0 of 12 shows "1/12". The listener is
                // called repeatedly while dragging, so the text follows the finger.
                counterText.setText((i + 1) + "/" + filePaths.size());
                currentPosition=i;
            }

            @Override
            public void onPageSelected(int i) {
                // Counts selections, not scroll callbacks, so only settled page changes move it
                // toward the next multiple of 20.
                pageChangeCount++;
                if (pageChangeCount % 20 == 0) {
                    showRatePrompt();
                }

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Any RuntimeException thrown while child views handle a touch is printed and the event is
     * reported as handled, so a failing gesture does not end the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (RuntimeException re) {
            re.printStackTrace();
            handled = true;
        }
        return handled;
    }

    /**
     * Editing is offered only for paths ending in ".lp" or ".lj". The file is first decrypted to
     * the app's edit file, and CropActivity receives the vault path and folder group through
     * extras.
     */
    public void edititem(View view) {
        Log.e("TEST PATH", filePaths.get(viewPager.getCurrentItem()));
        if (filePaths.get(viewPager.getCurrentItem()).endsWith(".lp") || filePaths.get(viewPager.getCurrentItem()).endsWith(".lj")
                || filePaths.get(viewPager.getCurrentItem()).endsWith(".lj")) {
            Constants.decryptToEditFile(getApplicationContext(), filePaths.get(viewPager.getCurrentItem()));
            File myFile = new File(getFilesDir() + "/" + Constants.APP_FOLDER + "/edit");
            editFile = new File(filePaths.get(viewPager.getCurrentItem()));
            Uri srcuri = Uri.fromFile(myFile);
            Log.e("SrcUri:", "" + srcuri.toString());
            Uri dsturi = Uri.fromFile(new File(Constants.CROP_PATH + "CROP_" + editFile.getName()));
            Log.e("DesUri:", "" + srcuri.toString());
            largeFile = new File(filePaths.get(viewPager.getCurrentItem()));
            // The limit is 10,000,000 bytes of the vault file; anything at or above it only gets
            // the size message.
            if (largeFile.length() < 10000000) {
                startActivity(new Intent(SubGallery.this, CropActivity.class)
                        .putExtra("foldername", folderGroup)
                        .putExtra("uri", filePaths.get(viewPager.getCurrentItem())));
            } else {
                Toast.makeText(SubGallery.this, getString(R.string.cantbemorethan10mb), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "You can't edit this file", Toast.LENGTH_SHORT).show();
        }

    }

    public void backtoprevious(View view) {
        onBackPressed();
    }

    /**
     * Advances the stored angle of the current path by 90 degrees. A stored 360 becomes 90 instead
     * of 450, so the cycle runs 0, 90, 180, 270, 360, 90 and so on. The source image is then
     * decoded again and rotated by the absolute stored angle, so rotations do not stack on an
     * already rotated bitmap.
     */
    public void rotatenow(View view) {
        if (rotationMap.get(filePaths.get(viewPager.getCurrentItem())) == 360) {
            rotations.set(viewPager.getCurrentItem(), 90);
            rotationMap.put(filePaths.get(viewPager.getCurrentItem()), 90);
            Log.e("Value", "" + String.valueOf(rotationMap.get(filePaths.get(viewPager.getCurrentItem()))));
        } else {
            rotations.set(viewPager.getCurrentItem(), rotations.get(viewPager.getCurrentItem()) + 90);
            rotationMap.put(filePaths.get(viewPager.getCurrentItem()),
                    rotationMap.get(filePaths.get(viewPager.getCurrentItem())) + 90);
            Log.e("Value", "" + String.valueOf(rotationMap.get(filePaths.get(viewPager.getCurrentItem()))));
        }

        ImageView rotateImage = (ImageView) viewPager.findViewById(R.id.imageView1);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationMap.get(filePaths.get(viewPager.getCurrentItem())));
        Log.e("File Path:", "" + filePaths.get(viewPager.getCurrentItem()));
        try {
            // Reads the whole file into memory, because the header test and the trim need the
            // complete byte array.
            FileInputStream fis = new FileInputStream(new File(filePaths.get(viewPager.getCurrentItem())));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = fis.read(buffer)) != -1)
                bos.write(buffer, 0, len);
            byte[] fileData = bos.toByteArray();
            Constants con = new Constants();
            // True only when the file starts with every byte of keyBytes. Such files are decoded
            // from the bytes after that prefix at inSampleSize 2, which gives half the width and
            // half the height; other files are decoded in full.
            boolean isEncrypted = con.hasPrefixAt(fileData, 0, keyBytes);
            // The end index works out to fileData.length, so this copies everything after the
            // first keyBytes.length bytes. For example, with a 16-byte key a 5000-byte file yields
            // 4984 bytes.
            byte[] found1 = Arrays.copyOfRange(fileData, keyBytes.length, keyBytes.length + (fileData.length - keyBytes.length));
            fis.close();
            if (isEncrypted) {
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 2;
                currentBitmap = BitmapFactory.decodeByteArray(found1, 0, found1.length, options1);
            } else {
                currentBitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bm = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);

        // For a position that already has a page, FragmentStatePagerAdapter.instantiateItem
        // returns that existing fragment, so the rotated bitmap goes into the visible page's image
        // view.
        Fragment page = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        ((ImageView) page.getView().findViewById(R.id.imageView1)).setImageBitmap(bm);

        for (int i = 0; i < rotations.size(); i++) {
            Log.e("Rotation:", "" + String.valueOf(rotations.get(i)));
        }

    }

    /**
     * Looks up the current page's row and copies its vault file byte for byte into the .temp
     * folder on external storage, under the stored display name. Images whose column 2 ends with
     * ENCRYPTED_SUFFIX are then decrypted in place on the copy. The resulting list has one entry
     * on success and is empty otherwise.
     */
    public void sharefiles(View view) {
        int pos = viewPager.getCurrentItem();
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, this.getApplicationContext());

        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where encryptpath=? and foldergroup=?",
                new String[]{filePaths.get(pos), String.valueOf(folderGroup)});
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String decExtension = cursor.getString(2);
            String path = cursor.getString(4);
            String mimeType = cursor.getString(6);
            File mainPath = new File(path);
            File originalFile = new File(path);
            File newFile = new File(mainPath.getParent(), name);

            try {
                if (originalFile.exists()) {
                    new File(Environment.getExternalStorageDirectory() + "/.temp/").mkdirs();
                    FileInputStream fileInputStream = new FileInputStream(originalFile);
                    File restoredFile = new File(Environment.getExternalStorageDirectory() + "/.temp/" + name);
                    FileOutputStream outputStream = new FileOutputStream(restoredFile);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                        Log.i("MotionControlService", "Byte is writing :-->" + count);
                    }
                    outputStream.close();
                    fileInputStream.close();


                    // Mode 1 of decryptImageFile is applied to the temporary copy, so the vault
                    // file itself is left unchanged.
                    if (mimeType.startsWith("ima") && decExtension.endsWith(Constants.ENCRYPTED_SUFFIX)) {
                        new Constants().decryptImageFile(getApplicationContext(), restoredFile, "", 1);
                    }

                    Uri ur = Uri.fromFile(restoredFile);
                    uris.add(ur);
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }
        }

        cursor.close();
        database.close();
        // Hands the copy to every share target except this app's own package.
        shareMultiple(SubGallery.this, getPackageName(), "Share", uris);
    }

    /**
     * Asks for confirmation before moving the current file to the recycle bin; only the positive
     * button reaches deletedialog.
     */
    public void delitems(View view) {
        final AlertDialog.Builder unhidedialog = new AlertDialog.Builder(this);
        unhidedialog.setMessage(getString(R.string.delete_file));
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.move_delete);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        unhidedialog.setCustomTitle(title);
        unhidedialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(Constants.appRootPath);

                Log.e("USABLE SPACE:", "" + file.getUsableSpace());
                Log.e("TOTAL SPACE:", "" + file.getTotalSpace());
                long percentUsable = file.getUsableSpace() / file.getTotalSpace();

                deletedialog(null);
                dialog.dismiss();
            }
        });
        unhidedialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog d = unhidedialog.create();
        d.show();

    }

    /**
     * Marks the current file as recycled in the database, then removes its page. Afterwards the
     * viewer either closes, when no page is left, or reopens on a neighbouring page.
     */
    public void deletedialog(View view) {
        int pos = viewPager.getCurrentItem();

        markFileDeleted(this, filePaths.get(pos), folderGroup);

        // filePaths and rotations lose the same index so they stay aligned. The removal has to
        // follow markFileDeleted, which needs the path at pos.
        filePaths.remove(viewPager.getCurrentItem());
        rotations.remove(viewPager.getCurrentItem());
        if (filePaths.size() == 0) {
            pagerAdapter.notifyDataSetChanged();
            onBackPressed();
        } else {
            pagerAdapter.notifyDataSetChanged();
            // A fresh adapter is set because FragmentStatePagerAdapter keeps its existing pages
            // after notifyDataSetChanged unless getItemPosition says otherwise. Setting a new
            // adapter forces every page to be rebuilt from the shorter list.
            pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
            viewPager.setAdapter(pagerAdapter);


            // After removal, pos is kept unless it equals the new last index. Example: deleting
            // index 2 of 5 leaves 4 pages and shows index 2, which was index 3 before. Deleting
            // index 4 of 5 asks for 4, which ViewPager clamps to 3.
            if (pos != filePaths.size() - 1) {
                viewPager.setCurrentItem(pos);
            } else {
                viewPager.setCurrentItem(filePaths.size() - 2);
            }
        }

    }

    /**
     * Moves one file to the recycle bin by setting its recycle flag and a delete time in
     * milliseconds. It then stores the folder's new count of non-recycled files. If no
     * non-recycled row still uses the path, it picks a new folder cover from the remaining files.
     */
    public static void markFileDeleted(Activity activity, String encPath, String folderGroup) {
        String newPath = "", newThumb = "";
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
        ContentValues cv = new ContentValues();
        cv.put(Constants.RECYCLE, "1");
        cv.put(Constants.DELETE_TIME, "" + System.currentTimeMillis());
        database.update(Constants.getFilesTableName(), cv, Constants.FILE_FOLDER_GROUP + " = ? AND encryptpath = ?",
                new String[]{String.valueOf(folderGroup), String.valueOf(encPath)});
        cv.clear();

        // Clears the paused flag on the live SubGallery_new instance, so that activity must exist
        // when this runs.
        SubGallery_new.currentInstance.paused = false;
        // getCount on this cursor is the number of files still outside the recycle bin, and it is
        // written as text into the folders table.
        Cursor selectFileCount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'    ",
                new String[]{String.valueOf(folderGroup)});
        cv.put(Constants.FILE_COUNT, "" + selectFileCount.getCount());
        Log.e(Constants.FILE_COUNT, "" + selectFileCount.getCount());
        database.update(Constants.getFoldersTableName(), cv, Constants.FOLDER_GROUP

                + " = ?", new String[]{String.valueOf(folderGroup)});
        cv.clear();


        selectFileCount.close();
        // This check is not limited to the folder group, so a path that still has a non-recycled
        // row anywhere keeps the current cover.
        Cursor conditionalCheck = database.rawQuery("select * from " + Constants.getFilesTableName() + " where encryptpath = ? and recycle='0'  ",
                new String[]{String.valueOf(encPath)});
        if (conditionalCheck.getCount() == 0) {

            Cursor nullCheck = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'",
                    new String[]{String.valueOf(folderGroup)});
            // Without an ORDER BY, the cover becomes whichever remaining row SQLite returns last.
            // When the folder has no files left, both values stay empty strings.
            while (nullCheck.moveToNext()) {
                newPath = nullCheck.getString(4);
                newThumb = nullCheck.getString(6);
                Log.e("Thumbnail Path Changed to", "" + newPath);
            }
            nullCheck.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put(Constants.THUMB_PATH, newPath);
            contentValues.put(Constants.THUMB_TYPE, newThumb);
            contentValues.put(Constants.THUMB_CHANGED, "1");
            database.update(Constants.getFoldersTableName(), contentValues, Constants.FOLDER_GROUP

                    + " = ?", new String[]{String.valueOf(folderGroup)});
            contentValues.clear();

            conditionalCheck.close();
        } else {
            conditionalCheck.close();
        }


        database.close();

    }

    private int imageHeight, imageWidth;

    /**
     * An AsyncTask first shows a progress dialog and builds the details dialog on the UI thread.
     * It then reads the row and measures the file off the main thread, and onPostExecute fills in
     * the text views and shows the dialog. position is captured before the task starts, so the
     * details belong to the page shown when the request was made.
     */
    public void detailsscreen(View view) {

        final int position = viewPager.getCurrentItem();
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog mDialog;
            AlertDialog p;
            TextView name, path, origin, size, resolution, date;
            String dat, n, pat, f, z, rez;
            boolean lg = false;

            protected Void doInBackground(Void... voids) {
                SQLiteDatabase database = Constants.openDatabaseOrRedirect(SubGallery.this, SubGallery.this.getApplicationContext());

                Cursor c1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?    ",
                        new String[]{String.valueOf(folderGroup), filePaths.get(position)});
                if (c1.moveToNext()) {
                    n = c1.getString(1);
                    pat = c1.getString(4);
                    f = c1.getString(3);
                    z = c1.getString(8);
                    // Column 8 must hold a whole number that fits in an int (at most 2147483647),
                    // because Integer.valueOf parses it before it is formatted.
                    z = Constants.formatFileSize(Integer.valueOf(z));
                    File f3 = new File(filePaths.get(position));

                    String timestamp = c1.getString(9);
                    DateFormat finalDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                    long unixSeconds = Long.parseLong(timestamp);
                    Calendar cal = Calendar.getInstance();
                    // The stored value goes to setTimeInMillis, so it is read as milliseconds
                    // since the epoch and formatted as day, month, year and time.
                    cal.setTimeInMillis(unixSeconds);
                    dat = "" + finalDate.format(cal.getTime());
                    try {
                        // The resolution is chosen by the type prefix in column 6, in either
                        // letter case: audio gets "N/A", video gets the player's reported size,
                        // and images are decoded.
                        if (c1.getString(6).startsWith("Aud") || c1.getString(6).startsWith("aud")) {
                            rez = "N/A";
                        } else if (c1.getString(6).startsWith("vid") || c1.getString(6).startsWith("Vid")) {
                            // The player is prepared on the vault file only to read the video
                            // width and height, and is released whether or not that succeeds.
                            MediaPlayer mp = new MediaPlayer();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                            try {
                                mp.setDataSource(f3.getPath());
                                mp.prepare();

                                int videoWidth = mp.getVideoWidth();
                                int videoHeight = mp.getVideoHeight();

                                rez = (videoWidth + "" + "*" + videoHeight + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mp.release();
                        } else if (c1.getString(6).startsWith("Ima") || c1.getString(6).startsWith("ima")) {
                            try {
                                FileInputStream fis = new FileInputStream(new File(f3.getPath()));
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                int len = 0;
                                byte[] buffer = new byte[1024];
                                while ((len = fis.read(buffer)) != -1)
                                    bos.write(buffer, 0, len);
                                byte[] fileData = bos.toByteArray();
                                Constants con = new Constants();
                                lg = con.hasPrefixAt(fileData, 0, keyBytes);
                                byte[] found1 = Arrays.copyOfRange(fileData, keyBytes.length, keyBytes.length + (fileData.length - keyBytes.length));
                                fis.close();
                                // A file that starts with the keyBytes header has its remainder
                                // decoded in full, so the reported size is exact.
                                if (lg) {

                                    final Bitmap current = BitmapFactory.decodeByteArray(found1, 0, found1.length);
                                    rez = current.getWidth() + " x " + current.getHeight();
                                } else {
                                    // Not an encrypted image: decode a downsampled copy to estimate the resolution
                                    try {

                                        // Set first so that it remains the shown text if the
                                        // stream cannot be decoded and inImg comes back null.
                                        rez = getString(R.string.invalidImage);
                                        InputStream ims = new FileInputStream(f3.getPath());

                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // The decode is downsampled by the requested factor of 6
                                        // and uses RGB_565 to keep memory low. The result is only
                                        // an estimate.
                                        options.inSampleSize = 6;
                                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                                        Bitmap inImg = BitmapFactory.decodeStream(ims, null, options);
                                        ims.close();
                                        imageWidth = inImg.getWidth();
                                        imageHeight = inImg.getHeight();
                                        Log.e("WIDTH:", "" + inImg.getWidth() + "____" + inImg.getHeight());

                                        // Width and height are multiplied by the same factor of 6
                                        // to scale the downsampled size back up.
                                        rez = imageWidth * 6 + " x " + imageHeight * 6;

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    c1.close();
                    database.close();
                }
                return null;
            }

            @Override

            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new ProgressDialog(SubGallery.this);
                mDialog.setMessage("Loading");
                mDialog.setCancelable(false);
                mDialog.show();

                View mview1 = getLayoutInflater().inflate(R.layout.detailsdialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SubGallery.this);
                builder.setView(mview1);
                builder.setCancelable(true);
                p = builder.create();
                p.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                p.setCanceledOnTouchOutside(true);
                RelativeLayout l = (RelativeLayout) mview1.findViewById(R.id.outside);
                // Any touch on the outer layout dismisses the dialog, and the touch is consumed.
                l.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        p.dismiss();

                        return true;
                    }
                });
                name = mview1.findViewById(R.id.nam);
                path = mview1.findViewById(R.id.pat);
                origin = mview1.findViewById(R.id.orgpath);
                size = mview1.findViewById(R.id.size);
                resolution = mview1.findViewById(R.id.rez);
                date = mview1.findViewById(R.id.date);

            }

            // Runs on the UI thread after the background step. Fields the query never set stay
            // null, so their views show nothing.
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                p.setCanceledOnTouchOutside(true);
                p.show();
                p.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                Window window = p.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                name.setText(n);
                path.setText(pat);
                origin.setText(f);
                size.setText(z);
                resolution.setText(rez);
                date.setText(dat);
                mDialog.dismiss();
            }
        }.execute();


    }

    /**
     * Prefills the input with the stored name up to its last dot and keeps the extension apart.
     * For example, "photo.jpg" shows "photo" and keeps ".jpg"; typing "trip" saves "trip.jpg" and
     * a path in the original folder ending in "/trip.jpg". A name without a dot throws
     * StringIndexOutOfBoundsException, which is caught and shown as a failure message.
     */
    public void rename(View view) {
        final int pos = viewPager.getCurrentItem();
        View mview1 = getLayoutInflater().inflate(R.layout.renamedialog, null);
        final EditText et = (EditText) mview1.findViewById(R.id.input);
        et.setSelection(0, et.length());
        final AlertDialog.Builder builder = new AlertDialog.Builder(SubGallery.this);
        TextView title = new TextView(getApplicationContext());
        builder.setView(mview1);
        title.setText(R.string.rename_file);
        title.setTextSize(20);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);
        // Both buttons are given null listeners here and real ones after show. A listener set
        // through getButton replaces the automatic dismiss, so the dialog stays open when
        // validation fails.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog d = builder.create();

        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, this.getApplicationContext());
        // Whichever way the dialog closes, the database opened below is closed once, and only if
        // it is still open.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (database.isOpen()) {
                    database.close();
                }
            }
        });

        Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?    ",
                new String[]{String.valueOf(folderGroup), filePaths.get(pos)});
        if (cursor1.moveToNext()) {
            String name = cursor1.getString(1);
            try {
                et.setText(name.substring(0, name.lastIndexOf(".")));
                extension = name.substring(name.lastIndexOf("."));
                Log.e("Extension", extension);
                originalName = cursor1.getString(1);
                originalPath = cursor1.getString(3);
                d.show();
                int color = ThemeActivity.getThemeColor(getApplicationContext());
                System.out.println("Color-----" + color);
                d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                Button button = d.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(color);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks for an existing row in this folder with the trimmed new name plus
                        // the kept extension.
                        Cursor c = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and name=?    ",
                                new String[]{String.valueOf(folderGroup), et.getText().toString().trim() + extension});
                        int existing = c.getCount();
                        c.close();

                        // Checks run in order: an exact single duplicate, then any of the
                        // characters \ / : * ? ' " < > |, then an empty name. The first match sets
                        // the field error and stops.
                        if (existing == 1) {
                            et.setError("Name Alredy Exists");
                        } else if (Pattern.compile("[\\\\/:*?'\"<>|]").matcher(et.getText().toString().trim()).find()) {
                            et.setError("Should not contain \"[/:*?\\'\\\"<>|]\" ");
                        } else if (et.getText().toString().trim().equals("")) {
                            et.setError("can't rename");
                        } else
                        {
                            // The folder part of the stored original path is kept, and only the
                            // last segment is replaced with the new name.
                            String folderName = originalPath.substring(0, originalPath.lastIndexOf("/"));
                            ContentValues contentValues1 = new ContentValues();
                            contentValues1.put("name", et.getText().toString() + extension);
                            contentValues1.put("path", folderName + "/" + et.getText().toString() + extension);
                            database.update(Constants.getFilesTableName(), contentValues1, "name = ? and foldergroup=?  ",
                                    new String[]{String.valueOf(originalName), String.valueOf(folderGroup)});

                            // The vault paths shown by the pages do not change on rename, so the
                            // adapter is rebuilt over the same list and the pager returns to pos.
                            pagerAdapter.notifyDataSetChanged();
                            pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(pos);
                            Toast.makeText(SubGallery.this, getString(R.string.fileRenamedSuccessfully), Toast.LENGTH_SHORT).show();
                            d.dismiss();
                            database.close();
                        }
                    }
                });
                Button button1 = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                button1.setTextColor(color);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });


            } catch (StringIndexOutOfBoundsException s1) {
                d.dismiss();
                Toast.makeText(this, getString(R.string.fileRenameFailed), Toast.LENGTH_SHORT).show();
            }
        }
        cursor1.close();
    }

    /**
     * color is a colour resource id, not a colour value. When the "MODE" preference "mode" is 2,
     * the icon is tinted white instead.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable drawable = item.getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, context.getResources().getColor(color));

        SharedPreferences preferences = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        int theme = preferences.getInt("mode", 0);
        if (theme == 2) {
            DrawableCompat.setTint(drawable, context.getResources().getColor(android.R.color.white));
        }
        item.setIcon(drawable);
    }

    /**
     * Shows the overflow menu with tinted icons. Choices are routed by comparing item titles with
     * string resources, so menu titles must match those strings exactly.
     */
    public void showpopup(View view) {
        final PopupMenu popup = new PopupMenu(SubGallery.this, view);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.document, popup.getMenu());
        MenuItem details = menu.findItem(R.id.info);
        if (details != null) {
            tintMenuIcon(this, details, android.R.color.black);
        }
        MenuItem rotate = menu.findItem(R.id.options);
        if (rotate != null) {
            tintMenuIcon(this, rotate, android.R.color.black);
        }
        MenuItem rename = menu.findItem(R.id.menu_rename);
        if (rename != null) {
            tintMenuIcon(this, rename, android.R.color.black);
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getTitle().equals(getString(R.string.details))) {
                    detailsscreen(null);
                } else if (item.getTitle().equals(getString(R.string.rotate))) {
                    rotatenow(null);
                } else if (item.getTitle().equals(getString(R.string.rename_file))) {
                    rename(null);
                }
                return true;
            }
        });
        // Reaches the private mPopup field by reflection to force icons to show. If the field is
        // missing or of another type, the exception is ignored and the menu shows without icons.
        try {
            Field mPopup = popup.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper mPopupHelper = (MenuPopupHelper) mPopup.get(popup);
            mPopupHelper.setForceShowIcon(true);
        } catch (Exception e) {
        }

        popup.show();

    }

    /**
     * For video or audio, the current item is handed to a player. Any other type opens the
     * slideshow settings instead.
     */
    public void autoplay(View view) {

        if (mimeType.startsWith("vid") || mimeType.startsWith("aud")) {
                // On KitKat and later, Video_Player gets the whole path list, the index and the
                // folder group, so it can move between items. Older versions get player2 with the
                // single path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    Intent n1 = new Intent(getApplicationContext(), Video_Player.class);
                    n1.putExtra(Constants.EXTRA_PATH_LIST, filePaths);
                    n1.putExtra(Constants.EXTRA_POSITION, viewPager.getCurrentItem());
                    n1.putExtra("Filepath", filePaths.get(viewPager.getCurrentItem()));
                    n1.putExtra("Foldername", folderGroup);
                    n1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(n1);
                } else {
                    Intent i = new Intent(getApplicationContext(), player2.class);
                    i.putExtra("Filepath", filePaths.get(viewPager.getCurrentItem()));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

        } else {
            showSlideshowDialog();
        }
    }

    /**
     * Collects the interval and order through two popup menus, then starts a repeating timer that
     * advances the pager. Button listeners are set after show so that they replace the automatic
     * dismiss.
     */
    public void showSlideshowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubGallery.this);
        View dialogBox = getLayoutInflater().inflate(R.layout.slideshow_config, null);
        builder.setView(dialogBox);

        final TextView intervalText = (TextView) dialogBox.findViewById(R.id.interval);
        TextView sortText = (TextView) dialogBox.findViewById(R.id.sorting);
        intervalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIntervalMenu(intervalText);
            }
        });
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortMenu(sortText);
            }
        });
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(R.string.album_config);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        title.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        builder.setCustomTitle(title);

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        int color = ThemeActivity.getThemeColor(getApplicationContext());
        System.out.println("Color-----" + color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        // Starting the slideshow shows the controls and sets visibilityState to "show", so a later
        // tap takes toggleControls into its hide branch.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                slideshowRunning = true;
                animationExecutor.runAnimation(false);
                AnimationUtils.show(topControls);
                AnimationUtils.show(bottomControls);
                AnimationUtils.show(sideControls);
                AnimationUtils.show(overlayControls);
                visibilityState = "show";

                int currentInterval = 0;

                // Example: the default "1 seconds" gives 1000 ms, "2 seconds" gives 2000 ms, and a
                // title with neither digit gives 3000 ms.
                if (slideshowInterval.toString().contains("1")) {
                    currentInterval = 1000;
                } else if (slideshowInterval.toString().contains("2")) {
                    currentInterval = 2000;
                } else {
                    currentInterval = 3000;
                }

                // The old timer is cancelled and replaced, because a cancelled Timer cannot
                // schedule new tasks.
                slideshowTimer.cancel();
                slideshowTimer = new Timer();
                // Swaps in ViewPagerScroller before the first tick. The swap stays in place on the
                // pager after the slideshow stops.
                replaceScroller();
                // Keeps the screen on while pages turn on their own.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // The task runs on the timer thread and posts each step to the UI thread, because
                // the pager may only be changed there. The first step comes after 500 ms and then
                // one every interval.
                slideshowTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On the last page the next step wraps to page 0, whatever the
                                // order. Example: with 5 pages, index 4 goes to 0.
                                if (viewPager.getCurrentItem() + 1 == filePaths.size()) {
                                    viewPager.setCurrentItem(0, true);
                                } else {
                                    // Shuffle picks any index from 0 to size minus 1, which can be
                                    // the current page.
                                    if (slideshowOrder.equals("Shuffle")) {
                                        Random r = new Random();
                                        int anotherPage = r.nextInt(filePaths.size());
                                        viewPager.setCurrentItem(anotherPage, true);
                                    } else {
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                    }
                                }
                            }
                        });
                    }
                }, 500, currentInterval);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces ViewPager's private mScroller field with ViewPagerScroller through reflection. If
     * the field cannot be found or set, the error is logged and the default scroller stays.
     */
    private void replaceScroller() {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e("", "error of change scroller ", e);
        }
    }

    /**
     * Stores the picked item's title as slideshowOrder and shows it on the dialog's label.
     */
    private void showSortMenu(TextView sortText) {
        PopupMenu popup = new PopupMenu(SubGallery.this, sortText);
        popup.getMenuInflater().inflate(R.menu.sort_menu_images, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                slideshowOrder = item.getTitle().toString();
                sortText.setText(slideshowOrder);
                return true;
            }
        });
        popup.show();
    }

    private void showIntervalMenu(TextView intervalText) {
        PopupMenu popup = new PopupMenu(SubGallery.this, intervalText);
        popup.getMenuInflater().inflate(R.menu.interval_menu_images, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                slideshowInterval = item.getTitle().toString();
                // The trailing spaces only pad the label on screen; slideshowInterval keeps the
                // bare title.
                intervalText.setText(slideshowInterval + "     ");
                return true;
            }
        });
        popup.show();
    }

    /**
     * Stops the slideshow whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters under the same panic status check that registerShakeSensor uses, and clears
        // sensorRegistered so the next onResume registers again.
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(SubGallery.this);
            sensorRegistered = false;
        }
        slideshowTimer.cancel();
    }

    /**
     * Same cleanup as onPause, so the listener and timer are released even if super.onDestroy
     * throws.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ex) {
        }
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(SubGallery.this);
            sensorRegistered = false;
        }
        slideshowTimer.cancel();
    }

    /**
     * The home/up item closes the viewer; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves one vault file of folderGroup into the common unhide folder, numbering its name when that
     * is taken; an image loses its header. Its row is dropped, the folder recounted and its cover
     * renewed. Returns whether the file was moved; a missing file is reported.
     */
    public static boolean unhideToCommonFolder(Activity activity, String folderGroup, String encPath) {
        boolean moved = false;
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());
        Cursor c = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?",
                new String[]{String.valueOf(folderGroup), encPath});
        while (c.moveToNext()) {
            File unhideFile = new File(c.getString(3));
            File encryptedFile = new File(c.getString(4));
            String name = c.getString(1);
            String mimeType = c.getString(6);
            int index = 1;
            if (encryptedFile.exists()) {
                if (!new File(Constants.UNHIDE_PATH).exists()) {
                    new File(Constants.UNHIDE_PATH).mkdirs();
                }


                // A name without a dot throws inside the try, which leaves fileName as the whole
                // name and ext empty.
                String fileName = name;
                String ext = "";
                try{
                    fileName = name.substring(0,name.lastIndexOf("."));
                    ext = name.substring(name.lastIndexOf("."));

                }catch (Exception ignored){

                }
                // Starts from the stored display name inside UNHIDE_PATH.
                File fullPath = new File(Constants.UNHIDE_PATH + "/" + name);

                // Numbers the name until it is free. Example: if "photo.jpg" exists, "photo_1.jpg"
                // is tried, then "photo_2.jpg", and so on.
                while (fullPath.exists()) {
                    String newName = fileName + "_" + index + "" + ext;
                    fullPath = new File(Constants.UNHIDE_PATH + "/" + newName);
                    index++;
                }
                try {
                    // Vault files under the storage root are moved. Others are copied, then
                    // removed both with File.delete and through deleteSdFile, which can remove
                    // files that File.delete cannot. Images are decrypted on the destination with
                    // mode 0.
                    if (Constants.isInStorageRoot(encryptedFile.getPath()))
                    {
                        FileUtils.moveFile(encryptedFile, fullPath);

                        if (mimeType.startsWith("ima")) {
                            new Constants().decryptImageFile(activity.getApplicationContext(), fullPath, encryptedFile.getName(), 0);
                        }
                    }
                    else{
                        FileUtils.copyFile(encryptedFile,fullPath);

                    if (mimeType.startsWith("ima")) {
                        new Constants().decryptImageFile(activity.getApplicationContext(), fullPath, encryptedFile.getName(), 0);
                    }
                    encryptedFile.delete();
                    try {
                        Constants.deleteSdFile(activity.getApplicationContext(), encryptedFile.getPath());

                    } catch (Exception ignored) {

                    }

                    }
                    // Clears the paused flag on the live SubGallery_new instance, so that activity
                    // must exist whenever an unhide succeeds.
                    SubGallery_new.currentInstance.paused = false;
                    // Media scans the old original location, the vault file, the storage root and
                    // the new file, so galleries pick up both the removal and the new copy.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(unhideFile)));
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(encryptedFile)));
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fullPath)));

                    // The row is deleted outright rather than recycled, and the folder count is
                    // then recomputed from the rows that remain outside the recycle bin.
                    database.execSQL("delete from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=? ",
                            new Object[]{String.valueOf(folderGroup), encPath});

                    final Cursor selectFileCount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'    ",
                            new String[]{String.valueOf(folderGroup)});
                    ContentValues cv = new ContentValues();
                    cv.put(Constants.FILE_COUNT, "" + selectFileCount.getCount());
                    Log.e("filecount from unhide 0", "" + selectFileCount.getCount());
                    database.update(Constants.getFoldersTableName(), cv, Constants.FOLDER_GROUP

                            + " = ?", new String[]{String.valueOf(folderGroup)});
                    cv.clear();
                    selectFileCount.close();
                    moved = true;

                    // Closed before updateThumbnail, which opens its own connection.
                    database.close();
                    updateThumbnail(activity, folderGroup, encPath);
                } catch (Exception io) {
                    Log.e("Exception Raised", "" + io.toString());
                    database.close();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.unlockError), Toast.LENGTH_SHORT).show();
            }
        }
        c.close();
        database.close();
        return moved;
    }

    /**
     * Lets the user unhide the current file either to the common unhide folder (the default) or
     * back to the folder stored in column 3. A result dialog follows, and the page is removed
     * after that dialog is dismissed.
     */
    public void unlockfiles(View view) {
        final int pos = viewPager.getCurrentItem();
        final AlertDialog.Builder unhidedialog = new AlertDialog.Builder(this);
        View unhidedialogview = getLayoutInflater().inflate(R.layout.unhide_dialog, null);
        unhidedialog.setView(unhidedialogview);
        unhidedialog.setCancelable(true);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(R.string.unlock_file);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this));
        title.setTextColor(getResources().getColor(R.color.white));
        unhidedialog.setCustomTitle(title);
        final TextView externaltext = unhidedialogview.findViewById(R.id.alternatetext);
        final TextView orignaltext = unhidedialogview.findViewById(R.id.originaltext);
        final RadioButton externalradio = (RadioButton) unhidedialogview.findViewById(R.id.object_one);
        final RadioButton originalradio = (RadioButton) unhidedialogview.findViewById(R.id.object_two);
        final RelativeLayout r1 = unhidedialogview.findViewById(R.id.leftlayout);
        final RelativeLayout r2 = unhidedialogview.findViewById(R.id.rightlayout);
        final LinearLayout unhidelinear = unhidedialogview.findViewById(R.id.spacelayout);
        unhidelinear.setVisibility(View.GONE);
        // Resets the "unlockpos" value in the "Sort" preferences to 0 before the dialog appears.
        getSharedPreferences("Sort", 0).edit().putInt("unlockpos", 0).apply();
        ((BrowserApp) getApplicationContext()).getlock();
        ArrayList<String> externalpath = new ArrayList<String>();
        ArrayList<String> encpath = new ArrayList<String>();

        String unhidePath = "";

        // The common unhide folder starts selected, so pressing Unlock without touching anything
        // unhides to UNHIDE_PATH.
        externalradio.setChecked(true);
        externaltext.setText(Constants.UNHIDE_PATH);
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, this.getApplicationContext());

        // Takes the parent of the stored original path so the dialog can show the folder the file
        // would return to.
        Cursor c = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?",
                new String[]{String.valueOf(folderGroup), filePaths.get(pos)});
        while (c.moveToNext()) {
            File file1 = new File(c.getString(3));
            unhidePath = file1.getParent();
        }
        c.close();
        orignaltext.setText(unhidePath);

        // Each label, layout and radio listener leaves exactly one option checked: tapping
        // anything on a side selects that side and clears the other.
        externaltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (externalradio.isChecked()) {
                    externalradio.setChecked(true);
                    originalradio.setChecked(false);
                } else {
                    originalradio.setChecked(false);
                    externalradio.setChecked(true);
                }
            }
        });
        orignaltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (originalradio.isChecked()) {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                } else {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                }

            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalradio.isChecked()) {
                    externalradio.setChecked(true);
                    originalradio.setChecked(false);
                } else {
                    originalradio.setChecked(false);
                    externalradio.setChecked(true);
                }
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalradio.isChecked()) {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                } else {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                }
            }
        });
        // A click has already toggled the radio when this runs, so both checks end with this radio
        // checked and the other cleared.
        externalradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (externalradio.isChecked()) {
                    externalradio.setChecked(true);
                    originalradio.setChecked(false);
                }
                if (!externalradio.isChecked()) {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                }
            }
        });
        originalradio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (originalradio.isChecked()) {
                    originalradio.setChecked(true);
                    externalradio.setChecked(false);
                }
                if (!originalradio.isChecked()) {
                    externalradio.setChecked(true);
                    originalradio.setChecked(false);
                }
            }
        });

        final AlertDialog d = unhidedialog.create();
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        d.getWindow().setGravity(Gravity.CENTER);
        d.setCanceledOnTouchOutside(true);

        unhidedialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                d.dismiss();
                database.close();
            }
        });
        unhidedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                database.close();
            }
        });
        unhidedialog.setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Gives 0 for the common folder and 1 for the original location.
                int unhide_value = !externalradio.isChecked() ? 1 : 0;
                Log.e("unhide", "" + unhide_value);

                String originalPath1 = "";

                Cursor c = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?",
                        new String[]{String.valueOf(folderGroup), filePaths.get(pos)});
                while (c.moveToNext()) {
                    File unhideFile = new File(c.getString(3));
                    File encryptedFile = new File(c.getString(4));
                    String name = c.getString(1);
                    String mimeType = c.getString(6);
                    int index = 1;
                    if (encryptedFile.exists()) {

                        // The common folder path closes this connection first, because
                        // unhideToCommonFolder opens and closes its own.
                        if (unhide_value == 0) { // Unhide into the common unhide folder
                            database.close();
                            // On success the page is removed the same way as in deletedialog,
                            // keeping filePaths and rotations aligned and choosing the next page
                            // by the same rule.
                            if (unhideToCommonFolder(SubGallery.this, folderGroup, filePaths.get(pos))) {
                                loadCount = 0;

                                int current = viewPager.getCurrentItem();
                                filePaths.remove(viewPager.getCurrentItem());
                                rotations.remove(viewPager.getCurrentItem());
                                if (filePaths.size() == 0) {
                                    pagerAdapter.notifyDataSetChanged();
                                    onBackPressed();
                                } else {
                                    pagerAdapter.notifyDataSetChanged();
                                    pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
                                    viewPager.setAdapter(pagerAdapter);


                                    if (current != filePaths.size() - 1) {
                                        viewPager.setCurrentItem(current);
                                    } else {
                                        viewPager.setCurrentItem(filePaths.size()-2);
                                    }
                                }
                            }


                        } else {   // Unhide to the original location
                            // The original-location path gets the same split into name and
                            // extension, with the same numbering, inside the stored original
                            // folder.
                            String fileName = name;
                            String ext = "";
                            try{
                                fileName = name.substring(0,name.lastIndexOf("."));
                                ext = name.substring(name.lastIndexOf("."));

                            }catch (Exception ignored){

                            }
                            // The folder is everything before the last slash of the stored
                            // original path.
                            String folderName = unhideFile.getPath().substring(0, unhideFile.getPath().lastIndexOf("/"));

                            File fullPath = unhideFile;

                            // Example: if "/storage/emulated/0/DCIM/a.jpg" still exists, "a_1.jpg"
                            // in the same folder is tried next.
                            while (fullPath.exists()) {
                                String newName = fileName + "_" + index + "" + ext;
                                fullPath = new File(folderName + "/" + newName);
                                index++;
                            }
                            originalPath1 = fullPath.getPath();
                            boolean moved = false;
                            try {
                                try {
                                    // Four cases follow, set by where the vault file lives and
                                    // where the target is. Internal to internal is moved. Internal
                                    // to removable is copied with copyFileToSd. Removable to
                                    // internal is copied and then deleted through deleteSdFile.
                                    // Removable to removable uses unhideFileFromSd followed by
                                    // deleteSdFile.
                                    if (Constants.isInStorageRoot(encryptedFile.getPath())) {
                                        // A target counts as internal when its path starts with
                                        // the external storage directory.
                                        if (fullPath.getPath().startsWith(new File(Environment.getExternalStorageDirectory().getPath()).toString())) {
                                            Log.e("2222", "(Internal - Internal)");
                                            FileUtils.moveFile(encryptedFile, fullPath);

                                            if (mimeType.startsWith("ima")) {
                                                new Constants().decryptImageFile(getApplicationContext(), fullPath, encryptedFile.getName(), 0);
                                            }
                                            moved = true;
                                        } else {
                                            Log.e("2222", "(Internal - External)");
                                            try {
                                                if (!encryptedFile.exists()) {
                                                    Log.e("File does not exists", "" + fullPath + " " + encryptedFile);
                                                    moved = false;
                                                } else if (!sdPrefs.getBoolean("permission", false)) {
                                                    Log.e("Permission failed", "" + fullPath + " " + encryptedFile);
                                                    moved = false;
                                                } else if (!fullPath.getPath().contains(sdCardPath) || !hasSdCard) {
                                                    moved = false;
                                                } else {
                                                    Constants.copyFileToSd(getApplicationContext(), encryptedFile.getPath(), fullPath.getPath(), mimeType);
                                                    if (mimeType.startsWith("ima")) {
                                                        new Constants().decryptImageFile(getApplicationContext(), fullPath, encryptedFile.getName(), 0);
                                                    }
                                                    moved = true;
                                                }
                                            } catch (Exception e3) {
                                                Log.e("Exception occurred", e3.toString());
                                                moved = false;
                                            }
                                        }

                                    } else if (!encryptedFile.exists()) {
                                        Log.e("File does not exists", "" + fullPath + " " + encryptedFile);
                                        moved = false;
                                    } else if (!sdPrefs.getBoolean("permission", false)) {
                                        Log.e("Permission failed", "" + fullPath + " " + encryptedFile);
                                        moved = false;
                                    } else if (fullPath.getPath().startsWith(new File(Environment.getExternalStorageDirectory().getPath()).toString())) {
                                        Log.e("2222", "(External - Internal)");
                                        FileUtils.copyFile(encryptedFile, fullPath);
                                        if (mimeType.startsWith("ima")) {
                                            new Constants().decryptImageFile(getApplicationContext(), fullPath, encryptedFile.getName(), 0);
                                        }
                                        Constants.deleteSdFile(getApplicationContext(), encryptedFile.getPath());

                                        moved = true;
                                    } else {
                                        Log.e("2222", "(External - External)");
                                        if (fullPath.getPath().contains(sdCardPath) && hasSdCard) {
                                            Constants.unhideFileFromSd(getApplicationContext(), encryptedFile.getPath(),fullPath.getPath(), mimeType);
                                            Constants.deleteSdFile(getApplicationContext(), encryptedFile.getPath());
                                            moved = true;
                                        } else {
                                            moved = false;
                                        }
                                    }
                                    // Only a successful transfer deletes the row and recounts the
                                    // folder. A failed one leaves the database untouched, and the
                                    // page stays.
                                    if (moved) {
                                        SubGallery_new.currentInstance.paused = false;
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fullPath)));
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(encryptedFile)));
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                                        database.execSQL("delete from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=? ",
                                                new Object[]{String.valueOf(folderGroup), filePaths.get(pos)});


                                        final Cursor selectFileCount = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'    ",
                                                new String[]{String.valueOf(folderGroup)});
                                        ContentValues cv = new ContentValues();
                                        cv.put(Constants.FILE_COUNT, "" + selectFileCount.getCount());
                                        Log.e("filecount from unhide 1", "" + selectFileCount.getCount());
                                        database.update(Constants.getFoldersTableName(), cv, Constants.FOLDER_GROUP

                                                + " = ?", new String[]{String.valueOf(folderGroup)});
                                        cv.clear();
                                        selectFileCount.close();
                                    }

                                    database.close();

                                } catch (Exception io) {
                                    Log.e("Exception raised", "" + io.toString());
                                }
                            } finally {
                                c.close();
                            }

                            // The result dialog is built after the transfer and shows either the
                            // final path, after any numbering, or a failure message.
                            d.dismiss();
                            String dialogText = "";


                            AlertDialog.Builder builder6 = new AlertDialog.Builder(SubGallery.this);
                            if (moved) {
                                dialogText = "<strong>" + getString(R.string.unlockPrompt) + " <font color=#008000>" + originalPath1 + "</font> </strong>";
                            } else {
                                dialogText = "<strong>Failed to unlock the selected file <font color=#008000>Please check space & permission exists</font> </strong>";
                            }
                            TextView title = new TextView(SubGallery.this);
                            title.setTextSize(20);
                            title.setText(R.string.unlock_file);
                            title.setPadding(40, 20, 40, 20);
                            title.setBackgroundColor(ThemeActivity.getThemeColor(SubGallery.this));
                            title.setTextColor(getResources().getColor(R.color.white));
                            builder6.setPositiveButton(R.string.ok, null);
                            // The message is HTML, turned into styled text by fromHtmlText, so the
                            // path appears bold and green.
                            builder6.setMessage(Constants.fromHtmlText(dialogText));
                            builder6.setCancelable(false);
                            final AlertDialog dialog1 = builder6.create();
                            dialog1.setCustomTitle(title);
                            dialog1.show();
                            dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    database.close();
                                }
                            });
                            dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    database.close();
                                }
                            });
                            // Copied into a final local so the dismiss listener can read the
                            // result.
                            final boolean finalMoved = moved;
                            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {


                                    if (finalMoved) {
                                        // Must run before filePaths.remove, because it reads the
                                        // path at pos to decide whether the folder cover needs
                                        // replacing.
                                        updateThumbnail(SubGallery.this, folderGroup, filePaths.get(pos));
                                        int current = viewPager.getCurrentItem();
                                        filePaths.remove(viewPager.getCurrentItem());
                                        rotations.remove(viewPager.getCurrentItem());
                                        if (filePaths.size() == 0) {
                                            pagerAdapter.notifyDataSetChanged();
                                            onBackPressed();
                                        } else {
                                            pagerAdapter.notifyDataSetChanged();
                                            pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
                                            viewPager.setAdapter(pagerAdapter);


                                            if (current != filePaths.size() - 1) {
                                                viewPager.setCurrentItem(current);
                                            } else {
                                                viewPager.setCurrentItem(filePaths.size() - 2);
                                            }

                                        }
                                    }
                                }
                            });
                        }

                    } else {
                        Toast.makeText(SubGallery.this, getString(R.string.unlockError), Toast.LENGTH_SHORT).show();
                    }
                }
                c.close();
                database.close();


            }
        });
        unhidedialog.show();

    }

    /**
     * Replaces the folder cover only when no non-recycled row still uses encPath. The last row
     * returned for the folder becomes the new cover, or both values are empty when the folder has
     * no files left.
     */
    public static void updateThumbnail(Activity activity, String folderGroup, String encPath) {
        String newPath = "", newThumb = "";

        SQLiteDatabase database = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());

        // This check is not limited to the folder group, so another non-recycled row with the same
        // path anywhere keeps the current cover.
        Cursor conditionalCheck = database.rawQuery("select * from " + Constants.getFilesTableName() + " where encryptpath = ? and recycle='0'  ",
                new String[]{String.valueOf(encPath)});
        if (conditionalCheck.getCount() == 0) {

            Cursor nullCheck = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'",
                    new String[]{String.valueOf(folderGroup)});
            while (nullCheck.moveToNext()) {
                newPath = nullCheck.getString(4);
                newThumb = nullCheck.getString(6);
            }
            nullCheck.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put(Constants.THUMB_PATH, newPath);
            contentValues.put(Constants.THUMB_TYPE, newThumb);
            contentValues.put(Constants.THUMB_CHANGED, "1");
            database.update(Constants.getFoldersTableName(), contentValues, Constants.FOLDER_GROUP

                    + " = ?", new String[]{String.valueOf(folderGroup)});
            contentValues.clear();

            conditionalCheck.close();
            database.close();
        } else {
            conditionalCheck.close();
        }

    }

    /**
     * Lists every activity that accepts a multi-file send of any type, and builds one targeted
     * intent for each package other than packageName. The first becomes the chooser's main intent
     * and the rest are offered through EXTRA_INITIAL_INTENTS. When nothing can handle the share,
     * no chooser is started.
     */
    public static void shareMultiple(Context context, String packageName, String title, ArrayList<Uri> fileList) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        PackageManager pm = context.getPackageManager();
        // The probe intent carries the same type and stream as the targeted ones, so the list
        // matches what each target will receive.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(buildShareIntent(title, fileList), 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveinfo : resInfo) {
                Intent intent = buildShareIntent(title, fileList);
                // Entries from packageName are skipped, so this app never appears as its own share
                // target.
                if (resolveinfo.activityInfo.packageName.equalsIgnoreCase(
                        packageName)) {
                } else {
                    intent.setPackage(resolveinfo.activityInfo.packageName);
                    targetedShareIntents.add(intent);
                }
            }
            Intent chooserIntent = Intent.createChooser(
                    targetedShareIntents.remove(0), context.getString(R.string.shareFile));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            context.startActivity(chooserIntent);
        }
    }

    /**
     * A new intent is built for each call, because the caller sets a different package on each
     * one.
     */
    public static Intent buildShareIntent(String title, ArrayList<Uri> fileList) {
        Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setType("*/*");
        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
        return i;
    }

    /**
     * Registers the sensor again if onPause removed it, and rebuilds the pager at the same index
     * so pages reload after returning from the editor, a player or a share.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerShakeSensor();
        // Read before the new adapter is set, because setting an adapter resets the pager to the
        // start.
        int resumePosition = viewPager.getCurrentItem();
        pagerAdapter = new customadapter(getSupportFragmentManager(), filePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(resumePosition);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setClipToPadding(true);
        Log.e("Resume Called", "yes");
        // The temp folder is cleared on a background thread so the UI thread does not wait on file
        // deletion; an SQLiteException from it is ignored.
        new Thread() {
            @Override
            public void run() {

                try {
                    Constants.deleteTempFolderAsync();
                } catch (SQLiteException e) {

                }
            }
        }.start();
    }

    /**
     * Called from both onCreate and onResume. The sensorRegistered flag stops a second
     * registration until onPause, onDestroy or onBackPressed clears it.
     */
    public void registerShakeSensor() {
        if (panicPrefs.getString("status", "").equals("on")) {
            if (!sensorRegistered) {
                sensorManager = (SensorManager) getSystemService(getApplicationContext().SENSOR_SERVICE);
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(SubGallery.this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
                sensorRegistered = true;
            }
        }
    }

    /**
     * Releases the sensor under the same panic check before leaving, and stops any running
     * slideshow.
     */
    @Override
    public void onBackPressed() {
        if (panicPrefs.getString("status", "").equals("on")) {
            sensorManager.unregisterListener(SubGallery.this);
            sensorRegistered = false;
        }
        super.onBackPressed();
        slideshowTimer.cancel();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Reacts only to accelerometer events. Either trigger vibrates for 100 ms and starts the home
     * screen.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        float valuez = event.values[2];
        Log.e("VALUES", "sensing.....");
        Sensor mySensor = event.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            if (panicPrefs.getString("shake", "").equals("on")) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // The length of the acceleration vector is the square root of x squared plus y
                // squared plus z squared. Only the change between two readings in a row feeds the
                // shake level.
                previousMagnitude = currentMagnitude;
                currentMagnitude = (float) Math.sqrt((x * x) + (y * y) + (z * z));
                float diffMagnitude = currentMagnitude - previousMagnitude;
                // The level keeps 90% of its previous value and adds the new change. Example:
                // starting from 0, a jump from 9.8 to 22 adds 12.2, which passes 10 and triggers.
                // Steady readings add 0 and let the level decay.
                shakeLevel = shakeLevel * 0.9f + diffMagnitude;

                if (shakeLevel > 10) {
                    Log.e("From Video Player:--) Shake", "Yes");
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            if (panicPrefs.getString("flip", "").equals("on")) {
                Log.e("Z Value", "" + (int) valuez);
                // The z reading is truncated toward zero, so this matches values from just above
                // -11 up to -10.0 only.
                if ((int) event.values[2] == -10) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }

        }
    }

    /**
     * One pager page. It shows an image, GIF, video frame or audio icon for one vault path and
     * owns the tap handling that shows or hides the shared controls.
     */
    public static class DemoObjectFragment extends Fragment {
        int pageIndex;
        int position;
        String label;
        TextView titleView;
        String filePath;
        View placeholderView = null;
        ViewPager pager;
        TextView counterView;

        /**
         * Used when the system recreates the fragment; path and position then come from the
         * arguments bundle in onCreate.
         */
        public DemoObjectFragment() {

        }

        /**
         * Used by customadapter. The pager and counter are held directly, and the path and
         * position are also put into arguments so a recreated instance can restore them.
         */
        public DemoObjectFragment(String path, int pos,ViewPager pager,TextView counterView) {
            filePath = path;
            position = pos;
            this.pager = pager;
            this.counterView = counterView;

        }

        @Override
        public void onPause() {
            super.onPause();
            Log.e("Pause of Called " + label + " " + pageIndex+ " "+titleView, "yes");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Applies the language stored as "La" in the "MODE" preferences, "en" if none, each
            // time the page comes back.
            String language  = getActivity().getSharedPreferences("MODE", getActivity().MODE_PRIVATE).getString("La", "en");
            Constants.setAppLanguage(getActivity(), language);
            Log.e("Resume of Called " + filePath + " " + position + " " + counterView + " ", "yes");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the instance across configuration changes, so the fields set by the
            // constructor stay in place.
            setRetainInstance(true);
            // Only an instance made through the no-argument constructor lacks a path, so only then
            // is the bundle read.
            if (filePath == null && getArguments() != null) {
                filePath = getArguments().getString("path");
                position = getArguments().getInt("pos");
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Chooses the display path by file name and the activity's mimeType. Any exception
            // while loading is swallowed, and the page keeps whatever the views already show.
            View view = inflater.inflate(R.layout.image_item, container, false);

            // Assigns the static views, so after this call the activity's mainImage and
            // secondaryImage refer to this page.
            mainImage = (SketchImageView) view.findViewById(R.id.imageView1);
            ImageView play = view.findViewById(R.id.video_Player);
            secondaryImage = view.findViewById(R.id.altimageholder);
            // Same routing as autoplay, but with this page's own path and position.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        Intent n1 = new Intent(getContext(), Video_Player.class);
                        n1.putExtra(Constants.EXTRA_PATH_LIST, filePaths);
                        n1.putExtra(Constants.EXTRA_POSITION, position);
                        n1.putExtra("Filepath", filePath);
                        n1.putExtra("Foldername", folderGroup);
                        n1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(n1);
                    } else {
                        Intent i = new Intent(getContext(), player2.class);
                        i.putExtra("Filepath", filePath);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(i);
                    }
                }
            });

            // Falls back to the activity's pager when the fragment was recreated without one.
            if (pager == null) {
                pager = ((SubGallery) getActivity()).viewPager;
            }
            // finish only schedules the activity to close; the code below still runs, and its
            // failure is caught by the try.
            if (filePath == null) {
                getActivity().finish();
            }

            try {
                if (new File(filePath).exists()){
                    // Names ending in ".lg" are decoded as animated GIFs by Sketch, with zoom on
                    // and an initial 3x zoom.
                    if (new File(filePath).getName().endsWith(".lg")) {
                        Log.e("GIF IMAGE:", "yes");
                        mainImage.getOptions().setDecodeGifImage(true);
                        mainImage.setZoomEnabled(true);
                        mainImage.getZoomer().zoom(3.0f,true);
                        mainImage.displayImage(filePath);
                        mainImage.setTag(position);
                    } else if (SubGallery.mimeType.startsWith("ima")) {


                        // The secondary view holds the loading placeholder until displayImage
                        // finishes, and is hidden in the unprotected branch.
                        secondaryImage.setVisibility(View.VISIBLE);

                        File file = new File(filePath);
                        // Takes the name up to its last dot, so "X.ext" tests "X" against
                        // ENCRYPTED_SUFFIX. A name without a dot throws and the page is left as
                        // is.
                        String s = file.getName().substring(0, file.getName().lastIndexOf("."));

                        // Names carrying the suffix go through displayImage, which strips the
                        // header bytes in the background. Other images are loaded by Sketch
                        // straight from the path.
                        if (s.endsWith(Constants.ENCRYPTED_SUFFIX)) {
                            new displayImage(filePath, getContext(), mainImage, "ima", secondaryImage);

                        } else {
                            secondaryImage.setVisibility(View.GONE);
                            Sketch.with(getContext()).display("" + filePath, mainImage).loadingImage(R.drawable.old_glide_progress_drawable)
                                    .commit();
                        }
                        mainImage.setZoomEnabled(true);
                        // When the "TRANS" preference "status" is "yes", images appear through
                        // ZoomInImageDisplayer.
                        SharedPreferences preferences = getContext().getSharedPreferences("TRANS", getContext().MODE_PRIVATE);
                        if (preferences.getString("status", "").equals("yes")) {

                            DisplayOptions displayOptions = mainImage.getOptions();
                            displayOptions.setDisplayer(new ZoomInImageDisplayer());
                        }


                    } else if (SubGallery.mimeType.startsWith("vid")) {
                        // Videos show the bitmap cached under their path; if nothing is cached the
                        // image stays blank. Zoom is off so swipes reach the pager.
                        play.setVisibility(View.VISIBLE);
                        Bitmap b = (Bitmap) Cache.getInstance().getCache().get(filePath);
                        mainImage.setImageBitmap(b);
                        mainImage.setZoomEnabled(false);
                        mainImage.setTag(position);
                    } else if (SubGallery.mimeType.startsWith("audio")) {
                        play.setVisibility(View.VISIBLE);
                        mainImage.setImageResource(R.drawable.old_audio);
                        mainImage.setZoomEnabled(false);
                        mainImage.setTag(position);
                    }
                }else{
                    // A missing file shows the empty-album image and disables three of the shared
                    // toolbar buttons.
                    Log.e("File not found", "yes");
                    mainImage.displayResourceImage(R.drawable.old_empty_album);
                    backButton.setEnabled(false);
                    renameButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                }

            } catch (Exception e) {

            }

            // Any touch on the image stops a running slideshow and resets the page transformer.
            mainImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pager.setPageTransformer(true, new DepthPageTransformer());

                    if (slideshowRunning) {
                        slideshowTimer.cancel();
                        slideshowRunning = false;
                    }
                    // Returning false lets the click, zoom and pager gestures still receive the
                    // event.
                    return false;
                }
            });

            // A tap shows or hides the overlay controls.
            mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
            return view;
        }

        /**
         * Stops any slideshow, then flips the shared visibilityState. The button batch runs
         * forward when showing and reversed when hiding, and the four containers are animated in
         * or out to match.
         */
        public void toggleControls() {
            pager.setPageTransformer(true, new DepthPageTransformer());
            if (slideshowRunning) {
                slideshowTimer.cancel();
                slideshowRunning = false;
            }
            if (visibilityState.equals("hide")) {
                animationExecutor.runAnimation(false);
                AnimationUtils.show(topControls);
                AnimationUtils.show(bottomControls);
                AnimationUtils.show(sideControls);
                AnimationUtils.show(overlayControls);
                visibilityState = "show";
            } else {
                animationExecutor.runAnimation(true);
                AnimationUtils.hide(topControls);
                AnimationUtils.hide(bottomControls);
                AnimationUtils.hide(sideControls);
                AnimationUtils.hide(overlayControls);
                visibilityState = "hide";
            }
        }
        /**
         * The constructor starts the whole background load at once. The object is not kept and
         * does nothing after construction.
         */
        private class displayImage {
            public displayImage(String path, Context ctx, SketchImageView target, String flag, SketchImageView targetBlur) {
                // Reads the whole file off the UI thread, keeps the bytes after the first
                // keyBytes.length bytes, and then decodes them through Glide into target. A
                // placeholder is shown in targetBlur until then.
                new AsyncTask<Void, Void, byte[]>() {
                    byte[] FileBytes;
                    InputStream inputStream = null;
                    int loadFailed = 0;

                    @Override
                    protected byte[] doInBackground(Void... voids) {
                        try {
                            if (!new File(path).getPath().startsWith(new File(Environment.getExternalStorageDirectory().getPath()).toString())) {
                                inputStream = new FileInputStream(new File(path));
                            } else {
                                inputStream = new FileInputStream(new File(path));
                            }
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                bos.write(buffer, 0, bytesRead);
                            }
                            byte[] fileData = bos.toByteArray();
                            Constants con = new Constants();
                            boolean isEncrypted = con.hasPrefixAt(fileData, 0, keyBytes);
                            // The copy always starts after keyBytes.length bytes, so FileBytes has
                            // exactly that many bytes fewer than the file.
                            final byte[] found1 = Arrays.copyOfRange(fileData, keyBytes.length, keyBytes.length + (fileData.length - keyBytes.length));
                            FileBytes = found1;
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadFailed = 1;
                        }

                        // Waits a further 200 ms after reading before the result is delivered.
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return FileBytes;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The progress drawable fades into the placeholder view while the bytes
                        // load.
                        GlideApp.with(ctx).asBitmap().load(Integer.valueOf(R.drawable.old_glide_progress_drawable)).transition(new GenericTransitionOptions().transition(R.anim.fadein)).into(targetBlur);
                    }

                    @Override
                    protected void onPostExecute(byte[] bytes) {
                        super.onPostExecute(bytes);
                        // On failure the empty-album image is shown. The message appears only when
                        // the file exists, so a missing file fails without a toast.
                        if (loadFailed == 1) {
                            GlideApp.with(ctx).load(Integer.valueOf(R.drawable.old_empty_album)).into(target);
                            if (new File(path).exists()) {
                                Toast.makeText(ctx, getString(R.string.imageLoadFailed), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e("Got byte array here:", "yes ");
                            boolean trans = ctx.getSharedPreferences("TRANS", ctx.MODE_PRIVATE)
                                    .getString("status", "").equals("yes");
                            // The "TRANS" preference picks between two fade animations; either way
                            // the placeholder is hidden once the load is handed to Glide.
                            if (trans) {
                                try {
                                    GlideApp.with(ctx).asBitmap().load(FileBytes).transition(new GenericTransitionOptions().transition(R.anim.fade_in1)).into(target);
                                    targetBlur.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                }
                            } else {
                                try {
                                    GlideApp.with(ctx).asBitmap().load(FileBytes).transition(new GenericTransitionOptions().transition(R.anim.fadein)).into(target);
                                    targetBlur.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                }

                            }
                        }
                    }
                }.execute();
            }

        }
    }

    /**
     * Builds one DemoObjectFragment per path. getCount reads the static filePaths rather than
     * paths, so counts and items agree only while both are the same list, as they are wherever
     * this adapter is built.
     */
    public class customadapter extends FragmentStatePagerAdapter {
        ArrayList<String> paths;

        public customadapter(FragmentManager fm, ArrayList<String> paths) {
            super(fm);
            this.paths = paths;
        }

        /**
         * Also stores the new fragment in the static currentFragment, so that field ends up
         * holding whichever page was created last.
         */
        @Override
        public Fragment getItem(int i) {
            currentFragment = new DemoObjectFragment(paths.get(i).toString(), i, viewPager, counterText);
            Bundle b = new Bundle();
            b.putString("path", paths.get(i).toString());
            b.putInt("pos", i);
            // The bundle duplicates the constructor values so a page recreated by the system,
            // through the no-argument constructor, can recover them.
            currentFragment.setArguments(b);
            return currentFragment;
        }

        /**
         * Follows removals from filePaths at once, which is why the callers rebuild the adapter
         * right after removing an entry.
         */
        @Override
        public int getCount() {
            return filePaths.size();
        }


    }

    /**
     * Called from onPageSelected each time pageChangeCount reaches a multiple of 20.
     */
    public void showRatePrompt() {
    }
}
