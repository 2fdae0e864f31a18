/*
 * Shows the files that the app's files table marks as recycled in a grid of thumbnails, and lets
 * the user select them. A constructor reads every row with recycle='1' into two lists, paths and
 * mimeTypes, which are indexed by adapter position; the selection constructor also builds a
 * selected array of the same length. bindHolder picks a thumbnail from the mime type prefix, shows
 * the frame overlay for selected items, and wires the touch, click and long-click handlers. Each
 * selection change updates the action bar title and is handed to BrowserApp through storeboolean.
 * Video thumbnails are built off the UI thread by mytask and kept in the shared Cache.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Caches.Cache;
import file.folder.vault.pro.R;
import file.folder.vault.pro.RecycleBin;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

public class RecycleBin_Adapter extends RecyclerView.Adapter
{
    /**
     * Holds the path from column 4 of each recycled row; the entry at position i matches position
     * i in mimeTypes and in selected.
     */
    private ArrayList<String> paths;
    /**
     * Holds the mime type from column 6 of each row, or the literal "null" when that column is
     * empty; bindHolder matches these strings by prefix.
     */
    private ArrayList<String> mimeTypes;
    public Context context;
    public RecycleBin recycleBin;
    /**
     * Holds one flag per item, or null when no selection is active; bindHolder and the click
     * handler both treat null as nothing selected.
     */
    public boolean[] selected;
    /**
     * Receives the selection count title; the long-click handler replaces it with
     * RecycleBin.mainActionBar.
     */
    ActionBar actionBar;
    /**
     * Keeps only the most recently inflated row, because each holder keeps its own view.
     */
    View view;
    public RecycleBin_Holder createHolder(ViewGroup parent, int viewType)
    {
        // Inflates with attachToRoot set to false, because RecyclerView attaches the row to the
        // parent itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_album_fragment, parent, false);
        RecycleBin_Holder holder = new RecycleBin_Holder(context, view);
        return  holder;
    }

    /**
     * Is set by the selection constructor and by a long click, which are the only places in this
     * class that create selected, so the click handler has it whenever selected is non-null.
     */
    BrowserApp app;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((RecycleBin_Holder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecycleBin_Holder holder = createHolder(parent, viewType);
        return holder;
    }

    /**
     * Builds the list in normal mode and leaves selected null, so no frame overlay appears until a
     * long click starts selection.
     */
    public RecycleBin_Adapter(Context context, ArrayList<ImageGalleryCategoryModel> cat_model, ArrayList<String> mem_model,
                                                                                ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
        this.paths = new ArrayList<>();
        this.mimeTypes = new ArrayList<>();



        // Load the files that are in the recycle bin
        {
            // Opens the database for this one read; the cursor is closed before the database.
            SQLiteDatabase databasen = Constants.openDatabase();
            Cursor cursorn = databasen.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "recycle" +
                    "='" + "1" + "'", null);

            // Each row adds a path and then its mime type, so the two lists stay at the same
            // index. A null or empty type is cleared through Constants.clearMimeType and stored as
            // the string "null".
            while (cursorn.moveToNext())
            {
                paths.add(cursorn.getString(4));

                try {
                    if(cursorn.getString(6) !=  null && !cursorn.getString(6).isEmpty())
                    {
                        mimeTypes.add(cursorn.getString(6).toString());
                    }
                    else
                    {
                        Constants.clearMimeType(cursorn.getString(4));
                        mimeTypes.add("null");
                    }

                } catch (NullPointerException e) {
                }

                Log.e("Paths", cursorn.getString(4));
            }
            cursorn.close();
            databasen.close();
        }
    }

    /**
     *  Selection Mode Constructor
     */

    boolean selectionMode = false;
    /**
     * Builds the list with selection already active; flag_all decides whether every item starts
     * selected. Setting selectionMode makes a later long click only show a toast.
     */
    public RecycleBin_Adapter(Context context, ArrayList<ImageGalleryCategoryModel> cat_model, ArrayList<String> mem_model,
                                     boolean flag_all, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
        this.paths = new ArrayList<>();
        this.mimeTypes = new ArrayList<>();

        selectionMode = true;

        // Load the files that are in the recycle bin
        {
            SQLiteDatabase databasen = Constants.openDatabase();
            Cursor cursorn = databasen.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "recycle" +
                    "='" + "1" + "'", null);

            // Is sized from the cursor count before the rows are read, so it has one entry per row
            // that the loop below adds.
            selected = new boolean[cursorn.getCount()];

            while (cursorn.moveToNext())
            {
                paths.add(cursorn.getString(4));
                mimeTypes.add(cursorn.getString(6) != null ? cursorn.getString(6) : "null");
                Log.e("Paths", cursorn.getString(4));
            }
            cursorn.close();

            // Give every item the requested initial selection state
            for (int i=0 ; i < selected.length ; i++)
            {
                if (flag_all)
                {
                    selected[i] = true;
                }
                else
                {
                    selected[i] = false;
                }
            }

            // Update ActionBar Text
            if (flag_all)
            {
                // Example: with 4 recycled files and flag_all true the title reads "4/4" followed
                // by selected_text; with flag_all false it reads "0/4" followed by selected_text.
                this.actionBar.setTitle(selected.length + "/" + selected.length + " " + context.getString(R.string.selected_text));
            }
            else
            {
                this.actionBar.setTitle("0/" + selected.length + " " + context.getString(R.string.selected_text));
            }

            app = (BrowserApp) context.getApplicationContext();
            // Hands the array to BrowserApp; the click and long-click handlers hand it over again
            // after each change.
            app.storeboolean(selected);

            databasen.close();
        }
    }

    InputStream inputStream = null;
    /**
     * Binds one row. It picks the thumbnail from the first mime prefix that matches, in a fixed
     * order, then lets a missing file replace that thumbnail with the error image, then shows the
     * frame only for a selected item.
     */
    public void bindHolder(final RecycleBin_Holder holder, final int position)
    {
        System.out.println("Position==" + position);

        String thumb_path = paths.get(position);

        final File file_thumb_file = new File(thumb_path);

        // Is reset on every bind; only the audio branch makes it visible again.
        holder.thumbnail.setVisibility(View.GONE);

        // For image types, a missing file gets the error image, and the file with the same name
        // under the Dont_Delete folder of appRootPath is deleted.
        if (mimeTypes.get(position).startsWith("ima"))
        {

            if(!file_thumb_file.exists())
            {
                holder.image.setImageResource(R.drawable.error);
                File fiel=new File(Constants.appRootPath+"/Dont_Delete/"+file_thumb_file.getName());
                fiel.delete();
            }
            else if((file_thumb_file.getName().lastIndexOf(".") < 0 ? file_thumb_file.getName() : file_thumb_file.getName().substring(0, file_thumb_file.getName().lastIndexOf("."))).endsWith(Constants.encryptedSuffix))
            {
                // This branch runs when the file name, with its last extension removed, ends with
                // Constants.encryptedSuffix; a name with no dot is tested whole. The image then
                // comes from a copy in the app's private files directory named encryptDirPrefix
                // plus the file name. If that copy is absent, the default image is shown.
                if(new File(context.getFilesDir()+"/"+Constants.encryptDirPrefix+file_thumb_file.getName()).exists())
                {
                    Sketch.with(context).display(new File(context.getFilesDir()+"/"+Constants.encryptDirPrefix+file_thumb_file.getName()).getPath(), holder.image)
                            .loadingImage(R.drawable.defaultimage)
                            .displayer(new FadeInImageDisplayer(0)).commit();
                }
                else
                {
                    Log.e("if not",""+position);
                    if(file_thumb_file.exists())
                    {
                        holder.image.setImageResource(R.drawable.defaultimage);
                    }
                }

            }
            else
            {
                // Plain images are decoded by Sketch straight from their path, with a fade-in of
                // zero duration.
                Sketch.with(context).display(file_thumb_file.getPath(), holder.image)
                        .loadingImage(R.drawable.defaultimage)
                        .displayer(new FadeInImageDisplayer(0)).commit();
            }
        }
        else if (mimeTypes.get(position).startsWith(Constants.apkMimeType))
        {

            try
            {
                // getPackageArchiveInfo returns null for an archive it cannot parse, and
                // getApplicationIcon throws if the package is not installed. Either case ends in
                // the catch and shows the generic android icon.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file_thumb_file.getPath(), 0);
                Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                holder.image.setImageDrawable(icon);
            }
            catch(Exception e)
            {
                Log.e("Package Name :", "Error"+ e);
                holder.image.setImageResource(R.drawable.android);
            }
            holder.icon.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position).startsWith("application/ogg"))
        {
            // Audio and ogg files get a music icon, and the thumbnail overlay is made visible.
            holder.image.setImageResource(R.drawable.ic_music_thumb);
            holder.icon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }
        else if(mimeTypes.get(position).startsWith("text/") || mimeTypes.get(position).startsWith("text/html") ||
                mimeTypes.get(position).startsWith("text/xml") || mimeTypes.get(position).startsWith("text/rtf") ||
                mimeTypes.get(position).startsWith("text/comma-seperated-values"))
        {
            // The "text/" test already matches every text subtype, so all text types get this
            // icon.
            holder.image.setImageResource(R.drawable.ic_text_2);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/msword"))
        {
            holder.image.setImageResource(R.drawable.ic_word);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
        {
            holder.image.setImageResource(R.drawable.ic_word);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/vnd.ms-excel"))
        {
            holder.image.setImageResource(R.drawable.ic_excel);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
        {
            holder.image.setImageResource(R.drawable.ic_excel);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/pdf"))
        {
            holder.image.setImageResource(R.drawable.ic_file_pdf);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint"))
        {
            holder.image.setImageResource(R.drawable.ic_ppt);
            holder.icon.setVisibility(View.GONE);
        }
        else if( mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
        {
            holder.image.setImageResource(R.drawable.ic_ppt);
            holder.icon.setVisibility(View.GONE);
        }

        else if (mimeTypes.get(position).startsWith("vid"))
        {
            // For video, the icon overlay is shown and the frame is looked up in the shared Cache
            // by file path. On a miss, mytask builds the frame, fills the image later and stores
            // the frame under the same key.
            holder.icon.setVisibility(View.VISIBLE);
            Bitmap bitmap = (Bitmap) Cache.getInstance().getCache().get(new File(file_thumb_file.getPath()).getPath());
            if (bitmap == null)
            {
                mytask task = new mytask(holder.image, file_thumb_file);
                task.execute(new Integer[]{position});
            }

            else
            {
                try
                {
                    holder.image.setImageBitmap(bitmap);
                }
                catch (Exception e)
                {
                    Log.e("bitmap error", "" + file_thumb_file.getPath());
                    holder.image.setImageResource(R.drawable.ic_broken_video_thumb);
                }
            }
        }

        else if (mimeTypes.get(position).toString().startsWith("Files") || mimeTypes.get(position).toString().startsWith("*") )
        {
            // Types starting with "Files" or "*" get the unknown-file icon.
            holder.image.setImageResource(R.drawable. ic_file_unkown);
            holder.icon.setVisibility(View.GONE);
        }

        else if(mimeTypes.get(position).toString().equals(null) || mimeTypes.get(position).toString().startsWith(""))
        {
            // startsWith("") is true for every string, so any type not matched above ends here
            // with the unknown-file icon; equals(null) is never true.
            holder.image.setImageResource(R.drawable. ic_file_unkown);
            holder.icon.setVisibility(View.GONE);
        }

        // This check runs after every branch, so a missing file shows the error image whatever its
        // type; a pending video task checks again when it finishes.
        if(!file_thumb_file.exists())
        {
            holder.image.setImageResource(R.drawable.error);
        }

        // The frame overlay marks a selected item, and null counts as not selected.
        if (selected == null)
        {
            holder.frame.setVisibility(View.GONE);
        }
        else if (!selected[position])
        {
            holder.frame.setVisibility(View.GONE);
        }
        else
        {
            holder.frame.setVisibility(View.VISIBLE);
        }

        // Plays the rotate animation on press. Returning false leaves the event unconsumed, so
        // click and long-click still fire.
        holder.image.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate);
                    holder.rootView.startAnimation(animation);
                }

                else if(event.getAction() == event.ACTION_UP)
                {

                }

                return false;
            }
        });

        /*
        * OnClick OnLongClick Events
        *
         */
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // If selection is already active, a long click only shows a toast. Otherwise it
                // starts selection mode with only this item selected.
                if (selectionMode) {

                    Toast.makeText(context, context.getString(R.string.selection_mode_enabled), Toast.LENGTH_SHORT).show();
                } else {
                    // Enable Selection Mode
                    selectionMode = true;
                    recycleBin = RecycleBin.instance;

                    // Is rebuilt at the current item count, which replaces any earlier array.
                    selected = new boolean[paths.size()];
                    for (int i = 0; i < selected.length; i++) {
                        if (position != i) {
                            selected[i] = false;
                        } else {
                            selected[i] = true;
                        }
                    }

                    // Uses RecycleBin's static instance and mainActionBar, so the RecycleBin
                    // activity must have set both before a long click.
                    recycleBin.enableSelectionUi();

                    actionBar = RecycleBin.mainActionBar;
                    // Example: a long press on one of 6 items gives "1/6" followed by
                    // selected_text.
                    actionBar.setTitle("1/" + selected.length + " " + context.getString(R.string.selected_text));

                    app = (BrowserApp) context.getApplicationContext();
                    app.storeboolean(selected);
                    // Redraws every row so each frame matches the new array.
                    notifyDataSetChanged();


                }
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap changes selection only once an array exists; in normal mode, before any
                // long click, a tap does nothing.
                if (selected != null)
                {
                    recycleBin = RecycleBin.instance;
                    recycleBin.updateRestoreIcon();
                    // Sets RecycleBin's static selectionFlag to 3 and refreshes its restore icon
                    // before toggling the item.
                    RecycleBin.selectionFlag = 3;

                    if (selected[position] == true)
                    {
                        // Selected
                        selected[position] = false;
                        holder.frame.setVisibility(View.GONE);
                    }
                    else
                    {
                        selected[position] = true;
                        holder.frame.setVisibility(View.VISIBLE);
                    }
                    // Counts the set flags to rebuild the title. Example: 2 of 7 set gives "2/7"
                    // followed by selected_text, and none set shows select_subtitle instead.
                    int c = 0;
                    for (boolean counter : selected)
                    {
                        if (counter)
                        {
                            c++;
                        }

                    }

                    if (c == 0)
                    {
                        actionBar.setTitle(context.getString(R.string.select_subtitle));
                    }
                    else
                    {
                        actionBar.setTitle(c + "/" + selected.length + " " + context.getString(R.string.selected_text));
                    }

                    app.storeboolean(selected);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each item its own view type, so RecyclerView reuses a
        // holder only for the same position, and onCreateViewHolder runs for each position.
        return position;
    }

    /**
     * Builds one video thumbnail off the UI thread. execute passes the position, doInBackground
     * runs createThumbnail on a worker thread, and onPostExecute passes the result to
     * showThumbnail on the UI thread.
     */
    class mytask extends AsyncTask {
        final SketchImageView imageView;
        final File file;
/**
 * Is set to 1 when building or caching the thumbnail throws; showThumbnail reads it afterwards.
 */
int failed=0;
int position;

        @Override
        protected Object doInBackground(Object[] params) {
            return  createThumbnail((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showThumbnail((Bitmap) o);
        }

        public mytask(SketchImageView imageView, File file) {
            this.file = file;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap createThumbnail(Integer... params) {
            position = params[0];
            Bitmap resultBitmap=null;
            try {
                 // MINI_KIND asks for the smaller thumbnail size. The cache key is the same path
                 // string that bindHolder looks up.
                 resultBitmap = ThumbnailUtils.createVideoThumbnail(new File(file.getPath()).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Cache.getInstance().getCache().put(new File(file.getPath()).getPath(), resultBitmap);

            }catch(Exception ex)
            {
failed=1;
            }

            return resultBitmap;
        }
        protected void showThumbnail(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            // A failure shows the broken-video image; a file that no longer exists then replaces
            // either result with the error image.
            if (failed==1)
            {
                imageView.setImageResource(R.drawable.ic_broken_video_thumb);
            }else
            {

                try {
                    imageView.setImageBitmap(bitmap);
                }catch(Exception e)
                {
                    Log.e("bitmap error in Subgallery ADapter", "yes");
                    imageView.setImageResource(R.drawable.ic_broken_thumbnail);
                }
            }
            if(!file.exists())
            {
                imageView.setImageResource(R.drawable.error);
            }
        }
    }


}
