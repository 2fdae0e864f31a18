/*
 * Shows how many stored files, and how many bytes, sit in three storage areas: shared external
 * storage, a detected removable card and the app's private files directory. It also shows total
 * and free space and lets the user pick one area and move files between areas. onCreate measures
 * all three once on the UI thread. The three selection handlers commit the choice to the "CARD"
 * preferences and call updateStorageViews, which re-reads them to place a tick and disable the
 * chosen button. The three move handlers check free space and, for card moves, the "permission"
 * flag in the "SD" preferences, then start sdtodevice. sdtodevice copies files, rewrites their
 * paths in four database tables and closes the screen. The sdCardPath and hasSdCard fields set in
 * onCreate are read later by the move dialogs and by the background task.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Each storage area has a card with count, size, total and free labels. The "CARD" preference keys
 * "path" and "storage" decide which area counts as selected, and a non-empty "path" wins over any
 * "storage" value.
 */
public class detail_report extends AppCompatActivity {
    /**
     * Per-area labels filled once in onCreate. The move dialogs later compare the three count
     * labels with "0" to decide whether there is anything to move.
     */
    TextView internalFileCount, internalSize, internalIndicator, internalTotalSpace,
    internalFreeSpace, sdFileCount, sdSize, sdIndicator, sdTotalSpace, sdFreeSpace,
    appFileCount, appSize, appIndicator, appTotalSpace, appFreeSpace;
    /**
     * Labels that only display each area's folder; nothing reads them back.
     */
    TextView externalPathText, sdPathText, appPathText;
    /**
     * Only cardSd is ever hidden, when no removable storage is found; the other two cards always
     * stay visible.
     */
    CardView cardInternal, cardSd, cardApp;
    /**
     * Root of the first directory reported by PathUtil, or empty when none is usable. The move
     * dialogs and sdtodevice build card paths from it.
     */
    String sdCardPath;
    /**
     * True only when PathUtil returned at least one non-null directory. When it is false,
     * sdtodevice does nothing for modes 0 and 1 and reports failure.
     */
    boolean hasSdCard;
    /**
     * Card move buttons, visible only from API 23. The device-to-card one is also hidden when
     * there is no card.
     */
    Button btnMoveSdToDevice, btnMoveDeviceToSd;
    /**
     * Selection buttons. The one for the current choice is disabled and greyed, so the user can
     * only switch to a different area.
     */
    Button btnInternal, btnSdCard, btnAppStorage;

    /**
     * Defaults meaning no card, kept if onCreate finds no usable storage directory.
     */
    public detail_report() {
        this.sdCardPath = "";
        this.hasSdCard = false;
    }

