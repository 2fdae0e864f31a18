/*
 * Crop-and-rotate editor for the single image path passed in the "uri" extra. onCreate copies that
 * image into Constants.editPath and loads the copy into the CropImageView, so the source file is
 * untouched while editing; for base names ending in Constants.encryptedSuffix it first strips the
 * leading bytes of the enc resource. Saving goes through showSaveDialog. Replacing the original
 * runs one of two AsyncTasks, chosen by the same suffix test, that write the crop back to
 * originalFile. Saving as a new file runs lockinitiated, which picks an unused name, stores the
 * file, inserts a files-table row and refreshes the folder's count and thumbnail.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FileUtils;

/**
 * The crop-complete callback only logs, so save paths read the crop synchronously with
 * getCroppedImage instead of waiting for an event.
 */
public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    private CropImageView cropView;
    private Uri imageUri;
    /**
     * Accumulated degrees for the action_rotate item; it starts from the view's rotation in
     * onCreate and grows by 90 per tap without wrapping, so four taps from 0 leave it at 360.
     */
    private float rotation;
    /**
     * Source path from the "uri" extra; its name, extension included, is also the name of the
     * working copy under Constants.editPath.
     */
    private File imageFile;
    /**
     * Built from the same path as imageFile; the replace tasks write the edited image back to this
     * file and test its path to choose the storage-root or SD-card branch.
     */
    private File originalFile;
    /**
     * Counter for the one-pass loop in lockinitiated.saveImage; it is reset to 0 there before each
     * save.
     */
    private int progress=0;
    /**
     * Folder group from the "foldername" extra; it is stored in the new row and used to recount
     * the folder's files in lockinitiated.
     */
    private String folderName;

    /**
     * Tints the status bar with the theme color, directly where Utils.supportsStatusBarColor
     * allows, otherwise through a SystemBarTintManager when translucent status is supported; if
     * neither applies, only the delegate setup runs.
     */
    public void applyThemeColors() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.supportsStatusBarColor()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.supportsTranslucentStatus()) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintColor(color);
            systemBarTintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar color and the delegate are configured
        // before the layout is set.
        applyThemeColors();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_activity_layout);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));

        setSupportActionBar(myToolbar);

        myToolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setTitle("Edit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_new);

        // The working directory must exist before copies are written into it below; mkdirs leaves
        // an existing directory as it is.
        new File(Constants.editPath).mkdirs();

        cropView = (CropImageView) findViewById(R.id.CropImageView);

        // The "uri" extra is required: the File constructor throws if it is missing, before any
        // view is loaded.
        imageFile = new File(getIntent().getStringExtra("uri"));
        originalFile = new File(getIntent().getStringExtra("uri"));
        folderName = getIntent().getStringExtra("foldername");
        // This first URI points at the source itself; both branches below replace it with the
        // working copy's URI once that copy has been written.
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra("uri")));
        Log.e("Usable Space:", "" + Constants.formatFileSize(new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace()));
        Log.e("Needed Space:", "" + Constants.formatFileSize(imageFile.length() * 2 + 5000000));


        // Free space must exceed twice the file size plus 5,000,000 bytes. Example: a
        // 3,000,000-byte image needs more than 11,000,000 bytes free; otherwise only a toast is
        // shown, and the view stays empty while the activity remains open.
        if(new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace() > imageFile.length() * 2 + 5000000) {

            // The name is cut at its last dot and only the base is tested, so for "a.b.jpg" the
            // tested text is "a.b". This test sits outside the try below, so a name with no dot
            // throws here.
            if (imageFile.getName().substring(0, imageFile.getName().lastIndexOf(".")).endsWith(Constants.encryptedSuffix)) {
                try {
                    // The whole file is read into memory in 1,024-byte chunks before the prefix is
                    // removed.
                    FileInputStream fis = new FileInputStream(imageFile);
                    int nRead;
                    byte[] data = new byte[1024];
                    ByteArrayOutputStream buffer1 = new ByteArrayOutputStream();
                    while ((nRead = fis.read(data)) != -1) {
                        buffer1.write(data, 0, nRead);
                    }
                    fis.close();
                    byte[] original = buffer1.toByteArray();


                    Uri slectedfile = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
                    InputStream is = getContentResolver().openInputStream(slectedfile);

                    // The encrypted file starts with the bytes of the enc resource; the image follows them
                    byte[] enc = new byte[is.available()];
                    is.read(enc, 0, enc.length);
                    is.close();
                    // This keeps everything after the prefix. The upper bound works out to
                    // original.length. For example, a 10,000-byte file with a 2,000-byte prefix
                    // yields 8,000 bytes. A file shorter than the prefix throws, the catch below
                    // runs, and the editor closes without loading the image.
                    byte[] decrypted = Arrays.copyOfRange(original, enc.length, enc.length + (original.length - enc.length));

                    // Any earlier working copy of the same name is deleted before the stripped
                    // bytes are written under that name.
                    new File(Constants.editPath + imageFile.getName()).delete();
                    FileOutputStream fos = new FileOutputStream(Constants.editPath + imageFile.getName());
                    fos.write(decrypted);
                    fos.flush();
                    fos.close();


                    // From here on, the editor works only on the copy in the working directory.
                    imageUri = Uri.fromFile(new File(Constants.editPath + imageFile.getName()));
                    Log.e("Saved:", "Ok");
                } catch (Exception e) {
                    // Any failure while reading, stripping or writing shows the load-failed toast
                    // and closes the editor; the return stops onCreate before the view is given a
                    // URI.
                    Log.e("Not Saved:", "Ok");
                    Toast.makeText(CropActivity.this, getString(R.string.imageLoadFailed), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }


            } else {
                try {
                    // Plain images are copied into the working directory too, so the source stays
                    // unchanged until a save. If the copy fails the exception is only logged, and
                    // imageUri still points at the source file.
                    new File(Constants.editPath + imageFile.getName()).delete();
                    FileUtils.copyFile(imageFile, new File(Constants.editPath + imageFile.getName()));
                    imageUri = Uri.fromFile(new File(Constants.editPath + imageFile.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("EDIT IMAGE PATH:", "" + imageUri);
            // setImageUriAsync decodes the image in the background; the rotation read and the crop
            // rectangle set next act on the view's state at once.
            cropView.setImageUriAsync(imageUri);
            rotation = cropView.getRotation();
            cropView.setCropRect(new Rect(1000, 1000, 1000, 1000));

        }else {
            Toast.makeText(CropActivity.this,getString(R.string.Insufficient_storage),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the rotate and save actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.afad_cropimage, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // action_rotate_left and action_rotate_right pass relative 90-degree steps to rotateImage,
        // while action_rotate sets an absolute angle taken from the rotation field.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_rotate_left:

                cropView.rotateImage(-90);


                return true;
            case R.id.action_rotate_right:

                cropView.rotateImage(90);


                return true;
            case R.id.action_save:

                showSaveDialog();

                return true;
            case R.id.action_rotate:

                // Example: starting from 0, three taps set 90, 180 and 270 degrees; the float is
                // truncated to int when applied.
                rotation = rotation + 90;
                cropView.setRotatedDegrees((int) rotation);


                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Only logs the call; the result is not used, because both save paths capture the crop
     * themselves in onPreExecute.
     */
    @Override
    public void onCropImageComplete(final CropImageView view, final CropImageView.CropResult result) {
        Log.e("Listener called here", "ok");
    }

    /**
     * Offers three choices: the neutral button only closes the dialog, the negative button
     * replaces the original, and the positive button runs lockinitiated to store the crop as a new
     * file.
     */
    private void showSaveDialog() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CropActivity.this);
        // A plain TextView serves as the custom title so it can carry the theme color background
        // and white text.
        TextView title = new TextView(getApplicationContext());
        title.setTextSize(20);
        title.setText(getString(R.string.app_name));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(title);

        builder.setMessage("\n" + getString(R.string.default_dialog_message));
        builder.setNeutralButton(getString(R.string.dialog_button_new_file), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.replace_original), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The same suffix test as in onCreate chooses how to write back: suffixed files go
                // through Constants.encryptFileTo or appendToSdFile with true, other files through
                // delete-and-copy or appendToSdFile with false.
                if (imageFile.getName().substring(0,imageFile.getName().lastIndexOf(".")).endsWith(Constants.encryptedSuffix)) {

                    new AsyncTask<Void, Void, Void>() {
                        // Per-task state: the progress dialog, the crop captured on the UI thread
                        // and the failure flag read in onPostExecute.
                        ProgressDialog progressDialog;
                        Bitmap croppedBitmap;
                        boolean replaceFailed=false;
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progressDialog = new ProgressDialog(CropActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Saving the image");
                            progressDialog.show();
                            // The crop is taken here on the UI thread, before doInBackground
                            // starts, so the background work uses only this bitmap and never
                            // touches the view.
                            croppedBitmap = cropView.getCroppedImage();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            Log.e("have to rewrite","oh");
                            // The temporary JPEG, at quality 90, is named CROP_ plus the source
                            // name and deleted first so an older crop is not reused; a write
                            // failure is only logged and the steps below still run.
                            File crop = new File(Constants.editPath+"CROP_" + imageFile.getName());
                            crop.delete();
                            FileOutputStream out1 = null;
                            try {
                                out1 = new FileOutputStream(crop);
                                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                                out1.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }


                            // Inside the storage root, encryptFileTo writes the crop into
                            // originalFile and the temporary crop is then removed.
                            if(Constants.isInStorageRoot(originalFile.getPath())) {
                                new Constants().encryptFileTo(getApplicationContext(), crop, originalFile);
                                crop.delete();
                            }else {
                                // Outside the storage root, a write needs the "permission" flag in
                                // the "SD" preferences and a path containing the first storage
                                // directory from PathUtil; otherwise replaceFailed is set and
                                // nothing is written.
                                SharedPreferences preferences  = getSharedPreferences("SD", Context.MODE_PRIVATE);
                                String[] sdcards=PathUtil.getStorageDirectories(getApplicationContext());
                                String sdpath=null;
                                // With no storage directories, or a null first entry, sdpath is
                                // empty, and contains("") is true for any path, so the SD-card
                                // write is then tried for every file that has the permission flag.
                                if(sdcards.length==0){
                                    sdpath="";
                                }else {
                                    sdpath =sdcards[0];
                                    if (sdpath == null) {
                                        sdpath = "";
                                    }
                                    Log.e("SD CARD path:",""+sdpath);
                                }
                                if (preferences.getBoolean("permission",false)) {

                                    //in case of sd card
                                    if(originalFile.getPath().contains(sdpath)){
                                        Constants ct=new Constants();
                                        // The final argument is true in this task and false in the
                                        // plain-file task below.
                                        Constants.appendToSdFile(BrowserApp.context,originalFile.getPath(),crop,true);
                                    }else {
                                        replaceFailed=true;
                                    }
                                }else {
                                    replaceFailed=true;
                                }

                            }


                            try {
                                // The EDIT directory under appRootPath is removed whatever the
                                // outcome of the replace.
                                FileUtils.deleteDirectory(new File(Constants.appRootPath + "/EDIT/"));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // On success, a JPEG of the crop at quality 80 is also written under
                            // the source name into encryptDirName inside the app's files
                            // directory, replacing any file of that name there.
                            if(!replaceFailed) {
                                try {
                                    new File(BrowserApp.context.getFilesDir() + "/" + Constants.encryptDirName + "/" + imageFile.getName()).delete();
                                    FileOutputStream fos = new FileOutputStream(BrowserApp.context.getFilesDir() + "/" + Constants.encryptDirName + "/" + imageFile.getName());
                                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            try{
                                // Clears the gallery's paused flag and closes the progress dialog;
                                // the try keeps an exception here from stopping the result dialog.
                                SubGallery_new.currentInstance.paused=false;
                                progressDialog.dismiss();
                            }catch (Exception e){

                            }
                            final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(CropActivity.this);
                            TextView title = new TextView(getApplicationContext());
                            title.setTextSize(20);
                            title.setText(getString(R.string.app_name));
                            title.setPadding(40, 20, 40, 20);
                            title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                            title.setTextColor(getResources().getColor(R.color.white));
                            alertDialog.setCustomTitle(title);
                            // A failure on a path outside the external storage directory adds the
                            // sdcard_extension_error text; a failure inside it shows only the
                            // short message.
                            if(replaceFailed) {
                                if(!originalFile.getPath().startsWith(new File(Environment.getExternalStorageDirectory()+"/").getPath())) {
                                    alertDialog.setMessage("File replacing failed \n" + getString(R.string.sdcard_extension_error));
                                }else {
                                    alertDialog.setMessage("\nFile replacing failed");
                                }
                            }else {
                                alertDialog.setMessage("\nFile replaced Successfully");
                            }
                            alertDialog.setCancelable(false);
                            // The dialog cannot be cancelled, so this button is the only way out:
                            // it shows a toast on failure and then closes the activity.
                            alertDialog.setPositiveButton("Ok",

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(replaceFailed){
                                                Toast.makeText(CropActivity.this,"Can't replace the image!!",Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                    });

                            alertDialog.show();

                        }
                    }.execute();

                }else {

                    // Plain-file variant with the same flow: the original is replaced by
                    // delete-and-copy, and any exception during the write sets replaceFailed.
                    new AsyncTask<Void, Void, Void>() {
                        ProgressDialog progressDialog;
                        Bitmap croppedBitmap;
                        boolean replaceFailed = false;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            progressDialog = new ProgressDialog(CropActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Saving the image");
                            progressDialog.show();
                            croppedBitmap = cropView.getCroppedImage();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                        // Unlike the suffixed-file task, this try catches every exception and
                        // turns it into replaceFailed, so a failed delete or copy is reported in
                        // the result dialog.
                        try {
                            Log.e("Its not a encrypted file","oh");
                            File crop = new File(Constants.editPath+"CROP_" + imageFile.getName());
                            crop.delete();
                            FileOutputStream out1 = null;
                            try {
                                out1 = new FileOutputStream(crop);
                                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                                out1.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            if(Constants.isInStorageRoot(originalFile.getPath())) {
                                Log.e("SFIle", "-" +crop.getPath() + "->" + originalFile.getPath());
                                // forceDelete throws if the original cannot be removed, which
                                // skips the copy and goes to the catch; otherwise copyFile
                                // recreates originalFile from the crop.
                                FileUtils.forceDelete(originalFile);
                                FileUtils.copyFile(crop,originalFile);
                                crop.delete();
                            }
                            else {
                                SharedPreferences preferences  = getSharedPreferences("SD", Context.MODE_PRIVATE);
                                String[] sdcards=PathUtil.getStorageDirectories(getApplicationContext());
                                String sdpath=null;
                                if(sdcards.length==0){
                                    sdpath="";
                                }else {
                                    sdpath =sdcards[0];
                                    if (sdpath == null) {
                                        sdpath = "";
                                    }
                                    Log.e("SD CARD path:",""+sdpath);
                                }
                                if (preferences.getBoolean("permission",false)) {

                                    //in case of sd card
                                    if(originalFile.getPath().contains(sdpath)){
                                        Constants ct=new Constants();
                                        // Here false is passed, where the suffixed-file task
                                        // passes true.
                                        Constants.appendToSdFile(BrowserApp.context,originalFile.getPath(),crop,false);
                                    }else {
                                        replaceFailed=true;
                                    }
                                }else {
                                    replaceFailed=true;
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            replaceFailed=true;
                        }
                            try{
                                // This cleanup sits outside the main try, so the EDIT directory is
                                // removed even after a failure.
                                FileUtils.deleteDirectory(new File(Constants.appRootPath+"/EDIT/"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            try{
                                SubGallery_new.currentInstance.paused=false;
                                progressDialog.dismiss();
                            }catch (Exception e){

                            }
                            final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(CropActivity.this);
                            TextView title = new TextView(getApplicationContext());
                            title.setTextSize(20);
                            title.setText(getString(R.string.app_name));
                            title.setPadding(40, 20, 40, 20);
                            title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
                            title.setTextColor(getResources().getColor(R.color.white));
                            alertDialog.setCustomTitle(title);

                            // The message is chosen by the same rules as in the suffixed-file
                            // task.
                            if(replaceFailed) {
                                if(!originalFile.getPath().startsWith(new File(Environment.getExternalStorageDirectory()+"/").getPath())) {
                                    alertDialog.setMessage("File replacing failed \n" + getString(R.string.sdcard_extension_error));
                                }else {
                                    alertDialog.setMessage("\nFile replacing failed");
                                }
                            }else {
                                alertDialog.setMessage("\nFile replaced Successfully");
                            }
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("Ok",

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(replaceFailed){
                                                Toast.makeText(CropActivity.this,"Can't replace the image!!",Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                    });

                            alertDialog.show();

                        }
                    }.execute();

                }
            }
        });

        // Saving as new is left entirely to lockinitiated: naming, storing, the database row and
        // the folder update.
        builder.setPositiveButton(getString(R.string.save_as_new_file), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new lockinitiated().execute(new Void[0]);
            }
        });


        android.support.v7.app.AlertDialog alert123 = builder.create();
        // Any exception from show() is swallowed, and then the dialog does not appear.
        try {
            alert123.show();
        } catch (Exception e) {
        }
    }

    /**
     * A raw AsyncTask whose callbacks cast and forward to saveImage, updateProgress and
     * finishSaving. Its database is opened in a field initializer when the task is built on the UI
     * thread, and it is closed in finishSaving.
     */
    public class lockinitiated extends AsyncTask {
        private final ProgressDialog dialog = new ProgressDialog(CropActivity.this);
        SQLiteDatabase db = Constants.openDatabaseOrRedirect(CropActivity.this, getApplicationContext());
        ArrayList<Integer> idarraylist;
        File destFile, tempFile;
        boolean saved;
        /**
         * Source paths that were copied but not removed because the "SD" permission flag was off.
         */
        ArrayList<String> filesskipped;
        /**
         * Set when a card path is stored but the SD permission flag is off; saved then stays
         * false.
         */
        boolean failed;
        Bitmap croppedBitmap;
        String fileName;
        int savedCount=0;
        /**
         * Random digits, plus Constants.encryptRootPath for eligible files; it becomes part of
         * destFile's name and of the stored key.
         */
        StringBuilder sb;
        int count=0;
        File cacheDir;

        public lockinitiated() {

            // Not cancelable, so it cannot be dismissed while the background save runs.
            dialog.setCancelable(false);

            TextView title = new TextView(CropActivity.this);
            title.setText(getString(R.string.app_encrypting_title_text));
            title.setTextSize(20);
            title.setPadding(30, 30, 30, 30);
            title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
            title.setTextColor(getResources().getColor(R.color.white));
            dialog.setCustomTitle(title);

            dialog.setMessage("Save the image");
            idarraylist = new ArrayList<Integer>();
            filesskipped = new ArrayList<String>();


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            new BrowserApp();
            // A static flag that is set for the duration of the save and cleared in finishSaving.
            BrowserApp.processisgoing=true;
            try {
                // If getCroppedImage throws, croppedBitmap is null, so saveImage returns at once
                // and finishSaving shows "Can't get bitmap!!" without closing the activity.
                croppedBitmap = cropView.getCroppedImage();
            }catch (Exception e) {
                Toast.makeText(CropActivity.this, "Bitmap too large exception", Toast.LENGTH_SHORT).show();
                croppedBitmap=null;
            }

        }
        @Override
        protected Void doInBackground(Object[] params) {
            // execute is called with a Void array, so this cast back to Void[] succeeds.
            return saveImage((Void[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // o is always null, since saveImage returns null on every path.
            finishSaving((Void)o);
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            updateProgress((Integer[])values);
        }
        protected Void saveImage(Void... params) {

            try{
                if(croppedBitmap==null) {
                    return null;
                }else{

                    try{
                        // fileName starts as the source name without its extension; a name with no
                        // dot makes substring throw, and the full name is used instead.
                        fileName = imageFile.getName().substring(0,imageFile.getName().lastIndexOf("."));
                    }catch (Exception e){
                        try{
                            fileName = imageFile.getName();
                        }catch (Exception e1){

                            Log.e("Bitmap",e1.toString());
                            croppedBitmap=null;
                            return null;
                        }
                    }


                    // If a files-table row has this value as encryptname, the value in its column
                    // index 1 replaces fileName, so the stored name is recovered for that file.
                    Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName() + " where encryptname=?", new String[]{String.valueOf(fileName)});
                    if (cursor.moveToNext()) {
                        fileName = cursor.getString(1);
                    }
                    cursor.close();

                    // While a row with the same name exists, fileName becomes "(i)" plus the text
                    // after its last ")". Example: "cat" taken gives "(0)cat"; if that is taken
                    // too, the text after ")" is "cat" again, giving "(1)cat", and so on. A name
                    // that already contains ")" loses everything up to it on the first pass.
                    Cursor cursor1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where name=?", new String[]{String.valueOf(fileName)});
                    int counter = cursor1.getCount();
                    cursor1.close();
                    int i=0;
                    while (counter>=1) {
                        fileName = fileName.substring(fileName.lastIndexOf(")") + 1);
                        fileName = "(" + i + ")" + fileName;
                        Log.e("TEMP NAME:", "" + fileName);
                        Cursor cursor2 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where name=?", new String[]{fileName});
                        counter = cursor2.getCount();
                        cursor2.close();

                        i++;
                    }

                    // The deduplicated name, with no extension, names the JPEG written at quality
                    // 90 into the working directory; try-with-resources closes the stream, and a
                    // write failure is only logged.
                    File crop = new File(Constants.editPath + fileName);
                    crop.delete();

                    try (FileOutputStream out = new FileOutputStream(crop)) {
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    cacheDir = new File(Constants.appRootPath);
                    tempFile = crop;
                    if (!cacheDir.exists())
                        cacheDir.mkdirs();

                    // With max 1 and progress 0 the loop makes exactly one pass, because each pass
                    // increments progress at least once.
                    dialog.setMax(1);
                    progress = 0;


                    while (progress < 1) {
                        // Seconds since the epoch; together with sb it forms the key "ptime-sb"
                        // used in destFile's name and in the row.
                        String ptime = String.valueOf(new Date().getTime()/1000);

                        Log.e("FilePath",tempFile.getPath()+" "+tempFile.getName());

                        // Eight digits drawn from 1 to 9, for example "48213975"; zero never
                        // appears.
                        char[] ch = "123456789".toCharArray();
                        sb = new StringBuilder();
                        Random random = new Random();

                        for (int i1 = 0; i1 < 8; i1++) {
                            char c = ch[random.nextInt(ch.length)];
                            sb.append(c);
                        }

                        Log.e("Sb value before:",""+sb);
                        // encryptRootPath is appended only when the file is under
                        // maxEncryptFileSize, its name does not end in "gif", and hasEnoughRam is
                        // true; the gif and RAM tests decide again later whether encryptFile runs.
                        if(tempFile.length()<Constants.maxEncryptFileSize && !tempFile.getName().endsWith("gif") && Constants.hasEnoughRam(getApplicationContext())) {
                            sb.append(Constants.encryptRootPath);

                        }

                        Log.e("Sb value after:",""+sb);

                        MimeTypes mt=new MimeTypes();
                        // Destination in the storage directory: ptime, a dash, sb, then the
                        // extension from getTempExtension for the crop file.
                        destFile = new File(Constants.getStorageDirPath()+"/"+ptime + "-" + sb+ mt.getTempExtension(tempFile));

                        String dpath=tempFile.getPath();
                        String mimeType="";

                        try {
                            // The path is URL-encoded before the extension lookup; UTF-8 is a
                            // charset every Java platform must support, so this catch is not
                            // expected to run.
                            mimeType = MimeTypes.getExtensionFromUrl(URLEncoder.encode(dpath, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.e("Exception in image mime type", "yes");
                        }

                        new BrowserApp();
                        BrowserApp globalClass = (BrowserApp)BrowserApp.getInstance();
                        SharedPreferences preferences = globalClass.getSharedPreferences("CARD", Context.MODE_PRIVATE);
                        // An empty "path" in the "CARD" preferences selects the local move-or-copy
                        // branch; any stored value selects the SD-card branch.
                        String path1 = preferences.getString("path", "");

                        if(path1.equals("")) {

                            try {
                                // When the source is writable, the probe file is deleted again
                                // before moveFile, because moveFile throws if the target already
                                // exists.
                                destFile.createNewFile();
                                if(tempFile.canWrite()){
                                    Log.e("File access(move)", ""+tempFile.canWrite());
                                    destFile.delete();
                                    try {
                                        FileUtils.moveFile(tempFile, destFile);
                                    }catch (Exception e){
                                        // If the move fails the file is copied instead, and the
                                        // source is then either recorded in filesskipped or
                                        // removed through deleteSdFile, depending on the "SD"
                                        // permission flag.
                                        Log.e("Second Exception", ""+tempFile.canWrite());
                                        destFile.createNewFile();
                                        FileUtils.copyFile(tempFile, destFile);
                                        if (!getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                            filesskipped.add(tempFile.getPath());
                                        } else {
                                            Constants.deleteSdFile(getApplicationContext(), tempFile.getPath());
                                        }
                                    }
                                }else{
                                    Log.e("File access(copy)", ""+tempFile.canWrite());
                                    FileUtils.copyFile(tempFile, destFile);
                                    if (!getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                        filesskipped.add(tempFile.getPath());
                                    } else {
                                        Constants.deleteSdFile(getApplicationContext(), tempFile.getPath());
                                    }

                                }
                                // saved is set only when no exception escaped the move or copy.
                                saved=true;
                            } catch (Exception e) {
                                Log.e("Error", "" + e.getMessage());
                                // On failure progress is incremented here and again after the
                                // branch, so the loop still ends after this pass with saved false.
                                progress = progress + 1;
                                publishProgress(new Integer[]{progress});

                                try {
                                    Thread.sleep(100);

                                } catch (InterruptedException e1) {

                                    e1.printStackTrace();
                                }

                            }


                        }else {
                            if (getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false)) {
                                Log.e("Lock images in sdcard","ok");

                                // With SD permission, the crop goes to decryptAndUnhideFromSd with
                                // destFile as the target and an "image/" MIME type; the source is
                                // removed only if it is not writable, and errors there are
                                // ignored.
                                Constants.decryptAndUnhideFromSd(getApplicationContext(), tempFile.getPath(), destFile.getPath(), "image/" + mimeType);
                            try {
                                if (!tempFile.canWrite()) {
                                    Constants.deleteSdFile(getApplicationContext(), tempFile.getPath());
                                }
                            } catch (Exception e) {
                            }



                            saved=true;
                            } else {

                                // saved stays false here, so no row is written and finishSaving
                                // reports "Failed".
                                failed = true;
                            }

                        }

                        if (saved){
                            // Both the source and destination paths are passed to the media
                            // scanner, so each is rescanned.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));


                            Log.e("Destiantion", ""+destFile.getPath());

                            // The row holds the crop's name, the "ptime-sb" key, source and
                            // destination paths, the extension, an "image/" MIME type, the folder,
                            // the size and two timestamps; the literal '0' and '1' fill fixed
                            // columns. Without a column list, the value order must match the
                            // table's columns.
                            db.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                    new Object[]{tempFile.getName(), ptime + "-" + sb, tempFile.getPath(), destFile.getPath(), mimeType,
                                            "image/" + mimeType, String.valueOf(folderName), String.valueOf(destFile.length()),
                                            String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis())});

                            // destFile is encrypted in place only for names not ending in "gif"
                            // and only when RAM allows.
                            if(!tempFile.getName().endsWith("gif") && Constants.hasEnoughRam(getApplicationContext())) {
                                new Constants().encryptFile(getApplicationContext(), destFile);
                            }

                            // Recounts every row in this folder group, now including the new one,
                            // and writes that count to the folder row.
                            Cursor cr=db.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=?", new String[]{String.valueOf(folderName)});
                            count=cr.getCount();
                            cr.close();
                            Cursor cr1=db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'", new String[]{String.valueOf(folderName)});
                            ContentValues values=new ContentValues();

                            // The thumbnail is set to the new image only when exactly one folder
                            // row with this name has options '1'.
                            if(cr1.getCount()==1) {
                                values.put(Constants.thumbnailPathColumn,destFile.getPath());
                                values.put(Constants.thumbnailTypeColumn,Constants.imageType);

                            }
                            cr1.close();

                            values.put(Constants.fileCountColumn,""+count);
                            // The update runs even without thumbnail values, so the file count is
                            // always refreshed.
                            db.update(Constants.getFoldersTableName(), values,Constants.folderNameColumn+" = ?", new String[]{String.valueOf(folderName)});

                        }
                        progress = progress + 1;

                        publishProgress(new Integer[]{progress});

                        try {
                            // A 100 ms pause at the end of the pass, before the loop condition
                            // ends it.
                            Thread.sleep(100);

                        } catch (InterruptedException e) {

                            e.printStackTrace();
                        }

                    }

                }

                return null;
            }catch (Exception e) {
                // Any unexpected error nulls croppedBitmap, so finishSaving shows the bitmap error
                // toast instead of the saved or failed one.
                Log.e("Bitmap",e.toString());
                croppedBitmap=null;
                return null;
            }
        }
        /**
         * Only forwards to the base class; the dialog's progress bar is never advanced.
         */
        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        /**
         * Runs on the UI thread after saveImage: it clears the static flag, dismisses the dialog
         * and closes the database opened when the task was built.
         */
        protected void finishSaving(Void v){
            super.onPostExecute(v);
            dialog.setMessage(getString(R.string.app_notification_text));
            new BrowserApp();
            BrowserApp.processisgoing=false;
            // Errors while dismissing are ignored, so the database is still closed below.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();


                }
            }catch (Exception e){

            }
            db.close();

            // With a bitmap, the activity is finished, the EDIT directory is deleted and the toast
            // uses the application context so it still shows after finish; without one, the
            // activity stays open.
            if(croppedBitmap!=null){
                finish();
                try{
                    SubGallery_new.currentInstance.paused=false;
                    FileUtils.deleteDirectory(new File(Constants.appRootPath+"/EDIT/"));
                    if (saved) {

                        Toast toast = Toast.makeText(getApplicationContext(), "Saved as a new file", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(CropActivity.this, "Can't get bitmap!!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
