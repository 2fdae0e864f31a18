/*
 * Shows the image at the "path" intent extra in a zoomable SketchImageView. Before inflating, it
 * applies the saved language ("La" in "MODE" preferences, default "en") and the screen theme. The
 * root background and the status bar both take the theme color from ThemeActivity.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import me.panpf.sketch.SketchImageView;

public class previewhacker extends AppCompatActivity {
    SketchImageView previewImage;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", 0);
        // Applied before setContentView so the layout inflates with the chosen locale.
        Constants.setAppLanguage(getApplicationContext(), sharedPreferences.getString("La", "en"));
        setTheme(R.style.ScreenTheme);
        if (Utils.supportsStatusBarColor()) {
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor
            // needs to take effect.
            getWindow().addFlags(Integer.MIN_VALUE);
        } else if (Utils.supportsStatusBarTint()) {
            // When only tinting is supported, a separate KitKat theme is used and the tint is
            // applied in applyStatusBarColor.
            setTheme(R.style.ScreenTheme_KitKat);
        }
        applyStatusBarColor();
        setContentView(R.layout.activity_previewhacker);
        this.previewImage = (SketchImageView) findViewById(R.id.previewfileimage);
        ((RelativeLayout) findViewById(R.id.mainbackground)).setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        this.path = getIntent().getStringExtra("path");
        this.previewImage.displayImage(this.path);
        this.previewImage.setZoomEnabled(true);
    }

    @TargetApi(21)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.supportsStatusBarColor()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.supportsStatusBarTint()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Runs the normal back handling and then calls finish to close the preview.
     */
    public void closepreview(View view) {
        onBackPressed();
        finish();
    }
}