    /**
     * Binds the views and marks the selected area from preferences. It then measures the device,
     * app and card folders synchronously and hides the card section when there is no removable
     * storage.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail_report);
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.storage_details));
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        this.setSupportActionBar(toolbar);
        // The indicator fields are bound to views whose ids differ from their names: appIndicator
        // holds sd_indicator, sdIndicator holds device_indicator and internalIndicator holds
        // app_indicator. updateStorageViews relies on this pairing, so each choice's tick lands on
        // the view whose id matches that choice.
        this.appIndicator = (TextView)this.findViewById(R.id.sd_indicator);
        this.sdIndicator = (TextView)this.findViewById(R.id.device_indicator);
        this.internalIndicator = (TextView)this.findViewById(R.id.app_indicator);
        this.cardInternal = (CardView)this.findViewById(R.id.card_internal);
        this.cardSd = (CardView)this.findViewById(R.id.card_sd);
        this.cardApp = (CardView)this.findViewById(R.id.card_app);
        this.btnInternal = (Button)this.findViewById(R.id.btn_internal);
        this.btnSdCard = (Button)this.findViewById(R.id.btn_external);
        this.btnAppStorage = (Button)this.findViewById(R.id.btn_app);
        this.externalPathText = (TextView)this.findViewById(R.id.device_path);
        this.sdPathText = (TextView)this.findViewById(R.id.sd_path);
        this.appPathText = (TextView)this.findViewById(R.id.app_path);

        // The app area lives under the private files directory, not external storage.
        this.appPathText.setText(new File(this.getFilesDir() + "/" + Constants.locationDirName + "/").getPath());

        new BrowserApp();
        // Exactly one branch below applies. A non-empty "path" selects the card even when
        // "storage" still says "app".
        SharedPreferences sp_card = BrowserApp.getInstance().getSharedPreferences("CARD", 0);
        if(!sp_card.getString("path", "").equals("")){
            //sdcard
            this.sdIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.internalIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            btnSdCard.setEnabled(false);
            btnSdCard.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
        }  else if (sp_card.getString("storage", "").equals("app")){
            // App selected: only the app_indicator view keeps its layout drawable.
            this.appIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.sdIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            btnAppStorage.setEnabled(false);
            btnAppStorage.setBackgroundColor(getResources().getColor(R.color.disabled_grey));

        } else if (sp_card.getString("path", "").equals("")){
            //internal
            this.appIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.internalIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            btnInternal.setEnabled(false);
            btnInternal.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final int themeColor = ThemeActivity.getThemeColor(this);
        // When Utils.canColorStatusBar holds, the window's status bar colour is set directly.
        // Otherwise, if canTintStatusBar holds, SystemBarTintManager draws the colour. If neither
        // holds, the status bar is left unchanged.
        if (Utils.canColorStatusBar()) {
            this.getWindow().setStatusBarColor(themeColor);
        }
        else if (Utils.canTintStatusBar()) {
            final SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintColor(themeColor);
            systemBarTintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(this.getDelegate());
        this.btnMoveSdToDevice = (Button)this.findViewById(R.id.btn_sd_to_device);
        this.btnMoveDeviceToSd = (Button)this.findViewById(R.id.btn_device_to_sd);
        final Button btnMoveAppFiles = (Button)this.findViewById(R.id.btn_app_to_device);
        // Card moves are offered only from API 23. Below that, both card move buttons are gone,
        // while the app move button stays visible.
        if (Build.VERSION.SDK_INT >= 23) {
            this.btnMoveSdToDevice.setVisibility(View.VISIBLE);
            this.btnMoveDeviceToSd.setVisibility(View.VISIBLE);
        } else {
            this.btnMoveSdToDevice.setVisibility(View.GONE);
            this.btnMoveDeviceToSd.setVisibility(View.GONE);
        }
        this.btnMoveSdToDevice.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        this.btnMoveDeviceToSd.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        btnMoveAppFiles.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        this.internalFileCount = (TextView)this.findViewById(R.id.device_count);
        this.internalSize = (TextView)this.findViewById(R.id.device_size);
        this.internalTotalSpace = (TextView)this.findViewById(R.id.device_total);
        this.sdFileCount = (TextView)this.findViewById(R.id.sd_count);
        this.sdSize = (TextView)this.findViewById(R.id.sd_size);
        this.sdTotalSpace = (TextView)this.findViewById(R.id.sd_total);
        this.internalFreeSpace = (TextView)this.findViewById(R.id.device_free);
        this.sdFreeSpace = (TextView)this.findViewById(R.id.sd_free);
        this.appFileCount = (TextView)this.findViewById(R.id.app_count);
        this.appTotalSpace = (TextView)this.findViewById(R.id.app_total);
        this.appFreeSpace = (TextView)this.findViewById(R.id.app_free);
        this.appSize = (TextView)this.findViewById(R.id.app_size);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.lock_badge);
        // listFiles returns null when the folder is missing or unreadable. The loop guard turns
        // that into a count of 0 and a size of 0.
        final File[] listFiles = new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/").listFiles();
        long folderSize= 0;
        int size =0;
        // count hidden files, skipping the app's own database, backup and log entries
        for (int i = 0; listFiles != null && i < listFiles.length; ++i) {
            Log.e("File Name is", "" + new File(listFiles[i].toString()).getName());
            // Only direct entries are counted. A subfolder adds its own File.length, not the size
            // of its contents, unlike getFolderSize. Example: entries a (10 bytes), logs (20
            // bytes) and b (20 bytes) give a count of 2 and 30 bytes.
            if (!new File(listFiles[i].toString()).getName().equals(".QzXcE") && !new File(listFiles[i].toString()).getName().equals("ir") && !new File(listFiles[i].toString()).getName().equals(".QzXcE-journal") && !new File(listFiles[i].toString()).getName().equals(".Backup") && !new File(listFiles[i].toString()).getName().equals(".nomedia") && !new File(listFiles[i].toString()).getName().equals("logs") && !new File(listFiles[i].toString()).getName().equals("Dont_Delete")) {
                folderSize += new File(listFiles[i].toString()).length();
                ++size;
            }
        }


        long appSize =0;
        File[] appFiles;
        // If this folder is missing, listFiles returns null and the for-each throws
        // NullPointerException before adding anything. The catch then shows a count of 0, and
        // appSize stays 0.
        appFiles = new File(BrowserApp.context.getFilesDir()+"/"+Constants.locationDirName).listFiles();


        try {
            for (File f : appFiles) {
                appSize+= f.length();
            }
            this.appFileCount.setText(("" + appFiles.length));
        } catch (Exception e){
            this.appFileCount.setText("0");
        }

        // The device path label is built from Constants.hiddenFolderPath, while the count above
        // reads the folder name written out in full.
        this.externalPathText.setText(new File(Environment.getExternalStorageDirectory() + "/" + Constants.hiddenFolderPath).getPath());
        this.internalFileCount.setText(("" + size));
        this.internalSize.setText(("" + Constants.formatFileSize(folderSize)));
        this.appSize.setText(("" + Constants.formatFileSize(appSize)));
        // Total and usable space for the device card come from the external storage root. The move
        // dialogs compare against the same usable-space figure.
        this.internalTotalSpace.setText(("" + Constants.formatFileSize(new File(Environment.getExternalStorageDirectory().getPath()).getTotalSpace())));
        this.internalFreeSpace.setText(("" + Constants.formatFileSize(new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace())));
        // The app card shows the same external-root figures as the device card, not figures for
        // the private files directory.
        this.appTotalSpace.setText(("" + Constants.formatFileSize(new File(Environment.getExternalStorageDirectory().getPath()).getTotalSpace())));
        this.appFreeSpace.setText(("" + Constants.formatFileSize(new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace())));
        // Only the first returned directory is used as the card. A null first entry is treated
        // like an empty result.
        final String[] storageDirectories = PathUtil.getStorageDirectories(this);
        if (storageDirectories.length == 0) {
            this.hasSdCard = false;
        }
        else {
            this.hasSdCard = true;
            this.sdCardPath = storageDirectories[0];
            if (this.sdCardPath == null) {
                this.sdCardPath = "";
                this.hasSdCard = false;
            }
            Log.e("SD CARD path:", this.sdCardPath + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
        }
        if (this.hasSdCard) {
            // Space figures are read at the card root. The path label appends hiddenFolderPath to
            // the root directly, with no separator added.
            this.sdTotalSpace.setText(("" + Constants.formatFileSize(new File(this.sdCardPath).getTotalSpace())));
            this.sdFreeSpace.setText(("" + Constants.formatFileSize(new File(this.sdCardPath).getUsableSpace())));
            this.sdPathText.setText((new File(this.sdCardPath).getPath() + Constants.hiddenFolderPath));
            try {
                long sdSize = 0;
                // Every entry counts here, with no name filter as on the device side, and sizes
                // are a flat sum of entry lengths. A null listing throws on .length, and the catch
                // shows 0 for both count and size.
                final File[] listFiles2 = new File(this.sdCardPath + "/.Android-GL-DoNot-Delete/").listFiles();
                if (listFiles2.length != 0) {
                    for (int j = 0; j < listFiles2.length; ++j) {
                        sdSize += listFiles2[j].length();
                    }
                    this.sdFileCount.setText(("" + listFiles2.length));
                }
                else {
                    this.sdFileCount.setText("0");
                }
                this.sdSize.setText(("" + Constants.formatFileSize(sdSize)));
            }
            catch (Exception ex) {
                this.sdFileCount.setText("0");
                this.sdSize.setText("0");
            }
        }
        else {
            // With no card, the card view, the lock badge and the device-to-card button are
            // hidden. The card-to-device button still follows only the API 23 rule.
            this.cardSd.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            this.btnMoveDeviceToSd.setVisibility(View.GONE);
        }

    }

    /**
     * Confirms, then selects device storage by clearing both keys. A leftover "path" would keep
     * the card selected, and a leftover "app" would keep app storage selected. Cancel or dismiss
     * changes nothing.
     */
    public void internal(View view){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail_report.this);
        final TextView title = new TextView(detail_report.this);
        title.setTextSize(20.0f);
        title.setText(detail_report.this.getString(R.string.alert));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this));
        title.setTextColor(detail_report.this.getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(title);
        alertDialog.setMessage(Constants.fromHtmlText(detail_report.this.getString(R.string.files_stored_in) + " " + detail_report.this.getString(R.string.device_storage_name) + " (<font color=#40bd40> " + new File(Environment.getExternalStorageDirectory() + "/" + Constants.hiddenFolderPath).getPath() + "</font>) "));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                SharedPreferences sp_card = detail_report.this.getSharedPreferences("CARD", 0);
                // commit writes synchronously, so updateStorageViews below already sees both
                // cleared values.
                sp_card.edit().putString("path", "").commit();
                sp_card.edit().putString("storage","").commit();


                updateStorageViews();
            }
        });
        alertDialog.setNegativeButton(detail_report.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.setCancelable(true);
    }

    /**
     * Selects the card, but only once the "permission" flag in the "SD" preferences is set;
     * without it the user is sent to the Wizard activity. If PathUtil gives no directory, or a
     * null or empty first entry, no dialog appears at all.
     */
    public void external(View view){
        final SharedPreferences sp_sd = this.getSharedPreferences("SD", 0);
        if(sp_sd.getBoolean("permission", false)) {

            final String[] storageDirectories = PathUtil.getStorageDirectories(this);
            String name;
            if (storageDirectories.length == 0) {
                name = "";
            } else {
                name = storageDirectories[0];
            }
            if (name != null && !name.equals("")) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail_report.this);
                final TextView title = new TextView(detail_report.this);
                title.setTextSize(20.0f);
                title.setText(detail_report.this.getString(R.string.alert));
                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this));
                title.setTextColor(detail_report.this.getResources().getColor(R.color.white));
                alertDialog.setCustomTitle(title);
                alertDialog.setMessage(Constants.fromHtmlText(detail_report.this.getString(R.string.files_stored_in) + " " + detail_report.this.getString(R.string.sd_card_name) + " (<font color=#40bd40> " + new File(name + "/" + Constants.hiddenFolderPath).getPath() + "</font>) "));
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                            // The loop body runs once. Any exception from the preference writes or
                            // the view update is printed and swallowed, so the choice may be only
                            // partly saved.
                            for (int i=0; i < 1; i++) {
                                try {
                                    SharedPreferences sp_card = detail_report.this.getSharedPreferences("CARD", 0);
                                    // Storing the card root in "path" is enough to select it,
                                    // because "path" is checked before "storage"; the old
                                    // "storage" value is left untouched. The same root is also
                                    // stored under "mode".
                                    sp_card.edit().putString("path", storageDirectories[0]).commit();
                                    sp_card.edit().putString("mode", storageDirectories[0]).commit();
                                    updateStorageViews();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                });
                alertDialog.setNegativeButton(detail_report.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                    }
                });
                final AlertDialog alert = alertDialog.create();
                alert.show();
                alert.setCancelable(true);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Wizard.class));
        }
    }

    /**
     * Selects app storage. "path" must be emptied, because a non-empty path would override
     * "storage" = "app".
     */
    public void app(View view){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(detail_report.this);
        final TextView title = new TextView(detail_report.this);
        title.setTextSize(20.0f);
        title.setText(detail_report.this.getString(R.string.alert));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this));
        title.setTextColor(detail_report.this.getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(title);
        alertDialog.setMessage(Constants.fromHtmlText(detail_report.this.getString(R.string.files_stored_in) + " " + detail_report.this.getString(R.string.app_storage_name) + " (<font color=#40bd40> " + new File(getFilesDir() + "/" + Constants.locationDirName).getPath() + "</font>) "));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                SharedPreferences sp_card = detail_report.this.getSharedPreferences("CARD", 0);
                sp_card.edit().putString("path", "").commit();
                sp_card.edit().putString("storage", "app").commit();

                updateStorageViews();

            }
        });
        alertDialog.setNegativeButton(detail_report.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.setCancelable(true);
    }

    /**
     * Full version of the selection display in onCreate. It ticks one indicator, clears the other
     * two, disables and greys the chosen button, and re-enables and recolours the others, so it
     * stays correct when called again after each change. Counts and sizes are not recalculated.
     */
    private void updateStorageViews(){
        Log.e("Called once again", "ok");
        new BrowserApp();
        SharedPreferences sp_card = BrowserApp.getInstance().getSharedPreferences("CARD", 0);
        if(!sp_card.getString("path", "").equals("")){
            //sdcard
            Log.e("Called once again", "ok1");
            this.sdIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.internalIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // appIndicator holds the sd_indicator view, so the card row gets the tick. Example:
            // "path" = "/storage/X" ticks sd_indicator and disables the card button.
            this.appIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.active_tick, 0);
            this.appIndicator.setCompoundDrawablePadding(10);

            btnSdCard.setEnabled(false);
            btnInternal.setEnabled(true);
            btnAppStorage.setEnabled(true);
            btnSdCard.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
            btnInternal.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
            btnAppStorage.setBackgroundColor(ThemeActivity.getThemeColor(this.getApplicationContext()));
        }  else if (sp_card.getString("storage", "").equals("app")){
            Log.e("Called once again", "ok2");
            this.appIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.sdIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // internalIndicator holds the app_indicator view, so app storage gets the tick. Unlike
            // the other two branches, no drawable padding is set here.
            this.internalIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.active_tick, 0);

            btnAppStorage.setEnabled(false);
            btnInternal.setEnabled(true);
            btnSdCard.setEnabled(true);
            btnAppStorage.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
            btnSdCard.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this.getApplicationContext()));
            btnInternal.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this.getApplicationContext()));

        } else if (sp_card.getString("path", "").equals("")){
            //internal
            Log.e("Called once again", "ok3");
            // Reached only with an empty "path". sdIndicator holds device_indicator, so device
            // storage gets the tick.
            this.appIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.internalIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.sdIndicator.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.active_tick, 0);
            this.sdIndicator.setCompoundDrawablePadding(10);

            btnInternal.setEnabled(false);
            btnSdCard.setEnabled(true);
            btnAppStorage.setEnabled(true);
            btnInternal.setBackgroundColor(getResources().getColor(R.color.disabled_grey));
            btnSdCard.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this.getApplicationContext()));
            btnAppStorage.setBackgroundColor(ThemeActivity.getThemeColor(detail_report.this.getApplicationContext()));
        }
    }

    /**
     * Every item is reported as handled, but only Up does anything: it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Device-to-card move (sdtodevice mode 1). On OK, three checks must pass in order: the "SD"
     * permission flag, card usable space strictly greater than the recursive size of the device
     * folder, and a device count label other than "0". Example: a 500 MB folder with 400 MB free
     * on the card shows the no-space toast and starts nothing.
     */
    public void movefiles(View view) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final TextView title = new TextView(this);
        title.setTextSize(20.0f);
        title.setText(this.getString(R.string.alert));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this));
        title.setTextColor(this.getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(title);
        alertDialog.setMessage(this.getString(R.string.all_files_moved_to) + " " + this.getString(R.string.sd_card_name));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                final SharedPreferences sp_sd = detail_report.this.getSharedPreferences("SD", 0);
                if(sp_sd.getBoolean("permission", false)){
                    final long folderSize = getFolderSize(new File(Environment.getExternalStorageDirectory() + "/" + Constants.hiddenFolderPath));
                    if (new File(detail_report.this.sdCardPath).getUsableSpace() > folderSize) {
                        if (detail_report.this.internalFileCount.getText().equals("0")) {
                            Toast.makeText(detail_report.this.getApplicationContext(), "No files to move", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            new sdtodevice(1).execute(new Void[0]);
                        }
                    }
                    else {
                        Toast.makeText(detail_report.this.getApplicationContext(), detail_report.this.getString(R.string.sdcard_no_space), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), Wizard.class));
                }

            }
        });
        alertDialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.setCancelable(true);
    }

    /**
     * Card-to-device move (mode 0), with the same three checks in the other direction. The card
     * folder's size is compared with usable space on the external root, and the card count label
     * is tested.
     */
    public void movefiles1(View view) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final TextView title = new TextView(this);
        title.setTextSize(20.0f);
        title.setText(this.getString(R.string.alert));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this));
        title.setTextColor(this.getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(title);
        alertDialog.setMessage(this.getString(R.string.all_files_moved_to) + " " + this.getString(R.string.device_storage_name));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                final SharedPreferences sp_sd = detail_report.this.getSharedPreferences("SD", 0);
                if(sp_sd.getBoolean("permission", false)){
                    // The card folder is sdCardPath with hiddenFolderPath appended directly, the
                    // same join sdtodevice uses for its mode 0 source prefix.
                    final long folderSize = getFolderSize(new File(detail_report.this.sdCardPath + Constants.hiddenFolderPath));
                    if (new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace() > folderSize) {
                        if (detail_report.this.sdFileCount.getText().equals("0")) {
                            Toast.makeText(detail_report.this.getApplicationContext(), "No files to move", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            new sdtodevice(0).execute(new Void[0]);
                        }
                    }
                    else {
                        Toast.makeText(detail_report.this.getApplicationContext(), detail_report.this.getString(R.string.device_no_space), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.first_grant_sd_access), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), Wizard.class));
                }


            }
        });
        alertDialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.setCancelable(true);
    }

    /**
     * Recursive byte total of all regular files below a directory. A missing path gives 0, and so
     * does an existing plain file, because listFiles returns null for it. Example: a folder
     * holding a.jpg (100 bytes) and sub/b.jpg (50 bytes) returns 150. Recursion depth equals
     * folder nesting depth.
     */
    private static long getFolderSize(final File file) {
        if (!file.exists()) {
            return 0L;
        }
        long n = 0L;
        final File[] listFiles = file.listFiles();
        for (int i = 0; listFiles != null && i < listFiles.length; ++i) {
            if (listFiles[i].isDirectory()) {
                n += getFolderSize(listFiles[i]);
            }
            else {
                n += listFiles[i].length();
            }
        }
        return n;
    }

    /**
     * App-to-device move (mode 2). It skips the "SD" permission check, since neither side is the
     * card. It still requires external usable space above the private folder's recursive size and
     * an app count label other than "0".
     */
    public void movefile2(View view) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final TextView title = new TextView(this);
        title.setTextSize(20.0f);
        title.setText(this.getString(R.string.alert));
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(this));
        title.setTextColor(this.getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(title);
        alertDialog.setMessage(this.getString(R.string.all_files_moved_to) + " " + this.getString(R.string.device_storage_name));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                final long folderSize = getFolderSize(new File(detail_report.this.getFilesDir() + "/" + Constants.locationDirName));
                if (new File(Environment.getExternalStorageDirectory().getPath()).getUsableSpace() > folderSize) {
                    if (detail_report.this.appFileCount.getText().equals("0")) {
                        Toast.makeText(detail_report.this.getApplicationContext(), "No files to move", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        new sdtodevice(2).execute(new Void[0]);
                    }
                }
                else {
                    Toast.makeText(detail_report.this.getApplicationContext(), detail_report.this.getString(R.string.device_no_space), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.setCancelable(true);
    }

    // moveMode 0: sd card to device, 1: device to sd card, 2: app storage to device
    private class sdtodevice extends AsyncTask<Void, Void, Void> {
        /**
         * The progress dialog is created in onPreExecute and dismissed in onFinished. failed
         * becomes 1 when a card move has no card or a pass throws, and onFinished reads it once
         * the background work is done.
         */
        ProgressDialog progressDialog;
        int failed;
        int moveMode;

        /**
         * moveMode picks the source and target prefixes; each instance is executed once.
         */
        public sdtodevice(final int moveMode) {
            this.failed = 0;
            this.moveMode = moveMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (this.progressDialog = new ProgressDialog(detail_report.this)).setMessage("Moving Files, Please Wait");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
            new BrowserApp();
            BrowserApp.processisgoing = true;
        }

        /**
         * Moves each recorded file whose stored path starts with the source prefix, then rewrites
         * paths in filesinfo and filesinfo1 (path in column 4) and in foldersinfo and foldersinfo1
         * (thumbnail path in column 2). Work goes row by row, so an interruption leaves some rows
         * moved and others not.
         */
        @Override
        protected Void doInBackground(final Void... array) {
            // Without a detected card the card moves do nothing; mode 2 uses no card path.
            if (!detail_report.this.hasSdCard && this.moveMode != 2) {
                this.failed = 1;
            }
            else {
                String targetPrefix;
                String sourcePrefix;
                // With source prefix S and target prefix T, S/pics/a.jpg becomes T/pics/a.jpg.
                if (this.moveMode == 2) {
                    // For mode 2 the source joins with "/", while the target appends
                    // hiddenFolderPath straight onto the external root. This matches the joins the
                    // move dialogs use for the same folders.
                    sourcePrefix = detail_report.this.getFilesDir() + "/" + Constants.locationDirName;
                    targetPrefix = Environment.getExternalStorageDirectory().toString() + Constants.hiddenFolderPath;
                    Log.e("OPTION", "" + this.moveMode);
                    Log.e("Replace Path", "" + sourcePrefix);
                    Log.e("oldpath", "" + targetPrefix);
                }
                else if (this.moveMode == 1) {
                    sourcePrefix = Environment.getExternalStorageDirectory().toString() + Constants.hiddenFolderPath;
                    targetPrefix = detail_report.this.sdCardPath + Constants.hiddenFolderPath;
                }
                else {
                    sourcePrefix = detail_report.this.sdCardPath + Constants.hiddenFolderPath;
                    targetPrefix = Environment.getExternalStorageDirectory().toString() + Constants.hiddenFolderPath;
                }
                Log.e("OPTION", "" + this.moveMode);
                Log.e("Replace Path", "" + sourcePrefix);
                Log.e("oldpath", "" + targetPrefix);
                // One connection serves all four passes. It is closed after them whether or not a
                // pass threw.
                final SQLiteDatabase openDatabase = Constants.openDatabase();
                // The loop body runs exactly once.
                for (int i = 0; i < 1; ++i) {
                    try {
                        final Cursor rawQuery = openDatabase.rawQuery("select * from filesinfo", null);
                        while (rawQuery.moveToNext()) {
                            final String string = rawQuery.getString(4);
                            // Rows whose file is gone, or whose path lies outside the source
                            // prefix, are skipped and keep their path. replaceFirst reads
                            // sourcePrefix as a regular expression; startsWith has already checked
                            // the literal prefix.
                            if (new File(string).exists() && string.startsWith(sourcePrefix)) {
                                final ContentValues initialValues = new ContentValues();
                                // The row is updated after the file is copied. If the copy
                                // throws, the row keeps the source path, and the outer catch
                                // skips all remaining passes.
                                final File file = new File(string);
                                final File to = new File(string.replaceFirst(sourcePrefix, targetPrefix));
                                if (this.moveMode == 1) {
                                    // Mode 1 writes to the card through Constants.copyFileToSdCard
                                    // with the application context. Modes 0 and 2 copy with
                                    // Commons IO FileUtils.copyFile, which creates missing parent
                                    // folders of the target, then delete the source.
                                    Constants.copyFileToSdCard(detail_report.this.getApplicationContext(), string, string.replaceFirst(sourcePrefix, targetPrefix), "");
                                }
                                else {
                                    FileUtils.copyFile(file, to);
                                    file.delete();
                                }
                                initialValues.put(Constants.pathColumn, string.replaceFirst(sourcePrefix, targetPrefix));
                                // The update matches on the old path, so every row holding exactly
                                // that path receives the new one.
                                openDatabase.update("filesinfo", initialValues, Constants.pathColumn + " = ?", new String[]{string});
                                initialValues.clear();
                                try {
                                    // deleteSdFile is called on the source path in every mode. Its
                                    // exceptions are ignored, so one failure does not stop the
                                    // pass.
                                    Constants.deleteSdFile(detail_report.this, string);
                                }
                                catch (Exception ex) {}
                            }
                        }
                        rawQuery.close();
                        final Cursor rawQuery2 = openDatabase.rawQuery("select * from filesinfo1", null);
                        while (rawQuery2.moveToNext()) {
                            final String string2 = rawQuery2.getString(4);
                            // Same pass for filesinfo1, except that modes 0 and 2 copy without
                            // deleting the source before deleteSdFile is called.
                            if (new File(string2).exists() && string2.startsWith(sourcePrefix)) {
                                final ContentValues initialValues2 = new ContentValues();
                                final File file2 = new File(string2);
                                final File to2 = new File(string2.replaceFirst(sourcePrefix, targetPrefix));
                                if (this.moveMode == 1) {
                                    Constants.copyFileToSdCard(detail_report.this.getApplicationContext(), string2, string2.replaceFirst(sourcePrefix, targetPrefix), "");
                                }
                                else {
                                    FileUtils.copyFile(file2, to2);
                                }
                                initialValues2.put(Constants.pathColumn, string2.replaceFirst(sourcePrefix, targetPrefix));
                                openDatabase.update("filesinfo1", initialValues2, Constants.pathColumn + " = ?", new String[]{string2});
                                initialValues2.clear();
                                try {
                                    Constants.deleteSdFile(detail_report.this, string2);
                                }
                                catch (Exception ex2) {}
                            }
                        }
                        rawQuery2.close();
                        final Cursor rawQuery3 = openDatabase.rawQuery("select * from foldersinfo", null);
                        while (rawQuery3.moveToNext()) {
                            final String string3 = rawQuery3.getString(2);
                            // Folder rows only have their thumbnail path rewritten. No file is
                            // copied and existence is not checked, so any thumbnail path under the
                            // source prefix is repointed.
                            if (string3.startsWith(sourcePrefix)) {
                                final ContentValues initialValues3 = new ContentValues();
                                initialValues3.put("thumbnailpath", string3.replaceFirst(sourcePrefix, targetPrefix));
                                openDatabase.update("foldersinfo", initialValues3, "thumbnailpath = ?", new String[]{string3});
                                initialValues3.clear();
                            }
                        }
                        rawQuery3.close();
                        final Cursor rawQuery4 = openDatabase.rawQuery("select * from foldersinfo1", null);
                        while (rawQuery4.moveToNext()) {
                            final String string4 = rawQuery4.getString(2);
                            if (string4.startsWith(sourcePrefix)) {
                                final ContentValues initialValues4 = new ContentValues();
                                initialValues4.put("thumbnailpath", string4.replaceFirst(sourcePrefix, targetPrefix));
                                openDatabase.update("foldersinfo1", initialValues4, "thumbnailpath = ?", new String[]{string4});
                                initialValues4.clear();
                            }
                        }
                        rawQuery4.close();
                    }
                    catch (Exception ex3) {
                        // Rows handled before the exception keep their new paths, and the rest
                        // keep their old ones; failed triggers the toast in onFinished.
                        Log.e("Exception ", "" + ex3.toString());
                        this.failed = 1;
                    }
                    openDatabase.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void void1) {
            this.onFinished(void1);
        }

        /**
         * Runs every time the work ends: it closes the dialog, clears processisgoing, shows a
         * toast when failed is 1, and finishes the activity. Updated counts therefore appear only
         * when the screen is opened again. Dismiss errors are ignored so the flag is still
         * cleared.
         */
        protected void onFinished(final Void void1) {
            super.onPostExecute(void1);
            try {
                this.progressDialog.dismiss();
            }
            catch (Exception ex) {}
            new BrowserApp();
            BrowserApp.processisgoing = false;
            if (this.failed == 1) {
                Toast.makeText(detail_report.this.getApplicationContext(), "Some files could not be moved", Toast.LENGTH_SHORT).show();
            }
            detail_report.this.finish();
        }
    }
}
