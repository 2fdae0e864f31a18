/*
 * Shows vault folders in a RecyclerView grid and runs the dialogs that change them. bindHolder
 * reads each folder's name and count from parallel lists. It then queries the SQLite files and
 * folders tables for total size, recycle-bin count, a date and a cover thumbnail, and caches lock
 * state, hint, stored pin and cover type per position for the click handlers. A tap opens
 * SubGallery_new, after an AESCrypt pin check when the folder is locked; a long press opens an
 * options menu, also behind the pin when locked. The remove, move, cover, rename, lock and
 * password dialogs write folder and file rows and, when they complete, recreate the hosting
 * Activity so the grid rebinds.
 */
package file.folder.vault.pro.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Adapter.setcover;
import file.folder.vault.pro.BaseEncryption;
import file.folder.vault.pro.Caches.Cache;
import file.folder.vault.pro.ConnectionDetector;
import file.folder.vault.pro.EmailsentClass;
import file.folder.vault.pro.Gallery;
import file.folder.vault.pro.Inapppurchase;
import file.folder.vault.pro.MyTextView;
import file.folder.vault.pro.R;
import file.folder.vault.pro.SubGallery_new;
import file.folder.vault.pro.ThemeActivity;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.shortcut;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import org.apache.commons.io.FileUtils;

/**
 * Adapter whose row count follows folderNames. lockStates, hints, encryptedPins and coverTypes are
 * indexed by the same position and must stay at least as long, because bindHolder replaces their
 * entries with set(position, ...) and the click handlers read them by position.
 */
public class Gallery_listadapter extends RecyclerView.Adapter {

    /**
     * Used for resources and also cast to Activity for inflaters, dialogs and recreate(), so the
     * adapter must be built with an Activity context.
     */
    public Context context;
    /**
     * Opened and closed inside the constructor; later queries use handles opened by
     * Constants.openDatabase() in local variables of the same name.
     */
    SQLiteDatabase database;
    /**
     * folderNames and fileCounts are the caller's lists, stored by reference. fileCounts holds
     * decimal strings that bindHolder parses with Integer.parseInt, so a non-numeric entry throws
     * there.
     */
    ArrayList<String> folderNames, fileCounts, lockStates;
    /**
     * Index into the move dialog's list of target folders; reset to 0 when that dialog opens and
     * read by its OK handler.
     */
    private int selectedIndex;
    /**
     * Row view from the most recent createHolder call; overwritten for each new holder.
     */
    View V;
    RecyclerView recyclerView;
    boolean busy = false;

    ConnectionDetector connectionDetector;

    /**
     * Per-position copies of the folder row's hint (column 8) and stored pin text (column 4),
     * written by bindHolder and read by the pin dialogs; until a row is bound they hold "".
     */
    ArrayList<String> hints, encryptedPins;
    /**
     * Result of the most recent connectivity check made by sendPinByEmail.
     */
    Boolean connected = false;
    /**
     * Per-position cover type from column 9 of the folder row; the value "2" makes bindHolder show
     * the placeholder instead of a cover.
     */
    ArrayList<String> coverTypes;
    private BaseEncryption encryption;

    /**
     * Stores the caller's lists by reference, so the default folder added below also appears in
     * them. The four cache lists start empty and are then padded to the length of folderNames.
     */
    public Gallery_listadapter(RecyclerView recyclerView, Context context, ArrayList<String> folderNames, final ArrayList<String> fileCounts) {
        lockStates = new ArrayList<String>();
        hints = new ArrayList<String>();
        encryptedPins = new ArrayList<String>();
        coverTypes = new ArrayList<String>();
        this.recyclerView = recyclerView;
        this.context = context;
        this.folderNames = folderNames;
        this.fileCounts = fileCounts;
        encryption = new BaseEncryption();
        database = Constants.openDatabase();
        // With no folders, one "My Files" entry goes into the in-memory lists and one row into the
        // folders table, so the first screen has a folder to open; the row's column values are
        // literals written as they stand.
        if (folderNames.size() == 0) {
            System.out.println("Text if");
            this.folderNames.add("My Files");
            this.fileCounts.add("0");
            lockStates.add("");
            hints.add("");
            encryptedPins.add("");
            coverTypes.add("");
            database.execSQL("INSERT INTO " + Constants.getFoldersTableName() + " VALUES('My Files','123456111', 'empty','empty','empty','0','none','0','empty','1','0','MAIN', '0')");
        } else {

            // Pads each cache list with one "" per folder. bindHolder later calls set(position,
            // ...) on these lists, which throws IndexOutOfBoundsException for an index that is not
            // there.
            for (int i = 0; i < folderNames.size(); i++) {
                lockStates.add("");
                coverTypes.add("");
                hints.add("");
                encryptedPins.add("");
            }
        }
        // Closed here because this handle is needed only for the possible insert.
        database.close();

    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position. Views that bindHolder sets in one direction, such as the lock
     * badge, therefore stay with the folder they were set for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)

    {
        // The cast holds because createHolder is the only factory for holders in this adapter.
        bindHolder(((Gallery_listHolder) holder), position);

    }

    /**
     * Row count is the folder list size; the constructor adds one folder when the list starts
     * empty.
     */
    @Override
    public int getItemCount() {
        return folderNames.size();
    }


