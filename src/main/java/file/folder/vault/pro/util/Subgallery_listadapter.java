/*
 * A RecyclerView adapter that shows one folder's files as rows. It is fed by parallel lists of
 * paths, names, timestamps, extensions and MIME types, all read at the same row position. Binding
 * picks a thumbnail from the MIME type prefix: video frames come from a shared cache or a
 * background task, images load through Sketch, and other types get fixed icons. A tap either opens
 * the item or, once the checked array exists, toggles that row's selection. Each toggle updates
 * the "n/total" title and hands the array to BrowserApp.storeboolean. A long press enters
 * selection mode through SubGallery_new.currentInstance, which must be set at that point.
 */
package file.folder.vault.pro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Caches.Cache;
import file.folder.vault.pro.R;
import file.folder.vault.pro.SubGallery;
import file.folder.vault.pro.SubGallery_new;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.recover;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

/**
 * The five parallel lists must have the same length and order, because bindHolder reads every one
 * of them at the same index, while getItemCount counts only paths.
 */
public class Subgallery_listadapter extends RecyclerView.Adapter {

    /**
     * Full path of each row's file. The click handler treats an entry with no "/" as a subfolder
     * title rather than a file path.
     */
    ArrayList<String> paths = new ArrayList<String>();
    /**
     * The prefixes of these values choose both the thumbnail in bindHolder and the viewer launched
     * on click, for example "ima", "vid" and "aud".
     */
    ArrayList<String> mimeTypes = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> timestamps = new ArrayList<>();
    /**
     * Compared with exact, case-sensitive equals in the click handler, so "PDF" does not match
     * "pdf" and falls through to the later MIME tests.
     */
    ArrayList<String> extensions = new ArrayList<>();
    public Context context;
    /**
     * Only its size is read, to size the checked array, so it must match the length of paths.
     */
    private ArrayList<String> items;
    SubGallery_new gallery;
    /**
     * 0, 1 or 2, and it decides how audio, image and video taps launch SubGallery. Mode 1 also
     * needs the "ismobile" or "isTablet" preference to equal "yes", otherwise the tap does
     * nothing.
     */
    int viewMode = 0;
    String parentPath = "";
    /**
     * Null means browsing mode, where a tap opens the item. Non-null means selection mode, where a
     * tap toggles the entry. Only the first constructor and the long-press handler create it, and
     * both also assign titleBar and app, so the toggle code can use them.
     */
    boolean[] checked;
    BrowserApp app;
    /**
     * Static title bar that the long-press handler switches to. This matters when the second
     * constructor is used, because it leaves titleBar unset, so this field must be assigned before
     * the first long press.
     */
    public static ActionBar mainActionBar;
    int selectedPosition = 0;
    /**
     * Once true, a long press only shows a toast. The first constructor and the first long press
     * set it, and nothing shown here clears it.
     */
    boolean selectionMode = false;
    ActionBar titleBar;
    File dbFile = new File(Environment.getExternalStorageDirectory() + "/Your_db_File.db");
    SQLiteDatabase database = Constants.openDatabase();
    InputStream stream = null;
    boolean selectAll;

    /**
     * Builds an adapter that starts in selection mode. Every entry starts checked or unchecked
     * according to selectAll, and the title shows the count; with 12 items, true gives "12/12" and
     * false gives "0/12", each followed by the "selected" string. titleBar must be non-null and
     * the application context must be a BrowserApp.
     */
    public Subgallery_listadapter(Context context, ArrayList<String> items,String parentPath, boolean selectAll, ActionBar titleBar, ArrayList<String> names,
                                  ArrayList<String> timestamps, ArrayList<String> extensions, ArrayList<String> mimTypes,
                                  ArrayList<String> paths) {

        this.context = context;
        this.items = items;
        this.parentPath = parentPath;
        this.selectAll = selectAll;
        this.titleBar = titleBar;
        Log.e("Boolean Value", "" + selectAll);
        selectionMode=true;
        this.paths = paths;
        this.names = names;
        this.timestamps = timestamps;
        this.mimeTypes = mimTypes;
        this.extensions = extensions;

        // Sized from items rather than paths, so the two lists must agree, or checked[position]
        // can go out of bounds while binding.
        checked = new boolean[items.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selectAll;
        }
        if (selectAll) {
            this.titleBar.setTitle(checked.length + "/" + checked.length + " " + context.getString(R.string.selected));
        } else {
            this.titleBar.setTitle("0/" + checked.length + " " + context.getString(R.string.selected));
        }
        // This cast throws ClassCastException if the application object is not a BrowserApp.
        app = (BrowserApp) context.getApplicationContext();
        app.storeboolean(checked);
    }

