package file.folder.vault.pro;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.AutofitRecyclerView;
import file.folder.vault.pro.util.GalleryAdapter_New;
import file.folder.vault.pro.util.Gallery_listadapter;
import file.folder.vault.pro.util.ImageGalleryCategoryModel;

import java.util.ArrayList;

/**
 * Shows gallery entries as a grid or a single-column list, chosen by the "gallery_view"
 * preference, and publishes itself through instance.
 */
public class Gallery_New extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created activity; it keeps pointing there until another
     * onCreate replaces it.
     */
    public static Gallery_New instance;
    SharedPreferences viewPrefs;
    SharedPreferences.Editor viewPrefsEditor;
    ArrayList<ImageGalleryCategoryModel> categoryModels = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> folderNames = new ArrayList<>();
    ArrayList<String> folderPaths = new ArrayList<>();
    ArrayList<String> thumbnailPaths = new ArrayList<>();

    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<String> hiddenPaths = new ArrayList<>();

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    public int currentPosition = 0;
    ArrayList<Object> objects = new ArrayList<>();
    SharedPreferences panicPrefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences MODEPREF = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String language = MODEPREF.getString("La", "en");
        // The stored language (key "La", default "en") is applied before setContentView, so it is
        // in place when the layout is inflated.
        Constants.setAppLanguage(this.getApplicationContext(), language);
        setContentView(R.layout.hide_gallery_layout);
        instance = this;

        panicPrefs = getApplicationContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);

        BaseEncryption encryption = new BaseEncryption();
        String key = encryption.generateKey(getApplicationContext());
        // The name of the preferences file read next is derived from the generated key through
        // decodeKey.
        String prefsName = encryption.decodeKey(getApplicationContext(), key);

        SharedPreferences statusPrefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // A missing or empty status and "yes" both enable FromshareActivity; any other value
        // leaves its enabled state unchanged. DONT_KILL_APP keeps the process alive while the
        // change is made.
        if (statusPrefs.getString("status", "").equals("")) {
            getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } else if (statusPrefs.getString("status", "").equals("yes")) {
            getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(getApplicationContext(), FromshareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        }

        viewPrefs = getSharedPreferences(getResources().getString(R.string.view_prefs), Context.MODE_PRIVATE);
        //Setup gallery grid / list view
        if (viewPrefs.getString("gallery_view", "").isEmpty()) {
            viewPrefsEditor= viewPrefs.edit();
            viewPrefsEditor.putString("gallery_view", "grid").commit();
        }

        recyclerView = (AutofitRecyclerView) findViewById(R.id.categoryFolderList);

        // A stored value other than "list" or "grid" leaves the view with no layout manager and no
        // adapter.
        if (viewPrefs.getString("gallery_view", "").equals("list")){
            // A span count of 1 makes the grid behave as a list.
            gridLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Both adapters get the imagePaths and imageNames lists, which are still empty at this
            // point.
            Gallery_listadapter categoryAdapter = new Gallery_listadapter(recyclerView, getApplicationContext(), imagePaths, imageNames);
            recyclerView.setAdapter(categoryAdapter);
        }else if (viewPrefs.getString("gallery_view", "").equals("grid")){
            int span = Utility.calculateColumnCount(getApplicationContext());
            GridLayoutManager gridManager = new GridLayoutManager(this, span);
            // This is the same view as recyclerView; only the list branch stores its layout
            // manager in the field.
            RecyclerView gridView = findViewById(R.id.categoryFolderList);
            gridView.setHasFixedSize(true);
            gridView.setLayoutManager(gridManager);
            GalleryAdapter_New categoryAdapter = new GalleryAdapter_New(gridView, getApplicationContext(), imagePaths, imageNames);
            gridView.setAdapter(categoryAdapter);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved under "position", or the top (0) when none is saved.
        SharedPreferences pref = getSharedPreferences(getString(R.string.position), Context.MODE_PRIVATE);
        recyclerView.scrollToPosition(pref.getInt("position", 0));
    }

    //orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the grid's column count stays as computed in onCreate.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation", "Orientation changed to: Portrait");
        }
    }
}
