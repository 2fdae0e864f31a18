/*
 * Lists up to two storage volumes as tappable rows showing used and total space, and each row
 * opens Folder_lock on its own mount. onCreate sets language and theme, hides the hld block and
 * shows volumelist. It then inflates one storage_volume_list row for each mount that has at least
 * one entry. Each row's click listener captures that row's mount and title, so the rows work
 * without the internalPath and externalPath fields used by externalfiles and internalfiles. The
 * static instance refers to the live activity from onCreate until that same activity's onDestroy.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.Values.PathUtil;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.File;

public class Choose_directory_4 extends AppCompatActivity
{
    RelativeLayout hiddenContainer,rootLayout;
    /**
     * Set in onCreate to the most recently created instance; cleared when that instance is destroyed.
     */
    public static Choose_directory_4 instance;
    /**
     * Holds the inflated rows in the order they were added, which is the child index j looks up.
     */
    LinearLayout volumeList;
    TextView InternalUsageText,externalUsageText;
    ProgressBar internalProgress,externalProgress;
    RelativeLayout externalContainer;
    String internalPath="",externalPath="";





    @TargetApi(21)
    public void applyStatusBarTheme() {
        // status bar color
        int customToolbarColor = ThemeActivity.getThemeColor(this);
        if (Utils.canColorStatusBar()) {
            getWindow().setStatusBarColor(customToolbarColor);
        } else if (Utils.canTintStatusBar()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(customToolbarColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(getDelegate());
    }

    public void back(View view) {
        onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        SharedPreferences sh = this.getSharedPreferences("MODE", 0);

        String language = sh.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);
        System.out.println("document oncreate");
        if (Utils.canColorStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.canTintStatusBar()) {
            setTheme(R.style.BlackTheme);
        }

        applyStatusBarTheme();
        setContentView(R.layout.activity_choose_directory);
        // Published only after setContentView, so any reader finds the layout already in place.
        instance=this;
        InternalUsageText=(TextView)findViewById(R.id.sd1);
        externalUsageText=(TextView)findViewById(R.id.sdcard_used);
        externalContainer=(RelativeLayout)findViewById(R.id.sdcard_container);
        rootLayout=(RelativeLayout)findViewById(R.id.rootlayout);
        // The root background follows the current theme color from ThemeActivity.
        rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        volumeList=(LinearLayout)findViewById(R.id.volumelist);
        volumeList.setVisibility(View.VISIBLE);
        hiddenContainer=(RelativeLayout)findViewById(R.id.hld);
        hiddenContainer.setVisibility(View.GONE);
        internalProgress=(ProgressBar)findViewById(R.id.progress);
        externalProgress=(ProgressBar)findViewById(R.id.progress_external);
        StorageManager mStorageManager = (StorageManager)getSystemService(STORAGE_SERVICE);

        String[] mount= PathUtil.getStorageVolumePaths(getApplicationContext());
        for(int i=0;i<mount.length;i++)
        {
            File f= new File(mount[i]);
            Log.e("SDPATH by volumes",""+f.getPath());

        }

        Log.e("SDPATH:",PathUtil.getMountedPaths()+"");

        // The result is discarded; the rows depend only on mount.
        PathUtil.getStorageDirectories(getApplicationContext());
        // Cleared first so the list holds only the rows built in this pass.
        volumeList.removeAllViews();
        // j counts the mounts that passed the entry check; it decides whether a row is still
        // allowed and which child to look up.
        int j=0;
        for (int k = 0; k< mount.length; k++ )
        {

            final File mountDir =new File(mount[k]);
            boolean entityCounted;
            try {
                // listFiles gives null for a missing or unreadable path, and the resulting
                // exception lands in the catch below; such mounts, like empty ones, get no row and
                // don't advance j.
                if(new File(mount[k]).listFiles().length>0){
                    entityCounted=true;
                }
                else
                    entityCounted=false;
            }
            catch (Exception e){
                entityCounted=false;
            }

            if (entityCounted==true)
            {
                try {

                    // Only the first two counted mounts get rows. Example: with mounts [internal,
                    // card, usb] all non-empty, j is 0 and 1 for the first two and 2 for usb,
                    // which is skipped.
                    if(j<=1) {
                    volumeList.addView(getLayoutInflater().inflate(R.layout.storage_volume_list, null));
                    // These final locals shadow the fields of the same names, so the new row's
                    // views are filled rather than the ones the fields hold. getChildAt(j) is the
                    // row just added, because j equals the number of rows added so far.
                    final TextView InternalUsageText=(TextView)volumeList.getChildAt(j).findViewById(R.id.sd1);
                    final TextView title=(TextView)volumeList.getChildAt(j).findViewById(R.id.title);
                    final ProgressBar internalProgress=(ProgressBar)volumeList.getChildAt(j).findViewById(R.id.progress);
                    final LinearLayout layout=(LinearLayout)volumeList.getChildAt(j).findViewById(R.id.one);
                    ImageView imageView=(ImageView)volumeList.getChildAt(j).findViewById(R.id.image);
                    // The title follows the mount index k, not j: if mount 0 is empty, the first
                    // row belongs to mount 1 and gets the external title and SD card icon.
                    if(k==0){

                        title.setText(getString(R.string.inter));
                    }
                    else {
                        title.setText(getString(R.string.exter));
                        imageView.setImageResource(R.drawable.ic_sdcard);
                    }

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Storage carries the row's displayed title; type is forwarded from
                            // the intent that opened this screen.
                            startActivity(new Intent(getApplicationContext(), Folder_lock.class).putExtra("path",""+mountDir.getPath()).putExtra("Storage",title.getText().toString()).putExtra("type",getIntent().getStringExtra("type")));

                        }
                    });
                    // internalPath ends up as the last mount that got a row, which is what
                    // internalfiles opens.
                    internalPath=mountDir.getPath();
                    InternalUsageText.setText(Constants.formatFileSize(new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace())+"/"+(Constants.formatFileSize(new File(internalPath).getTotalSpace())));
                    internalProgress.setMax(100);
                    double total=new File(internalPath).getTotalSpace()-new File(internalPath).getUsableSpace();
                    // Same used-share formula as elsewhere: 48 GB used of 64 GB gives 0.75, shown
                    // as 75 of 100.
                    double percentage=total/new File(internalPath).getTotalSpace();
                    double cpercent=percentage*100;
                    int res = (int) cpercent;
                    internalProgress.setProgress(res);
                    }


                }
                catch (Exception x)
                {

                }

                // Counted even if building the row threw, so a failed row still uses up one of the
                // two slots.
                j++;

            }

        }

    }
    @Override
    protected void onDestroy()
    {
        // Cleared only while this is still the published instance, so a newer activity's reference
        // survives an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void externalfiles(View v)
    {
        // onCreate in this class leaves externalPath empty, so this shows the toast unless the
        // field is set from elsewhere in the package.
        if(externalPath.equals("")){
            Toast.makeText(this, "No SD-Card found", Toast.LENGTH_SHORT).show();
        }
        else {
            startActivity(new Intent(this, Folder_lock.class).putExtra("path",""+externalPath).putExtra("Storage","External (SD Card)").putExtra("type",getIntent().getStringExtra("type")));
        }
    }

    public void internalfiles(View v)
    {
        // The Storage extra is a fixed label, whatever title the row showed.
        startActivity(new Intent(this, Folder_lock.class).putExtra("path",""+internalPath).putExtra("Storage","Internal (Phone Storage)").putExtra("type",getIntent().getStringExtra("type")));
    }

}