    /**
     * Inflates item_gridrecycler with attachToRoot false, since RecyclerView adds the view itself;
     * the holder also receives the adapter's context.
     */
    public Gallery_listHolder createHolder(ViewGroup parent, int viewType) {
        V = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_gridrecycler, parent, false);
        return new Gallery_listHolder(V, context);
    }

    /**
     * Records the opened folder's index under "position" in the app's private preferences.
     * commit() writes synchronously, so the value is stored before the next Activity starts.
     */
    public void savePosition(int index) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("position", index);
        editor.commit();
    }

    /**
     * Elapsed-realtime of the last handled tap, shared by all rows and used for the one-second tap
     * debounce.
     */
    long lastClickTime = 0;


    /**
     * Binds one folder. It fills the title and counts, runs four queries on the calling thread,
     * copies the folder row's columns into the per-position caches and picks the cover. It then
     * attaches touch, click and long-click listeners that capture position and folderName.
     */
    public void bindHolder(final Gallery_listHolder viewHolder, final int position) {
        System.out.println("Position==" + position);
        final String folderName = folderNames.get(position);
        // Parsed from its string form; a count of zero hides the files icon and blanks the count
        // text.
        final int fileCount = Integer.parseInt(fileCounts.get(position));
        viewHolder.titleText.setText(folderName);
        if (fileCount == 0) {
            viewHolder.filesIcon.setVisibility(View.GONE);
            viewHolder.countText.setText("");

        } else {
            viewHolder.countText.setText("" + fileCount);
            viewHolder.filesIcon.setVisibility(View.VISIBLE);
        }
        // Local handle that shadows the field; it is closed after the folder cursor has been read
        // at the end of binding.
        SQLiteDatabase database = Constants.openDatabase();
        long gallerySize = 0;
        // Sums the size column over this folder's files. An aggregate query returns one row even
        // when no file matches, so moveToFirst succeeds.
        Cursor folderTotalSize = database.rawQuery(
                "select SUM(size) AS TOTALSIZE FROM " + Constants.getFilesTableName() + " where foldergroup=?", new String[]{viewHolder.titleText.getText().toString()});

        if (folderTotalSize.moveToFirst()) {
            gallerySize = folderTotalSize.getLong(0);
        }
        folderTotalSize.close();
        // The folder's own row, read later in the loop that fills the caches; opened now and
        // closed after that loop.
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{viewHolder.titleText.getText().toString()});

        // Counts this folder's files marked recycle='1' for the recycle-bin badge; a count of zero
        // hides the icon and blanks the text.
        Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='1'  ", new String[]{viewHolder.titleText.getText().toString()});
        viewHolder.recycleText.setText("" + cursor1.getCount());
        if (cursor1.getCount() == 0) {
            viewHolder.recycleText.setText("");
            viewHolder.recycleIcon.setVisibility(View.GONE);
        } else {
            viewHolder.recycleIcon.setVisibility(View.VISIBLE);
            viewHolder.recycleText.setVisibility(View.VISIBLE);
        }
        cursor1.close();
        // Fallback digit string used when the folder has no files, so Long.parseLong below still
        // receives a number.
        String date1 = "123456789";
        // Takes the folder's largest file, ordering by size*1 so SQLite compares sizes as numbers.
        // As text, "90" sorts before "100" in descending order, while as numbers 100 comes first.
        // Column 9 of that row is parsed below as milliseconds since the epoch.
        Cursor cursor2 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? ORDER BY (size)*1 DESC", new String[]{viewHolder.titleText.getText().toString()});
        if (cursor2.moveToNext()) {
            date1 = cursor2.getString(9);
            Log.e("Data Readed", "success");
        }
        cursor2.close();
        // Formats as day/short month/two-digit year with 24-hour time, in the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat(
                "dd/MMM/yy HH:mm:ss");
        format.setTimeZone(TimeZone.getDefault());
        Date netDate = (new Date(Long.parseLong(date1)));
        long startTimeInMillis = Long.parseLong(date1);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTimeInMillis);

        // byteCountToDisplaySize rounds down to whole units: 512 gives "512 bytes" and 1500 gives
        // "1 KB". Its text therefore starts with "0" only for a total of 0. Size and date text are
        // written only for folders with a nonzero total, and the size shown comes from
        // Constants.formatFileSize.
        String size = FileUtils.byteCountToDisplaySize(gallerySize);
        if (!size.startsWith("0")) {
            viewHolder.sizeText.setText(Constants.formatFileSize(gallerySize));
            viewHolder.dateText.setText("" + format.format(netDate));
        }
        // Reads the folder row by name. Columns used are 2 (a file path), 3 (compared with the
        // locked value), 4 (stored pin), 6 (a MIME type string), 8 (hint) and 9 (cover type). With
        // several rows of the same name, the last row's values stay in the caches.
        while (cursor.moveToNext()) {

            String lockStatus = cursor.getString(3);
            lockStates.set(position, lockStatus);
            coverTypes.set(position, cursor.getString(9));
            hints.set(position, cursor.getString(8));
            encryptedPins.set(position, cursor.getString(4));

            //set imageview scale type
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The literal "empty" in column 2 means there is no cover path, and the thumbnail is
            // left as it is.
            if (!cursor.getString(2).toString().equals("empty")) {
                if (coverTypes.get(position).equals("2")) {
                    viewHolder.thumbnail.setImageResource(R.drawable.baseline_picture_in_picture_24);

                } else {
                    // A locked folder shows the lock icon whether or not it holds files, and an
                    // unlocked empty folder shows the placeholder. Only unlocked folders with
                    // files go on to load a cover.
                    if (lockStates.get(position).equals(Constants.getLockedValue()) && fileCount == 0)
                        viewHolder.thumbnail.setImageResource(R.drawable.ic_lock_white_48dp);
                    else {

                        if (fileCount == 0) {
                            viewHolder.thumbnail.setImageResource(R.drawable.baseline_picture_in_picture_24);

                        } else {
                            if (lockStates.get(position).equals(Constants.getLockedValue()))
                                viewHolder.thumbnail.setImageResource(R.drawable.ic_lock_white_48dp);
                            else {
                                File folderPath = new File(cursor.getString(2).toString());

                                // Column 6 is checked against SQL NULL and the text "null"; either
                                // case falls through to the logo at the end of this branch.
                                if (cursor.getString(6) != null && !cursor.getString(6).equals(null) && !cursor.getString(6).equals("null")) {
                                    // Video covers come from the shared cache keyed by path. On a
                                    // miss, mytask builds the thumbnail off the main thread and
                                    // fills the cache for the next bind.
                                    if (cursor.getString(6).toString().startsWith(Constants.videoType)) {
                                        Bitmap bitmap = (Bitmap) Cache.getInstance().getCache().get(folderPath.getPath().toString());
                                        if (bitmap == null) {
                                            mytask mytask = new mytask(viewHolder.thumbnail, folderPath.getPath());
                                            mytask.execute(new Integer[]{position});
                                        } else {
                                            try {
                                                viewHolder.thumbnail.setImageBitmap(bitmap);
                                            } catch (Exception e) {
                                                Log.e("bitmap error", "" + folderPath.getPath());
                                            }
                                        }
                                    } else if (cursor.getString(6).toString().startsWith(Constants.imageType)) {
                                        // Image covers are loaded asynchronously by Sketch, with
                                        // the placeholder shown meanwhile; a missing file gets the
                                        // placeholder directly.
                                        if (folderPath.exists()) {

                                            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // The file name is tested without its extension: for
                                            // "a.b.jpg" the tested part is "a.b". A name without a
                                            // dot is tested whole.
                                            if ((folderPath.getName().lastIndexOf(".") < 0 ? folderPath.getName() : folderPath.getName().substring(0, folderPath.getName().lastIndexOf("."))).endsWith(Constants.encryptedSuffix))
                                            {

                                                // Files with the encrypted suffix are shown from a
                                                // copy in the app's files directory named
                                                // encryptDirPrefix plus the same file name. A cover
                                                // "/a/b<suffix>.jpg" is looked up as getFilesDir() +
                                                // "/" + prefix + "b<suffix>.jpg". If that copy is
                                                // missing, nothing is displayed.
                                                if (new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + folderPath.getName()).exists()) {
                                                    Sketch.with(context)
                                                            .display(new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + folderPath.getName()).getPath(), viewHolder.thumbnail)
                                                            .loadingImage(R.drawable.baseline_picture_in_picture_24)
                                                            .commit();

                                                }

                                            } else {
                                                Sketch.with(context)
                                                        .display(folderPath.getPath(), viewHolder.thumbnail)
                                                        .loadingImage(R.drawable.baseline_picture_in_picture_24)
                                                        .commit();
                                            }
                                        } else {
                                            viewHolder.thumbnail.setImageResource(R.drawable.baseline_picture_in_picture_24);
                                        }

                                    } else if (cursor.getString(6).startsWith(Constants.apkMimeType)) {
                                        try {
                                            Log.e("Package Name:", folderPath.getPath());
                                            PackageManager pm = context.getPackageManager();
                                            PackageInfo info = pm.getPackageArchiveInfo(folderPath.getPath(), 0);
                                            Drawable appIcon = context.getPackageManager().getApplicationIcon(info.packageName);

                                            viewHolder.thumbnail.setImageDrawable(appIcon);
                                        } catch (Exception e) {
                                            Log.e("Package Name :", "Error" + e);
                                            viewHolder.thumbnail.setImageResource(R.drawable.ic_android_white_24dp);
                                        }

                                    } else if ((cursor.getString(6).toString().startsWith("text/")) || (cursor.getString(6).toString().startsWith("text/html")) || (cursor.getString(6).toString().startsWith("text/xml")) || (cursor.getString(6).toString().startsWith("text/rtf")) || (cursor.getString(6).toString().startsWith("text/comma-seperated-values"))) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.text);
                                    } else if (cursor.getString(6).toString().startsWith("audio") || cursor.getString(6).toString().startsWith("application/ogg")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.multimedia);
                                    } else if (cursor.getString(6).toString().startsWith("application/msword")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.word);
                                    } else if (cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.word);
                                    } else if (cursor.getString(6).toString().startsWith("application/pdf")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.pdf);
                                    } else if (cursor.getString(6).toString().startsWith("application/zip")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.zip);
                                    } else if (cursor.getString(6).toString().startsWith("application/vnd.ms-excel")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.excel);
                                    } else if (cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.excel);
                                    } else if (cursor.getString(6).toString().startsWith("application/vnd.ms-powerpoint")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.ppt);
                                    } else if (cursor.getString(6).toString().startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.ppt);
                                    } else if (cursor.getString(6).toString().startsWith("Files") || cursor.getString(6).toString().startsWith("*")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.logo_new);

                                    } else if (cursor.getString(6).toString().equals(null) || cursor.getString(6).toString().startsWith("")) {
                                        viewHolder.thumbnail.setImageResource(R.drawable.logo_new);
                                    }
                                } else {
                                    viewHolder.thumbnail.setImageResource(R.drawable.logo_new);
                                }
                                // A cover file that no longer exists overrides the chosen image
                                // with the error icon.
                                if (!folderPath.exists()) {

                                    viewHolder.thumbnail.setImageResource(R.drawable.error11);
                                }
                            }
                        }
                    }

                }
            }


        }
        cursor.close();
        database.close();
        // Locked folders get the lock badge in addition to the lock cover set above.
        if (lockStates.get(position).equals(Constants.getLockedValue())) {

            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        }

        // Play the click animation when the item is pressed
        viewHolder.bottomLayout.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
                    Animation recycler = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.click);
                    viewHolder.bottomLayout.startAnimation(recycler);
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still run after the animation starts.
                return false;
            }
        });
        viewHolder.bottomLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps within 1000 ms of the last handled tap are dropped. With lastClickTime at
                // 5000, a tap at 5600 gives 600 and returns, while a tap at 6100 gives 1100 and
                // proceeds.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Locked folder: a pin dialog is shown, and the folder opens only when the typed
                // pin matches the stored one.
                if (lockStates.get(position).equals(Constants.getLockedValue())) {

                    final TextView textView;
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.show_password, null);
                    final EditText pin = (EditText) layout.findViewById(R.id.enter_pin);
                    ((TextView) layout.findViewById(R.id.hint)).setText(context.getString(R.string.hint) + " " + hints.get(position));
                    AlertDialog.Builder alertPassword = new AlertDialog.Builder(context);
                    alertPassword.setView(layout);
                    textView = new TextView(context);

                    alertPassword.setView(layout);
                    textView.setTextSize(20);
                    textView.setText(folderName);
                    textView.setPadding(40, 20, 40, 20);
                    textView.setBackgroundColor(ThemeActivity.getThemeColor(context));
                    textView.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
                    alertPassword.setCustomTitle(textView);
                    // Buttons get null listeners here and real ones after show(), because
                    // getButton returns the buttons only once the dialog is shown. A listener set
                    // on the button itself also replaces the default dismiss, so a wrong pin
                    // leaves the dialog open.
                    alertPassword.setPositiveButton(android.R.string.ok, null);
                    alertPassword.setNegativeButton(android.R.string.cancel, null);
                    alertPassword.setNeutralButton(context.getString(R.string.other), null);

                    final android.support.v7.app.AlertDialog dialog = alertPassword.create();
                    dialog.show();

                    final RelativeLayout layout1 = (RelativeLayout) layout.findViewById(R.id.shortcut_layout);
                    final SwitchCompat shortcutSwitch = (SwitchCompat) layout.findViewById(R.id.shortcut);
                    // The "open" flag in the OPEN-ONE preferences decides whether the shortcut
                    // switch writes to the database or sends the user to the shortcut screen.
                    final SharedPreferences sharedPreferences = context.getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE);
                    boolean shrtbool = sharedPreferences.getBoolean("open", false);
                    if (!shrtbool) {
                        layout1.setVisibility(View.VISIBLE);
                    } else {

                        layout1.setVisibility(View.VISIBLE);
                    }
                    // This line leaves the shortcut row hidden, whichever branch ran above.
                    layout1.setVisibility(android.view.View.GONE);
                    // Handle kept open for the dialog's lifetime and closed in the dismiss
                    // listener, since the switch and OK handlers query it later.
                    final SQLiteDatabase database = Constants.openDatabase();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            database.close();
                        }
                    });
                    Log.e("TEST QUERY", "select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = '" + folderName + "'");
                    Cursor cursor3 = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = ?", new String[]{folderName});

                    if (cursor3.moveToNext()) {
                        // A column 12 value of 1 starts the switch checked.
                        if (cursor3.getInt(12) == 1) {
                            shortcutSwitch.setChecked(true);
                        } else
                            shortcutSwitch.setChecked(false);
                    }
                    cursor3.close();
                    shortcutSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sharedPreferences.getBoolean("open", false)) {
                                try {
                                    ContentValues updateValues = new ContentValues();

                                    // Checking the switch on a mobile device sets direct=1 with no
                                    // limit. Otherwise, if any folder already has direct='1', the
                                    // dialog closes and Inapppurchase opens. For example, with
                                    // folder A at direct=1, switching on B opens the purchase
                                    // screen instead of updating B.
                                    if (shortcutSwitch.isChecked()) {
                                        if (!Constants.isNotMobileDevice(context)) {
                                            updateValues.put("direct", 1);

                                            database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                            updateValues.clear();
                                        } else {

                                            if (database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null).getCount() != 0) {
                                                dialog.dismiss();
                                                database.close();
                                                Intent intent = new Intent(context, Inapppurchase.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            } else {
                                                updateValues.put("direct", 1);

                                                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                                updateValues.clear();
                                            }
                                        }

                                    } else {
                                        // Unchecking clears direct for this folder. Exceptions
                                        // from any of these updates are swallowed by the catch
                                        // below.
                                        updateValues.put("direct", 0);
                                        database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                        updateValues.clear();

                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                // Without the open flag, the switch is reset and the shortcut
                                // Activity starts. FLAG_ACTIVITY_NEW_TASK lets that start work
                                // from any kind of context.
                                dialog.dismiss();
                                shortcutSwitch.setChecked(false);
                                context.startActivity(new Intent(context, shortcut.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    });

                    // -1, -2 and -3 are the platform's BUTTON_POSITIVE, BUTTON_NEGATIVE and
                    // BUTTON_NEUTRAL constants.
                    Button bb = dialog.getButton(-1);
                    bb.setTextColor(ThemeActivity.getThemeColor(context));
                    Button eb = dialog.getButton(-2);
                    eb.setTextColor(ThemeActivity.getThemeColor(context));
                    Button cb = dialog.getButton(-3);
                    cb.setTextColor(ThemeActivity.getThemeColor(context));
                    // The neutral button emails the pin through sendPinByEmail, which dismisses
                    // the dialog only when a connection exists.
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPinByEmail(dialog, position, folderName);
                        }
                    });
                    eb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            database.close();
                        }
                    });
                    // OK reads column 4 of the folder row again, decrypts it with the
                    // BaseEncryption key and compares it with the trimmed input. If decryption
                    // throws, the stored text itself is compared.
                    bb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            String enpin = "";
                            Cursor cursor3 = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                            while (cursor3.moveToNext()) {
                                enpin = cursor3.getString(4);
                            }
                            cursor3.close();
                            try {
                                BaseEncryption encryption = new BaseEncryption();
                                enpin = AESCrypt.decrypt(encryption.decodeKey
                                                (context, encryption.generateKey(context)),
                                        enpin);

                            } catch (Exception e) {
                            }


                            if (!(pin.getText().toString().trim().equals(enpin))) {

                                pin.setError("Wrong Pin");


                                Log.e("false", "yes");
                            } else {

                                // On a match, the dialog closes, the position is saved to
                                // preferences and SubGallery_new opens with the folder name in the
                                // "title" extra.
                                dialog.dismiss();
                                database.close();
                                Intent intent;
                                intent = null;
                                System.out.println("click if---");
                                intent = new Intent(context, SubGallery_new.class);
                                savePosition(position);
                                intent.putExtra("title", folderName);
                                context.startActivity(intent);
                                Log.e("True", "yes");

                            }
                        }
                    });

                } else {
                    // Unlocked folder: opens directly, with the same title extra and saved
                    // position.
                    Intent intent = null;
                    System.out.println("click if---");
                    intent = new Intent(context, SubGallery_new.class);
                    savePosition(position);
                    intent.putExtra("title", folderName);
                    context.startActivity(intent);
                }
                // Updated after the tap is handled, so the debounce window starts from this
                // moment; for a locked folder, that is when the pin dialog appears.
                lastClickTime = SystemClock.elapsedRealtime();

            }
        });
        // A long press sends locked folders through showFolderMenu's pin check before the item
        // menu. Returning true consumes the event, so no click follows.
        viewHolder.bottomLayout.setOnLongClickListener(new RelativeLayout.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lockStates.get(position).equals(Constants.getLockedValue()))
                    showFolderMenu(folderName, fileCount, position);
                else
                    showItemMenu(folderName, fileCount, position);
                Log.d("Event", "long");
                return true;
            }
        });
    }


    /**
     * Without a connection, this method only shows a toast. With one, it reads column 2 of every
     * row of the trash-folder table and column 4 of the folder's row, each passed through
     * AESCrypt.decrypt. For the trash-folder table the last row wins, and a row that throws keeps the
     * previous value, starting from "". Both values go to EmailsentClass along with the folder
     * name.
     */
    public void sendPinByEmail(android.support.v7.app.AlertDialog dialog, int i, String folderName) {

        // A fresh ConnectionDetector is made on each call; its result is also kept in the
        // connected field.
        connectionDetector = new ConnectionDetector(context.getApplicationContext());
        connected = connectionDetector.isConnected();


        if (connected) {
            String e = "", p = "";
            SQLiteDatabase database = Constants.openDatabase();
            Cursor cursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);
            while (cursor.moveToNext()) {
                try {
                    BaseEncryption encryption = new BaseEncryption();
                    e = AESCrypt.decrypt
                            (encryption.decodeKey
                                            (context, encryption.generateKey(context)),
                                    cursor.getString(2));
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }

            }
            cursor.close();
            Cursor cursor1 = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? ", new String[]{folderName});
            while (cursor1.moveToNext()) {
                try {
                    BaseEncryption encryption = new BaseEncryption();
                    p = AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            cursor1.getString(4));
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }

            }
            cursor1.close();
            database.close();
            dialog.dismiss();
            new EmailsentClass().confirmAndSend(e, p, folderName, context);

        } else {

            Toast.makeText(context, "No Internet Connection Exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the same pin dialog as a locked-folder tap, but a correct pin leads to showItemMenu
     * instead of opening the folder. The shortcut switch and the neutral email button behave as
     * they do in bindHolder.
     */
    public void showFolderMenu(final String folderName, final int fileCount, final int position) {
        final TextView textView;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.show_password, null);
        final EditText pin = (EditText) layout.findViewById(R.id.enter_pin);
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(context);
        alertPassword.setView(layout);
        ((TextView) layout.findViewById(R.id.hint)).setText(context.getString(R.string.hint) + " " + hints.get(position));
        textView = new TextView(context);
        alertPassword.setView(layout);
        textView.setTextSize(20);
        textView.setText(folderName);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(context));
        textView.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
        alertPassword.setCustomTitle(textView);
        alertPassword.setPositiveButton(android.R.string.ok, null);
        alertPassword.setNegativeButton(android.R.string.cancel, null);
        alertPassword.setNeutralButton(context.getString(R.string.other), null);

        final android.support.v7.app.AlertDialog dialog = alertPassword.create();
        dialog.show();

        final RelativeLayout layout1 = (RelativeLayout) layout.findViewById(R.id.shortcut_layout);
        final SwitchCompat shortcutSwitch = (SwitchCompat) layout.findViewById(R.id.shortcut);
        final SharedPreferences sharedPreferences = context.getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE);
        boolean shrtbool = sharedPreferences.getBoolean("open", false);
        if (!shrtbool) {
            layout1.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.VISIBLE);
        }
        layout1.setVisibility(android.view.View.GONE);
        // Kept open while the dialog is up and closed on dismiss; the cancel and shortcut paths
        // also close it directly.
        final SQLiteDatabase database = Constants.openDatabase();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                database.close();
            }
        });
        Log.e("TEST QUERY", "select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = '" + folderName + "'");
        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = ?", new String[]{folderName});

        if (cursor.moveToNext()) {
            if (cursor.getInt(12) == 1) {
                shortcutSwitch.setChecked(true);
            } else
                shortcutSwitch.setChecked(false);
        }
        cursor.close();
        shortcutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("open", false)) {
                    try {
                        ContentValues updateValues = new ContentValues();

                        if (shortcutSwitch.isChecked()) {
                            if (!Constants.isNotMobileDevice(context)) {

                                updateValues.put("direct", 1);

                                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});

                                updateValues.clear();

                            } else {

                                if (database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null).getCount() != 0) {
                                    dialog.dismiss();
                                    database.close();
                                    Intent intent = new Intent(context, Inapppurchase.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    updateValues.put("direct", 1);

                                    database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});

                                    updateValues.clear();
                                }
                            }

                        } else {
                            updateValues.put("direct", 0);
                            database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            updateValues.clear();

                        }
                    } catch (Exception e) {

                    }
                } else {
                    // On this path the handle is closed before leaving for the shortcut screen,
                    // unlike the tap dialog's switch.
                    dialog.dismiss();
                    database.close();
                    shortcutSwitch.setChecked(false);
                    context.startActivity(new Intent(context, shortcut.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        Button bb = dialog.getButton(-1);
        bb.setTextColor(ThemeActivity.getThemeColor(context));
        Button eb = dialog.getButton(-2);
        eb.setTextColor(ThemeActivity.getThemeColor(context));
        Button cb = dialog.getButton(-3);
        cb.setTextColor(ThemeActivity.getThemeColor(context));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPinByEmail(dialog, position, folderName);

            }
        });
        eb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.close();
                dialog.dismiss();

            }
        });
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String enpin = "";
                // Reads and decrypts the stored pin as a tap does; if decryption fails, the raw
                // stored text is compared with the trimmed input.
                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                while (cursor.moveToNext()) {
                    enpin = cursor.getString(4);
                }
                cursor.close();
                try {
                    BaseEncryption encryption = new BaseEncryption();
                    enpin = AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            enpin);

                } catch (Exception e) {
                }


                if (!(pin.getText().toString().trim().equals(enpin))) {

                    pin.setError("Wrong Pin");

                } else {

                    dialog.dismiss();
                    database.close();
                    // A correct pin closes this dialog and opens the options menu for the same
                    // folder, count and position.
                    showItemMenu(folderName, fileCount, position);
                }
            }
        });
    }

    /**
     * Builds the folder options popup. Which entries appear depends on the folder name, the folder
     * count, the lock state and the file count. Each wired entry dismisses the popup before
     * starting its own dialog or action.
     */
    public void showItemMenu(final String folderName, final int fileCount, final int position) {
        System.out.println("alert---");
        final AlertDialog option = new AlertDialog.Builder(context).create();
        View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_popup, null);
        option.setView(layout);
        TextView mtv = new TextView(context);
        mtv.setPadding(40, 20, 40, 20);
        mtv.setText(folderName);
        mtv.setGravity(Gravity.CENTER_VERTICAL);
        mtv.setTextSize(20);
        mtv.setBackgroundColor(ThemeActivity.getThemeColor(context));
        mtv.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
        option.setCustomTitle(mtv);
        final MyTextView remove, rename, pin, password, move, cover, recycle, restore, backup;
        remove = (MyTextView) layout.findViewById(R.id.remove);
        backup = (MyTextView) layout.findViewById(R.id.backup);
        restore = (MyTextView) layout.findViewById(R.id.four);
        move = (MyTextView) layout.findViewById(R.id.move);
        cover = (MyTextView) layout.findViewById(R.id.move_cover);
        rename = (MyTextView) layout.findViewById(R.id.rename);
        pin = (MyTextView) layout.findViewById(R.id.pin);
        password = (MyTextView) layout.findViewById(R.id.password_option);
        recycle = (MyTextView) layout.findViewById(R.id.option_seven);

        // These three folder names cannot be renamed.
        if (folderName.equals("By Share") || folderName.equals("From Whatsapp") || folderName.equals("Missing Files")) {
            rename.setEnabled(false);
        }
        // Remove is hidden when this is the only folder.
        if (folderNames.size() > 1) {
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
        }

        // Locked folders get the password entry and unlocked ones the pin entry. The file-count
        // test right after this then sets the pin entry's visibility again. So a locked folder
        // with files shows both entries, and an empty unlocked folder shows neither.
        if (lockStates.get(position).equals(Constants.getLockedValue())) {


            pin.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.VISIBLE);
            password.setVisibility(View.GONE);
        }
        if (fileCount != 0) {
            pin.setVisibility(View.VISIBLE);
        } else
            pin.setVisibility(View.GONE);

        // Remove works only on unlocked folders and asks for confirmation first; a locked folder
        // gets the lock error toast instead.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option.dismiss();
                if (!lockStates.get(position).equals(Constants.getLockedValue())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final TextView textView = new TextView(context);
                    textView.setText(context.getString(R.string.removefolder));

                    textView.setTextSize(20);
                    textView.setPadding(40, 20, 40, 20);
                    textView.setBackgroundColor(ThemeActivity.getThemeColor(context));
                    textView.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
                    builder.setCustomTitle(textView);
                    builder.setMessage(context.getString(R.string.instruction_remove_folder));
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.setPositiveButton(context.getString(R.string.yes), null);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    int color = ThemeActivity.getThemeColor(context);
                    System.out.println("Color-----" + color);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);

                    // Confirming marks all of the folder's files recycle='1' with the current time
                    // in milliseconds. It then resets the folder row: recycled, count 0, cover
                    // path and type blank, cover state "1". The toast reports how many file rows
                    // were updated, and the Activity is recreated to rebind the grid.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            SQLiteDatabase database = Constants.openDatabase();
                            int value = 0;
                            ContentValues updateValues = new ContentValues();
                            updateValues.put(Constants.recycleColumn, "1");
                            updateValues.put(Constants.recycleTimeColumn, "" + System.currentTimeMillis());
                            value = database.update(Constants.getFilesTableName(), updateValues, Constants.folderGroupColumn + " = ?", new String[]{folderName});
                            updateValues.clear();
                            ContentValues updateValues1 = new ContentValues();
                            updateValues1.put(Constants.recycleColumn, "1");
                            updateValues1.put(Constants.fileCountColumn, "0");
                            updateValues1.put(Constants.coverPathColumn, "");
                            updateValues1.put(Constants.coverTypeColumn, "");
                            updateValues1.put(Constants.coverStateColumn, "1");
                            database.update(Constants.getFoldersTableName(), updateValues1, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            updateValues1.clear();
                            Toast.makeText(context, value + " Items moved to recycle bin", Toast.LENGTH_LONG).show();
                            database.close();
                            ((Activity) context).recreate();
                        }
                    });
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {
                            int color = ThemeActivity.getThemeColor(context);
                            System.out.println("Color-----" + color);
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
                        }
                    });
                } else {
                    Toast.makeText(context, context.getString(R.string.lockfolderError), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Pin opens the set-lock dialog for this folder.
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                showLockDialog(folderName);

            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                showPasswordDialog(folderName);

            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                showRenameDialog(folderName);
            }
        });

        // Move offers as targets the other folders not in the recycle bin, each listed by the name
        // in column 0.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.dismiss();
                final ArrayList<String> folders = new ArrayList<String>();
                final SQLiteDatabase database = Constants.openDatabase();
                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername!=? and recycle='0'", new String[]{folderName});
                Log.e("Length:", "" + cursor.getCount());
                while (cursor.moveToNext())
                    folders.add(cursor.getString(0));
                cursor.close();


                final CharSequence[] items = folders.toArray(new CharSequence[folders.size()]);
                // The first folder is shown checked, so the selection starts there
                selectedIndex = 0;
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(context.getString(R.string.move_folder_message));
                alertDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        selectedIndex = index;
                    }
                });

                // Cancel and the negative button close the handle, which stays open while the list
                // is shown.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        database.close();
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        database.close();

                    }
                });
                // OK moves the source's non-recycled files to the chosen folder and resets the
                // source row to count 0 with no cover. It then gives the target a recounted file
                // total plus the source's former cover path and type. For example, moving 3 files
                // into a folder that had 5 gives it a count of 8; recycled files stay with the
                // source.
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        String folderPath = "", contentType = "";
                        // The source's cover path and type are read from columns 2 and 6 before
                        // the row is cleared below, so they can be handed to the target.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});
                        while (cursor.moveToNext()) {
                            folderPath = cursor.getString(2);
                            contentType = cursor.getString(6);
                        }
                        cursor.close();


                        ContentValues updateValues = new ContentValues();
                        updateValues.put(Constants.folderGroupColumn, items[selectedIndex].toString());
                        database.update(Constants.getFilesTableName(), updateValues, Constants.folderGroupColumn + " = ? and recycle='0' ", new String[]{folderName});
                        ContentValues updateValues1 = new ContentValues();
                        updateValues1.put(Constants.fileCountColumn, "0");
                        updateValues1.put(Constants.coverPathColumn, "");
                        updateValues1.put(Constants.coverTypeColumn, "");
                        updateValues1.put(Constants.coverStateColumn, "1");
                        database.update(Constants.getFoldersTableName(), updateValues1, Constants.folderNameColumn + " = ?", new String[]{folderName});
                        // The target's count is recounted from the files table after the move
                        // rather than added up.
                        Cursor cursor1 = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'   ", new String[]{items[selectedIndex].toString()});
                        int count = cursor1.getCount();
                        ContentValues updateValues2 = new ContentValues();
                        updateValues2.put(Constants.fileCountColumn, "" + count);
                        updateValues2.put(Constants.coverPathColumn, folderPath);
                        updateValues2.put(Constants.coverTypeColumn, contentType);
                        database.update(Constants.getFoldersTableName(), updateValues2, Constants.folderNameColumn + " = ?", new String[]{items[selectedIndex].toString()});
                        cursor1.close();
                        database.close();
                        ((Activity) context).recreate();
                    }
                });

                final AlertDialog dialog = alertDialog.create();
                // With no target folder, a centred toast appears instead of the dialog, and the
                // handle is closed at once.
                if (folders.size() == 0) {
                    Toast to = Toast.makeText(context, context.getString(R.string.nofolder), Toast.LENGTH_LONG);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                    database.close();

                } else {
                    dialog.show();
                }


            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                showCoverDialog(context, folderName);


            }
        });
        // Recycle and restore set the folder name on the shared Gallery instance first, then call
        // the matching method on it.
        recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.recycleFolder();

            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                option.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.restoreFolder();

            }
        });
        // Empty folders lose the backup, restore, cover, move and recycle entries.
        if (fileCount == 0) {
            backup.setVisibility(View.GONE);
            restore.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            move.setVisibility(View.GONE);
            recycle.setVisibility(View.GONE);
        }
        if (!option.isShowing()) option.show();


    }


    /**
     * The parameter context shadows the field. The field (this.context) supplies the inflater,
     * builder and theme colours, while the parameter supplies strings, the setcover grid adapter,
     * the toast and recreate(). The grid records its choice in static fields of setcover, which
     * the three buttons read.
     */
    public void showCoverDialog(final Context context, final String folderName) {

        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        View convertView = inflater.inflate(R.layout.grid_dialog_layout, null);
        final TextView textView;
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(this.context);
        textView = new TextView(this.context);
        alertPassword.setView(convertView);
        textView.setTextSize(20);
        textView.setText(context.getString(R.string.coveralbumn) + " (" + folderName + ")");
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(this.context));
        textView.setTextColor(this.context.getResources().getColor(R.color.bottom_bar_color));
        alertPassword.setCustomTitle(textView);
        alertPassword.setNegativeButton(context.getString(R.string.selection_information), null);
        alertPassword.setPositiveButton(R.string.ok, null);
        alertPassword.setNeutralButton(context.getString(R.string.other_cover), null);
        GridView gridView=(GridView) convertView.findViewById(R.id.grid_view);
        gridView.setAdapter(new setcover(context,folderName));

        final android.support.v7.app.AlertDialog dialog1 = alertPassword.create();
        dialog1.show();
        int color = ThemeActivity.getThemeColor(this.context);
        System.out.println("Color-----" + color);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = Constants.openDatabase();
                // With a selection, its path is stored and its MIME type is reduced by prefix:
                // "ima", "vid" and "aud" become the image, video and audio constants, and anything
                // else is stored as it is; cover state becomes "0". Without a selection nothing is
                // written, but the toast and the recreate still happen.
                if (!setcover.selectedPath.equals("")) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put(Constants.coverPathColumn, setcover.selectedPath);
                    if (setcover.selectedMimeType.startsWith("ima")) {
                        updateValues.put(Constants.coverTypeColumn, Constants.imageType);
                    } else if (setcover.selectedMimeType.startsWith("vid")) {
                        updateValues.put(Constants.coverTypeColumn, Constants.videoType);
                    } else if (setcover.selectedMimeType.startsWith("aud")) {
                        updateValues.put(Constants.coverTypeColumn, Constants.audioType);
                    } else {
                        updateValues.put(Constants.coverTypeColumn, setcover.selectedMimeType);
                    }
                    updateValues.put(Constants.coverStateColumn, "0");
                    database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                }
                database.close();
                dialog1.dismiss();
                Toast.makeText(context.getApplicationContext(), "Albumn cover changed", Toast.LENGTH_SHORT).show();
                ((Activity) context).recreate();


            }
        });

        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        // The negative button stores setcover.coverPath and coverMimeType with cover state "2".
        // new File(...).getPath() normalises the path, for example dropping a trailing separator.
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                SQLiteDatabase database = Constants.openDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put(Constants.coverStateColumn, "2");
                updateValues.put(Constants.coverPathColumn, new File(setcover.coverPath).getPath());
                updateValues.put(Constants.coverTypeColumn, setcover.coverMimeType);
                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                database.close();
                ((Activity) context).recreate();

            }
        });

        dialog1.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.RED);
        // The neutral button stores the same path with cover state "1", writing the text "null" as
        // the type when coverMimeType is null or already "null".
        dialog1.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase database = Constants.openDatabase();
                ContentValues updateValues = new ContentValues();
                updateValues.put(Constants.coverStateColumn, "1");
                if (setcover.coverMimeType != null && !setcover.coverMimeType.equals("null")) {
                    updateValues.put(Constants.coverPathColumn, new File(setcover.coverPath).getPath());
                    updateValues.put(Constants.coverTypeColumn, setcover.coverMimeType);
                } else {
                    updateValues.put(Constants.coverPathColumn, new File(setcover.coverPath).getPath());
                    updateValues.put(Constants.coverTypeColumn, "null");
                }
                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                database.close();
                dialog1.dismiss();
                ((Activity) context).recreate();
            }
        });
    }

    /**
     * Builds a video thumbnail on a background thread in doInBackground and applies it to the
     * row's image view on the main thread in onPostExecute. The bitmap is also stored in the
     * shared cache under the video path, so later binds skip this task.
     */
    class mytask extends AsyncTask {
        final SketchImageView imageView;
        String path;
        int position;
        /**
         * Set to 1 when putting the thumbnail into the cache throws; showThumbnail then puts the
         * video placeholder over whatever it had set.
         */
        int failed = 0;

        @Override
        protected Object doInBackground(Object[] params) {

            return loadThumbnail(((Integer[]) params));
        }

        @Override
        protected void onPostExecute(Object o) {
            showThumbnail(((Bitmap) o));
        }

        public mytask(SketchImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The first parameter is the row position. createVideoThumbnail returns null when it
         * cannot read the video, and that result, null or not, is what the cache receives and what
         * is returned.
         */
        protected Bitmap loadThumbnail(Integer... integers) {
            position = integers[0];
            Bitmap bitmapThumb = ThumbnailUtils.createVideoThumbnail(new File(path).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            try {
                Cache.getInstance().getCache().put(path, bitmapThumb);
            } catch (Exception e) {
                Log.e("bitmap error", "" + path);
                failed = 1;
            }
            return bitmapThumb;
        }


        /**
         * A failing setImageBitmap falls back to the error icon; the failed flag is checked
         * afterwards, so the video placeholder wins over both.
         */
        protected void showThumbnail(Bitmap bitmapThumb) {
            super.onPostExecute(bitmapThumb);
            try {
                imageView.setImageBitmap(bitmapThumb);
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.error11);
            }
            if (failed == 1)
            {
                imageView.setImageResource(R.drawable.video_thumb);
            }
        }
    }

    /**
     * Checks the trimmed new name in order. It must not equal any existing folder name ignoring
     * case; the current name counts, so renaming "Docs" to "docs" is refused. It must not contain
     * any of \ / : * ? ' " < > |, so "a:b" is refused. It must not be empty. A passing name
     * replaces the folder row's name and its files' foldergroup, so both tables keep linking by
     * name.
     */
    public void showRenameDialog(String folderName) {
        EditText edt;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.renametextbox, null);

        edt = (EditText) convertView.findViewById(R.id.title);
        edt.setHint(folderName);
        edt.setText(folderName);
        // The whole text is selected, so typing replaces the old name.
        edt.setSelection(0, edt.getText().length());
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(context);
        TextView mTv = new TextView(context);
        mTv.setText(folderName);
        alertPassword.setView(convertView);
        /** Setting Title Text Size **/
        mTv.setTextSize(20);
        mTv.setPadding(40, 20, 40, 20);
        mTv.setBackgroundColor(ThemeActivity.getThemeColor(context));
        mTv.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
        alertPassword.setCustomTitle(mTv);
        alertPassword.setNegativeButton(context.getString(R.string.cancel), null);
        alertPassword.setPositiveButton(context.getString(R.string.ok), null);
        final android.support.v7.app.AlertDialog dialog1 = alertPassword.create();
        dialog1.show();
        int color = ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + color);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        // Errors leave the dialog open, because this listener replaces the button's default
        // dismiss.
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is = false;
                SQLiteDatabase database = Constants.openDatabase();
                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName(), null);

                while (cursor.moveToNext()) {
                    if (edt.getText().toString().trim().equalsIgnoreCase(cursor.getString(0)))
                        is = true;

                }
                if (!is) {
                    Matcher matcher = Pattern.compile("[\\\\/:*?'\"<>|]").matcher(edt.getText().toString().trim());
                    if (matcher.find()) {
                        edt.setError("Should not contain \"[/:*?\\'\\\"<>|]\" ");
                        cursor.close();
                        database.close();

                    } else {
                        if (edt.getText().toString().trim().equals("")) {
                            edt.setError("can't rename");
                            cursor.close();
                            database.close();

                        } else {

                            ContentValues updateValues = new ContentValues();
                            updateValues.put(Constants.folderNameColumn, edt.getText().toString().trim());
                            database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            ContentValues updateValues1 = new ContentValues();
                            updateValues1.put(Constants.folderGroupColumn, edt.getText().toString().trim());
                            database.update(Constants.getFilesTableName(), updateValues1, Constants.folderGroupColumn + " = ?", new String[]{folderName});
                            cursor.close();
                            database.close();
                            dialog1.dismiss();
                            Toast.makeText(context, context.getString(R.string.rename_folder), Toast.LENGTH_LONG).show();
                            dialog1.dismiss();
                            ((Activity) context).recreate();

                        }

                    }
                } else {
                    edt.setError(context.getString(R.string.renamefolderwarning));
                    cursor.close();
                    database.close();

                }
            }

        });
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog1.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog1.dismiss();
            }
        });
    }

    /**
     * Validates and applies a pin removal (type "delete") or change (type "update") for one
     * folder. It first decrypts the pins stored in foldersinfo and foldersinfo1 (column 4), trash
     * (column 1) and trash1 (column 0). Values that are "" or "empty" or that fail to decrypt are
     * skipped, and the rest are kept so a new pin can be compared against the pins in use.
     */
    public void handlePasswordChange(AlertDialog
                                             alertDialog, EditText oldPassword, EditText
                                             newpassword, EditText confrimPassword, EditText hint, String oldPasswordValue, String newPasswordValue, String confrimPasswrordValue, String hintvalue, String folderName, String type) {
        SQLiteDatabase database = Constants.openDatabase();

        BaseEncryption encryption = new BaseEncryption();
        ArrayList<String> encryplist = new ArrayList<String>();
        Cursor cursor = database.rawQuery("select * from foldersinfo", null);
        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(4).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        cursor = database.rawQuery("select * from foldersinfo1", null);

        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(4).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        cursor.close();
        cursor = database.rawQuery("select * from trash", null);
        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(1).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }


        cursor.close();
        cursor = database.rawQuery("select * from trash1", null);
        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(0).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        cursor.close();
        // s ends up as column 4 of the last folder row with this name. checkNo counts those rows,
        // and a delete or update can go ahead only when exactly one row matches.
        cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});

        String s = "";

        while (cursor.moveToNext()) {
            s = cursor.getString(4);
        }
        int checkNo = cursor.getCount();
        cursor.close();


        // s is passed through AESCrypt.decrypt with the key from BaseEncryption and then compared with
        // the typed old password. Any exception here is ignored.
        try {
            s = AESCrypt.decrypt
                    (encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            s);

        } catch (Exception e) {

        }
        if (checkNo == 1) {
            // Delete compares the untrimmed old-pin input with s and, on a match, sets the lock,
            // pin and hint columns to "empty".
            if (type.equals("delete")) {

                if (s.equals(oldPassword.getText().toString())) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put(Constants.lockColumn, "empty");
                    updateValues.put(Constants.pinColumn, "empty");
                    updateValues.put(Constants.hintColumn, "empty");
                    database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                    Toast.makeText(context, "Delete Success", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                    database.close();
                    ((Activity) context).recreate();
                } else {
                    oldPassword.setError("Wrong Pin");


                }
            }

            // Update checks, in order: old, new, confirm and hint are not empty; new and confirm
            // are 4 to 8 characters long; new equals confirm. The first failing check takes focus
            // and shows its error.
            if (type.equals("update")) {


                if (oldPassword.getText().toString().equals("")) {

                    oldPassword.requestFocus();
                    oldPassword.setError(context.getString(R.string.filename_too_small));
                } else if (newpassword.getText().toString().equals("")) {
                    newpassword.requestFocus();
                    newpassword.setError("New password is empty");

                } else if (confrimPassword.getText().toString().equals("")) {

                    confrimPassword.requestFocus();
                    confrimPassword.setError("Confirm new Password is empty");

                } else if (hint.getText().toString().equals("")) {
                    hint.requestFocus();
                    hint.setError(context.getString(R.string.hint_empty));

                } else if (newpassword.getText().length() < 4 || newpassword.getText().length() > 8) {
                    newpassword.requestFocus();
                    newpassword.setError(context.getText(R.string.password_warning));

                } else if (confrimPassword.getText().length() < 4 || confrimPassword.getText().length() > 8) {
                    confrimPassword.requestFocus();
                    confrimPassword.setError(context.getText(R.string.password_warning));
                } else if (!newpassword.getText().toString().equals(confrimPassword.getText().toString())) {
                    confrimPassword.requestFocus();
                    confrimPassword.setError("Confirm new Password is mismatch");
                } else if ((oldPassword.getText().toString().equals(""))
                        || (newpassword.getText().toString().equals(""))
                        || (confrimPassword.getText().toString().equals(""))
                        || (hint.getText().toString().equals(""))
                        || (!newpassword.getText().toString().equals(confrimPassword.getText().toString()))) {

                    {
                    }
                } else {

                    try {
                        if (s.equals(oldPassword.getText().toString())) {

                            // m counts consecutive stored pins that neither contain nor are
                            // contained in the new one, restarting at 0 after an overlap, so m
                            // equals the list size only when nothing overlaps. With stored
                            // ["1234", "9999"] and new "12345", the first resets m to 0 and the
                            // second makes it 1, which is not 2, so the change is refused. The
                            // folder's current pin is in the list, so a new pin containing it is
                            // refused too; an empty list lets any pin pass.
                            int m = 0;
                            for (int i = 0; i < encryplist.size(); i++) {
                                if ((!encryplist.get(i).toString().contains(newpassword.getText().toString()))
                                        && (!newpassword.getText().toString().contains(encryplist.get(i).toString()))) {
                                    m = m + 1;


                                } else {
                                    m = 0;
                                }

                            }
                            // On success the folder row gets the locked value, AESCrypt.encrypt of the
                            // new password as typed (untrimmed), and the hint.
                            if (m == encryplist.size()) {
                                ContentValues updateValues = new ContentValues();
                                updateValues.put(Constants.lockColumn, Constants.getLockedValue());
                                updateValues.put(Constants.pinColumn,
                                        AESCrypt.encrypt(
                                                (encryption.decodeKey
                                                        (context, encryption.generateKey(context))),
                                                newPasswordValue));
                                updateValues.put(Constants.hintColumn, hintvalue);
                                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});


                                Toast toast = Toast.makeText(context, "Update Success", Toast.LENGTH_LONG);
                                toast.show();
                                alertDialog.dismiss();
                                database.close();

                                ((Activity) context).recreate();
                            } else {
                                newpassword.setError("Use different password");

                            }


                        } else {
                            oldPassword.setError("Wrong Pin");

                        }

                    } catch (Exception e) {

                    }
                }
            }
        } else {

            // When the name does not match exactly one row, no row is changed. Delete only reports
            // an empty or non-matching pin. Update runs the emptiness checks, then shows either
            // the mismatch error or the pin-not-set error on the old field.
            if (type.equals("delete")) {
                oldPassword.requestFocus();
                if (oldPassword.getText().toString().equals("")) {
                    oldPassword.setError(context.getString(R.string.filename_too_small));
                } else {
                    oldPassword.setError("Pin not match");
                }

            } else {

                if (oldPassword.getText().toString().equals("")) {
                    oldPassword.requestFocus();
                    oldPassword.setError(context.getString(R.string.filename_too_small));
                } else if (newpassword.getText().toString().equals("")) {
                    newpassword.requestFocus();
                    newpassword.setError("New password is empty");

                } else if (confrimPassword.getText().toString().equals("")) {

                    confrimPassword.requestFocus();
                    confrimPassword.setError("Confirm new Password is empty");

                } else if (hint.getText().toString().equals("")) {
                    hint.requestFocus();
                    hint.setError(context.getString(R.string.hint_empty));


                }
                if (!newpassword.getText().toString().equals(confrimPassword.getText().toString())) {
                    confrimPassword.requestFocus();
                    confrimPassword.setError("Confirm new Password is mismatch");
                } else {
                    oldPassword.requestFocus();
                    oldPassword.setError(context.getString(R.string.pin_notset));
                }
            }
        }
        // The success paths close the handle before recreating, so here it is closed only if still
        // open.
        if (database.isOpen()) database.close();

    }

    /**
     * Opens the change/remove dialog in change mode, with UPDATE and all four fields visible and
     * REMOVE hidden. The radio buttons switch mode by toggling field and button visibility. Each
     * button passes the current field texts to handlePasswordChange with type "update" or
     * "delete".
     */
    public void showPasswordDialog(String folderName) {
        final TextView textView;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.change_password, null);
        final EditText oldPassword = (EditText) convertView.findViewById(R.id.password);
        final EditText newpassword = (EditText) convertView.findViewById(R.id.new_password);
        final EditText confrimPassword = (EditText) convertView.findViewById(R.id.confrim_password);
        final EditText hint = (EditText) convertView.findViewById(R.id.change_hint);
        final RadioButton remove = (RadioButton) convertView.findViewById(R.id.remove_pin);
        final RadioButton change = (RadioButton) convertView.findViewById(R.id.change);
        change.setChecked(true);
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(context);
        textView = new TextView(context);
        alertPassword.setView(convertView);
        textView.setTextSize(20);
        textView.setText(folderName);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(context));
        textView.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
        alertPassword.setCustomTitle(textView);
        alertPassword.setNegativeButton("REMOVE", null);
        alertPassword.setPositiveButton("UPDATE", null);
        alertPassword.setNeutralButton(context.getString(R.string.cancel), null);
        final android.support.v7.app.AlertDialog dialog1 = alertPassword.create();

        dialog1.show();
        // Buttons exist only after show(), so their visibility is set here.
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove.setChecked(true);
                change.setChecked(false);
                oldPassword.setVisibility(View.VISIBLE);
                newpassword.setVisibility(View.GONE);
                confrimPassword.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
                dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);

            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                change.setChecked(true);
                remove.setChecked(false);
                oldPassword.setVisibility(View.VISIBLE);
                newpassword.setVisibility(View.VISIBLE);
                confrimPassword.setVisibility(View.VISIBLE);
                hint.setVisibility(View.VISIBLE);
                dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        int color = ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + color);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPasswordValue = oldPassword.getText().toString();
                String newPasswordValue = newpassword.getText().toString();
                String confirmpassword = confrimPassword.getText().toString();
                String hintValue = hint.getText().toString();

                // The field texts are read untrimmed; handlePasswordChange compares the old pin as
                // typed and encrypts the new one as typed.
                handlePasswordChange(dialog1, oldPassword, newpassword, confrimPassword, hint, oldPasswordValue, newPasswordValue, confirmpassword, hintValue, folderName, "update");
                database.close();
            }
        });
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPasswordValue = oldPassword.getText().toString();
                String newPasswordValue = newpassword.getText().toString();
                String confirmpassword = confrimPassword.getText().toString();
                String hintValue = hint.getText().toString();

                handlePasswordChange(dialog1, oldPassword, newpassword, confrimPassword, hint, oldPasswordValue, newPasswordValue, confirmpassword, hintValue, folderName, "delete");
                database.close();
            }
        });
    }

    /**
     * Sets a new pin on an unlocked folder. The shortcut row is hidden whatever the preference
     * says. The pins already in use are gathered from the same four tables as in
     * handlePasswordChange, and OK validates the input before writing the lock.
     */
    public void showLockDialog(String folderName) {

        final TextView textView;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.lock_layout, null);
        final EditText pin = (EditText) convertView.findViewById(R.id.password);
        final EditText confirmPin = (EditText) convertView.findViewById(R.id.confirm_password);
        final EditText hint = (EditText) convertView.findViewById(R.id.hint_text);
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(context);
        textView = new TextView(context);
        final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.shortcut_layout);
        final SwitchCompat shortcutSwitch = (SwitchCompat) convertView.findViewById(R.id.shortcut);
        final SharedPreferences sharedPreferences = context.getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE);
        boolean shrtbool = sharedPreferences.getBoolean("open", false);
        if (!shrtbool) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        layout.setVisibility(android.view.View.GONE);
        alertPassword.setView(convertView);
        textView.setTextSize(20);
        textView.setText(folderName);
        textView.setPadding(40, 20, 40, 20);
        textView.setBackgroundColor(ThemeActivity.getThemeColor(context));
        textView.setTextColor(context.getResources().getColor(R.color.bottom_bar_color));
        alertPassword.setCustomTitle(textView);
        alertPassword.setNegativeButton(context.getString(R.string.cancel), null);
        alertPassword.setPositiveButton(context.getString(R.string.ok), null);
        final android.support.v7.app.AlertDialog dialog = alertPassword.create();
        dialog.show();
        BaseEncryption encryption = new BaseEncryption();
        // Held open for the dialog's lifetime for the switch handler and the pin queries below,
        // and closed by the dismiss listener; the OK handler opens its own handle.
        final SQLiteDatabase database = Constants.openDatabase();
        shortcutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the open flag set on a non-mobile device, checking the switch while another
                // folder has direct='1' unchecks it and leaves for Inapppurchase. Without the
                // flag, it goes to the shortcut screen. The switch's state is written only when OK
                // succeeds.
                if (sharedPreferences.getBoolean("open", false)) {

                    if (Constants.isNotMobileDevice(context)) {
                        Cursor cursor = database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null);
                        if (cursor.getCount() >= 1) {
                            shortcutSwitch.setChecked(false);
                            database.close();
                            dialog.dismiss();
                            Intent intent = new Intent(context, Inapppurchase.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                        cursor.close();
                    }

                } else {
                    shortcutSwitch.setChecked(false);
                    database.close();
                    dialog.dismiss();
                    context.startActivity(new Intent(context, shortcut.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        ArrayList<String> encryplist = new ArrayList<String>();

        Cursor cursor = database.rawQuery("select * from foldersinfo", null);

        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(4).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        cursor = database.rawQuery("select * from foldersinfo1", null);

        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(4).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        cursor.close();
        cursor = database.rawQuery("select * from trash", null);
        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(1).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }


        cursor.close();
        cursor = database.rawQuery("select * from trash1", null);
        while (cursor.moveToNext()) {
            String plainPin = cursor.getString(0).toString();

            if (plainPin != null && !plainPin.equals("") && !plainPin.equals("empty")) {
                try {
                    encryplist.add(AESCrypt.decrypt(encryption.decodeKey
                                    (context, encryption.generateKey(context)),
                            plainPin));


                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        int color = ThemeActivity.getThemeColor(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                database.close();
            }
        });
        System.out.println("Color-----" + color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = Constants.openDatabase();
                // Pin and confirmation must be 3 to 8 characters long, counted before trimming,
                // whereas handlePasswordChange requires 4 to 8 for a new pin.
                if ((pin.getText().toString().length() < 3) || (pin.getText().length() > 8)) {
                    pin.setError(context.getString(R.string.pin_length_warning));
                    database.close();
                } else if ((confirmPin.getText().toString().length() < 3) || (confirmPin.getText().length() > 8)) {
                    confirmPin.setError(context.getString(R.string.pin_length_warning));
                    database.close();

                } else {
                    // Next, the hint must be non-empty and the pin must equal the confirmation;
                    // the first failing field gets the error.
                    if ((pin.getText().toString().equals(""))
                            || (confirmPin.getText().toString().equals(""))
                            || (hint.getText().toString().equals(""))
                            || (!pin.getText().toString().equals(confirmPin.getText().toString()))) {
                        {

                            database.close();

                            if (pin.getText().toString().equals(""))
                                pin.setError(context.getString(R.string.filename_too_small));
                            else if (confirmPin.getText().toString().equals(""))
                                confirmPin.setError("Confirm "+context.getString(R.string.filename_too_small));

                            else if (hint.getText().toString().equals(""))
                                hint.setError(context.getString(R.string.hint_empty));
                            else
                               if (!pin.getText().toString().equals(confirmPin.getText().toString()))
                                  confirmPin.setError("Confirm pin is mismatch");

                        }
                    } else {

                        // The new pin must not overlap any pin already in use
                        int m = 0;
                        // Uses the same resetting count as handlePasswordChange: m reaches the
                        // list size only when no stored pin contains, or is contained in, the
                        // typed one, so a stored "5678" blocks "567".
                        for (int i = 0; i < encryplist.size(); i++) {
                            if ((!encryplist.get(i).toString().contains(pin.getText().toString()))
                                    && (!pin.getText().toString().contains(encryplist.get(i).toString()))) {
                                m = m + 1;

                            } else {
                                m = 0;
                            }
                        }
                        if (m == encryplist.size()) {


                            try {

                                ContentValues updateValues = new ContentValues();
                                updateValues.put(Constants.hintColumn, hint.getText().toString().trim());
                                updateValues.put(Constants.lockColumn, Constants.getLockedValue());
                                updateValues.put(Constants.pinColumn,
                                        AESCrypt.encrypt(
                                                (encryption.decodeKey
                                                        (context, encryption.generateKey(context))),
                                                pin.getText().toString().trim()));
                                // direct is written from the switch's state at the moment OK is
                                // pressed.
                                if (shortcutSwitch.isChecked()) {
                                    updateValues.put("direct", 1);

                                } else {
                                    updateValues.put("direct", 0);
                                }
                                // The folder row gets the trimmed hint, the locked value, and
                                // AESCrypt.encrypt of the trimmed pin.
                                database.update(Constants.getFoldersTableName(), updateValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                database.close();
                            } catch (Exception e) {

                            }

                            // The dialog closes and the Activity recreates even when the update
                            // threw, since the catch above is empty.
                            dialog.dismiss();
                            Toast.makeText(context, "Lock Success", Toast.LENGTH_LONG).show();
                            ((Activity) context).recreate();
                        } else {
                            // An overlapping pin leaves the dialog open and shows a toast and a
                            // field error.
                            Toast.makeText(context, "Please enter different password", Toast.LENGTH_SHORT).show();
                            database.close();
                            pin.setError("Please enter different password");
                        }
                    }
                }

            }

        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the listener that closes this dialog's database handle.
                dialog.dismiss();

            }
        });
    }
}
