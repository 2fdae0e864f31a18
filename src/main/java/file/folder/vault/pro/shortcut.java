/*
 * Settings screen with two controls: a switch that flips the boolean "open" in the "OPEN-ONE"
 * preferences, and a button that lists qualifying folders. The button runs an AsyncTask that opens
 * the database on the UI thread and collects folder names from the foldersinfo and foldersinfo1
 * tables in the background. It then shows a multi-choice dialog whose Remove button sets "direct"
 * to 0 for each ticked name in both tables. The ThemeActivity colour paints the status bar, the
 * background and the button.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.util.ArrayList;

public class shortcut extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language and the theme are applied before setContentView so that resources
        // resolve with them.
        SharedPreferences preferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String language = preferences.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);
        setTheme(R.style.ScreenTheme);

        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.ScreenTheme_KitKat);
        }

        // Lollipop and later colour the status bar directly, which needs the flag added above.
        // KitKat uses a tint overlay instead.
        int themeColor1 = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(themeColor1);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(themeColor1);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.configureDelegate(getDelegate());

        setContentView(R.layout.activity_shortcut);



        RelativeLayout shortcutrelative = (RelativeLayout) findViewById(R.id.shortcutrelative);
        shortcutrelative.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        final SwitchCompat openoneswitch = (SwitchCompat) findViewById(R.id.openoneswitch);
        SharedPreferences sharedPreferences = getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE);
        // The switch starts from the stored "open" value, which is false when the key has never
        // been written.
        if (sharedPreferences.getBoolean("open", false) == true) {
            openoneswitch.setChecked(true);
        } else {
            openoneswitch.setChecked(false);
        }

        Button setShortcuts = (Button) findViewById(R.id.set_shortcuts);
        setShortcuts.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        setShortcuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task keeps the collected names and the database handle as its own fields,
                // shared by its three callbacks and the dialog listeners.
                new AsyncTask<Void, Void, Void>() {

                    ArrayList<String> folderNameList = new ArrayList<String>();

                    ProgressDialog progressDialog;
                    private SQLiteDatabase database = null;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Opened on the UI thread before the background work. The same handle is
                        // used in doInBackground and in the dialog buttons, and it is closed by
                        // Remove, Cancel, dismissing the dialog, or when no folder is listed.
                        database = Constants.openDatabase();
                        // The progress dialog cannot be cancelled and stays up until onPostExecute
                        // dismisses it, whether or not any folder is found.
                        progressDialog = new ProgressDialog(shortcut.this);
                        progressDialog.setMessage("Loading");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // A row is listed only when column 4 is non-empty and not the literal
                        // "empty", and column 12 equals 1; its column 0 value becomes the name.
                        // Example: rows A("/x",1), B("empty",1) and C("/y",0) in foldersinfo plus
                        // D("/z",1) in foldersinfo1 give [A, D].
                        Cursor cursor = database.rawQuery(
                                "select * from foldersinfo", null);
                        while (cursor.moveToNext()) {
                            String folderPath = cursor.getString(4).toString();
                            int check =cursor.getInt(12);
                            if (folderPath != null && !folderPath.equals("")
                                    && !folderPath.equals("empty")) {
                                if(check ==1){
                                    try {
                                        folderNameList.add(cursor.getString(0)
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        cursor.close();
                        // The second table is scanned with the same rule and its names are
                        // appended after the first table's, so a name present in both tables is
                        // listed twice.
                        Cursor cursor1 = database.rawQuery(
                                "select * from foldersinfo1", null);
                        while (cursor1.moveToNext()) {
                            String folderPath = cursor1.getString(4).toString();
                            int check =cursor1.getInt(12);
                            if (folderPath != null && !folderPath.equals("")
                                    && !folderPath.equals("empty")) {
                                if(check ==1){
                                    try {
                                        folderNameList.add(cursor1.getString(0)
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        cursor1.close();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                        // The dialog starts with nothing ticked. list collects the names the user
                        // ticks, in tick order.
                        final CharSequence[] fileNameList = new CharSequence[folderNameList.size()];
                        final ArrayList<String> list = new ArrayList<String>();
                        final boolean[] checkfolder = new boolean[folderNameList.size()];

                        // These arrays line up with folderNameList index for index, which is how
                        // the listener's "which" maps back to a name.
                        for (int i = 0; i < folderNameList.size(); i++) {
                            fileNameList[i] = folderNameList.get(i);
                            checkfolder[i] = false;
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(shortcut.this);

                        builder.setTitle("Shortcut Folder list");
                        builder.setMultiChoiceItems(fileNameList, checkfolder,
                                new DialogInterface.OnMultiChoiceClickListener()

                                {
                                    public void onClick(DialogInterface dialog,
                                                        int which, boolean isChecked) {
                                        // Unticking removes the first equal name from list. A name
                                        // listed twice and ticked twice can leave one copy behind,
                                        // which still works because Remove matches by name.
                                        if (isChecked) {
                                            list.add(folderNameList.get(which));
                                        } else {
                                            list.remove(folderNameList.get(which));
                                        }
                                    }
                                })
                                .setPositiveButton("Remove",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // Each ticked name is matched against the
                                                // folder-name column of both tables, so every row
                                                // with that name gets "direct" set to 0, whichever
                                                // table it was listed from. A name ticked twice only
                                                // repeats the same update.
                                                for (int i = 0; i < list.size(); i++) {
                                                    Log.e("^^^", list.get(i).toString());
                                                    ContentValues values = new ContentValues();
                                                    values.put("direct", 0);
                                                    database.update("foldersinfo", values, Constants.folderNameColumn + " = ?", new String[]{list.get(i).toString()});
                                                    values.put("direct", 0);
                                                    database.update("foldersinfo1", values, Constants.folderNameColumn + " = ?", new String[]{list.get(i).toString()});
                                                }
                                                // The Success toast appears even when nothing was
                                                // ticked, because the loop then runs zero times.
                                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT)
                                                        .show();
                                                database.close();
                                            }
                                        })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()

                                {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // User cancelled the dialog
                                        database.close();
                                        Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });

                        AlertDialog dialog1 = builder.create();
                        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                database.close();
                            }
                        });
                        // The dialog opens only when at least one folder qualifies; otherwise a
                        // toast reports that there is nothing to show.
                        if (folderNameList.size() > 0) {
                            dialog1.show();
                        } else {
                            database.close();
                            Toast.makeText(getApplicationContext(), "No folder addded!", Toast.LENGTH_SHORT).show();
                        }

                    }

                }.execute();
            }

        });

        // Each tap flips the stored value and then sets the switch to match it, so the switch
        // shows the preference rather than its own toggled state. commit() writes the value
        // synchronously.
        openoneswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences openappPreferences = getSharedPreferences("OPEN-ONE", Context.MODE_PRIVATE);
                if (openappPreferences.getBoolean("open", false) == false) {
                    openappPreferences.edit().putBoolean("open", true).commit();
                    openoneswitch.setChecked(true);
                } else {
                    openappPreferences.edit().putBoolean("open", false).commit();
                    openoneswitch.setChecked(false);
                }
            }
        });

    }

    /**
     * Leaves the screen through the superclass back handling.
     */
    public void backtosettings(View view){
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
