package file.folder.vault.pro;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class ThemeActivity extends AppCompatActivity {
    static final int DEFAULT_COLOR = 0xFF3F51B5;

    public static int getThemeColor(Context context) {
        return context.getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("color", DEFAULT_COLOR);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context);
    }

    public void setThemeValue(int value) {
        getSharedPreferences("THEME", Context.MODE_PRIVATE).edit().putInt("color", value).commit();
    }
}