    /**
     * Builds an adapter in browsing mode. checked, titleBar and app stay null until a long press
     * assigns them.
     */
    public Subgallery_listadapter(Context context, ArrayList<String> items, String parentPath, boolean selectAll, ArrayList<String> names,
                                  ArrayList<String> timestamps, ArrayList<String> extensions, ArrayList<String> mimTypes,
                                  ArrayList<String> paths) {
        this.context = context;
        this.items = items;
        this.selectAll = selectAll;
        this.parentPath = parentPath;
        this.paths = paths;
        this.names = names;
        this.timestamps = timestamps;
        this.mimeTypes = mimTypes;
        this.extensions = extensions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createHolder, so the cast to Subgallery_listHolder holds.
        bindHolder((Subgallery_listHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);

    }

    /**
     * Inflates the row layout without attaching it to the parent, which RecyclerView requires. The
     * holder gets the adapter's context rather than the parent's.
     */
    public Subgallery_listHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fileslisting2_64, parent, false);
        return new Subgallery_listHolder(context,itemView);
    }
    /**
     * Does nothing; the click handler calls it after launching the viewer for modes 0 and 2.
     */
    private void resetState() {
    }
    /**
     * Fills one recycled row and re-registers its listeners, each of which captures this position.
     * Every visibility flag a branch might change is set again here, so a row reused from another
     * type does not keep stale indicators.
     */
    public void bindHolder(final Subgallery_listHolder holder, final int position) {
        System.out.println("Position=="+position);
        final File file=new File(paths.get(position).toString());
        final String timestamp = timestamps.get(position);
        // Formats as day/abbreviated month/two-digit year followed by 24-hour time, in the
        // device's default time zone.
        SimpleDateFormat dtFormat = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
        dtFormat.setTimeZone(TimeZone.getDefault());
        // The timestamp must be epoch milliseconds written as digits. Any other text throws
        // NumberFormatException out of the bind.
        long ts = Long.parseLong(timestamp);
        Date date = new Date(ts);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ts);
        holder.nameText.setText(names.get(position));
        holder.dateText.setText("" + dtFormat.format(date));
        // File.length() returns 0 for a missing file, so a missing entry shows a zero size rather
        // than failing.
        holder.sizeText.setText(Constants.formatFileSize(file.length()));

        // Reads the theme's windowBackground colour and falls back to the given default if the
        // attribute is not a colour. The array is recycled right after the read, as TypedArray
        // requires; the value is only logged.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int backgroundColor = typedArray.getColor(0, 0xFF00FF);
        typedArray.recycle();

        Log.e("Background Color",""+backgroundColor);

        // Hidden first so that a recycled holder that last showed audio loses the indicator. Only
        // the audio branch turns it back on.
        holder.audioIndicator.setVisibility(View.GONE);
        // The tag is what mytask compares against before it draws, so a frame that finishes late
        // for a recycled row is dropped.
        holder.thumbnail.setTag(paths.get(position));
        // Video thumbnails are looked up in the shared cache by path. On a miss, a mytask runs
        // with this position and fills the cache for later binds.
        if (mimeTypes.get(position).startsWith(Constants.videoType)) {
            Bitmap bitmap = (Bitmap) Cache.getInstance().getCache().get(paths.get(position).toString());
            if (bitmap == null) {
                new mytask(holder.thumbnail).execute(position);
            } else {
                holder.thumbnail.setImageBitmap(bitmap);
            }
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder.videoIndicator.setVisibility(View.VISIBLE);

        } else {
            // The prefix tests run in order and the first match wins. For example, "text/html" is
            // already caught by "text/", and "audio/ogg" or "application/ogg" lands on the music
            // icon.
            if (mimeTypes.get(position).startsWith(Constants.folderTypeValue)) {
                holder.thumbnail.setImageResource(R.drawable.folder_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith(Constants.apkMimeType)) {
                holder.videoIndicator.setVisibility(View.GONE);
                try {
                    // getPackageArchiveInfo returns null for an archive it cannot parse, and
                    // getApplicationIcon throws when the package is not installed. In both cases
                    // the catch falls back to the blank logo.
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                    Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                    holder.thumbnail.setImageDrawable(icon);
                } catch (Exception e) {
                    holder.thumbnail.setImageResource(R.drawable.blank_htm_logo);
                    Log.e("Package Name :", "Error" + e);
                }
            } else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position).startsWith("application/ogg")) {
                holder.thumbnail.setImageResource(R.drawable.music_icon_64);
                holder.videoIndicator.setVisibility(View.GONE);
                holder.audioIndicator.setVisibility(View.VISIBLE);
            } else if (mimeTypes.get(position).startsWith("text/") || mimeTypes.get(position).startsWith("txt") || mimeTypes.get(position).startsWith("text/html") || mimeTypes.get(position).startsWith("text/xml") || mimeTypes.get(position).startsWith("text/rtf") || mimeTypes.get(position).startsWith("text/comma-seperated-values")) {
                holder.thumbnail.setImageResource(R.drawable.txt_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/msword")) {
                holder.thumbnail.setImageResource(R.drawable.doc_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                holder.thumbnail.setImageResource(R.drawable.doc_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/zip") || mimeTypes.get(position).startsWith("zip") ) {
                holder.thumbnail.setImageResource(R.drawable.zip_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel") || mimeTypes.get(position).startsWith("xls")) {
                holder.thumbnail.setImageResource(R.drawable.ic_excel);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || mimeTypes.get(position).startsWith("xls")) {
                holder.thumbnail.setImageResource(R.drawable.ic_excel);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/pdf")) {
                holder.thumbnail.setImageResource(R.drawable.pdf_icon_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
                holder.thumbnail.setImageResource(R.drawable.ppt_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                holder.thumbnail.setImageResource(R.drawable.ppt_64);
                holder.videoIndicator.setVisibility(View.GONE);
            } else if (mimeTypes.get(position).startsWith("ima")) {
                holder.videoIndicator.setVisibility(View.GONE);
                if (file.exists()) {
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Log.e("FILE NAME:",""+file.getName());
                    // This takes the name without its last extension. For "a.b.jpg" it yields
                    // "a.b", which is then tested against encryptedSuffix. A name with no dot
                    // is used whole.
                    String justExtension = file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."));

                    // Names carrying the encrypted suffix are shown from a copy in the app's
                    // private files directory, named with encryptDirPrefix plus the file name. If
                    // that copy is absent, a generic image icon is shown instead.
                    if(justExtension.endsWith(Constants.encryptedSuffix)){
                        File f = new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + file.getName());
                        if (f.exists()) {
                            Sketch.with(context)
                                    .display(new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + file.getName()).getPath(), holder.thumbnail)
                                    .loadingImage(R.drawable.image_icon_64)
                                    .displayer(new FadeInImageDisplayer(0))
                                    .commit();

                        } else {
                            Log.e("if not", "" + position);
                            if (file.exists()) {
                                holder.thumbnail.setImageResource(R.drawable.image_icon_64);

                            }

                        }
                    }else{
                        // Plain images are decoded by Sketch straight from their path, with a
                        // placeholder while loading and no fade duration.
                        Sketch.with(context)
                                .display(file.getPath(), holder.thumbnail)
                                .loadingImage(R.drawable.image_icon_64)
                                .displayer(new FadeInImageDisplayer(0))
                                .commit();
                    }

                } else {
                    holder.thumbnail.setImageResource(R.drawable.re_broken_image);
                }
            } else {
                holder.thumbnail.setImageResource(R.drawable.random_blank);
                holder.videoIndicator.setVisibility(View.GONE);
            }
        }

        // Runs after the type choice and overrides it, so any missing non-folder entry shows as
        // broken. This includes videos whose cached frame was just set.
        if (!file.exists() && !mimeTypes.get(position).startsWith(Constants.folderTypeValue)) {
            holder.thumbnail.setImageResource(R.drawable.re_broken_image);
        }

        // The first long press builds a fresh checked array: the pressed row is true and every
        // other row takes selectAll. It then asks the gallery to enter selection at that row, sets
        // the title to "1/N", stores the array and rebinds every row so check marks appear.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionMode) {
                    Toast.makeText(context, context.getString(R.string.already_in_selection_mode), Toast.LENGTH_SHORT).show();
                    // Both branches clear the gallery's paused flag and mark an undo as pending
                    // before anything else happens.
                    SubGallery_new.currentInstance.paused = false;
                    SubGallery_new.currentInstance.undoPending = true;

                } else {
                    selectionMode = true;
                    SubGallery_new.currentInstance.paused = false;
                    SubGallery_new.currentInstance.undoPending = true;
                    gallery = SubGallery_new.currentInstance;
                    checked = new boolean[items.size()];
                    for (int i = 0; i < checked.length; i++) {
                        if (position != i) {
                            checked[i] = selectAll;
                        } else {
                            checked[i] = true;
                        }
                    }
                    gallery.enterSelectionAt(position, (int) v.getX());
                    titleBar = Subgallery_listadapter.mainActionBar;
                    titleBar.setTitle("1/" + checked.length + " " + context.getString(R.string.selected));
                    app = (BrowserApp) context.getApplicationContext();
                    app.storeboolean(checked);
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        // Fades the row in on press and clears the animation on release. Returning false leaves
        // the event unconsumed, so click and long-click still fire.
        holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation startAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fadein);
                    holder.itemLayout.startAnimation(startAnimation);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.itemLayout.clearAnimation();
                }
                return false;
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                if (checked == null) {
                    // A path without "/" is treated as a folder name and opens a new
                    // SubGallery_new with it as the "title" extra.
                    if (!paths.get(position).contains("/")) {
                        Intent intent = new Intent(context, SubGallery_new.class);
                        intent.putExtra("title", paths.get(position).toString());
                        context.startActivity(intent);
                    } else {
                        //To check whether file exists or not
                        File checkFile = new File(paths.get(position));
                        if (checkFile.exists()) {
                            // Extension checks run in order and the first match wins.
                            // "report.docx" reaches application/msword before the text/plain
                            // branch, so that branch in effect serves txt, htm, html, xml, csv and
                            // rtf.
                            if (extensions.get(position).equals("xls") || extensions.get(position).equals("xlsx")) {
                                openFile(position, "application/vnd.ms-excel");
                            } else if (extensions.get(position).equals("ppt") || extensions.get(position).equals("pptx")) {
                                openFile(position, "application/vnd.ms-powerpoint");
                            } else if (extensions.get(position).equals("doc") || extensions.get(position).equals("docx")) {
                                openFile(position, "application/msword");
                            } else if (extensions.get(position).equals("txt") || extensions.get(position).equals("htm") || extensions.get(position).equals("html") || extensions.get(position).equals("xml") || extensions.get(position).equals("ppt") || extensions.get(position).equals("pptx") || extensions.get(position).equals("doc") || extensions.get(position).equals("docx") || extensions.get(position).equals("csv") || extensions.get(position).equals("rtf")) {
                                openFile(position, "text/plain");
                            } else if (extensions.get(position).equals("pdf")) {
                                openFile(position, "application/pdf");
                            } else if (extensions.get(position).equals("apk")) {
                                openFile(position, "application/vnd.android.package-archive");
                            } else if (mimeTypes.get(position).startsWith("aud") || mimeTypes.get(position).startsWith("Aud")) {
                                if (viewMode == 1) {
                                    SharedPreferences sharedprefs = context.getSharedPreferences(context.getString(R.string.sharedpref), Context.MODE_PRIVATE);
                                    if (sharedprefs.getString("ismobile",
                                            "").equals("yes") || sharedprefs.getString("isTablet", "").equals("yes")) {
                                        Intent in = new Intent(context, SubGallery.class);
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        in.putExtra(Constants.positionColumn, position);
                                        in.putExtra(Constants.extensionColumn, extensions.get(position));
                                        in.putExtra(Constants.folderNameColumn, parentPath);
                                        in.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.currentInstance.paused = true;
                                        in.putExtra("incomingpath", paths.get(position).toString());
                                        context.startActivity(in);
                                    }
                                } else if (viewMode == 2 || viewMode == 0) {
                                    Intent intent = new Intent(context, SubGallery.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(Constants.positionColumn, position);
                                    intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                    intent.putExtra(Constants.folderNameColumn, parentPath);
                                    intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                    SubGallery_new.currentInstance.paused = true;
                                    intent.putExtra("incomingpath", paths.get(position).toString());
                                    context.startActivity(intent);
                                    resetState();
                                }
                            } else if (mimeTypes.get(position).startsWith("ima") || mimeTypes.get(position).startsWith("vid")) {
                                if (viewMode == 1) {
                                    SharedPreferences sharedprefs = context.getSharedPreferences(context.getString(R.string.sharedpref), Context.MODE_PRIVATE);
                                    if (sharedprefs.getString("ismobile",
                                            "").equals("yes") || sharedprefs.getString("isTablet", "").equals("yes")) {
                                        Intent in = new Intent(context, SubGallery.class);
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        in.putExtra(Constants.positionColumn, position);
                                        in.putExtra(Constants.extensionColumn, extensions.get(position));
                                        in.putExtra(Constants.folderNameColumn, parentPath);
                                        in.putExtra("mimetype", mimeTypes.get(position).toString());
                                        SubGallery_new.currentInstance.paused = true;
                                        in.putExtra("incomingpath", paths.get(position).toString());
                                        Log.e("YES CALLED HERE:", "oh god");
                                        context.startActivity(in);
                                    }
                                } else if (viewMode == 2 || viewMode == 0) {
                                    Intent intent = new Intent(context, SubGallery.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra(Constants.positionColumn, position);
                                    intent.putExtra(Constants.extensionColumn, extensions.get(position));
                                    intent.putExtra(Constants.folderNameColumn, parentPath);
                                    intent.putExtra("mimetype", mimeTypes.get(position).toString());
                                    SubGallery_new.currentInstance.paused = true;
                                    intent.putExtra("incomingpath", paths.get(position).toString());
                                    context.startActivity(intent);
                                    resetState();
                                }
                            } else if (extensions.get(position).equals("zip") || extensions.get(position).equals("application/zip")) {
                                openFile(position, "application/zip");
                            } else {
                                if (mimeTypes.get(position).startsWith("*")) {
                                    openFile(position, "*/*");
                                } else {
                                    openFile(position, "*/*");
                                }
                            }
                        } else {
                            // A missing file gets a dialog whose text depends on whether
                            // Constants.isInStorageRoot accepts the path. The dialog cannot be
                            // cancelled by tapping outside it; OK only closes it, and Recover
                            // opens the recover activity.
                            String message = "";
                            File file = new File(paths.get(position));
                            if (Constants.isInStorageRoot(file.getPath())) {
                                message =
                                        "File from (Internal or App) is missing\n\n" + new File(paths.get(position)).getPath();
                            } else {
                                message =
                                        "File from (SD CARD) is missing\n\n" + new File(paths.get(position)).getPath();
                            }
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= 21) {
                                builder = new AlertDialog.Builder(context);
                            } else {
                                builder = new AlertDialog.Builder(context);
                            }
                            builder.setTitle("Info");
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.Recover, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, recover.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });

                            builder.setCancelable(false);
                            builder.show();
                        }

                    }
                } else {

                    // In selection mode a tap flips this row's flag and its check mark, recounts
                    // the true entries, and updates the title. For example, the third checked row
                    // out of 10 gives "3/10". The gallery is asked to refresh its check icon and
                    // flagState is set to 3 before the flip.
                    Animation animation = new AlphaAnimation(1.0F, 0.1F);
                    holder.thumbnail.startAnimation(animation);
                    gallery = SubGallery_new.currentInstance;
                    gallery.updateCheckIcon();
                    SubGallery_new.flagState = 3;
                    if (checked[position]) {
                        checked[position] = false;
                        holder.checkMark.setVisibility(View.GONE);
                    } else {
                        checked[position] = true;
                        holder.checkMark.setVisibility(View.VISIBLE);
                    }
                    int checkCount = 0;
                    for (boolean item : checked) {
                        if (item) {
                            checkCount++;
                        }
                    }
                    if (checkCount == 0) {
                        titleBar.setTitle("0/" + checked.length + " " + context.getString(R.string.selected));
                    } else {
                        titleBar.setTitle(checkCount + "/" + checked.length + " " + context.getString(R.string.selected));
                    }
                    // The updated array is handed to the app object on every toggle, so other
                    // screens reading it see the current selection.
                    app.storeboolean(checked);
                }

            }
        });

        // Check marks are touched only when checked exists. The video and gif indicators are set
        // from the MIME prefix in both modes.
        if (checked == null) {

            if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.videoIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.videoIndicator.setVisibility(View.GONE);
            }
            if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                holder.gifIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.gifIndicator.setVisibility(View.GONE);
            }
        } else {
            if (checked[position]) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.GONE);
            }
            if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.videoIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.videoIndicator.setVisibility(View.GONE);
            }
            if (mimeTypes.get(position).startsWith(Constants.gifMimeType)) {
                holder.gifIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.gifIndicator.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from paths alone, so the other lists must hold at least as many entries.
        return paths.size();
    }

    /**
     * Opens a file in an external app with ACTION_VIEW and the given MIME type. If no activity can
     * handle it, a toast is shown instead.
     */
    public void openFile(int position, String mimeType) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    uri = FileProvider.getUriForFile(this.context, "file.folder.vault.pro.provider", new File(paths.get(position)));
                } catch (Exception e) {
                    uri = Uri.fromFile(new File(paths.get(position)));
                }
            } else {
                uri = Uri.fromFile(new File(paths.get(position)));
            }
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Marks the gallery paused before handing off to the other app, as the SubGallery
            // launches do.
            SubGallery_new.currentInstance.paused = true;
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Extracts a video frame off the main thread and stores it in the shared cache under the path.
     * It draws only if the target view still shows that path.
     */
    class mytask extends AsyncTask {
        final SketchImageView imageView;
        int position;
        /**
         * Set to 1 when frame extraction throws, and then showBitmap shows the corrupted-media
         * icon instead of the result.
         */
        int failed=0;
        public mytask(SketchImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(Object bitmap) {
            showBitmap((Bitmap)bitmap);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the row position that bindHolder passed to execute.
            return loadThumbnail((Integer) params[0]);
        }

        protected Bitmap loadThumbnail(Integer params) {
            position = params;
            Bitmap bitmap=null;
            try {
                // MINI_KIND asks for a small frame. It is cached under the same path key that
                // bindHolder looks up, so later binds of this row skip the task.
                bitmap = ThumbnailUtils.createVideoThumbnail(paths.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
                Cache.getInstance().getCache().put( paths.get(position).toString(), bitmap);
            } catch (Exception e) {
                failed=1;
            }
            return bitmap;
        }

        /**
         * Runs on the main thread. Three steps run in order: the tag check, then choosing between
         * the frame and the corrupted icon, then a final existence test that can replace either
         * with the broken-image icon.
         */
        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // If the view was recycled for another row while the task ran, its tag now holds a
            // different path and the result is discarded.
            if (!paths.get(position).equals(imageView.getTag())) {
                return;
            }
            if (failed == 1) {
                imageView.setImageResource(R.drawable.corrupted_media_icon);
            } else {
                try{
                imageView.setImageBitmap(bitmap);
                }catch (Exception e){
                    Log.e("bitmap error in Subgallery ADapter","yes");
                }
            }
            try {
                // If checking the file throws, the generic image icon is shown instead.
                if (!new File(paths.get(position)).exists()) {
                    imageView.setImageResource(R.drawable.re_broken_image);
                }
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.image_icon_64);
            }
        }
    }
}
