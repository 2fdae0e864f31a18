/*
 * Lists the files marked as recycled (recycle='1' in the files table) and shows, for each one, its
 * size, its name, a countdown to permanent removal and a thumbnail picked by MIME type. Both
 * constructors read the rows once into five parallel lists indexed by position, so every list must
 * stay the same length. Selection lives in the boolean array selected, which stays null until a
 * long click or the select-all constructor creates it. Clicks then toggle entries, update the
 * action bar count and pass the array to BrowserApp through storeboolean. Video thumbnails are
 * made off the UI thread by the inner task and kept in the shared Cache, keyed by file path.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

public class RecycleBin_listadapter extends RecyclerView.Adapter {

    public Context context;
    ActionBar actionBar;
    private SharedPreferences prefs;
    /**
     * Per-row lists filled in cursor order; index i in each list describes the same recycled file.
     */
    private ArrayList<String> paths,names,fileSizes,dates,mimeTypes;
    /**
     * One flag per row. Null means no selection has started, and both the bind code and the click
     * handler test for that.
     */
    public boolean[] selected;
    BrowserApp app;
    public RecycleBin recycleBin;
    View currentView;
    /**
     * Set once selection starts, so a later long click only shows a toast instead of restarting
     * the selection.
     */
    boolean selectionMode=false;
    InputStream stream=null;

    // Recycle Bin Items
    public RecycleBin_listadapter(Context context, ArrayList<ImageGalleryCategoryModel> categories, ArrayList<String> items, ActionBar actionBar)
    {
        this.context=context;
        this.actionBar=actionBar;
        prefs = context.getSharedPreferences(
                context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        paths=new ArrayList<>();
        names=new ArrayList<>();
        dates=new ArrayList<>();
        fileSizes=new ArrayList<>();
        mimeTypes=new ArrayList<>();

        // Cursor columns used: 4 is the path, 1 the name, 11 the deletion time in milliseconds as
        // text, 7 the stored size and 6 the MIME type.
        SQLiteDatabase db= Constants.openDatabase();
        Cursor   cursor = db.rawQuery("select * from "+Constants.getFilesTableName() +" where recycle='1'",null);

        while(cursor.moveToNext()) {
            paths.add(cursor.getString(4));
            names.add(cursor.getString(1));
            dates.add(cursor.getString(11).toString());
            fileSizes.add(cursor.getString(7).toString());
            try {
                // A null or empty MIME type is cleared for that path through Constants and
                // recorded as the string "null", so the later startsWith checks still have a
                // string to test.
                if (cursor.getString(6) == null || cursor.getString(6).isEmpty())
                {
                    Constants.clearMimeType(cursor.getString(4));
                    mimeTypes.add("null");
                }
                else
                    mimeTypes.add(cursor.getString(6).toString());
            }
            catch (NullPointerException e){}
        }
        cursor.close();
        db.close();



    }

    // select All in Recycle Bin
    public RecycleBin_listadapter(Context context, ArrayList<ImageGalleryCategoryModel> categories, ArrayList<String> contents, boolean selectAllflag, ActionBar actionBar)
    {
        this.context=context;
        this.actionBar=actionBar;
        prefs = context.getSharedPreferences(
                context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        paths=new ArrayList<>();
        names=new ArrayList<>();
        dates=new ArrayList<>();
        fileSizes=new ArrayList<>();
        mimeTypes=new ArrayList<>();
        // This constructor starts in selection mode, so a long click on a row shows the toast
        // rather than resetting the array.
        selectionMode=true;

        SQLiteDatabase db= Constants.openDatabase();
        Cursor   cursor = db.rawQuery("select * from "+Constants.getFilesTableName() +" where recycle='1'",null);
        // The array is sized from the cursor count before iterating, so it matches the number of
        // rows added to the lists.
        selected = new boolean[cursor.getCount()];

        while(cursor.moveToNext()) {
            paths.add(cursor.getString(4));
            names.add(cursor.getString(1));
            dates.add(cursor.getString(11).toString());
            fileSizes.add(cursor.getString(7).toString());
            // Here a null MIME type becomes "null", but an empty one is kept as it is and no
            // clearing call is made.
            mimeTypes.add(cursor.getString(6) == null ? "null" : cursor.getString(6));
            Log.e("Paths",cursor.getString(4));
        }
        cursor.close();

        for (int i = 0; i < selected.length; i++) {
            if (selectAllflag) {
                selected[i] = true;
            } else {
                selected[i] = false;
            }
        }
        // Title example: 4 rows with the flag set give "4/4 " plus the action_hidden string;
        // without the flag they give "0/4 " plus the same string.
        if(selectAllflag==true) {
            this.actionBar.setTitle(selected.length+"/"+selected.length+" "+context.getString(R.string.action_hidden));
        } else {
            this.actionBar.setTitle("0/" + selected.length +" "+context.getString(R.string.action_hidden));
        }
        app = (BrowserApp) context.getApplicationContext();
        // The array is handed to the application object here, and again after each change in the
        // click handler.
        app.storeboolean(selected);

        db.close();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((RecycleBin_listHolder) holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView then reuses a
        // holder only for the same position, so listeners and the red colour set in bindHolder
        // never carry over to another row.
        return position;
    }


    public RecycleBin_listHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates the recent-list row layout; the viewType argument is not used.
        currentView= LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_list_holder_items,parent,false);
        return new RecycleBin_listHolder(context,currentView);
    }

    public void bindHolder(final RecycleBin_listHolder holder, final int position){

        System.out.println("Position=="+position);
        final String s = paths.get(position);
        holder.playFrame.setVisibility(View.GONE);
        final File file = new File(s);
        // The title slot shows the file's current length on disk, formatted by Constants; a
        // missing file reports length 0.
        holder.titleText.setText(Constants.formatFileSize(file.length()));
        holder.pathText.setText(names.get(position));
        // The size stored in the database is shown after a backslash.
        holder.typeText.setText("\\" + fileSizes.get(position));
        String d = dates.get(position);
        DateFormat outputformat = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
        Calendar calander = Calendar.getInstance();
        // The stored deletion time must parse as a long, because it is the starting point of the
        // countdown.
        long milliseconds = Long.parseLong(d);
        calander.setTimeInMillis(milliseconds);
        Log.e("dbtime",""+outputformat.format(calander.getTime()));

      /* current date */
        Date currentDate=new Date();

        Date futureDate=new Date();
        // set current date milliseconds to date obj
        currentDate.setTime(new Date().getTime());

    /* move the calendar forward by the chosen retention period */
        if(prefs.getInt("pos",0)==0) {
            // The retention period comes from the "pos" preference: 0 (also the default) adds 61
            // days, 1 adds 31, 2 adds 8 and 3 adds 2. Any other value adds nothing, so the
            // countdown ends at the deletion time itself.
            calander.add(Calendar.DAY_OF_MONTH, 61);
        } else if(prefs.getInt("pos",0)==1) {
            calander.add(Calendar.DAY_OF_MONTH, 31);
        } else if(prefs.getInt("pos",0)==2) {
            calander.add(Calendar.DAY_OF_MONTH, 8);
        } else if(prefs.getInt("pos",0)==3) {
            calander.add(Calendar.DAY_OF_MONTH, 2);
        }

        // The shifted calendar time is the purge moment, and both calander and futureDate are set
        // to it for the log line and the subtraction below.
        long after30days=new Long(String.valueOf(calander.getTimeInMillis()));
        calander.setTimeInMillis(after30days);
        futureDate.setTime(after30days);
        Log.e("after 30 days",""+outputformat.format(calander.getTime()));
        Log.e("mill...........",after30days+"......"+milliseconds);
        // millisecond in days
        long millisecondPerDays = 24 * 60 * 60 * 1000;

        // Whole days left, truncated toward zero. Example: a file deleted 10.5 days ago with pos 1
        // (31 days) has 20.5 days left and shows "20 days left". A file half a day overdue also
        // shows 0, and older ones show negative counts.
        long daysRemaining = (futureDate.getTime()-currentDate.getTime()) /millisecondPerDays;
        holder.dateText.setText(daysRemaining + " days left");
        // Fewer than 5 days left, including negative counts, turns the text red.
        if(daysRemaining<5)
        {
            holder.dateText.setTextColor(Color.RED);
        }

        // The MIME checks run in order and only the first match sets the icon. They test prefixes,
        // so "image/png" takes this branch.
        if (mimeTypes.get(position).startsWith("ima")) {
            if (!file.exists()) {
                holder.thumbnail.setImageResource(R.drawable.delete_recycle);
                // When an image file is gone, its same-named copy under Dont_Delete in the app
                // root is deleted as well.
                File dummy = new File(Constants.appRootPath + "/Dont_Delete/" + file.getName());
                dummy.delete();
            } else {
                // A name without a dot is tested whole.
                if ((file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."))).endsWith(Constants.encryptedSuffix))
                {
                    // Encrypted images are drawn from a thumbnail in the app's private files
                    // directory named encryptDirPrefix plus the file name; when that thumbnail is
                    // absent, a placeholder is shown instead.
                    if (new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix + file.getName()).exists())
                    {
                        File thumbnail = new File(context.getFilesDir() + "/" + Constants.encryptDirPrefix+file.getName());
                        Sketch.with(context).display(thumbnail.getPath(), holder.thumbnail)
                                .loadingImage(R.drawable.img_doc_img).displayer(new FadeInImageDisplayer(0)).commit();
                    }
                    else
                    {
                        Log.e("if not",""+position);
                        if (file.exists()) {
                            holder.thumbnail.setImageResource(R.drawable.img_doc_img);
                        }
                    }
                }
                else
                {
                    // Plain images are decoded by Sketch from the file itself, showing img_doc_img
                    // while loading and using a zero-length fade-in.
                    Sketch.with(context).display(file.getPath(), holder.thumbnail)
                            .loadingImage(R.drawable.img_doc_img).displayer(new FadeInImageDisplayer(0)).commit();
                }
            }

        } else if (mimeTypes.get(position).startsWith(Constants.apkMimeType))
        {
            holder.menuFrame.setVisibility(View.GONE);
            try{
                // The archive is parsed for its package name, but the icon comes from
                // getApplicationIcon, which looks up an installed package. Any exception, such as
                // a null info for an unreadable archive or a package that is not installed, falls
                // back to the generic android icon.
                PackageInfo info=context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
                Drawable d_icon = context.getPackageManager().getApplicationIcon(info.packageName);
                holder.thumbnail.setImageDrawable(d_icon); }
            catch (Exception e){
                Log.e("Package Name :" , "Error"+e);
                holder.thumbnail.setImageResource(R.drawable.android);
            }
        }
        else if (mimeTypes.get(position).startsWith("audio")
                || mimeTypes.get(position).startsWith("application/ogg")) {
            // Audio and application/ogg get the media icon and show the play frame that bindHolder
            // hid at its start.
            holder.thumbnail.setImageResource(R.drawable.media);
            holder.menuFrame.setVisibility(View.GONE);
            holder.playFrame.setVisibility(View.VISIBLE);

        }
        else if (mimeTypes.get(position).startsWith("text/") ||
                        mimeTypes.get(position).startsWith("text/html") ||
                        mimeTypes.get(position).startsWith("text/xml") ||
                        mimeTypes.get(position).startsWith("text/rtf") ||
                        mimeTypes.get(position).startsWith("text/comma-seperated-values")) {
            // The first test, "text/", already matches every more specific text type listed after
            // it.
            holder.thumbnail.setImageResource(R.drawable.text_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/msword")) {
            holder.thumbnail.setImageResource(R.drawable.word_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            holder.thumbnail.setImageResource(R.drawable.word_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel")) {
            holder.thumbnail.setImageResource(R.drawable.excel_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            holder.thumbnail.setImageResource(R.drawable.excel_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/pdf")) {
            holder.thumbnail.setImageResource(R.drawable.pdf_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
            holder.thumbnail.setImageResource(R.drawable.ppt_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            holder.thumbnail.setImageResource(R.drawable.ppt_file_doc);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).startsWith("vid")) {
            // Videos keep the menu frame visible. The thumbnail is taken from the shared Cache by
            // path, and on a miss the inner task builds it in the background.
            holder.menuFrame.setVisibility(View.VISIBLE);
            Bitmap b = null;
            b = (Bitmap) Cache.getInstance().getCache().get(file.getPath().toString());
            if(b == null) {
                // The position is passed as an Integer array, which the task's raw doInBackground
                // receives as its params and casts back.
                new mytask(holder.thumbnail,file.getPath(),file).execute(new Integer[]{position});
            } else {
                try {
                    holder.thumbnail.setImageBitmap(b);
                } catch (Exception e) {
                    Log.e("bitmap error",""+file.getPath());
                    holder.thumbnail.setImageResource(R.drawable.ic_video_doc);
                }
            }
        }

        else if (mimeTypes.get(position).toString().startsWith("Files") || mimeTypes.get(position).toString().startsWith("*")) {
            holder.thumbnail.setImageResource(R.drawable.file_type_normal);
            holder.menuFrame.setVisibility(View.GONE);
        }
        else if (mimeTypes.get(position).toString().equals(null) || mimeTypes.get(position).toString().startsWith("")) {
            // startsWith("") is true for any string, so every type not matched above gets the
            // generic file icon and a hidden menu frame.
            holder.thumbnail.setImageResource(R.drawable.file_type_normal);
            holder.menuFrame.setVisibility(View.GONE);
        }
        // A missing file replaces whatever icon was set above with the deleted marker.
        if (!file.exists()) {
            holder.thumbnail.setImageResource(R.drawable.delete_recycle);
        }

        // The check overlay shows only while a selection array exists and this row's flag is set.
        if(selected == null){
            holder.checkFrame.setVisibility(View.GONE);
        }
        else if(selected[position] == false) {
            holder.checkFrame.setVisibility(View.GONE);
        } else {
            holder.checkFrame.setVisibility(View.VISIBLE);
        }

        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if( event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation a = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.alpha);
                    holder.rootView.startAnimation(a);
                } else if ( event.getAction() == MotionEvent.ACTION_UP) {

                }
                // Returning false leaves the event unconsumed, so the card's click and long-click
                // listeners still fire after the press animation.
                return false;
            }
        });



        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionMode){
                    Toast.makeText(context, context.getString(R.string.multiple_selection_mode), Toast.LENGTH_SHORT).show();
                }else {
                    // On the first long click, the array is created with only this row checked,
                    // RecycleBin switches to its selection UI and the title becomes "1/N". For 5
                    // rows and position 2, that gives [false,false,true,false,false] and "1/5
                    // ...".
                    selectionMode = true;
                    recycleBin = RecycleBin.instance;

                    selected = new boolean[paths.size()];
                    for(int i=0;i<selected.length;i++) {
                        if(position != i) {
                            selected[i] = false;
                        } else {
                            selected[i] = true;
                        }
                    }
                    recycleBin.enableSelectionUi();
                    // From here on, the adapter writes to RecycleBin's main action bar instead of
                    // the one passed to the constructor.
                    actionBar = RecycleBin.mainActionBar;
                    actionBar.setTitle("1/" + selected.length+" "+context.getString(R.string.action_hidden));

                    app = (BrowserApp) context.getApplicationContext();
                    app.storeboolean(selected);

                    // Notify Data Set Changed to Refresh the List Content with the Updated Check Box Values
                    notifyDataSetChanged();
                }
                // Consuming the long click stops the ordinary click listener from also firing for
                // the same press.
                return true;
            }
        });


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Clicks do nothing until a selection array exists; after that, each click
                    // toggles this row and recounts.
                    if (selected != null) {
                        recycleBin = RecycleBin.instance;
                        recycleBin.updateRestoreIcon();
                        RecycleBin.selectionFlag = 3;

                        if (selected[position] == true) {
                            selected[position] = false;
                            holder.checkFrame.setVisibility(View.GONE);
                        } else {
                            selected[position] = true;
                            holder.checkFrame.setVisibility(View.VISIBLE);
                        }

                        // Counts the checked rows to build the title; for example, 2 of 5 gives
                        // "2/5 ...". When none remain, the title goes back to the app name, while
                        // the array and selection mode stay in place.
                        int checked_item_count = 0;
                        for (boolean item: selected) {
                            if (item)
                                checked_item_count = checked_item_count + 1;
                        }

                        if (checked_item_count == 0) {
                            actionBar.setTitle(context.getString(R.string.app_name));
                        } else {
                            actionBar.setTitle(checked_item_count + "/" + selected.length+" "+context.getString(R.string.action_hidden));
                        }
                        app.storeboolean(selected);
                    }
                }
        });
    }
    /**
     * Builds one video thumbnail off the UI thread, stores it in the shared Cache under the file
     * path, then sets it on the row's image view.
     */
    class mytask extends AsyncTask
    {

        /**
         * failed becomes 1 when the cache put throws; position only records the index passed in.
         */
        int failed=0,position;
        final SketchImageView imageView;
        String path;File file;

        public mytask(SketchImageView imageView,String path, File file)
        {
            this.imageView=imageView;
            this.path=path;
            this.file=file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return createThumbnail((Integer[]) params);
        }

        protected Bitmap createThumbnail(Integer... positions) {
            position = positions[0];
            // MINI_KIND asks the platform for a small frame from the video. This call runs on the
            // background thread.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            try {
                // Storing the bitmap by path lets later binds of the same file skip the task. If
                // the put throws, failed makes the UI step show the default video icon.
                Cache.getInstance().getCache().put(path, bitmap);
            } catch (Exception e) {
                Log.e("bitmap error",""+path);
                failed=1;
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread through onPostExecute. It shows the default icon on failure and
         * the bitmap otherwise, then the deleted marker last if the file has gone in the meantime.
         */
        protected void showThumbnail(Bitmap thumbnail) {
            super.onPostExecute(thumbnail);
            if(failed==1)
            {
                imageView.setImageResource(R.drawable.ic_video_doc);
            }
            else
            {
                try {
                    imageView.setImageBitmap(thumbnail);
                } catch (Exception e) {
                    Log.e("bitmap error in Recycle ListAdapter","yes");
                    imageView.setImageResource(R.drawable.select_video_icon);

                }
            }
            if (!file.exists()) {
                imageView.setImageResource(R.drawable.delete_recycle);
            }
        }

        @Override
        protected void onPostExecute(Object thumbnail) {
            showThumbnail((Bitmap)thumbnail);
        }
    }


    @Override
    public int getItemCount() {
        // The row count comes from paths, which every other per-row list runs in parallel with.
        return  paths.size();
    }

}
