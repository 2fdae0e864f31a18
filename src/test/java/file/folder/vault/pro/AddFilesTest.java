package file.folder.vault.pro;

import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E: locking device files into the vault (J52-J57).
 */
@RunWith(RobolectricTestRunner.class)
public class AddFilesTest {

    // ---- J57 several files through the browser ----

    @Test
    public void browserOpensTheRestoreBrowserOnAVolume() {
        new java.io.File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        Browsing browsing = Robolectric.buildActivity(Browsing.class, new Intent().putExtra("type", "multiple")).setup().get();
        LinearLayout volumes = browsing.findViewById(R.id.volumelist);
        assertEquals(browsing.getString(R.string.inter), ((TextView) volumes.getChildAt(0).findViewById(R.id.title)).getText().toString());
        volumes.getChildAt(0).findViewById(R.id.one).performClick();
        Intent next = shadowOf(browsing).getNextStartedActivity();
        assertEquals("file.folder.vault.pro.Restore_Backup", next.getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), next.getStringExtra("path"));
        assertEquals("multiple", next.getStringExtra("type"));
        assertEquals(browsing, Browsing.instance);
    }
}
