/*
 * Shows the files that the app's files table marks as recycled in a thumbnail grid that cannot be
 * selected from. The constructor reads each row with recycle='1' into the lists paths and
 * mimeTypes, which share the same index. bindHolder picks each thumbnail from the mime type prefix
 * and builds video frames in the background through mytask and the shared Cache. Any tap or long
 * press sets BrowserApp.gotofirtstfragment to "yes" and opens the RecycleBin activity; no method
 * here creates a selection array.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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

public class RecycleBin_Adapter_Fragment extends RecyclerView.Adapter
{
    /**
     * Holds the path from column 4 of each recycled row, at the same index as its mime type.
     */
    private ArrayList<String> paths;
    /**
     * Holds the mime type from column 6 of each row; an empty or null value is stored as the
     * string "null".
     */
    private ArrayList<String> mimeTypes;
    public Context context;
    /**
     * Is public and never assigned in this class, so it stays null unless set from outside; while
     * null, bindHolder hides every frame.
     */
    public boolean[] selected;
    /**
     * Keeps only the last inflated row, because each holder keeps its own view.
     */
    View currentView;

    public RecycleBin_Holder createHolder(ViewGroup parent, int viewType)
    {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_album_fragment, parent, false);
        RecycleBin_Holder holder = new RecycleBin_Holder(context, currentView);
        return  holder;
    }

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
     * Reads the recycled rows once, when the adapter is built; no method here reloads them.
     */
    public RecycleBin_Adapter_Fragment(Context context) {
        this.context = context;
        this.paths = new ArrayList<>();
        this.mimeTypes = new ArrayList<>();


        // Load the files that are in the recycle bin
        {
            SQLiteDatabase databasen = Constants.openDatabase();
            Cursor cursorn = databasen.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "recycle" +
                    "='" + "1" + "'", null);

            // Each row adds a path and then its mime type in step. A null or empty type is cleared
            // through Constants.clearMimeType and recorded as "null", so the two lists keep the
            // same index.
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

    boolean selectionMode = false;

    InputStream inputStream = null;
    /**
     * Chooses the thumbnail from the first matching mime prefix, lets a missing file replace it
     * with the error image, shows the frame only for a selected entry, and sends both tap and long
     * press to the RecycleBin activity.
     */
    public void bindHolder(final RecycleBin_Holder holder, final int position)
    {
        System.out.println("Position==" + position);

        String thumb_path = paths.get(position);

        final File file_thumb_file = new File(thumb_path);

        // Is reset on each bind; only audio items show this overlay.
        holder.thumbnail.setVisibility(View.GONE);

        if (mimeTypes.get(position).startsWith("ima"))
        {

            // A missing image gets the error icon, and the file with the same name in
            // appRootPath's Dont_Delete folder is deleted.
            if(!file_thumb_file.exists())
            {
                holder.image.setImageResource(R.drawable.error);
                File fiel=new File(Constants.appRootPath+"/Dont_Delete/"+file_thumb_file.getName());
                fiel.delete();
            }
            else if(file_thumb_file.getName().lastIndexOf(".") != -1 && file_thumb_file.getName().substring(0, file_thumb_file.getName().lastIndexOf(".")).endsWith(Constants.encryptedSuffix))
            {
                // This branch runs only when the name has a dot and the part before the last dot
                // ends with Constants.encryptedSuffix; a name without a dot is shown as a plain
                // image. The picture then comes from encryptDirPrefix plus the name in the private
                // files directory, or is the default image if that copy is absent.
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
                Sketch.with(context).display(file_thumb_file.getPath(), holder.image)
                        .loadingImage(R.drawable.defaultimage)
                        .displayer(new FadeInImageDisplayer(0)).commit();
            }


            // Hides the icon overlay for image items, whichever of the three branches ran.
            holder.icon.setVisibility(View.GONE);
        }
        else if(mimeTypes.get(position).startsWith(Constants.apkMimeType))
        {
            // Hides the overlay before the try, so it is gone whether or not the icon loads.
            holder.icon.setVisibility(View.GONE);
            try
            {
                // A null result for an archive it cannot parse, or an error for a package that is
                // not installed, lands in the catch, which shows the generic android icon.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file_thumb_file.getPath(), 0);
                Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                holder.image.setImageDrawable(icon);
            }
            catch(Exception e)
            {
                Log.e("Package Name :", "Error"+ e);
                holder.image.setImageResource(R.drawable.android);
                holder.icon.setVisibility(View.GONE);
            }
        }

        else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position).startsWith("application/ogg"))
        {
            // Audio and ogg files show the music icon with the thumbnail overlay visible.
            holder.image.setImageResource(R.drawable.ic_music_thumb);
            holder.icon.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }
        else if(mimeTypes.get(position).startsWith("text/") || mimeTypes.get(position).startsWith("text/html") ||
                mimeTypes.get(position).startsWith("text/xml") || mimeTypes.get(position).startsWith("text/rtf") ||
                mimeTypes.get(position).startsWith("text/comma-seperated-values"))
        {
            // The "text/" prefix alone covers every text subtype, so the later text tests never
            // decide anything.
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
            // Looks up the video frame in the shared Cache by path and, on a miss, starts mytask
            // to build and cache it.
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
            holder.image.setImageResource(R.drawable. ic_file_unkown);
            holder.icon.setVisibility(View.GONE);
        }

        else if(mimeTypes.get(position).toString().equals(null) || mimeTypes.get(position).toString().startsWith(""))
        {
            // startsWith("") holds for every string, so any type that reaches this point gets the
            // unknown-file icon.
            holder.image.setImageResource(R.drawable. ic_file_unkown);
            holder.icon.setVisibility(View.GONE);
        }

        // This check comes after all the type branches, so a file that no longer exists always
        // shows the error image.
        if(!file_thumb_file.exists())
        {
            holder.image.setImageResource(R.drawable.error);
        }

        // The frame is visible only when a selection array exists and this position is set.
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

        // Starts the rotate animation on press and returns false, so the tap still reaches the
        // click listeners.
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
                new BrowserApp();
                // Sets the static flag to "yes" and then opens RecycleBin; the tap handler below
                // does exactly the same.
                BrowserApp.gotofirtstfragment = "yes";
                                   Intent intent = new Intent(context, RecycleBin.class);
                                    context.startActivity(intent);
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new BrowserApp();
                BrowserApp.gotofirtstfragment = "yes";
                                    Intent intent = new Intent(context, RecycleBin.class);
                                    context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is reused only for the same
        // position.
        return position;
    }

    /**
     * Decodes one video frame on a worker thread through createThumbnail, then shows it on the UI
     * thread through showThumbnail.
     */
    class mytask extends AsyncTask {
        final SketchImageView imageView;
        final File file;
/**
 * Is set to 1 when decoding or caching throws, which tells showThumbnail to use the broken-video
 * image.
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
                 // Stores the frame under the same path key that bindHolder reads, so a later bind
                 // of this file can take it from the cache.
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
            // After the failure or success image is set, a file that no longer exists still
            // switches to the error image.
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
