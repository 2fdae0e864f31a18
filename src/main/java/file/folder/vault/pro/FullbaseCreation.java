/*
 * Prepares app storage when constructed. It makes sure the root and internal recovery directories
 * exist and puts a .nomedia marker in the root. Only if the database file is missing does it
 * create the SQLite schema and reset two preference flags. Table setup therefore runs once per
 * database file; later constructions only repeat the directory and marker steps.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

import java.io.File;
import java.io.IOException;

class FullbaseCreation {
    FullbaseCreation() {

        // mkdirs returns false without throwing when the directories already exist, so repeated
        // construction does not fail here.
        new File(Constants.appRootPath).mkdirs();
        new File(Constants.internalRecoveryPath).mkdirs();
        // A .nomedia file tells Android's media scanner to skip this directory tree; createNewFile
        // leaves an existing file untouched.
        File newFile = new File(Constants.appRootPath + "/.nomedia");
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File f = null;
        f = new File(Constants.dbPath);
        // A missing database file is the only trigger for first-time setup; nothing below runs
        // when the file already exists.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
            SQLiteDatabase mDb = Constants.openDatabase();

            // Stores Constants.dbVersion as SQLite's user_version for the new database.
            mDb.setVersion(Constants.dbVersion);

            // Every column except ID is TEXT, including size and the dates, so those values are
            // kept as strings.
            String query = "CREATE TABLE IF NOT EXISTS "
                    + "filesinfo" + " (ID INTEGER PRIMARY KEY, "
                    + "name" + " TEXT, " + "encryptname"
                    + " TEXT, " + "path" + " TEXT, "
                    + "encryptpath" + " TEXT, " + "filetype"
                    + " TEXT, " + "mimetype" + " TEXT, "
                    + "foldergroup" + " TEXT, " + "size"
                    + " TEXT, " + "movedate" + " TEXT,"+ "recycle" + " TEXT,"+ "deleteddate" + " TEXT,"+"lastposition" + " TEXT)";
            mDb.execSQL(query);
            // foldersinfo has no primary key; sortorder and direct are its only INT columns.
            query = "CREATE TABLE IF NOT EXISTS " + "foldersinfo"
                    + " ( " + "foldername" + " TEXT, " + "encryptname"
                    + " TEXT, " + "thumbnailpath" + " TEXT, "
                    + "lockedstatus" + " TEXT, " + "lp"
                    + " TEXT, " + "filecount" + " TEXT, "
                    + "thumbnailtype" + " TEXT, " + "recycle"
                    + " TEXT, " + "hint" + " TEXT, " + "options" + " TEXT, "
                    + "sortorder" + " INT, " +
                    "foldertype" + " TEXT, " + "direct" + " INT)";
            mDb.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS " + "TABLE_SHARE" + " ( "
                    + "fromfile" + " TEXT, " + "tofile" + " TEXT)";
            mDb.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS " + "trash"
                    + " (ID INTEGER PRIMARY KEY, " + "AB"
                    + " TEXT," + "CD" + " TEXT, " + "EF" + " TEXT, "
                    + "GH" + " TEXT, " + "IJ" + " TEXT, " + "KL" + " TEXT, "
                    + "MN" + " TEXT, " + "OP" + " TEXT)";
            mDb.execSQL(query);
            query = "CREATE TABLE IF NOT EXISTS " + "Intruder"
                    + " (ID INTEGER PRIMARY KEY, " + "name" + " TEXT,"
                    + "time" + " TEXT, " + "location" + " TEXT, "
                    + "wrongpin" + " TEXT)";
            mDb.execSQL(query);
            // Further tables come from Constants.createTables, which runs after the tables above
            // exist.
            Constants.createTables();
            BrowserApp browserApp=new BrowserApp();
            SharedPreferences WhatsAppPref = BrowserApp.context.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
            // A fresh database resets the WhatsApp "status" flag to "no" and the FAKEPINGALLERY
            // "on" flag to false, writing only when the flag is currently set.
            if (WhatsAppPref.getString("status", "").equals("yes")) {
                SharedPreferences.Editor editor = WhatsAppPref.edit();
                editor.putString("status", "no");
                editor.commit();
            }
            SharedPreferences fakeGallery = BrowserApp.context.getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);
            if (fakeGallery.getBoolean("on", false)) {
                SharedPreferences.Editor editor = fakeGallery.edit();
                editor.putBoolean("on", false);
                editor.commit();
            }
            // The database is opened and closed only on this first-time path.
            mDb.close();
        }
    }
}
