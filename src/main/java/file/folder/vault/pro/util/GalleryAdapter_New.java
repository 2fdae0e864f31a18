/*
 * Shows one card per vault folder in a RecyclerView and runs the per-folder dialogs for opening,
 * PIN entry, options, moving files, covers, renaming, and setting, changing or removing a PIN.
 * bindItem looks up each folder's row in the folders table by name. It copies that row's lock
 * state, hint, PIN and cover mode into lists kept in step with folderNames, then picks a thumbnail
 * from the stored cover path and type. Click handlers branch on the copied lock state: a locked
 * folder passes a PIN dialog before SubGallery_new or the options dialog opens. Each edit action
 * opens its own database connection, updates the folders or files table, closes it and recreates
 * the host Activity so the grid reloads from the database. Video thumbnails are built by the inner
 * AsyncTask and kept in the shared Cache under the file's path.
 */
package file.folder.vault.pro.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import file.folder.vault.pro.R;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import file.folder.vault.pro.SubGallery_new;
import file.folder.vault.pro.ThemeActivity;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.shortcut;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class GalleryAdapter_New extends RecyclerView.Adapter {

    /**
     * Caller-owned lists used in place; the constructor may append to them. Index i in
     * folderNames, fileCounts and the four lists below always refers to the same folder, so any
     * change to one list must be made to all of them.
     */
    ArrayList<String> folderNames;
    ArrayList<String> fileCounts;
    /**
     * Per-folder copies of columns 3, 9, 8 and 4 of the folder row. The constructor fills each
     * list with "" and bindItem overwrites a slot when that position is bound. The click and
     * long-click handlers read lockStates, so an entry only reflects the database after its card
     * has been bound.
     */
    ArrayList<String> lockStates = new ArrayList<>();
    ArrayList<String> coverModes = new ArrayList<>();
    ArrayList<String> hints = new ArrayList<>();
    ArrayList<String> passwords = new ArrayList<>();

    public Context context;
    RecyclerView recyclerView;

    /**
     * Index into the move dialog's folder array for the chosen target folder. It is reset to 0
     * each time the move dialog opens and updated by the single-choice listener.
     */
    private int selectedIndex;
    /**
     * Both are set on each call to sendPinByEmail and only read there.
     */
    ConnectionDetector connectionDetector;
    Boolean isOnline = false;
    /**
     * elapsedRealtime of the last card click that was handled. The card click handler ignores taps
     * that come less than 1000 ms after it.
     */
    long lastClickTime = 0;
    /**
     * Opened and closed inside the constructor. The other methods open their own local
     * connections, several of which shadow this field by name.
     */
    public SQLiteDatabase database;

    /**
     * folderNames and fileCounts must be the same length, because fileCounts.get(position) is read
     * for every folder position in bindItem.
     */
    public GalleryAdapter_New(RecyclerView recyclerView, Context context, ArrayList<String> folderNames,
                              ArrayList<String> fileCounts) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.folderNames = folderNames;
        this.fileCounts = fileCounts;

        // The connection only serves the default-row insert below and is closed at the end of the
        // constructor.
        database = Constants.openDatabase();


        // With no folders, one "My Files" card with a count of "0" is added to both caller lists
        // and to each per-folder list, and a matching row is inserted. This means the grid starts
        // with at least one card.
        if (folderNames.size() == 0) {
            System.out.println("Text if");

            this.folderNames.add("My Files");
            this.fileCounts.add("0");
            lockStates.add("");
            hints.add("");
            passwords.add("");
            coverModes.add("");
            // Thirteen values, in column order. Column 2 is 'empty', which bindItem takes to mean
            // no cover, so the layout default stays. Column 4 is 'empty', which the PIN collectors
            // skip. Column 9 is '1' and column 12 is '0'; the dialogs read column 12 as the
            // shortcut ("direct") flag.
            String sql = "INSERT INTO " + Constants.getFoldersTableName() + " VALUES(" + "'My Files'," + "'" + "123456111',"
                    + "'empty'," + "'empty'," + "'empty'," + "'0'," + "'none',"
                    + "'0'," + "'empty'," + "'1'," + "'0'," + "'MAIN'," + "'0'"
                    + ")";
            database.execSQL(sql);
        } else {
            // One "" slot per folder lets bindItem call set(position, ...). Without these slots,
            // set would throw IndexOutOfBoundsException because the lists would be empty.
            for (int i = 0; i < folderNames.size(); i++) {
                lockStates.add("");
                coverModes.add("");
                hints.add("");
                passwords.add("");
            }

        }
        database.close();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always builds its holders through
        // createItemHolder, which returns a TextViewHolder.
        bindItem((TextViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Holds the card view inflated most recently. Each call to createItemHolder overwrites it.
     */
    View currentView;

    /**
     * viewType is not used here. Every position inflates the same gallery_card_view_new layout,
     * wrapped in a TextViewHolder that is given the adapter's context.
     */
    public TextViewHolder createItemHolder(ViewGroup parent, int viewType) {

        currentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.gallery_card_view_new, parent, false);
        RecyclerView.ViewHolder viewHolder = new TextViewHolder(context, currentView);
        return (TextViewHolder) viewHolder;
    }


    /**
     * Fills a card in three steps. It sets the name and count, refreshes the cached folder state
     * from the database and chooses a thumbnail, then installs touch, click and long-click
     * listeners. The listeners capture position, folderName and count as they were at bind time.
     */
    public void bindItem(final TextViewHolder holder, final int position) {

        System.out.println("Position==" + position);
        final String folderName = folderNames.get(position);
        // The count is stored as a string. Surrounding spaces are trimmed before parsing, and a
        // non-numeric value throws NumberFormatException, which stops the bind.
        final int count = Integer.parseInt(fileCounts.get(position).toString().trim());
        holder.nameText.setText(folderName);
        holder.countText.setText(count + "");

        // A local connection for this bind only, closed together with the cursor after the loop.
        SQLiteDatabase database = Constants.openDatabase();
        // The lookup is by folder name. If several rows share a name, each one runs the thumbnail
        // logic in turn, and the cached values end up holding the last row's data.
        Cursor foldersCursor = database.rawQuery(
                "select * from "
                        + Constants.getFoldersTableName()
                        + " where foldername=?", new String[]{folderNames.get(position)});

        while (foldersCursor.moveToNext()) {

            // Column 3 holds the lock state. The folder counts as locked when it equals
            // Constants.getLockedValue(), and the click handlers test the same condition on
            // lockStates.
            String lock = foldersCursor.getString(3);
            lockStates.set(position, lock);

            coverModes.set(position, foldersCursor.getString(9));

            hints.set(position, foldersCursor.getString(8));

            passwords.set(position, foldersCursor.getString(4));

            // The first matching case wins. A cover path of "empty" leaves the layout default.
            // Cover mode "2" (written by Reset Cover) shows background_image. A locked folder
            // shows the lock icon, an empty folder shows background_image, and otherwise column 6
            // selects the icon. For example, a locked folder with 5 files shows the lock icon, and
            // its cover file is never read.
            if (foldersCursor.getString(2).toString().equals("empty")) {
                // the folder has no cover file, the layout default stays
            } else if (coverModes.get(position).equals("2")) {
                holder.thumbnail.setImageResource(R.drawable.background_image);
            } else if (lockStates.get(position).equals(Constants.getLockedValue()) && count == 0) {
                holder.thumbnail
                        .setImageResource(R.drawable.ic_file_locked_password_icon);

            } else if (count == 0) {
                holder.thumbnail.setImageResource(R.drawable.background_image);
            } else if (lockStates.get(position).equals(Constants.getLockedValue())) {
                holder.thumbnail
                        .setImageResource(R.drawable.ic_file_locked_password_icon);

            } else {

                Log.e("Read Success", foldersCursor.getString(6));
                // Column 2 is the cover file path. The File object is used for the type-specific
                // loaders below and for the final existence check.
                final File f = new File(foldersCursor.getString(2).toString());

                // Column 6 is the cover type. A real null, or the literal text "null" that the
                // Automatic Cover button writes when no type is known, shows the generic
                // unknown-file cover.
                if (foldersCursor.getString(6) == null
                        || foldersCursor.getString(6).equals(null)
                        || foldersCursor.getString(6).equals("null")) {

                    Log.e("Worked this part:", "yes why");
                    holder.thumbnail.setImageResource(R.drawable.unknown_file_cover);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith(Constants.videoType)) {


                    // The cache key is the same path string that mytask uses when it stores a
                    // frame. A frame built once is therefore reused on later binds without
                    // decoding the video again.
                    final Bitmap thumb = (Bitmap) Cache.getInstance().getCache().get(new File(f.getPath()).getPath());
                    if (thumb == null) {

                        // On a cache miss, the frame is extracted off the main thread. The thread
                        // starts mytask, which stores the bitmap in the cache and sets it on this
                        // holder's thumbnail in onPostExecute.
                        Thread customThread = new Thread(() -> {
                            loadThumbnail(holder, f, position);
                        });
                        customThread.start();

                    } else {
                        try {
                            holder.thumbnail.setImageBitmap(thumb);

                        } catch (Exception e) {
                            Log.e("bitmap errorr", "" + f.getPath());
                            holder.thumbnail.setImageResource(R.drawable.background_image);
                        }
                    }
                } else if (foldersCursor.getString(6).toString()
                        .startsWith(Constants.imageType)) {

                    // Image covers are only loaded when the file is still present. Otherwise the
                    // card falls back to background_image.
                    if (f.exists()) {
                        // The name is cut at its last dot. A name without a dot is used whole.
                        String coverName = f.getName().lastIndexOf(".") < 0 ? f.getName()
                                : f.getName().substring(0, f.getName().lastIndexOf("."));
                        Log.e("FILE NAME:", "" + coverName);
                        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A base name ending in Constants.encryptedSuffix is shown from a copy in
                        // the app files directory named encryptDirPrefix plus the full file name.
                        // If that copy does not exist, nothing is set and the view keeps whatever
                        // it already showed.
                        if (coverName.endsWith(Constants.encryptedSuffix)) {
                            if (new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + f.getName()).exists()) {

                                Sketch.with(context)
                                        .display(new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + f.getName()).getPath(), holder.thumbnail)
                                        .loadingImage(R.drawable.background_image)
                                        .commit();
                            }
                        } else {
                            // Sketch loads the image asynchronously and shows background_image
                            // until the image arrives.
                            Sketch.with(context)
                                    .display(f.getPath(), holder.thumbnail)
                                    .loadingImage(R.drawable.background_image)
                                    .commit();
                        }
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.background_image);
                    }

                } else if (foldersCursor.getString(6).toString()
                        .startsWith("text/")
                        || foldersCursor.getString(6).toString()
                        .startsWith("text/html")
                        || foldersCursor.getString(6).toString()
                        .startsWith("text/xml")
                        || foldersCursor.getString(6).toString()
                        .startsWith("text/rtf")
                        || foldersCursor.getString(6).toString()
                        .startsWith("text/comma-seperated-values")) {
                    holder.thumbnail.setImageResource(R.drawable.back);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("audio")
                        || foldersCursor.getString(6).toString()
                        .startsWith("application/ogg")) {
                    holder.thumbnail.setImageResource(R.drawable.music);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("application/msword")) {
                    holder.thumbnail.setImageResource(R.drawable.word);
                } else if (foldersCursor
                        .getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    holder.thumbnail.setImageResource(R.drawable.word);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("application/pdf")) {
                    holder.thumbnail.setImageResource(R.drawable.pdf);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("application/vnd.ms-excel")) {
                    holder.thumbnail.setImageResource(R.drawable.ic_excel);
                } else if (foldersCursor.getString(6).startsWith(Constants.apkMimeType)) {
                    try {

                        Log.e("Package Name:", "" + f.getPath());
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(f.getPath(), 0);
                        Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                        holder.thumbnail.setImageDrawable(icon);
                    } catch (Exception e) {
                        Log.e("Package Name :", "Error" + e);
                        holder.thumbnail.setImageResource(R.drawable.ic_action_android_small);
                    }

                } else if (foldersCursor
                        .getString(6)
                        .toString()
                        .startsWith(
                                ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))) {
                    holder.thumbnail.setImageResource(R.drawable.ic_excel);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("application/vnd.ms-powerpoint")) {
                    holder.thumbnail.setImageResource(R.drawable.ppt);
                } else if (foldersCursor
                        .getString(6)
                        .toString()
                        .startsWith(
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                    holder.thumbnail.setImageResource(R.drawable.ppt);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("Files")
                        || foldersCursor.getString(6).toString()
                        .startsWith("*")) {
                    holder.thumbnail.setImageResource(R.drawable.unknown_file_cover);
                } else if (foldersCursor.getString(6).toString()
                        .startsWith("application/zip")) {
                    holder.thumbnail.setImageResource(R.drawable.zip);
                }

                // This check runs after every type branch. A cover path that no longer exists
                // replaces whatever icon was chosen with the missing-file icon.
                if (!f.exists()) {
                    holder.thumbnail.setImageResource(R.drawable.ic_missing_file);
                }
            }
        }

        foldersCursor.close();
        database.close();


        // Plays the press animation on ACTION_DOWN. Returning false leaves the event unconsumed,
        // so click and long-click handling still run.
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation animation = AnimationUtils
                            .loadAnimation(context.getApplicationContext(),
                                    R.anim.reverse);
                    holder.itemLayout.startAnimation(animation);
                }
                return false;
            }
        });

        // The options button leads to the same place as a long click. A locked folder must pass
        // showPinDialog, whose OK button then opens showFolderOptions.
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockStates.get(position).equals(
                        Constants.getLockedValue())) {
                    showPinDialog(folderName, count, position);
                } else {
                    showFolderOptions(folderName, count, position);
                }
            }
        });


        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                // A locked folder gets a PIN dialog built here rather than through showPinDialog,
                // because a correct PIN must open SubGallery_new, not the options dialog.
                if (lockStates.get(position).equals(Constants.getLockedValue())) {

                    View set_dialog_view = ((Activity) context).getLayoutInflater()
                            .inflate(R.layout.pin_dialog, null);

                    final EditText pin = set_dialog_view
                            .findViewById(R.id.gallery_pin_input);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setView(set_dialog_view);

                    TextView hint = set_dialog_view
                            .findViewById(R.id.hint);

                    // The hint comes from the list that bindItem filled from column 8, so it
                    // belongs to this position's last bind.
                    hint.setText(context.getString(R.string.hint_prefix)
                            + " " + hints.get(position));

                    TextView customTitle = new TextView(context);

                    builder.setView(set_dialog_view);

                    customTitle.setTextSize(20);
                    customTitle.setText(folderName);
                    customTitle.setPadding(40, 20, 40, 20);
                    customTitle.setBackgroundColor(
                            ThemeActivity.getThemeColor(context));
                    customTitle.setTextColor(context.getResources().getColor(R.color.white));
                    builder.setCustomTitle(customTitle);

                    // The buttons are given null listeners here, and the real listeners are
                    // attached after show() through getButton. This way a wrong PIN can leave the
                    // dialog open; the builder's own handling would dismiss it on every press.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setNeutralButton(context.getString(R.string.email_pin),
                            null);
                    RelativeLayout shortlayout = (RelativeLayout) set_dialog_view
                            .findViewById(R.id.relativeLayout2);
                    SwitchCompat shortbtn = (SwitchCompat) set_dialog_view
                            .findViewById(R.id.shortcut);

                    // The "open" flag in the "OPEN-ONE" preferences decides whether the shortcut
                    // switch writes to the database or sends the user to the shortcut screen.
                    final SharedPreferences shared = context.getSharedPreferences("OPEN-ONE", 0);

                    // Both branches make the row visible, and the next statement hides it. The
                    // shortcut row therefore ends up hidden whatever the flag holds.
                    if (shared.getBoolean("open", false)) {
                        shortlayout.setVisibility(View.VISIBLE);
                    } else {
                        shortlayout.setVisibility(View.VISIBLE);
                    }
                    //using to hide a button in dialog
                    shortlayout.setVisibility(View.GONE);


                    // This connection lives as long as the dialog. The dismiss listener and the
                    // button handlers close it, and the switch and OK handlers query through it.
                    final SQLiteDatabase database = Constants.openDatabase();

                    Log.e("TEST QUERY", "select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = '" + folderName + "'");
                    // Column 12 is the shortcut ("direct") flag. A value of 1 pre-checks the
                    // switch. If no row matches, the switch keeps its layout default.
                    Cursor cur = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = ?", new String[]{folderName});
                    if (cur.moveToNext()) {
                        if (cur.getInt(12) == 1) {
                            shortbtn.setChecked(true);
                        } else {
                            shortbtn.setChecked(false);
                        }
                    }
                    cur.close();
                    // The dialog must be shown before getButton is called, because the buttons do
                    // not exist until then.
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            database.close();
                        }
                    });
                    // When the "open" flag is set, the switch writes direct 1 or 0 for this
                    // folder. On devices where Constants.isNotMobileDevice is true, only one
                    // folder may hold direct=1: if any row already has it, the dialog closes and
                    // the purchase screen opens instead. Any exception thrown while writing is
                    // caught and dropped. When the flag is not set, the switch is unchecked and
                    // the shortcut screen opens.
                    shortbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shared.getBoolean("open", false)) {
                                try {
                                    ContentValues contentValues = new ContentValues();
                                    if (shortbtn.isChecked()) {
                                        if (Constants.isNotMobileDevice(context)) {
                                            Cursor cursor = database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null);
                                            if (cursor.getCount() == 0) {
                                                contentValues.put("direct", 1);
                                                database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                                contentValues.clear();

                                            } else {
                                                dialog.dismiss();
                                                database.close();
                                                context.startActivity(new Intent(context,
                                                        Inapppurchase.class).addFlags(
                                                        Intent.FLAG_ACTIVITY_NEW_TASK));

                                            }
                                        } else {
                                            contentValues.put("direct", 1);
                                            database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                            contentValues.clear();
                                        }
                                    } else {
                                        contentValues.put("direct", 0);
                                        database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                        contentValues.clear();
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                dialog.dismiss();
                                shortbtn.setChecked(false);
                                context.startActivity(new Intent(context,
                                        shortcut.class).addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        }
                    });


                    Button mAccept = dialog
                            .getButton(DialogInterface.BUTTON_POSITIVE);
                    mAccept.setTextColor(ThemeActivity.getThemeColor(
                            context));


                    Button mNegative = dialog
                            .getButton(DialogInterface.BUTTON_NEGATIVE);
                    mNegative.setTextColor(ThemeActivity.getThemeColor(
                            context));

                    Button mneutral = dialog
                            .getButton(DialogInterface.BUTTON_NEUTRAL);
                    mneutral.setTextColor(ThemeActivity.getThemeColor(
                            context));
                    // Email PIN sends the folder's PIN through sendPinByEmail, which dismisses
                    // this dialog only when the device is online.
                    mneutral.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            sendPinByEmail(dialog, position, folderName);
                            database.close();

                            return;
                        }
                    });
                    mNegative.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            database.close();
                            return;
                        }
                    });

                    // Reads column 4 of the folder row and decrypts it, then compares it with the
                    // typed PIN after trimming the input. For example, if the stored value
                    // decrypts to "1234", typing " 1234 " opens the folder, while "123" shows
                    // Wrong Pin and keeps the dialog open for another try.
                    mAccept.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            String password = "";

                            Cursor cursor = database.rawQuery(
                                    "select * from "
                                            + Constants.getFoldersTableName() + " where foldername=?",
                                    new String[]{folderName});

                            while (cursor.moveToNext()) {
                                password = cursor.getString(4);
                            }


                            cursor.close();
                            try {
                                BaseEncryption baseEncryption = new BaseEncryption();
                                // The stored value goes through AESCrypt.decrypt with the BaseEncryption
                                // key. If that throws, the raw stored value stays in password and
                                // is compared as is.
                                password = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password);
                            } catch (Exception e) {
                            }
                            // On a match, the position is saved before SubGallery_new starts, so
                            // the saved value is in place when the new screen opens. The folder
                            // name is passed as the "title" extra.
                            if (pin.getText().toString().trim().equals(password)) {

                                dialog.dismiss();

                                database.close();

                                System.out.println("click if---");

                                Intent intent = new Intent(context,
                                        SubGallery_new.class);
                                intent.putExtra("title", folderName);
                                savePosition(position);
                                context.startActivity(intent);

                                Log.e("True", "yes");
                            } else {
                                pin.setError("Wrong Pin");
                                Log.e("false", "yes");
                            }
                        }
                    });

                } else {
                    // An unlocked folder opens straight away. Any exception raised while starting
                    // the screen is shown as a toast instead of propagating.
                    try {
                        System.out.println("click if---");

                        Intent intent = new Intent(context,
                                SubGallery_new.class);
                        intent.putExtra("title", folderName);
                        savePosition(position);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
                    }

                }

                // Keep track of the last click time, specifically in the click
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });


        // Returning true consumes the long press, so the card's click handler does not also fire.
        holder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lockStates.get(position).equals(Constants.getLockedValue())) {
                    showPinDialog(folderName, count, position);
                } else {
                    showFolderOptions(folderName, count, position);
                }
                Log.d("Event", "long");
                return true;

            }
        });


    }

    /**
     * The position is handed to the task through execute. The task draws on the holder's thumbnail
     * view that was captured when the task was built.
     */
    private void loadThumbnail(TextViewHolder holder, File f, int position) {
        new mytask(holder.thumbnail, f).execute(position);
    }

    /**
     * Writes the tapped position under the key "position" in the preferences file named by
     * R.string.name. commit() writes synchronously, so the value is stored before this method
     * returns.
     */
    public void savePosition(int position) {

        SharedPreferences sharedpreferences = context.getSharedPreferences(context.getString(R.string.name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("position", position);
        editor.commit();

    }


    /**
     * The PIN gate used before showFolderOptions for a locked folder. It builds the same layout as
     * the card-click dialog, but a correct PIN opens the options dialog instead of the folder.
     */
    public void showPinDialog(String folderName, int count, int position) {

        View set_dialog_view = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.pin_dialog, null);

        final EditText pin = set_dialog_view.findViewById(R.id.gallery_pin_input);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);

        builder.setView(set_dialog_view);

        TextView hint = set_dialog_view
                .findViewById(R.id.hint);

        hint.setText(context.getString(R.string.hint_prefix)
                + " " + hints.get(position));

        TextView customTitle = new TextView(
                context);

        builder.setView(set_dialog_view);

        customTitle.setTextSize(20);
        customTitle.setText(folderName);
        customTitle.setPadding(40, 20, 40, 20);
        customTitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setNeutralButton(context.getString(R.string.email_pin), null);
        // Shown before the getButton calls below, which need the buttons to exist.
        final AlertDialog dialog = builder.create();
        dialog.show();
        RelativeLayout shortlayout = (RelativeLayout) set_dialog_view
                .findViewById(R.id.relativeLayout2);

        Button mAccept = dialog
                .getButton(DialogInterface.BUTTON_POSITIVE);
        mAccept.setTextColor(ThemeActivity.getThemeColor(context));


        Button mNegative = dialog
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        mNegative.setTextColor(ThemeActivity.getThemeColor(context));

        Button mneutral = dialog
                .getButton(DialogInterface.BUTTON_NEUTRAL);
        mneutral.setTextColor(ThemeActivity.getThemeColor(context));
        // Unlike the card-click version, this handler does not close the dialog's connection
        // itself. The connection is closed by the dismiss listener when sendPinByEmail dismisses
        // the dialog.
        mneutral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendPinByEmail(dialog, position, folderName);
            }
        });

        SwitchCompat shortbtn = (SwitchCompat) set_dialog_view
                .findViewById(R.id.shortcut);

        // Same preference gate as in bindItem. The shortcut row is hidden after the flag check
        // whatever the flag holds.
        final SharedPreferences shared = context.getSharedPreferences("OPEN-ONE", 0);

        if (shared.getBoolean("open", false)) {
            shortlayout.setVisibility(View.VISIBLE);
        } else {
            shortlayout.setVisibility(View.VISIBLE);
        }
        //using to hide a button in dialog
        shortlayout.setVisibility(View.GONE);

        // Local connection for this dialog, closed when the dialog is dismissed. It shadows the
        // adapter's database field.
        final SQLiteDatabase database = Constants.openDatabase();

        Log.e("TEST QUERY", "select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = '" + folderName + "'");
        // Column 12 pre-checks the shortcut switch, as in the card-click dialog.
        Cursor cur = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where " + Constants.folderNameColumn + " = ?", new String[]{folderName});
        if (cur.moveToNext()) {
            if (cur.getInt(12) == 1) {
                shortbtn.setChecked(true);
            } else {
                shortbtn.setChecked(false);
            }
        }
        cur.close();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                database.close();
            }
        });
        // Same rules as the card-click switch. When the flag is set, direct 1 or 0 is written. On
        // devices where isNotMobileDevice is true, only one direct folder is allowed, otherwise
        // the purchase screen opens. Without the flag, the shortcut screen opens.
        shortbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shared.getBoolean("open", false)) {
                    try {
                        ContentValues contentValues = new ContentValues();
                        if (shortbtn.isChecked()) {
                            if (Constants.isNotMobileDevice(context)) {
                                Cursor cursor = database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null);
                                if (cursor.getCount() == 0) {
                                    contentValues.put("direct", 1);
                                    database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                    contentValues.clear();

                                } else {
                                    dialog.dismiss();
                                    database.close();
                                    context.startActivity(new Intent(context,
                                            Inapppurchase.class).addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK));

                                }
                            } else {
                                contentValues.put("direct", 1);
                                database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                                contentValues.clear();

                            }
                        } else {
                            contentValues.put("direct", 0);
                            database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            contentValues.clear();

                        }

                    } catch (Exception e) {
                    }
                } else {
                    dialog.dismiss();
                    database.close();
                    shortbtn.setChecked(false);
                    context.startActivity(new Intent(context,
                            shortcut.class).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK));

                }
            }
        });

        mNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                database.close();
                return;
            }
        });

        // The PIN check matches the card-click dialog: column 4 is decrypted, or compared raw if
        // decryption fails, against the trimmed input. A match opens showFolderOptions with the
        // same name, count and position.
        mAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = "";
                Cursor foldersCursor = database.rawQuery(
                        "select * from "
                                + Constants.getFoldersTableName() + " where foldername=?",
                        new String[]{folderName});
                while (foldersCursor.moveToNext()) {
                    password = foldersCursor.getString(4);
                }
                foldersCursor.close();
                try {
                    BaseEncryption baseEncryption = new BaseEncryption();
                    // If AESCrypt.decrypt throws, the raw stored value is compared as is.
                    password = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password);
                } catch (Exception e) {
                }

                if (pin.getText().toString().trim().equals(password)) {

                    dialog.dismiss();

                    database.close();
                    showFolderOptions(folderName, count, position);

                } else {
                    pin.setError("Wrong Pin");
                }
            }
        });
    }


    /**
     * Works only when ConnectionDetector reports a connection; otherwise it shows a toast and
     * leaves the calling dialog open. The recipient address is read from column 2 of the table
     * named by Constants.getTrashFolderName(). Both values are decrypted with the BaseEncryption
     * key.
     */
    public void sendPinByEmail(AlertDialog dialog, int position, String folderName) {

        connectionDetector = new ConnectionDetector(context
                .getApplicationContext());
        isOnline = connectionDetector.isConnected();
        if (isOnline) {
            String email = "";
            String pass = "";

            SQLiteDatabase database = Constants.openDatabase();
            // Every row is read, so with several rows the last row's values win. A
            // GeneralSecurityException keeps the previous value. Other exception types are not
            // caught here.
            Cursor cursor = database.rawQuery("select * from " + Constants.getTrashFolderName(), null);
            while (cursor.moveToNext()) {
                try {
                    BaseEncryption baseEncryption = new BaseEncryption();
                    email = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), cursor.getString(2));
                    pass = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), cursor.getString(1));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();

            // The folder's own column 4 overwrites pass, so when the folder row exists and
            // decrypts, the folder's PIN is what gets sent with the address.
            Cursor foldersCursor = database.rawQuery(
                    "select * from "
                            + Constants.getFoldersTableName() + " where " + "foldername=? ",
                    new String[]{folderName});
            while (foldersCursor.moveToNext()) {
                try {
                    BaseEncryption baseEncryption = new BaseEncryption();
                    pass = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), foldersCursor.getString(4));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            foldersCursor.close();
            database.close();

            // The PIN dialog is dismissed before sending. EmailsentClass.confirmAndSend receives
            // the address, the PIN and the folder name.
            dialog.dismiss();

            EmailsentClass sender = new EmailsentClass();
            sender.confirmAndSend(email, pass, folderName, context);

        } else {
            Toast.makeText(context, context.getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the options dialog for one folder. Button visibility depends on the folder's name,
     * lock state and file count, and on how many folders the grid holds. Each button dismisses
     * this dialog before starting its own action.
     */
    public void showFolderOptions(final String folderName, final int count, final int position) {
        System.out.println("alert---");
        final AlertDialog folderOptionsDialog = new AlertDialog.Builder(
                context).create();
        View setTitle = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.dialog_folder_options, null);

        folderOptionsDialog.setView(setTitle);

        TextView customTitle = new TextView(context);
        customTitle.setPadding(40, 20, 40, 20);
        customTitle.setText(folderName);
        customTitle.setGravity(Gravity.CENTER_VERTICAL);
        customTitle.setTextSize(20);
        customTitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));

        folderOptionsDialog.setCustomTitle(customTitle);

        MyTextView trash = setTitle
                .findViewById(R.id.trash);
        MyTextView export = setTitle.findViewById(R.id.export);
        MyTextView unhide = setTitle.findViewById(R.id.unhide);
        MyTextView move = setTitle.findViewById(R.id.move);
        MyTextView cover = setTitle.findViewById(R.id.gallery_option_cover);
        MyTextView rename = setTitle.findViewById(R.id.rename);
        MyTextView setPin = setTitle.findViewById(R.id.pin);
        MyTextView editPin = setTitle.findViewById(R.id.edit_pin);
        MyTextView hide = setTitle.findViewById(R.id.hide);

        MyTextView question = setTitle.findViewById(R.id.que);
        // For the question, hide and unhide buttons, the folder name is written to
        // Gallery.instance.selectedFolder before the Gallery method is called. This requires
        // Gallery.instance to be set while this dialog is open.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.onQuestionSelected();

            }
        });

        // These three names cannot be renamed; their rename entry is disabled but stays visible.
        if (folderName.equals("By Share") || folderName.equals("From Whatsapp") || folderName.equals("Missing Files")) {
            rename.setEnabled(false);
        }

        // A locked folder offers Edit PIN and an unlocked one offers Set PIN. The file-count check
        // below then overrides Set PIN.
        if (lockStates.get(position).equals(
                Constants.getLockedValue())) {
            setPin.setVisibility(View.GONE);
            editPin.setVisibility(View.VISIBLE);
        } else {
            setPin.setVisibility(View.VISIBLE);
            editPin.setVisibility(View.GONE);
        }

        // Applied after the lock check, so it decides Set PIN on its own. For example, a locked
        // folder with 3 files shows both Set PIN and Edit PIN, and an unlocked empty folder shows
        // neither.
        if (count != 0) {
            setPin.setVisibility(View.VISIBLE);
        } else {
            setPin.setVisibility(View.GONE);
        }

        // Trash is offered only when the grid holds more than one folder.
        if (folderNames.size() > 1) {
            trash.setVisibility(View.VISIBLE);
        } else {
            trash.setVisibility(View.GONE);
        }
        //the code bloack for onclick listener for trash button
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();
                if (!lockStates.get(position).equals(
                        Constants.getLockedValue())) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView deletedialogtitle = new TextView(context);
                    builder.setCustomTitle(deletedialogtitle);
                    deletedialogtitle.setText(context.getString(R.string.delete_file_message));
                    deletedialogtitle.setTextSize(20);
                    deletedialogtitle.setPadding(40, 20, 40, 20);
                    deletedialogtitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
                    deletedialogtitle.setTextColor(context.getResources().getColor(R.color.white));
                    builder.setMessage(context.getString(R.string.delete_folder));
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.setPositiveButton(context.getString(R.string.yes_delete), null);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    int colorStr =
                            ThemeActivity.getThemeColor(context);
                    System.out.println("Color-----" + colorStr);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorStr);
                    // On confirmation, every file row in this folder group is marked recycled with
                    // the current time as its deletion time. The folder row is also marked
                    // recycled, its count is set to "0", its cover path and type are cleared, and
                    // its cover mode is set to "1". The toast reports the number of file rows
                    // updated; for example, "7 " followed by the file_moved text.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SQLiteDatabase database = Constants.openDatabase();

                            ContentValues cv = new ContentValues();
                            cv.put(Constants.recycleColumn, "1");
                            cv.put(Constants.deletedDateColumn, System.currentTimeMillis() + "");
                            int i = database.update(Constants.getFilesTableName(), cv, Constants.folderGroupColumn + " = ?", new String[]{folderName});
                            cv.clear();

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(Constants.recycleColumn, "1");
                            contentValues.put(Constants.fileCountColumn, "0");
                            contentValues.put(Constants.thumbnailPathColumn, "");
                            contentValues.put(Constants.thumbnailTypeColumn, "");
                            contentValues.put(Constants.optionsColumn, "1");
                            database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                            contentValues.clear();

                            Toast.makeText(context, i + " " + context.getString(R.string.file_moved), Toast.LENGTH_LONG).show();

                            database.close();

                            dialog.dismiss();

                            ((Activity) context).recreate();

                        }
                    });
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface di) {
                            int col =
                                    ThemeActivity.getThemeColor(context);
                            System.out.println("Color-----" + col);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(col);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(col);
                        }
                    });
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.cant_do),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        //end of trash onclick

        setPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();
                showSetPinDialog(folderName);
            }
        });

        editPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();

                showEditPinDialog(folderName);
            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();


                showRenameDialog(folderName);
            }
        });

        // Lists the names (column 0) of every other folder whose row is not recycled. The chosen
        // folder becomes the target that receives this folder's files.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();

                final ArrayList<String> folders = new ArrayList<>();
                final SQLiteDatabase database = Constants.openDatabase();

                Cursor folderCursor = database.rawQuery("select * from "
                        + Constants.getFoldersTableName()
                        + " where foldername!=? and recycle='0'", new String[]{folderName});

                Log.e("Length:", folderCursor.getCount() + "");

                while (folderCursor.moveToNext()) {
                    folders.add(folderCursor.getString(0));
                }
                folderCursor.close();

                final CharSequence[] items = folders
                        .toArray(new CharSequence[folders.size()]);
                // The first folder is shown checked, so the choice starts there.
                selectedIndex = 0;

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle(context.getString(R.string.move_folder_selection));
                builder.setSingleChoiceItems(items, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                selectedIndex = item;

                            }
                        });

                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                database.close();
                            }
                        });

                // Moves the files and updates both folders. The source's cover path and type are
                // read first. Its non-recycled files are then regrouped under the target, and its
                // count and cover are reset. The target's non-recycled files are counted and the
                // target gets that count plus the source's cover. For example, moving 3 files into
                // a folder holding 2 gives the target a count of 5 and the source's cover.
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                String coverValue = "";
                                String coverType = "";

                                Cursor cursor = database.rawQuery(
                                        "select * from "
                                                + Constants.getFoldersTableName() + " where foldername=?",
                                        new String[]{folderName});

                                while (cursor.moveToNext()) {
                                    coverValue = cursor.getString(2);
                                    coverType = cursor.getString(6);
                                }
                                cursor.close();
                                ContentValues cv = new ContentValues();
                                cv.put(Constants.folderGroupColumn,
                                        items[selectedIndex].toString());
                                database.update(Constants.getFilesTableName(), cv, Constants.folderGroupColumn + " = ?"
                                        + " and "
                                        + "recycle" + "='" + "0" + "' ", new String[]{folderName});

                                ContentValues contentValues = new ContentValues();
                                contentValues.put(Constants.fileCountColumn, "0");
                                contentValues.put(Constants.thumbnailPathColumn, "");
                                contentValues.put(Constants.thumbnailTypeColumn, "");
                                contentValues.put(Constants.optionsColumn, "1");
                                database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});

                                Cursor foldersCursor = database
                                        .rawQuery(
                                                "select * from "
                                                        + Constants.getFilesTableName() + " where foldergroup=?"
                                                        + " and " + "recycle"
                                                        + "='" + "0"
                                                        + "'   ", new String[]{items[selectedIndex].toString()});

                                // The count is taken after the regrouping update, so it already
                                // includes the files just moved.
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2
                                        .put(Constants.fileCountColumn,
                                                foldersCursor
                                                        .getCount() + "");
                                contentValues2.put(Constants.thumbnailPathColumn, coverValue);
                                contentValues2.put(Constants.thumbnailTypeColumn, coverType);
                                database.update(
                                        Constants.getFoldersTableName(),
                                        contentValues2,
                                        Constants.folderNameColumn
                                                + " = ?", new String[]{items[selectedIndex]
                                                .toString()});

                                foldersCursor.close();
                                database.close();

                                ((Activity) context).recreate();
                            }
                        });
                // Cancelling by back or an outside touch also closes the connection, in the same
                // way the Cancel button does.
                final AlertDialog dialog = builder.create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        database.close();
                    }
                });
                // With no other non-recycled folder, the connection is closed and a toast is shown
                // instead of the dialog.
                if (folders.size() == 0) {
                    database.close();
                    Toast.makeText(context,
                            context.getString(R.string.no_more_folder),
                            Toast.LENGTH_LONG).show();
                } else
                    dialog.show();
            }
        });

        // Opens the cover picker, which writes the cover columns for this folder name.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();

                showCoverDialog(context, folderName);
            }
        });

        unhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.unhideFolder();

            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderOptionsDialog.dismiss();
                Gallery.instance.selectedFolder = folderName;
                Gallery.instance.hideFolder();
            }
        });

        // An empty folder hides every option that needs files: export, unhide, cover, move and
        // hide.
        if (count == 0) {
            export.setVisibility(View.GONE);
            unhide.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
            move.setVisibility(View.GONE);
            hide.setVisibility(View.GONE);
        }

        // The dialog is shown only if it is not already showing.
        if (!folderOptionsDialog.isShowing()) {
            folderOptionsDialog.show();
        }

    }

    /**
     * Shows the cover picker grid backed by setcover, and reads setcover's static fields when a
     * button is pressed. OK stores the picked file as the cover with mode "0". Reset stores mode
     * "2", which bindItem draws as background_image. Automatic stores mode "1" with setcover's
     * default cover.
     */
    public void showCoverDialog(Context contextnew, final String folderName) {
        View setTitle = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.cover_button, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView customTitle = new TextView(context);

        builder.setView(setTitle);

        customTitle.setTextSize(20);
        customTitle.setText(contextnew.getString(R.string.folder_cover) + " ("+ folderName +")");
        customTitle.setPadding(40, 20, 40, 20);
        customTitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(customTitle);


        builder.setNegativeButton(contextnew.getString(R.string.reset_cover), null);
        builder.setPositiveButton(R.string.ok,
                null);
        builder.setNeutralButton(contextnew.getString(R.string.automatic_cover), null);

        GridView cover = setTitle.findViewById(R.id.choice_grid);
        cover.setAdapter(new setcover(contextnew, folderName));

        final AlertDialog dialog = builder.create();

        dialog.show();
        int coloStr =
                ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + coloStr);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(coloStr);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = Constants.openDatabase();
                // When nothing was picked (selectedPath is ""), no row is changed, but the success
                // toast still appears and the Activity is recreated.
                if (!setcover.selectedPath.equals("")) {
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put(Constants.thumbnailPathColumn, setcover.selectedPath);
                    // The picked type is normalised by prefix. Types starting "ima", "vid" or
                    // "aud" are stored as the Constants image, video and audio types, which
                    // bindItem recognises with startsWith. Any other type is stored as it is.
                    if (setcover.selectedMimeType.startsWith("ima")) {
                        contentValues2.put(Constants.thumbnailTypeColumn, Constants.imageType);
                    } else if (setcover.selectedMimeType.startsWith("vid")) {
                        contentValues2.put(Constants.thumbnailTypeColumn, Constants.videoType);
                    } else if (setcover.selectedMimeType.startsWith("aud")) {
                        contentValues2.put(Constants.thumbnailTypeColumn, Constants.audioType);
                    } else {
                        contentValues2.put(Constants.thumbnailTypeColumn, setcover.selectedMimeType);
                    }
                    contentValues2.put(Constants.optionsColumn, "0");
                    database.update(Constants.getFoldersTableName(), contentValues2, Constants.folderNameColumn + " = ?", new String[]{folderName});
                    contentValues2.clear();
                }
                database.close();

                dialog.dismiss();

                Toast.makeText(contextnew.getApplicationContext(), "" + contextnew.getString(R.string.album_cover_changed), Toast.LENGTH_SHORT).show();
                ((Activity) contextnew).recreate();
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(coloStr);
        // Reset writes cover mode "2" together with setcover's default cover path and type.
        // Because bindItem tests mode "2" before the file type, the stored path is not used for
        // drawing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SQLiteDatabase database = Constants.openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(Constants.optionsColumn, "2");
                contentValues.put(Constants.thumbnailPathColumn, new File(setcover.coverPath).getPath());
                contentValues.put(Constants.thumbnailTypeColumn, setcover.coverMimeType);
                database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                database.close();
                ((Activity) contextnew).recreate();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.RED);
        // Automatic writes cover mode "1" and setcover's default cover path. When the default type
        // is missing, the literal "null" is stored instead, and bindItem maps that to the
        // unknown-file cover.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase database = Constants.openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(Constants.optionsColumn, "1");
                if (setcover.coverMimeType != null && !setcover.coverMimeType.equals("null")) {
                    contentValues.put(Constants.thumbnailPathColumn, new File(setcover.coverPath).getPath());
                    contentValues.put(Constants.thumbnailTypeColumn, setcover.coverMimeType);
                } else {
                    contentValues.put(Constants.thumbnailPathColumn, new File(setcover.coverPath).getPath());
                    contentValues.put(Constants.thumbnailTypeColumn, "null");
                }
                database.update(Constants.getFoldersTableName(), contentValues, Constants.folderNameColumn + " = ?", new String[]{folderName});
                database.close();
                contentValues.clear();
                dialog.dismiss();

                ((Activity) contextnew).recreate();
            }
        });


    }

    /**
     * Renames a folder by updating both its row in the folders table and the group name on its
     * file rows, so its files follow the new name.
     */
    public void showRenameDialog(final String folderName) {
        View setTitle = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.dialog_folder_add, null);
        final EditText foldername = setTitle
                .findViewById(R.id.folder);

        foldername.setHint("Folder name(1-15)");
        foldername.setText(folderName);
        // Pre-fills the current name with all of it selected, so typing replaces it.
        foldername.setSelection(0, foldername.length());
        foldername.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView customTitle = new TextView(context);
        customTitle.setText(folderName);
        builder.setView(setTitle);

        customTitle.setTextSize(20);
        customTitle.setPadding(40, 20, 40, 20);
        customTitle
                .setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(customTitle);

        builder.setNegativeButton(
                context.getString(R.string.cancel), null);

        builder.setPositiveButton(
                context.getString(R.string.ok), null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        int collor =
                ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + collor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(collor);
        // Validation order: an existing name, then forbidden characters, then empty input. The
        // name check is case-insensitive and covers every row, including this folder's own. For
        // example, renaming "Docs" to "docs", or to "Docs" unchanged, is refused as folder_exists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = false;
                SQLiteDatabase database = Constants.openDatabase();

                Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName(), null);

                while (cursor.moveToNext()) {

                    if (foldername.getText().toString().trim().equalsIgnoreCase(cursor.getString(0))) {

                        flag = true;
                    }
                }


                if (flag == false) {
                    // The class rejects any of \ / : * ? ' " < > | anywhere in the trimmed input.
                    Pattern pattern = Pattern.compile("[\\\\/:*?'\"<>|]");
                    Matcher m = pattern.matcher(foldername
                            .getText().toString()
                            .trim());
                    boolean b = m.find();
                    if (b == true) {
                        foldername
                                .setError("Should not contain \"[/:*?\\'\\\"<>|]\" ");
                        cursor.close();
                        database.close();
                    } else {
                        if (foldername.getText().toString().trim()
                                .equals("")) {
                            foldername
                                    .setError("can't rename");
                            cursor.close();
                            database.close();
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put(Constants.folderNameColumn, foldername.getText()
                                    .toString().trim());
                            // The folder row is renamed first, and then every file row in the old
                            // group is moved to the new name.
                            database.update(Constants.getFoldersTableName(), cv, Constants.folderNameColumn + " = ?", new String[]{folderName});

                            ContentValues cv1 = new ContentValues();
                            cv1.put(Constants.folderGroupColumn, foldername
                                    .getText().toString().trim());
                            database.update(Constants.getFilesTableName(), cv1, Constants.folderGroupColumn + " = ?", new String[]{folderName});

                            cursor.close();
                            database.close();

                            dialog.dismiss();
                            Toast.makeText(context,
                                    context.getString(R.string.folder_rename_success),
                                    Toast.LENGTH_LONG).show();

                            dialog.dismiss();

                            ((Activity) context).recreate();

                        }
                    }
                } else {
                    foldername
                            .setError(context.getString(R.string.folder_exists));
                    cursor.close();
                    database.close();
                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(collor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }


    /**
     * Sets a first PIN on a folder. Before the dialog is used, every PIN already stored anywhere
     * is decrypted into a list. A new PIN is accepted only if it is 3 to 8 characters, confirmed,
     * has a hint, and does not overlap any PIN in that list.
     */
    public void showSetPinDialog(final String folderName) {

        View setpin = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.set_new_pin, null);

        final EditText newpin = setpin.findViewById(R.id.old_pin);
        final EditText pin_confirm = setpin
                .findViewById(R.id.pinconfirm);
        final EditText hint2 = setpin.findViewById(R.id.hint2);

        RelativeLayout shorlayout = (RelativeLayout) setpin.findViewById(R.id.relativeLayout2);
        SwitchCompat shortbtn = (SwitchCompat) setpin.findViewById(R.id.shortcut);

        final SharedPreferences shar = context.getSharedPreferences("OPEN-ONE", 0);
        if (shar.getBoolean("open", false)) {
            shorlayout.setVisibility(View.VISIBLE);
        } else {
            shorlayout.setVisibility(View.VISIBLE);
        }
        //using to hide a button in dialog
        shorlayout.setVisibility(View.GONE);
        // One connection serves the whole dialog. It is closed on dismiss, so a refused entry
        // leaves it open for the next try.
        final SQLiteDatabase database = Constants.openDatabase();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        TextView customTitle = new TextView(context);


        builder.setView(setpin);

        customTitle.setTextSize(20);
        customTitle.setText(folderName);
        customTitle.setPadding(40, 20, 40, 20);
        customTitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(customTitle);

        builder.setNegativeButton(
                context.getString(R.string.cancel), null);

        builder.setPositiveButton(
                context.getString(R.string.ok), null);
        final AlertDialog dialog = builder.create();

        dialog.show();

        // With the "open" flag set on a device where isNotMobileDevice is true, an existing
        // direct=1 folder unchecks the switch, closes the dialog and opens the purchase screen.
        // Otherwise, with the flag set, the switch only changes state here, and its value is
        // written when OK succeeds. Without the flag, the switch is unchecked and the shortcut
        // screen opens.
        shortbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shar.getBoolean("open", false)) {
                    if (Constants.isNotMobileDevice(context)) {
                        Cursor cursor = database.rawQuery("Select * from " + Constants.getFoldersTableName() + " Where direct='1'", null);
                        if (cursor.getCount() >= 1) {
                            shortbtn.setChecked(false);
                            database.close();
                            dialog.dismiss();
                            context.startActivity(new Intent(context,
                                    Inapppurchase.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                        cursor.close();
                    }
                } else {
                    shortbtn.setChecked(false);

                    database.close();
                    dialog.dismiss();
                    context.startActivity(new Intent(context, shortcut.class).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        // Collects every PIN in use from foldersinfo and foldersinfo1 (column 4), trash (column 1)
        // and trash1 (column 0). Blank and "empty" entries are skipped, and a value that fails
        // AESCrypt.decrypt is left out of the list.
        BaseEncryption baseEncryption = new BaseEncryption();
        ArrayList<String> pin = new ArrayList<>();
        Cursor foldersCursor = database.rawQuery(
                "select * from foldersinfo", null);

        String password = "";
        while (foldersCursor.moveToNext()) {
            password = foldersCursor.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        Cursor secondcursor = database.rawQuery(
                "select * from foldersinfo1", null);
        while (secondcursor.moveToNext()) {
            password = secondcursor.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }


        Cursor cursor = database.rawQuery("select * from trash", null);

        while (cursor.moveToNext()) {
            password = cursor.getString(1).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor cursor1 = database.rawQuery("select * from trash1", null);

        while (cursor1.moveToNext()) {
            password = cursor1.getString(0).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        foldersCursor.close();
        secondcursor.close();
        cursor.close();
        cursor1.close();
        int collor = ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + collor);

        // Closing the shared connection on dismiss covers the Cancel button, back presses and the
        // success path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                database.close();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(collor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The length limits are 3 to 8 characters for both entries. The error messages are
                // checked one field at a time, in the order of the dialog's fields.
                if (newpin.getText().toString().length() >= 3 && newpin.getText().length() <= 8) {


                    if (pin_confirm.getText().toString().length() >= 3 && pin_confirm.getText().length() <= 8) {


                        // Both PIN fields are already non-empty at this point, so this test can
                        // only fail on an empty hint.
                        if (!newpin.getText().toString().equals("")
                                && !pin_confirm.getText().toString()
                                .equals("")
                                && !hint2.getText().toString().equals("")) {

                            if (newpin
                                    .getText()
                                    .toString()

                                    .equals(pin_confirm
                                            .getText()
                                            .toString())) {
                                BaseEncryption baseEncryption = new BaseEncryption();
                                ContentValues cv = new ContentValues();
                                int j = 0;
                                // the new pin must not overlap with any pin already in use
                                for (int i = 0; i < pin.size(); i++) {
                                    // Overlap means either string contains the other. With stored
                                    // PINs "1234" and "9999", the new PIN "123" or "12345" is
                                    // refused, while "5678" passes. With no stored PINs, j stays
                                    // 0, which equals the list size, so any PIN passes.
                                    if (pin.get(i)
                                            .contains(newpin.getText().toString()) || newpin.getText().toString().contains(pin.get(i).toString())) {
                                        j = 0;
                                        break;
                                    } else {
                                        j++;
                                    }
                                }
                                // j equals pin.size() only when the loop ran to the end without a
                                // break, meaning no stored PIN overlapped the new one.
                                if (j == pin.size()) {
                                    try {
                                        cv.put(
                                                Constants.hintColumn,
                                                hint2.getText()
                                                        .toString().trim()
                                        );

                                        // The folder is marked locked with the same value that
                                        // bindItem and the click handlers compare against.
                                        cv.put(
                                                Constants.lockedStatusColumn,
                                                Constants.getLockedValue());

                                        // The new PIN is stored trimmed, in lastPositionColumn,
                                        // after AESCrypt.encrypt with the BaseEncryption key.
                                        cv.put(Constants.lastPositionColumn,
                                                AESCrypt.encrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), newpin.getText().toString().trim()));

                                        // The shortcut flag is saved from the switch state
                                        // together with the PIN.
                                        if (shortbtn.isChecked()) {
                                            cv.put("direct", 1);
                                        } else {
                                            cv.put("direct", 0);
                                        }

                                        database.update(
                                                Constants
                                                        .getFoldersTableName(),
                                                cv,
                                                Constants.folderNameColumn + " = ?",
                                                new String[]{folderName});
                                        database.close();
                                    } catch (GeneralSecurityException e) {
                                        e.printStackTrace();
                                    }


                                    dialog.dismiss();

                                    Toast.makeText(
                                            context,
                                            context.getString(R.string.pin_set_success),
                                            Toast.LENGTH_LONG).show();

                                    ((Activity) context).recreate();
                                } else {
                                    Toast.makeText(context, "Please enter different password", Toast.LENGTH_SHORT).show();
                                    newpin.setError("Please enter different password");
                                }
                            } else {
                                // Reached when the two PINs differ. The chain reports the first
                                // failing field; with all fields filled, that is the mismatch.
                                if (newpin.getText().toString().equals("")) {
                                    newpin.setError(context.getString(R.string.Pin));
                                } else if (pin_confirm.getText().toString().equals("")) {
                                    pin_confirm.setError("Confirm " + context.getString(R.string.Pin));
                                } else if (hint2.getText().toString().equals("")) {
                                    hint2.setError(context.getString(R.string.hint_is_empty));
                                } else if (!newpin.getText().toString().equals(pin_confirm.getText().toString())) {
                                    pin_confirm.setError("Confirm pin is mismatch");
                                }
                            }

                        } else {
                            if (newpin.getText().toString().equals("")) {
                                newpin.setError(context.getString(R.string.Pin));
                            } else if (pin_confirm.getText().toString().equals("")) {
                                pin_confirm.setError("Confirm " + context.getString(R.string.Pin));
                            } else if (hint2.getText().toString().equals("")) {
                                hint2.setError(context.getString(R.string.hint_is_empty));
                            } else if (!newpin.getText().toString().equals(pin_confirm.getText().toString())) {
                                pin_confirm.setError("Confirm pin is mismatch");
                            }

                        }
                    } else {
                        pin_confirm.setError(context.getString(R.string.pin_length_3_8));
                    }
                } else {
                    newpin.setError(context.getString(R.string.pin_length_3_8));
                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(collor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Changes or removes a folder's PIN in one dialog. The radio buttons switch between Update
     * mode, which shows all fields and the Update button, and Remove mode, which shows only the
     * old-PIN field and the REMOVE button. Update is preselected. Cancel uses the dialog's own
     * dismiss.
     */
    public void showEditPinDialog(final String folderName) {
        View provide_pin = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.provide_new_pin, null);

        final EditText oldpin1 = provide_pin
                .findViewById(R.id.old_pin);
        final EditText newpin = provide_pin
                .findViewById(R.id.new_pin);
        final EditText repin = provide_pin
                .findViewById(R.id.repin);
        final EditText newhint = provide_pin
                .findViewById(R.id.newhint);
        final RadioButton deleting = provide_pin
                .findViewById(R.id.deleting);
        final RadioButton updating = provide_pin
                .findViewById(R.id.updating);

        updating.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        TextView customTitle = new TextView(context);


        builder.setView(provide_pin);

        customTitle.setTextSize(20);
        customTitle.setText(folderName);
        customTitle.setPadding(40, 20, 40, 20);
        customTitle.setBackgroundColor(ThemeActivity.getThemeColor(context));
        customTitle.setTextColor(context.getResources().getColor(R.color.white));
        builder.setCustomTitle(customTitle);

        builder.setNegativeButton(
                "REMOVE", null);

        builder.setPositiveButton(
                context.getString(R.string.UpdatePin), null);

        builder.setNeutralButton(context.getString(R.string.cancel), null);

        final AlertDialog dialog = builder.create();

        dialog.show();
        // REMOVE starts hidden because the dialog opens in Update mode.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setVisibility(View.VISIBLE);


        deleting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleting.setChecked(true);
                updating.setChecked(false);
                oldpin1.setVisibility(View.VISIBLE);
                newpin.setVisibility(View.GONE);
                repin.setVisibility(View.GONE);
                newhint.setVisibility(View.GONE);

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setVisibility(View.GONE);
            }
        });

        updating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updating.setChecked(true);
                deleting.setChecked(false);
                oldpin1.setVisibility(View.VISIBLE);
                newpin.setVisibility(View.VISIBLE);
                repin.setVisibility(View.VISIBLE);
                newhint.setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setVisibility(View.VISIBLE);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setVisibility(View.GONE);

            }
        });

        int collor =
                ThemeActivity.getThemeColor(context);
        System.out.println("Color-----" + collor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(collor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are passed both as views and as strings. handlePinChange uses the
                // views to show errors and the strings for the comparisons.
                handlePinChange(dialog, oldpin1, newpin, repin,
                        newhint, oldpin1.getText().toString(),
                        newpin.getText()
                                .toString(),
                        repin.getText()
                                .toString(),
                        newhint.getText()
                                .toString(), folderName, "update");

                database.close();
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(collor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call in "delete" mode. Only the old PIN is checked, and a match clears
                // the lock.
                handlePinChange(dialog, oldpin1, newpin,
                        repin, newhint, oldpin1
                                .getText().toString(),
                        newpin.getText()
                                .toString(),
                        repin.getText()
                                .toString(),
                        newhint.getText()
                                .toString(),
                        folderName, "delete");

                database.close();
            }
        });
    }

    /**
     * Decrypts every PIN in use from foldersinfo, foldersinfo1, trash and trash1, in the same way
     * as showSetPinDialog. It then reads this folder's stored PIN and acts only when exactly one
     * row has the folder name. pintype "delete" removes the lock. pintype "update" validates the
     * fields and stores a new encrypted PIN and hint.
     */
    public void handlePinChange(AlertDialog dialog, EditText oldpin, EditText newpin, EditText repin, EditText newhint, String oldpinvalue, String newpinvalue, String repinvalue, String newhintvalue, String folderName, String pintype) {

        SQLiteDatabase database = Constants.openDatabase();
        BaseEncryption baseEncryption = new BaseEncryption();

        ArrayList<String> pin = new ArrayList<>();
        Cursor foldersCursor = database.rawQuery(
                "select * from foldersinfo", null);

        String password = "";
        while (foldersCursor.moveToNext()) {
            password = foldersCursor.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        Cursor secondcursor = database.rawQuery(
                "select * from foldersinfo1", null);
        while (secondcursor.moveToNext()) {
            password = secondcursor.getString(4).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }


        Cursor cursor = database.rawQuery("select * from trash", null);

        while (cursor.moveToNext()) {
            password = cursor.getString(1).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor cursor1 = database.rawQuery("select * from trash1", null);

        while (cursor1.moveToNext()) {
            password = cursor1.getString(0).toString();
            if (password != null && !password.equals("") && !password.equals("empty")) {
                try {
                    pin.add(AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), password));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        foldersCursor.close();
        secondcursor.close();
        cursor.close();
        cursor1.close();
        String pin1 = "";

        // count is the number of rows with this name. Zero rows or duplicate rows both lead to the
        // error-only branch at the end.
        Cursor cursor2 = database.rawQuery(
                "select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folderName});

        while (cursor2.moveToNext()) {

            pin1 = cursor2.getString(4);

        }


        int count = cursor2.getCount();
        cursor2.close();
        // If AESCrypt.decrypt throws, pin1 keeps the raw stored value.
        try {
            pin1 = AESCrypt.decrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), pin1);
        } catch (Exception e) {
        }

        if (count == 1) {

            // The old PIN must equal the decrypted stored value exactly, with no trimming. On a
            // match, lock state, PIN and hint are all set to "empty", the same placeholder the
            // default folder row uses and the PIN collectors skip.
            if (pintype.equals("delete")) {
                if (pin1.equals(oldpinvalue)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(Constants.lockedStatusColumn, "empty");
                    contentValues.put(Constants.lastPositionColumn, "empty");
                    contentValues.put(Constants.hintColumn, "empty");


                    database.update(Constants.getFoldersTableName(),
                            contentValues, Constants.folderNameColumn+" = ?", new String[]{folderName});
                    Toast.makeText(context,
                            context.getString(R.string.reset_pin),
                            Toast.LENGTH_LONG).show();

                    dialog.dismiss();
                    contentValues.clear();
                    database.close();

                    ((Activity) context).recreate();
                } else {

                    oldpin.setError("Wrong Pin");

                }
            }
            // Checks run in this order: each field non-empty, new PIN 4 to 8 characters,
            // confirmation 4 to 8, the two match, the old PIN is correct, and no overlap. The
            // lower limit here is 4, while showSetPinDialog accepts 3.
            if (pintype.equals("update")) {
                if (oldpin.getText().toString().equals("")) {
                    oldpin.requestFocus();
                    oldpin.setError(context.getString(R.string.Pin));
                } else if (newpin.getText().toString().equals("")) {
                    newpin.requestFocus();
                    newpin.setError("New password is empty");
                } else if (repin.getText().toString().equals("")) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is empty");
                } else if (newhint.getText().toString().equals("")) {
                    newhint.requestFocus();
                    newhint.setError(context.getString(R.string.hint_is_empty));
                } else if (newpin.getText().length() >= 4 && newpin.getText().length() <= 8) {

                    if (repin.getText().length() >= 4 && repin.getText().length() <= 8) {

                        if (!newpin.getText().toString().equals(repin.getText().toString())) {
                            repin.requestFocus();
                            repin.setError("Confirm new Password is mismatch");
                        } else if (!(oldpin.getText().toString().equals("")
                                || newpin.getText().toString().equals("")
                                || repin.getText().toString().equals("") || newhint
                                .getText().toString().equals(""))
                                && newpin.getText().toString().equals(repin.getText().toString())) {
                            // Any exception in this block, including one from encryption, is
                            // caught and dropped, so the dialog stays open with no message.
                            try {
                                if (pin1.equals(oldpinvalue)) {
                                    int j = 0;
                                    // the new pin must not overlap with any pin already in use
                                    for (int i = 0; i < pin.size(); i++) {
                                        if (pin.get(i)
                                                .contains(newpin.getText().toString()) || newpin.getText().toString().contains(pin.get(i).toString())) {
                                            j = 0;
                                            break;
                                        } else {
                                            j++;
                                        }
                                    }
                                    if (j == pin.size()) {
                                        ContentValues cv = new ContentValues();
                                        cv.put(
                                                Constants.lockedStatusColumn,
                                                Constants.getLockedValue());

                                        // The new PIN is stored trimmed, as in
                                        // showSetPinDialog.
                                        cv.put(Constants.lastPositionColumn,
                                                AESCrypt.encrypt(baseEncryption.decodeKey(context, baseEncryption.generateKey(context)), newpinvalue.trim()));
                                        // The hint is stored as typed, without trimming, while the
                                        // PIN is trimmed before encryption.
                                        cv.put(Constants.hintColumn,
                                                newhintvalue
                                        );

                                        database.update(Constants
                                                        .getFoldersTableName(), cv,
                                                Constants.folderNameColumn+" = ?", new String[]{folderName});

                                        Toast.makeText(
                                                context,
                                                context.getString(R.string.pin_update),
                                                Toast.LENGTH_LONG).show();

                                        dialog.dismiss();

                                        database.close();
                                        ((Activity) context).recreate();

                                    } else {
                                        newpin.setError("Use different password");
                                    }
                                } else {

                                    oldpin.setError("Wrong Pin");

                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        repin.requestFocus();
                        repin.setError(context.getText(R.string.pin_length_error));
                    }
                } else {
                    newpin.requestFocus();
                    newpin.setError(context.getText(R.string.pin_length_error));
                }
            }

        } else {

            // A folder name with no row or duplicate rows cannot be edited. Only error messages
            // are set, and nothing is written.
            if (pintype.equals("delete")) {

                oldpin.requestFocus();

                if (oldpin.getText().toString().equals("")) {
                    oldpin.setError(context.getString(R.string.Pin));
                } else {
                    oldpin.setError("Pin not match");
                }

            } else {
                if (oldpin.getText().toString().equals("")) {
                    oldpin.requestFocus();
                    oldpin.setError(context.getString(R.string.Pin));
                } else if (newpin.getText().toString().equals("")) {
                    newpin.requestFocus();
                    newpin.setError("New password is empty");
                } else if (repin.getText().toString().equals("")) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is empty");
                } else if (newhint.getText().toString().equals("")) {
                    newhint.requestFocus();
                    newhint.setError(context.getString(R.string.hint_is_empty));
                }
                // This check runs after the empty-field chain above, whatever that chain found.
                // Its message then replaces the one on repin or oldpin: a mismatch, or InvPin when
                // the two entries are equal.
                if (!newpin.getText().toString().equals(repin.getText().toString())) {
                    repin.requestFocus();
                    repin.setError("Confirm new Password is mismatch");
                } else {
                    oldpin.requestFocus();
                    oldpin.setError(context.getString(R.string.InvPin));
                }
            }
        }

        // The success paths have already closed the connection. This closes it on every other
        // exit.
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returning the position gives every position its own view type. RecyclerView then reuses a
     * holder only for the same position, and createItemHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Builds one video frame off the main thread and puts it into the shared Cache. The frame is
     * drawn on the thumbnail view captured when the task was created.
     */
    class mytask extends AsyncTask<Integer, Void, Bitmap> {
        final SketchImageView imageView;
        int position;
        File f = null;
        /**
         * Set to 1 when storing the frame in the cache throws. onPostExecute then shows the
         * generic video icon instead of the bitmap.
         */
        int failed = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public mytask(SketchImageView view, File f) {
            this.imageView = view;
            this.f = f;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            this.position = params[0];

            // MINI_KIND asks for a small thumbnail frame. createVideoThumbnail returns null when
            // no frame can be read.
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(
                    new File(f.getPath()).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            try {
                // The cache key is the same path string that bindItem looks up, so later binds of
                // this cover skip the decode.
                Cache.getInstance().getCache().put(new File(f.getPath()).getPath(), bm);
            } catch (Exception e) {
                Log.e("bitmap error", "" + f);
                failed = 1;
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Runs on the main thread, which is where the view may be changed. An exception thrown
            // while setting the bitmap is logged and leaves the view unchanged.
            if (failed == 1) {
                imageView.setImageResource(R.drawable.video);
            } else {
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("bitmap error", "yess");

                }
            }
        }
    }
}
