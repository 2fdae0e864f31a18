/*
 * Robolectric tests for the About screen. The first test checks the version and info texts and
 * that the info text handles link taps. It then taps share, rate and visit and checks the intent
 * each one starts. The second test makes unresolved intents fail, so the rate tap must fall back
 * to a toast.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About screen (About_us), opened from the More page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutScreenShowsTheVersionAndItsButtonsShareRateAndVisit() {
        About_us about = Robolectric.buildActivity(About_us.class).setup().get();
        assertEquals(app.getString(R.string.version) + " 4.3", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        TextView info = about.findViewById(R.id.textInfo);
        assertEquals("File Vault keeps your photos, videos, audio and documents locked behind a PIN.", info.getText().toString());
        assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
        about.findViewById(R.id.button_share).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // tap's intent.
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(app.getString(R.string.choose_sa), share.getStringExtra(Intent.EXTRA_TITLE));
        // Share starts a chooser: its title is in EXTRA_TITLE, and the shared text sits in the
        // wrapped EXTRA_INTENT.
        assertEquals(app.getString(R.string.sharetext), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.button_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.button_visitwebsite).performClick();
        assertEquals("http://www.developer.example", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutRateWithNoStoreToasts() {
        About_us about = Robolectric.buildActivity(About_us.class).setup().get();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // is how the no-store case is reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.button_rate).performClick();
        assertEquals("You can't rate us...", ShadowToast.getTextOfLatestToast());
    }
}
