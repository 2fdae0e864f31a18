/*
 * Runs a four-page introduction pager and, after its last page, either sends the user on to
 * password creation or moves data left by an older locker app on external storage into this app's
 * storage. onCreate applies the saved locale and theme colors and marks the "APPFIRST" preference
 * "isit" as "no" unless it already reads "over". It then wires the Next button. On the last page
 * with "isit" at "no", the flag becomes "over", and the "Migrate" flag together with the old
 * ".splash" database decide between CreatePassword and migrateOldApp. The migration runs in an
 * AsyncTask whose post-execute step offers to uninstall the old packages, and the flow resumes in
 * onActivityResult under request codes 56 and 57.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class izard extends AppCompatActivity {
    /**
     * Start page for the pager, set to 0 in onCreate and used only there.
     */
    private int currentPage;
    private ViewPager viewPager;
    private TextView skipText;
    private TextView nextText;
    private TextView pageIndicator;
    private MyPagerAdapter pagerAdapter;
    LinearLayout backgroundLayout;
    /**
     * "APPFIRST" preferences, shared by onCreate and the Next handler. Their "isit" key reads "no"
     * while the first tour is running and "over" once it has been completed.
     */
    private SharedPreferences firstRunPrefs;
    /**
     * Editor reused by onCreate and the Next handler; each write is committed straight away.
     */
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code saved under "La" (default "en") is applied before the layout is
        // inflated.
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String st = sharedPreferences.getString("La", "en");
        Constants.setLocale(getApplicationContext(), st);
        // The theme is chosen before setContentView. On Lollipop the system-bar flag lets
        // applyStatusBarColor paint the status bar directly, and on KitKat a separate theme is
        // used together with the tint manager.
        setTheme(R.style.Transparent);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeActionMode);
        }
        applyStatusBarColor();
        setContentView(R.layout.error_actvity);

        // A missing value reads as "", so the first launch and any state other than "over" is
        // rewritten to "no". A finished tour keeps "over", and the Next handler later uses that to
        // tell a first run from a revisit.
        firstRunPrefs = getSharedPreferences("APPFIRST", MODE_PRIVATE);
        String xy = firstRunPrefs.getString("isit", "");

        if (!xy.equals("over")) {
            prefsEditor = firstRunPrefs.edit();
            prefsEditor.putString("isit", "no");
            prefsEditor.commit();
        }
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);

        // The root layout takes the same theme color that applyStatusBarColor uses, so the window
        // and the status bar match.
        backgroundLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        currentPage = 0;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        skipText = (TextView) findViewById(R.id.next_take_tour);
        nextText = (TextView) findViewById(R.id.next);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The change listener is attached only after this, so the indicator for page 0 is drawn by
        // an explicit call.
        viewPager.setCurrentItem(currentPage);
        updatePageIndicator();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updatePageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Next either advances one page or, on the last page, ends the tour. The indicator is
        // refreshed after either outcome.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount is 4, so pages 0 to 2 advance and page 3 runs the finishing branch.
                if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                } else {
                    // "no" means the tour is being completed for the first time. For a revisit
                    // ("over") the activity just finishes.
                    if (firstRunPrefs.getString("isit", "").equals("no")) {
                        prefsEditor = firstRunPrefs.edit();
                        // "isit" is set to "over" before the next screen is chosen, so the
                        // first-run branch cannot run twice.
                        prefsEditor.putString("isit", "over");
                        prefsEditor.commit();
                        // "migrate" stays false until a migration has succeeded or it is found
                        // that there is nothing to migrate. Only then is the old database looked
                        // for.
                        SharedPreferences sharedPreferences = getSharedPreferences("Migrate", MODE_PRIVATE);
                        boolean b = sharedPreferences.getBoolean("migrate", false);
                        if (!b) {
                            File xx = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + ".splash");
                            if (xx.exists()) {
                                // The activity is not finished here. onMigrationFinished
                                // decides where to go next.
                                migrateOldApp();
                            } else {
                                // No old database exists, so the user goes straight to password
                                // creation and the migration is marked as done.
                                startActivity(new Intent(getApplicationContext(), CreatePassword.class));
                                overridePendingTransition(0, 0);
                                finish();
                                // finish() does not stop this method, so the flag is still
                                // committed after the activity has been asked to close.
                                sharedPreferences.edit().putBoolean("migrate", true).commit();
                            }
                        } else {
                            // Migration was already done, so the user goes to password creation.
                            startActivity(new Intent(getApplicationContext(), CreatePassword.class));
                            overridePendingTransition(0, 0);
                            finish();
                            sharedPreferences.edit().putBoolean("migrate", true).commit();
                        }
                    } else {
                        finish();
                    }


                }
                updatePageIndicator();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 56 returns from the uninstall prompt for the first old package, whatever its
        // result. If the second old package is still installed, it gets its own uninstall prompt
        // under code 57. Otherwise the user goes on to the lock screen.
        if (requestCode == 56) {
            if (isPackageInstalled("itianz.gallery.locker")) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:itianz.gallery.locker"));
                startActivityForResult(intent, 57);
            } else {
                startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                overridePendingTransition(0, 0);
                finish();
            }

        } else if (requestCode == 57) {
            // For code 57, both RESULT_OK and RESULT_CANCELED lead to the lock screen. Any other
            // result code leaves this activity open.
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                overridePendingTransition(0, 0);
                finish();

            }
            if (resultCode == RESULT_CANCELED) {
                startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                overridePendingTransition(0, 0);
                finish();
            }

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * mapped to false. The GET_ACTIVITIES flag only shapes the returned info, which is discarded.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Moves the data of the old gallery locker app into this app's storage
    public void migrateOldApp() {

        // The task's fields hold the database and cursor so the finally block can close whatever
        // is still open. migrationFailed is set on the background thread and read in onPostExecute
        // on the UI thread.
        AsyncTask task = new AsyncTask<Void, Void, Void>() {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            File splashFile, tempFile;
            ProgressDialog progressDialog;
            boolean migrationFailed = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A non-cancelable progress dialog blocks the screen while files are moved. It is
                // dismissed in onMigrationFinished.
                progressDialog = new ProgressDialog(izard.this);
                progressDialog.setTitle("Auto Migration");
                progressDialog.setMessage("Please wait");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onMigrationFinished(aVoid);
            }

            // Runs on the UI thread by way of onPostExecute. It decides the next screen from
            // migrationFailed.
            protected void onMigrationFinished(Void aVoid) {
                super.onPostExecute(aVoid);
                // An error from dismiss is swallowed so that navigation still happens.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
                // A failed migration leaves the flag unset and goes on as a fresh start: PIN setup
                // while no PIN was carried over, the lock screen otherwise.
                if (migrationFailed) {
                    // On failure the "migrate" flag stays false and the user is sent to
                    // Privacy_Policy.
                    Toast.makeText(izard.this, "Auto migration failed", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), Privacy_Policy.class));
                    overridePendingTransition(0, 0);
                    finish();
                    return;
                }
                // The migration is marked as done only after a successful run.
                getSharedPreferences("Migrate", MODE_PRIVATE).edit().putBoolean("migrate", true).commit();
                try {
                    android.support.v7.app.AlertDialog ad = new android.support.v7.app.AlertDialog.Builder(izard.this).create();
                    ad.setTitle("Success");
                    ad.setMessage("Auto migration is completed, Please delete the old app and enjoy all new features here!");

                    // Uninstall offers the first old package under code 56, or else the second
                    // under code 57. If neither is installed, the user goes directly to the lock
                    // screen. The remaining steps continue in onActivityResult.
                    ad.setButton(DialogInterface.BUTTON_POSITIVE, "Un-install Old App", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            boolean t = isPackageInstalled("gallery.locker");
                            if (t) {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + "gallery.locker"));
                                startActivityForResult(intent, 56);
                            } else {
                                if (isPackageInstalled("itianz.gallery.locker")) {
                                    Intent intent = new Intent(Intent.ACTION_DELETE);
                                    intent.setData(Uri.parse("package:" + "itianz.gallery.locker"));
                                    startActivityForResult(intent, 57);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                                    overridePendingTransition(0, 0);
                                    finish();

                                }
                            }
                        }
                    });
                    // Skip leaves the old app installed and opens the lock screen.
                    ad.setButton(DialogInterface.BUTTON_NEGATIVE, "Skip", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                            startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });

                    ad.show();
                    // Once non-cancelable, the dialog can only be closed through one of its two
                    // buttons.
                    ad.setCancelable(false);
                } catch (Exception e) {
                    // If the dialog cannot be built or shown, the user still reaches the lock
                    // screen.
                    startActivity(new Intent(getApplicationContext(), lockscreecover.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return migrateInBackground(voids);
            }

            // Moves the old database into the new directory, opens it there, carries the
            // credentials into preferences and rewrites stored paths. It then extracts thumbnails,
            // moves the remaining old files and deletes the old directory. Any exception that
            // escapes the inner catches sets migrationFailed.
            protected Void migrateInBackground(Void... params) {
                tempFile = new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/.QzXcE");
                // Any earlier copy at the target is removed first, because FileUtils.moveFile
                // refuses an existing destination.
                tempFile.delete();

                splashFile = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + ".splash");
                try {
                    // The database file itself is moved first. If this or the open fails, the
                    // outer catch marks the migration as failed and the later steps are skipped.
                    FileUtils.moveFile(splashFile, tempFile);
                    String tempFileName = tempFile.getPath();
                    database = SQLiteDatabase.openDatabase(tempFileName, null, SQLiteDatabase.OPEN_READWRITE);

                    try {
                        // Adds the "direct" column with default 0 to both folder tables. If the
                        // first statement throws, for example because the column already exists,
                        // the error is logged and the second statement is skipped.
                        database.execSQL("ALTER TABLE foldersinfo ADD COLUMN direct INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE foldersinfo1 ADD COLUMN direct INTEGER DEFAULT 0");

                    } catch (Exception e) {
                        Log.e("Exception raised", "Alter " + e.toString());
                    }

                    // Column 1 holds the encrypted PIN and column 2 the encrypted email. Each row
                    // is decrypted with the key from BaseEncryption's generateKey and decodeKey.
                    // It is then re-encrypted into the "mailid" and "pin" preferences, so with
                    // several rows the last one processed wins.
                    cursor = database.rawQuery("select * from " + Constants.credentialsTable(), null);

                    while (cursor.moveToNext()) {

                        String opinkey = cursor.getString(1).toString();
                        String emailadress = cursor.getString(2).toString();

                        try {

                            BaseEncryption encryption = new BaseEncryption();
                            String newopinkey = AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(),
                                    encryption.generateKey(getApplicationContext())), opinkey);
                            String newemailadress = AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(),
                                    encryption.generateKey(getApplicationContext())), emailadress);

                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.EMAIL), Context.MODE_PRIVATE);
                            SharedPreferences.Editor pe = sharedPreferences.edit();
                            String finals = AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(),
                                    encryption.generateKey(getApplicationContext())), newemailadress);
                            pe.putString("mailid", finals);
                            pe.commit();


                            SharedPreferences sharedPreferencestwo = getSharedPreferences(getString(R.string.passwordopen), MODE_PRIVATE);
                            SharedPreferences.Editor pp = sharedPreferencestwo.edit();
                            String counterasri = AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(),
                                    encryption.generateKey(getApplicationContext())), newopinkey);
                            pp.putString("pin", counterasri);
                            pp.commit();


                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                    }
                    cursor.close();

                    try {
                        // Column 4 holds the file path. A row whose file exists under the old
                        // directory is updated first, with the old path in the WHERE clause, and
                        // then its file is moved. Example:
                        // "<storage>/.GalleryLocker-DoNot-Delete/a.jpg" becomes
                        // "<storage>/.Android-GL-DoNot-Delete/a.jpg". Missing files are only
                        // logged.
                        cursor = database.rawQuery("select * from filesinfo" + "", null);
                        File hidedir = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/");
                        String destpath = hidedir.getPath();
                        File hidedirsou = new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/");
                        String destpathsou = hidedirsou.getPath();
                        Log.e("Length of cursor", "" + cursor.getCount());
                        while (cursor.moveToNext()) {
                            String s = cursor.getString(4);
                            Log.e("Changing", s + " " + destpath + " " + destpathsou);
                            File f = new File(s);
                            if (f.exists()) {
                                if (s.startsWith(destpath)) {
                                    ContentValues foldersdecdata = new ContentValues();
                                    foldersdecdata.put(Constants.filePathColumn, s.replaceFirst(destpath, destpathsou));
                                    String filsstatus11 = Constants.filePathColumn + " = ?";
                                    database.update("filesinfo", foldersdecdata, filsstatus11, new String[]{s});
                                    foldersdecdata.clear();
                                    File sou = new File(s);
                                    File fina = new File(s.replaceFirst(destpath, destpathsou));
                                    FileUtils.moveFile(sou, fina);
                                    sou.delete();
                                }
                            } else {
                                Log.e("File Not found", "" + s);
                            }
                        }
                        cursor.close();
                        // Same path rewrite for filesinfo1. An exception in any of these four
                        // loops stops the rest of them through the shared catch below.
                        cursor = database.rawQuery("select * from filesinfo1" + "", null);
                        while (cursor.moveToNext()) {
                            String s = cursor.getString(4);
                            File f = new File(s);
                            if (f.exists()) {
                                if (s.startsWith(destpath)) {
                                    Log.e("Changing", s + " " + destpath + " " + destpathsou);
                                    ContentValues foldersdecdata = new ContentValues();
                                    foldersdecdata.put(Constants.filePathColumn, s.replaceFirst(destpath, destpathsou));
                                    String filsstatus11 = Constants.filePathColumn + " = ?";
                                    database.update("filesinfo1", foldersdecdata, filsstatus11, new String[]{s});
                                    foldersdecdata.clear();
                                    File sou = new File(s);
                                    File fina = new File(s.replaceFirst(destpath, destpathsou));
                                    FileUtils.moveFile(sou, fina);
                                }
                            }

                        }
                        cursor.close();

                        // point folder thumbnail paths at the new directory
                        cursor = database.rawQuery("select * from foldersinfo" + "", null);
                        // Column 2 holds the folder thumbnail path. It is rewritten without
                        // checking that the file exists, and "lockedstatus" and "lp" are reset to
                        // "empty" for each rewritten row.
                        while (cursor.moveToNext()) {
                            String s = cursor.getString(2);
                            if (s.startsWith(destpath)) {
                                ContentValues foldersdecdata = new ContentValues();
                                foldersdecdata.put("thumbnailpath", s.replaceFirst(destpath, destpathsou));
                                foldersdecdata.put("lockedstatus", "empty");
                                foldersdecdata.put("lp", "empty");
                                String filsstatus11 = "thumbnailpath = ?";
                                database.update("foldersinfo", foldersdecdata, filsstatus11, new String[]{s});
                                foldersdecdata.clear();
                            }
                        }
                        cursor.close();
                        cursor = database.rawQuery("select * from foldersinfo1" + "", null);
                        while (cursor.moveToNext()) {
                            String s = cursor.getString(2);
                            if (s.startsWith(destpath)) {
                                ContentValues foldersdecdata = new ContentValues();
                                foldersdecdata.put("thumbnailpath", s.replaceFirst(destpath, destpathsou));
                                foldersdecdata.put("lockedstatus", "empty");
                                foldersdecdata.put("lp", "empty");
                                String filsstatus11 = "thumbnailpath = ?";
                                database.update("foldersinfo1", foldersdecdata, filsstatus11, new String[]{s});
                                foldersdecdata.clear();
                            }
                        }
                        cursor.close();
                    } catch (Exception e) {
                        Log.e("Exception ", "" + e.toString());
                    }


                    // save thumbnails of header-prefixed images into the app's files directory

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Context context111 = getApplicationContext();

                        byte[] addedbyte = new byte[0];
                        try {

                            Uri imageUri = Uri.parse("android.resource://file.folder.vault.pro/drawable/enc");
                            InputStream ims = context111.getContentResolver().openInputStream(imageUri);
                            addedbyte = new byte[ims.available()];
                            ims.read(addedbyte, 0, addedbyte.length);
                            ims.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // These rows already carry the rewritten paths from the earlier updates. A
                        // thumbnail is produced only for an existing file whose name without its
                        // extension ends with Constants.thumbnailMarker and whose media type
                        // starts with "ima", and only if no prefixed copy is yet in the files
                        // directory.
                        cursor = database.rawQuery("select * from filesinfo" + "", null);
                        while (cursor != null && database != null && cursor.moveToNext()) {
                            String filepathforthumb = cursor.getString(4);
                            File sou = new File(filepathforthumb);
                            String mediatype = cursor.getString(6);
                            try {
                                if (sou.exists()) {
                                    String thmbenco = sou.getName();
                                    // A name with no "." makes lastIndexOf return -1, so substring
                                    // throws. The empty catch below then skips that row.
                                    thmbenco = thmbenco.substring(0, thmbenco.lastIndexOf("."));
                                    if (thmbenco.endsWith(Constants.thumbnailMarker)) {
                                        if (mediatype.startsWith("ima")) {
                                            File wen = new File(getFilesDir() + "/" + Constants.thumbnailPrefix + sou.getName());
                                            if (!wen.exists()) {
                                                try {
                                                    FileInputStream fileInputStream = new FileInputStream(sou);
                                                    byte[] imgbytes = new byte[fileInputStream.available()];
                                                    fileInputStream.read(imgbytes, 0, imgbytes.length);
                                                    Constants cons = new Constants();
                                                    boolean xo = cons.hasPrefix(imgbytes, 0, addedbyte);
                                                    if (xo) {
                                                        Log.e("Isencrypted", "" + xo);
                                                        // The end index works out to imgbytes.length, so
                                                        // only the header is dropped. Example: a 1000-byte
                                                        // file with a 40-byte header gives bytes 40 to 999,
                                                        // which is 960 bytes, to saveThumbnail.
                                                        byte[] array = Arrays.copyOfRange(imgbytes, addedbyte.length, addedbyte.length + (imgbytes.length - addedbyte.length));
                                                        Constants.saveThumbnail(context111, array, sou.getName());
                                                    }
                                                    fileInputStream.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    Log.e("File Not found", "Skipped thumbnail");
                                }
                            } catch (Exception e) {

                            }
                        }
                        cursor.close();
                        // Same thumbnail pass for the second file table.
                        cursor = database.rawQuery("select * from filesinfo1" + "", null);
                        while (cursor != null && database != null && cursor.moveToNext()) {
                            String filepathforthumb = cursor.getString(4);
                            File sou = new File(filepathforthumb);
                            String mediatype = cursor.getString(6);
                            try {
                                if (sou.exists()) {
                                    String thmbenco = sou.getName();
                                    thmbenco = thmbenco.substring(0, thmbenco.lastIndexOf("."));
                                    if (thmbenco.endsWith(Constants.thumbnailMarker)) {
                                        if (mediatype.startsWith("ima")) {
                                            File wen = new File(getFilesDir() + "/" + Constants.thumbnailPrefix + sou.getName());
                                            if (!wen.exists()) {
                                                try {
                                                    FileInputStream fileInputStream = new FileInputStream(sou);
                                                    byte[] imgbytes = new byte[fileInputStream.available()];
                                                    fileInputStream.read(imgbytes, 0, imgbytes.length);
                                                    Constants cons = new Constants();
                                                    boolean xo = cons.hasPrefix(imgbytes, 0, addedbyte);
                                                    if (xo) {
                                                        Log.e("Isencrypted", "" + xo);
                                                        byte[] array = Arrays.copyOfRange(imgbytes, addedbyte.length, addedbyte.length + (imgbytes.length - addedbyte.length));
                                                        Constants.saveThumbnail(context111, array, sou.getName());
                                                    }
                                                    fileInputStream.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    Log.e("File Not found", "Skipped thumbnail");
                                }
                            } catch (Exception e) {

                            }
                        }
                        cursor.close();

                    }


                    try {

                        // These delete calls only remove empty directories or plain files. The
                        // ".splash" database was moved earlier, so it is normally gone by now.
                        new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + "ir/").delete();
                        new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + ".nomedia/").delete();
                        new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + ".splash/").delete();
                        new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + ".splash-journal").delete();


                        File file = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/");
                        // listFiles returns null when the directory is missing. The null
                        // dereference is then caught by the empty catch, which skips the moves and
                        // the final FileUtils.deleteDirectory call.
                        File[] lisfiless = file.listFiles();
                        Log.e("Files length", "" + lisfiless.length);
                        // Anything still left in the old directory is carried across before the
                        // whole directory is deleted.
                        for (File f : lisfiless) {
                            if (f.isFile()) {
                                Log.e("ISFile", "yes");
                                // The database file, its journal and ".nomedia" are left out.
                                // Every other plain file is passed to FileUtils.moveFile under the same
                                // name in the new directory.
                                if (!f.getName().equals(".nomedia")) {
                                    if (!f.getName().equals(".splash")) {
                                        if (!f.getName().equals(".splash-journal")) {
                                            FileUtils.moveFile(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/" + f.getName()),
                                                    new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/" + f.getName()));
                                        }
                                    }
                                }
                            } else if (f.isDirectory()) {
                                Log.e("ISFolder", "yes");
                                // Subdirectories go to FileUtils.copyDirectory with the same name under the
                                // new directory.
                                FileUtils.copyDirectory(f,
                                        new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/" + f.getName()));
                            }
                        }
                        // The old directory is removed together with the subdirectories that were
                        // just copied out of it. If any earlier step in this block throws, the
                        // empty catch skips this call and the old directory stays.
                        FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker-DoNot-Delete/"));
                    } catch (Exception e) {
                    }
                    // Closed here on success; the finally block covers the failure paths.
                    database.close();
                } catch (Exception e) {
                    // Reached for a failed move, open or query outside the inner catches. The user
                    // is then routed through the failure branch of onMigrationFinished.
                    e.printStackTrace();
                    migrationFailed = true;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                }
                return null;
            }
        };
        // Starts the task with no parameters. onPreExecute runs first on the UI thread, then
        // migrateInBackground, then onMigrationFinished.
        task.execute(new Void[0]);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int themeColor = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(themeColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(themeColor);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Builds one marker per page and uses the selected marker at the current item, each followed
     * by two spaces. Example: on page 1 of 4 the text is page_indicator, page_indicator_selected,
     * page_indicator, page_indicator.
     */
    public void updatePageIndicator() {
        String indicator = "";
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == viewPager.getCurrentItem()) {
                indicator = indicator + getString(R.string.page_indicator_selected) + "  ";
            } else {
                indicator = indicator + getString(R.string.page_indicator) + "  ";
            }
        }
        pageIndicator.setText(indicator);
    }


    /**
     * Every position, including any past 2, yields WizardUniversalFragment.newInstance with that
     * position, so the fragment itself varies by index. There are four pages and none has a title.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {
                return WizardUniversalFragment.newInstance(pos);
            } else if (pos == 1) {
                return WizardUniversalFragment.newInstance(pos);
            } else if (pos == 2) {
                return WizardUniversalFragment.newInstance(pos);
            } else {
                return WizardUniversalFragment.newInstance(pos);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_error_actvity, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
